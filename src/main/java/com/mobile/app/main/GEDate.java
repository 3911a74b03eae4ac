/*
 * Constants the ad module shares: the query suffix naming this app, a starting score, the
 * notification icon and the external-storage folder that downloads go to.
 */
package com.mobile.app.main;

import android.os.Environment;

import com.weltarex.newrevengepigch.R;

public class GEDate {
	// 每个广告地址后面附加的参数，标明本应用
	public static final String ADParam = "&packagename=com.weltarex.newrevengepigch";
	// 没有奖励前的金币数
	public static final int DEFAULTSCORE = 0;
	// 通知栏图标
	public static final int NOTIICON = R.drawable.icon;
	// 下载文件的保存目录
	public static final String FILEPATH = Environment.getExternalStorageDirectory()
			.toString() + "/GESoft/";
}
