/*
 * Displays a user's profile, read-only. The SCUserModel passed in the launching Intent is turned
 * into three row lists: basic details, service provider and health details. They are shown in
 * scroll-embedded list views, with an avatar loaded through the SDK image loader. setContentView
 * reads the user and asks the SDK for BMI records, initWidget binds the views, and startInvoke
 * builds one adapter per section. The BMI callback keeps the first record in mScbmiModel and
 * rebuilds the health rows, because height and weight come only from that record.
 */
package com.valredor.yundihealth.activity.myuser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MyUserInformationAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.CircleImageView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.valredor.yundihealth.model.AddMyUserInformationModel;
import com.valredor.yundihealth.model.AddMyUserInformationModel.MYUSERINFO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchMyUserInfomationActivity extends TitleActivity
{
    /**
     * The user whose details are shown. It is read from the Intent extra, and setContentView or
     * any row builder replaces a null value with an empty model.
     */
    private SCUserModel mUserModel;
    
    /**
     * Latest BMI record from the SDK. It is null until the callback receives a non-empty list, and
     * while it is null the height and weight rows stay blank.
     */
    private SCBMIModel mScbmiModel;
    
    private Context mContext;
    
    /**
     * Extras key under which the caller puts the serialized SCUserModel.
     */
    private final String BUNDLE_NAME = "userinfo";
    
    private ListViewForScrollView mMyUserBasicInfoListView;
    
    private ListViewForScrollView mMyUserHealthInfoListView;
    
    private ImageView mImageView;
    
    private ListViewForScrollView mMyUserServerInfoListView;
    
    /**
     * One adapter per section. mAdapterHealth is also refreshed from the BMI callback when new
     * data arrives.
     */
    private MyUserInformationAdapter mAdapterBase;
    
    private MyUserInformationAdapter mAdapterService;
    
    private MyUserInformationAdapter mAdapterHealth;
    
    @Override
    protected void changeTitleText()
    {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.myuser_info);
    }
    
    @Override
    protected void initWidget()
    {
        mMyUserBasicInfoListView = (ListViewForScrollView)findViewById(R.id.activity_myuser_check_myuser_info_basic_info_listview);
        mMyUserServerInfoListView = (ListViewForScrollView)findViewById(R.id.activity_myuser_check_myuser_info_server_info_listview);
        mMyUserHealthInfoListView = (ListViewForScrollView)findViewById(R.id.activity_myuser_check_myuser_info_health_info_listview);
        mImageView = (CircleImageView)findViewById(R.id.activity_myuser_check_myuser_info_user_avatar_imageview);
    }
    
    @Override
    protected void setContentView()
    {
        BanTingApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_myuser_check_myuser);
        Intent intent = getIntent();
        if (intent != null)
        {
            mUserModel = (SCUserModel)intent.getExtras().getSerializable(BUNDLE_NAME);
            // A missing extra falls back to an empty model, so the BMI request and the row
            // builders still have a user object to read.
            if (mUserModel == null)
            {
                mUserModel = new SCUserModel();
            }
            // Requests this user's BMI data with the LOCALANDSERVER style. Results come back
            // through the callback built by getUserBMIData.
            SCSDKOpenAPI.getInstance(getApplicationContext()).getBMIData(mUserModel, getUserBMIData(), SCEnum.STYLE_GETDATA.LOCALANDSERVER, 1, 1);
        }
    }
    
    /**
     * Builds the callback for the BMI request. Only onSuccess does anything; finish, failure and
     * cancel are ignored, so a failed request just leaves height and weight blank.
     */
    private SCResultInterface getUserBMIData()
    {
        
        return new SCResultInterface()
        {
            
            public <T> void onSuccess(T obj, SCSuccess success, SCError error)
            {
                if (obj != null)
                {
                    @SuppressWarnings("unchecked")
                    List<SCBMIModel> glucoseList = (List<SCBMIModel>)obj;
                    // Only the first record is used. An empty list keeps the previous mScbmiModel
                    // and leaves the rows as they are.
                    if (glucoseList != null && glucoseList.size() > 0)
                    {
                        mScbmiModel = glucoseList.get(0);
                        // Rebuilds every health row so height and weight pick up the new record.
                        // This relies on mAdapterHealth, which startInvoke creates.
                        mAdapterHealth.refreshListView(getHealthData());
                    }
                }
            }
            
            public void onFinish(SCSuccess success, SCError error)
            {
                
            }
            
            public void onFailure(SCSuccess success, SCError error, Throwable throwable)
            {
                
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        };
    }
    
    @Override
    protected void startInvoke()
    {
        // Each adapter gets a freshly built row list. Health rows built here have blank height and
        // weight unless the BMI record has already been stored.
        mAdapterBase = new MyUserInformationAdapter(getBaseData(), getApplicationContext());
        mAdapterService = new MyUserInformationAdapter(getServiceData(), getApplicationContext());
        mAdapterHealth = new MyUserInformationAdapter(getHealthData(), getApplicationContext());
        mMyUserBasicInfoListView.setAdapter(mAdapterBase);
        mMyUserServerInfoListView.setAdapter(mAdapterService);
        mMyUserHealthInfoListView.setAdapter(mAdapterHealth);
        // The avatar text is trimmed before it is handed to the SDK image loader, which fills
        // mImageView.
        String avatarURLString = mUserModel.getAvatar().toString().trim();
        SCSDKOpenAPI.getInstance(mContext).imageLoader(avatarURLString, mImageView, null);
    }
    
    /**
     * Builds five basic rows in fixed order: name, sex, birthday, phone and address. Null fields
     * become empty strings, sex goes through Utils.praserSex, and the birthday is reformatted by
     * getBirthday. Each row is tagged BASEINFO with a lint type from 0 to 4 that matches its
     * position.
     */
    private List<AddMyUserInformationModel> getBaseData()
    {
        List<AddMyUserInformationModel> list = new ArrayList<AddMyUserInformationModel>();
        String value = "";
        // This assigns the field rather than a local, so later builders and startInvoke also see a
        // non-null model.
        mUserModel = null == mUserModel ? new SCUserModel() : mUserModel;
        AddMyUserInformationModel model0 = new AddMyUserInformationModel();
        model0.setTitle(getResources().getString(R.string.usercenter_name));
        model0.setValue(mUserModel.getName() == null ? value : mUserModel.getName());
        model0.setListType(MYUSERINFO.BASEINFO);
        model0.setLintType(0);
        list.add(model0);
        
        AddMyUserInformationModel model1 = new AddMyUserInformationModel();
        model1.setTitle(getResources().getString(R.string.usercenter_sex));
        model1.setValue(Utils.praserSex(mUserModel.getGender()));
        model1.setListType(MYUSERINFO.BASEINFO);
        model1.setLintType(1);
        list.add(model1);
        
        AddMyUserInformationModel model2 = new AddMyUserInformationModel();
        model2.setTitle(getResources().getString(R.string.usercenter_birthday));
        model2.setValue(mUserModel.getBirth() == null ? value : getBirthday(mUserModel.getBirth()));
        model2.setListType(MYUSERINFO.BASEINFO);
        model2.setLintType(2);
        list.add(model2);
        
        AddMyUserInformationModel model3 = new AddMyUserInformationModel();
        model3.setTitle(getResources().getString(R.string.usercenter_phonenumber));
        model3.setValue(mUserModel.getPhone() == null ? value : mUserModel.getPhone());
        model3.setListType(MYUSERINFO.BASEINFO);
        model3.setLintType(3);
        list.add(model3);
        
        AddMyUserInformationModel model4 = new AddMyUserInformationModel();
        model4.setTitle(getResources().getString(R.string.usercenter_address));
        model4.setValue(mUserModel.getAddress() == null ? value : mUserModel.getAddress());
        model4.setListType(MYUSERINFO.BASEINFO);
        model4.setLintType(4);
        list.add(model4);
        
        return list;
    }
    
    /**
     * Converts a dash-separated date to the year/month/day character format; for example,
     * "1985-03-07" becomes "1985年03月07日". Text that fails to parse prints its stack trace and
     * returns an empty string, so the row shows blank.
     */
    private String getBirthday(String birthday)
    {
        String result = "";
        try
        {
            // Formatters are created per call because SimpleDateFormat holds mutable parsing state
            // and is not safe to share.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date dDate = format.parse(birthday);
            DateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
            result = format2.format(dDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Builds two service rows: the service store name and the service person name, each empty when
     * null. Unlike the basic and health rows, these get no list type or lint type.
     */
    private List<AddMyUserInformationModel> getServiceData()
    {
        List<AddMyUserInformationModel> list = new ArrayList<AddMyUserInformationModel>();
        mUserModel = null == mUserModel ? new SCUserModel() : mUserModel;
        AddMyUserInformationModel model0 = new AddMyUserInformationModel();
        model0.setTitle(getResources().getString(R.string.usercenter_service_store));
        model0.setValue(mUserModel.getServiceComName() == null ? "" : mUserModel.getServiceComName());
        list.add(model0);
        
        AddMyUserInformationModel model1 = new AddMyUserInformationModel();
        model1.setTitle(getResources().getString(R.string.usercenter_service_people));
        model1.setValue(mUserModel.getServicePersonName() == null ? "" : mUserModel.getServicePersonName());
        list.add(model1);
        return list;
    }
    
    /**
     * Builds eight health rows, tagged HEALTHINFO with lint types 0 to 7 in order. They are
     * height, weight, diabetes type, blood pressure type, cardiovascular type, first diagnosis
     * date, genetic history and allergic history. Height and weight come from mScbmiModel; the
     * rest come from mUserModel.
     */
    private List<AddMyUserInformationModel> getHealthData()
    {
        List<AddMyUserInformationModel> list = new ArrayList<AddMyUserInformationModel>();
        String value = "";
        mUserModel = null == mUserModel ? new SCUserModel() : mUserModel;
        AddMyUserInformationModel model0 = new AddMyUserInformationModel();
        model0.setTitle(getResources().getString(R.string.user_height));
        // Height gets the cm suffix only when it is present, non-empty and not exactly "0". For
        // example, "172" becomes "172" followed by the cm string, while "0" or a missing record
        // gives an empty value.
        if (mScbmiModel != null && mScbmiModel.getHeight() != null && !TextUtils.isEmpty(mScbmiModel.getHeight()) && !mScbmiModel.getHeight().equals("0"))
        {
            model0.setValue(mScbmiModel.getHeight() + getResources().getString(R.string.cm));
        }
        else
        {
            model0.setValue(value);
        }
        model0.setListType(MYUSERINFO.HEALTHINFO);
        model0.setLintType(0);
        list.add(model0);
        
        AddMyUserInformationModel model1 = new AddMyUserInformationModel();
        model1.setTitle(getResources().getString(R.string.user_weight));
        // Weight follows the same rule as height, with the kg suffix.
        if (mScbmiModel != null && mScbmiModel.getWeight() != null && !TextUtils.isEmpty(mScbmiModel.getWeight()) && !mScbmiModel.getWeight().equals("0"))
        {
            model1.setValue(mScbmiModel.getWeight() + getResources().getString(R.string.kg));
        }
        else
        {
            model1.setValue(value);
        }
        model1.setListType(MYUSERINFO.HEALTHINFO);
        model1.setLintType(1);
        list.add(model1);
        
        AddMyUserInformationModel model2 = new AddMyUserInformationModel();
        model2.setTitle(getResources().getString(R.string.diabetes_mellitus_type));
        if (mUserModel.getGlucoseDiseaseType() != null && !TextUtils.isEmpty(mUserModel.getGlucoseDiseaseType()))
        {
            // The stored diabetes type must be an integer string, since Integer.parseInt throws
            // NumberFormatException otherwise. The number is then mapped to a display name by
            // Utils.getGlucoseTypeName.
            int type = Integer.parseInt(mUserModel.getGlucoseDiseaseType());
            String glucoseTypeValue = Utils.getGlucoseTypeName(getApplicationContext(), type);
            model2.setValue(glucoseTypeValue);
        }
        else
        {
            model2.setValue(value);
        }
        model2.setListType(MYUSERINFO.HEALTHINFO);
        model2.setLintType(2);
        list.add(model2);
        
        AddMyUserInformationModel model3 = new AddMyUserInformationModel();
        model3.setTitle(getResources().getString(R.string.blood_pressure_disease_type));
        // Blood pressure and cardiovascular types are shown as stored, without the numeric name
        // mapping used for the diabetes type.
        model3.setValue(mUserModel.getPressureDiseaseType() == null ? value : mUserModel.getPressureDiseaseType());
        model3.setListType(MYUSERINFO.HEALTHINFO);
        model3.setLintType(3);
        list.add(model3);
        
        AddMyUserInformationModel model4 = new AddMyUserInformationModel();
        model4.setTitle(getResources().getString(R.string.cardiovascular_disease_type));
        model4.setValue(mUserModel.getEcgDiseaseType() == null ? value : mUserModel.getEcgDiseaseType());
        model4.setListType(MYUSERINFO.HEALTHINFO);
        model4.setLintType(4);
        list.add(model4);
        
        AddMyUserInformationModel model5 = new AddMyUserInformationModel();
        model5.setTitle(getResources().getString(R.string.first_diagnose_time));
        // The first diagnosis date reuses getBirthday's reformatting, so it must also be in
        // yyyy-MM-dd form or the row shows blank.
        model5.setValue(mUserModel.getFirstVisitDate() == null ? value : getBirthday(mUserModel.getFirstVisitDate()));
        model5.setListType(MYUSERINFO.HEALTHINFO);
        model5.setLintType(5);
        list.add(model5);
        
        AddMyUserInformationModel model6 = new AddMyUserInformationModel();
        model6.setTitle(getResources().getString(R.string.genetic_history));
        model6.setValue(mUserModel.getFamilyHistory() == null ? value : mUserModel.getFamilyHistory());
        model6.setListType(MYUSERINFO.HEALTHINFO);
        model6.setLintType(6);
        list.add(model6);
        
        AddMyUserInformationModel model7 = new AddMyUserInformationModel();
        model7.setTitle(getResources().getString(R.string.allergic_history));
        model7.setValue(mUserModel.getAllergicHistory() == null ? value : mUserModel.getAllergicHistory());
        model7.setListType(MYUSERINFO.HEALTHINFO);
        model7.setLintType(7);
        list.add(model7);
        
        return list;
    }
    
}
