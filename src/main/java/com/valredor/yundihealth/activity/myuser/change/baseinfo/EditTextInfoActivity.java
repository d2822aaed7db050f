/*
 * Edits one user profile attribute, chosen by the key passed in the intent extras, in a single
 * text field and saves it to the server. setContentView reads the extras and finds the views,
 * initWidget sets input limits for that key, and startInvoke wires the header buttons. Saving goes
 * one of two ways: waist and hipline go through saveBMI to addBMIData, and every other key goes
 * through saveUserInfo to modifyUserBasicInfo. On success both call refreshUserInfo, which
 * broadcasts the updated user model and sets the activity result, then the activity finishes.
 */
package com.valredor.yundihealth.activity.myuser.change.baseinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Toast;

import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.DecimalTextWatcher;
import com.valredor.yundihealth.activity.utils.TimeUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title:EditTextInfoActivity.java<／p>
 * <p>Description:通用的文本编辑设置页面<／p>
 */
public class EditTextInfoActivity extends BaseActivity {
	
	private HeaderView mHeaderView;
	private String mTitle;
	/**
	 * Selects the input setup in initWidget and the validation branch in saveUserInfo, and is also
	 * the map key sent to the server, so it must match a server field name.
	 */
	private String mKey;
	/**
	 * Starts as the value passed in by the caller, is replaced with the typed text on save, and is
	 * returned as the activity result.
	 */
	private String mValue;
	private ClearEditText mEditText;
    private SCUserModel mScUserModel;
    /**
     * Only read for waist and hipline; saveBMI dereferences it, so the caller must supply
     * EXTRA_BMI_MODEL for those keys.
     */
    private SCBMIModel mBMIModel;
    
