/*
 * Shows one symptom record passed in the intent extras under "basicSymptomsModel": its record
 * date, its description text and a grid of its attached images. The title bar has a back button
 * and a drop-down menu that opens other user-management screens. setContenView reads the model and
 * its attachment list, and initWidget looks up the views and builds the menu. startInvoke then
 * wires the listeners and fills the views, so it depends on both earlier steps having set those
 * fields.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.litesuits.android.async.Log;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserSymptomImageAdapter;
import com.valredor.yundihealth.activity.myuser.QueryMyUserInfomationActivity;
import com.valredor.yundihealth.activity.myuser.manage.healthrecord.HealthRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.medicinerecord.MedicineRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.medicinereminders.MedicineRemindersActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorRemindersActivity;
import com.valredor.yundihealth.activity.widget.SCPopMenu;

import java.util.ArrayList;
import java.util.List;

public class MyUserSymptomDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Button mBackBtn;
	private Button mMenuBtn;
	private TextView mTitleTextView;
	private TextView mTimeTextView;
	private TextView mDescriptionTextView;
	private TextView mCommentTextView;
	private GridView mGridView;
	private MyUserSymptomImageAdapter mAdapter;
	private SCPopMenu mPopMenu;
	
	private SCBasicSymptomsModel mScSymptomModel;
	private Bundle mBundle;			//存放intent传过来的数据
	/**
	 * Starts as an empty list so the image adapter always has a list. It is replaced by the
	 * model's own attachment list when a model arrives in the extras.
	 */
	private List<SCBasicAttachModel> mScBasicSymptomsAttachModels = new ArrayList<SCBasicAttachModel>();

	@Override
	protected void initFragments() {
	}

	/**
	 * 方法名： initWidget
	 * 功能描述：初始化控件及弹出菜单
	 * 输入参数： 返回类型：void
	 */
	@Override
	protected void initWidget() {
		// Any exception during view lookup or menu building is caught and only printed, so fields
		// assigned after the failing step can stay null.
		try {
			mBackBtn = (Button) findViewById(R.id.activity_title_layout_btn_back);
			mTitleTextView = (TextView) findViewById(R.id.activity_title_layout_title_textview);
			mMenuBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
			mTimeTextView = (TextView) findViewById(R.id.activity_myuser_symptom_detail_time_textview);
			mDescriptionTextView = (TextView) findViewById(R.id.activity_myuser_symptom_detail_description_textview);
			mCommentTextView = (TextView) findViewById(R.id.activity_myuser_symptom_detail_comment_textview);
			mGridView = (GridView) findViewById(R.id.myuser_symptom_image_gridview);
			initPopMenu();
		} catch (Exception e) {
			errorHappen(e);
		}
	}

	/**
	 * 方法名： errorHappen 功能描述：打印错误堆栈，供initWidget内部调用
	 * 输入参数：final Exception e 返回类型： void
	 */
	private void errorHappen(final Exception e) {
		if (e != null)
			e.printStackTrace();
	}

	@Override
	protected void setContenView() {
		// 将当前 activity 加入 BanTingApplication 栈
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_myuser_symptomdetail);

		/*
		 * 从 intent 中获取当前传过来的症状信息
		 */
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The model is cast straight from the extras. Its attachment list then becomes the
			// grid's data source in initSymptomView.
			mBundle = getIntent().getExtras();
			if(mBundle != null && mBundle.get("basicSymptomsModel") != null) {
				mScSymptomModel = (SCBasicSymptomsModel) mBundle.get("basicSymptomsModel");
				mScBasicSymptomsAttachModels = mScSymptomModel.getSymptomAttachFiles();
				// Logs the attachment count, which is the number of images the grid will show.
				Log.e("", "file size: " + mScBasicSymptomsAttachModels.size());
			}
		}
	}
    
    private void initPopMenu(){
		mPopMenu = new SCPopMenu(this);
		String myUserInfo 		   		= getResources().getString(R.string.myuser_health_userinfo);
		String myuserGlucoseData 	   	= getResources().getString(R.string.myuser_health_glucose_data);
		String myuserPressureData    	= getResources().getString(R.string.myuser_health_pressure_data);
		String myuserDosageScheme	 	= getResources().getString(R.string.myuser_health_dosage_scheme);
		String myuserDrugRemind	 		= getResources().getString(R.string.myuser_health_drugremind);
		String myuserMonitorRemind 		= getResources().getString(R.string.myuser_health_monitorremind);
		String myuserDrugInfo		 	= getResources().getString(R.string.myuser_health_druginfo);
		String myUserAddProfile		 	= getResources().getString(R.string.myuser_health_add_profile);
		// Eight labels are added here, and getOnClickListeners returns eight listeners listed in
		// the same order. A menu item added or moved here needs the matching listener at the same
		// position.
		mPopMenu.addItems(new String []{myUserInfo,myuserGlucoseData,myuserPressureData,myuserDosageScheme ,myuserDrugRemind,myuserMonitorRemind,myuserDrugInfo,myUserAddProfile});
		mPopMenu.setOnItemClickListener(getOnClickListeners());
		
	}
	
	/**
	 * Builds the menu's listeners by position: first the user info screen, second the health
	 * record screen, then the medicine record, medicine reminder and monitor reminder screens at
	 * positions four to six. The third, seventh and eighth entries have empty bodies.
	 */
	private List<View.OnClickListener> getOnClickListeners(){
		List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
		clickListeners.add(new View.OnClickListener() {
	        @Override
	        public void onClick(View arg0) {
	        	openActivity(QueryMyUserInfomationActivity.class);
	        }
		});
		
		clickListeners.add(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	        	openActivity(HealthRecordActivity.class);
	        }
	    });
		
		clickListeners.add(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	        }
	    });
		clickListeners.add(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	        	openActivity(MedicineRecordActivity.class);
	        }
	    });
		clickListeners.add(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	        	openActivity(MedicineRemindersActivity.class);
	        }
	    });
		clickListeners.add(new View.OnClickListener() {
	        @Override
	        public void onClick(View arg0) {
	        	openActivity(MonitorRemindersActivity.class);
	        }
	    });
		clickListeners.add(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		    }
		});
		clickListeners.add(new View.OnClickListener() {
    	    @Override
   	        public void onClick(View arg0) {
   	        }
   		});
		return clickListeners;
	}


	@Override
	protected void startInvoke() {
		mBackBtn.setOnClickListener(this);
		// The menu button gets its own listener, which anchors the pop-up menu to the pressed
		// button. It therefore never reaches this activity's onClick.
		mMenuBtn.setOnClickListener(showPopMenu());
		mTitleTextView.setText(getString(R.string.myuser_healthinfo));
		initSymptomView();
	}
	
	private void initSymptomView() {
		// Without a model from the extras, the text views stay empty and the grid gets no adapter.
		if(mScSymptomModel != null) {
			mTimeTextView.setText(mScSymptomModel.getRecordDate());
			mDescriptionTextView.setText(mScSymptomModel.getSymptomsDescription());
			mCommentTextView.setText(mScSymptomModel.getSymptomsDescription());
			
			// The grid adapter receives the attachment list read in setContenView, one cell per
			// attachment.
			mAdapter = new MyUserSymptomImageAdapter(MyUserSymptomDetailActivity.this, mScBasicSymptomsAttachModels);
			mGridView.setAdapter(mAdapter);
		}
	}
	
	private View.OnClickListener showPopMenu() {
		return new View.OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
		    	mPopMenu.showAsDropDown(arg0);
		    }
		};
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other id falls through to
		// the empty default.
		switch (v.getId()) {
		case R.id.activity_title_layout_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
