/*
 * Lists the device models of one device type and passes the chosen model through the binding
 * steps. The type arrives in the "EXTRA_SELECT_DEVICE_TYPE" extra, and its model list fills the
 * adapter. Tapping a row remembers that model and starts BindDeviceStepActivity with request code
 * 4102. When that activity returns OK, the remembered model goes back as "EXTRA_SELECT_DEVICE"
 * with RESULT_OK and this screen closes. MyDeviceChangeActivity reads that result for its request
 * 4101.
 */
package com.valredor.yundihealth.activity.usercenter.binddevice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valredor.sdk.model.SCDeviceDetailModel;
import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MeasureDeviceAdapter;

public class SelectDeviceActivity extends TitleActivity {

    private SCDeviceModel mDeviceTypeModel;
    /**
     * Holds the last tapped model between the click and onActivityResult, because the result
     * intent from the binding steps is not read.
     */
    private SCDeviceDetailModel mDeviceDetailModel;
    private ListView mDeviceListView;
    private MeasureDeviceAdapter mDeviceAdapter;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.activity_select_device_title);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_select_device);
        mDeviceListView = (ListView) findViewById(R.id.lv_activity_select_device);
        // Read from the launching intent here. Both initWidget and the click handler use it.
        mDeviceTypeModel = (SCDeviceModel) getIntent().getSerializableExtra("EXTRA_SELECT_DEVICE_TYPE");
    }

    @Override
    protected void initWidget() {
        mDeviceAdapter = new MeasureDeviceAdapter(this, mDeviceTypeModel.getDeviceModelList());
        mDeviceListView.setAdapter(mDeviceAdapter);
    }

    @Override
    protected void startInvoke() {
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from.
                mDeviceDetailModel = mDeviceTypeModel.getDeviceModelList().get(position);
                startActivityForResult(new Intent(SelectDeviceActivity.this, BindDeviceStepActivity.class).
                                putExtra("EXTRA_SELECT_DEVICE", mDeviceDetailModel),
                        4102);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4102:
                // Any other result, such as the user backing out of the binding steps, leaves this
                // screen open on its list.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_SELECT_DEVICE", mDeviceDetailModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
