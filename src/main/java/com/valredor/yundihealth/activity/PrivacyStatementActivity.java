/*
 * Shows the fixed privacy statement layout under a title bar whose text is set to the privacy
 * statement string; the screen has no widgets or actions of its own.
 */
package com.valredor.yundihealth.activity;

import com.valredor.yundihealth.R;

public class PrivacyStatementActivity extends TitleActivity {
    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_privacy_statement);
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.privacy_statement);
    }

    @Override
    protected void initWidget() throws Exception {

    }

    @Override
    protected void startInvoke() throws Exception {

    }
}
