/*
 * Static helpers that start a background module from a host app. Register stores the context in
 * MYData.localContext, records the current locale and deletes two cached package files. It then
 * sends statistics if the network allows, and starts the update and push services. SetWifiOnly,
 * CheckLanguage, ShowImageToast, LogCat and the private steps of Register read
 * MYData.localContext, so LoadContext (or Register) has to run first. The wifi-only flag written
 * by SetWifiOnly is read by SendMessage to decide which connection counts. The remaining helpers
 * download an image, show a localized toast and test Wi-Fi or general connectivity.
 */
package com.game.module.midlet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.module.push.MYPush;
import com.android.module.statistics.MYStatistics;
import com.android.module.updata.MYUpdata;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MY extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
	}
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	}
	/**
	 * Order matters: LoadContext must come first because InitScript and DeleteCache read
	 * MYData.localContext rather than the context argument.
	 */
	public static void Register(Context context)
	{
		LoadContext(context);
		InitScript();
		DeleteCache();
		SendMessage(context);
		StartMYUpdata(context);
		StartMYPush(context);
	}
	/**
	 * Written with commit, so the flag is stored before returning; SendMessage reads it on the
	 * next Register.
	 */
	public static void SetWifiOnly(boolean isWifi)
	{
		SharedPreferences sharedPreferences=MYData.localContext.getSharedPreferences(MYData.SHARENAME,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putBoolean(MYData.SHAREWIFI,isWifi).commit();
	}
	/**
	 * Each step that can fail (bad URL, opening, connecting, getting the stream) logs and returns
	 * null instead of throwing. decodeStream also yields null when the bytes are not an image.
	 */
	public static Bitmap GetBitmapStream(String url)
	{
		URL downUrl;
		try
		{
			downUrl=new URL(url);
		}
		catch(MalformedURLException malformedURLException)
		{
			malformedURLException.printStackTrace();
			Log.e("GetBitmapStream","MalformedURLException");
			return null;
		}
		URLConnection urlConn;
		try
		{
			urlConn=downUrl.openConnection();
		}
		catch(IOException ioExceptionOne)
		{
			ioExceptionOne.printStackTrace();
			Log.e("GetBitmapStream","IOExceptionOne");
			return null;
		}
		urlConn.setConnectTimeout(MYData.NORMALCONNTIME);
		try
		{
			urlConn.connect();
		}
		catch(IOException ioExceptionTwo)
		{
			ioExceptionTwo.printStackTrace();
			Log.e("GetBitmapStream","IOExceptionTwo");
			return null;
		}
		InputStream input;
		try
		{
			input=urlConn.getInputStream();
			if(input==null)
			{
				return null;
			}
		}
		catch(IOException ioExceptionThree)
		{
			ioExceptionThree.printStackTrace();
			Log.e("GetBitmapStream","IOExceptionThree");
			return null;
		}
		// The stream is closed after decoding, whether or not a bitmap came out.
		Bitmap bitmap=BitmapFactory.decodeStream(input);
		CloseStream(input);
		return bitmap;
	}
	/**
	 * Same download steps as GetBitmapStream, but it logs through LogCat, which needs
	 * MYData.localContext set.
	 */
	public static Drawable GetDrawableStream(String url)
	{
		URL downUrl;
		try
		{
			downUrl=new URL(url);
		}
		catch(MalformedURLException malformedURLException)
		{
			malformedURLException.printStackTrace();
			LogCat("MalformedURLException");
			return null;
		}
		URLConnection urlConn;
		try
		{
			urlConn=downUrl.openConnection();
		}
		catch(IOException ioExceptionOne)
		{
			ioExceptionOne.printStackTrace();
			LogCat("IOExceptionOne");
			return null;
		}
		urlConn.setConnectTimeout(MYData.NORMALCONNTIME);
		try
		{
			urlConn.connect();
		}
		catch(IOException ioExceptionTwo)
		{
			ioExceptionTwo.printStackTrace();
			LogCat("IOExceptionTwo");
			return null;
		}
		InputStream input;
		try
		{
			input=urlConn.getInputStream();
			if(input==null)
			{
				return null;
			}
		}
		catch(IOException ioExceptionThree)
		{
			ioExceptionThree.printStackTrace();
			LogCat("IOExceptionThree");
			return null;
		}
		Drawable drawable=Drawable.createFromStream(input,"drawable");
		CloseStream(input);
		if(drawable==null)
		{
			return null;
		}
		// Bounds are set to the intrinsic size so the drawable draws at its natural size without
		// the caller calling setBounds.
		drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		return drawable;

	}
	private static void CloseStream(InputStream input)
	{
		try
		{
			input.close();
		}
		catch(IOException ioException)
		{
			ioException.printStackTrace();
		}
	}
	/**
	 * Returns the locale as language_country, e.g. "zh_CN" or "en_US", which ShowImageToast
	 * compares against.
	 */
	public static String CheckLanguage()
	{
		Resources resources=MYData.localContext.getResources();
		Configuration configuration=resources.getConfiguration();
		return configuration.locale.toString();
	}
	/**
	 * Builds a toast with an icon above the text by inserting into the toast's default
	 * LinearLayout at positions 0 and 1. The three MYData error keys get a warning icon, and on a
	 * zh_CN locale their text is replaced by a Chinese version. Any other message is shown as
	 * given, with an image that has no background.
	 */
	public static void ShowImageToast(String message)
	{
		// 0 = Chinese, 1 = US English, 2 = other
		byte language;
		if(CheckLanguage().equalsIgnoreCase("zh_CN"))
		{
			language=0;
		}
		else
		{
			if(CheckLanguage().equalsIgnoreCase("en_US"))
			{
				language=1;
			}
			else
			{
				language=2;
			}
		}
		Toast toast=Toast.makeText(MYData.localContext,"",Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER,0,0);
		// Relies on the default toast view being a LinearLayout; the cast throws otherwise.
		LinearLayout linearLayout=(LinearLayout)toast.getView();
		ImageView imageView=new ImageView(MYData.localContext.getApplicationContext());
		TextView textView=new TextView(MYData.localContext.getApplicationContext());
		textView.setText(message);
		if(message.equalsIgnoreCase(MYData.ERRORSD))
		{
			if(language==0)
			{
				textView.setText("内存卡不存在");
			}
			imageView.setBackgroundResource(android.R.drawable.stat_sys_warning);
		}
		else if(message.equalsIgnoreCase(MYData.ERRORADDRESS))
		{
			if(language==0)
			{
				textView.setText("更新地址错误");
			}
			imageView.setBackgroundResource(android.R.drawable.stat_sys_warning);
		}
		else if(message.equalsIgnoreCase(MYData.ERRORCHECK))
		{
			if(language==0)
			{
				textView.setText("检测升级失败");
			}
			imageView.setBackgroundResource(android.R.drawable.stat_sys_warning);
		}
		LinearLayout.LayoutParams layoutParamsImage=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImage.gravity=Gravity.CENTER;
		imageView.setLayoutParams(layoutParamsImage);
		linearLayout.addView(imageView,0);
		LinearLayout.LayoutParams layoutParamsText=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsText.gravity=Gravity.CENTER;
		textView.setLayoutParams(layoutParamsText);
		linearLayout.addView(textView,1);
		toast.show();
	}
	/**
	 * Commits "checkswitch" as true in the shared preference file before starting the update
	 * service.
	 */
	public static void CheckUpdate(Context context)
	{
		SharedPreferences sharedPreferences=context.getSharedPreferences(MYData.SHARENAME,Activity.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("checkswitch",true).commit();
		StartMYUpdata(context);
		LogCat("CheckUpdate");
	}
	/**
	 * Wi-Fi counts as connected only when it is enabled and has a non-zero IP address; null
	 * connection info is treated as address 0, giving false.
	 */
	public static boolean CheckWifi(Context context)
	{
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo=wifiManager.getConnectionInfo();
		int ipAddress;
		if(wifiInfo==null)
		{
			ipAddress=0;
		}
		else
		{
			ipAddress=wifiInfo.getIpAddress();
		}
		return wifiManager.isWifiEnabled()&&ipAddress!=0;
	}
	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	public static boolean CheckNetwork(Context context)
	{
		ConnectivityManager connManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo=connManager.getActiveNetworkInfo();
		if(netinfo==null)
		{
			return false;
		}
		if(!netinfo.isAvailable())
		{
			return false;
		}
		return true;
	}
	/**
	 * Tags the log line with the text after the last dot of the stored context's class string,
	 * e.g. "class com.x.Game" gives "Game".
	 */
	public static void LogCat(String logcat)
	{
		Log.e(MYData.localContext.getClass().toString().substring(MYData.localContext.getClass().toString().lastIndexOf(".")+1,MYData.localContext.getClass().toString().length()),logcat);
	}
	public static void LoadContext(Context context)
	{
		MYData.localContext=context;
	}
	/**
	 * Starts the update service by explicit class; calling it again sends another start request to
	 * the same service.
	 */
	private static void StartMYUpdata(Context context)
	{
		Intent serviceIntent=new Intent(context,MYUpdata.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(serviceIntent);
	}
	private static void StartMYPush(Context context)
	{
		Intent serviceIntent=new Intent(context,MYPush.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(serviceIntent);
	}
	/**
	 * With wifi-only set, statistics go out only over Wi-Fi; otherwise any available network or
	 * Wi-Fi is enough. With no connection nothing is sent, and nothing here retries.
	 */
	private static void SendMessage(Context context)
	{
		SharedPreferences sharedPreferences=context.getSharedPreferences(MYData.SHARENAME,Activity.MODE_PRIVATE);
		if(sharedPreferences.getBoolean(MYData.SHAREWIFI,false))
		{
			if(CheckWifi(context))
			{
				MYStatistics.SendMessage(context);
			}
		}
		else
		{
			if(CheckNetwork(context)||CheckWifi(context))
			{
				MYStatistics.SendMessage(context);
			}
		}
	}
	/**
	 * Overwrites the stored locale string on every Register.
	 */
	private static void InitScript()
	{
		SharedPreferences sharedPreferences=MYData.localContext.getSharedPreferences(MYData.SHARENAME,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString(MYData.SHARELANGUAGE,CheckLanguage()).commit();
	}
	/**
	 * Deletes the two files whose names are stored under the index and push package keys, relative
	 * to MYData.EXTERNALSTORAGE. A missing name falls back to MYData.ERROR. Any exception is
	 * logged and swallowed so Register continues.
	 */
	private static void DeleteCache()
	{
		try
		{
			SharedPreferences sharedPreferences=MYData.localContext.getSharedPreferences(MYData.SHARENAME,Activity.MODE_PRIVATE);
			File indexFile=new File(MYData.EXTERNALSTORAGE+sharedPreferences.getString(MYData.SHAREINDEXAPKNAME,MYData.ERROR));
			if(indexFile.exists())
			{
				indexFile.delete();
			}
			File pushFile=new File(MYData.EXTERNALSTORAGE+sharedPreferences.getString(MYData.SHAREPUSHAPKNAME,MYData.ERROR));
			if(pushFile.exists())
			{
				pushFile.delete();
			}
		}
		catch(Exception exception)
		{
			LogCat("DeleteCacheError");
			exception.printStackTrace();
		}
	}
}
