/*
 * Sets the line-chart layout and registers itself with the application's pushActivity. The widget,
 * start and fragment hooks are empty, so nothing is bound to the layout here.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.os.Bundle;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;

public class LineChartFragment extends BaseFragmentActivity
{

    private Bundle mBundle;

    @Override
    protected void setContenView()
    {
        BanTingApplication.getInstance().pushActivity(this);
        setContentView(R.layout.fragment_myuser_manage_myuser_line_chart);
    }

    @Override
    protected void initWidget()
    {

    }

    @Override
    protected void startInvoke()
    {

    }

    @Override
    protected void initFragments()
    {

    }
}
