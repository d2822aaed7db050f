/*
 * Reacts to the logout broadcast by starting MainActivity in a new task, with extras flagging a
 * conflict and a logout. Repeats that arrive within one second of the last accepted one are
 * ignored.
 */
package com.valredor.yundihealth.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valredor.yundihealth.activity.MainActivity;

public class LogoutReceiver extends BroadcastReceiver {
	/**
	 * Zero lets the first broadcast through at once.
	 */
	private long mLogoutTime = 0;

	@Override	
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("BROADCAST_RECEIVER_LOGOUT")) {
			long currentTime = System.currentTimeMillis();

			// Example: accepted at 5000 ms, a repeat at 5400 ms is dropped, and one at 6000 ms
			// starts MainActivity again.
			if((currentTime - mLogoutTime) >= 1000) {
				mLogoutTime = currentTime;
	    		
				Intent mainIntent = new Intent(context, MainActivity.class);
				// A receiver's context is not an activity, so starting one from here needs a new
				// task.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.putExtra("conflict", true);
				mainIntent.putExtra("EXTRA_LOGOUT", true);
				context.startActivity(mainIntent);
			}
		}
	}
}
