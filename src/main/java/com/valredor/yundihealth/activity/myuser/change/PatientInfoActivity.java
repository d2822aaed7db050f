/*
 * Shows one patient's record as four tabbed pages (base info, disease, lifestyle, service), either
 * for an existing patient or for a new one created through a dialog. The layout and intent extras
 * are read in setContentView, then initWidget uses them to choose a path. A passed-in model builds
 * the pages at once, an add request opens the create dialog, and otherwise the patient is fetched
 * by id before the pages are built. Every path leaves the result in mScUserModel, which the
 * header, the four fragments and the broadcast receiver all read or replace. The tab grid and the
 * pager are kept in step by the tab click listener set in startInvoke.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectInfoTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.baseinfo.PatientBaseInfoFragment;
import com.valredor.yundihealth.activity.myuser.change.dieaseinfo.PatientDiseaseInfoFragment;
import com.valredor.yundihealth.activity.myuser.change.lifeinfo.PatientLifeInfoFragment;
import com.valredor.yundihealth.activity.myuser.change.patientservice.PatientServiceFragment;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.CreatePatientDialog;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

import java.util.Arrays;
import java.util.List;

public class PatientInfoActivity extends BaseActivity {

    private Context mContext;
    private SCStaffModel mScStaffModel;
    private HeaderView mHeaderView;
    private RecyclerView mTabLayout;
    private NoScrollViewPager mViewPager;
    private LinearLayout mGuideBaseLl;
    private LinearLayout mGuideDiseaseLl;
    private SelectInfoTabAdapter mTabAdapter;
    private String[] mInfoTitles;
    private TabPagerAdapter mTabPagerAdapter;
    private PatientBaseInfoFragment mPatientBaseInfoFragment;
    private PatientDiseaseInfoFragment mPatientDiseaseInfoFragment;
    private PatientLifeInfoFragment mPatientLifeInfoFragment;
    private PatientServiceFragment mPatientServiceFragment;
    private SCUserModel mScUserModel;
    private String mUserId;
    /**
     * When true, the pages are built with no patient model, and the fragments receive one only
     * after addPatient succeeds on the server.
     */
    private boolean isAddPatient = false;
    private CreatePatientDialog mCreatePatientDialog;
    /**
     * Created with the activity so that the same instance registered in setContentView is the one
     * unregistered in onDestroy.
     */
    private RefreshUserInfoReceiver mRefreshUserInfoReceiver = new RefreshUserInfoReceiver();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_patient_info);

        mContext = this;
        // Any of the three extras may be absent; mUserId is only needed when no model is passed
        // and this is not an add request.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mUserId = mBundle.getString("EXTRA_USER_ID");
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            isAddPatient = mBundle.getBoolean("EXTRA_IS_ADD_PATIENT");
        }

        // On Android 13 and later the receiver is registered as not exported; on older versions
        // only senders holding the app's MODIFY_USER_INFO permission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mRefreshUserInfoReceiver, new IntentFilter("com.valredor.broadcast.modifyuserinfo"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mRefreshUserInfoReceiver, new IntentFilter("com.valredor.broadcast.modifyuserinfo"), Manifest.permission.MODIFY_USER_INFO, null);
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_patient_info);
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_patient_info);
        mViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_activity_patient_info);

        mGuideBaseLl = (LinearLayout) findViewById(R.id.ll_activity_patient_info_base_guide);
        mGuideDiseaseLl = (LinearLayout) findViewById(R.id.ll_activity_patient_info_disease_guide);
    }

    @Override
    protected void initWidget() throws Exception {
        mScStaffModel = Utils.getStaffInfo(mContext);

        // initDate reads indexes 0 to 3 of this array, so it must hold at least four titles; with
        // four grid columns they fill one row.
        mInfoTitles = mContext.getResources().getStringArray(R.array.patient_info_titles);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mTabLayout.setLayoutManager(gridLayoutManager);
        mTabAdapter = new SelectInfoTabAdapter(mContext, Arrays.asList(mInfoTitles));
        mTabLayout.setAdapter(mTabAdapter);

        // In add mode the dialog is shown first; confirming runs addPatient, and cancelling closes
        // the whole screen.
        if (isAddPatient) {
            mCreatePatientDialog = new CreatePatientDialog(mContext);
            mCreatePatientDialog.setClickListener(new CreatePatientDialog.OnClickListener() {
                @Override
                public void doConfirm() {
                    addPatient();
                }

                @Override
                public void doCancel() {
                    finish();
                }
            });
            mCreatePatientDialog.show();
        }

        // Model passed in: build now. No model but add mode: build empty pages for the dialog to
        // fill. Neither: fetch by mUserId, and getPatientInfo calls initDate on success.
        if (mScUserModel != null) {
            initDate();
        } else {
            if (isAddPatient) {
                initDate();
            } else {
                getPatientInfo();
            }
        }
    }

    /**
     * Sets the header from the current model, then creates all four fragments; in add mode
     * mScUserModel is still null here, so the model is not handed to the fragments.
     */
    private void initDate() {
        refreshInfo();
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mPatientBaseInfoFragment = new PatientBaseInfoFragment();
        mPatientDiseaseInfoFragment = new PatientDiseaseInfoFragment();
        mPatientLifeInfoFragment = new PatientLifeInfoFragment();
        mPatientServiceFragment = new PatientServiceFragment();

        if (!isAddPatient) {
            mPatientBaseInfoFragment.setScUserModel(mScUserModel, false);
            mPatientDiseaseInfoFragment.setScUserModel(mScUserModel, false);
            mPatientLifeInfoFragment.setScUserModel(mScUserModel, false);
            mPatientServiceFragment.setScUserModel(mScUserModel, false);
        }

        // The page order must match the title order, because a tab click uses the same position
        // for both the tab grid and the pager.
        mTabPagerAdapter.addFragment(mPatientBaseInfoFragment, mInfoTitles[0]);
        mTabPagerAdapter.addFragment(mPatientDiseaseInfoFragment, mInfoTitles[1]);
        mTabPagerAdapter.addFragment(mPatientLifeInfoFragment, mInfoTitles[2]);
        mTabPagerAdapter.addFragment(mPatientServiceFragment, mInfoTitles[3]);

        mViewPager.setAdapter(mTabPagerAdapter);
        // A limit of 4 covers the other three pages, so all four fragments stay alive and later
        // setScUserModel calls reach fragments that are still attached.
        mViewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void startInvoke() throws Exception {
        // The base-info guide shows only while its stored flag is set, and clearing the flag at
        // once limits it to the first visit.
        if (SharePreferenceUtils.getPatientInfoGuide(mContext)) {
            mGuideBaseLl.setVisibility(View.VISIBLE);
            SharePreferenceUtils.savePatientInfoGuide(mContext, false);
        }

        mTabAdapter.setOnClickListener(new SelectInfoTabAdapter.OnClickListener() {
            @Override
            public void onTabItemClick(int position) {
                mTabAdapter.setSelectPosition(position);
                mViewPager.setCurrentItem(position);
                // The disease guide appears the first time tab 1 is opened, and its flag is then
                // cleared the same way.
                if (position == 1 && SharePreferenceUtils.getDiseaseInfoGuide(mContext)) {
                    mGuideDiseaseLl.setVisibility(View.VISIBLE);
                    SharePreferenceUtils.saveDiseaseInfoGuide(mContext, false);
                }
            }
        });

        mGuideBaseLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideBaseLl.setVisibility(View.GONE);
            }
        });
        mGuideDiseaseLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideDiseaseLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty name, a name that is empty once
     * emoji are removed, empty phone, then phone format.
     */
    private void addPatient() {
        hiddenKeyboart();

        String name = mCreatePatientDialog.getNameEt().getText().toString();
        String phone = mCreatePatientDialog.getPhoneEt().getText().toString();
        if (Utils.isEmpty(name)) {
            Toast.makeText(mContext, "请输入患者姓名", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmpty(Utils.deleteEmoji(name))) {
            Toast.makeText(mContext, "输入患者姓名有误", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmpty(phone)) {
            Toast.makeText(mContext, "请输入患者手机号", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isEmpty(phone) && !Utils.isChinaMobilePhoneNumber(phone)) {
            Toast.makeText(mContext, "输入患者手机号有误", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog();

            // A fresh model is built only after validation passes; its service fields come from
            // the staff record loaded in initWidget.
            mScUserModel = new SCUserModel();
            mScUserModel.setName(name);
            mScUserModel.setPhone(phone);
            mScUserModel.setUserType("0");
            mScUserModel.setServicePersonId(mScStaffModel.getPersonID());
            mScUserModel.setServiceComCode(mScStaffModel.getComCode());
            mScUserModel.setServicePersonName(mScStaffModel.getPersonName());
            mScUserModel.setServiceComName(mScStaffModel.getComName());

            // SERVERONLY asks the SDK to fetch the data from the server.
            SCSDKOpenAPI.getInstance(getApplicationContext()).userAdd(mScUserModel, new SCResultInterface() {
                @Override
                public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                    dismissProgressDialog();
                    if (t != null) {
                        // Only the first user in the returned list is used; it replaces the
                        // locally built model, so the header and the fragments get the server's
                        // copy.
                        List<SCUserModel> userModels = (List<SCUserModel>) t;
                        mScUserModel = userModels.get(0);
                        mCreatePatientDialog.dismiss();
                        if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                            mHeaderView.setMidText(mScUserModel.getName());
                        } else {
                            mHeaderView.setMidText(mScUserModel.getRemarkName());
                        }
                        // The fragments get the new model with true, while initDate passes false
                        // for an existing patient.
                        mPatientBaseInfoFragment.setScUserModel(mScUserModel, true);
                        mPatientDiseaseInfoFragment.setScUserModel(mScUserModel, true);
                        mPatientLifeInfoFragment.setScUserModel(mScUserModel, true);
                        mPatientServiceFragment.setScUserModel(mScUserModel, true);
                    }
                }

                @Override
                public void onFinish(SCSuccess scInformation, SCError scError) {

                }

                @Override
                public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                    dismissProgressDialog();
                    // A failure leaves the dialog open, so the user can correct the input and
                    // confirm again.
                    String errorMsg = ErrorOperation.getResponseMessage(scError, 3);
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancle(SCSuccess scInformation, SCError scError) {

                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }

    /**
     * Fetches the patient by mUserId and builds the pages only when a non-null result arrives;
     * otherwise no pages are built.
     */
    private void getPatientInfo() {
        SCSDKOpenAPI.getInstance(this).getUserInfo(mUserId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    List<SCUserModel> scUserModels = (List<SCUserModel>) t;
                    mScUserModel = scUserModels.get(0);
                    initDate();
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Prefers the remark name over the real name; for example, with name "A" and an empty remark
     * the header shows "A", and with remark "B" it shows "B".
     */
    private void refreshInfo() {
        if (mScUserModel != null) {
            if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                mHeaderView.setMidText(mScUserModel.getName());
            } else {
                mHeaderView.setMidText(mScUserModel.getRemarkName());
            }
        }
    }

    /**
     * Replaces mScUserModel with the model carried in the broadcast and updates only the header;
     * the fragments keep the model they already hold.
     */
    class RefreshUserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                Bundle mBundle = intent.getExtras();
                mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
                refreshInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in setContentView, so the receiver does
        // not outlive the activity.
        mContext.unregisterReceiver(mRefreshUserInfoReceiver);
        super.onDestroy();
    }
}
