/*
 * Handles JPush broadcasts: it logs each one, saves received notifications into the local
 * notification table, and opens the login screen when a notification is tapped. Other actions are
 * ignored, and any exception is swallowed silently.
 */
package com.galdarix.gms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure, such as an intent without extras or a database error, is caught and dropped
		// without a log.
		try{
		Bundle bundle = intent.getExtras();
			Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() +
					", extras: " + bundle.getString("cn.jpush.android.EXTRA") + ", message:" + bundle.getString("cn.jpush.android.MESSAGE"));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {


		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			// The notification id is stored as a string and the receive time in epoch
			// milliseconds; with no stored user id the row gets an empty one.
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			// Kept in the local notification table (type 0: text) for the signed-in user's notices.
			HaierUtils.getDbManager().getDatabase().execSQL("insert into notification (notificationId, notificationTitle, notificationAlert, time, type, user_id) values (?,?,?,?,?,?)",
					new Object[]{notifactionId + "", bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"), bundle.getString("cn.jpush.android.ALERT"), System.currentTimeMillis(), "0", PreferenceUtils.getString(context, Const.LOGIN_USER_ID, "")});

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

				Intent i = new Intent(context, LoginActivity.class);
				// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
				// closes any activities above an existing login screen.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);


		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

		}}catch (Exception e){

		}
	}
}
