/*
 * Checks a push server for an offer, shows it as a notification, and when the offer's OK is tapped
 * downloads the offered file and hands it to MYUpdata.install. onStart routes on the "pushtype"
 * extra. An absent extra or 0 runs checkPush and then showPush on a worker thread, 1 runs
 * downLoad, and 2 records a refusal. The notification's PendingIntents carry the url and title in
 * their extras, because the instance that gets the tap may be a new one with empty fields. Every
 * branch ends in stopSelf.
 */
package com.android.module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.module.updata.MYUpdata;
import com.game.module.midlet.MY;
import com.game.module.midlet.MYData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Push service, started by MY.Register, MYPushClock and MYWifi. A plain start asks the push server
 * (MYUpdata's message, over the network the Wi-Fi-only flag allows) and posts the push as a
 * notification once for each id. The notification's buttons start this service again with
 * "pushtype" 1 (download the file and open the installer) or 2 (cancel).
 */
public class MYPush extends Service
{
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private NotificationManager notificationManager;

	/**
	 * Filled by checkPush from the server's answer, or by onStart from a tapped notification's
	 * extras before downLoad reads them.
	 */
	private String pushTitle;
	private String pushMess;
	private String pushUrl;

	/**
	 * Uses the text after the last dot of Class.toString as the tag, so "class
	 * com.android.module.push.MYPush" gives "MYPush".
	 */
	protected void LogCat(String log)
	{
		Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".")+1,getClass().toString().length()),log);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		sharedPreferences=getSharedPreferences(MYData.SHARENAME,Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent,int startId)
	{
		super.onStart(intent,startId);
		int pushtype=intent.getIntExtra("pushtype",0);
		if(pushtype==1)
		{
			notificationManager.cancel(MYData.PUSHDIALOGID);
			pushUrl=intent.getStringExtra("pushurl");
			pushTitle=intent.getStringExtra("pushtitle");
			downLoad();
		}
		else if(pushtype==2)
		{
			editor.putBoolean(MYData.SHAREPUSHCANCEL,true).commit();
			notificationManager.cancel(MYData.PUSHDIALOGID);
			stopSelf();
		}
		else
		{
			// The network request must not run on the main thread, where onStart is called.
			startThread();
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private void startThread()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(checkPush())
				{
					showPush();
				}
				// Reached whether or not a push was shown, so the service stops after the check.
				stopSelf();
			}
		}).start();
	}

	// True when the answer holds an open push whose id has not been shown yet.
	private boolean checkPush()
	{
		boolean status=false;
		// With the Wi-Fi-only flag set only Wi-Fi counts, otherwise any connection does; without
		// one nothing is asked and false is returned.
		boolean network=sharedPreferences.getBoolean(MYData.SHAREWIFI,false)?MY.CheckWifi(this):MY.CheckWifi(this)||MY.CheckNetwork(this);
		if(network)
		{
			String download=MYUpdata.postJson(MYData.GAMEPUSHURL,MYUpdata.getMessage(this));
			LogCat("download:"+download);
			try
			{
				// An empty answer leaves status false and the saved values untouched; a missing
				// key or malformed text throws into the catch, with the same result.
				if(download.length()>0)
				{
					JSONObject jsonObject=new JSONObject(download);
					int pushId=jsonObject.getInt("id");
					int pushOpen=jsonObject.getInt("open");
					pushTitle=jsonObject.getString("title");
					pushMess=jsonObject.getString("message");
					pushUrl=jsonObject.getString("url");
					// Frequency, open flag and file name are saved for every parsed answer,
					// whether it is shown or not, and the one commit below writes all three.
					editor.putLong(MYData.SHAREPUSHFREQUENCY,jsonObject.getLong("frequency"));
					editor.putInt(MYData.SHAREPUSHOPEN,pushOpen);
					// The file name is the url's last path segment: a url ending in /dir/game.apk
					// gives game.apk, the name downLoad saves under.
					editor.putString(MYData.SHAREPUSHAPKNAME,pushUrl.substring(pushUrl.lastIndexOf("/")+1)).commit();
					// Only the latest id is kept and 0 is the default, so each id is offered once,
					// an older id that comes back is offered again, and id 0 is never offered on a
					// fresh install.
					if(pushOpen==1&&pushId!=sharedPreferences.getInt(MYData.SHAREPUSHID,0))
					{
						editor.putInt(MYData.SHAREPUSHID,pushId).commit();
						status=true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return status;
	}

	private void showPush()
	{
		Notification notification=new Notification();
		notification.icon=android.R.drawable.star_big_on;
		notification.tickerText=pushTitle;
		notification.contentView=new RemoteViews(getPackageName(),MYUpdata.getXML(this,"layout","mypush"));
		notification.contentView.setTextViewText(MYUpdata.getXML(this,"id","toppush"),pushTitle);
		notification.contentView.setTextViewText(MYUpdata.getXML(this,"id","midtextpush"),pushMess);
		notification.contentView.setOnClickPendingIntent(MYUpdata.getXML(this,"id","myokbuttonpush"),getPushIntent(1));
		notification.contentView.setOnClickPendingIntent(MYUpdata.getXML(this,"id","mycancelbuttonpush"),getPushIntent(2));
		notification.contentIntent=getPushIntent(1);
		// Tapping the body starts type 1 and auto-cancels the notification; button taps leave the
		// removal to onStart.
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(MYData.PUSHDIALOGID,notification);
	}

	// The request code is the push type, so the two buttons keep their own extras.
	private PendingIntent getPushIntent(int pushtype)
	{
		Intent intent=new Intent(this,MYPush.class);
		intent.putExtra("pushtype",pushtype);
		intent.putExtra("pushurl",pushUrl);
		intent.putExtra("pushtitle",pushTitle);
		// FLAG_UPDATE_CURRENT writes the new extras into an existing pending intent with the same
		// request code, so a newer push replaces an older one's url.
		return PendingIntent.getService(this,pushtype,intent,PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// Downloads pushUrl to MYData.EXTERNALSTORAGE with a progress notification (PUSHDOWNID),
	// refreshed once a second, then opens the installer.
	private void downLoad()
	{
		final Notification notification=new Notification();
		notification.icon=android.R.drawable.star_big_on;
		notification.tickerText=pushTitle;
		notification.contentView=new RemoteViews(getPackageName(),MYUpdata.getXML(this,"layout","mynotification"));
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URLConnection urlConnection=new URL(pushUrl).openConnection();
					urlConnection.setConnectTimeout(MYData.DOWNCONNTIME);
					urlConnection.connect();
					InputStream inputStream=urlConnection.getInputStream();
					// This is -1 when the server sends no length; the percent then stays 0 and the
					// bar is indeterminate.
					long totalDownload=urlConnection.getContentLength();
					File file=new File(MYData.EXTERNALSTORAGE,pushUrl.substring(pushUrl.lastIndexOf("/")+1));
					file.getParentFile().mkdirs();
					FileOutputStream fileOutputStream=new FileOutputStream(file);
					byte[] b=new byte[1024*10];
					long currentdownload=0;
					long notifyTime=0;
					int len;
					while((len=inputStream.read(b))>0)
					{
						fileOutputStream.write(b,0,len);
						currentdownload=currentdownload+len;
						if(System.currentTimeMillis()-notifyTime>=1000)
						{
							notifyTime=System.currentTimeMillis();
							// Worked in long: 5 MB of a 20 MB file gives 5*100/20 = 25, and large
							// files cannot overflow before the division.
							int current=totalDownload>0?(int)(currentdownload*100/totalDownload):0;
							notification.contentView.setTextViewText(MYUpdata.getXML(MYPush.this,"id","mayitextview"),pushTitle+"  "+current+"%");
							notification.contentView.setProgressBar(MYUpdata.getXML(MYPush.this,"id","mayiprogressbar"),100,current,totalDownload<=0);
							notificationManager.notify(MYData.PUSHDOWNID,notification);
						}
					}
					fileOutputStream.close();
					inputStream.close();
					LogCat("DownloadOver");
					MYUpdata.install(MYPush.this,file);
				}
				catch(Exception e)
				{
					LogCat("DownloadException");
					e.printStackTrace();
				}
				// Runs after success and failure alike, so the progress notification is removed
				// before the service stops.
				notificationManager.cancel(MYData.PUSHDOWNID);
				stopSelf();
			}
		}).start();
	}
}
