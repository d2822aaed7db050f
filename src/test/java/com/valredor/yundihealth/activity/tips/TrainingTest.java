/*
 * Robolectric tests of the training tab, the category and article screens, and sending an article
 * to patients, all against a server started by AppTestSupport and seeded through TipsPaths and
 * TabPaths. setUp signs up a staff account and reads its personId, which save uses as the
 * collector. Server-side setup goes through call, which blocks on SDK callbacks with await and
 * fails the test when the server refuses. Activities the app starts are caught with awaitStarted
 * and then built by hand from the captured intent. Rows of a RecyclerView exist only after layout,
 * which is why every row helper lays out the whole window before reading.
 */
package com.valredor.yundihealth.activity.tips;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCCollectArticleModel;
import com.valredor.sdk.model.SCEditPatientTabsModel;
import com.valredor.sdk.model.SCStudyRecordAttachModel;
import com.valredor.sdk.model.SCStudyRecordModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.standin.server.TabPaths;
import com.valredor.standin.server.TipsPaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.myuser.manage.healthrecord.BlownUpImageActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** 培训标签：我的训练库（收藏的文章）、训练库的分类和文章、文章详情和收藏、把文章发送给患者 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * Only used for the sign-up in setUp.
     */
    private static final String MOBILE = "13912345678";

    private Application app;
    private YundiServer server;
    private TipsPaths tips;
    /**
     * The signed-up staff member's id, used as the collector whenever save bookmarks an article.
     */
    private String personId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
        // Test data for categories, articles and recommendations goes through this helper on the
        // running server.
        tips = TipsPaths.of(server);
        AppTestSupport.signUp(server, MOBILE, "secret1");
        // Read from the staff info stored by the sign-up, so it only works after signUp has
        // returned.
        personId = Utils.getStaffInfo(app).getPersonID();
        // Cleared so toast assertions only see toasts raised during this test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so each test gets a server of its own.
        server.stop();
    }

    @Test
    public void trainingTabListsSavedArticlesUnsavesOnLongPressAndOpensTheCategories() throws Exception {
        String cate = tips.addCategory("糖尿病");
        String first = tips.addArticle(cate, "胰岛素的保存", "未开封的胰岛素放冰箱冷藏。");
        String second = tips.addArticle(cate, "低血糖的处理", "先吃十五克糖。");
        String other = tips.addCategory("高血压");
        tips.addArticle(other, "家庭测血压", "早晚各测一次。");
        // Both articles are bookmarked on the server before the main screen opens, so the tab's
        // first load lists two rows.
        save(first);
        save(second);

        MainActivity main = openMain();
        TrainingCenterFragment tab = trainingTab(main);
        await(() -> rowTitles(main, tab.getView(), R.id.rv_fragment_training_center_my_library).size() == 2);
        // The later bookmarked article is expected first.
        assertEquals(Arrays.asList("低血糖的处理", "胰岛素的保存"), rowTitles(main, tab.getView(), R.id.rv_fragment_training_center_my_library));

        // 长按一行：菜单“取消收藏”，再确认
        row(main, tab.getView(), R.id.rv_fragment_training_center_my_library, 0).performLongClick();
        // The first menu entry is picked, and then the confirmation dialog that follows is
        // accepted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rowTitles(main, tab.getView(), R.id.rv_fragment_training_center_my_library).equals(Collections.singletonList("胰岛素的保存")));
        // The remaining list and this toast together show the server-side unsave succeeded.
        assertEquals(app.getString(R.string.cancel_collect_success_tip), ShadowToast.getTextOfLatestToast());

        // 训练库：每个分类一页，页里是该分类的文章
        tab.getView().findViewById(R.id.ll_fragment_training_center_library).performClick();
        // Robolectric does not launch started activities, so the captured intent is used to build
        // the category screen here.
        Intent toCate = awaitStarted(main, TrainingCateActivity.class);
        TrainingCateActivity cates = Robolectric.buildActivity(TrainingCateActivity.class, toCate).setup().get();
        ListView list = awaitArticleList(cates);
        // Pages follow category creation order; the list checked is the first page's.
        assertEquals(Arrays.asList("糖尿病", "高血压"), pageTitles(cates));
        assertEquals(Arrays.asList("胰岛素的保存", "低血糖的处理"), titles(list));
    }

    @Test
    public void anArticleOpensItsPageAndSavingItPutsItOnTheTab() throws Exception {
        String cate = tips.addCategory("糖尿病");
        String articleId = tips.addArticle(cate, "胰岛素的保存", "未开封的胰岛素放冰箱冷藏。");
        MainActivity main = openMain();
        TrainingCenterFragment tab = trainingTab(main);
        // Nothing is bookmarked yet, so the empty view is waited for before the article is saved.
        await(() -> tab.getView().findViewById(R.id.rl_fragment_training_center_my_library_empty).getVisibility() == View.VISIBLE);

        // Built without an intent; the list still loads the first category's articles.
        TrainingCateActivity cates = Robolectric.buildActivity(TrainingCateActivity.class).setup().get();
        ListView list = awaitArticleList(cates);
        // A freshly built row view is clicked at position 0, the first article.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent toArticle = awaitStarted(cates, ArticleInfoActivity.class);
        assertEquals(articleId, toArticle.getStringExtra("BUNDLE_ARTICLE_ID"));
        assertEquals("胰岛素的保存", toArticle.getStringExtra("BUNDLE_ARTICLE_TITLE"));
        // "0" is the flag sent for an article not yet bookmarked.
        assertEquals("0", toArticle.getStringExtra("BUNDLE_ARTICLE_COLLECTED"));

        ArticleInfoActivity article = Robolectric.buildActivity(ArticleInfoActivity.class, toArticle).setup().get();
        // The WebView does not fetch anything under Robolectric, so the test downloads the last
        // loaded URL itself and checks the HTML.
        String page = get(shadowOf((WebView) article.findViewById(R.id.webview_common)).getLastLoadedUrl());
        assertTrue(page, page.contains("<h1>胰岛素的保存</h1>") && page.contains("未开封的胰岛素放冰箱冷藏。"));
        Button collect = (Button) article.findViewById(R.id.activity_title_layout_btn_menu);
        // Before saving, the menu button reads article_collect; after saving it reads
        // article_cancel_collect.
        assertEquals(app.getString(R.string.article_collect), collect.getText().toString());

        collect.performClick();
        await(() -> app.getString(R.string.article_cancel_collect).equals(collect.getText().toString()));
        assertEquals(app.getString(R.string.collect_success_tip), ShadowToast.getTextOfLatestToast());
        // 收藏后广播刷新“我的训练库”
        await(() -> rowTitles(main, tab.getView(), R.id.rv_fragment_training_center_my_library).equals(Collections.singletonList("胰岛素的保存")));
        // With one bookmarked row, the empty view must be gone again.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_fragment_training_center_my_library_empty).getVisibility());
    }

    @Test
    public void anArticleIsSentToThePatientsScreenedByTag() throws Exception {
        String cate = tips.addCategory("糖尿病");
        String articleId = tips.addArticle(cate, "胰岛素的保存", "未开封的胰岛素放冰箱冷藏。");
        // The returned ids follow the tag names in the order given, so index 0 is the first tag
        // and index 1 the second.
        List<String> disease = TabPaths.of(server).addTabGroup("病种", "0", "0", "糖尿病", "高血压");
        String zhang = addPatient("张三", disease.get(0));
        String li = addPatient("李四", disease.get(1));
        // Two comma-joined ids give this patient both tags, so a filter on the first tag must keep
        // this patient.
        String wang = addPatient("王五", disease.get(0) + "," + disease.get(1));

        ArticleInfoActivity article = openArticle(articleId, "胰岛素的保存");
        article.findViewById(R.id.btn_activity_article_info_send).performClick();
        Intent toSelect = awaitStarted(article, SelectPatientActivity.class);
        assertEquals(articleId, toSelect.getStringExtra("BUNDLE_ARTICLE_ID"));
        assertEquals("胰岛素的保存", toSelect.getStringExtra("BUNDLE_ARTICLE_TITLE"));

        SelectPatientActivity select = Robolectric.buildActivity(SelectPatientActivity.class, toSelect).setup().get();
        await(() -> rowNames(select).size() == 3);
        assertEquals(Arrays.asList("张三", "李四", "王五"), rowNames(select));
        // tagsOfRow joins a row's tag texts with commas, so the third row shows both tags.
        assertEquals("糖尿病", tagsOfRow(select, 0));
        assertEquals("糖尿病,高血压", tagsOfRow(select, 2));

        // 标签筛选：选“糖尿病”，确定后只列有这个标签的患者，且全部选中
        View menuTab = ((ViewGroup) ((ViewGroup) select.findViewById(R.id.ddm_activity_select_patient)).getChildAt(0)).getChildAt(0);
        // Clicking the first drop-down tab opens the tag-group list.
        menuTab.performClick();
        RecyclerView groups = (RecyclerView) select.findViewById(R.id.rv_view_select_patient_drop_down);
        await(() -> groups.getAdapter().getItemCount() == 1);
        // Without laying out, the group RecyclerView has no child rows to read.
        layout(select);
        assertEquals("病种", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_list_item_select_patient_tab_title)).getText().toString());
        RecyclerView tags = (RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_list_item_select_patient_tab);
        assertEquals("糖尿病", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_list_item_select_patient_tab_item)).getText().toString());
        // Selects the first tag of the only group before confirming the filter.
        tags.getChildAt(0).performClick();
        select.findViewById(R.id.tv_view_select_patient_drop_down_confirm).performClick();
        await(() -> rowNames(select).equals(Arrays.asList("张三", "王五")));
        HeaderView header = (HeaderView) select.findViewById(R.id.hv_activity_select_patient);
        // The header's right text switches to cancel_select_all, showing every filtered row is
        // selected.
        assertEquals(app.getString(R.string.cancel_select_all), header.getRightText().getText().toString());

        select.findViewById(R.id.btn_activity_select_patient_next).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names the article about to be sent.
        assertEquals("胰岛素的保存", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(select::isFinishing);
        assertEquals(app.getString(R.string.send_success_tip), ShadowToast.getTextOfLatestToast());
        // Recommendations are checked on the server: both patients with the first tag received the
        // article and the other patient none.
        assertEquals(Collections.singletonList(articleId), tips.recommendedTo(zhang));
        assertEquals(Collections.singletonList(articleId), tips.recommendedTo(wang));
        assertEquals(Collections.emptyList(), tips.recommendedTo(li));
    }

    @Test
    public void sendingNeedsAPatientAndShowsTheServersRefusal() throws Exception {
        String cate = tips.addCategory("糖尿病");
        String articleId = tips.addArticle(cate, "胰岛素的保存", "未开封的胰岛素放冰箱冷藏。");
        // null skips tagging, so this patient has no tags.
        String zhang = addPatient("张三", null);
        SelectPatientActivity select = openSelect(articleId, "胰岛素的保存");
        await(() -> rowNames(select).size() == 1);

        // 没选患者：提示，不弹确认（最近的对话框还是点之前那个，如加载框）
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With nothing selected, this click only raises a toast.
        select.findViewById(R.id.btn_activity_select_patient_next).performClick();
        assertEquals(app.getString(R.string.please_select_send_patient_tip), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the one seen before the click, so no confirm dialog opened.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // 点一行选中；发送前患者已被移除：服务器拒绝，提示原因，页面留着，什么也没记下
        patientRow(select, 0).findViewById(R.id.ll_list_item_select_patient_root).performClick();
        // Removing the patient on the server after the row is listed makes the send fail on the
        // server side only.
        call(ri -> ValredorAPIImpl.getInstance(app).removeUser(zhang, null, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
        select.findViewById(R.id.btn_activity_select_patient_next).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast starts with the server's refusal message.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("患者不存在"));
        assertFalse(select.isFinishing());
        // The page stays open and no recommendation is stored for the removed patient.
        assertEquals(Collections.emptyList(), tips.recommendedTo(zhang));
    }

    @Test
    public void emptyLibraryShowsItsEmptyPage() throws Exception {
        TrainingCateActivity cates = Robolectric.buildActivity(TrainingCateActivity.class).setup().get();
        View empty = cates.findViewById(R.id.rl_activity_training_cate_empty);
        // The empty view must appear once loading finishes.
        await(() -> empty.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling and checking again shows no later callback hides the empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void articlesThatArriveWhileTheirPageIsFarAwayShowWhenItComesBack() throws Exception {
        // Six categories, and only index 1 has an article, so only the second page has rows.
        for (int i = 0; i < 6; i++) {
            String cate = tips.addCategory("分类" + i);
            if (i == 1) {
                tips.addArticle(cate, "胰岛素的保存", "未开封的胰岛素放冰箱冷藏。");
            }
        }
        TrainingCateActivity cates = Robolectric.buildActivity(TrainingCateActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) cates.findViewById(R.id.vp_activity_training_cate);
        await(() -> pager.getAdapter() != null);
        // Lays out the pager so setCurrentItem really creates and tears down page views.
        layout(cates);
        // 翻到第二页（它去取文章），答复回来前翻到最后一页：第二页的界面被拆掉
        pager.setCurrentItem(1, false);
        // Jumping to the last page before the reply arrives lets the pager tear down the second
        // page's view.
        pager.setCurrentItem(5, false);
        // One second of real time with the looper drained every 10 ms lets the pending request
        // come back while the second page has no view.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        pager.setCurrentItem(1, false);
        // The second page's fragment is read from the adapter to reach the list of the view
        // rebuilt on return.
        android.support.v4.app.Fragment second = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView list = (ListView) second.getView().findViewById(R.id.article_lv);
        // Waits for the rebuilt list to fill, which only happens if the earlier reply was kept or
        // loaded again.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(Collections.singletonList("胰岛素的保存"), titles(list));
    }

    @Test
    public void legacyStudyScreensOpenWithTheirExtras() throws Exception {
        String diabetes = tips.addCategory("糖尿病");
        String pressure = tips.addCategory("高血压");
        String first = tips.addArticle(pressure, "家庭测血压", "早晚各测一次。");
        tips.addArticle(diabetes, "胰岛素的保存", "未开封的胰岛素放冰箱冷藏。");

        // 学习文章：各分类的文章合成一个列表，按编号排；一行带着文章（"userinfo"）打开文章详情
        StudyArticleActivity study = Robolectric.buildActivity(StudyArticleActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the real ListView.
        ListView list = ((PullToRefreshListView) study.findViewById(R.id.myuser_manage_health_article_pull_to_refresh_listview)).getRefreshableView();
        await(() -> titles(list).size() == 2);
        assertEquals(Arrays.asList("家庭测血压", "胰岛素的保存"), titles(list));
        // Position 1 opens the first listed article, so adapter position 0 holds a row without a
        // title view, which titles() skips.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ArticleInfoActivity article = Robolectric.buildActivity(ArticleInfoActivity.class, awaitStarted(study, ArticleInfoActivity.class)).setup().get();
        assertEquals("家庭测血压", ((TextView) article.findViewById(R.id.activity_title_layout_title_textview)).getText().toString());
        // The article page loads a URL ending in "/article/" and the article id rather than the
        // article's HTML.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview_common)).getLastLoadedUrl().endsWith("/article/" + first));

        // 学习记录：时间、内容、附图；点图放大，放大页点一下关闭
        SCStudyRecordAttachModel attach = new SCStudyRecordAttachModel();
        // The attachment URL points at the running server.
        attach.setStudyRecordAttachFileUrl(server.getBaseUrl() + "/record.jpg");
        SCStudyRecordModel record = new SCStudyRecordModel();
        record.setRecordDate("2026-12-01 09:30:00");
        record.setContent("学习了胰岛素的保存");
        record.setStudyRecordAttachFiles(Collections.singletonList(attach));
        Intent intent = new Intent(app, StudyReportInfoActivity.class);
        intent.putExtra("userinfo", record);
        StudyReportInfoActivity report = Robolectric.buildActivity(StudyReportInfoActivity.class, intent).setup().get();
        // The record time is shown without its seconds.
        assertEquals("2026-12-01 09:30", ((TextView) report.findViewById(R.id.study_record_time_r_textview)).getText().toString());
        assertEquals("学习了胰岛素的保存", ((TextView) report.findViewById(R.id.study_record_edittext)).getText().toString());
        GridView images = (GridView) report.findViewById(R.id.image_view_grid_study_record_view);
        images.getAdapter().getView(0, null, images).performClick();
        // The click on the image starts the enlarged-image screen directly, so the next started
        // activity is read from the shadow.
        Intent toImage = shadowOf(report).getNextStartedActivity();
        // The image URL travels under the "blownupimage" extra.
        assertEquals(attach.getStudyRecordAttachFileUrl(), toImage.getStringExtra("blownupimage"));
        BlownUpImageActivity big = Robolectric.buildActivity(BlownUpImageActivity.class, toImage).setup().get();
        // A single ACTION_UP touch on the image closes the enlarged view.
        big.findViewById(R.id.blownup_imageview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(big.isFinishing());
    }

    // ---------------------------------------------------------------- 帮手

    /** 经 SDK 调一次服务器，等它回来，失败时测试失败 */
    private void call(Consumer<SCResultInterface> request) throws Exception {
        // done[0] marks that a reply came back, done[1] that it succeeded; a cancel sets neither
        // flag.
        final boolean[] done = new boolean[2];
        request.accept(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                done[0] = true;
                done[1] = true;
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                done[0] = true;
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
        });
        // Blocks until success or failure sets done[0], then fails the test unless the call
        // succeeded.
        await(() -> done[0]);
        assertTrue("server refused", done[1]);
    }

    /** 当前员工收藏一篇文章（文章详情页收藏按钮的同一个请求） */
    private void save(String articleId) throws Exception {
        SCCollectArticleModel model = new SCCollectArticleModel();
        model.setArticleId(articleId);
        model.setCollector(personId);
        model.setStatus("1");
        // Sent with SERVERONLY, so the bookmark exists only on the server, as if made on another
        // device.
        call(ri -> ValredorAPIImpl.getInstance(app).collectArticle(model, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
    }

    /** 建一个患者（SDK 的 userAdd），再按 tabIds 打标签（患者资料页的 editPatientTabs），返回 userId */
    private String addPatient(String name, String tabIds) throws Exception {
        SCUserModel user = new SCUserModel();
        user.setName(name);
        user.setGender("0");
        final String[] userId = new String[1];
        // The new user's id is taken from the first model in the success list before forwarding,
        // so call only returns after userId is set.
        call(ri -> ValredorAPIImpl.getInstance(app).userAdd(user, new Forward(ri) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                userId[0] = ((List<SCUserModel>) t).get(0).getUserId();
                super.onSuccess(t, scInformation, scError);
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY));
        // Without tabIds, no tagging request is made and the patient is returned untagged.
        if (tabIds != null) {
            SCEditPatientTabsModel tabs = new SCEditPatientTabsModel();
            tabs.setObjectId(userId[0]);
            tabs.setTabIds(tabIds);
            call(ri -> ValredorAPIImpl.getInstance(app).editPatientTabs(tabs, ri, SCEnum.STYLE_GETDATA.SERVERONLY));
        }
        return userId[0];
    }

    /** 把回调转给另一个回调 */
    private static class Forward implements SCResultInterface {
        /**
         * Callback that success and failure are passed to; cancel and finish are dropped.
         */
        private final SCResultInterface to;

        Forward(SCResultInterface to) {
            this.to = to;
        }

        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            to.onSuccess(t, scInformation, scError);
        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            to.onFailure(scInformation, scError, throwable);
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {
        }
    }

    /** 主界面（登录后打开的那个），点“培训”标签 */
    private MainActivity openMain() {
        Intent intent = new Intent(app, MainActivity.class);
        // is_login true opens the main screen as after a login.
        intent.putExtra("is_login", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
        // The training tab is found by its label text, not by position, and clicked.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            if (app.getString(R.string.main_tab_training).equals(tab.getText().toString())) {
                tab.performClick();
            }
        }
        // Drains the looper so the tab switch and its fragment are in place before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private TrainingCenterFragment trainingTab(MainActivity main) {
        // The training fragment is tagged with the training tab's label string.
        return (TrainingCenterFragment) main.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.main_tab_training));
    }

    /** 文章详情（训练库的一行打开它时带的三个值） */
    private ArticleInfoActivity openArticle(String articleId, String title) {
        Intent intent = new Intent(app, ArticleInfoActivity.class);
        intent.putExtra("BUNDLE_ARTICLE_ID", articleId);
        intent.putExtra("BUNDLE_ARTICLE_TITLE", title);
        // "0" marks the article as not bookmarked.
        intent.putExtra("BUNDLE_ARTICLE_COLLECTED", "0");
        return Robolectric.buildActivity(ArticleInfoActivity.class, intent).setup().get();
    }

    private SelectPatientActivity openSelect(String articleId, String title) throws Exception {
        ArticleInfoActivity article = openArticle(articleId, title);
        article.findViewById(R.id.btn_activity_article_info_send).performClick();
        // The select screen is built from the intent the send button started, so it gets the same
        // article extras.
        return Robolectric.buildActivity(SelectPatientActivity.class, awaitStarted(article, SelectPatientActivity.class)).setup().get();
    }

    /** 训练库第一页的文章列表，等它有文章 */
    private ListView awaitArticleList(TrainingCateActivity cates) throws Exception {
        final ListView[] list = new ListView[1];
        // The list is looked up again on every poll because the first page may not exist yet;
        // findViewById returns the first article list in the view tree.
        await(() -> {
            list[0] = (ListView) cates.findViewById(R.id.article_lv);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    private List<String> pageTitles(TrainingCateActivity cates) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) cates.findViewById(R.id.vp_activity_training_cate);
        List<String> titles = new ArrayList<String>();
        // Page titles come from the pager adapter, one per category.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows without a title view are skipped.
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.activity_tips_article_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** 量一次整个界面，让 RecyclerView 摆出各行 */
    private static void layout(Activity activity) {
        // Lays out the whole window at 1080x1920 so RecyclerViews create child views for visible
        // rows.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View row(Activity activity, View parent, int listId, int index) {
        layout(activity);
        // Lays out first; returns null when the index is past the rows that fit on screen.
        return ((RecyclerView) parent.findViewById(listId)).getChildAt(index);
    }

    /** 我的训练库各行的标题 */
    private static List<String> rowTitles(Activity activity, View parent, int listId) {
        return rowTexts(activity, (RecyclerView) parent.findViewById(listId), R.id.tv_list_item_training_center_title);
    }

    /** 列表各行里某个文字控件的文字 */
    private static List<String> rowTexts(Activity activity, RecyclerView list, int textId) {
        layout(activity);
        List<String> texts = new ArrayList<String>();
        // Only rows laid out on screen are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View patientRow(SelectPatientActivity select, int index) {
        layout(select);
        // Lays out first; returns null when the index is past the rows that fit on screen.
        return ((RecyclerView) select.findViewById(R.id.rv_activity_select_patient)).getChildAt(index);
    }

    /** 选择患者列表各行的名字 */
    private static List<String> rowNames(SelectPatientActivity select) {
        return rowTexts(select, (RecyclerView) select.findViewById(R.id.rv_activity_select_patient), R.id.tv_list_item_select_patient_name);
    }

    /** 选择患者列表某一行的标签 */
    private static String tagsOfRow(SelectPatientActivity select, int index) {
        RecyclerView tags = (RecyclerView) patientRow(select, index).findViewById(R.id.rv_list_item_select_patient_tag);
        // Tag texts are joined with commas.
        return String.join(",", rowTexts(select, tags, R.id.tv_list_item_my_user_tab));
    }

    /** 取服务器替身上的网页 */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // For status 400 and above the error stream is read, so the body comes back instead of an
        // exception.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The page bytes are decoded as UTF-8.
            return out.toString("UTF-8");
        }
    }
}
