/*
 * Lets staff narrow a patient search by keyword and screening tabs, then opens one of four result
 * screens. The tab list is fetched from the server once the widgets are set up, and it is handed
 * to ScreenTabAdapter. On confirm, the selections gathered from each ScreenTabItemAdapter are
 * sorted by group flag into four id lists. Which of the pressure and glucose lists are non-empty
 * picks the destination activity. The studio company code arrives as an intent extra, is sent with
 * the tab request and is passed on unchanged to the result screen.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCScreenTabChildModel;
import com.valredor.sdk.model.SCScreenTabModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.Logc;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.ScreenTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.ScreenTabItemAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.SearchEditView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPatientActivity extends BaseActivity {

    private Context mContext;

    private Button mConfirmBtn;

    private SearchEditView mSearchEditView;

    private RecyclerView mTabRecyclerView;

    private SCStaffModel mSCStaffModel;
    /**
     * Starts empty so the adapter built in initWidget has a list to hold; getTabList later points
     * this field at the server result.
     */
    private List<SCScreenTabModel> mTabModelList = new ArrayList<>();
    private ScreenTabAdapter mScreenTabAdapter;
    /**
     * Overwritten in setContentView from the intent extra; Intent.getStringExtra returns null when
     * the extra is absent, so this empty default does not survive that case.
     */
    private String mComCode = "";

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_search_patient);
        mContext = this;
        // Read before initWidget runs, because getTabList sends this staff member's person id.
        mSCStaffModel = Utils.getStaffInfo(mContext);
        mComCode = getIntent().getStringExtra("EXTRA_STUDIO_COM_CODE");

        mSearchEditView = (SearchEditView) findViewById(R.id.sev_activity_search_patient);
        mTabRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_search_patient_tab);
        mConfirmBtn = (Button) findViewById(R.id.btn_activity_search_patient_confirm);
    }

    @Override
    protected void initWidget() throws Exception {
        mTabRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mScreenTabAdapter = new ScreenTabAdapter(mContext, mTabModelList);
        mTabRecyclerView.setAdapter(mScreenTabAdapter);
        // The adapter must exist before this request is made, because the success callback pushes
        // the fetched tabs into it.
        getTabList();
    }

    @Override
    protected void startInvoke() throws Exception {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<List<String>> mTabIds = new ArrayList<>();
                List<String> tab1Ids = new ArrayList<>();
                List<String> tab2Ids = new ArrayList<>();
                List<String> pressurTabIds = new ArrayList<>();
                List<String> glucoseTabIds = new ArrayList<>();

                // Each selected child is routed by its group flag: "0" and "1" fill the two
                // general tab lists, "2" or "21" the pressure list, and "3" or "31" the glucose
                // list. Any other flag is dropped from every list.
                for (ScreenTabItemAdapter selectTabItemAdapter : mScreenTabAdapter.getEditTabAdapterList()) {
                    List<SCScreenTabChildModel> tabChildList = selectTabItemAdapter.getSelectTab();

                    for (SCScreenTabChildModel tabModel : tabChildList) {
                        Logc.d("SCScreenTabChildModel", tabModel.toString());
                        if (tabModel.getTabGroupFlag().equals("0")) {
                            tab1Ids.add(tabModel.getTabId());
                        } else if (tabModel.getTabGroupFlag().equals("1")) {
                            tab2Ids.add(tabModel.getTabId());
                        } else if (tabModel.getTabGroupFlag().equals("2") || tabModel.getTabGroupFlag().equals("21")) {
                            pressurTabIds.add(tabModel.getTabId());
                        } else if (tabModel.getTabGroupFlag().equals("3") || tabModel.getTabGroupFlag().equals("31")) {
                            glucoseTabIds.add(tabModel.getTabId());
                        }
                    }
                }

                // The nested list always has exactly two entries in this order, even when one or
                // both of them are empty.
                mTabIds.add(tab1Ids);
                mTabIds.add(tab2Ids);

                Intent intent;
                // The destination depends only on which measurement lists are non-empty. For
                // example, one pressure tab and no glucose tab opens SearchPPatientListActivity,
                // both non-empty opens SearchPGPatientListActivity, and neither opens
                // SearchPListActivity.
                if (pressurTabIds.size() > 0 && glucoseTabIds.size() == 0){
                    intent = new Intent(mContext, SearchPPatientListActivity.class);
                } else if (glucoseTabIds.size() > 0 && pressurTabIds.size() == 0){
                    intent = new Intent(mContext, SearchGPatientListActivity.class);
                } else if (glucoseTabIds.size() > 0 && pressurTabIds.size() > 0){
                    intent = new Intent(mContext, SearchPGPatientListActivity.class);
                } else {
                    intent = new Intent(mContext, SearchPListActivity.class);
                }


                // ArrayList is Serializable, so these casts let the lists travel as intent extras;
                // the keyword goes along even when it is empty.
                intent.putExtra("EXTRA_GET_PATIENT_LIST_KEYWORD", mSearchEditView.getText())
                        .putExtra("EXTRA_GET_PATIENT_LIST_TABS", (Serializable) mTabIds)
                        .putExtra("EXTRA_STUDIO_COM_CODE", mComCode)
                        .putExtra("EXTRA_GET_PATIENT_LIST_PRESSURE_TABS", (Serializable) pressurTabIds)
                        .putExtra("EXTRA_GET_PATIENT_LIST_GLUCOSE_TABS", (Serializable) glucoseTabIds);
                startActivity(intent);
            }
        });
    }

    // 获取所有标签
    private void getTabList() {
        // Fetched from the server only, keyed by the staff member's person id, the company code
        // and the app's version name.
        ValredorAPIImpl.getInstance(mContext).getScreenTabs(mSCStaffModel.getPersonID(), mComCode, Utils.getLocalVersionName(this), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (t != null) {
                    // The field is replaced by the returned list, but the adapter is refreshed
                    // only when that list is non-empty, so an empty result leaves the current tabs
                    // on screen.
                    mTabModelList = (List<SCScreenTabModel>) t;
                    if (mTabModelList.size() > 0) {
                        mScreenTabAdapter.updateList(mTabModelList);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // A toast appears only when a non-empty message can be derived from the error.
                String errorMessage = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMessage))
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
