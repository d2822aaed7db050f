/*
 * Activity used as an alert: it shows the "msg" string extra as its message and closes itself when
 * OK is pressed.
 */
package com.valredor.hyphenate.chatui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.valredor.cjdoctor.R;

/**
 * 错误提示框：显示 extra "msg"，按确定关闭
 */
public class ErrorAlertDialog extends EaseBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_alert_dialog);
        ((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
