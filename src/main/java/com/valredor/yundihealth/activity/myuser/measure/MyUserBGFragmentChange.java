/*
 * Runs the blood-glucose measuring page for one user. It restores the user and meal times, picks a
 * measuring status from the clock, and drives a Bluetooth LE meter through BleCenterManager,
 * auto-connecting to the device whose name is saved in shared preferences. On connection the
 * listener either writes a time frame directly or sends a broadcast that mGattUpdateReceiver turns
 * into the doIsens exchange, and readings reach processBGData. Readings are inserted into the
 * local database with upload status 0 and sent to the server when a network is present. A
 * successful upload deletes that row, and rows still stored are retried five seconds after
 * start-up and after each reconnect to a network.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleConfig;
import com.happysoftware.easyble.BleDataType;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceListener;
import com.happysoftware.easyble.BleDeviceState;
import com.happysoftware.easyble.BleScanResult;
import com.happysoftware.easyble.BleStep;
import com.happysoftware.easyble.exception.EasyBleException;
import com.happysoftware.easyble.exception.EasyBleScanException;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCGlucoseModelDao;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.HealthMeasureAdapter;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.AddBGRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryAcvitity;
import com.valredor.yundihealth.activity.usercenter.binddevice.MyDeviceChangeActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.GridViewForScrollView;
import com.valredor.yundihealth.ble.AiKangGlucoseFactory;
import com.valredor.yundihealth.ble.ISensBGMFactory;
import com.valredor.yundihealth.ble.ValredorMagicGlucoseFactory;
import com.valredor.yundihealth.ble.WeiCeBGAdapter;
import com.valredor.yundihealth.ble.WeiCeBGFactory;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

/**
 * The BLE callbacks, the UI handlers and the upload callbacks all read and write the same instance
 * fields below, so the order in which they run decides which status, device and record number a
 * reading gets.
 */
public class MyUserBGFragmentChange extends BaseFragment {
    private static final String TAG = MyUserBGFragmentChange.class.getSimpleName();

    // whether use cached data to upload
    private final int UPLOAD_NO_CACHE = 1;
    /**
     * Passed as upLoadType to CustomSCResultInterface: processCachedGlucose uses UPLOAD_CACHE for
     * retried rows and processBGData uses UPLOAD_NO_CACHE for fresh readings.
     */
    private final int UPLOAD_CACHE = 0;

    /**
     * Set by newInstance and restored from the "userinfo" argument in onCreate; processBGData and
     * saveTestBGDataToServer read its user id, so it must be non-null before any reading arrives.
     */
    private SCUserModel mScUserModel;

    private LinearLayout mStatusLl;
    private TextView mStatusTv;
    private GridViewForScrollView mGridView;
    private TextView mBGValue;
    private CircleProgressView mCircleView;
    private ImageView mBleStatus;
    private ImageView mConnectStatus;
    private boolean mIsBleConnect;
    private boolean mIsDeviceConnect;
    /**
     * mStatusInt is written only by getNewStatus for the "chartTimeStatus" type; mBleStatusInt is
     * the status index stamped on new records, set from the clock at start and from the status
     * dialog.
     */
    private int mStatusInt;
    private int mBleStatusInt;
    /**
     * Labels from R.array.mitems; an index chosen in the dialog or computed by getNewStatus is
     * used directly as the status code, so the array order must match codes 0 to 8.
     */
    private String[] mItems;
    private HealthMeasureAdapter mHealthMeasureAdapter;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Holds the first record the server returned on the latest successful upload.
     */
    private SCGlucoseModel mSCGlucoseModel;
    /**
     * Datasource value written into fresh readings, list records and retried rows alike.
     */
    private String dataSourceType = "2";
    /**
     * Cleared by an interaction error on a device that matches the isensData name check and set
     * again when such a device connects.
     */
    private boolean mIsenceTransportSuccess = true;

    /**
     * Meal and bed times converted by Utils.strToConvertTimeHM; getNewStatus compares them with
     * minutes since midnight, so the conversion has to yield minutes.
     */
    private int mBreakfastTime;
    private int mLunchTime;
    private int mSupperTime;
    private int mSleepTime;

    /**
     * Defaults kept when the user model has no value for a meal or bed time; onCreate replaces
     * them, and getNewStatus parses them on each call.
     */
    private String mBreakfast = "08:00";
    private String mLunch = "12:00";
    private String mSupper = "18:00";
    private String mSleep = "21:00";

    // 上午
    private int mMorningStart;
    private int mMorningEnd;
    // 空腹
    private int mEmptynessStart;
    private int mEmptynessEnd;
    // 早餐后
    private int mAfterBreakfastStart;
    private int mAfterBreakfastEnd;
    // 午餐前
    private int mBeforeLunchStart;
    private int mBeforeLunchEnd;
    // 午餐后
    private int mAfterLunchStart;
    private int mAfterLunchEnd;
    // 晚餐前
    private int mBeforeSupperStart;
    private int mBeforeSupperEnd;
    // 晚餐后
    private int mAfterSupperStart;
    private int mAfterSupperEnd;
    // 睡前
    private int mSleepStart;
    private int mSleepEnd;

    private boolean mIsPrepared;

    /**
     * Built with no explicit looper, so it uses the looper of the thread creating the fragment.
     * Removing MESSAGE_NETWORK_RESUME on arrival drops any duplicate still queued, so one retry
     * pass runs per burst.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NETWORK_RESUME:
                    mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
                    processCachedGlucose();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /******************************************BLE****************************************************/
    private final static  int REQUEST_ENABLE_BT = 1001;

    /**
     * Shared manager from BleCenterManager.getInstance(); safeShutdownBluetooth sets it to null,
     * after which only code that checks for null, such as bleAdapterEnable, may touch it.
     */
    private BleCenterManager bleCenterManager;
    private BleDeviceListener mBleDeviceListener;
    /**
     * Set when the user cancels the enable-Bluetooth request; openBLE stops asking until
     * initBLEData, showDeviceListCheck or an accepted request clears it.
     */
    private boolean isBLEReject = false;
    /**
     * While true, checkIfNeedAutoConnect rejects the saved device and disconnect events skip
     * disconnectCurrentDeviceIfPossible; initBLEData and each connected event clear it.
     */
    private boolean isInitiativeDisconnect = false;

    /**
     * Device that last reported the connected state, cleared on every disconnect event; volatile
     * so writes made in listener callbacks are visible to processScanUpdate and disconnectToDevice
     * on other threads.
     */
    private volatile BleDevice mConnectedDevice;

