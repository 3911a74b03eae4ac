/*
 * Opened from an ad push notification, it reads the ad's fields from the intent extras, builds a
 * GEADMessage and lets it download or open the link, then closes at once while that work goes on.
 */
package com.mobile.app.adpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.app.main.GEADMessage;
import com.mobile.app.main.GEInstance;

/**
 * 点击推送通知后打开，交给GEADMessage处理后关闭
 */
public class LaunchNotify extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final Context context = getApplicationContext();
		final GEInstance geInstance = new GEInstance(context);
		// 图标需要联网获取，放在后台
		new Thread() {
			@Override
			public void run() {
				// softID and urlType arrive as strings and are parsed here, so a missing or
				// non-numeric value throws on this thread.
				new GEADMessage(Integer.parseInt(intent.getStringExtra("softID")),
						Integer.parseInt(intent.getStringExtra("urlType")),
						intent.getStringExtra("softUrl"),
						intent.getStringExtra("softName"),
						intent.getStringExtra("softComm"),
						geInstance.getStreamBitmap(intent.getStringExtra("iconUrl")),
						intent.getStringExtra("packageName")).startUrlChecker(context,
						geInstance);
			}
		}.start();
		finish();
	}
}
