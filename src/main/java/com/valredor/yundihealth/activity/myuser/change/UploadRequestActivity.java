/*
 * Builds a request asking a patient to upload files for a chosen date range and chosen content
 * kinds, and submits it to the server. The patient arrives as the "userinfo" extra. The header
 * shows their remark name or their name, and any of their semicolon-separated chronic diseases
 * that match a content title are preselected in the list. Three radio tabs fill the start and end
 * fields with today, the previous week or the previous month up to today, and two date pickers can
 * set each end by hand. On submit, the shown dates and four content flags are copied into an
 * SCAddFileRequestModel, and the screen closes once the server returns a non-empty list.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.PhotoContentModel;
import com.valredor.sdk.model.SCAddFileRequestModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.UploadMultipleChooseAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UploadRequestActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext ;
    private SCUserModel mScUserModel;
    private static final String TAG = UploadRequestActivity.class.getSimpleName();
    private RadioGroup mTopRadioGroup;
    private String[] photographContentStrs;
    /**
     * Created once when the class is loaded, not once per activity; initDefaultDate clones it so
     * that each screen works on its own copies.
     */
    private static Calendar rightNowCalendar = null;
    private TextView startDate;
    private TextView endDate;
    private ListViewForScrollView mPhotographContentLv;
    private Button upload_submit_button;
    private UploadMultipleChooseAdapter uploadMultipleChooseAdapter;
    private List<String> mPhotographContentList = new ArrayList<>();
    private LinearLayout choose_label_one;
    private LinearLayout choose_label_two;
    /**
     * Picker state that both dialogs read and change: a start pick sets mStartDate to midnight of
     * the chosen day, and an end pick sets mEndDate to 23:59:59 of its day.
     */
    private Calendar mStartDate = null;
    private Calendar mEndDate = null;
    /**
     * mStartTime holds either a date-only string from the tabs or a full date-time from the start
     * picker. mEndTime is set only by the end picker, so it stays empty until that picker is used.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    private HeaderView mHeaderView;
    private SCStaffModel scStaffModel;
    /**
     * Rebuilt on each submit, with one entry per content title in list order.
     */
    List<PhotoContentModel> chooseList = new ArrayList<PhotoContentModel>();


    static {
        rightNowCalendar = Calendar.getInstance(Locale.CHINA);
    }
    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.upload_request);
        mContext = this;
        if(getIntent() != null && getIntent().getExtras() != null){
            // Without extras mScUserModel stays null, and the header text and disease preselection
            // in initWidget are skipped.
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
        mHeaderView = (HeaderView)findViewById(R.id.upload_request_info);
        mTopRadioGroup = (RadioGroup) findViewById(R.id.fragment_group_top_radiogroup);
        mTopRadioGroup.setOnCheckedChangeListener(this);
        // Checking the second radio button selects the week range as the default; initdate below
        // also writes that range into the date fields.
        RadioButton button = (RadioButton) mTopRadioGroup.getChildAt(1);
        button.setChecked(true);

        // Must run before any picker is shown, since both dialogs read mStartDate and mEndDate.
        initDefaultDate();

        startDate = (TextView)findViewById(R.id.start_date);
        endDate = (TextView)findViewById(R.id.end_date);
        choose_label_one = (LinearLayout) findViewById(R.id.l_choose_label_one);
        choose_label_two = (LinearLayout) findViewById(R.id.l_choose_label_two);
        choose_label_one.setOnClickListener(this);
        choose_label_two.setOnClickListener(this);
        initdate();
        mPhotographContentLv = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_disease_history);
        upload_submit_button = (Button)findViewById(R.id.upload_submit_button);
        upload_submit_button.setOnClickListener(this);
    }

    @Override
    protected void initWidget() throws Exception {
        scStaffModel = Utils.getStaffInfo(mContext);
        if(mScUserModel != null) {
            // A non-empty remark name takes precedence over the patient's name in the header.
            if(TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                mHeaderView.setMidText(mScUserModel.getName());
            } else {
                mHeaderView.setMidText(mScUserModel.getRemarkName());
            }
        }
        photographContentStrs = getResources().getStringArray(R.array.photograph_contentList_titles);
        // Arrays.asList gives a fixed-size list backed by the resource array. Its order defines
        // the row positions used by the adapter, by the disease preselection and by the submit
        // mapping.
        mPhotographContentList = Arrays.asList(photographContentStrs);
        uploadMultipleChooseAdapter = new UploadMultipleChooseAdapter(mContext,mPhotographContentList);
        mPhotographContentLv.setAdapter(uploadMultipleChooseAdapter);

        if (mScUserModel != null && !Utils.isEmpty(mScUserModel.getChronicDisease())){
            // Each disease name must equal a title exactly. For example, a value holding two names
            // separated by a semicolon can preselect two rows, while a name matching no title
            // selects nothing.
            String[] diseaseStrs =mScUserModel.getChronicDisease().split(";");
            for (String diseaseStr:diseaseStrs) {
                // 在 mPhotographContentList 中 遍历
                for (int i = 0; i < mPhotographContentList.size(); i++) {
                    if (diseaseStr.equals(mPhotographContentList.get(i))) {
                        uploadMultipleChooseAdapter.setSelectPositions(i);
                    }
                }
            }
        }

    }

    @Override
    protected void startInvoke() throws Exception {
     }

    public void initdate(){
        try {

            // Fills the fields with the range from the previous week up to today. An exception
            // from the date helpers is printed, and the fields are left as they were.
            String endTime_week = Utils.getCurrentTime("yyyy-MM-dd");//本周结束时间
            String startTime_week = Utils.getFomalPreviousWeek(endTime_week);//本周起始日期
            mStartTime = startTime_week;
            startDate.setText(startTime_week);
            endDate.setText(endTime_week);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initDefaultDate() {
        // The start keeps the current date and hour with minutes and seconds zeroed, and the end
        // becomes 23:59:59 of the same day.
        mStartDate = (Calendar) rightNowCalendar.clone();
        mEndDate = (Calendar) rightNowCalendar.clone();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        mStartDate.set(Calendar.MINUTE,0);
        mStartDate.set(Calendar.SECOND, 0);

        mEndDate.set(Calendar.HOUR_OF_DAY, 23);
        mEndDate.set(Calendar.MINUTE, 59);
        mEndDate.set(Calendar.SECOND, 59);

        Log.e(TAG, "start time: " + mStartTime + " end time: " + mEndTime);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab writes yyyy-MM-dd text into both fields, and the end is always today.
        // mStartTime takes the date-only start, while mEndTime is left as it is.
        switch (checkedId) {
            case R.id.tab1:
                String callTime = Utils.getCurrentTime("yyyy-MM-dd");
                mStartTime = callTime;
                startDate.setText(mStartTime);
                endDate.setText(mStartTime);
                break;
            case R.id.tab2:
                try {

                    String endTime_week = Utils.getCurrentTime("yyyy-MM-dd");//本周结束时间
                    String startTime_week = Utils.getFomalPreviousWeek(endTime_week);//本周起始日期
                    mStartTime = startTime_week;
                    startDate.setText(startTime_week);
                    endDate.setText(endTime_week);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab3:
                try {
                    String endTime_month = Utils.getCurrentTime("yyyy-MM-dd");//本月结束时间
                    String startTime_month =  Utils.getFomalPreviousMonth(endTime_month);//本月起始时间
                    mStartTime = startTime_month;
                    startDate.setText(startTime_month);
                    endDate.setText(endTime_month);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_choose_label_one:
                showSetStartDateDialog();
                break;
            case R.id.l_choose_label_two:
                showSetEndDateDialog();
                break;
            case R.id.upload_submit_button:// 创建请求文件上传任务
                // At least one content row must be selected before anything is built or sent.
                if (uploadMultipleChooseAdapter.getSelectPositions().size()==0){
                    Toast.makeText(mContext,R.string.please_select_upload_request,Toast.LENGTH_SHORT).show();
                } else {
                  // Both fields are parsed as yyyy-MM-dd. The value from the end field is compared
                  // with the value from the start field, so the request goes out only when the end
                  // date is on or after the start date. Equal dates, as the today tab produces,
                  // pass the check.
                  Integer StartTime =  Integer.valueOf(Utils.date2TimeStamp(endDate.getText().toString(),"yyyy-MM-dd"));
                  Integer EndTime = Integer.valueOf(Utils.date2TimeStamp(startDate.getText().toString(),"yyyy-MM-dd"));
                    if (StartTime>= EndTime){
                        SCAddFileRequestModel scAddFileRequestModel = new SCAddFileRequestModel();
                        // The request carries an empty company code and names the logged-in staff
                        // member as creator. The dates sent are the shown field text, not the
                        // picker calendars.
                        scAddFileRequestModel.setComcode("");
                        scAddFileRequestModel.setCreater(scStaffModel.getPersonID());
                        scAddFileRequestModel.setStartTime(startDate.getText().toString());
                        scAddFileRequestModel.setEndTime(endDate.getText().toString());
                        scAddFileRequestModel.setUserId(mScUserModel.getUserId());
                        List<Integer> list1= new ArrayList<>();
                        for (Integer position:uploadMultipleChooseAdapter.getSelectPositions()) {
                            list1.add(position);
                        }
                        chooseList.clear();
                        // Every selected position from 0 to 3 gets id 1. Unselected rows, and any
                        // selected row past index 3, keep the id that a new PhotoContentModel
                        // starts with.
                        for (int i = 0; i < mPhotographContentList.size(); i++) {
                            PhotoContentModel photoContentModel = new PhotoContentModel();
                            photoContentModel.setName(mPhotographContentList.get(i));
                            for (int j=0;j<list1.size();j++){
                                if (list1.get(j) == i){
                                    if (i==0){
                                        photoContentModel.setId(1);
                                    }
                                    if (i==1){
                                        photoContentModel.setId(1);
                                    }
                                    if (i==2){
                                        photoContentModel.setId(1);
                                    }
                                    if (i==3){
                                        photoContentModel.setId(1);

                                    }
                                }
                            }
                            chooseList.add(photoContentModel);
                        }
                        // The first four entries map by position to hospital checkup, diagnostic
                        // record, medication plan and discharge summary; titles beyond the fourth
                        // are not sent.
                        for (int i=0;i<chooseList.size();i++){
                            if (i==0){
                                scAddFileRequestModel.setHospitalCheckup(String.valueOf(chooseList.get(0).getId()));
                            }
                            if (i==1){
                                scAddFileRequestModel.setDiagnosticRecord(String.valueOf(chooseList.get(1).getId()));
                            }
                            if (i==2){
                                scAddFileRequestModel.setMedicationPlan(String.valueOf(chooseList.get(2).getId()));
                            }
                            if (i==3){
                                scAddFileRequestModel.setDischargeSummary(String.valueOf(chooseList.get(3).getId()));
                            }
                        }
                        ValredorAPIImpl.getInstance(mContext).addFileRequest(scAddFileRequestModel, new SCResultInterface() {
                            @Override
                            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                                // The screen closes only for a non-empty result list; an empty or
                                // null result leaves it open and shows no message.
                                if (t != null) {
                                    List<SCAddFileRequestModel> list = (List<SCAddFileRequestModel>) t;
                                    if (list.size() > 0) {
                                        UploadRequestActivity.this.finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                                // The toast is shown without first checking whether the derived
                                // message is empty.
                                Toast.makeText(mContext,ErrorOperation.getErrorMessage(scError,mContext),Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancle(SCSuccess scInformation, SCError scError) {
                            }

                            @Override
                            public void onFinish(SCSuccess scInformation, SCError scError) {

                            }
                        }, SCEnum.STYLE_GETDATA.SERVERONLY);
                    }else {
                        // Reached when the end date is earlier than the start date; nothing is
                        // sent.
                        toastPrintShort(this,"结束日期不能小于起始日期!");
                    }
                }
                break;
        }
    }

    private void showSetStartDateDialog() {
        // The upper limit is the picked end day once the end picker has been used, otherwise the
        // current time. The lower limit is a fixed span of milliseconds before that upper limit.
        long maxTime = 0;
        if (!Utils.isEmpty(mEndTime)) {
            maxTime = mEndDate.getTimeInMillis();
        } else {
            maxTime = System.currentTimeMillis();
        }

        long currentStartTime = 0;
        // The dialog opens on the date shown in the start field, or on the current time if the
        // field is empty.
        if (!Utils.isEmpty(startDate.getText().toString())) {
            String time = Utils.getDateFormat(startDate.getText().toString());
            currentStartTime = Utils.getLongBirthday(time);
        } else {
            currentStartTime = System.currentTimeMillis();
        }

        mStartTimePickerDialog = new TimePickerDialog.Builder()
                .setMinMillseconds(maxTime - 2207520000000L)
                .setMaxMillseconds(maxTime)
                .setCurrentMillseconds(currentStartTime)
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color))
                .setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millseconds);

                        // Only the year, month and day are copied from the picked time, and the
                        // time of day is then forced to midnight so the start covers the whole
                        // day.
                        mStartDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        mStartDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        mStartDate.set(Calendar.DATE, calendar.get(Calendar.DATE));

                        mStartDate.set(Calendar.HOUR_OF_DAY, 0);
                        mStartDate.set(Calendar.MINUTE, 0);
                        mStartDate.set(Calendar.SECOND, 0);

                        processSelectBeginDateTime(mStartDate);

                        // processSelectBeginDateTime has just set mStartTime to the full
                        // date-time, so cutting it at the space shows only the yyyy-MM-dd part.
                        startDate.setText(processDisplayTime(mStartTime));
                    }
                })
                .build();
        mStartTimePickerDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    private void showSetEndDateDialog() {
        long minTime = 0;
        // minTime is the picked end date, or the current time before any pick, and it only places
        // the lower limit; the upper limit is always the current time.
        if (!Utils.isEmpty(mEndTime)) {
            minTime = mEndDate.getTimeInMillis();
        } else {
            minTime = System.currentTimeMillis();
        }
        mEndTimePickerDialog = new TimePickerDialog.Builder()
                .setMinMillseconds(minTime - 2207520000000L)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(mEndDate.getTimeInMillis())
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color))
                .setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millseconds);

                        mEndDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        mEndDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        mEndDate.set(Calendar.DATE, calendar.get(Calendar.DATE));

                        // Forcing 23:59:59 makes the end include the whole chosen day.
                        mEndDate.set(Calendar.HOUR_OF_DAY, 23);
                        mEndDate.set(Calendar.MINUTE, 59);
                        mEndDate.set(Calendar.SECOND, 59);

                        processSelectEndDateTime(mEndDate);

                        endDate.setText(processDisplayTime(mEndTime));
                    }
                })
                .build();
        mEndTimePickerDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    private void processSelectBeginDateTime(Calendar _cal) {
        // Formats a clone, so the caller's Calendar is never changed here.
        Calendar cal = (Calendar) _cal.clone();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        mStartTime = dateFormatter.format(cal.getTime());
        Log.e(TAG, "start time: " + mStartTime);
    }

    private void processSelectEndDateTime(Calendar _cal) {
        Calendar cal = (Calendar) _cal.clone();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mEndTime = dateFormatter.format(cal.getTime());
        Log.e(TAG, " end time: " + mEndTime);
    }

    private String processDisplayTime(String time) {
        // Returns the part before the first space, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd";
        // a string without a space, such as a date set by a tab, is returned unchanged.
        if (time.indexOf(" ") != -1) {
            return time.substring(0, time.indexOf(" "));
        } else {
            return time;
        }
    }
}
