/*
 * Lists the supported measuring device types and marks each type with the device the user has
 * bound to it, matched by type. With a network connection, initWidget asks the server for the
 * types and caches them. It then uploads any bindings kept in the local database and reloads the
 * bound devices from the server. Without a network, it shows the cached types and bound devices
 * instead. Tapping a row starts SelectDeviceActivity with request code 4101. An OK result either
 * repeats the upload-and-reload chain or, offline, marks the chosen type in memory only. The two
 * lists and uploadCount are shared across these asynchronous callbacks.
 */
package com.valredor.yundihealth.activity.usercenter.binddevice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCBindDeviceModel;
import com.valredor.sdk.model.SCBindDeviceModelDao;
import com.valredor.sdk.model.SCBoundDeviceModel;
import com.valredor.sdk.model.SCDeviceDetailModel;
import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MeasureDeviceTypeAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDeviceChangeActivity extends TitleActivity {

	private SCStaffModel mSCStaffModel;
    private ListView mDeviceListView;
    private MeasureDeviceTypeAdapter mDeviceTypeAdapter;
    /**
     * Backs the adapter and is replaced wholesale by server or cache results. Tapped row positions
     * index into it.
     */
    private List<SCDeviceModel> mMeasureDeviceListModels = new ArrayList<SCDeviceModel>();
    private List<SCBoundDeviceModel> mBoundDeviceModels = new ArrayList<SCBoundDeviceModel>();

    /**
     * Counts finished upload callbacks, successful or failed, in the current checkLocalBindDevice
     * batch. It goes back to zero once it reaches the batch size.
     */
    private int uploadCount = 0;


    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.my_device_title);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_my_device_change);
        mDeviceListView = (ListView) findViewById(R.id.lv_activity_my_device);
    }

    @Override
    protected void initWidget() {
		mSCStaffModel = Utils.getStaffInfo(getApplicationContext());
        mDeviceTypeAdapter = new MeasureDeviceTypeAdapter(this, mMeasureDeviceListModels);
        mDeviceListView.setAdapter(mDeviceTypeAdapter);

        // Network state decides where both lists come from. On the online path they fill
        // asynchronously, so the list stays empty until the server answers.
        if(Utils.isNetWorkConnected(this)) {
            getSupportDeviceList();
        } else {
            mMeasureDeviceListModels = Utils.getSupportBleDevices(this);
            mBoundDeviceModels = Utils.getBoundBleDevices(this);

            if(mBoundDeviceModels.size() > 0) {
                // Each type keeps the last bound device of its type. With types [A, B] and bound
                // devices [a1 of A, a2 of A], A ends up holding a2 and B holds none.
                for(SCDeviceModel deviceModel : mMeasureDeviceListModels) {
                    for(SCBoundDeviceModel boundDeviceModel : mBoundDeviceModels) {
                        if (deviceModel.getType().equals(boundDeviceModel.getDeviceType())) {
                            deviceModel.setBoundDeviceModel(boundDeviceModel);
                        }
                    }
                }
            }
            // The list was replaced above, so the adapter has to be handed the new list rather
            // than the one it was built with.
            mDeviceTypeAdapter.refreshListView(mMeasureDeviceListModels);
        }
	}

	@Override
	protected void startInvoke() {
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole type model is passed, including its list of device models, so
                // SelectDeviceActivity can show them without another request.
                startActivityForResult(new Intent(MyDeviceChangeActivity.this, SelectDeviceActivity.class)
                                .putExtra("EXTRA_SELECT_DEVICE_TYPE", (Serializable)mMeasureDeviceListModels.get(position)),
                        4101);
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 4101 :
				if(resultCode == RESULT_OK) {
                    // Online, the chosen device is not read from the result. The bound state is
                    // instead rebuilt from the server after pending local bindings are uploaded.
                    if(Utils.isNetWorkConnected(this)) {
                        checkLocalBindDevice();
                    } else {
                        SCDeviceDetailModel deviceDetailModel = (SCDeviceDetailModel)data.getSerializableExtra("EXTRA_SELECT_DEVICE");
                        if(deviceDetailModel != null) {
                            // Offline, a bound entry is built from only the selected device's type
                            // and name, then attached to each matching type. It is neither
                            // uploaded nor cached here.
                            SCBoundDeviceModel boundDeviceModel = new SCBoundDeviceModel();
                            boundDeviceModel.setDeviceType(deviceDetailModel.getDeviceType());
                            boundDeviceModel.setDeviceName(deviceDetailModel.getDeviceName());
                            for(SCDeviceModel deviceModel : mMeasureDeviceListModels) {
                                if (deviceModel.getType().equals(boundDeviceModel.getDeviceType())) {
                                    deviceModel.setBoundDeviceModel(boundDeviceModel);
                                }
                            }
                            mDeviceTypeAdapter.refreshListView(mMeasureDeviceListModels);
                        }
                    }
				}
				break;
		}
	}


    private void getSupportDeviceList() {
        ValredorAPIImpl.getInstance(this).getSupportDeviceList(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess information, SCError error) {
                if(object != null) {
                    // The result is cast unchecked and written to the cache before the refresh, so
                    // later offline starts show this list. The upload chain runs next, and its
                    // callbacks reload the bound devices. On failure, the list stays as it was.
                    mMeasureDeviceListModels = (List<SCDeviceModel>)object;
                    Utils.saveSupportBleDevices(MyDeviceChangeActivity.this, mMeasureDeviceListModels);
                    mDeviceTypeAdapter.refreshListView(mMeasureDeviceListModels);
					checkLocalBindDevice();
                }
            }

            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess information, SCError error) {
            }

            @Override
            public void onFinish(SCSuccess information, SCError error) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

	private void checkLocalBindDevice() {
		// Rows here are bindings held on the device. A row is deleted only after its upload
		// succeeds.
		final SCBindDeviceModelDao bindDeviceModelDao = SCDBHelper.getmInstance(this).getmDaoSession().getSCBindDeviceModelDao();
		final List<SCBindDeviceModel> bindDeviceModels = bindDeviceModelDao.loadAll();
		if(bindDeviceModels.size() > 0) {
			// All uploads start at once, and the callbacks, not this loop, decide when to reload.
			// Take three rows where two succeed and one fails: whichever callback arrives third
			// brings uploadCount to 3, and getBoundDeviceList runs once. The failed row stays in
			// the table for the next run.
			for (final SCBindDeviceModel bindDeviceModel : bindDeviceModels) {
				ValredorAPIImpl.getInstance(this).addBoundDeviceData(bindDeviceModel, new SCResultInterface() {
					@Override
					public <T> void onSuccess(T object, SCSuccess information, SCError error) {
						uploadCount ++;
						bindDeviceModelDao.delete(bindDeviceModel);
						if(uploadCount == bindDeviceModels.size()) {
							getBoundDeviceList();
							uploadCount = 0;
						}
					}

					@Override
					public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
						uploadCount ++;
						if(uploadCount == bindDeviceModels.size()) {
							getBoundDeviceList();
							uploadCount = 0;
						}
					}

					@Override
					public void onCancle(SCSuccess information, SCError error) {
					}

					@Override
					public void onFinish(SCSuccess information, SCError error) {
					}
				}, SCEnum.STYLE_GETDATA.SERVERONLY);
			}
		} else {
			// With nothing pending, the reload happens immediately.
			getBoundDeviceList();
		}

    }

    private void getBoundDeviceList() {
        // Uses the person id from the staff info loaded in initWidget.
        ValredorAPIImpl.getInstance(this).getBoundDeviceList(mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess information, SCError error) {
                if(object != null) {
                    mBoundDeviceModels = (List<SCBoundDeviceModel>)object;

                    // An empty server list marks no type and leaves the saved bound devices as
                    // they were. The adapter is still refreshed.
                    if(mBoundDeviceModels.size() > 0) {
                        for(SCDeviceModel deviceModel : mMeasureDeviceListModels) {
                            for(SCBoundDeviceModel boundDeviceModel : mBoundDeviceModels) {
                                if (deviceModel.getType().equals(boundDeviceModel.getDeviceType())) {
                                    deviceModel.setBoundDeviceModel(boundDeviceModel);
                                }
                            }
                        }

                        // Caches the whole list for offline starts. It then stores each device's
                        // model code, type, scanned name and MAC address one at a time.
                        Utils.saveBoundBleDevices(MyDeviceChangeActivity.this, mBoundDeviceModels);

                        for(SCBoundDeviceModel boundDeviceModel : mBoundDeviceModels) {
                            Utils.saveBindDeviceInfoToShare(MyDeviceChangeActivity.this, boundDeviceModel.getDeviceModelCode(), boundDeviceModel.getDeviceType(), boundDeviceModel.getDeviceScanedName(), boundDeviceModel.getDeviceMac());
                        }
                    }

                    mDeviceTypeAdapter.refreshListView(mMeasureDeviceListModels);
                }
            }

            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess information, SCError error) {
            }

            @Override
            public void onFinish(SCSuccess information, SCError error) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}
