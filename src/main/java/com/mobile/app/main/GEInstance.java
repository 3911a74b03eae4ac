/*
 * Entry point of the ad module: it places the text and image ads in given layouts, opens the ad
 * list, and gives the ad classes HTTP, image and preference helpers. The context is static, so
 * each new GEInstance replaces the one that every instance and loadListAd use. isHaveRigth asks
 * the server whether an ad may be downloaded, toasts the server's message and returns the download
 * id NotifiDownloader needs.
 */
package com.mobile.app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.module.updata.MYUpdata;
import com.game.module.midlet.MY;
import com.mobile.app.adinfo.GEInfoListenerManager;
import com.mobile.app.adinter.GEInter;
import com.mobile.app.adlist.GEList;
import com.mobile.app.admini.GEMini;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 广告模块的入口
 */
public class GEInstance {

	public GEInfoListenerManager listenerManager = new GEInfoListenerManager();
	// 点击广告时是否打开广告列表
	public static boolean isOpenList = false;
	private static Context context;
	private GEInter geInter;

	public GEInstance(Context context) {
		GEInstance.context = context;
	}

	/**
	 * 在布局中加载文字广告
	 */
	public void loadMiniAd(LinearLayout linearLayout) {
		new GEMini(context, this, 0, GEMini.MINIUP, linearLayout, Color.BLACK,
				Color.WHITE).execute();
	}

	/**
	 * 在布局中加载图片广告
	 */
	public void loadInterAd(LinearLayout linearLayout) {
		geInter = new GEInter(context, this, 0, GEInter.INTERFADE, linearLayout);
		geInter.execute();
	}

	/**
	 * Only works after loadInterAd has created geInter.
	 */
	public void setInterAdVisible(int visibility) {
		geInter.setAdVisible(visibility);
	}

	/**
	 * 打开广告列表
	 */
	public static void loadListAd() {
		// NEW_TASK lets the list start from a context that is not an activity.
		Intent intent = new Intent(context, GEList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 获取R类中元素的值
	 */
	public int GetXML(Context context, String item, String itemCode) {
		return MYUpdata.getXML(context, item, itemCode);
	}

	/**
	 * 获取网上json数据，失败时返回"Null"
	 */
	public String postJson(String connUrl, String sendMsg, String charset) {
		HttpPost httpRequest = new HttpPost(connUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole message goes as one form field with an empty name.
		params.add(new BasicNameValuePair("", sendMsg));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, charset));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Non-200 answers and exceptions end here; isHaveRigth's JSON parse of this text throws,
		// so it returns 0.
		return "Null";
	}

	public Drawable getStreamDrawable(String url) {
		Bitmap bitmap = getStreamBitmap(url);
		return bitmap == null ? null : bitmap2Drawable(bitmap);
	}

	public Bitmap getStreamBitmap(String url) {
		return MY.GetBitmapStream(url);
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		return GEList.drawable2Bitmap(drawable);
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return GEList.bitmap2Drawable(bitmap);
	}

	/**
	 * 缩放Drawable到指定大小
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		// The drawable is rasterised, scaled to w by h with filtering, and wrapped again.
		return bitmap2Drawable(Bitmap.createScaledBitmap(drawable2Bitmap(drawable),
				w, h, true));
	}

	/**
	 * 新的通知ID，与NotifiDownloader同一计数
	 */
	public int initNotificationID() {
		SharedPreferences softData = context.getSharedPreferences("spname",
				Context.MODE_PRIVATE);
		// The first call gives 50000 (the default 49999 plus 1) and each later call the next
		// number; the value is committed before it is returned, so ids stay distinct across
		// restarts.
		int newNotiID = softData.getInt("geNotifyID", 49999) + 1;
		softData.edit().putInt("geNotifyID", newNotiID).commit();
		return newNotiID;
	}

	public String getScoreUnit() {
		return context.getSharedPreferences("spname", Context.MODE_PRIVATE)
				.getString("buttonunit", "金币");
	}

	/**
	 * 判断是否可下载，提示服务器的信息，返回下载ID，不可下载时返回0
	 */
	public int isHaveRigth(int softID) {
		try {
			JSONObject js = new JSONObject(postJson(
					"http://api.example/v1/down.php?appid=" + softID
							+ GEDate.ADParam, "", null));
			final String requestMessage = js.getString("message");
			// The message is toasted on the main looper whatever the status, because this method
			// runs on GEADMessage's worker thread.
			new Handler(context.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast toastMesg = Toast.makeText(context, requestMessage,
							Toast.LENGTH_LONG);
					toastMesg.setGravity(Gravity.CENTER, 0, 0);
					toastMesg.show();
				}
			});
			// Status 1 grants the download and did is its id; another status, a missing key or a
			// failed request gives 0.
			if (js.getInt("status") == 1) {
				return js.getInt("did");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
