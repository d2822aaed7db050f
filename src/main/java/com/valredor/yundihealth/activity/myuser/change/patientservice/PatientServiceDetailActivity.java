/*
 * Shows the products inside one patient service pack, which the caller passes as a serialized
 * extra. setContentView reads the extra and finds the views. initWidget attaches an adapter over
 * an empty list with load-more disabled, and only when the extra is present it sets the title and
 * starts the detail request. The request callback swaps the adapter data for the returned product
 * list and shows the empty view when that list is empty.
 */
package com.valredor.yundihealth.activity.myuser.change.patientservice;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPatientServicePackDetailModel;
import com.valredor.sdk.model.SCPatientServicePackModel;
import com.valredor.sdk.model.SCPatientServiceProductModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.patientservice.adapter.PatientServiceDetailAdapter;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class PatientServiceDetailActivity extends BaseActivity {

    private Context mContext;
    private List<SCPatientServiceProductModel> mPatientServiceProductList = new ArrayList<>();
    private HeaderView mHeaderView;
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    private SCPatientServicePackModel mPatientServicePackModel;
    private RecyclerView mRecyclerView;
    private PatientServiceDetailAdapter mPatientServiceDetailAdapter;

    @Override
    protected void setContentView() throws Exception {
        //设置布局文件
        setContentView(R.layout.activity_patient_service_detail);

        mContext = this;

        // The key must match the one the caller uses; a missing extra leaves this null, and
        // initWidget then skips both the title and the request.
        mPatientServicePackModel = (SCPatientServicePackModel)getIntent().getSerializableExtra("EXTRA_PATIENT_SERVICE_PACK_MODEL");

        //find view
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_patient_service_detail);
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_patient_service_detail_empty);
        mNormalLl = (LinearLayout) findViewById(R.id.ll_activity_patient_service_detail_normal);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_patient_service_detail);
    }

    @Override
    protected void initWidget() {
        // Starts with an empty list; the real data arrives later through setNewData.
        mPatientServiceDetailAdapter = new PatientServiceDetailAdapter(mContext,mPatientServiceProductList);
        mRecyclerView.setAdapter(mPatientServiceDetailAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The products arrive in one request, so the adapter's load-more is turned off.
        mPatientServiceDetailAdapter.setEnableLoadMore(false);

        if (mPatientServicePackModel != null){
            mHeaderView.setMidText(mPatientServicePackModel.getServicePackName());
            // Only called when the pack model is non-null, since the request reads its order and
            // pack ids.
            getPatientServicePack();
        }

    }

    @Override
    protected void startInvoke() {

    }

    private void getPatientServicePack() {

        SCResultInterface resultInterface = new SCResultInterface(){
            @Override
            public <T>void onSuccess(T object, SCSuccess scSuccess, SCError scError){
                if((object != null)){
                    // Treats the reply as a detail model; the field list is replaced rather than
                    // appended, so each reply fully defines what is shown.
                    SCPatientServicePackDetailModel scPatientServicePackDetailModel = (SCPatientServicePackDetailModel) object;
                    mPatientServiceProductList = scPatientServicePackDetailModel.getServiceProductInfo();
                    mPatientServiceDetailAdapter.setNewData(mPatientServiceProductList);
                    // The empty view follows the new list size: zero products shows it, one or
                    // more hides it.
                    if (mPatientServiceProductList.size()>0){
                        mEmptyRl.setVisibility(View.GONE);
                    }else{
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable){
                // Turns the SDK error into text and shows a short toast only when that text is
                // non-empty; nothing else changes, so the screen keeps its previous state.
                String ret = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(ret)) {
                    Toast.makeText(mContext, ret, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError){
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError){
            }

        };
        // Identifies the pack by both its order id and its service pack id, fetched with the
        // SERVERONLY style.
        ValredorAPIImpl.getInstance(mContext).getPatientServicePackDetail(mPatientServicePackModel.getOrderId() ,mPatientServicePackModel.getServicePackId(), resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);


    }
}