    /**
     * What-code for the delayed retry of cached uploads, sent by initWidget and
     * NetworkChangeReceiver.
     */
    private final static int MESSAGE_NETWORK_RESUME = 103;
    private static final int COMPLETE_RESULT_FROM_METER = 0xC0;

    /**
     * Stores the user both in the field and in the "userinfo" argument, because a fragment the
     * system recreates through its empty constructor has a null field and must recover it in
     * onCreate.
     */
    public static MyUserBGFragmentChange newInstance(SCUserModel scUserModel) {
        MyUserBGFragmentChange pageFragment = new MyUserBGFragmentChange();
        pageFragment.mScUserModel = scUserModel;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", scUserModel);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    /**
     * Fixes the user and meal times that getNewStatus reads and binds the views that the BLE
     * callbacks later update; mIsPrepared tells lazyLoad that the views exist.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 禁止默认的页面统计方式
        MobclickAgent.openActivityDurationTrack(false);
        // The field is null after a system recreation, so the serialized argument is read instead.
        if (mScUserModel == null && getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        }
        if(mScUserModel != null) {
            mBreakfast = Utils.isEmpty(mScUserModel.getBreakfastTime())?"08:00":mScUserModel.getBreakfastTime();
            mLunch = Utils.isEmpty(mScUserModel.getLunchTime())?"12:00":mScUserModel.getLunchTime();
            mSupper = Utils.isEmpty(mScUserModel.getSupperTime())?"18:00":mScUserModel.getSupperTime();
            mSleep = Utils.isEmpty(mScUserModel.getBedTime())?"21:00":mScUserModel.getBedTime();
        }
        mIsPrepared = true;
        View view = inflater.inflate(R.layout.fragment_my_user_bg, container, false);
        mCircleView = (CircleProgressView) view.findViewById(R.id.cv_fragment_my_user_bg);
        mStatusLl = (LinearLayout) view.findViewById(R.id.ll_fragment_my_user_bg_status);
        mStatusTv = (TextView) view.findViewById(R.id.tv_fragment_my_user_bg_status);
        mBGValue = (TextView) view.findViewById(R.id.tv_fragment_my_user_bg_value);
        mGridView = (GridViewForScrollView) view.findViewById(R.id.gvfsv_fragment_my_user_bg);
        mConnectStatus = (ImageView) view.findViewById(R.id.iv_fragment_my_user_bg_ble_connect_status);
        mBleStatus = (ImageView) view.findViewById(R.id.iv_fragment_my_user_bg_ble_status);
        return view;
    }

    /**
     * Returns while the page is hidden or before onCreate has bound the views; past that guard
     * there is no work.
     */
    @Override
    protected void lazyLoad () {
        if (!mIsVisible || !mIsPrepared) {
            return;
        }
    }

    /**
     * Order matters here: mItems must be loaded before getNewStatus indexes it, and initBLE must
     * create bleCenterManager before checkMeasureBle and changeBleStatusIconAndText call into it.
     * Then the network receiver and a five-second delayed MESSAGE_NETWORK_RESUME start the first
     * retry of rows left in the local database.
     */
    @Override
    protected void initWidget(View view) {
        mItems = getResources().getStringArray(R.array.mitems);
        // Chooses the status from the current time and stores it in mBleStatusInt, the status
        // later readings from the meter will carry.
        mStatusTv.setText(getNewStatus("bleTimeStatus"));

        initBLE();

        //检测当前是否绑定血糖仪并开启蓝牙扫描
        checkMeasureBle();
        changeBleStatusIconAndText();

        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkChangeReceiver, networkFilter);

        // Removing before sending keeps at most one retry pending; the 5000 ms delay is the same
        // one NetworkChangeReceiver uses.
        mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
        Message message = Message.obtain();
        message.what = MESSAGE_NETWORK_RESUME;
        mHandler.sendMessageDelayed(message, 5*1000);

