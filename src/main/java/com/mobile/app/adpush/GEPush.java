/*
 * Fetches a single push ad and shows it as a notification. onPreExecute creates the notification
 * shell on the UI thread, because doInBackground fills it in. analysisPushJson takes the first
 * entry, skips it if its package name matches the last one pushed, and otherwise sets a custom
 * layout, ticker text, icon and a PendingIntent to LaunchNotify carrying the ad fields.
 * onPostExecute posts the notification under the id from initNotificationID, but only when that
 * returned true.
 */
package com.mobile.app.adpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.mobile.app.main.GEDate;
import com.mobile.app.main.GEInstance;

import org.json.JSONException;
import org.json.JSONObject;

public class GEPush extends AsyncTask<Void, Void, Boolean> {

	private Context context = null;
	private Notification notification;
	private NotificationManager notificationManager;
	private GEInstance geInstance = null;

	public GEPush(Context mContext, GEInstance geInstance) {
		context = mContext;
		this.geInstance = geInstance;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Must exist before doInBackground runs, since analysisPushJson writes its fields
		// directly.
		notification = new Notification();
		notification.icon = GEDate.NOTIICON;
		notification.when = System.currentTimeMillis();
		// Auto-cancel removes the notification from the bar once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String url = "http://eggserver.example/v1/adpush.php?" + GEDate.ADParam;
		return analysisPushJson(geInstance.postJson(url, null, null),
				notification);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			notificationManager.notify(geInstance.initNotificationID(),
					notification);
		}
	}

	private boolean analysisPushJson(String jsonStr, Notification noti) {
		if (!jsonStr.equals("Null")) {
			try {

				JSONObject item = new JSONObject(jsonStr);
				int status = item.getInt("status");
				logError("status:" + status);
				if (status == 1) {
					JSONObject dateObj = new JSONObject(item.getString("data"));
					// Only the entry keyed "1" is read; any further entries are ignored.
					JSONObject itemAd = new JSONObject(dateObj.getString("1"));
					String packageName = itemAd.getString("packagename");
					// The same package as the previous push gives false, so no notification is
					// posted.
					if (checkPackageName(packageName)) {
						return false;
					} else {
						int id = itemAd.getInt("appid");
						String logo = itemAd.getString("logo");
						Bitmap softIcon = geInstance
								.getStreamBitmap(logo);
						String title = itemAd.getString("title");
						// linktype is read as a string here and passed on unchanged as the
						// "urlType" extra.
						String urltype = itemAd.getString("linktype");
						String download = itemAd.getString("download");
						String recommend = itemAd.getString("recommend");
						
						// Every extra is a String, including softID, which is converted from the
						// int appid.
						Intent intent = new Intent(context, LaunchNotify.class);
						intent.putExtra("iconUrl", logo);
						intent.putExtra("softName", title);
						intent.putExtra("softComm", recommend);
						intent.putExtra("softUrl", download);
						intent.putExtra("packageName", packageName);
						intent.putExtra("urlType", urltype);
						intent.putExtra("softID", String.valueOf(id));
						noti.tickerText = recommend;
						noti.contentView = new RemoteViews(
								context.getPackageName(), geInstance.GetXML(
										context, "layout", "genotiwatch"));
						noti.contentView.setTextViewText(geInstance.GetXML(
								context, "id", "genotiwatchTitle"), title);
						noti.contentView.setTextViewText(geInstance.GetXML(
								context, "id", "genotiwatchComm"), recommend);
						// Request code 0 and FLAG_CANCEL_CURRENT: extras do not count when
						// matching PendingIntents, so the pending intent from an earlier push is
						// cancelled and replaced by this one.
						noti.contentIntent = PendingIntent.getActivity(
								context,
								0,
								intent,
								PendingIntent.FLAG_CANCEL_CURRENT);
						noti.tickerText = recommend;
						// If the logo download gave null, the platform default app icon is shown
						// instead.
						if (softIcon != null) {
							noti.contentView.setImageViewBitmap(geInstance
									.GetXML(context, "id", "genotiwatchIcon"),
									softIcon);
						} else {
							noti.contentView.setImageViewBitmap(
									geInstance.GetXML(context, "id",
											"genotiwatchIcon"), GEInstance
											.drawable2Bitmap(context
													.getResources()
													.getDrawable(
															android.R.drawable.sym_def_app_icon)));
						}
						return true;
					}
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Compares case-insensitively with the last package stored in SharedPreferences. On a mismatch
	 * it stores the new name right away, before the notification is built. For example, A, B, A
	 * all notify, but a second A in a row is skipped. A package is still recorded even when later
	 * parsing throws.
	 */
	private boolean checkPackageName(String packageName) {
		SharedPreferences sp = context.getSharedPreferences("spname",
				Context.MODE_PRIVATE);
		String packageNameStr = sp.getString("lastName", "");
		if (packageNameStr.equalsIgnoreCase(packageName)) {
			return true;
		} else {
			sp.edit().putString("lastName", packageName).commit();
			return false;
		}
	}

	/**
	 * Same tag scheme as GEMini.L: the class name after the last dot.
	 */
	private void logError(String str) {
		String id = getClass().toString();
		Log.e(id.substring(id.lastIndexOf(".") + 1, id.length()), str);
	}
}
