/*
 * Walks the app from the welcome screen on a 360×740 dp device with native graphics, touching
 * controls up to three levels deep. Each visited screen, new window, or started activity is
 * checked so that shown text and clickable controls have a size and, once scrolled into view, a
 * centre on screen. Each touch is aimed at the control's centre and must leave that control
 * pressed. Problems are gathered in faults and reported together in one assertion at the end, so a
 * single run lists every screen that misbehaves.
 */
package com.valredor.yundihealth;

import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.activity.LoginActivity;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 在 360×740 dp 的手机上从启动页起一路点下去（登录页的各项、登录、各标签、标签上的各控件，共三次点击之内）：
 * 每个控件都有大小、在屏幕内（可滚动的先滚到），点它的中心能按到它
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * The account is registered on the server and then typed into the login screen, so both must
     * use this same value.
     */
    private static final String MOBILE = "13912345670";

    /**
     * A LinkedHashSet keeps faults in the order they were first found and drops repeats from
     * screens visited more than once.
     */
    private final Set<String> faults = new LinkedHashSet<String>();
    /**
     * Maps a screen plus a control label to the largest remaining touch budget it was touched
     * with, so a control is touched again only when reached with more depth left.
     */
    private final Map<String, Integer> touched = new HashMap<String, Integer>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsOnTheScreenAndReachedByATouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YundiServer server = AppTestSupport.startServer(app);
        // Logging the chat client out first keeps a session left from an earlier test out of the
        // walk.
        EMClient.getInstance().logout(true, null);
        try {
            AppTestSupport.register(server, MOBILE, "secret1");
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Two seconds of looper time let the welcome screen start its next activity, which
            // must be the login screen for the cast below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            LoginActivity login = (LoginActivity) open(shadowOf(welcome).getNextStartedActivity()).get();
            walk(login, 1);
            type(login, R.id.fragment_usercenter_login_phone_clearedittext, MOBILE);
            type(login, R.id.fragment_usercenter_login_password_clearedittext, "secret1");
            touch(login.getWindow().getDecorView(), login.findViewById(R.id.fragment_usercenter_login_submit_button), "LoginActivity");
            // The main screen gets two touches, so with the login submit the deepest path is three
            // touches from the start.
            walk(open(awaitStarted(login, MainActivity.class)).get(), 2);
        } finally {
            // The server is stopped even when the walk throws; faults are asserted only after, so
            // every collected fault is reported.
            server.stop();
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The activity class is resolved from the intent's component so any started screen can be
        // built generically; an intent with no component fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Runs the main looper in 10 ms real-time steps until millis have passed; the do-while means
     * idle(0) still runs it exactly once.
     */
    private static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** 查看这个界面，再点它的每个控件（还剩 touches 次点击）：打开的界面、对话框、弹窗也查看 */
    private void walk(Activity activity, int touches) throws Exception {
        // A pause lets asynchronous loads settle before the screen is checked.
        idle(300);
        View root = activity.getWindow().getDecorView();
        String screen = activity.getClass().getSimpleName();
        check(root, screen);
        while (touches > 0 && !activity.isFinishing()) {
            View control = null;
            for (View candidate : controls(root)) {
                // The first control not yet touched at this depth is chosen; controls whose label
                // contains "退出" are never touched.
                if (touched.getOrDefault(screen + label(candidate), 0) < touches && !label(candidate).contains("退出")) {
                    control = candidate;
                    break;
                }
            }
            if (control == null) {
                return;
            }
            touched.put(screen + label(control), touches);
            // Windows are recorded before the touch so any dialog or popup it opens can be found
            // as the difference afterwards.
            List<View> windows = windows(activity);
            touch(root, control, screen);
            idle(300);
            String after = screen + " → " + label(control);
            for (View window : windows(activity)) {
                if (!windows.contains(window) && window != root) {
                    check(window, after);
                    // Each new window is checked and then sent a back key down and up to dismiss
                    // it before the walk goes on.
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    idle(50);
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> opened = open(next);
                // A started activity is walked with one touch fewer and then driven through pause,
                // stop, and destroy; otherwise the same screen is walked again with one touch
                // fewer, which also rechecks it after the touch.
                walk(opened.get(), touches - 1);
                opened.pause().stop().destroy();
            } else {
                walk(activity, touches - 1);
            }
        }
    }

    private static List<View> windows(Activity activity) {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager lists every window attached to the app, which includes dialogs
        // and popups and not only activity decor views.
        return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews());
    }

    /** 列表的第一行（跳过列表头） */
    private static View firstRow(AdapterView<?> list) {
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        // Child views start at the first visible position, so with one header and nothing scrolled
        // the index is 1, the first data row; once scrolled past the header, max clamps the index
        // to 0.
        return list.getChildAt(Math.max(0, headers - list.getFirstVisiblePosition()));
    }

    /** 可点的控件，列表只取第一行（行里有可点的就取那些） */
    private static List<View> controls(View root) {
        List<View> out = new ArrayList<View>();
        collect(root, out);
        return out;
    }

    /**
     * Subtrees that are not VISIBLE are skipped entirely, including their clickable children.
     */
    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            View row = firstRow((AdapterView<?>) view);
            if (row != null) {
                int before = out.size();
                collect(row, out);
                // A row with no clickable child is added itself, since its click is handled
                // through the list.
                if (out.size() == before) {
                    out.add(row);
                }
            }
            return;
        }
        if (view.isClickable() && view.isEnabled()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** 控件和有字的文字：不是 0 px，滚到后在屏幕内 */
    private void check(View root, String screen) throws Exception {
        List<View> views = new ArrayList<View>();
        collectAll(root, views);
        for (View view : views) {
            boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
            // Views are skipped when they are not shown, are neither non-empty text nor clickable
            // and enabled, are lists (their row is checked instead), or sit on a pager page not in
            // view.
            if (!view.isShown() || !(text || view.isClickable() && view.isEnabled()) || view instanceof AdapterView || onHiddenPage(view)) {
                continue;
            }
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                // Zero size is reported before position, since a view with no size has no
                // meaningful centre.
                faults.add(screen + ": " + label(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            } else if (!onScreen(root, view)) {
                faults.add(screen + ": " + label(view) + " is off the screen");
            }
        }
    }

    private static void collectAll(View view, List<View> out) {
        out.add(view);
        if (view instanceof AdapterView) {
            View row = firstRow((AdapterView<?>) view);
            if (row != null) {
                collectAll(row, out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** 翻页控件里不在当前页上的视图 */
    private static boolean onHiddenPage(View view) {
        // The check climbs through every ancestor, so a view nested deep inside a pager page is
        // still caught.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            // A page is current only when its left edge equals the pager's scroll; with 720 px
            // pages the second page has left 720, so at scroll 0 it counts as hidden.
            if (parent instanceof ViewPager && child.getLeft() != parent.getScrollX()) {
                return true;
            }
        }
        return false;
    }

    private static boolean onScreen(View root, View view) throws Exception {
        // Asking with immediate=true makes scrolling ancestors bring the view into view before its
        // position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(0);
        float[] center = center(root, view);
        // Only the centre is tested, so a view partly cut off at an edge still passes if its
        // midpoint is inside the root.
        return center[0] >= 0 && center[1] >= 0 && center[0] < root.getWidth() && center[1] < root.getHeight();
    }

    private static float[] center(View root, View view) {
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        // Both locations are on screen, so subtracting the root's offset gives coordinates in the
        // root's own space, which dispatchTouchEvent expects.
        return new float[]{at[0] - rootAt[0] + view.getWidth() / 2f, at[1] - rootAt[1] + view.getHeight() / 2f};
    }

    /** 按下控件的中心：按到的须是它（列表行由列表按下），再抬起 */
    private void touch(View root, View control, String screen) throws Exception {
        // The control is scrolled into view first so the touch lands where it now is.
        onScreen(root, control);
        float[] center = center(root, control);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, center[0], center[1], 0));
        // 200 ms of looper time covers the tap delay that views inside scrolling containers wait
        // before they show the pressed state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A control not pressed after the down event means the touch at its centre was taken by
        // something else, such as an overlapping view.
        if (!control.isPressed()) {
            faults.add(screen + ": a touch on " + label(control) + " does not reach it");
        }
        // The up event reuses the down time so the pair forms one gesture that completes the
        // click.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, center[0], center[1], 0));
    }

    private static String label(View view) {
        String id = view.getClass().getSimpleName();
        // Ids above 0x00ffffff are resource ids with an entry name; generated ids and no id at all
        // fall back to the class name.
        if (view.getId() > 0x00ffffff) {
            id = view.getResources().getResourceEntryName(view.getId());
        }
        return view instanceof TextView ? id + " '" + ((TextView) view).getText() + "'" : id;
    }
}
