/*
 * Pins down the shared helpers that screens use for error text, input checks, chart date windows,
 * age and BMI, login state and app type, by calling Utils and ErrorOperation directly. Each test
 * runs under Robolectric with a bare Application, so a real Context, resources and
 * SharedPreferences exist without a device. The date cases use fixed strings in the yyyy-MM-dd
 * HH:mm:ss form, except the current-week check, which compares two values built from today. The
 * login test changes state only through the SDK's preference entry, writing and then removing it
 * between assertions, so the order of its steps matters.
 */
package com.valredor.yundihealth.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.utils.JSON;
import com.valredor.yundihealth.activity.common.ErrorOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 界面筛选、校验和登录状态所依赖的公用规则 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void errorOperationTurnsServerAndClientErrorsIntoUserText() {
        Context context = RuntimeEnvironment.getApplication();
        SCError wrongPassword = new SCError(102, "密码错误", "", "");
        // For a business error the server's own text passes through unchanged; the second argument
        // names the operation and feeds the fallback texts checked below.
        assertEquals("密码错误", ErrorOperation.getResponseMessage(wrongPassword, 0));
        assertEquals("密码错误", ErrorOperation.getErrorMessage(wrongPassword, context));

        SCError noNetwork = new SCError(1005, "network", "", "");
        // Code 1005 is replaced by the fixed network-unavailable text, whatever the message and
        // the operation type.
        assertEquals("网络不可用，请检查网络设置", ErrorOperation.getResponseMessage(noNetwork, 3));
        assertEquals("网络不可用，请检查网络设置", ErrorOperation.getErrorMessage(noNetwork, context));

        // 服务器没给原因时按业务给默认文字
        assertEquals("登录失败", ErrorOperation.getResponseMessage(new SCError(500, "", "", ""), 0));
        // A null error is accepted as well: type 0 gives 登录失败 and type 6 gives 修改方案失败.
        assertEquals("修改方案失败", ErrorOperation.getResponseMessage(null, 6));
        // getErrorMessage takes no operation type, so a null message falls back to one generic
        // retry text.
        assertEquals("操作失败，请稍后重试", ErrorOperation.getErrorMessage(new SCError(500, null, "", ""), context));
    }

    @Test
    public void mobileNumberChecks() {
        // The loose check accepts an 11-digit number starting with 120, but the China check
        // rejects that prefix while still accepting a number with surrounding spaces.
        assertTrue(Utils.isMobilePhoneNumberLoose("12012345678"));
        assertFalse(Utils.isChinaMobilePhoneNumber("12012345678"));
        assertTrue(Utils.isChinaMobilePhoneNumber(" 13812345678 "));
        // Ten digits, a leading 2 and null all give false without throwing.
        assertFalse(Utils.isMobilePhoneNumberLoose("1381234567"));
        assertFalse(Utils.isMobilePhoneNumberLoose("23812345678"));
        assertFalse(Utils.isMobilePhoneNumberLoose(null));
    }

    @Test
    public void emojiIsFoundAndStripped() {
        // Holds a surrogate-pair emoji and a heart with a variation selector; both are removed and
        // the Chinese text around them stays.
        String text = "血糖偏高\uD83D\uDE00了❤️";
        assertTrue(Utils.containsEmoji(text));
        assertEquals("血糖偏高了", Utils.deleteEmoji(text));
        // Digits, full-width brackets and comma, dots, slashes and spaces are not treated as
        // emoji.
        assertFalse(Utils.containsEmoji("空腹 7.8 mmol/L，（饭后）"));
        // Null gives an empty string rather than null.
        assertEquals("", Utils.deleteEmoji(null));
        // Angle brackets count as invalid input; plain Chinese text does not.
        assertTrue(Utils.containInvalidCharacter("方案<1>"));
        assertFalse(Utils.containInvalidCharacter("二型糖尿病方案"));
    }

    @Test
    public void chartWindowsShiftByWholeWeeksAndMonths() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 本周窗口：6 天前 00:00:00 到今天 23:59:59，共 7 天
        Date start = format.parse(Utils.lastWeek());
        Date end = format.parse(Utils.getCurrentDayTime());
        // End minus start is seven days less one second, 604,799,000 ms, because the window ends
        // at 23:59:59 rather than at the next midnight.
        assertEquals(7L * 24 * 3600 * 1000 - 1000, end.getTime() - start.getTime());

        // Any time of day is moved to 23:59:59 on the same date.
        assertEquals("2017-03-05 23:59:59", Utils.getCurrentDayTime("2017-03-05 08:10:00"));
        // 左移一周：前一天再往前 6 天
        assertEquals("2017-02-26 00:00:00", Utils.getPreviousWeek(Utils.getPreviousDay("2017-03-05 00:00:00")));
        // Forward the same way: 03-06 23:59:59, then six more days to 03-12, keeping the
        // end-of-day time.
        assertEquals("2017-03-12 23:59:59", Utils.getNextWeek(Utils.getNextDay("2017-03-05 23:59:59")));
        // 左移 30 天
        assertEquals("2017-02-03 00:00:00", Utils.getPreviousThirtyDays(Utils.getPreviousDay("2017-03-05 00:00:00")));

        // Starting on 02-27, the seven dates run past the month end to 03-05.
        ArrayList<Date> week = Utils.getWeekOrMonthShowStr("weekType", "2017-02-27 00:00:00");
        assertEquals(7, week.size());
        assertEquals("2017-03-05", Utils.getYMDDate(format.format(week.get(6))));
        // The month type yields 30 dates from the same start, matching the 30-day shift.
        assertEquals(30, Utils.getWeekOrMonthShowStr("monthType", "2017-02-27 00:00:00").size());
        assertEquals("2017-03-05", Utils.getYMDDate("2017-03-05 08:10:00"));
        // The literal text null gives an empty string.
        assertEquals("", Utils.getYMDDate("null"));
    }

    @Test
    public void ageAndCourseCountFullYears() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -30);
        calendar.add(Calendar.DAY_OF_MONTH, 1); // 还差一天满 30 岁
        String birth = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
        // Age counts completed years only, so a birthday one day short of 30 years gives 29.
        assertEquals("29", Utils.birthToAge(birth));
        // Height is in centimetres: 67.6 / 1.7² = 67.6 / 2.89 ≈ 23.39, shown with one decimal as
        // 23.4.
        assertEquals("23.4", Utils.calBmi(170f, 67.6f));
    }

    @Test
    public void loginStateIsWhatTheSdkStoredAtLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored, isLogin is false and getStaffInfo still returns an empty model
        // instead of null.
        assertFalse(Utils.isLogin(context));
        assertNotNull(Utils.getStaffInfo(context));
        assertNull(Utils.getStaffInfo(context).getPersonID());

        // SCSDKOpenAPI.staffLoginWithAppInfo 成功后这样保存登录员工
        SCStaffModel staff = new SCStaffModel();
        staff.setPersonID("P1001");
        staff.setMobile("13812345678");
        staff.setComCode("C01");
        // Writes to the preference file and key the SDK uses, serialising the staff with the SDK's
        // JSON, and commits synchronously before the reads that follow.
        context.getSharedPreferences("valredor_sdk", Context.MODE_PRIVATE).edit()
                .putString("login_staff", JSON.toJSONString(staff)).commit();

        // Login state and staff fields are read back from that stored entry.
        assertTrue(Utils.isLogin(context));
        assertEquals("P1001", Utils.getStaffInfo(context).getPersonID());
        assertEquals("C01", Utils.getStaffInfo(context).getComCode());

        // 退出登录时 SDK 清除
        context.getSharedPreferences("valredor_sdk", Context.MODE_PRIVATE).edit().remove("login_staff").commit();
        // With the entry gone, the user counts as logged out again.
        assertFalse(Utils.isLogin(context));
    }

    @Test
    public void appTypeComesFromTheBuildFlavor() {
        // The test build's flavor maps to CHINAJAPAN.
        assertEquals("CHINAJAPAN", Utils.getAppType(RuntimeEnvironment.getApplication()));
        // A flavor with the _huashan suffix maps to HUASHAN, and the bare flavor maps to
        // SYBERCARE.
        assertEquals("HUASHAN", Utils.appTypeOfFlavor("flavorssybercare_huashan"));
        assertEquals("SYBERCARE", Utils.appTypeOfFlavor("flavorssybercare"));
    }
}
