/*
 * Shows a header with blank middle text above a container that holds MyUserFragment. The fragment
 * is added in initWidget with a single add and commit; startInvoke has nothing to load.
 */
package com.valredor.yundihealth.activity.myuser;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.widget.HeaderView;

public class MyUserActivity extends BaseActivity {
    private HeaderView mHeaderView;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_my_user);
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_my_user);
        mHeaderView.setMidText("");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MyUserFragment myUserFragment = new MyUserFragment();
        // Uses add, not replace, so each run of initWidget puts another fragment instance into the
        // container.
        transaction.add(R.id.fl_activity_my_user_container, myUserFragment);
        transaction.commit();

    }

    @Override
    protected void startInvoke() throws Exception {

    }
}
