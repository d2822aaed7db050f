package com.valredor.yundihealth.activity.usercenter;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valredor.standin.server.MePaths;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.UserBonusActivity;
import com.valredor.yundihealth.activity.usercenter.withdrawcash.WithdrawCashActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** “我的”：收入、身份认证、提现密码、设备绑定、预约、个人资料、反馈等，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static final String MOBILE = "13912345678";

    private Application app;
    private YundiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String signedUpStaffId() throws Exception {
        signUp(server, MOBILE, "secret1");
        return Utils.getStaffInfo(app).getPersonID();
    }

    /** RecyclerView 第 position 项（已排好版）的视图 */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void earningsListMonthlyTotalsAndARowOpensThatMonthsOrders() throws Exception {
        String staffId = signedUpStaffId();
        MePaths.of(server).settleOrder(staffId, "2026-11-01", "张三", "13800000001", "30.00");
        MePaths.of(server).settleOrder(staffId, "2026-11-01", "李四", "13800000002", "20.50");
        MePaths.of(server).settleOrder(staffId, "2026-12-01", "王五", "13800000003", "15.00");

        final WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        final RecyclerView months = (RecyclerView) cash.findViewById(R.id.rv_activity_withdraw_cash);
        await(() -> months.getAdapter().getItemCount() == 3);
        View header = row(months, 0);
        assertEquals("65.50", text(header, R.id.tv_view_withdraw_cash_header_total_amount));
        assertEquals("身份认证", text(header, R.id.tv_view_withdraw_cash_header_certify));
        View november = row(months, 1);
        assertEquals("2026年11月", text(november, R.id.tv_list_item_withdraw_cash_total_time));
        assertEquals("¥50.50", text(november, R.id.tv_list_item_withdraw_cash_total_amount));

        november.findViewById(R.id.tv_list_item_withdraw_cash_total_btn).performClick();
        Intent open = awaitStarted(cash, UserBonusActivity.class);
        assertEquals("2026-11-01", open.getStringExtra("month"));
        assertEquals("50.50", open.getStringExtra("account"));

        UserBonusActivity bonus = Robolectric.buildActivity(UserBonusActivity.class, open).setup().get();
        final RecyclerView orders = (RecyclerView) bonus.findViewById(R.id.rv_userbonusactivity);
        await(() -> orders.getAdapter().getItemCount() == 3);
        assertEquals("患者：张三·13800000001", text(row(orders, 1), R.id.tv_list_item_bonus_userinfo));
        assertEquals("20.50", text(row(orders, 2), R.id.tv_list_item_bonus_total));
    }
}
