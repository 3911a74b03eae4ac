/*
 * A broadcast receiver that reacts only to wifi state-change broadcasts. It stores the receiver
 * context in MYData.localContext, then starts the MYPush and MYUpdata services in that order.
 * Every matching broadcast triggers both starts, whatever the new wifi state is.
 */
package com.game.module.midlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.module.push.MYPush;
import com.android.module.updata.MYUpdata;

public class MYWifi extends BroadcastReceiver {
	private final String ACTION = "android.net.wifi.STATE_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			InitDate(context);
			StartMYPush(context);
			StartMYUpdata(context);
		}
	}

	private void InitDate(Context context) {
		MYData.localContext = context;
	}

	private void StartMYPush(Context context) {
		Intent startIntent = new Intent(context, MYPush.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(startIntent);
	}

	private void StartMYUpdata(Context context) {
		Intent startIntent = new Intent(context, MYUpdata.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(startIntent);
	}
	
	protected void LogCat(String text) {
		// The tag is the simple class name: getClass().toString() gives "class
		// com.game.module.midlet.MYWifi", and the text after the last dot is "MYWifi".
		Log.e(getClass().toString().substring(
				getClass().toString().lastIndexOf(".") + 1,
				getClass().toString().length()), text);
	}
}