    private Context mContext;
	/**
	 * Kept as a field, so repeated saves in one instance overwrite the same three entries rather
	 * than adding new ones.
	 */
	private HashMap<String, String> modifyUserMap = new HashMap<String, String>();
	
	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_edit_text_info);
		
		mContext = this;
		// When there are no extras, every field stays null and the mKey.equals call in initWidget
		// throws, so callers must always pass at least the key.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle mBundle = getIntent().getExtras();
			mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
			mTitle = mBundle.getString("EXTRA_EDIT_TEXT_INFO_TITLE");
			mKey = mBundle.getString("EXTRA_EDIT_TEXT_INFO_KEY");
			mValue = mBundle.getString("EXTRA_EDIT_TEXT_INFO_VALUE");
			mBMIModel = (SCBMIModel) mBundle.getSerializable("EXTRA_BMI_MODEL");
		}
		
		mHeaderView = findViewById(R.id.hv_activity_edit_text_info);
		mEditText = findViewById(R.id.cet_activity_edit_text_info);
	}
	
	@Override
	protected void initWidget() throws Exception {
		mHeaderView.setMidText("设置" + mTitle);
		mEditText.setText(mValue);  
    	
		// Each branch sets a length cap and, for some keys, a character whitelist; keys not listed
		// here keep the layout's default input behaviour.
		if (mKey.equals("patientIdNumber")) {
    		// 病历号
			
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
			// The DigitsKeyListener subclass takes its allowed characters from a string resource
			// but reports a text input type, so the keyboard can show letters while typing is
			// still restricted to that set.
			mEditText.setKeyListener(new DigitsKeyListener(){      
			    @Override  
			    public int getInputType() {  
			        return InputType.TYPE_CLASS_TEXT;
			    }  
			            
			    @Override  
			    protected char[] getAcceptedChars() {  
			    	char[] data = getResources().getString(R.string.patientIdNumber_input).toCharArray();  
			        return data;  
			    }  
			}); 
			
    	}else if (mKey.equals("name")) {
    		// 姓名
    		
    		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
    	}else if (mKey.equals("phone")){
    		// 手机号码
    		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
    	}else if (mKey.equals("employeeCard")) {
    		
    		// 工号
    		inputFilter();
    		
    	}else if (mKey.equals("identifyCard")) {
    		// 身份证号
    		
    		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18)});
    		mEditText.setKeyListener(new DigitsKeyListener(){      
			    @Override  
			    public int getInputType() {  
			        return InputType.TYPE_CLASS_TEXT;  
			    }  
			            
			    @Override  
			    protected char[] getAcceptedChars() {  
			    	char[] data = getResources().getString(R.string.cardNumber_input).toCharArray();  
			        return data;  
			    }  
			});
    		
    	}else if (mKey.equals("cardNumber")) {
    		// 卡号
    		
        	mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30)});
        	mEditText.setKeyListener(new DigitsKeyListener(){      
			    @Override  
			    public int getInputType() {  
			        return InputType.TYPE_CLASS_TEXT;  
			    }  
			            
			    @Override  
			    protected char[] getAcceptedChars() {  
			    	char[] data = getResources().getString(R.string.cardNumber_input).toCharArray();  
			        return data;  
			    }  
			});
    	}else if (mKey.equals("contactPerson")) {
    		// 姓名
    		
    		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
    	}else if (mKey.equals("contactPersonPhone")) {
    		// 紧急联系人手机号
    		
    		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
			// Capped at 11 characters with a phone keyboard; saveUserInfo still checks the format
			// separately.
			mEditText.setKeyListener(new DigitsKeyListener(){      
			    @Override  
			    public int getInputType() {  
			        return InputType.TYPE_CLASS_PHONE;  
			    }  
			            
			    @Override  
			    protected char[] getAcceptedChars() {  
			    	char[] data = getResources().getString(R.string.phone_input).toCharArray();  
			        return data;  
			    }  
			}); 
    	}else if (mKey.equals("address")) {
    		// 地址
    		
    		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100)});
    	}else if (mKey.equals("remarkName")) {
    		// 备注名
    		
    		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
    	}else if (mKey.equals("waist") || mKey.equals("hipline")) {
    		
			// Allows decimal numeric entry; the attached watcher further shapes the typed value.
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			DecimalTextWatcher decimalTextWatcher = new DecimalTextWatcher(-1, 1);
			mEditText.addTextChangedListener(decimalTextWatcher);
    	}
	}
	
	@Override
	protected void startInvoke() throws Exception {
		
		// The keyboard is hidden before finishing so it does not stay open over the previous
		// screen.
		mHeaderView.getLeftView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hiddenKeyboart();
				finish();
			}
		});
		
		mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Body measurements use the BMI endpoint, while every other key uses the profile
				// update.
				if (mKey.equals("waist") || mKey.equals("hipline")) {
					saveBMI();
				}else {
					saveUserInfo();
				}
			}
		});
	}
	
	/**
	 * The progress dialog is shown first, so every early return below must dismiss it before
	 * showing its toast.
	 */
	private void saveUserInfo() {
		hiddenKeyboart();
		showProgressDialog();
        mValue = mEditText.getText().toString();

        // remarkName may be saved empty, which lets the user clear a remark; every other key
        // rejects empty input.
        if (!mKey.equals("remarkName") && Utils.isEmpty(mValue)) {
        	dismissProgressDialog();
        	Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        if (Utils.containsEmoji(mValue)) {
        	dismissProgressDialog();
        	Toast.makeText(mContext, getResources().getString(R.string.input_content_only_text), Toast.LENGTH_SHORT).show();
        	return;
        }
        
        // The cardNumber, contactPerson and address branches do nothing, so those keys get only
        // the empty and emoji checks.
        if (mKey.equals("phone")) {
        	// 手机号码
        	
        	if (!Utils.isChinaMobilePhoneNumber(mValue)) {
        		dismissProgressDialog();
        		Toast.makeText(mContext, R.string.error_code_301, Toast.LENGTH_SHORT).show();
            	return;
        	}
        }else if (mKey.equals("identifyCard")) {
        	// 身份证号
        	
        	if (!personIdValidation(mValue)) {
        		dismissProgressDialog();
        		Toast.makeText(mContext, "请写正确的身份证号码", Toast.LENGTH_SHORT).show();
            	return;
        	}
        }else if (mKey.equals("cardNumber")) {
        	// 卡号
        	
        }else if (mKey.equals("contactPerson")) {
        	// 姓名
        	
        }else if (mKey.equals("employeeCard")) {
        	// 工号
        	
        	if (mValue.length() > 20) {
        		dismissProgressDialog();
        		Toast.makeText(getApplicationContext(), R.string.response_code_110, Toast.LENGTH_SHORT).show();
        		return;
        	}
        }else if (mKey.equals("contactPersonPhone")) {
        	// 紧急联系人电话
        	
        	if (!Utils.isMobilePhoneNumberLoose(mValue)) {
        		dismissProgressDialog();
        		Toast.makeText(mContext, "请输入正确的紧急联系人的手机号码", Toast.LENGTH_SHORT).show();
            	return;
        	}
        }else if (mKey.equals("address")) {
        	// 地址
        	
        }
        // The edited field is sent together with the user's service company code and service
        // person id taken from the cached model.
        modifyUserMap.put(mKey, mValue);
        modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
        modifyUserMap.put("servicePersonId", mScUserModel.getServicePersonId());
        ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(
        		mScUserModel.getUserId(), modifyUserMap,
        		new SCResultInterface() {

					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {

						if (null != t) {
		                 
							dismissProgressDialog();
							List<SCUserModel> userModels = (List<SCUserModel>) t;     
							// The first returned user replaces the cached model, so the broadcast
							// in refreshUserInfo carries the server's version.
							mScUserModel = userModels.get(0);
							
							refreshUserInfo();
							finish();
		                }
					}

					@Override
					public void onFinish(SCSuccess scInformation, SCError scError) {
						
					}

					@Override
					public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
						
						dismissProgressDialog();
						Toast.makeText(mContext,
								ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancle(SCSuccess scInformation, SCError scError) {

					}
				}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Unlike saveUserInfo there is no emoji check here; for these keys input is limited by the
	 * decimal keyboard and the watcher.
	 */
	private void saveBMI(){
		
		hiddenKeyboart();
		showProgressDialog();
		
        mValue = mEditText.getText().toString();
        if (Utils.isEmpty(mValue)) {
        	
        	dismissProgressDialog();
        	Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        // Only the measurement being edited is changed; the other BMI fields keep the values the
        // caller passed in.
        if (mKey.equals("waist")) {

        	mBMIModel.setWaist(mValue);
        }else if(mKey.equals("hipline")){

        	mBMIModel.setHipline(mValue);
        }
        
        mBMIModel.setUserId(mScUserModel.getUserId());
        mBMIModel.setDataSource("1");
        // Each save is stamped with the current time, formatted as year-month-day
        // hour:minute:second.
        mBMIModel.setMeasureTime(TimeUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        SCSDKOpenAPI.getInstance(mContext).addBMIData(mBMIModel, new SCResultInterface() {
         
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            	
            	dismissProgressDialog();
                if (null != t) {
                	
                    List<SCBMIModel> scBmiList = (List<SCBMIModel>) t;
                    // Waist and hipline are both copied from the first returned record into the
                    // user model, so listeners see the values the server stored; an empty list
                    // leaves the dialog dismissed and the screen open.
                    if (scBmiList.size() > 0) {

                    	mScUserModel.setWaist(scBmiList.get(0).getWaist());
                    	mScUserModel.setHipline(scBmiList.get(0).getHipline());
                    	refreshUserInfo();
                    	finish();
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            	
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                
            	dismissProgressDialog();
            	Toast.makeText(mContext,
						ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }
            
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	/**
	 * Called only after a successful save, and before finish, so the result is set while the
	 * activity is still alive.
	 */
	private void refreshUserInfo(){
		
		Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
		
		Intent resultIntent = new Intent();
		// The result holds the raw typed text, for example a waist of "80.5", not the server's
		// returned value.
		resultIntent.putExtra("EXTRA_EDIT_TEXT_INFO_VALUE", mValue);
		setResult(RESULT_OK, resultIntent);
		
		if (mKey.equals("remarkName")) {
			// A changed remark name affects how contacts are shown, so contacts and groups are
			// processed again.
			DemoHelper.getInstance().processContactsAndGroups(mContext);
		}

	}

    /**
     * Checks only the shape of the number with whole-string regex matches: 17 digits then x or X,
     * 15 digits, or 18 digits; for example, a 16-digit string fails all three. No checksum digit
     * is computed.
     */
    public boolean personIdValidation(String text) { 
    	// 非空、长度等已做限制，该方法进行身份证规则验证
        String regx = "[0-9]{17}[xX]"; 
        String reg1 = "[0-9]{15}"; 
        String regex = "[0-9]{18}"; 
        return text.matches(regx) || text.matches(reg1) || text.matches(regex);
	}
	
	private void inputFilter(){
        // If any character in the inserted text falls in the surrogate ranges for U+1F000 to
        // U+1F7FF or in U+2600 to U+27FF, the whole insertion is dropped by returning an empty
        // string; returning null keeps the input as typed.
        InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }  
    }; 
    	
    	// The emoji filter runs before the 20-character cap, so a pasted string that holds a
    	// single emoji is rejected entirely.
    	mEditText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(20)});
    	mEditText.setKeyListener(new DigitsKeyListener(){      
		    @Override  
		    public int getInputType() {  
		        return InputType.TYPE_TEXT_VARIATION_PASSWORD;  
		    }  
		            
		    @Override  
		    protected char[] getAcceptedChars() {  
		        // Typed characters are limited to the letters, digits and symbols listed in this
		        // literal.
		        String dataID = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`¬!\"£$%^*()~=#{}[];':,./?/*-_+&#060;&#062;&#064;&#038";  
		        char[] data = dataID.toCharArray();  
		        return data;
		    }  
    	}); 
	}
}
