/*
 * Edits a user's family history using two multi-select lists, one of relations and one of
 * diseases, both filled from string-array resources, plus a free-text field. The user model comes
 * from the launching Intent under "userinfo". initWidget preselects entries from the model's
 * semicolon-separated relationWithMe and ruleFamilyHistory values and shows its familyHistory
 * text. Tapping the header's right view joins each list's selection into its own
 * semicolon-terminated string and sends both, with the free text, via modifyUserBasicInfo. On
 * success it broadcasts the returned model within the app and closes the screen.
 */
package com.valredor.yundihealth.activity.myuser.change.dieaseinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.EditFamilyDiseaseAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.EditFamilyRelationAdapter;
import com.valredor.yundihealth.activity.utils.EditTextUtil;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 家族史 编辑页面
 */
public class EditFamilyHistoryActivity extends BaseActivity {
    private Context mContext = null;
    private HeaderView mHeaderView = null;
    /**
     * Relation and disease lists are independent; each adapter's positions index only into its own
     * title list.
     */
    private ListViewForScrollView mRelationLv = null, mDiseaseLv = null;
    private EditFamilyRelationAdapter mRelationAdapter = null;
    private EditFamilyDiseaseAdapter mDiseaseAdapter = null;
    /**
     * Replaced in initWidget by fixed-size lists over the resource arrays, which the adapters'
     * positions index into.
     */
    private List<String> mRelationList = new ArrayList<String>();
    private List<String> mDiseaseList = new ArrayList<String>();

    private EditText mOtherEt = null;

    private SCUserModel mScUserModel = null;
    /**
     * Request map reused by every save tap and cleared at the start of each, so keys from an
     * earlier attempt are not resent.
     */
    private HashMap<String, String> modifyUserMap = new HashMap<String, String>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_edit_family_history);
        mContext = this;

        if (getIntent() != null && getIntent().getExtras() != null) {
            // initWidget and saveUserInfo read mScUserModel directly, so this screen expects the
            // "userinfo" extra to be supplied.
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
        mHeaderView = (HeaderView) this.findViewById(R.id.hv_activity_edit_family_history);
        mRelationLv = (ListViewForScrollView) this.findViewById(R.id.lvfsv_activity_edit_family_history_relation);
        mDiseaseLv = (ListViewForScrollView) this.findViewById(R.id.lvfsv_activity_edit_family_history_disease);
        mOtherEt = (EditText) this.findViewById(R.id.et_activity_edit_family_history_other);
    }

    @Override
    protected void initWidget() throws Exception {
        // Relies on the views and mScUserModel assigned in setContentView.
        String[] relationStrs = getResources().getStringArray(R.array.family_history_relation_titles);
        mRelationList = Arrays.asList(relationStrs);
        mRelationAdapter = new EditFamilyRelationAdapter(mContext, mRelationList);
        mRelationLv.setAdapter(mRelationAdapter);
        mRelationAdapter.setShowBottomLine(false);

        String[] diseaseStrs = getResources().getStringArray(R.array.family_history_disease_titles);
        mDiseaseList = Arrays.asList(diseaseStrs);
        mDiseaseAdapter = new EditFamilyDiseaseAdapter(mContext, mDiseaseList);
        mDiseaseLv.setAdapter(mDiseaseAdapter);
        mDiseaseAdapter.setShowBottomLine(false);

        if (mScUserModel.getRelationWithMe() != null && !Utils.isEmpty(mScUserModel.getRelationWithMe())) {
            // Each ';'-separated part must equal a relation title exactly, without trimming. For
            // example, "A;B;" selects both A and B, but "A; B;" selects only A because " B" keeps
            // its leading space.
            String[] diseaseStrs1 = mScUserModel.getRelationWithMe().split(";");

            for (String diseaseStr :  diseaseStrs1) {
                for (int i = 0; i < mRelationList.size(); i++) {
                    if (diseaseStr.equals(mRelationList.get(i))) {
                        mRelationAdapter.setSelectPositions(i);
                    }
                }
            }
        }

        if (null != mScUserModel.getRuleFamilyHistory() && !Utils.isEmpty(mScUserModel.getRuleFamilyHistory())) {
            // The same exact matching is applied to diseases against the disease titles only; a
            // part that matches a relation title is not selected here.
            String[] diseaseStrs2 = mScUserModel.getRuleFamilyHistory().split(";");

            for (String diseaseStr :  diseaseStrs2) {
                for (int i = 0; i < mDiseaseList.size(); i++) {
                    if (diseaseStr.equals(mDiseaseList.get(i))) {
                        mDiseaseAdapter.setSelectPositions(i);
                    }
                }
            }
        }

        if (!Utils.isEmpty(mScUserModel.getFamilyHistory())) {
            mOtherEt.setText(mScUserModel.getFamilyHistory());
        }

        // The same 200-character count is checked again in the click handler before saving.
        EditTextUtil.limitTextNum(mContext, mOtherEt, 200);
    }

    @Override
    protected void startInvoke() throws Exception {
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hiddenKeyboart();

                // Rejects the save when the trimmed free text exceeds 200 characters; no request
                // is sent in that case.
                if (mOtherEt.getText().toString().trim().length() > 200) {
                    Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
                } else {
                    modifyUserMap.clear();

                    // Builds each stored string as titles followed by ';', in the order
                    // getSelectPositions yields them. For example, relations X, Y, Z with
                    // positions 1 and 2 give "Y;Z;", and an empty selection gives an empty string.
                    String relationWithMeStr = "";
                    for (Integer position : mRelationAdapter.getSelectPositions()) {
                        relationWithMeStr = relationWithMeStr + mRelationList.get(position) + ";";
                    }
                    String ruleFamilyHistoryStr = "";
                    // The disease string is built separately, so no pairing between a chosen
                    // relation and a chosen disease is sent.
                    for (Integer position : mDiseaseAdapter.getSelectPositions()) {
                        ruleFamilyHistoryStr = ruleFamilyHistoryStr + mDiseaseList.get(position) + ";";
                    }

                    modifyUserMap.put("relationWithMe", relationWithMeStr);
                    modifyUserMap.put("ruleFamilyHistory", ruleFamilyHistoryStr);
                    // The free text is sent untrimmed.
                    modifyUserMap.put("familyHistory", mOtherEt.getText().toString());

                    saveUserInfo();
                }
            }
        });
    }

    /**
     * 保存用户修改后的用户信息
     */
    private void saveUserInfo() {
        showProgressDialog();

        // The progress dialog is already showing at this point, so this early return must dismiss
        // it again.
        if (null == modifyUserMap || modifyUserMap.size() == 0) {
            dismissProgressDialog();
            return;
        }

        // Adds the service identifiers from the current model to every update request.
        modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
        modifyUserMap.put("servicePersonId", mScUserModel.getServicePersonId());

        ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(mScUserModel.getUserId(), modifyUserMap, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // On a non-null result, the first element of the returned list replaces
                // mScUserModel, which is then broadcast before the screen closes.
                if (t != null) {
                    dismissProgressDialog();
                    List<SCUserModel> userModels = (List<SCUserModel>) t;
                    mScUserModel = userModels.get(0);
                    refreshUserInfo();

                    finish();
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // The screen stays open with the user's selections intact, so the save can be
                // retried after the error toast.
                dismissProgressDialog();
                Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // setPackage restricts delivery to receivers in this app, which read the updated model
        // under the "userinfo" key.
        Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

}
