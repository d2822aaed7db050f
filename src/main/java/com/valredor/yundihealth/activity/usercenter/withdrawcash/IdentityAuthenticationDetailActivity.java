/*
 * Shows a staff member's verified identity and bank card details, fetched from the server once the
 * views are bound. initWidget reads the person ID from the stored staff info, binds the views,
 * makes the user info row open ForgetCashPasswordActivity, and sends the detail request last. The
 * success callback fills the name, ID number and card number through RegexUtils masking helpers,
 * while the bank name and branch are shown as returned; failures show a server-derived message.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserIdentityDetailInfoModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.RegexUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

public class IdentityAuthenticationDetailActivity extends BaseActivity {
	/** 返回Header */
	private HeaderView headView;
	/**
	 * Person ID from the stored staff info, used as the key of the detail request.
	 */
	private String staffId;
	private RelativeLayout rlIdentityResetPassword;
	private ImageView crivIdentityUseriHeadImg;
	private TextView textViewIdentityInfo;
	private LinearLayout llIdentityInfo;
	private TextView textViewIdentityUserName;
	private TextView textViewIdentityUserCode;
	private TextView textViewIdentityBankInfo;
	private LinearLayout llIdentityBankInfo;
	private TextView textViewBankName;
	private TextView textViewBankUserAddress;
	private TextView textViewBankCode;
	private TextView textViewBankUserName;

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_identity_authentication_detail);
	}

	@Override
	protected void initWidget() throws Exception {
		headView = (HeaderView) findViewById(R.id.hv_activity_identity_authencation_detail);
		staffId = Utils.getStaffInfo(this).getPersonID();
		rlIdentityResetPassword = (RelativeLayout) findViewById(R.id.rl_activity_identity_dedail_user_info);
		// Tapping this row starts the forgotten-password flow rather than showing more detail.
		rlIdentityResetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ForgetCashPasswordActivity.class);
			}
		});
		crivIdentityUseriHeadImg = (ImageView) findViewById(R.id.criv_activity_identity_dedail_user_avatar);
		textViewIdentityInfo = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity_identitytv);
		llIdentityInfo = (LinearLayout) findViewById(R.id.ll_activity_identity_authencation_detail_identity_identityll);
		textViewIdentityUserName = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity_identity_username);
		textViewIdentityUserCode = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity__identity_usercode);
		textViewIdentityBankInfo = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity_banktv);
		llIdentityBankInfo = (LinearLayout) findViewById(R.id.ll_activity_identity_authencation_detail_identity_bankll);
		textViewBankUserName = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity_bank_username);
		textViewBankUserAddress = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity_bank_useraddress);
		textViewBankName = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity_bank_name);
		textViewBankCode = (TextView) findViewById(R.id.tv_activity_identity_authencation_detail_identity_bank_code);
		// Sent after every findViewById call so the success callback writes into views that are
		// already bound.
		getRequestIdentityDetailInfo();
	}

	@Override
	protected void startInvoke() throws Exception {
	}

	private void getRequestIdentityDetailInfo() {
		// The result arrives through the callback; on failure nothing on screen changes apart from
		// a toast, so the fields keep their layout defaults.
		ValredorAPIImpl.getInstance(this).requestIdentityDetatil(staffId, new SCResultInterface() {

			@Override
			public void onFinish(SCSuccess paramSCSuccess, SCError paramSCError) {

			}

			@Override
			public void onFailure(SCSuccess paramSCSuccess, SCError paramSCError, Throwable paramThrowable) {
				Context context = IdentityAuthenticationDetailActivity.this;
				// Shows the message only when ErrorOperation returns a non-empty one.
				String errorMessage = ErrorOperation.getErrorMessage(paramSCError, context);
				if (!TextUtils.isEmpty(errorMessage)) {
					Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onCancle(SCSuccess paramSCSuccess, SCError paramSCError) {

			}

			@Override
			public <T> void onSuccess(T paramResult, SCSuccess paramSCSuccess, SCError paramSCError) {
				// A null result leaves every field unchanged; otherwise the result is cast to
				// SCUserIdentityDetailInfoModel.
				if (paramResult != null) {
					SCUserIdentityDetailInfoModel scUserIdentityDetailInfoModel = (SCUserIdentityDetailInfoModel) paramResult;
					// The real name fills both the identity name and the bank holder name, masked
					// the same way by nameHide.
					textViewIdentityUserName.setText(RegexUtils.nameHide(scUserIdentityDetailInfoModel.getRealname()));
					textViewIdentityUserCode.setText(RegexUtils.idHide(scUserIdentityDetailInfoModel.getIdentifyNumber()));
					textViewBankUserName.setText(RegexUtils.nameHide(scUserIdentityDetailInfoModel.getRealname()));
					// Bank name and branch are displayed as returned; only the name, ID number and
					// card number pass through masking.
					textViewBankName.setText(scUserIdentityDetailInfoModel.getBankName());
					textViewBankUserAddress.setText(scUserIdentityDetailInfoModel.getBankSubbranch());
					// cardHide masks the card number before it is shown.
					textViewBankCode.setText(RegexUtils.cardHide(scUserIdentityDetailInfoModel.getCardNumber()));
				}
			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);

	}
}
