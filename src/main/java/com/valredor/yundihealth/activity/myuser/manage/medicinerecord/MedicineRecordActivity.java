/*
 * Shows a patient's medication records, one text line per dose event: the dose time followed by
 * the drug names. startInvoke sends a single server query built from the "userinfo" patient's id.
 * The callback rebuilds mRecordList, which the ArrayAdapter created in initWidget shows directly.
 */
package com.valredor.yundihealth.activity.myuser.manage.medicinerecord;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserDoseDetailModel;
import com.valredor.sdk.model.SCUserDoseModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者的用药记录：每次用药的时间和药品
 */
public class MedicineRecordActivity extends TitleActivity {
    private SCUserModel mScUserModel;
    private ListView mListView;
    private TextView mEmptyTextView;
    /**
     * Backing list for mAdapter; it is changed in place and then announced with
     * notifyDataSetChanged, so it must remain the same list instance.
     */
    private List<String> mRecordList = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.medicine_record);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_medicine_record);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().get("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mListView = (ListView) findViewById(R.id.lv_activity_medicine_record);
        mEmptyTextView = (TextView) findViewById(R.id.tv_activity_medicine_record_empty);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRecordList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void startInvoke() throws Exception {
        // With no patient, no query is sent; the list stays empty and the empty text keeps its
        // layout visibility.
        if (mScUserModel == null) {
            return;
        }
        // The query model carries only the patient's user id.
        SCUserDoseModel query = new SCUserDoseModel();
        query.setUserId(mScUserModel.getUserId());
        SCSDKOpenAPI.getInstance(this).getUserDoseData(query, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // Cleared even when the result is not a List, so such a success shows the empty
                // state.
                mRecordList.clear();
                if (t instanceof List) {
                    for (Object o : (List<?>) t) {
                        SCUserDoseModel dose = (SCUserDoseModel) o;
                        StringBuilder drugs = new StringBuilder();
                        if (dose.getDrugList() != null) {
                            for (SCUserDoseDetailModel detail : dose.getDrugList()) {
                                if (detail.getDrugModel() != null) {
                                    // The separator goes only between names, and details without a
                                    // drug model are skipped; drugs A and B give "A、B".
                                    drugs.append(drugs.length() > 0 ? "、" : "").append(detail.getDrugModel().getProductName());
                                }
                            }
                        }
                        // Two spaces separate the time from the names; a dose with no drug names
                        // gives the time followed by just the spaces.
                        mRecordList.add(dose.getDoseTime() + "  " + drugs);
                    }
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTextView.setVisibility(mRecordList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // Shows the empty text but leaves any rows from an earlier load in the list.
                mEmptyTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY, 1, 50);
    }
}
