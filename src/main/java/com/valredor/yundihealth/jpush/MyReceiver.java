/*
 * Handles JPush broadcasts. It logs registration, connection and rich-push events, forwards custom
 * messages to the foreground app, and turns notification arrivals and taps into in-app broadcasts
 * or activity starts. The notification extra is parsed as JSON, and its "type" field, compared
 * with the PUSH_MESSAGE_TYPE constants, picks the branch. Several branches check
 * MainActivity.isForeground to choose between a broadcast and an activity start. mIntent is shared
 * across branches and changed in place, so its action and extras depend on earlier steps.
 */
package com.valredor.yundihealth.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.WelcomeActivity;
import com.valredor.yundihealth.activity.service.MessageCenterAcvitity;
import com.valredor.yundihealth.activity.service.SpreadActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Reused: the message-center broadcast and the role-change broadcast go out through this same
	 * object, so the role-change one also carries the "message" extra; the warning branch replaces
	 * it with an activity intent.
	 */
	private Intent mIntent = new Intent();
	
	/**
	 * Compared with the JSON "type" field; "2" has no branch of its own, so an opened notification
	 * of that type falls to the final else.
	 */
	public static final String PUSH_MESSAGE_TYPE_ADVERTISEMENT = "1";
	public static final String PUSH_MESSAGE_TYPE_ROLECHANGE = "3";
	public static final String PUSH_MESSAGE_TYPE_WARNING = "4";
	public static final String PUSH_MESSAGE_TYPE_UPDATE_NOTIFY = "5";
	public static final String PUSH_MESSAGE_TYPE_NORMAL = "2";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
			
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) 
		{
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} 
		else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			processCustomMessage(context, bundle);
		} 
		else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			try {
				String conten = bundle.getString("cn.jpush.android.EXTRA");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的content: " + conten);
				// Only a non-empty extra does anything. The message-center broadcast is sent
				// before the JSON is parsed, so it goes out even when parsing then fails.
				if(!Utils.isEmpty(conten)){
					mIntent.setAction("MessageCenterReceiver" );
					mIntent.putExtra("message","true");
					context.sendBroadcast(mIntent);
					JSONObject json = new JSONObject(conten);
					String type = "";
					// When "type" is absent it stays empty, and no type branch below matches.
					if(json.has("type")){
						if(json.getString("type")==null){
							type="";
						}else{
							type = json.getString("type");
						}
						
					}
					if((json != null) && PUSH_MESSAGE_TYPE_ROLECHANGE.equals(type)){
						Log.i(TAG, "role change");
						mIntent.setAction("com.valredor.broadcast.modifyuserinfo");
						context.sendBroadcast(mIntent);
					}else if ((json != null) && PUSH_MESSAGE_TYPE_UPDATE_NOTIFY.equals(type)){
						// getString throws JSONException when subType, endTime, updateTitle or
						// updateContent is missing, and the catch below then ends handling with no
						// update broadcast.
						String subType = json.getString("subType");
				
						if("P20".equals(subType)){
							String endTime = json.getString("endTime");
							// The update broadcast is sent only while MainActivity is in the
							// foreground, and only when endTime is non-empty and
							// Utils.isDateOneBigger(endTime, current time) holds.
							if(MainActivity.isForeground){
								if(!TextUtils.isEmpty(endTime) && Utils.isDateOneBigger(endTime, Utils.getCurrentTime())){
									Intent updateIntent = new Intent();
									updateIntent.setAction("com.valredor.broadcast.updatemonitor");
									updateIntent.putExtra("updateTitle", json.getString("updateTitle"));
									updateIntent.putExtra("updateContent", json.getString("updateContent"));
									context.sendBroadcast(updateIntent);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} 
		else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) 
		{
			try{
				// Sent first, with "false", before the extra is parsed, so it goes out even when
				// parsing fails.
				mIntent.setAction("MessageCenterReceiver" );
				mIntent.putExtra("message","false");
				context.sendBroadcast(mIntent);
				
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
				String content =bundle.getString("cn.jpush.android.EXTRA");
				String type = "";
				
				// Content that cannot be parsed throws here, and the catch blocks end handling, so
				// no activity is started.
				JSONObject json = new JSONObject(content);
        		if(json.has("type")){
					if(json.getString("type")==null){
						type="";
					}else{
						type = json.getString("type");
					}
					
				}
				if((json != null) && PUSH_MESSAGE_TYPE_ADVERTISEMENT.equals(type)){
					String h5urlString = json.getString("h5url");
					// A null or empty h5url opens nothing.
					if (h5urlString != null && h5urlString.length() > 0 ) {
						Intent intent1 = new Intent(context,
						        SpreadActivity.class);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent1.putExtra("spread_url", h5urlString);
							context.startActivity(intent1);
				    }
				}else if( (json != null) && PUSH_MESSAGE_TYPE_WARNING.equals(type)){
					mIntent = new Intent(context, MessageCenterAcvitity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}else if( (json != null) && PUSH_MESSAGE_TYPE_UPDATE_NOTIFY.equals(type)){
					String subType = json.getString("subType");
					if("P20".equals(subType)){
						String endTime = json.getString("endTime");
						// Same endTime test as on arrival, but here MainActivity is started with
						// fromJpush_update set, whether or not it is in the foreground.
						if(!TextUtils.isEmpty(endTime) && Utils.isDateOneBigger(endTime, Utils.getCurrentTime())){
							Intent mIntent = new Intent(context, MainActivity.class);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("fromJpush_update", true);
							mIntent.putExtra("updateTitle", json.getString("updateTitle"));
							mIntent.putExtra("updateContent", json.getString("updateContent"));
							context.startActivity(mIntent);
						}
					}
				}else{
					
					// Any other type, including "2" or none: WelcomeActivity is started only when
					// MainActivity is not in the foreground; otherwise the tap does nothing beyond
					// the broadcast above.
					if ( !MainActivity.isForeground) {
					Intent mainIntent = new Intent(context, WelcomeActivity.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(mainIntent);   
				}}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) 
		{
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} 
		else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) 
		{
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} 
		else 
		{
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	//打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) 
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) 
		{
			// These two keys hold an int and a boolean, so they are read with typed getters; every
			// other key is read as a String.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) 
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else 
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	//send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) 
	{
		// Custom messages that arrive while MainActivity is not in the foreground are dropped, not
		// queued.
		if (MainActivity.isForeground) 
		{
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// extras is attached only when it parses to a non-empty JSON object. A parse failure
			// is swallowed, and the message is still broadcast without extras.
			if (!Utils.isEmpty(extras)) 
			{
				try 
				{
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson != null && extraJson.length() > 0) 
					{
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) 
				{
					
				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
}
