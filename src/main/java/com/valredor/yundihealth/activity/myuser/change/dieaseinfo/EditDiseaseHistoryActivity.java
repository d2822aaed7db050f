/*
 * Edits the user's chronic disease history with a multi-select list built from a string array
 * resource and a free-text "other" field capped at 200 characters. The user model arrives as the
 * "userinfo" extra. Entries named in its semicolon-separated disease string are preselected.
 * Tapping the header's right view turns the form into a field map and sends it to the server. On
 * success, the returned model is broadcast within this app's package and the screen closes.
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

/** ClassName@ EditDiseaseHistoryActivity.
 * description@ 该类的描述：疾病史编辑页的activity. */
public class EditDiseaseHistoryActivity extends BaseActivity {
    private HeaderView mHeaderView;
    private ListViewForScrollView mDiseaseHistoryLv;
    private EditText mOtherEt;
    /**
     * Replaced in initWidget by a fixed-size view of the resource array, so adapter positions
     * index this list directly.
     */
    private List<String> mDiseaseHistoryList = new ArrayList<String>();
    private EditInfoMultiSelectAdapter mDiseaseHistoryAdapter;
    /**
     * Holds the fields sent to the server and is cleared on every save tap, so only the current
     * form values go out.
     */
    private HashMap<String, String> modifyUserMap = new HashMap<String, String>();
    private SCUserModel mScUserModel;
    private Context mContext;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_edit_disease_history);
        mContext = this;
        
        if (getIntent() != null && getIntent().getExtras() != null) {
            // initWidget and saveUserInfo read this model without null checks, so the launching
            // screen must supply this extra.
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_edit_disease_history);
        mDiseaseHistoryLv = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_history);
        mOtherEt = (EditText) findViewById(R.id.et_activity_edit_disease_history_other);

    }

    @Override
    protected void initWidget() throws Exception {
        // 初始化疾病史数据
        String[] diseaseHistoryStrs = getResources().getStringArray(R.array.disease_history_titles);
        // Arrays.asList returns a fixed-size list backed by the array, so the titles can be read
        // but not added or removed.
        mDiseaseHistoryList = Arrays.asList(diseaseHistoryStrs);

        mDiseaseHistoryAdapter = new EditInfoMultiSelectAdapter(mContext, mDiseaseHistoryList);
        mDiseaseHistoryLv.setAdapter(mDiseaseHistoryAdapter);

        // 显示已经选择的疾病史数据
        if (!Utils.isEmpty(mScUserModel.getChronicDisease())) {
            // Given a stored value "X;Z;", split yields ["X","Z"] because trailing empty strings
            // are dropped. Each name is compared with every title. Names absent from the resource
            // array mark nothing.
            String[] diseaseStrs = mScUserModel.getChronicDisease().split(";");
            for (String diseaseStr : diseaseStrs) {
                for (int i = 0; i < mDiseaseHistoryList.size(); i++) {
                    if (diseaseStr.equals(mDiseaseHistoryList.get(i))) {
                        // If the same name appears twice in the stored string, this is called
                        // again for the same index.
                        mDiseaseHistoryAdapter.setSelectPositions(i);
                    }
                }
            }
        }

        if (!Utils.isEmpty(mScUserModel.getChronicDiseaseOther())) {
            mOtherEt.setText(mScUserModel.getChronicDiseaseOther());
        }

        // This uses the same 200 bound that the save handler checks before submitting.
        EditTextUtil.limitTextNum(mContext, mOtherEt, 200);

    }

    @Override
    protected void startInvoke() throws Exception {
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();
                // The length is measured after trimming, but the untrimmed text is what gets
                // stored below.
                if (mOtherEt.getText().toString().trim().length() > 200) {
                    Toast.makeText(getApplicationContext(),
                            R.string.error_maxlength_basicsymptoms,
                            Toast.LENGTH_SHORT).show();
                } else {
                    modifyUserMap.clear();
                    String chronicDiseaseStr = "";
                    // Builds the semicolon-terminated format that initWidget splits. For titles X,
                    // Y, Z with positions 0 and 2 selected, this gives "X;Z;". The order follows
                    // however the adapter iterates its selections. With nothing selected, an empty
                    // string is sent.
                    for (Integer position : mDiseaseHistoryAdapter.getSelectPositions()) {
                        chronicDiseaseStr = chronicDiseaseStr + mDiseaseHistoryList.get(position) + ";";
                    }
                    modifyUserMap.put("chronicDisease", chronicDiseaseStr);
                    modifyUserMap.put("chronicDiseaseOther", mOtherEt.getText().toString());
                    saveUserInfo();
                }

            }
        });
    }

    private void saveUserInfo() {
        showProgressDialog();

        // Called from the click handler, the map always holds at least the two disease keys, so
        // the else branch only closes the dialog.
        if (modifyUserMap != null && modifyUserMap.size() != 0) {
            // The service identifiers are copied from the current model into every update request
            // alongside the edited fields.
            modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
            modifyUserMap.put("servicePersonId", mScUserModel.getServicePersonId());
            // SERVERONLY asks the SDK to skip any cached data for this request.
            ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(mScUserModel.getUserId(), modifyUserMap,
                    new SCResultInterface() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        	if (t != null) {
                                dismissProgressDialog();

                                // The result is cast to a list, and its first element is taken as
                                // the updated user. This assumes the list holds at least one
                                // model.
                                List<SCUserModel> userModels = (List<SCUserModel>) t;
                                mScUserModel = userModels.get(0);

                                // 广播刷新当前的mScUserModel
                                refreshUserInfo();

                                finish();
                            }

                        }

                        @Override
                        public void onFinish(SCSuccess scInformation, SCError scError) {

                        }

                        @Override
                        public void onFailure(SCSuccess scInformation, SCError scError,
                                Throwable throwable) {
                        	dismissProgressDialog();
                            // ErrorOperation maps the SDK error to a displayable message.
                            Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT)
                                    .show();

                        }

                        @Override
                        public void onCancle(SCSuccess scInformation, SCError scError) {

                        }

                    }, SCEnum.STYLE_GETDATA.SERVERONLY);
        } else {
        	dismissProgressDialog();
        }
    }

    /**
     * Description: 发送刷新用户信息的广播.
     */
    private void refreshUserInfo() {
        Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(mContext.getPackageName());
        Bundle bundle = new Bundle();
        // This uses the same "userinfo" key under which this activity receives the model.
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

}
