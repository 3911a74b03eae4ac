/*
 * Downloads an APK into GEDate.FILEPATH on a background thread while showing progress in a custom
 * notification, then opens the system installer and queues the package for GESoftInspector. The
 * constructor takes a fresh notification ID from shared preferences and posts an indeterminate
 * notification; exectue then starts run on a new thread. run streams the body to softName.apk and
 * refreshes the percentage every 51 reads. At end of stream it calls installAPK, closes the
 * streams and removes the notification. Each exit from run, successful or not, cancels the
 * notification.
 */
package com.mobile.app.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NotifiDownloader implements Runnable{
	/**
	 * Taken once per download from the persisted counter, so separate downloads get separate
	 * notifications.
	 */
	private int notificationID;
	private String softName = "";
	private String downUrl = "";
	private String packageName;
	private String softComm;
	private Bitmap softIcon = null;
	private Context context = null;
	private int softDID;//apk下载ID
	private Notification notification;				
	private NotificationManager notificationManager;
	private Handler handler;
	/**
	 * Bytes read so far and the server-reported length, which together give the percentage.
	 */
	private int accSize = 0,totalSize = 0;
	
	public NotifiDownloader(Context context,String softName,String softComm,String downUrl,Bitmap softIcon,String packageName,int softDID){
		this.context = context;
		this.softName = softName;
		this.softComm = softComm;
		this.downUrl = downUrl;
		this.softIcon = softIcon;
		this.packageName = packageName;
		this.softDID = softDID;
		this.notificationID = initNotificationID();
		accSize = 0;	 //初始受到的Size
		totalSize = 0;
		// Bound to the main looper so the download thread can post toasts.
		handler = new Handler(context.getMainLooper());
		initNotification();	
	}
	//初始化通知栏
	private void initNotification(){
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		notification = new Notification();                       
		notification.icon = GEDate.NOTIICON;                     
		notification.when = System.currentTimeMillis();
		notification.tickerText = softComm;  
		notification.flags = Notification.FLAG_AUTO_CANCEL;	
		// Layout and view IDs are resolved by name through GetXML; a name it cannot resolve yields
		// 0.
		notification.contentView = new RemoteViews(context.getPackageName(), GetXML(context,"layout","genotidown"));     
		if(softIcon!=null)
			notification.contentView.setImageViewBitmap(GetXML(context,"id","genotidownIcon"), softIcon); 
		notification.contentView.setTextViewText(GetXML(context,"id","genotidownTitle"), softName+" "+0+"%");
		// The bar stays indeterminate until the first progress update switches it to determinate.
		notification.contentView.setProgressBar(GetXML(context,"id","genotidownProgress"), 100, 0, true);
		
		notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		notificationManager.notify(getNotificationID(), notification);
	}
	
	public void setNotificationIcon(int notificationIcon){
		if(notification != null){
		// Takes effect at the next notify, which happens on the next progress update.
		notification.icon = notificationIcon;
		}
	}
	
	public void exectue(){
		// run does blocking network and file I/O, so it gets its own thread.
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// Without mounted external storage nothing is downloaded; the else branch shows a toast
		// through the main-thread handler.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//存储卡存在
			File file = new File(GEDate.FILEPATH);
			if(!file.exists()){
				 file.mkdirs(); 
			}
			
			URL downURL = null;
			try {
				downURL = new URL(downUrl);
			} catch (MalformedURLException e1){
				logError("new URL():MalformedURLException");
				e1.printStackTrace();
				notificationManager.cancel(getNotificationID());
				return;
			}
			
			URLConnection urlconnect = null;
			try {
				urlconnect = downURL.openConnection();
			} catch (IOException e1){
				logError("downURL.openConnection():IOException");
				e1.printStackTrace();
				notificationManager.cancel(getNotificationID());
				return;
			}
			// Bounds only the connect phase at 30 seconds; no read timeout is set here.
			urlconnect.setConnectTimeout(30000);
			try {
				urlconnect.connect();
			} catch (IOException e1) {
				logError("urlconnect.connect():IOException");
				e1.printStackTrace();
				notificationManager.cancel(getNotificationID());
				return;
			} 
			InputStream input = null;
			
			try {
				input = urlconnect.getInputStream();
			} catch (IOException e1) {
				logError("urlconnect.getInputStream():IOException");
				e1.printStackTrace();
				notificationManager.cancel(getNotificationID());
				return;
			}
			// getContentLength gives -1 when the server sends no length, and the download is
			// dropped then because the percentage needs totalSize.
			totalSize	= urlconnect.getContentLength();
			if((input == null)||(totalSize == -1)){
				logError("DownloadNull");
				closeStreams(input, null);
				notificationManager.cancel(getNotificationID());
				return;
			}
			
	    	File tempfile = new File(file, softName+".apk");
			// Rejects names that resolve outside the folder, e.g. a softName of "../x"
			// canonicalizes into the parent directory.
			if(!isInsideFolder(file, tempfile)){
				logError("softName:InvalidFileName");
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				notificationManager.cancel(getNotificationID());
				return;
			}
			FileOutputStream output = null;
			
			try {
				output = new FileOutputStream(tempfile);
			} catch (FileNotFoundException e1) {
				logError("new FileOutputStream():FileNotFoundException");
				e1.printStackTrace();
				closeStreams(input, null);
				notificationManager.cancel(getNotificationID());
				return;
			}
			// Each read fills at most 10240 bytes.
			byte buffer [] = new byte[10240];

			int notiSleep = 0;	//每进入50次刷新进度条
			while(true){
				int numread = 0;
				try {
					numread = input.read(buffer);
				} catch (IOException e1) {
					logError("input.read():IOException");
					e1.printStackTrace();
					closeStreams(input, output);
					notificationManager.cancel(getNotificationID());
					return;
				}
				accSize += numread;
				notiSleep++;
				// notiSleep must reach 51 before this passes, so the notification refreshes every
				// 51 reads; e.g. 512000 of 1024000 bytes shows "50%".
				if(notiSleep>50){
					float nowPercent = (float)accSize/(float)totalSize;
						notification.contentView.setTextViewText(GetXML(context,"id","genotidownTitle"), softName+" "+(int)(100*nowPercent)+"%");
						notification.contentView.setProgressBar(GetXML(context,"id","genotidownProgress"), 100, (int)(100*nowPercent), false); //100通知栏进度条总长度（最大值），接着是当前值，最后是否为不确定进度
						notificationManager.notify(getNotificationID(),notification);
						notiSleep = 0;
				}
				// End of stream is the success path: the installer is opened, the streams are
				// flushed and closed, and the notification is removed.
				if(numread <= 0){//当前下载完后，读到-1时
					installAPK(tempfile);
					logError("DownloadOver");
					try {
						output.flush();
					} catch (IOException e1) {
						logError("output.flush():IOException");
						e1.printStackTrace();
						closeStreams(input, output);
						notificationManager.cancel(getNotificationID());
						return;
					}
					if(output != null){
						try {
							output.close();
						} catch (IOException e) {
							logError("output.close():IOException");
							e.printStackTrace();
							closeStreams(input, null);
							notificationManager.cancel(getNotificationID());
							return;
						}
					}
					if(input != null){
						try {
							input.close();
						} catch (IOException e) {
							logError("input.close():IOException");
							e.printStackTrace();
							notificationManager.cancel(getNotificationID());
							return;
						}
					}
					
					notificationManager.cancel(getNotificationID());
					return;								
				}else{		
					try {
						output.write(buffer,0,numread);
					} catch (IOException e1) {
						logError(" output.write():IOException");
						e1.printStackTrace();
						closeStreams(input, output);
						notificationManager.cancel(getNotificationID());
						return;
					}
				}
			}			
		}else{
			// A toast needs the main looper, so it is posted through handler.
			handler.post(new Runnable(){
			     @Override
			     public void run() {
			    	 showToast("未检测到存储卡");
			     }
			});
			notificationManager.cancel(getNotificationID());
			return;
		}
	}
	
	/**
	 * Output is closed first; each close has its own try, so a failure on one still closes the
	 * other, and null arguments are skipped.
	 */
	private void closeStreams(InputStream input, FileOutputStream output){
		try {
			if(output != null) output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if(input != null) input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private int getNotificationID(){
		return notificationID;
	}
	
	private boolean isInsideFolder(File folder, File target){
		try {
			// Canonical paths resolve ".." and links. The trailing separator keeps "/a/b" from
			// accepting a sibling such as "/a/bc/x.apk", and an IOException counts as outside.
			String base = folder.getCanonicalPath();
			if(!base.endsWith(File.separator))
				base = base + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void installAPK(File apkFile){
		Intent open = new Intent();
		// Starting an activity from a context that is not an Activity requires NEW_TASK.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //新开辟Activity
		open.setAction(Intent.ACTION_VIEW);
		open.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");  //安装apk
		context.startActivity(open);

		//当apk下载成功后，把packagename加入待安装列表
		SoftMessage softMessage = new SoftMessage(softDID,packageName);
		// GESoftInspector matches this entry against the later package-added broadcast to report
		// the install.
		GESoftInspector.packageReadyList.add(softMessage);
 
	}

    private void logError(String logcat){
    	Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".")+1, getClass().toString().length()), logcat);
    }
    
    public int initNotificationID(){
    	SharedPreferences softData = context.getSharedPreferences("spname", Activity.MODE_PRIVATE);
		// A missing key defaults to 49999, so the first ID handed out is 50000; each call persists
		// the incremented value with a synchronous commit.
		int newNotiID = softData.getInt("geNotifyID", 49999)+1;		//GE通知ID从50000开始
		softData.edit().putInt("geNotifyID",newNotiID).commit();
		logError("notificationID:" + newNotiID);
		return newNotiID;
    }
    //Toast信息
    private void showToast(String toastString){
		    Toast toast = Toast.makeText(context,toastString,Toast.LENGTH_LONG);
		    toast.setGravity(Gravity.CENTER, 0, 0);//居中显示！
		    toast.show();
    }
    //获取R
    public int GetXML(Context context,String XMLRoot,String XMLName){
		Class<?> clazz = null;
	    try {
	   	 // Reads a static field of the app's generated R inner class, e.g. ("layout","genotidown")
	   	 // reads R.layout.genotidown.
	   	 clazz = Class.forName(context.getPackageName()+".R$"+XMLRoot);
		  } catch (ClassNotFoundException e1) {
			  e1.printStackTrace();
			  return 0;
		  }
	    	Field field = null;
	    	try {
	    		field = clazz.getField(XMLName);
	    	} catch (SecurityException e) {
	    		e.printStackTrace();
	    		return 0;
	    	} catch (NoSuchFieldException e) {
	    		e.printStackTrace();
	    		return 0;
	    	}
	    	int i = 0;
	    	try {
	    		// For a static field the argument to get is ignored; the boxed value is parsed
	    		// back to an int.
	    		i = Integer.parseInt(field.get(field.getName()).toString());
	    	} catch (NumberFormatException e) {
	    		e.printStackTrace();
	    		i=0;
	    	} catch (IllegalArgumentException e) {
	    		e.printStackTrace();
	    		i=0;
	    	} catch (IllegalAccessException e) {
	    		e.printStackTrace();
	    		i=0;
	    	}
	    	// Any lookup failure returns 0.
	    	return i;
    }
}
