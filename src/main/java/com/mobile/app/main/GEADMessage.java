/*
 * Holds one ad and acts on it. startUrlChecker either asks GEInstance.isHaveRigth for a download
 * id on a worker thread and passes the ad to NotifiDownloader, or opens the link in a viewing
 * activity.
 */
package com.mobile.app.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 一条广告的信息，点击后下载或打开网页
 */
public class GEADMessage {
	private int softID;
	private int linkType;
	private String downUrl;
	private String softName;
	private String recommend;
	private Bitmap softIcon;
	private String packageName;

	public GEADMessage(int softID, int linkType, String downUrl, String softName,
			String recommend, Bitmap softIcon, String packageName) {
		this.softID = softID;
		this.linkType = linkType;
		this.downUrl = downUrl;
		this.softName = softName;
		this.recommend = recommend;
		this.softIcon = softIcon;
		this.packageName = packageName;
	}

	public void startUrlChecker(final Context context, final GEInstance geInstance) {
		if (linkType == 1) {// 1为下载类型的链接
			// 在后台判断是否有下载权限，得到下载ID后开始下载
			new Thread() {
				@Override
				public void run() {
					int softDID = geInstance.isHaveRigth(softID);
					// 0 means the server refused or the request failed, and nothing is downloaded.
					if (softDID != 0) {
						new NotifiDownloader(context, softName, recommend, downUrl,
								softIcon, packageName, softDID).exectue();
					}
				}
			}.start();
		} else {
			// 其他链接用浏览器打开
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
			// Needed when the context is not an activity, as with the application context
			// LaunchNotify passes.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
