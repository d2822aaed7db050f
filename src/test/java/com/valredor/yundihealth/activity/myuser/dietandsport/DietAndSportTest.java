/*
 * Tests the diet and sport screens by running them under Robolectric against a YundiServer that is
 * started for each test and seeded through ReportPaths with topics, step counts and categories.
 * Each test opens an activity with the patient in its intent and waits for the adapter's data to
 * arrive. It then forces a layout pass so view holders exist, clicks rows, and checks row texts,
 * started intents and the counts the server keeps. Child screens are built separately, and their
 * results are handed back by hand with receiveResult.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static com.valredor.yundihealth.AppTestSupport.type;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.addPatient;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.open;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.text;
import static com.valredor.yundihealth.activity.myuser.healthprofile.HealthReportsTest.withPatient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportItemModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportTopicModel;
import com.valredor.standin.server.ReportPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.DietAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 患者的饮食和运动帖子（点赞、评论、详情）、步数、选择食物或运动，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class DietAndSportTest {

    private Application app;
    /**
     * Created in setUp for each test and stopped in tearDown.
     */
    private YundiServer server;
    /**
     * Seeds topics, steps and categories on the server and reads like and comment state back from
     * it.
     */
    private ReportPaths forum;
    /**
     * Every topic and step entry in these tests is keyed by this patient's user id.
     */
    private SCUserModel patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // Logs the chat client out before signing up, so no chat login from earlier carries into
        // the test.
        EMClient.getInstance().logout(true, null);
        forum = ReportPaths.of(server);
        // The account is signed up before the patient is added below.
        signUp(server, "13900000011", "secret1");
        // Passes a null birth date, so the patient has only a name.
        patient = addPatient("李四", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 帖子列表（第 0 项是列表头）排好版，取第 position 个帖子的那一行 */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it has been measured and laid out, so without this
        // pass findViewHolderForAdapterPosition returns null. The fixed 480x4000 size is tall
        // enough for all the rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Adapter position 0 is the list header, so post index 0 maps to adapter position 1 and
        // post index 1 maps to position 2.
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static android.support.v4.app.Fragment fragment(DietOrSportActivity activity, Class<?> type) {
        // Returns the first fragment of the given class. If none is attached, the AssertionError
        // names the missing class.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getName());
    }

    private static int posts(RecyclerView list) {
        // getData holds only the posts and not the header row, so this count matches the number of
        // topics loaded.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void dietPostsShowAndLikeAndCommentChangeTheCounts() throws Exception {
        // Type "1" puts the topic in the diet feed, as the detail intent checked below confirms.
        // The returned id is used later to read likes and comments straight from the server.
        String tid = forum.addTopic(patient.getUserId(), "1", "午餐", "少油少盐", "1", "米饭", "1碗", new ArrayList<String>());
        final DietActivity diet = open(DietActivity.class, withPatient(DietActivity.class, patient)).get();
        final RecyclerView list = (RecyclerView) diet.findViewById(R.id.rv_activity_diet);
        // Waits for the feed fetch to fill the adapter, because posts arrive after the activity is
        // shown.
        await(() -> posts(list) == 1);
        View post = row(list, 0);
        assertEquals("少油少盐", text(post, R.id.tv_list_item_diet_and_sport_content));
        assertEquals("午餐", text(post, R.id.tv_list_item_diet_and_sport_type));

        // 点赞，再取消
        post.findViewById(R.id.ll_list_item_diet_and_sport_zan).performClick();
        // The row is looked up again after the click, because a rebind after the like can hand the
        // post a different view.
        await(() -> "1".equals(text(row(list, 0), R.id.tv_list_item_diet_and_sport_zan)));
        assertEquals(1, forum.likeCount(tid));
        // A second click on the same button removes the like. Both the server count and the row
        // text have to drop back to 0.
        row(list, 0).findViewById(R.id.ll_list_item_diet_and_sport_zan).performClick();
        await(() -> forum.likeCount(tid) == 0 && "0".equals(text(row(list, 0), R.id.tv_list_item_diet_and_sport_zan)));

        // 评论（太短的不发）
        row(list, 0).findViewById(R.id.ll_list_item_diet_and_sport_comment).performClick();
        // The comment screen is started for result with request code 8001 and carries the topic
        // id, so a result can be matched to this post.
        ShadowActivity.IntentForResult commentFor = shadowOf(diet).getNextStartedActivityForResult();
        assertEquals(8001, commentFor.requestCode);
        assertEquals(tid, commentFor.intent.getStringExtra("EXTRA_FORUM_TID"));
        final NewDietAndSportCommentActivity comment = open(NewDietAndSportCommentActivity.class, commentFor.intent).get();
        // A one-character comment is rejected with a toast and is not sent.
        type(comment, R.id.et_activity_new_diet_and_sport_comment_content, "好");
        comment.findViewById(R.id.iv_activity_new_diet_and_sport_comment_header_submit).performClick();
        assertEquals(app.getString(R.string.comment_content_must_more_than), ShadowToast.getTextOfLatestToast());
        type(comment, R.id.et_activity_new_diet_and_sport_comment_content, "搭配合理，继续保持");
        comment.findViewById(R.id.iv_activity_new_diet_and_sport_comment_header_submit).performClick();
        // The activity finishes only after a valid comment has been posted.
        await(comment::isFinishing);
        assertEquals(Arrays.asList("搭配合理，继续保持"), forum.comments(tid));
        // The result is delivered by hand. The count is checked with no await afterwards, so the
        // update has to happen synchronously when the result arrives.
        shadowOf(diet).receiveResult(commentFor.intent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        assertEquals("1", text(row(list, 0), R.id.tv_list_item_diet_and_sport_comment));

        // 帖子详情列出评论
        row(list, 0).findViewById(R.id.ll_list_item_diet_and_sport_root).performClick();
        // A tap on the row body opens the detail screen with the diet type "1".
        Intent detailIntent = awaitStarted(diet, DietOrSportDetailActivity.class);
        assertEquals("1", detailIntent.getStringExtra("EXTRA_DIET_OR_SPORT_TYPE"));
        DietOrSportDetailActivity detail = open(DietOrSportDetailActivity.class, detailIntent).get();
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_activity_diet_or_sport_detail);
        await(() -> posts(comments) == 1);
        // measure(0, 0) passes unspecified specs. The explicit layout that follows still gives the
        // holders a 480x2000 area. This comment list has no header, so position 0 is the first
        // comment.
        comments.measure(0, 0);
        comments.layout(0, 0, 480, 2000);
        assertEquals("搭配合理，继续保持", text(comments.findViewHolderForAdapterPosition(0).itemView,
                R.id.tv_list_item_diet_and_sport_comment_content));
    }

    @Test
    public void sportHeaderShowsTodaysStepsAndOpensTheStepScreens() throws Exception {
        // Today's date is built in the same yyyy-MM-dd form that addSteps takes and the chart text
        // shows.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        forum.addTopic(patient.getUserId(), "0", "跑步", "晨跑", null, "慢跑", "30", new ArrayList<String>());
        // 40L * 24 * 3600 * 1000 = 3,456,000,000 ms is more than the int maximum of 2,147,483,647,
        // so the long literal keeps the product from overflowing. 40 days back always lands in an
        // earlier calendar month.
        String earlier = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000));
        forum.addSteps(patient.getUserId(), earlier, 4000);
        // Only today's 6000 steps go to the header. The older 4000 become a row in the feed.
        forum.addSteps(patient.getUserId(), today, 6000);

        final SportActivity sport = open(SportActivity.class, withPatient(SportActivity.class, patient)).get();
        final RecyclerView list = (RecyclerView) sport.findViewById(R.id.rv_activity_sport);
        // There are two feed items: the older step entry, then the sport topic. Today's steps are
        // not counted as a post.
        await(() -> posts(list) == 2);
        assertEquals("4000步", text(row(list, 0), R.id.tv_list_item_diet_and_sport_sport_spend_time));
        assertEquals("晨跑", text(row(list, 1), R.id.tv_list_item_diet_and_sport_content));
        assertEquals("30分钟", text(row(list, 1), R.id.tv_list_item_diet_and_sport_sport_spend_time));
        // text is called on the whole list here, so the lookup also reaches the header view.
        assertEquals("6000", text(list, R.id.tv_view_sport_list_header_today_step_count));
        row(list, 0).findViewById(R.id.ll_list_item_diet_and_sport_root).performClick();
        // The default is true, so a missing extra fails the check instead of passing by default.
        assertFalse(awaitStarted(sport, StepCounterDetailActivity.class).getBooleanExtra("EXTRA_IS_TODAY_STEP", true));
        row(list, 1).findViewById(R.id.ll_list_item_diet_and_sport_root).performClick();
        assertEquals("0", awaitStarted(sport, DietOrSportDetailActivity.class).getStringExtra("EXTRA_DIET_OR_SPORT_TYPE"));

        list.findViewById(R.id.ll_view_sport_list_header_today_step).performClick();
        // The header's today-step entry has to carry true. The default here is false for the same
        // reason as above.
        assertTrue(awaitStarted(sport, StepCounterDetailActivity.class).getBooleanExtra("EXTRA_IS_TODAY_STEP", false));

        list.findViewById(R.id.ll_view_sport_list_header_step_chart).performClick();
        StepCounterChartActivity chart = open(StepCounterChartActivity.class, awaitStarted(sport, StepCounterChartActivity.class)).get();
        // The total is 6000 and not 10000, so the 40-day-old entry is outside the chart's range.
        await(() -> "6000步".equals(text(chart, R.id.tv_activity_step_counter_chart_total)));
        // Each day line is the date, two spaces and the count with its unit.
        assertTrue(text(chart, R.id.tv_activity_step_counter_chart_days).contains(today + "  6000步"));

        list.findViewById(R.id.ll_view_sport_list_header_step_history).performClick();
        StepCounterHistoryActivity history = open(StepCounterHistoryActivity.class, awaitStarted(sport, StepCounterHistoryActivity.class)).get();
        final RecyclerView months = (RecyclerView) history.findViewById(R.id.rv_activity_step_counter_history);
        // At least one month row is needed. Because the older entry is always in an earlier month,
        // this month's row shows only 6000.
        await(() -> posts(months) >= 1);
        View month = row(months, 0);
        // The first seven characters of yyyy-MM-dd give the month as yyyy-MM.
        assertEquals(today.substring(0, 7), text(month, R.id.tv_list_item_step_history_month));
        assertEquals("6000步", text(month, R.id.tv_list_item_step_history_total));
    }

    @Test
    public void aRowReusedForAPostWithoutFoodsHidesTheFoodGrid() throws Exception {
        forum.addTopic(patient.getUserId(), "1", "午餐", "米饭套餐", "1", "米饭", "1碗", new ArrayList<String>());
        // This topic has null food name and amount, so its row has no foods to show.
        forum.addTopic(patient.getUserId(), "1", "加餐", "只喝了水", "3", null, null, new ArrayList<String>());
        final DietActivity diet = open(DietActivity.class, withPatient(DietActivity.class, patient)).get();
        final RecyclerView list = (RecyclerView) diet.findViewById(R.id.rv_activity_diet);
        await(() -> posts(list) == 2);
        List<SCDietOrSportTopicModel> data = ((DietAdapter) list.getAdapter()).getData();
        // The order in which the server returns the topics is not assumed. The post with foods is
        // located by its brief instead.
        int withFoods = "米饭套餐".equals(data.get(0).getBrief()) ? 0 : 1;
        View row = row(list, withFoods);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_list_item_diet_and_sport_diet).getVisibility());
        // 滚动时这一行拿去显示没有食物的那条
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 2 - withFoods);
        assertEquals(View.GONE, row.findViewById(R.id.ll_list_item_diet_and_sport_diet).getVisibility());
    }

    @Test
    public void dietOrSportScreenListsBothFeeds() throws Exception {
        forum.addTopic(patient.getUserId(), "1", "早餐", "燕麦牛奶", "0", "燕麦", "50克", new ArrayList<String>());
        forum.addTopic(patient.getUserId(), "0", "散步", "饭后散步", null, "散步", "40", new ArrayList<String>());
        DietOrSportActivity both = open(DietOrSportActivity.class, withPatient(DietOrSportActivity.class, patient)).get();
        // Both fragments use the same RecyclerView id, so each list is looked up inside its own
        // fragment's view rather than in the activity.
        final RecyclerView diets = (RecyclerView) fragment(both, DietFragment.class).getView().findViewById(R.id.rv_fragment_diet_or_sport);
        final RecyclerView sports = (RecyclerView) fragment(both, SportFragment.class).getView().findViewById(R.id.rv_fragment_diet_or_sport);
        // Each feed has to show only its own type: one diet topic and one sport topic.
        await(() -> posts(diets) == 1 && posts(sports) == 1);
        assertEquals("燕麦牛奶", text(row(diets, 0), R.id.tv_list_item_diet_and_sport_content));
        assertEquals("饭后散步", text(row(sports, 0), R.id.tv_list_item_diet_and_sport_content));
    }

    @Test
    public void selectingASportReturnsIt() throws Exception {
        // Adds a sport category ("0") with a unit and two items, which is the same type the select
        // screen is opened with below.
        forum.addCategory("0", "有氧运动", "分钟", Arrays.asList("快走", "游泳"));
        final SelectDietOrSportActivity select = open(SelectDietOrSportActivity.class,
                new Intent(app, SelectDietOrSportActivity.class).putExtra("EXTRA_DIET_OR_SPORT_TYPE", "0")).get();
        // The fragment list can be null or still empty right after setup, so this waits until
        // exactly one fragment has a view.
        await(() -> select.getSupportFragmentManager().getFragments() != null
                && select.getSupportFragmentManager().getFragments().size() == 1
                && select.getSupportFragmentManager().getFragments().get(0).getView() != null);
        RecyclerView items = (RecyclerView) select.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.lrv_fragment_select_diet_or_sport);
        items.measure(0, 0);
        items.layout(0, 0, 480, 2000);
        // This list has no header, so position 1 is the category's second item.
        assertEquals("游泳", text(items.findViewHolderForAdapterPosition(1).itemView, R.id.tv_list_item_select_diet_or_sport_name));
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the tasks posted on the main looper so the selected-item label is updated before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("游泳", text(select, R.id.tv_activity_select_diet_or_sport_selected));

        select.findViewById(R.id.tv_activity_select_diet_or_sport_selected_confirm).performClick();
        // Confirming finishes the screen at once with RESULT_OK and a serialized list holding just
        // the picked item, with its category id filled in.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<SCDietOrSportItemModel> picked = (List<SCDietOrSportItemModel>) shadowOf(select).getResultIntent()
                .getSerializableExtra("EXTRA_SELECT_DIET_OR_SPORT_ITEM_LIST");
        assertEquals(1, picked.size());
        assertEquals("游泳", picked.get(0).getItemName());
        assertFalse(picked.get(0).getCateId() == null);
    }
}
