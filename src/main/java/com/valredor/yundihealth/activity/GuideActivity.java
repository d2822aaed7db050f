/*
 * Guide screen that only sets its layout and registers itself with the application's activity
 * list; the fragment, widget and data steps are left empty.
 */
package com.valredor.yundihealth.activity;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;

public class GuideActivity extends BaseFragmentActivity
{

    @Override protected void initFragments()
    {

    }

    @Override protected void setContenView()
    {
        setContentView(R.layout.activity_guide);

        BanTingApplication.getInstance().pushActivity(this);
    }

    @Override protected void initWidget()
    {

    }

    @Override protected void startInvoke()
    {

    }
}
