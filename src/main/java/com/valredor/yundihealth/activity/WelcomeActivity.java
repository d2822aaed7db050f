/*
 * Launch splash screen. It shows a layout, reads a first-launch flag from the private "launch"
 * preferences, and 1.5 seconds after onStart routes to login or to the main screen, then finishes
 * itself. On first launch the flag is cleared and login always follows. On later launches it opens
 * MainActivity with an is_login extra when the application reports a full login, and otherwise
 * opens login.
 */
package com.valredor.yundihealth.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.umeng.analytics.AnalyticsConfig;

public class WelcomeActivity extends BasisActivity {
    protected static final String TAG = "WelcomeActivity";
    private static final int sleepTime = 1500;
    private SharedPreferences preferences;
    private boolean mIsFirstLaunch;
    private boolean mIsLogin;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsConfig.enableEncrypt(true);
        // Each setup step has its own try, so a failure in one is printed and the next step still
        // runs.
        try {
            setContenView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initWidget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startInvoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initWidget() {
        mIntent = new Intent();
        preferences = getSharedPreferences("launch", MODE_PRIVATE); // 读取偏好文件
        // Defaults to true when the key is missing, so a fresh install counts as the first launch.
        mIsFirstLaunch = preferences.getBoolean("is_first_launch", true); // 读取是否是第一次使用
    }

    protected void setContenView() {
        setContentView(R.layout.activity_welcome);
    }

    protected void startInvoke() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is created on the main thread, so the delayed routing runs there after
        // sleepTime milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsFirstLaunch) { // 如果是第一次使用应用
                    SharedPreferences.Editor editor = preferences.edit(); // 对偏好依次进行编辑
                    editor.putBoolean("is_first_launch", false); // 设置"是否第一次启动"标签
                    // commit writes synchronously, so the flag is stored before this screen
                    // finishes.
                    editor.commit(); // 提交
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class)); // 进入登录页面
                    WelcomeActivity.this.finish(); // 结束
                } else { // 如果不是第一次使用应用
                    if (BanTingApplication.getInstance().isAllLogin(getApplicationContext())) {
                        mIsLogin = true;
                        openActivityLocal(MainActivity.class, mIsLogin);
                        WelcomeActivity.this.finish();
                    } else {// 进入登录页面
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        WelcomeActivity.this.finish(); // 结束
                    }
                }
            }
        }, sleepTime);

    }

    /**
     * Puts the login state into a Bundle under is_login so the target screen can read it from its
     * extras.
     */
    private void openActivityLocal(Class<?> pClass, Boolean islogin) {
        Intent intent = new Intent(this, pClass);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("is_login", islogin);
        intent.putExtras(mBundle);
        startActivity(intent);
    }
}
