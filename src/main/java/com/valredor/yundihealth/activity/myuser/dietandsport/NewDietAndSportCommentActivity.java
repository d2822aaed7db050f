/*
 * Lets a user write and submit a reply to a diet-or-sport topic whose tid arrives in the launching
 * intent. Views and the tid are bound in setContentView, the staff record in initWidget, and the
 * click and text listeners in startInvoke; replyTopic later reads all of these when the submit
 * icon is tapped. A text watcher caps the box at 2000 characters while typing. replyTopic rejects
 * empty input, text under five characters and emoji before sending. On a successful reply the
 * activity returns the topic's post number and tid to its caller as RESULT_OK and closes.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportReplyModel;
import com.valredor.sdk.model.dietandsport.SCReplyDietOrSportModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function  评论页面
 */

public class NewDietAndSportCommentActivity extends BaseActivity{
	
	private static final String TAG = NewDietAndSportCommentActivity.class.getSimpleName();
	/**左上角返回键*/
	private TextView mHeaderBackTv;
	/**评论提交按钮*/
	private ImageView mHeaderSubIv;
	/**回复内容*/
	private EditText mContentEt;
	/**用户模块*/
	private SCStaffModel mScStaffModel;
	/**评论主题tid*/
	private String mTid;
	
	
	@Override
	protected void setContentView() throws Exception {
		this.setContentView(R.layout.activity_new_diet_and_sport_comment);
		
		mHeaderBackTv = (TextView) this.findViewById(R.id.tv_activity_new_diet_and_sport_comment_header_back);
		mHeaderSubIv = (ImageView) this.findViewById(R.id.iv_activity_new_diet_and_sport_comment_header_submit);
		mContentEt = (EditText) this.findViewById(R.id.et_activity_new_diet_and_sport_comment_content);
		// The tid comes from the "EXTRA_FORUM_TID" extra and is sent back under the same key when
		// a reply succeeds; when it is missing or empty, the submit icon does nothing.
		mTid = this.getIntent().getStringExtra("EXTRA_FORUM_TID");
	}

	@Override
	protected void initWidget() {
		// Supplies the person ID that replyTopic sends as the reply's uid.
		mScStaffModel = Utils.getStaffInfo(this);
	}

	@Override
	protected void startInvoke() {
		mHeaderBackTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hiddenKeyboart();
				finish();
			}
		});
		// 提交评论
		mHeaderSubIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hiddenKeyboart();	
				// With no tid, the tap only hides the keyboard and no request is made.
				if (!Utils.isEmpty(mTid)) {
					// 回复评论请求
					replyTopic();
				}
			}
		});
		
		mContentEt.addTextChangedListener(new TextWatcher() {
			/** 记录修改文本框的起始位置 */
			private int editStart;
			/** 记录修改文本框的结束位置 */
			private int editEnd;
			/** 监控文本框的实时变化 */
			private CharSequence temp;

			/**
			 * 在文本改变之前被调用的方法
			 */

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 文本一旦发生了改变就会调用此方法
			 */

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept so afterTextChanged can measure the whole new text, not just the changed
				// part.
				temp = s;
			}

			/**
			 * 文本改变之后调用此方法，超过最大长度时删除刚输入的字符
			 */

			public void afterTextChanged(Editable s) {
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				editStart = mContentEt.getSelectionStart();
				editEnd = mContentEt.getSelectionEnd();

				// Example: typing the 2001st character with the cursor after it deletes from index
				// 2000 up to 2001, dropping the character just before the cursor, then writes the
				// shortened text back to the box.
				if (temp.length() > 2000) {
					Toast.makeText(NewDietAndSportCommentActivity.this,
							getResources().getString(R.string.input_content_exceed),
							Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mContentEt.setText(s);
					mContentEt.setSelection(tempSelection);
				}
			}
		});
	}
	
	/**
	 * @Function 回复评论请求
	 */
	private void replyTopic() {
		// 内容
		String content = mContentEt.getText().toString();
		
		if (Utils.isEmpty(content)) {
			// 输入框未输入内容
			Toast.makeText(NewDietAndSportCommentActivity.this, getResources().getString(R.string.please_input_comment_content), Toast.LENGTH_SHORT).show();
		
		} else if (content.length() < 5) { // 输入内容不符合长度的限制
			// The length is taken on the text exactly as typed, so "abcd" is rejected here and
			// "abcde" goes on to the emoji check.
			Toast.makeText(NewDietAndSportCommentActivity.this, getResources().getString(R.string.comment_content_must_more_than), Toast.LENGTH_SHORT).show();
		} else if (Utils.containsEmoji(content)){
			// 只能输入文字
			Toast.makeText(NewDietAndSportCommentActivity.this, getResources().getString(R.string.input_content_only_text), Toast.LENGTH_SHORT).show();
		} else {
			// Shown before the request; onSuccess with a reply list and onFailure are the places
			// that close it.
			showProgressDialog();
			SCReplyDietOrSportModel scReplyDietOrSportModel = new SCReplyDietOrSportModel();
			scReplyDietOrSportModel.setUid(mScStaffModel.getPersonID());
			scReplyDietOrSportModel.setTid(mTid);
			scReplyDietOrSportModel.setContent(content);
			// 回复话题
			ValredorAPIImpl.getInstance(NewDietAndSportCommentActivity.this).replyDietOrSport(scReplyDietOrSportModel, new SCResultInterface() {
				
				@Override
				public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
					if (t != null) {
						// Generic types are erased at run time, so this matches any ArrayList
						// result whatever its element type, and the cast below then treats its
						// elements as reply models.
						if (t.getClass().equals(new ArrayList<SCDietOrSportReplyModel>().getClass())) {
							dismissProgressDialog();
							List<SCDietOrSportReplyModel> list = (ArrayList<SCDietOrSportReplyModel>) t;
							// An empty list closes the progress dialog but leaves the page open
							// with no message.
							if (list.size() > 0) {
								SCDietOrSportReplyModel item = list.get(0);
								Toast.makeText(NewDietAndSportCommentActivity.this, getResources().getString(R.string.submit_comment_success), Toast.LENGTH_SHORT).show();
								// 返回回复数和主题tid
								Intent intent = new Intent();
								// Only the first item's post number is returned, alongside the
								// same tid the page was opened with.
								intent.putExtra("EXTRA_FORUM_POST_NUM", item.getPostNum());
								intent.putExtra("EXTRA_FORUM_TID", mTid);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}
					}
				}
				
				@Override
				public void onFinish(SCSuccess scInformation, SCError scError) {
				}
				
				@Override
				public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
					// 请求失败, 网络异常或者服务器内部处理错误
					dismissProgressDialog();
				}
				
				@Override
				public void onCancle(SCSuccess scInformation, SCError scError) {
				}
			}, SCEnum.STYLE_GETDATA.SERVERONLY);
		}
		
	}
}