        // Grid items come from MyUserBgManager.functionModels, and the click handler in
        // startInvoke maps positions 0, 1 and 2 to the add, history and chart screens, so that
        // list's order must match.
        mHealthMeasureAdapter = new HealthMeasureAdapter(getActivity(), MyUserBgManager.functionModels);
        mGridView.setAdapter(mHealthMeasureAdapter);
    }

    @Override
    protected void startInvoke(View view) {
        // The status picker overrides the clock-based status: the chosen index replaces
        // mBleStatusInt for later readings and for cached rows uploaded without a status.
        mStatusLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.selectstatus));
                // The second setTitle replaces the first, so the dialog shows an empty title.
                builder.setTitle("");
                builder.setItems(mItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mStatusTv.setText(mItems[which]);
                            mBleStatusInt = which;
                            mBGValue.setText("-.-");
                        } catch (Exception e) {
                            errorHappen(e);
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userinfo", mScUserModel);
                        // Request code 2008 matches no branch of onActivityResult in this class,
                        // so its result only reaches super.
                        openActivityForResult(AddBGRecordActivity.class, bundle, 2008);
                        break;
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("userinfo", mScUserModel);
                        bundle1.putBoolean("EXTRA_IS_SHOW_MEASURE", false);
                        openActivity(GlucoseHistoryAcvitity.class, bundle1);
                        break;
                    case 2:
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("userinfo", mScUserModel);
                        openActivity(GlucoseChartActivity.class, bundle2);
                        break;
                }
            }
        });
    }
    /**
     * Page tracking is reported by hand here and in onPause because automatic activity tracking is
     * turned off in onCreate; the start and end calls must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        // Bluetooth is shut down before the receivers are removed, so no listener event reaches a
        // fragment that is going away.
        safeShutdownBluetooth();

        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so the calls are wrapped and the failure is only logged.
        try  {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
            if(mNetworkChangeReceiver != null) {
                getActivity().unregisterReceiver(mNetworkChangeReceiver);
            }
        } catch (Exception e) {
            ValredorLogUtils.e(TAG, "unregisterReceiver error:" + e.getMessage());
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Called for each scan result. Results with no device or an empty name are ignored. While the
     * recorded device still matches the saved name nothing else happens; otherwise a result whose
     * name matches is connected to, unless it is already connecting or connected, and scanning
     * stops right after the connect call.
     */
    private void processScanUpdate(BleScanResult scanResult) {
        if((scanResult.getBleDevice() != null) &&
                (scanResult.getBleDevice().getDeviceName() != null) &&
                (!scanResult.getBleDevice().getDeviceName().isEmpty())){
            BleDevice device = scanResult.getBleDevice();
            if(mConnectedDevice!=null&&checkIfNeedAutoConnect(mConnectedDevice)){
                ValredorLogUtils.e(TAG, "already connected a device, so just return");
                return;
            }
            if(checkIfNeedAutoConnect(device)){
                ValredorLogUtils.e(TAG, device.getDeviceName()+
                                "("+device.getDeviceMacAddress()+")bp device has connect before," +
                                "will auto connected " );
                if(!checkDeviceInConnectingOrConnected(device)) {
                    connectToDevice(device);
                    stopLeDevice();
                }
            }
        }
    }

    /**
     * True for the connecting and connected states, so repeated scan results for the same device
     * do not start a second connection.
     */
    private boolean checkDeviceInConnectingOrConnected(BleDevice device){
        return device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTING
                ||
                device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTED
                ;
    }

    /**
     * Compares the scanned name with the bound device name saved in shared preferences, ignoring
     * case, so "abc" matches "ABC". With nothing saved the default is empty, and since
     * processScanUpdate drops empty names, no auto-connect happens.
     */
    private boolean checkIfNeedAutoConnect(BleDevice device) {
        String deviceName = getActivity().getSharedPreferences("STAFFBLEDEVICEINFO", Context.MODE_PRIVATE).getString("STAFFBLEBGDEVICENAME","");
        if ((!isInitiativeDisconnect) &&
                (deviceName.equalsIgnoreCase(device.getDeviceName()))){
            return true;
        }
        return false;


    }

    /**
     * True only when the saved device code equals the literal "0001"; a missing code reads as the
     * empty default and gives false.
     */
    private boolean isAikingDevice() {
        String deviceCode = getActivity().getSharedPreferences("STAFFBLEDEVICEINFO", Context.MODE_PRIVATE).getString("STAFFBLEBGDEVICECODE", "");
        if (deviceCode.equals("0001")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reasons 1 to 4 each map to their own message and any other reason to the generic one;
     * nothing is shown once the fragment is detached and getActivity() returns null.
     */
    private void handleBleScanException(EasyBleScanException bleScanException) {
        if (getActivity() != null) {
            switch (bleScanException.getReason()) {
                case 1:
                    Toast.makeText(getActivity(), R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), R.string.bluetooth_not_available, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), R.string.bluetooth_location_permission_missing, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getActivity(), R.string.bluetooth_location_permission_disabled, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getActivity(), R.string.bluetooth_cant_start_scan, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Only prints the stack trace; the caller carries on.
     */
    private void errorHappen(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Retries rows still pending in the local database. Each row gets the current datasource and,
     * when its status is empty, the current mBleStatusInt, then is uploaded with a callback whose
     * success deletes it. Without a network it returns at once and waits for the next
     * NetworkChangeReceiver trigger; an empty list sends nothing.
     */
    private void processCachedGlucose() {
        ValredorLogUtils.e(TAG, "upload cached glucose data");
        if(Utils.isNetWorkConnected(getActivity())) {
            List<SCGlucoseModel> glucoseModels = getCachedGlucose();
            for(SCGlucoseModel scGlucoseModel : glucoseModels) {
                ValredorLogUtils.e(TAG, "bg measuretime:" + scGlucoseModel.getMeasureTime() +
                    "bg value:" + scGlucoseModel.getValue());
                scGlucoseModel.setDatasource(dataSourceType);
                if(Utils.isEmpty(scGlucoseModel.getStatus())) {
                    scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
                }
                SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new CustomSCResultInterface(scGlucoseModel, UPLOAD_CACHE, true), SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

   /**
     * 获取缓存的血糖数据
     * @return 未上传的血糖数据
     */
    private List<SCGlucoseModel> getCachedGlucose() {
        SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(getActivity()).getmDaoSession().getSCGlucoseModelDao();
        // processBGData inserts rows with upload status 0 and a successful upload deletes rather
        // than updates them, so this query returns the rows from processBGData that are still
        // waiting.
        List<SCGlucoseModel> list = glucoseModelDao.queryBuilder().where(SCGlucoseModelDao.Properties.UploadStatus.eq(0)).list();
        return list;
    }

    // use to upload bg data
    private class CustomSCResultInterface implements SCResultInterface {
        /**
         * The local row to delete once the server accepts the upload.
         */
        private SCGlucoseModel glucoseModel;
        private int upLoadType;
        private boolean isHistory;

        public CustomSCResultInterface(SCGlucoseModel glucoseModel, int upLoadType, boolean isHistory){
            this.glucoseModel = glucoseModel;
            this.upLoadType = upLoadType;
            this.isHistory = isHistory;
        }

        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            // Only success code 3000 counts; any other code leaves the local row for the next
            // retry pass.
            if(3000 == scInformation.getSuccessCode()) {
                ValredorLogUtils.e(TAG, "upload bg data success");
                // 上传成功，删除缓存的数据
                deleteCachedGlucose(glucoseModel);
                // The result is cast to a list and its first element kept, so the server must
                // return at least one record.
                List<SCGlucoseModel> scGlucoseModels = (List<SCGlucoseModel>)t;
                mSCGlucoseModel = scGlucoseModels.get(0);
                // 更新血糖图表
                ValredorLogUtils.e(TAG, "send broadcast to refresh bg chart");
                // Receivers of this action redraw the glucose chart; nothing is sent when the
                // fragment is detached.
                Intent intent = new Intent("com.valredor.broadcast.refreshbgchart");
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {
            
        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            // A failed upload only logs; the local row keeps status 0 and is picked up by
            // processCachedGlucose.
            ValredorLogUtils.e(TAG, "upload bg data failure,reason:" + scError.getStrErrorReason());
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {

        }
    }

   /********************************* new ble ********************************************************/
    private void initBLEData() {
        // Resets connection state before the listener is attached, so setup starts with no device,
        // no refusal and no manual-disconnect flag.
        mConnectedDevice = null;
        isBLEReject = false;
        isInitiativeDisconnect = false;
    }

    /**
     * Builds the BLE pipeline: the manager is set to stop scanning once connected and to rescan
     * after a disconnect, four meter adapter factories are registered, the listener routes events
     * into this fragment, and mGattUpdateReceiver is registered. Because initBLEData has just
     * cleared isBLEReject, the registration block runs even where isSupportBLE returns false.
     */
    private void initBLE() {
        initBLEData();

        //初始化蓝牙信息
        bleCenterManager = BleCenterManager.getInstance();

        BleConfig.BleConfigBuilder configBuilder = new BleConfig.BleConfigBuilder()
                .setStopScanAfterConnected(true)
                .setStartScanAfterDisconnected(true);

        BleConfig config = configBuilder.createBleConfig();

        bleCenterManager.init(getActivity(), config);

        if (bleCenterManager.isSupportBLE() || !isBLEReject) {
            bleCenterManager.addDeviceAdapterFactory(ValredorMagicGlucoseFactory.create(bleCenterManager));
            bleCenterManager.addDeviceAdapterFactory(AiKangGlucoseFactory.create(bleCenterManager));
            bleCenterManager.addDeviceAdapterFactory(ISensBGMFactory.create(bleCenterManager));
            bleCenterManager.addDeviceAdapterFactory(WeiCeBGFactory.create(bleCenterManager));
            mBleDeviceListener = new BleDeviceListener() {
                @Override
                public void onDataComing(BleDevice device, BleDataType type, Object data) {
                    com.litesuits.android.async.Log.e(TAG, "onDataComing " + type + "rawData: " + data.toString());
                    // A disconnect delivered as data is handled like the disconnected state: the
                    // indicator goes off, the manager drops the link unless the user chose to
                    // disconnect, and the recorded device is cleared.
                    if(type == BleDataType.BLE_DATA_TPYE_DISCONNECT){
                        ValredorLogUtils.e(TAG, "bg device state disconnected");
                        setDeviceConnectStatus(false);
                        if((!isInitiativeDisconnect) && (bleCenterManager != null) ){
                            bleCenterManager.disconnectCurrentDeviceIfPossible();
                        }
                        mConnectedDevice = null;
                    }else {

                        // Readings arrive as BGRecordModel; those from a device matching the
                        // isensData name check go through the record-number exchange first, the
                        // others go straight to processBGData.
                        if (data != null && data instanceof BGRecordModel) {
                            if(device!=null && device.getDeviceName()!=null && device.getDeviceName().contains("CareSens")){
                                isensData(data,device.getDeviceName());
                            }else {
                                processBGData((BGRecordModel) data);
                            }
                        } else {
                            com.litesuits.android.async.Log.e(TAG, "onDataComing data invalid!");
                        }
                    }
                }

                @Override
                public void onInteractComplete(BleDevice device, Object finalResult) {
                    Log.e(TAG, "onInteractComplete " + device.getDeviceName() + "state: " + finalResult);
                }

                @Override
                public void onInteractError(BleDevice device, Throwable throwable, BleStep step) {
                    if(device!=null && device.getDeviceName()!=null && device.getDeviceName().contains("CareSens")){
                        // Marks the isens transfer as failed; the next connection of such a device
                        // resets the flag.
                        mIsenceTransportSuccess = false;
                    }
                    Log.e(TAG, "queue onInteractError " + device.getDeviceName() + " step: " + step + " throwable: " + throwable);
                }

                @Override
                public void onInteractUpdate(BleDevice device, BleStep step) {
                    Log.e(TAG, "onInteractUpdate " + device.getDeviceName() + " step: " + step.action);
                }

                @Override
                public void onDeviceStateChange(BleDevice device, BleDeviceState state) {
                    Log.e(TAG, "queue onDeviceStateChange " + device.getDeviceName() + "mac: " + device.getDeviceMacAddress()
                            + " state: " + state.toString());
                    // On connect: clear the manual-disconnect flag and the displayed value, start
                    // the spinning indicator, remember the device, then start the device-specific
                    // exchange.
                    if (state == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
                        if(device!=null && device.getDeviceName()!=null && device.getDeviceName().contains("CareSens")){
                            mIsenceTransportSuccess = true;
                        }
                        isInitiativeDisconnect = false;
                        mBGValue.setText("-.-");
                        setDeviceConnectStatus(true);
                        mConnectedDevice = device;
                        if ((mConnectedDevice != null) &&
                                (mConnectedDevice.getDeviceName() != null) &&
                                (mConnectedDevice.getDeviceMacAddress() != null)) {
                            ValredorLogUtils.e(TAG, mConnectedDevice.getDeviceName() + "(" + mConnectedDevice.getDeviceMacAddress() +
                                    ")bp device state connected");

                        } else {
                            ValredorLogUtils.e(TAG, "bp device name or mac is null");
                        }
                        // For the isens device the exchange is started by broadcast, so
                        // mGattUpdateReceiver runs doIsens on the UI thread; in the other branch,
                        // when a connected adapter exists, the meter clock is set through
                        // syncWeiCeTime.
                        if (mConnectedDevice.getDeviceName().contains("CareSens")) {
                            Intent intent = new Intent("com.valredor.broadcast.isenswrite");
                            getActivity().sendBroadcast(intent);
                        } else if (mConnectedDevice.getDeviceName().contains("BLE-Glucose") || mConnectedDevice.getDeviceName().contains("")) {
                            if (bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null) {
                                syncWeiCeTime();
                            }
                        }
                    } else if (state == BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED) {
                        ValredorLogUtils.e(TAG, "bg device state disconnected");
                        setDeviceConnectStatus(false);
                        if((!isInitiativeDisconnect) && (bleCenterManager != null) ){
                            bleCenterManager.disconnectCurrentDeviceIfPossible();
                        }
                        mConnectedDevice = null;
                    }
                }

                @Override
                public void onScanStart() {
                    updateScanStatus(true);
                }


                @Override
                public void onScanUpdate(BleScanResult scanResult) {
                    processScanUpdate(scanResult);
                }

                @Override
                public void onScanError(Throwable throwable) {
                }

                @Override
                public void onScanStop() {
                    updateScanStatus(false);
                }
            };

            // Removed again in safeShutdownBluetooth, which keeps late events away from a
            // destroyed fragment.
            bleCenterManager.addBleDeviceListener(mBleDeviceListener);

            // Paired with the unregister in onDestroy.
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        }

    }

   /**
    * Starts a scan only when the adapter is on and otherwise returns silently, so callers open
    * Bluetooth first; results arrive in processScanUpdate through the listener.
    */
   public void scanLeDevice() {
       ValredorLogUtils.e(TAG, "start scan bp device");
       if (bleCenterManager.isBluetoothOpen()) {

           bleCenterManager.startScan();
       }
    }

   /**
    * Called right after a connection attempt in processScanUpdate, so scanning does not continue
    * while connecting.
    */
   public void stopLeDevice() {
        ValredorLogUtils.e(TAG, "stop scan bg device");
        bleCenterManager.stopScan();
    }

   public void updateScanStatus(boolean scaning) {
       updateScanUI(scaning);

    }

    public void updateScanUI(boolean scaning) {
    }

   /**
    * Asks the manager to drop the link only when a device is recorded; isInitiativeDisconnect is
    * left untouched, so the resulting disconnect event also calls
    * disconnectCurrentDeviceIfPossible.
    */
   public void disconnectToDevice(){
       if (mConnectedDevice != null){
           ValredorLogUtils.e(TAG, "queue disconnet  device:" + mConnectedDevice.getDeviceName() +
                   "(" + mConnectedDevice.getDeviceMacAddress() + ")");
           bleCenterManager.disconnectCurrentDeviceIfPossible();
       }
   }

    /**
     * Connects and starts the adapter's interaction; an EasyBleException is only logged, and
     * processScanUpdate still stops scanning afterwards.
     */
    public void connectToDevice(BleDevice device) {
        try {
            bleCenterManager.connectThenStart(device);
        } catch (EasyBleException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

   /**
    * For REQUEST_ENABLE_BT a cancel records the refusal so openBLE stops asking, and an accept
    * scans at once. Request 4101 comes back from the binding screen opened by
    * showUnbindDeviceDialog and reruns checkMeasureBle.
    */
   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValredorLogUtils.e(TAG, "onActivityResult,resultCode:" + String.valueOf(resultCode) + "  requestCode:" + String.valueOf(requestCode));
        if ((REQUEST_ENABLE_BT == requestCode) && (resultCode == Activity.RESULT_CANCELED)) {
            ValredorLogUtils.e(TAG, "refuse open bluetooth");
            isBLEReject = true;
        } else if ((REQUEST_ENABLE_BT == requestCode) && (Activity.RESULT_OK == resultCode)) {
            ValredorLogUtils.e(TAG, "accept open bluetooth");
            isBLEReject = false;
            scanLeDevice();
        }else if (4101 == requestCode) {
            checkMeasureBle();
        }
    }

    /**
     * Clears an earlier refusal so openBLE will ask again, then opens Bluetooth or scans depending
     * on the adapter state.
     */
    private void showDeviceListCheck(){
        isBLEReject = false;
        if(!bleCenterManager.isBluetoothOpen()) {
            openBluetooth();
        } else {
            scanAndShowDeviceListDialog();
        }
    }

    private void scanAndShowDeviceListDialog() {
        scanLeDevice();
    }

    /**
     * Does nothing when BLE is unsupported. On Android 6.0 and later the coarse-location
     * permission, which BLE scanning needs there, is checked first, and openBLE runs once it is
     * held or granted.
     */
    private void openBluetooth(){
        if (bleCenterManager.isSupportBLE()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkBleLoactionPermssion();//android6.0权限申请
            } else {
                openBLE();
            }
        }
    }

    /**
     * Skipped after a refusal; the system's answer to the enable request comes back to
     * onActivityResult with REQUEST_ENABLE_BT.
     */
    private void openBLE() {
        if (!isBLEReject) {
            try {
                ValredorLogUtils.e(TAG, "open bluetooth");
                bleCenterManager.openBluetooth(this, REQUEST_ENABLE_BT);
            } catch (EasyBleException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first; upper-casing lets lower-case
     * digits work. Example: "0f2A" becomes "0F2A", giving 0x0F and 0x2A. An odd trailing digit is
     * dropped, and null or empty input returns null.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Returns the digit's value 0 to 15; a character outside the list gives -1 from indexOf.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Every connectivity broadcast that finds a network reschedules the cached-upload retry for
     * five seconds later, and removing the pending message first turns a burst of broadcasts into
     * one retry; losing the network only logs.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        private final String TAG = NetworkChangeReceiver.class.getSimpleName();
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Utils.isNetWorkConnected(context)) {
                ValredorLogUtils.e(TAG, "network connected");
                mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
                Message message = Message.obtain();
                message.what = MESSAGE_NETWORK_RESUME;
                mHandler.sendMessageDelayed(message, 5*1000);
            } else {
                ValredorLogUtils.e(TAG, "network disconnected");
            }
        }
    }

    /**
     * Actions for mGattUpdateReceiver: adapter on and off changes, and the broadcast sent when a
     * device matching the isensData name check connects.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.valredor.broadcast.isenswrite");
        return intentFilter;
    }

    /**
     * Adapter state changes refresh the icons and may restart scanning; the isens write broadcast
     * hands doIsens to the UI thread.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                changeBleStatusIconAndText();
            } else if ("com.valredor.broadcast.isenswrite".equals(action)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doIsens();
                    }
                });
            }
        }
    };

    /**
     * Computes a 16-bit CRC bit by bit: start at 0xffff, xor in each byte, then eight times halve
     * the value and xor 0xA001 whenever the dropped low bit was 1. The result is returned as its
     * decimal text passed through getASCIIString, not as raw bytes.
     */
    private String uiCRC16(byte[] pBuffer) {
        int uiStart = 0xffff;
        int wCrc16 = uiStart;
        int ucSaveLO, i;
        for (int j = 0; j < pBuffer.length; j++) {
            wCrc16 ^= pBuffer[j]; //异或
            for (i = 0; i < 8; i++) {
                ucSaveLO = wCrc16 & 1;
                wCrc16 = wCrc16 / 2;
                if (ucSaveLO > 0) {
                    wCrc16 = wCrc16 ^ 0xA001;
                }
            }
        }
        String data=String.valueOf(wCrc16);
        data=getASCIIString(data);
        return data;
    }

    /**
     * Prefixes each character with "3"; for digit characters this gives the hex text of their
     * ASCII codes, so "12" becomes "3132". Null or empty input returns an empty string.
     */
    private String getASCIIString(String value) {
        String tmp = "";
        String mTemp = value;
        if (value != null && value.length() > 0) {
            for (int k = 0; k < mTemp.length(); k++) {
                char c = mTemp.charAt(k);
                tmp += "3" + c;
            }
        }
        return tmp;
    }

    /**
     * Writes the current local time to the connected meter: four op bytes, two fixed pairs of
     * bytes, then year, month, day, hour, minute and second as one byte each, followed by
     * WeiCeBGAdapter.CRC over that frame. Does nothing without a connected adapter.
     */
    public void syncWeiCeTime() {

        if(bleAdapterEnable()) {

            Calendar currCal = new GregorianCalendar();

            // Only the low eight bits of the year fit in this one-byte field.
            byte bCurrYear = (byte) (currCal.get(Calendar.YEAR) & 0xFF);

            // Calendar.MONTH counts from 0, so one is added to send 1 to 12.
            byte bCurrMonth = (byte) ((currCal.get(Calendar. MONTH) + 1) & 0xFF);

            byte bCurrDay = (byte) (currCal.get(Calendar. DAY_OF_MONTH) & 0xFF);

            byte bCurrHour = (byte) (currCal.get(Calendar. HOUR_OF_DAY) & 0xFF);

            byte bCurrMin = (byte) (currCal.get(Calendar. MINUTE) & 0xFF);

            byte bCurrSec = (byte) (currCal.get(Calendar. SECOND) & 0xFF);

            byte op_code_1=(byte) 1;
            byte op_code_2=(byte) 0x10;
            byte op_code_3=(byte) 1;
            byte op_code_4=(byte) 0x20;

            byte[] data = {
                    op_code_1,op_code_2,op_code_3,op_code_4,
                    (byte) 0x44, (byte) 0x66,
                    (byte) 0x00,(byte) 0x06,
                    bCurrYear,
                    bCurrMonth,
                    bCurrDay,
                    bCurrHour,
                    bCurrMin,
                    bCurrSec
            };
            byte[] crc = WeiCeBGAdapter.CRC(data);

            // Converting both arrays to hex text and back is how the frame and its CRC are joined
            // into one write buffer.
            byte[] dataWrite = WeiCeBGAdapter.hexStringToBytes(
                    "" +
                            WeiCeBGAdapter.byte2HexStr(data) +
                            WeiCeBGAdapter.byte2HexStr(crc) +
                            "" );
            com.litesuits.android.async.Log.e("蓝牙 发送的数据", WeiCeBGAdapter.byte2HexStr(dataWrite));
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
        }
    }

    /**
     * Guards each write in this class: false after safeShutdownBluetooth has nulled the manager or
     * while no device adapter is connected.
     */
    private boolean bleAdapterEnable(){
        return bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() !=null;
    }
    /**
     * Writes the time frame used in the isens exchange: four op bytes, then the year as two bytes,
     * low byte first (a year Y is sent as Y & 0xFF and then Y >> 8 & 0xFF), then month, day, hour,
     * minute and second. Unlike syncWeiCeTime this frame carries no CRC.
     */
    public void syncTime() {
        if(bleAdapterEnable()) {

            Calendar currCal = new GregorianCalendar();

            byte bCurrYear1 = (byte) (currCal.get(Calendar.YEAR) & 0xFF);
            byte bCurrYear2 = (byte) (currCal.get(Calendar.YEAR) >> 8 & 0xFF);

            byte bCurrMonth = (byte) ((currCal.get(Calendar. MONTH) + 1) & 0xFF);

            byte bCurrDay = (byte) (currCal.get(Calendar. DAY_OF_MONTH) & 0xFF);

            byte bCurrHour = (byte) (currCal.get(Calendar. HOUR_OF_DAY) & 0xFF);

            byte bCurrMin = (byte) (currCal.get(Calendar. MINUTE) & 0xFF);

            byte bCurrSec = (byte) (currCal.get(Calendar. SECOND) & 0xFF);

            byte op_code_1=(byte) 0xC0;
            byte op_code_2=(byte) 3;
            byte op_code_3=(byte) 1;
            byte op_code_4=(byte) 0;

            byte[] data = {
                    op_code_1,op_code_2,op_code_3,op_code_4,
                    bCurrYear1,
                    bCurrYear2,
                    bCurrMonth,
                    bCurrDay,
                    bCurrHour,
                    bCurrMin,
                    bCurrSec
            };

            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), data);
            ValredorLogUtils.e("iSens ", "");
        }
    }


    /**
     * Sends its write only when an adapter is connected; doIsens calls it after syncTime.
     */
    private void getAllRecord() {
        if(bleAdapterEnable()) {

            byte[] dataWrite ={};
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
        }
    }
    /**
     * Same guarded write as getAllRecord.
     */
    private void clearIsensHistory() {
        if (bleAdapterEnable()){
            byte[] dataWrite ={};
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
        }
    }

    /**
     * Reached from mGattUpdateReceiver on the UI thread, so the 200 ms sleep between the time
     * write and the record request blocks that thread; an interrupted sleep is ignored and the
     * request still goes out.
     */
    public void doIsens(){
        syncTime();
        try {
            Thread.sleep(200);
        } catch (Exception e) {

        }
        getAllRecord();
    }

    /**
     * Record number isensData uses for its next request, kept between data events.
     */
    private int number = 0;

    //发送编号
    private void isensData(Object data,String deviceName) {
        // Two kinds of record arrive: a number record starts a request, and a complete record ends
        // the session.
        if(bleAdapterEnable()) {
            BGRecordModel model = (BGRecordModel) data;
            if (model.getIsNumber()) {
                // The number the meter reports is replaced by the one last saved for this device
                // name, so the request always uses the stored position.
                number = model.getNumber();

                int localNumber = Utils.getISensBGNumber(getContext(),deviceName);
                if (number != localNumber) {
                    number = localNumber;
                }
                // Below 256 the short write is sent; otherwise the number follows three fixed
                // bytes as low byte then high byte, e.g. 300 gives 300 % 256 = 44 and 300 / 256 =
                // 1.
                if(number < 256){
                    byte[] dataWrite ={};
                    bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
                }else {
                    byte[] dataWrite = {(byte) 1, 3, 1, (byte) ((number % 256) & 0xFF), (byte) (number /256 & 0xFF)};
                    bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
                }
            } else if (model.isComplete) {

                // On completion the link is dropped, the recorded device cleared, the record's
                // number saved per device name for the next session, and the reading passed to
                // processBGData.
                disconnectToDevice();
                if(mIsenceTransportSuccess) {
                }
                mConnectedDevice = null;
                Utils.saveISensBGNumber(getContext(),model.getNumber(), deviceName);
                processBGData(model);
            }
        }
    }

    /**
     * 血糖仪读到的数据：实时数据刷新显示，保存到本地，有网络时上传到服务器
     * @param model 里面记录了血糖仪的血糖值，和测试的时间
     */
    private void processBGData(BGRecordModel model) {
        // A zero concentration counts as no reading: nothing is shown, stored or sent.
        if (model.glucoseConcentration == 0) {
            return;
        }
        SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
        scGlucoseModel.setUserId(mScUserModel.getUserId());
        scGlucoseModel.setValue(String.valueOf(model.glucoseConcentration));
        scGlucoseModel.setDatasource(dataSourceType);
        scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
        scGlucoseModel.setMeasureTime(model.time);
        // Status 0 marks the row as pending for getCachedGlucose until a successful upload deletes
        // it.
        scGlucoseModel.setUploadStatus(0);
        // Live readings are shown on screen and stamped with the phone's current time; history
        // readings keep the meter's time.
        if(!model.isHistory) {
            ValredorLogUtils.e(TAG, "refresh measure cicle data");
            mBGValue.setText(String.valueOf(model.glucoseConcentration));
            scGlucoseModel.setMeasureTime(Utils.getCurrentTime());
        }
        // List records are handled first; the local insert comes before the upload, so the reading
        // survives a failed or missing network.
        saveTestBGDataToServer(model);
        saveGlucoseModelToLocal(scGlucoseModel);
        // 无论是否有网络，都需要把血糖数据存储在本地
        ValredorLogUtils.e(TAG, "ready to upload bg data");
        if(Utils.isNetWorkConnected(getActivity())) {
            ValredorLogUtils.e(TAG, "network connected,upload bg data");
            SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new CustomSCResultInterface(scGlucoseModel, UPLOAD_NO_CACHE, model.isHistory), SCEnum.STYLE_GETDATA.SERVERONLY);
        } else {
            ValredorLogUtils.e(TAG, "network disconnected,stop upload bg data");
            // do nothing
        }
    }

    /**
     * AiKang history records: save each one to local and upload it to server
     *
     * @param model record holding the history list
     */
    private void saveTestBGDataToServer(BGRecordModel model) {
        // Only models flagged isAiKang with a non-empty list are expanded; each entry with a
        // non-zero value and isHistory set is inserted locally and uploaded. This callback does
        // not delete the local row, unlike CustomSCResultInterface.
        if(model.isAiKang && model.list.size() > 0) {
            for (BGRecordModel bgRecordModel : model.list) {
                if (bgRecordModel.glucoseConcentration == 0) {
                    continue;
                }
                SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
                scGlucoseModel.setUserId(mScUserModel.getUserId());
                scGlucoseModel.setValue(String.valueOf(bgRecordModel.glucoseConcentration));
                scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
                scGlucoseModel.setMeasureTime(bgRecordModel.time);


                scGlucoseModel.setDatasource(dataSourceType);
                if (bgRecordModel.isHistory) {
                    saveGlucoseModelToLocal(scGlucoseModel);
                    SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new SCResultInterface() {
                        @Override
                        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {

                        }

                        @Override
                        public void onFinish(SCSuccess scInformation, SCError scError) {

                        }

                        @Override
                        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                            ValredorLogUtils.e(TAG, "upload bg data failure,reason:" + scError.getStrErrorReason());
                        }

                        @Override
                        public void onCancle(SCSuccess scInformation, SCError scError) {

                        }
                    }, SCEnum.STYLE_GETDATA.SERVERONLY);
                }
            }
        }
    }

    // save glucose value to local,need to upload to server when network connected
    private void saveGlucoseModelToLocal(SCGlucoseModel scGlucoseModel) {
        // A null record is ignored; an insert error is caught, so a database failure does not stop
        // the upload that processBGData sends next.
        if(scGlucoseModel != null) {
            try {
                SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(getActivity()).getmDaoSession().getSCGlucoseModelDao();
                glucoseModelDao.insert(scGlucoseModel);
            } catch (Exception e) {
                ValredorLogUtils.e(TAG, "save bg data to local failure");
                e.printStackTrace();
            }
            ValredorLogUtils.e(TAG, "save bg data to local success");
        }
    }

    /**
     * delete cached data has been upload
     * @param scGlucoseModel uploaded record
     * @return always false
     */
    private boolean deleteCachedGlucose(SCGlucoseModel scGlucoseModel) {
        // Uses the application instance rather than getActivity(), so the delete does not depend
        // on the fragment still being attached when the upload callback arrives.
        if(scGlucoseModel != null) {
            ValredorLogUtils.e(TAG, "delete cached glucose");
            SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(BanTingApplication.getInstance()).getmDaoSession().getSCGlucoseModelDao();
            glucoseModelDao.delete(scGlucoseModel);
        }
        return false;
    }

    /**
     * Maps the current minute of the day to a status index 0 to 8 by testing windows in a fixed
     * order, first match wins; type chooses whether mStatusInt or mBleStatusInt receives the
     * index, and the label is returned.
     */
    private String getNewStatus(String type) {
        String status = "";
        Calendar calendar = Calendar.getInstance();
        int integerHour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // E.g. 9:15 gives 9 * 60 + 15 = 555.
        int currentHourMinute = integerHour * 60 + minute;

        mBreakfastTime = Utils.strToConvertTimeHM(mBreakfast);
        mLunchTime = Utils.strToConvertTimeHM(mLunch);
        mSupperTime = Utils.strToConvertTimeHM(mSupper);
        mSleepTime = Utils.strToConvertTimeHM(mSleep);

        // Status 7 covers 60 < t <= 240, after 1:00 up to 4:00; the empty-stomach window starts
        // where it ends.
        mMorningStart = 1*60;
        mMorningEnd = 4*60;

        mEmptynessStart = mMorningEnd;
        mEmptynessEnd = mBreakfastTime + 30;
        // After-meal windows run from 90 to 150 minutes after the meal; before-meal windows from
        // 90 minutes before to 30 after. With breakfast 480, empty-stomach is 240 < t <= 510 and
        // after-breakfast 570 < t <= 630.
        mAfterBreakfastStart = mBreakfastTime + 1*90;
        mAfterBreakfastEnd = mBreakfastTime + 2*75;

        mBeforeLunchStart = mLunchTime - 90;
        mBeforeLunchEnd = mLunchTime + 30;

        mAfterLunchStart = mLunchTime + 1*90;
        mAfterLunchEnd = mLunchTime + 2*75;

        mBeforeSupperStart = mSupperTime - 90;
        mBeforeSupperEnd = mSupperTime + 30;

        mAfterSupperStart = mSupperTime + 1*90;
        mAfterSupperEnd = mSupperTime + 2*75;

        mSleepStart = mSleepTime - 90;
        mSleepEnd = mSleepTime + 30;

        // First match wins where windows overlap: with supper 1080 and bed 1260, after-supper is
        // 1170 < t <= 1230 and bedtime 1170 < t <= 1290, so 1200 gives 5 and 1250 gives 6. Gaps
        // such as 510 < t <= 570 after a 480 breakfast, and minutes up to 60, fall through to 8.
        int currentStatus;
        if(mMorningStart < currentHourMinute && currentHourMinute <= mMorningEnd) {
            currentStatus = 7;
        } else if(mEmptynessStart < currentHourMinute && currentHourMinute <= mEmptynessEnd) {
            currentStatus = 0;
        } else if(mAfterBreakfastStart < currentHourMinute && currentHourMinute <= mAfterBreakfastEnd) {
            currentStatus = 1;
        } else if(mBeforeLunchStart < currentHourMinute && currentHourMinute <= mBeforeLunchEnd) {
            currentStatus = 2;
        } else if(mAfterLunchStart < currentHourMinute && currentHourMinute <= mAfterLunchEnd) {
            currentStatus = 3;
        } else if(mBeforeSupperStart < currentHourMinute && currentHourMinute <= mBeforeSupperEnd) {

            currentStatus = 4;
        } else if (mAfterSupperStart < currentHourMinute && currentHourMinute <= mAfterSupperEnd) {
            currentStatus = 5;
        } else if (mSleepStart < currentHourMinute && currentHourMinute <= mSleepEnd) {
            currentStatus = 6;
        }
        else {
            currentStatus = 8;
        }
        // Index 8 needs at least nine labels; with fewer, or before mItems is loaded, an empty
        // string is returned and neither field changes.
        if(mItems != null && mItems.length > currentStatus) {
            status = mItems[currentStatus];
            switch(type) {
                case "chartTimeStatus":
                    mStatusInt = currentStatus;
                    break;
                case "bleTimeStatus":
                    mBleStatusInt = currentStatus;
                    break;
            }
        }
        return status;
    }

    /**
     * 检测是否绑定血糖仪，已绑定则打开蓝牙或开始扫描
     */
    public void checkMeasureBle() {
        // With a bound device of type "0", Bluetooth is opened or a scan started; without one the
        // binding prompt may show. Runs from initWidget and again when the binding screen returns
        // with 4101.
        if(Utils.isBindDevice(getActivity(), "0")) {
            if(!bleCenterManager.isBluetoothOpen()) {
                openBluetooth();
            } else {
                scanLeDevice();
            }
        } else {
            showUnbindDeviceDialog();
        }
    }

    private void showUnbindDeviceDialog() {
        // The application-wide flag is cleared after showing, so later calls skip the prompt
        // unless something sets the flag again.
        if(BanTingApplication.getInstance().isShowUnBindGlucose) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
            normalDialog.setTitle(R.string.skip_dialog_title);
            normalDialog.setMessage(R.string.unbind_bg_device_tips);
            normalDialog.setPositiveButton(R.string.button_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request 4101 returns to onActivityResult, which reruns
                            // checkMeasureBle.
                            startActivityForResult(new Intent(getActivity(), MyDeviceChangeActivity.class), 4101);
                        }
            });
            normalDialog.setNegativeButton(R.string.button_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
            });
            normalDialog.create().show();
            BanTingApplication.getInstance().isShowUnBindGlucose = false;
        }
    }

    //********************** Version 6.0  location permission ************************//
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Called only on Android 6.0 and later, where Activity.checkSelfPermission exists. A missing
     * permission is requested and answered in onRequestPermissionsResult; a granted one goes
     * straight to openBLE.
     */
    private void checkBleLoactionPermssion() {
        int hasCorasePermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasCorasePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            openBLE();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty result array means the request was cancelled and is handled like a
                // denial: a toast and no Bluetooth.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBLE();
                } else {
                    Toast.makeText(getActivity(), "请先到'系统权限管理'中设置'信任此应用'", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //4.切换蓝牙开关状态字体等
    private void changeBleStatusIconAndText() {
        // Only the settled on and off states act; the turning-on and turning-off states are
        // ignored. Off clears both indicators; on lights the adapter icon and starts a scan, which
        // also restarts scanning when Bluetooth comes back on.
        if (bleCenterManager.isSupportBLE()) {
            switch (bleCenterManager.getBluetoothAdapterState()) {

                case BluetoothAdapter.STATE_OFF:
                    setDeviceConnectStatus(false);
                    setBleConnectStatus(false);
                    updateScanStatus(false);
                    ValredorLogUtils.e(TAG, "bluetooth state off");
                    break;
                case BluetoothAdapter.STATE_ON:
                    setBleConnectStatus(true);
                    ValredorLogUtils.e(TAG, "bluetooth state on");
                    scanLeDevice();
                    break;
            }
        }
    }

    /**
     * Order: stop scanning, drop the link, detach the listener so no late events reach a destroyed
     * fragment, then close. Nulling the manager makes a second call do nothing, and is why
     * bleAdapterEnable checks for null.
     */
    private void safeShutdownBluetooth() {
        if (bleCenterManager != null && bleCenterManager.isSupportBLE()) {
            bleCenterManager.stopScan();
            bleCenterManager.disconnectCurrentDeviceIfPossible();
            bleCenterManager.removeBleDeviceListener(mBleDeviceListener);
            bleCenterManager.prepareClose();
            bleCenterManager = null;
        }
    }

    /**
     * 圆圈提示是否有血糖仪连接,需要对外公开
     * @param status 是否连接
     */
    public void setDeviceConnectStatus(boolean status) {
        // Besides the circle and icon, broadcasts BROADCAST_IS_MEASURING with the flag so other
        // screens learn whether a meter is connected; the broadcast is skipped when the fragment
        // is detached.
        mIsDeviceConnect = status;
        if(status) {
            mCircleView.spin();
            mConnectStatus.setImageResource(R.drawable.intelligent_device_on);
        } else {
            mCircleView.stopSpinning();
            mConnectStatus.setImageResource(R.drawable.intelligent_device_off);
        }

        if(getActivity() != null) {
            Intent intent = new Intent("BROADCAST_IS_MEASURING");
            intent.putExtra("EXTRA_DEVICE_IS_MEASURING", status);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * 列表提示是否连接血糖仪,需要对外公开
     * @param status 是否连接
     */
    public void setBleConnectStatus(boolean status) {
        // Only updates the flag and the Bluetooth icon; unlike setDeviceConnectStatus it sends no
        // broadcast.
        mIsBleConnect = status;
        if(status) {
            mBleStatus.setImageResource(R.drawable.my_user_manager_bgble_bluetooth_on);
        } else {
            mBleStatus.setImageResource(R.drawable.my_user_manager_bgble_bluetooth_off);
        }
    }
}
