/*
 * Edits a user's drug contraindications: a fixed list of titles from a string-array resource is
 * shown as a multi-select list, with a free-text field for other entries. The user model arrives
 * in the launching Intent under "userinfo". initWidget preselects titles found in the model's
 * semicolon-separated ruleDrugContraindication value and fills the text field. Tapping the
 * header's right view joins the selected titles back into a semicolon-terminated string and sends
 * it with the free text through modifyUserBasicInfo. On success it broadcasts the returned model
 * inside the app and closes the screen.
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
import com.valredor.yundihealth.activity.myuser.change.adapter.EditInfoMultiSelectAdapter;
import com.valredor.yundihealth.activity.utils.EditTextUtil;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 药物禁忌 编辑页面
 */
public class EditDrugContraindicationActivity extends BaseActivity {
    private Context mContext = null;
    private HeaderView mHeaderView = null;
    private ListViewForScrollView mDurContraindicationLv = null;
    private EditInfoMultiSelectAdapter mDrugContraindicationAdapter = null;
    /**
     * Titles shown in the list; adapter positions index into this list, so it must remain the same
     * list that was passed to the adapter.
     */
    private List<String> mDrugContraindicationList = new ArrayList<String>();

    private EditText mOtherEt = null;

    private SCUserModel mScUserModel = null;
    /**
     * Request map held as a field and reused by every save tap; each tap clears it first so keys
     * from an earlier attempt are not resent.
     */
    private HashMap<String, String> modifyUserMap = new HashMap<String, String>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_edit_drug_contraindication);
        mContext = this;

        if (getIntent() != null && getIntent().getExtras() != null) {
            // initWidget and saveUserInfo read mScUserModel directly, so this screen expects the
            // "userinfo" extra to be supplied.
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
        mHeaderView = (HeaderView) this.findViewById(R.id.hv_activity_edit_drug_contraindication);
        mDurContraindicationLv = (ListViewForScrollView) this.findViewById(R.id.lvfsv_activity_edit_drug_contraindication);
        mOtherEt = (EditText) this.findViewById(R.id.et_activity_edit_drug_contraindication_other);
    }

    @Override
    protected void initWidget() throws Exception {
        // Relies on the views and mScUserModel assigned in setContentView.
        String[] drugContraindicationStrs = getResources().getStringArray(R.array.drug_contraindication_titles);
        mDrugContraindicationList = Arrays.asList(drugContraindicationStrs);

        mDrugContraindicationAdapter = new EditInfoMultiSelectAdapter(mContext, mDrugContraindicationList);
        mDurContraindicationLv.setAdapter(mDrugContraindicationAdapter);

        if (!Utils.isEmpty(mScUserModel.getRuleDrugContraindication())) {
            // Each ';'-separated part is trimmed and compared exactly with every title. For
            // example, "A; B;" splits to "A" and " B" (String.split drops the trailing empty
            // piece); both trim to titles and select their positions, while parts that match no
            // title are ignored.
            String[] drugStrs = mScUserModel.getRuleDrugContraindication().split(";");

            for (String drugStr : drugStrs) {
                for (int i = 0; i < mDrugContraindicationList.size(); i++) {
                    if (drugStr.trim().equals(mDrugContraindicationList.get(i))) {
                        mDrugContraindicationAdapter.setSelectPositions(i);
                    }
                }
            }
        }

        if (!Utils.isEmpty(mScUserModel.getOtherDrugContraindication())) {
            mOtherEt.setText(mScUserModel.getOtherDrugContraindication());
        }

        EditTextUtil.limitTextNum(mContext, mOtherEt, 200);
    }

    @Override
    protected void startInvoke() throws Exception {
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hiddenKeyboart();

                // Rejects the save when the trimmed free text is longer than 200 characters, the
                // same count passed to limitTextNum above; nothing is sent in that case.
                if (mOtherEt.getText().toString().trim().length() > 200) {
                    Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
                } else {
                    modifyUserMap.clear();

                    // Appends each selected title followed by ';', in the order getSelectPositions
                    // yields them. For example, titles X, Y, Z with positions 0 and 2 give "X;Z;",
                    // and no selection sends an empty string.
                    String chronicDiseaseStr = "";
                    for (Integer position : mDrugContraindicationAdapter.getSelectPositions()) {
                        chronicDiseaseStr = chronicDiseaseStr + mDrugContraindicationList.get(position) + ";";
                    }
                    modifyUserMap.put("ruleDrugContraindication", chronicDiseaseStr);

                    // The free text is sent untrimmed, so leading and trailing spaces are kept.
                    modifyUserMap.put("otherDrugContraindication", mOtherEt.getText().toString());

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
                // On a non-null result, the first element of the returned list becomes the new
                // model, which is broadcast before the screen closes.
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
                // The screen stays open with the user's edits, so the save can be retried after
                // the error toast.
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
        // setPackage limits delivery to receivers in this app; they get the updated model under
        // the same "userinfo" key this screen reads.
        Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

}
