/*
 * Runs the identity-verification screen a user fills in before withdrawing cash: real name, ID
 * number, two ID photos, bank account details, a transaction password and an SMS code. The status
 * string in the launching intent's "isIdentify" extra decides whether the form is editable or
 * read-only. The same status decides how the server's saved record is copied back into the form.
 * Bank names and a province-to-city table are fetched when the network is up and feed two wheel
 * pickers. Each ID photo goes from the image picker through a background compression thread and a
 * main-thread Handler to an upload whose returned SHA-1 is kept per side. Submit checks the fields
 * in a fixed order and, once all pass, sends one model, sets a result code and finishes.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.nanchen.compresshelper.CompressHelper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUploadImageModel;
import com.valredor.sdk.model.SCUserIDentityBankOtherAddress;
import com.valredor.sdk.model.SCUserISubmItdentityInfoModel;
import com.valredor.sdk.model.SCUserIdentityBankNameModel;
import com.valredor.sdk.model.SCUserIdentityDetailInfoModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.utils.RegexUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ClearEditText;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.TimeButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Implements the click listener itself, so each tappable view registered in initWidget is
 * dispatched by view id in onClick.
 */
public class IdentityAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private HeaderView headHview;
    private TextView headViewTitle;
    private Bundle mBundle;
    /**
     * Set to this in initWidget; used when reading the app's manifest meta-data for the protocol
     * link.
     */
    private IdentityAuthenticationActivity mContext;
    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;
    private Button mButtonSubmitInfo;
    private LinearLayout mLlpersonInfo;
    private LinearLayout mLlPersonInfoLinearLayout;
    //person info
    private TextView mTextViewInfoName;
    private EditText mEditTextInfoName;

    private LinearLayout mLlInfoIdentityCode;
    private TextView mTextViewInfoCode;
    private EditText mEditextInfoCode;

    private LinearLayout mUpdateIdentityImage;
    private ImageView mImageViewLeftImage;
    private TextView mTextViewImageLeft;
    private ImageView mImageViewRightImage;
    private TextView mTextViewImageRight;

    //bank info
    private LinearLayout mLlBankName;
    private TextView mTextViewBankName;
    /**
     * Typed as a TextView and only shows the bank chosen in the wheel picker or loaded from the
     * saved record; its text is what submit sends as the bank name.
     */
    private TextView mEditTextSelectBankName;

    private TextView mTextViewBankCode;
    private EditText mEditTextBankCode;

    private LinearLayout mLlBankAddress;
    private TextView mTextViewBankAddress;
    /**
     * Shows the chosen province and city for display only; submit reads identityBankAddress
     * instead of this text.
     */
    private TextView mTextViewSelectBankAddress;

    private TextView mTextViewOtherBankName;
    private ClearEditText mEditTextOtherBankName;

    private TextView mTextViewMsg;
    // set cliper password
    private LinearLayout mLlSetCliperPassword;
    private TextView mTextViewCliperPassword;
    private ClearEditText mEditTextCliperPassword;
    private TextView mTextViewConfirmPassword;
    private ClearEditText mEditTextConfirmPassword;
    // phone verification code
    private TextView mTextViewTelNumber;
    /**
     * Shows the mobile number from stored staff info; both submit and the SMS-code request read
     * the number back from this view.
     */
    private TextView mEditTextView;

    private LinearLayout mLlIdentityCode;
    private TextView mTextViewTelCode;
    private EditText mEditTextTelCode;
    /**
     * Countdown button for the SMS code; it is started before the request is sent and stopped,
     * with its label restored, only when the request fails.
     */
    private TimeButton mTimeCount;

    // user protocol
    private LinearLayout mLlCheckUserProcol;
    /**
     * Agreement checkbox; submit refuses to proceed while it is unchecked, and the under-review
     * state checks it to match the record already submitted.
     */
    private CheckBox mCheckBox;
    private TextView mTextViewUserProcol;

    /**
     * Snapshots of the form taken when submit is tapped; the name is taken as typed and the other
     * inputs are trimmed.
     */
    private String identityName;
    private String identityCode;
    private String identityBankName;
    private String identityBankCode;
    /**
     * Unlike the other snapshots, never read from a view: only the city picker or a failed-review
     * record sets it, and it holds province and city joined by a comma.
     */
    private String identityBankAddress;
    private String identityBankOtherName;
    private String identityCliperPassword;
    private String identityConfirmPassword;
    private String identityTelNumber;
    private String identityTelCode;
    /**
     * Person ID from stored staff info, used as the key when fetching the saved identity record.
     */
    private String staffId;
    /**
     * Status extra from the launching intent; "0", "1" and "3" each set a different form state,
     * and any other value leaves the layout's defaults.
     */
    private String isIdentify;

    /**
     * One request model reused for every attempt; submit overwrites each field it sends before
     * each call, so values from an earlier attempt are replaced.
     */
    private SCUserISubmItdentityInfoModel scUserISubmItdentityInfoModel;
    /**
     * Last saved record from the server, kept only after a non-null result.
     */
    private SCUserIdentityDetailInfoModel scUserIdentityDetailInfoModel;

    /**
     * Base server address read from manifest meta-data when the protocol link is tapped; it stays
     * empty until then.
     */
    private String valredor_net_url_key = "";

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_identity_authentication);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void initWidget() throws Exception {
        mContext = this;
        headHview = (HeaderView) findViewById(R.id.headview_userbonusactivity);

        // Both lists load only if the network is up at this moment; otherwise tapping the
        // bank-name or address row fetches that list while it is still empty.
        if (Utils.isNetWorkConnected(this)) {
            getBankNameList();
            getBankOtherCityList();
        }

        staffId = Utils.getStaffInfo(IdentityAuthenticationActivity.this).getPersonID();
        scUserISubmItdentityInfoModel = new SCUserISubmItdentityInfoModel();

        mScrollView = (ScrollView) findViewById(R.id.scrollview_activity_identity);

        mTextViewMsg = (TextView) findViewById(R.id.tv_activity_identity_hinit_error);
        // Hidden by default; only the "1" and "3" branches below show it with a status message.
        mTextViewMsg.setVisibility(View.GONE);

        mLinearLayout = (LinearLayout) findViewById(R.id.ll_activity_identity);
        //person info
        mLlpersonInfo = (LinearLayout) findViewById(R.id.ll_activity_identity_person_info);
        mLlPersonInfoLinearLayout = (LinearLayout) findViewById(R.id.ll_activity_identity_person_info_ll);
        mTextViewInfoName = (TextView) findViewById(R.id.tv_activity_identity_person_info_name);
        mEditTextInfoName = (EditText) findViewById(R.id.edt_activity_identity_person_info_name);

        mLlInfoIdentityCode = (LinearLayout) findViewById(R.id.ll_activity_identity_person_info_llcode);
        mTextViewInfoCode = (TextView) findViewById(R.id.tv_activity_identity_person_info_identitycode);
        mEditextInfoCode = (EditText) findViewById(R.id.edt__activity_identity_person_info_identitycode);

        mUpdateIdentityImage = (LinearLayout) findViewById(R.id.ll_activity_identity_person_info_llimage);
        mImageViewLeftImage = (ImageView) findViewById(R.id.iv_activity_identity_person_info_authenleft);
        mImageViewLeftImage.setOnClickListener(this);
        mTextViewImageLeft = (TextView) findViewById(R.id.tv_activity_identity_person_info_authenleft);
        mImageViewRightImage = (ImageView) findViewById(R.id.iv_activity_identity_person_info_authenright);
        mImageViewRightImage.setOnClickListener(this);
        mTextViewImageRight = (TextView) findViewById(R.id.tv_activity_identity_person_info_authenright);

        // bank info
        mLlBankName = (LinearLayout) findViewById(R.id.ll_activity_identity_bank_name);
        mLlBankName.setOnClickListener(this);
        mTextViewBankName = (TextView) findViewById(R.id.tv_activity_identity_bank_name);
        mEditTextSelectBankName = (TextView) findViewById(R.id.activity_identity_bank_select);

        mTextViewBankCode = (TextView) findViewById(R.id.tv_activity_identity_bank_cdcode);
        mEditTextBankCode = (ClearEditText) findViewById(R.id.edt_activity_identity_bank_cdcode);

        mLlBankAddress = (LinearLayout) findViewById(R.id.ll_activity_identity_bank_address);
        mLlBankAddress.setOnClickListener(this);
        mTextViewBankAddress = (TextView) findViewById(R.id.tv_activity_identity_bank_address);
        mTextViewSelectBankAddress = (TextView) findViewById(R.id.tv_activity_identity_bank_selectaddress);

        mTextViewOtherBankName = (TextView) findViewById(R.id.tv_activity_identity_bank_othername);
        mEditTextOtherBankName = (ClearEditText) findViewById(R.id.edt_activity_identity_bank_othername);

        mLlSetCliperPassword = (LinearLayout) findViewById(R.id.ll_activity_identity_setcliperpword);
        mTextViewCliperPassword = (TextView) findViewById(R.id.tv_activity_identity_cipherpassword);
        mEditTextCliperPassword = (ClearEditText) findViewById(R.id.edt_activity_identity_ciphermpassword);

        mTextViewConfirmPassword = (TextView) findViewById(R.id.tv_activity_identity_confirmpassword);
        mEditTextConfirmPassword = (ClearEditText) findViewById(R.id.edt_activity_identity_confirmpassword);

        mTextViewTelNumber = (TextView) findViewById(R.id.tv_activity_identity_telnumber);
        mEditTextView = (TextView) findViewById(R.id.edt_activity_identity_telnumber);
        mEditTextView.setText(Utils.getStaffInfo(IdentityAuthenticationActivity.this).getMobile());

        mLlIdentityCode = (LinearLayout) findViewById(R.id.ll_activity_identity_telcode);
        mTextViewTelCode = (TextView) findViewById(R.id.tv_activity_identity_telcode);
        mEditTextTelCode = (EditText) findViewById(R.id.edt_activity_identity_telcode);
        mTimeCount = (TimeButton) findViewById(R.id.timebutton_activity_identity_telcode);
        mTimeCount.setOnClickListener(this);

        mButtonSubmitInfo = (Button) findViewById(R.id.btn_activity_identity_submit);
        mButtonSubmitInfo.setOnClickListener(this);

        mLlCheckUserProcol = (LinearLayout) findViewById(R.id.ll_activity_identity_check_userprotocol);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_activity_identity);
        mTextViewUserProcol = (TextView) findViewById(R.id.tv_activity_identity_userprotocol);
        // Underlines and anti-aliases the protocol text so it reads as a link; setFlags replaces
        // the paint's existing flags instead of adding to them.
        mTextViewUserProcol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//下划线
        mTextViewUserProcol.setOnClickListener(this);

        // The status branches set the form state at once, so a pending record never shows as
        // editable while the detail request is in flight; the detail callback then applies the
        // same state again along with the saved values.
        if (getIntent() != null) {
            isIdentify = getIntent().getStringExtra("isIdentify");
            // "0" gives a fresh form: every input enabled, the password section and submit button
            // shown, the message hidden and the agreement unchecked.
            if (isIdentify.equals("0")) {
                mLlSetCliperPassword.setVisibility(View.VISIBLE);
                mButtonSubmitInfo.setVisibility(View.VISIBLE);
                mTextViewMsg.setVisibility(View.GONE);
                mEditTextInfoName.setEnabled(true);
                mEditextInfoCode.setEnabled(true);
                mImageViewLeftImage.setEnabled(true);
                mImageViewRightImage.setEnabled(true);
                mLlBankName.setEnabled(true);
                mEditTextBankCode.setEnabled(true);
                mLlBankAddress.setEnabled(true);
                mEditTextOtherBankName.setEnabled(true);
                mCheckBox.setChecked(false);

            } else if (isIdentify.equals("1")) {
                mEditTextInfoName.setSelectAllOnFocus(false);
                mTextViewMsg.setVisibility(View.VISIBLE);
                mTextViewMsg.setText("   审核中，请耐心等待");
                mLlSetCliperPassword.setVisibility(View.GONE);
                mButtonSubmitInfo.setVisibility(View.GONE);
                mEditTextInfoName.setEnabled(false);
                mEditextInfoCode.setEnabled(false);
                mImageViewLeftImage.setEnabled(false);
                mImageViewRightImage.setEnabled(false);
                mLlBankName.setEnabled(false);
                mEditTextBankCode.setEnabled(false);
                mLlBankAddress.setEnabled(false);
                mEditTextOtherBankName.setEnabled(false);
                mCheckBox.setChecked(true);

            } else if (isIdentify.equals("3")) {
                mLlSetCliperPassword.setVisibility(View.VISIBLE);
                mButtonSubmitInfo.setVisibility(View.VISIBLE);
                mEditTextInfoName.setEnabled(true);
                mEditextInfoCode.setEnabled(true);
                mImageViewLeftImage.setEnabled(true);
                mImageViewRightImage.setEnabled(true);
                mLlBankName.setEnabled(true);
                mEditTextBankCode.setEnabled(true);
                mLlBankAddress.setEnabled(true);
                mEditTextOtherBankName.setEnabled(true);
                mTextViewMsg.setVisibility(View.VISIBLE);
                mTextViewMsg.setText("   很遗憾，身份认证失败");
                mCheckBox.setChecked(false);
            }

            // Requested for every status, including "0", but its callback only fills the form for
            // "1" and "3".
            getRequestIdentityDetailInfo(isIdentify);
        }

    }

    /**
     * Passed to the picker as its default selection on devices below API 23.
     */
    private ArrayList<String> mImagePathList = new ArrayList<>();
    private String fileUrl = null;
    private String leftUrl = null;
    private String rightUrl = null;
    /**
     * Set true after a successful upload and false after a failed one.
     */
    private boolean isUpdating = false;
    /**
     * Loads the saved identity record for staffId and copies it into the form according to the
     * status passed in; a null result leaves the form as initWidget set it.
     */
    private void getRequestIdentityDetailInfo(final String isIdentify) {
        ValredorAPIImpl.getInstance(this).requestIdentityDetatil(staffId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                if (result != null) {
                    scUserIdentityDetailInfoModel = (SCUserIdentityDetailInfoModel) result;
                    // Switches on the status captured when the request was made, so for any status
                    // other than "1" or "3" the record is stored but not shown.
                    switch (isIdentify) {
                        case "1":
                            // 待审核
                            mEditTextInfoName.setEnabled(false);
                            mEditextInfoCode.setEnabled(false);
                            mImageViewLeftImage.setEnabled(false);
                            mImageViewRightImage.setEnabled(false);
                            mLlBankName.setEnabled(false);
                            mEditTextBankCode.setEnabled(false);
                            mLlBankAddress.setEnabled(false);
                            mEditTextOtherBankName.setEnabled(false);
                            mLlSetCliperPassword.setVisibility(View.GONE);
                            mTextViewMsg.setText("审核中，请耐心等待");
                            mEditTextView.setText(Utils.getStaffInfo(IdentityAuthenticationActivity.this).getMobile());
                            mEditTextInfoName.setText(scUserIdentityDetailInfoModel.getRealname());
                            mEditextInfoCode.setText(scUserIdentityDetailInfoModel.getIdentifyNumber());
                            // Pending photos are shown from their stored URLs with the default
                            // identity icon as placeholder; their SHA-1 values are not copied
                            // because submit is hidden in this state.
                            ImageLoader.getInstance().displayImageByUrl(IdentityAuthenticationActivity.this, scUserIdentityDetailInfoModel.getIdentifyImage1(), mImageViewLeftImage, R.drawable.icon_identity_normal);
                            ImageLoader.getInstance().displayImageByUrl(IdentityAuthenticationActivity.this, scUserIdentityDetailInfoModel.getIdentifyImage2(), mImageViewRightImage, R.drawable.icon_identity_normal);
                            mEditTextSelectBankName.setText(scUserIdentityDetailInfoModel.getBankName());
                            mEditTextBankCode.setText(scUserIdentityDetailInfoModel.getCardNumber());
                            mTextViewSelectBankAddress.setText(scUserIdentityDetailInfoModel.getBankLocation());
                            mEditTextOtherBankName.setText(scUserIdentityDetailInfoModel.getBankSubbranch());
                            mButtonSubmitInfo.setVisibility(View.GONE);
                            mCheckBox.setChecked(true);
                            break;
                        case "3":
                            // 审核失败
                            mEditTextInfoName.setEnabled(true);
                            mEditextInfoCode.setEnabled(true);
                            mImageViewLeftImage.setEnabled(true);
                            mImageViewRightImage.setEnabled(true);
                            mLlBankName.setEnabled(true);
                            mEditTextBankCode.setEnabled(true);
                            mLlBankAddress.setEnabled(true);
                            mEditTextOtherBankName.setEnabled(true);
                            mLlSetCliperPassword.setVisibility(View.VISIBLE);
                            mEditTextView.setText(Utils.getStaffInfo(IdentityAuthenticationActivity.this).getMobile());
                            // The failure reason comes from the record's getBankInfo value and is
                            // appended to the message.
                            mTextViewMsg.setText("  很遗憾，认证失败：" + scUserIdentityDetailInfoModel.getBankInfo());
                            mEditTextInfoName.setText(scUserIdentityDetailInfoModel.getRealname());
                            mEditextInfoCode.setText(scUserIdentityDetailInfoModel.getIdentifyNumber());
                            ImageLoader.getInstance().displayImageByUrl(IdentityAuthenticationActivity.this, scUserIdentityDetailInfoModel.getIdentifyImage1(), mImageViewLeftImage);
                            ImageLoader.getInstance().displayImageByUrl(IdentityAuthenticationActivity.this, scUserIdentityDetailInfoModel.getIdentifyImage2(), mImageViewRightImage);
                            // Copying the stored SHA-1 values lets the user resubmit without
                            // uploading the photos again, since submit only checks these fields; a
                            // new upload for either side replaces that side's value.
                            leftImageSha1 = scUserIdentityDetailInfoModel.getLeftSha();
                            rightImageSha1 = scUserIdentityDetailInfoModel.getRightSha();
                            mEditTextSelectBankName.setText(scUserIdentityDetailInfoModel.getBankName());
                            mEditTextBankCode.setText(scUserIdentityDetailInfoModel.getCardNumber());
                            // A null location leaves identityBankAddress unchanged, which is null
                            // unless the city picker already set it, so submit will then ask the
                            // user to choose an address.
                            if (scUserIdentityDetailInfoModel.getBankLocation() == null) {
                                mTextViewSelectBankAddress.setText("");
                            } else {
                                // The raw comma-separated value is kept for resubmission while the
                                // view shows commas turned into spaces; for example "A,B" is sent
                                // unchanged and displayed as "A B".
                                identityBankAddress = scUserIdentityDetailInfoModel.getBankLocation();
                                String baknLocation = scUserIdentityDetailInfoModel.getBankLocation().replace(",", " ");
                                mTextViewSelectBankAddress.setText(baknLocation);
                            }
                            mEditTextOtherBankName.setText(scUserIdentityDetailInfoModel.getBankSubbranch());
                            // Password, confirmation and SMS code are cleared so a resubmission
                            // needs them typed afresh.
                            mEditTextCliperPassword.setText("");
                            mEditTextConfirmPassword.setText("");
                            mEditTextTelCode.setText("");
                            mEditTextView.setText(Utils.getStaffInfo(IdentityAuthenticationActivity.this).getMobile());
                            mButtonSubmitInfo.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable exception) {
                // ErrorOperation turns the SDK error into text; when that text is empty no toast
                // is shown.
                String message = ErrorOperation.getErrorMessage(error, IdentityAuthenticationActivity.this);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(IdentityAuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Left empty; initWidget already starts every request the screen needs when it opens.
     */
    @Override
    protected void startInvoke() throws Exception {

    }

    @Override
    public void onClick(View view) {
        // Every click checks the network first, so with no connection even local actions such as
        // opening the pickers only show the network error dialog.
        if (!Utils.isNetWorkConnected(IdentityAuthenticationActivity.this)) {
            showNetworkErrorDialog();
        } else {
            switch (view.getId()) {
                case R.id.iv_activity_identity_person_info_authenleft:
                    // Each photo side has its own pair of request codes, one for the permission
                    // request and one for the picker, so onActivityResult can tell left from
                    // right.
                    selectImage(REQUEST_CODE_ASK_CAMERA_STORE_PERMISSIONS_LEFT, REQUEST_CODE_SELECT_IMAGES_LEFT);
                    break;
                case R.id.iv_activity_identity_person_info_authenright:
                    selectImage(REQUEST_CODE_ASK_CAMERA_STORE_PERMISSIONS_RIGHT, REQUEST_CODE_SELECT_IMAGES_RIGHT);
                    break;
                case R.id.ll_activity_identity_bank_name:
                    // The fetch is asynchronous, so when the list is still empty this tap normally
                    // opens nothing, because setWheelData skips an empty list; a later tap shows
                    // the picker once the names have arrived.
                    if (bankNameList.size() <= 0) {
                        getBankNameList();
                    }
                    setWheelData();
                    break;
                case R.id.ll_activity_identity_bank_address:
                    // Same pattern as the bank list: the fetch runs in the background, and the
                    // picker opens only once the province list has entries.
                    if (options1Items.size() <= 0) {
                        getBankOtherCityList();
                    }
                    setCityWheelData();
                    break;
                case R.id.timebutton_activity_identity_telcode:
                    // The number is read from the display view, which initWidget filled from
                    // stored staff info.
                    identityTelNumber = mEditTextView.getText().toString().trim();
                    // The button is grayed and its countdown started before the request, so it
                    // counts down while waiting; on failure stopTimer restores the get-code label.
                    mTimeCount.setBackgroundResource(R.drawable.sharp_button_gray);
                    mTimeCount.startTimer();

                    showProgressDialog();
                    ValredorAPIImpl.getInstance(IdentityAuthenticationActivity.this).getTelCode(identityTelNumber, Utils.getStaffInfo(IdentityAuthenticationActivity.this).getPersonID(), new SCResultInterface() {
                        @Override
                        public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                            dismissProgressDialog();
                            Toast.makeText(IdentityAuthenticationActivity.this, R.string.register_get_security_code_success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(SCSuccess success, SCError error, Throwable exception) {
                            dismissProgressDialog();
                            mTimeCount.stopTimer(IdentityAuthenticationActivity.this.getResources().getString(R.string.getverifycode));
                            Toast.makeText(IdentityAuthenticationActivity.this, R.string.register_get_security_code_failure, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancle(SCSuccess success, SCError error) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFinish(SCSuccess success, SCError error) {
                            dismissProgressDialog();
                        }
                    }, SCEnum.STYLE_GETDATA.SERVERONLY);
                    break;
                case R.id.tv_activity_identity_userprotocol:
                    try {
                        // The base address comes from the VALREDOR_NET_URL_KEY meta-data entry in
                        // the app manifest, and the protocol page path is appended to it.
                        ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                        if (appInfo != null) {
                            valredor_net_url_key = appInfo.metaData.getString("VALREDOR_NET_URL_KEY");
                        }
                        String  url = valredor_net_url_key + "/staffBankNumber/H5/protocol/staffBankNumberProtocol.mv";
                        Bundle bundle = new Bundle();
                        bundle.putString("website_title", "身份认证协议");
                        bundle.putString("website_url", url);
                        // WebActivity receives the page title and address under the keys
                        // website_title and website_url.
                        openActivity(WebActivity.class, bundle);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_activity_identity_submit:
                    // The name is taken untrimmed while the other inputs are trimmed, so a name
                    // made only of spaces passes the empty check.
                    identityName = mEditTextInfoName.getText().toString();
                    identityCode = mEditextInfoCode.getText().toString().trim();

                    identityBankName = mEditTextSelectBankName.getText().toString();
                    identityBankCode = mEditTextBankCode.getText().toString().trim();

                    identityBankOtherName = mEditTextOtherBankName.getText().toString().trim();
                    identityCliperPassword = mEditTextCliperPassword.getText().toString().trim();
                    identityConfirmPassword = mEditTextConfirmPassword.getText().toString().trim();

                    identityTelNumber = mEditTextView.getText().toString().trim();
                    identityTelCode = mEditTextTelCode.getText().toString().trim();

                    // Checks run in the order the fields appear; the first failing one shows its
                    // toast and nothing is sent. For example, with a valid ID number but no right
                    // photo uploaded, the right-photo toast shows even if the bank fields are
                    // empty too.
                    if (TextUtils.isEmpty(identityName)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.write_name, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityCode) || !RegexUtils.checkIdCard(identityCode)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_write_zq_identity_code, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(leftImageSha1)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_upload_img_left, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(rightImageSha1)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_upload_img_right, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityBankName)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_select_bank_name, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityBankCode)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.write_bank_code, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityBankAddress) || identityBankAddress == null) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_select_bank_address, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityBankOtherName)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_write_bankother_name, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityCliperPassword)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.cash_pwd_isnull, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityConfirmPassword) || !identityCliperPassword.equals(identityConfirmPassword)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.pwd_isnot_like, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityTelNumber) || !Utils.isMobilePhoneNumberLoose(identityTelNumber)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_write_zq_phone_code, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identityTelCode)) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_write_phone_code, Toast.LENGTH_SHORT).show();
                    } else if (!mCheckBox.isChecked()) {
                        Toast.makeText(IdentityAuthenticationActivity.this, R.string.ple_agree_user, Toast.LENGTH_SHORT).show();
                    }else {
                        // The progress dialog stays up until one of the submit callbacks dismisses
                        // it.
                        showProgressDialog();

                        scUserISubmItdentityInfoModel.setAuthenticationCode(identityTelCode);
                        scUserISubmItdentityInfoModel.setBankLocation(identityBankAddress);
                        scUserISubmItdentityInfoModel.setBankName(identityBankName);
                        scUserISubmItdentityInfoModel.setBankSubbranch(identityBankOtherName);
                        scUserISubmItdentityInfoModel.setCardNumber(identityBankCode);
                        // The photos are sent as the SHA-1 values returned by the uploads, not as
                        // files.
                        scUserISubmItdentityInfoModel.setIdentifyImage1(leftImageSha1);
                        scUserISubmItdentityInfoModel.setIdentifyImage2(rightImageSha1);
                        scUserISubmItdentityInfoModel.setIdentifyNumber(identityCode);
                        scUserISubmItdentityInfoModel.setMobile(identityTelNumber);
                        scUserISubmItdentityInfoModel.setRealname(identityName);
                        // The staff ID is read again from stored staff info here rather than taken
                        // from staffId.
                        scUserISubmItdentityInfoModel.setStaffId(Utils.getStaffInfo(IdentityAuthenticationActivity.this).getPersonID());
                        scUserISubmItdentityInfoModel.setTransPwd(identityCliperPassword);

                        submitIdentityInfo(scUserISubmItdentityInfoModel);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the filled model; on success it reports result code 5673 and closes this screen, and
     * on failure the screen stays open with the error shown.
     */
    private void submitIdentityInfo(SCUserISubmItdentityInfoModel scUserISubmItdentityInfoModel) {
        ValredorAPIImpl.getInstance(this).submitIdentityInfo(scUserISubmItdentityInfoModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                Toast.makeText(IdentityAuthenticationActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
                // The intent names WithdrawCashActivity as its component and carries no extras, so
                // result code 5673 is the only signal of success it returns.
                Intent inent = new Intent(IdentityAuthenticationActivity.this, WithdrawCashActivity.class);
                setResult(5673, inent);
                IdentityAuthenticationActivity.this.finish();
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable exception) {
                dismissProgressDialog();
                String message = ErrorOperation.getErrorMessage(error, IdentityAuthenticationActivity.this);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(IdentityAuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {
                dismissProgressDialog();
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
                dismissProgressDialog();
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Bank display names, kept in the same order as scUserIdentityBankNameModel; the picker shows
     * this list and returns an index into it.
     */
    private List<String> bankNameList = new ArrayList<>();
    private List<SCUserIdentityBankNameModel> scUserIdentityBankNameModel = new ArrayList<>();
    /**
     * Fetches the bank names and appends each entry's text to bankNameList without clearing it
     * first; onClick calls this again only while the list is empty.
     */
    private void getBankNameList() {
        ValredorAPIImpl.getInstance(this).getBankNameList(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                if (result != null) {
                    scUserIdentityBankNameModel = (List<SCUserIdentityBankNameModel>) result;
                    for (int i = 0; i < scUserIdentityBankNameModel.size(); i++) {
                        bankNameList.add(scUserIdentityBankNameModel.get(i).getText());
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable exception) {
                String message = ErrorOperation.getErrorMessage(error, IdentityAuthenticationActivity.this);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(IdentityAuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Last chosen bank index, used to preselect the same row when the picker opens again; it
     * starts at the first bank.
     */
    private int index = 0;
    /**
     * Builds a one-column wheel picker over bankNameList and shows it only when the list has
     * entries; choosing a row writes the bank name into the display view that submit reads.
     */
    private void setWheelData() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(IdentityAuthenticationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String bankName = bankNameList.get(options1);
                index = options1;
                mEditTextSelectBankName.setText(bankName);
            }
        }).setSelectOptions(index).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .setDividerType(WheelView.DividerType.FILL)
                .setBgColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.default_bg_gray))
                .setTitleBgColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.app_base_color))
                .build();

        if (bankNameList.size() > 0) {
            pvOptions.setPicker(bankNameList);
            pvOptions.show();
        }
    }

    private SCUserIDentityBankOtherAddress scUserIDentityBankOtherAddressList = new SCUserIDentityBankOtherAddress();
    private List<String> bankProvinceList = new ArrayList<>();
    /**
     * Holds one IdentityCityModel per province, numbered by its position, while options2Items
     * holds that province's city names at the same position; this two-level pairing is what the
     * picker's setPicker receives.
     */
    private ArrayList<IdentityCityModel> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    /**
     * Fetches the province and city table and appends it to the two option lists; as with the bank
     * list, onClick calls this again only while the province list is empty.
     */
    private void getBankOtherCityList() {
        ValredorAPIImpl.getInstance(this).getBankOtherAddressCity(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                if (result != null) {
                    scUserIDentityBankOtherAddressList = (SCUserIDentityBankOtherAddress) result;

                    for (int i = 0; i < scUserIDentityBankOtherAddressList.getProvinces().size(); i++) {
                        options1Items.add(new IdentityCityModel(i, scUserIDentityBankOtherAddressList.getProvinces().get(i).getProvinceName()));

                        // One city list per province is added even when it is empty, which keeps
                        // options1Items and options2Items aligned by index.
                        List<String> bankCityList = new ArrayList<>();
                        for (int j = 0; j < scUserIDentityBankOtherAddressList.getProvinces().get(i).getCitys().size(); j++) {
                            // an empty city name is shown as a blank entry
                            if(TextUtils.isEmpty(scUserIDentityBankOtherAddressList.getProvinces().get(i).getCitys().get(j).getCitysName())) {
                                bankCityList.add("");
                            } else {
                                bankCityList.add(scUserIDentityBankOtherAddressList.getProvinces().get(i).getCitys().get(j).getCitysName());
                            }
                        }
                        options2Items.add(bankCityList);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable exception) {
                String message = ErrorOperation.getErrorMessage(error, IdentityAuthenticationActivity.this);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(IdentityAuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Last chosen province and city positions, used to preselect the picker and to rebuild the
     * stored address.
     */
    private int subIndex1 = 0;
    private int subIndex2 = 0;
    /**
     * Builds a two-level picker over provinces and their cities and shows it only once the
     * province list has entries.
     */
    private void setCityWheelData() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(IdentityAuthenticationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //获取当前选中项所在的节点
                String bankAddress = options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(options2);
                mTextViewSelectBankAddress.setText(bankAddress);
                subIndex1 = options1;
                subIndex2 = options2;
                identityBankAddress = options1Items.get(subIndex1).getPickerViewText() + "," + options2Items.get(subIndex1).get(subIndex2);
            }
        }).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .setDividerType(WheelView.DividerType.FILL).setSelectOptions(subIndex1, subIndex2)
                .setBgColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.default_bg_gray))
                .setTitleBgColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.app_base_color))
                .build();
        if (options1Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items);
            pvOptions.show();
        }
    }

    /**
     * Opens the single-image picker with the camera option; from API 23 the permissions are
     * checked first, and below that the picker opens directly with mImagePathList as its default
     * selection.
     */
    private void selectImage(int permissionCode, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            /****查询相机权限动态获取****/
            checkCameraPermission(permissionCode, requestCode);

        } else {
            startActivityForResult(new Intent(IdentityAuthenticationActivity.this, MultiImageSelectorActivity.class)
                    // 是否显示相机
                    .putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true)
                    // 最大可选择图片数量
                    .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
                    // 选择模式
                    .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE)
                    // 默认选择
                    .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mImagePathList), requestCode);
        }
    }

    /*
     * 检查相机权限*/
    private void checkCameraPermission(int requestCode, int RequestCode) {
            // Both camera and external-storage read permission must be granted before the picker
            // opens; the first parameter is the permission request code and the second the picker
            // request code.
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);

            /****查询读写权限动态获取****/
            int hasReadExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            // With both granted, the picker opens under the picker request code with no default
            // selection list; otherwise both permissions are requested under the permission code
            // and this call does not open the picker.
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(IdentityAuthenticationActivity.this, MultiImageSelectorActivity.class)
                        // 是否显示相机
                        .putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true)
                        // 最大可选择图片数量
                        .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
                        // 选择模式
                        .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE), RequestCode);

            } else {

                /****请求相机和读写权限****/
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            }
    }

    /**
     * Turns the picker's result into a compression job for one side: codes 123 and 222 go to the
     * left photo as side 1, and 124 and 333 to the right as side 2; a null intent does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGES_LEFT:
                    // 获取选择照片的集合
                    List<String> path_list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    // Only the first path is used because the picker is limited to one image.
                    String path3 = path_list.get(0);
                    compressImage(1, path3);
                    break;
                case REQUEST_CODE_SELECT_IMAGES_RIGHT:
                    // 获取选择照片的集合
                    List<String> path_list1 = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    String path4 = path_list1.get(0);
                    compressImage(2, path4);
                    break;
                case REQUEST_CODE_ASK_CAMERA_STORE_PERMISSIONS_LEFT:
                    List<String> path_list2 = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    String path1 = path_list2.get(0);
                    compressImage(1, path1);
                    break;
                case REQUEST_CODE_ASK_CAMERA_STORE_PERMISSIONS_RIGHT:
                    // 获取选择照片的集合
                    List<String> path_list3 = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    String path2 = path_list3.get(0);
                    compressImage(2, path2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request codes 222 and 333 are for the permission requests, and 123 and 124 for the picker;
     * all four must stay distinct since onActivityResult maps each one to a side.
     */
    private final int REQUEST_CODE_ASK_CAMERA_STORE_PERMISSIONS_LEFT = 222;
    private final int REQUEST_CODE_ASK_CAMERA_STORE_PERMISSIONS_RIGHT = 333;
    private final int REQUEST_CODE_SELECT_IMAGES_LEFT = 123;
    private final int REQUEST_CODE_SELECT_IMAGES_RIGHT = 124;
    /**
     * Compresses the chosen photo off the main thread and hands the upload body to the handler;
     * the int parameter is the side, 1 for left and 2 for right, and becomes the message's what.
     */
    private void compressImage(final int left, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, RequestBody> map = new HashMap<>();
                File oldFile = new File(path);
                // The compressed copy is limited to 1080 by 1920 pixels at quality 95.
                File newFile = new CompressHelper.Builder(getApplicationContext())
                        .setMaxWidth(1080)
                        .setMaxHeight(1920)
                        .setQuality(95)
                        .build()
                        .compressToFile(oldFile);
                // The body is always labelled image/png, whatever format the compressed file has.
                RequestBody multipartBody = RequestBody.create(MediaType.parse("image/png"), newFile);
                // The key holds the part name followed by the file name, with embedded quotes, so
                // the compressed file's name travels with the part name.
                map.put("image\"; filename=\"" + newFile.getName(), multipartBody);

                // The result goes back through the handler because uploadImage shows dialogs and
                // toasts and updates views, which must happen on the main thread.
                Message msg = Message.obtain();
                msg.what = left;
                msg.obj = map;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Result of the most recent upload; only its first entry is read.
     */
    private List<SCUploadImageModel> uploadImageList = new ArrayList<>();

    /**
     * Uploads one compressed photo under the name uploadZimg and, on success, stores its SHA-1 for
     * the given side and shows the returned image in that side's view.
     */
    private void uploadImage(final int left, Map<String, RequestBody> map) {
        showProgressDialog();
        // The network is checked again because it may have dropped while the photo was being
        // compressed.
        if (!Utils.isNetWorkConnected(this)) {
            showNetworkErrorDialog();
            dismissProgressDialog();
        } else {
            ValredorAPIImpl.getInstance(this).uploadImage("uploadZimg", map, new SCResultInterface() {
                @Override
                public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                    if (result != null) {
                        uploadImageList = (List<SCUploadImageModel>) result;

                        isUpdating = true;
                        // The first entry's URL and SHA-1 are kept; imageSha1 holds the latest
                        // upload from either side, while the switch below copies it into the value
                        // for that side.
                        fileUrl = uploadImageList.get(0).getFileUrl();
                         imageSha1 = uploadImageList.get(0).getSha1();
                        System.out.println("imageuri=" + uploadImageList.get(0).getFileUrl());
                        switch (left) {
                            case 1:
                                leftImageSha1 = imageSha1;
                                ImageLoader.getInstance().displayImageByUrl(IdentityAuthenticationActivity.this, uploadImageList.get(0).getFileUrl(), mImageViewLeftImage, R.drawable.icon_identity_normal);
                                break;
                            case 2:
                                rightImageSha1 = imageSha1;
                                ImageLoader.getInstance().displayImageByUrl(IdentityAuthenticationActivity.this, uploadImageList.get(0).getFileUrl(), mImageViewRightImage, R.drawable.icon_identity_normal);
                                break;
                        }

                        dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(SCSuccess success, SCError error, Throwable exception) {
                    dismissProgressDialog();
                    // A failed upload leaves that side's previous SHA-1 in place, so an earlier or
                    // saved photo still counts for submit.
                    Toast.makeText(IdentityAuthenticationActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
                    isUpdating = false;
                }

                @Override
                public void onCancle(SCSuccess success, SCError error) {

                }

                @Override
                public void onFinish(SCSuccess success, SCError error) {

                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        }

    }

    /**
     * SHA-1 values of the uploaded or saved photos; submit requires both side values to be
     * non-empty.
     */
    private String imageSha1 = null;
    private String leftImageSha1 = null;
    private String rightImageSha1 = null;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * what values 1 and 2 start the upload for the left and right photo, and other values are
     * ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Map<String, RequestBody> map1 = (Map<String, RequestBody>) msg.obj;
                    uploadImage(1, map1);
                    break;
                case 2:
                    Map<String, RequestBody> map2 = (Map<String, RequestBody>) msg.obj;
                    uploadImage(2, map2);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly without setting a result, so the caller gets the default
        // canceled result; false is returned, so the key event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //返回
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
