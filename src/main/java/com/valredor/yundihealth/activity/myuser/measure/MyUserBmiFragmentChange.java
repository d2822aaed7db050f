/*
 * Lets the user enter height and weight, stores them on the server as a new BMI record for the
 * patient, and shows the BMI that comes back. onCreate finds the views, initWidget fills a grid
 * from the BMI function list in MyUserBmiManager, and startInvoke wires the save button and grid
 * taps. saveBmi checks the inputs, builds a record stamped with the current time, and sends it
 * while a progress dialog shows. On success it displays the first returned BMI and sends a
 * broadcast; on failure it shows the error message.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.adapter.HealthMeasureAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.GridViewForScrollView;

import java.util.List;

/**
 * 测量页的体重 BMI：输入身高、体重后保存，显示服务器算出的 BMI
 */
public class MyUserBmiFragmentChange extends BaseFragment {

    private SCUserModel mScUserModel;
    private EditText mHeight;
    private EditText mWeight;
    private TextView mBmiValue;
    private GridViewForScrollView mGridView;

    /**
     * The patient is kept in a field, not in the fragment arguments, so it exists only on the
     * instance built here. saveBmi does nothing when it is null.
     */
    public static MyUserBmiFragmentChange newInstance(SCUserModel userModel) {
        MyUserBmiFragmentChange fragment = new MyUserBmiFragmentChange();
        fragment.mScUserModel = userModel;
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_my_user_bmi, container, false);
        mHeight = (EditText) parent.findViewById(R.id.et_fragment_my_user_bmi_height);
        mWeight = (EditText) parent.findViewById(R.id.et_fragment_my_user_bmi_weight);
        mBmiValue = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bmi_value);
        mGridView = (GridViewForScrollView) parent.findViewById(R.id.gvfsv_fragment_my_user_bmi);
        return parent;
    }

    @Override
    protected void initWidget(View view) {
        // The grid reads the static list held by MyUserBmiManager.
        mGridView.setAdapter(new HealthMeasureAdapter(getActivity(), MyUserBmiManager.functionModels));
    }

    @Override
    protected void startInvoke(View view) {
        ((Button) view.findViewById(R.id.btn_fragment_my_user_bmi_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBmi();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first grid cell does anything: it moves focus to the height field.
                // Other cells are ignored.
                if (position == 0) {
                    mHeight.requestFocus();
                }
            }
        });
    }

    private void saveBmi() {
        String height = mHeight.getText().toString().trim();
        String weight = mWeight.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty. No number or
        // range check is done here; the values go to the server as text.
        if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
            Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // With no patient or no patient id, nothing is sent and no message is shown.
        if (mScUserModel == null || mScUserModel.getUserId() == null) {
            return;
        }
        SCBMIModel model = new SCBMIModel();
        model.setUserId(mScUserModel.getUserId());
        model.setHeight(height);
        model.setWeight(weight);
        // The measure time is the moment of saving, not a time the user picks.
        model.setMeasureTime(Utils.getCurrentTime());
        // The data source is a fixed value passed as is.
        model.setDataSource("1");
        // The dialog is closed at the start of both the success and the failure callback.
        showProgressDialog();
        SCSDKOpenAPI.getInstance(getActivity()).addBMIData(model, new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
                // The fragment may have been detached while waiting; in that case the result is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // The result is cast to a BMI list and only the first element's BMI is shown. A
                // null or empty list leaves the old value, while the success message still
                // appears.
                List<SCBMIModel> saved = (List<SCBMIModel>) t;
                if (saved != null && !saved.isEmpty()) {
                    mBmiValue.setText(saved.get(0).getBmi());
                }
                Toast.makeText(getActivity(), R.string.add_success, Toast.LENGTH_SHORT).show();
                // Any receiver registered for this action is told that a new BMI record was saved.
                getActivity().sendBroadcast(new Intent("com.valredor.broadcast.refreshbmichart"));
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), ErrorOperation.getErrorMessage(scError, getActivity()), Toast.LENGTH_SHORT).show();
                }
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
