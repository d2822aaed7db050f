/*
 * Base for screens that record one measurement. It holds the measure time that subclasses set and
 * send, and offers a date-time picker that updates that time. It also builds the SDK callback used
 * when saving. Subclasses show the progress dialog before sending; the callback dismisses it and,
 * on success, shows a toast, sends each given broadcast action, sets RESULT_OK and finishes.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

/**
 * 手动记一条测量（血糖、血压）的页面共用：选测量时间，保存后提示、发刷新广播、带 RESULT_OK 返回
 */
public abstract class RecordEditActivity extends TitleActivity {

    /** 测量时间 yyyy-MM-dd HH:mm:ss */
    protected String mMeasureTime;

    /** 弹出时间选择，选好后写进 mMeasureTime 和 timeView */
    protected void pickMeasureTime(final TextView timeView) {
        // The range runs from 70×365 days before now (leap days ignored) up to now, so a future
        // time cannot be picked. The long cast is needed because 70×365×24×60×60×1000 ≈ 2.2×10¹²
        // overflows int. The picker starts at mMeasureTime, so subclasses set that field before
        // this is called.
        new TimePickerDialog.Builder().setMinMillseconds(System.currentTimeMillis() - (long) 70 * 365 * 24 * 60 * 60 * 1000)
                .setMaxMillseconds(System.currentTimeMillis()).setCurrentMillseconds(Utils.strToYMDHMSDate(mMeasureTime).getTime())
                .setType(Type.ALL).setCyclic(false).setThemeColor(getResources().getColor(R.color.app_base_color)).setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The field keeps the full timestamp for saving, while the view shows it
                        // without seconds.
                        mMeasureTime = Utils.getStringDateTime(millseconds);
                        timeView.setText(Utils.StringPattern(millseconds, "yyyy-MM-dd HH:mm"));
                    }
                }).build().show(getSupportFragmentManager(), "all");
    }

    /** 保存的结果：成功提示 successText、发出 broadcasts、返回 RESULT_OK；失败提示服务器的原因 */
    protected SCResultInterface savedResult(final int successText, final String... broadcasts) {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
                // Only success code 3000 counts as saved. With any other code the dialog is
                // dismissed but the screen stays open without a message.
                if (3000 == scSuccess.getSuccessCode()) {
                    Toast.makeText(getApplicationContext(), successText, Toast.LENGTH_SHORT).show();
                    // broadcasts is varargs; with none given, no broadcast is sent.
                    for (String action : broadcasts) {
                        sendBroadcast(new Intent(action));
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        };
    }
}
