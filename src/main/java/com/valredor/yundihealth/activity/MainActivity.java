/*
 * Hosts the main screen as a row of bottom tabs, each owning one fragment that is added lazily and
 * then shown or hidden in a single container. initFragments fills mFragments and mTitles in step,
 * so index i in one list always matches index i in the other. initWidget turns those titles into
 * radio buttons, and startInvoke wires them to showTab before checking the first one. Intents,
 * both at start and later through onNewIntent, can force a logout or show an update dialog.
 */
package com.valredor.yundihealth.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valredor.sdk.model.SCStaffModel;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.group.GroupFragment;
import com.valredor.yundihealth.activity.myuser.MyUserFragment;
import com.valredor.yundihealth.activity.studio.StudioFragment;
import com.valredor.yundihealth.activity.studio.StudioPatientFragment;
import com.valredor.yundihealth.activity.tasks.TaskFragment;
import com.valredor.yundihealth.activity.tips.TrainingCenterFragment;
import com.valredor.yundihealth.activity.usercenter.UserCenterFragment;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部标签栏 + 各标签的 Fragment
 * 各区域的 Fragment（任务、患者、培训、消息、我的）进入构建后在 initFragments 中加入
 */
public class MainActivity extends BaseFragmentActivity {

    /** 主界面是否在前台（极光推送 MyReceiver 读取） */
    public static boolean isForeground = false;

    /** 帐号在别处登录或登录已失效 */
    public boolean isConflict = false;

    /** 帐号已被移除 */
    private boolean isCurrentAccountRemoved = false;

    /**
     * Radio group filled at runtime with one button per title; the checked button's tag is the
     * index into mFragments.
     */
    private RadioGroup mTabGroup;
    /**
     * Parallel to mTitles. addTab appends to both so a tag index is valid in both lists.
     */
    private final List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    private final List<String> mTitles = new ArrayList<String>();
    /**
     * Index of the tab now shown; -1 until showTab first runs, which onResume checks before
     * touching mFragments.
     */
    private int mCurrentIndex = -1;

    @Override
    protected void setContenView() throws Exception {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initFragments() throws Exception {
        // Tab order here fixes the button order and the index stored in each button's tag.
        addTab(getString(R.string.main_tab_task), TaskFragment.newInstance(getString(R.string.main_tab_task), 0));
        addTab(getString(R.string.main_tab_patients), MyUserFragment.newInstance(getString(R.string.main_tab_patients), 1));
        addTab(getString(R.string.main_tab_studio), StudioFragment.newInstance(getString(R.string.main_tab_studio), mFragments.size()));
        addTab(getString(R.string.main_tab_studio_patients), StudioPatientFragment.newInstance(getString(R.string.main_tab_studio_patients), mFragments.size()));
        addTab(getString(R.string.main_tab_training), TrainingCenterFragment.newInstance(getString(R.string.main_tab_training), mFragments.size()));
        addTab(getString(R.string.group_tab_title), GroupFragment.newInstance("group", 3));
        addTab("我的", UserCenterFragment.newInstance("我的", 4));
    }

    private void addTab(String title, BaseFragment fragment) {
        // Fragments are added in showTab with the title as tag, so after the activity is recreated
        // the restored instance is found here and reused instead of a second copy being added over
        // it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(title);
        if (restored instanceof BaseFragment) {
            fragment = (BaseFragment) restored;
        }
        // Both reused and new fragments are bound to this activity before they are shown.
        fragment.setActivity(this);
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    protected void initWidget() throws Exception {
        mTabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        for (int i = 0; i < mTitles.size(); i++) {
            RadioButton tab = new RadioButton(this);
            // Generated ids keep each runtime button distinct so the RadioGroup can track which
            // one is checked.
            tab.setId(View.generateViewId());
            // The tag carries the list index; the checked listener reads it back to choose the
            // fragment.
            tab.setTag(i);
            tab.setText(mTitles.get(i));
            // A null button drawable removes the radio circle, leaving only the text, which is
            // coloured by its state list.
            tab.setButtonDrawable(null);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            // Width 0 with weight 1 splits the bar evenly, so seven tabs on a 360 dp screen are
            // each about 51 dp wide.
            mTabGroup.addView(tab, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        // The listener is set before the first tab is checked so that the check below already
        // reaches showTab.
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View tab = group.findViewById(checkedId);
                if (tab != null) {
                    showTab((Integer) tab.getTag());
                }
            }
        });
        // Checking button 0 fires the listener and shows fragment 0; with no tabs nothing is shown
        // and mCurrentIndex stays -1.
        if (mTabGroup.getChildCount() > 0) {
            ((RadioButton) mTabGroup.getChildAt(0)).setChecked(true);
        }
        // The launching intent is handled only after the first tab is shown.
        handleIntent(getIntent());
    }

    /** 切换到第 index 个标签：已加入的 Fragment 隐藏/显示，未加入的加入 */
    private void showTab(int index) {
        // Checking the current tab again does no fragment work.
        if (index == mCurrentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other fragment that has been added is hidden, so only one stays visible even after
        // a restore brings several back.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i != index && mFragments.get(i).isAdded()) {
                transaction.hide(mFragments.get(i));
            }
        }
        BaseFragment fragment = mFragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The title doubles as the fragment tag, which addTab looks up on recreation.
            transaction.add(R.id.main_fragment_container, fragment, mTitles.get(index));
        }
        // Allowing state loss lets a tab switch go through even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
        // The index is updated before the pending transaction runs, so onResume binds the right
        // fragment.
        mCurrentIndex = index;
        if (fragment.getView() != null || getSupportFragmentManager().executePendingTransactions()) {
            // 切到这个标签：Fragment 已有界面时交给它所在的 Activity（如“我的”据此提示未授权）
            fragment.setActivity(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the launching one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A forced logout needs both flags; "conflict" alone does nothing.
        if (intent.getBooleanExtra("conflict", false) && intent.getBooleanExtra("EXTRA_LOGOUT", false)) {
            isConflict = true;
            forceLogout();
        } else if (intent.getBooleanExtra("fromJpush_update", false)) {
            new AlertDialog.Builder(this).setTitle(intent.getStringExtra("updateTitle"))
                    .setMessage(intent.getStringExtra("updateContent"))
                    .setPositiveButton(R.string.ok, null).show();
        }
    }

    /** 帐号在别处登录或服务器拒绝了会话：提示用户，注销，回到登录界面 */
    private void forceLogout() {
        Toast.makeText(this, R.string.main_conflict_logout, Toast.LENGTH_LONG).show();
        // The staff record is read before AllLogout runs, and its mobile, when present, goes to
        // LoginActivity under the "info" key.
        SCStaffModel staff = Utils.getStaffInfo(this);
        BanTingApplication.getInstance().AllLogout(getApplicationContext());

        Bundle bundle = new Bundle();
        if (staff != null && staff.getMobile() != null) {
            bundle.putString("info", staff.getMobile());
        }
        // All open activities are closed before the login screen opens, then this one finishes
        // too.
        BanTingApplication.getInstance().finishAllActivity();
        openActivity(LoginActivity.class, bundle);
        finish();
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen rebinds the current fragment; the check skips the case where no
        // tab has been shown yet.
        if (mCurrentIndex >= 0) {
            mFragments.get(mCurrentIndex).setActivity(this);
        }
        isForeground = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause so a receiver never sees this screen as
        // foreground while it is pausing.
        isForeground = false;
        super.onPause();
    }
}
