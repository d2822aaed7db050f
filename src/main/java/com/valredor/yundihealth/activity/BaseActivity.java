/*
 * Base screen that registers itself with the application's activity list for its lifetime and runs
 * a fixed three-step setup in onCreate: content view, then widgets, then data loading, each
 * supplied by a subclass. It also offers helpers to start other screens by class or by action with
 * optional extras, to show short toasts and a reused network error dialog. Two update-check
 * listeners share the last update response between them.
 */
package com.valredor.yundihealth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.dialog.NetworkErrorDialog;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public abstract class BaseActivity extends BasisActivity
{
    private UpdateResponse mResponse = null;
    private NetworkErrorDialog mNetworkErrorDialog;
    protected Button mTopTitleBack;
    protected Button mTopTitleMenu;
    protected TextView mTopTitleTextView;
    protected View mActivityTopTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy, so the application's list holds this screen
        // only while it is alive.
        BanTingApplication.getInstance().pushActivity(this);

        // Each step has its own try, so a failure is printed and the later steps still run;
        // setContentView comes first because initWidget binds views from that layout.
        try
        {
            setContentView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            initWidget();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            startInvoke();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BanTingApplication.getInstance().removeActivity(this);
    }

    /**
     * set activity's content view, call setContentView(R.layout.xxx);
     *
     * @throws Exception
     */
    protected abstract void setContentView() throws Exception;

    /**
     * init widget in this activity. such as bind widget and view.
     *
     * @throws Exception
     */
    protected abstract void initWidget() throws Exception;

    /**
     * start invoke data and so on
     *
     * @throws Exception
     */
    protected abstract void startInvoke() throws Exception;

    protected static void toastPrintShort(Context context, String info)
    {
        Utils.toastPrint(context, info, Toast.LENGTH_SHORT);
    }

    protected void openActivity(Class<?> pClass)
    {
        openActivity(pClass, null);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle)
    {
        Intent intent = new Intent(this, pClass);
        // A null bundle skips putExtras, so the started screen receives no extras.
        if (pBundle != null)
        {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction)
    {
        openActivity(pAction, null);
    }

    protected void openActivity(String pAction, Bundle pBundle)
    {
        // Action-only intent: the system picks the target screen by its action, not by class.
        Intent intent = new Intent(pAction);
        if (pBundle != null)
        {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void toastPrintShort(Context context, int infoId)
    {
        // Resolves the resource id to text first, then shows it as a short toast.
        String info = getString(infoId);
        Utils.toastPrint(context, info, Toast.LENGTH_SHORT);
    }

    /**
     * This listener is registered only by showUpdateListener after a status 0, and mResponse is
     * set from that same result just before.
     */
    final UmengDialogButtonListener selectUpdateListner = new UmengDialogButtonListener() {

        @Override
        public void onClick(int status) {
            switch (status) {
                case 5:
                    //已经存在下载信息
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.umeng_common_action_info_exist), Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    // Takes the text after the last dot of the version: "2.3.1" gives "1" and
                    // closes every activity in the application list, while "2.3" gives "3" and
                    // leaves the app open.
                    if(mResponse.version.substring(mResponse.version.lastIndexOf(".") + 1).equals("1")){//如果是强制升级

                        //退出应用
                        BanTingApplication.getInstance().finishAllActivity();
                    }
                    break;
                case 7:
                    //上次提示新版本后，选择了忽略
                    UmengUpdateAgent.isIgnore(getApplicationContext(), mResponse);
                    break;
            }
        }
    };

    final UmengUpdateListener showUpdateListener = new UmengUpdateListener() {

        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

            switch (updateStatus) {
                case 0: // has update

                    // Stored so the button listener can read it on later clicks.
                    mResponse = updateInfo;
                    UmengUpdateAgent.setDialogListener(selectUpdateListner);
                    break;
            }
        }
    };

    protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode){

        Intent intent = new Intent(BaseActivity.this,pClass);
        if(pBundle != null){
            intent.putExtras(pBundle);
        }
        // The result comes back to this activity's onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);

    }

    protected void openActivityForResult(Class<?> pClass, int requestCode){
        openActivityForResult(pClass, null, requestCode);
    }

    protected void showNetworkErrorDialog() {

        // Created once and reused on later calls.
        if (mNetworkErrorDialog == null) {
            mNetworkErrorDialog = new NetworkErrorDialog();
        }

        mNetworkErrorDialog.showDialog(this.getSupportFragmentManager());
    }
}
