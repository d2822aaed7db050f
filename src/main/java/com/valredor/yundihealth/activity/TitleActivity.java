/*
 * Base screen for activities with a shared title bar. On creation it looks up the back button,
 * title text, menu button and bar container, wires both buttons to its own click handler, then
 * lets the subclass set the title through changeTitleText. Subclasses pick a bar layout with
 * displayTitleLayout, and the back button hides the keyboard before finishing the screen. It also
 * builds a system notification for an incoming chat message while the app is in the foreground.
 */
package com.valredor.yundihealth.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EasyUtils;
import com.valredor.yundihealth.R;

/**
 * 
* Description:公用头Activity，其他Activity都继承此Activity<br>
 */
public abstract class TitleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the PendingIntent request code and as the notification id, so each new message
     * notification reuses the same slot.
     */
    private static final int notifiId = 11;
    protected NotificationManager notificationManager;

    /**
     * @Description: 头显示形式
     * @param pType
     *            0,无返回键 1，带返回键 2，无返回键 3，带返回键和菜单 4，隐藏标题栏
     */
    protected void displayTitleLayout(int pType) {
        switch (pType) {
        case 0:
            mActivityTopTitleLayout.setVisibility(View.VISIBLE);
            mTopTitleBack.setVisibility(View.INVISIBLE);
            mTopTitleTextView.setVisibility(View.VISIBLE);
            mTopTitleMenu.setVisibility(View.INVISIBLE);
            break;

        case 1:
            mActivityTopTitleLayout.setVisibility(View.VISIBLE);
            mTopTitleBack.setVisibility(View.VISIBLE);
            mTopTitleTextView.setVisibility(View.VISIBLE);
            mTopTitleMenu.setVisibility(View.INVISIBLE);
            break;

        case 2:
            mActivityTopTitleLayout.setVisibility(View.VISIBLE);
            mTopTitleBack.setVisibility(View.INVISIBLE);
            mTopTitleTextView.setVisibility(View.VISIBLE);
            mTopTitleMenu.setVisibility(View.INVISIBLE);
            break;

        case 3:
            mActivityTopTitleLayout.setVisibility(View.VISIBLE);
            mTopTitleBack.setVisibility(View.VISIBLE);
            mActivityTopTitleLayout.setVisibility(View.VISIBLE);
            mTopTitleMenu.setVisibility(View.VISIBLE);
            break;

        case 4:
            mActivityTopTitleLayout.setVisibility(View.GONE);
            break;

        default:
            break;
        }

    }

    /**
     * Called at the end of startInvokeTitle, after the title views are found, so implementations
     * can set text or call displayTitleLayout.
     */
    protected abstract void changeTitleText();

    protected void startInvokeTitle() {
        mTopTitleBack.setOnClickListener(this);
        mTopTitleMenu.setOnClickListener(this);

        changeTitleText();
    }

    protected void initWidgetTitle() {
        mTopTitleBack = (Button) this.findViewById(R.id.activity_title_layout_btn_back);
        mTopTitleTextView = (TextView) this.findViewById(R.id.activity_title_layout_title_textview);
        mTopTitleMenu = (Button) this.findViewById(R.id.activity_title_layout_btn_menu);
        mActivityTopTitleLayout = this.findViewById(R.id.activity_title_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_title_layout_btn_back:
            // The back button hides the keyboard and then finishes. Other ids, including the menu
            // button, fall through with no action here.
            hiddenKeyboart();
            this.finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before startInvokeTitle attaches listeners to them, or those
        // calls would hit null fields.
        initWidgetTitle();
        startInvokeTitle();
        // Set after the title setup, and notifyNewMessage depends on it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void openActivity(Class<?> pClass) {
        super.openActivity(pClass);
    }

    @Override
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        super.openActivity(pClass, pBundle);
    }

    @Override
    protected void openActivity(String pAction) {
        super.openActivity(pAction);
    }

    @Override
    protected void openActivity(String pAction, Bundle pBundle) {
        super.openActivity(pAction, pBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void notifyNewMessage(EMMessage message) {
        // send notification
        if (EasyUtils.isAppRunningForeground(this)) {
            int icon = getApplicationInfo().icon;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(icon).setWhen(
                    System.currentTimeMillis()).setAutoCancel(true);
            String ticker = EaseCommonUtils.getMessageDigest(message, this);
            String st = getResources().getString(R.string.expression);
            if (message.getType() == EMMessage.Type.TXT) {
                // For text messages, any bracketed token of two or three characters is replaced
                // with the expression string. For example, "hi[ab]" becomes "hi" followed by that
                // string.
                ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
            }
            mBuilder.setTicker(message.getFrom() + ": " + ticker);
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets the pending intent fire only once, and a tap opens MainActivity
            // in a new task.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notifiId, notification);
            notificationManager.cancel(notifiId);
        }
    }

    public void back(View view) {
        finish();
    }

}
