/*
 * Listens for package-install broadcasts. When the installed package matches an entry queued by a
 * finished download, it opens the app and reports the install to a server. onReceive finds and
 * removes the matching SoftMessage from the shared packageReadyList and stores its package name
 * and download ID in fields. It then starts itself on a new thread, whose run launches the app,
 * posts the report and parses the reply. A reply with status 1 adds egg times the stored
 * scoreParam to the score in shared preferences and shows a toast on the main thread.
 */
package com.mobile.app.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.mobile.app.adlist.GEList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GESoftInspector extends BroadcastReceiver implements Runnable{
	private Context context = null;
	private String packageName = null;
	/**
	 * NotifiDownloader appends an entry here after each finished APK download on its own thread,
	 * while onReceive reads and removes entries, hence the synchronized wrapper.
	 */
	public static List<SoftMessage> packageReadyList = Collections.synchronizedList(new ArrayList<SoftMessage>());
	/**
	 * packageName and softDID are set by onReceive and read by run on the thread started right
	 * after.
	 */
	private int softDID = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;//完整获取上下文
		//如果是收到安装广播
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
			// The data string has the form "package:<name>", so dropping its 8-character prefix
			// turns "package:com.foo" into "com.foo".
			packageName = intent.getDataString().substring(8);
			// Only the first case-insensitive match is taken, and the return ends the scan, so one
			// broadcast triggers at most one report.
			for(int i=0;i<packageReadyList.size();i++){
				if(packageReadyList.get(i).getPackageName().equalsIgnoreCase(packageName)){
					softDID=packageReadyList.get(i).getSoftDID();
					packageReadyList.remove(i);
					new Thread(this).start();
					return;
				}
			}
		}	
	}
	private void resetNotificationID(){
		SharedPreferences softData = context.getSharedPreferences("spname", Activity.MODE_PRIVATE);
		// Storing 49999 makes the next initNotificationID call in NotifiDownloader hand out 50000
		// again.
		softData.edit().putInt("geNotifyID", 49999).commit();
	}
/*****************************************************************************
 * modName: 发送Json
 * Description: 发送Json数据
 * @param connUrl:连接的url，sendJson:发送的Json字符串
*/
	private String postJson(String connUrl,String sendJson) {  
		// Sends sendJson as a single form field with an empty name, ISO-8859-1 encoded. It returns
		// the body on HTTP 200 and the string "Null" on any failure or other status, which
		// analysisDIDJson checks for.
		HttpPost httpPost = new HttpPost(connUrl);  
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("", sendJson));  
		try {  
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.ISO_8859_1));  
		} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
			logError("postJson:UnsupportedEncodingException");
			return "Null";
		}  
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;  
		try {  
			httpResponse = httpClient.execute(httpPost);  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			logError("postJson:ClientProtocolException");
			return "Null";
		} catch (IOException e) {  
			e.printStackTrace();
			logError("postJson:IOException");
			return "Null";
		}  
		logError("StatusCode:"+httpResponse.getStatusLine().getStatusCode());
		try {
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				try {
					return EntityUtils.toString(httpResponse.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
					logError("postJson:ParseException");
					return "Null";
				} catch (IOException e) {
					e.printStackTrace();
					logError("postJson:IOException");
					return "Null";
				}
			}
			return "Null";
		} finally {
			// Runs on every return after the request, including the success return, and releases
			// the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
/*****************************************************************************
 * modName: 解析DID
 * Description: 解析DIDJson数据,如果用户激活成功，获取免费积分
*/
	private int analysisDIDJson(String DIDJson){
		// Returns 0 in every case; the reply matters only for its side effects.
		try{
			if(!DIDJson.equals("Null")){
				JSONObject jsonItem = new JSONObject(DIDJson);
				logError("status:"+jsonItem.getInt("status"));
				if(jsonItem.getInt("status") == 1){
					final int egg = jsonItem.getInt("egg");
					// The reward is egg scaled by the stored factor and truncated, e.g. egg 10
					// with scoreParam 1.5 adds 15.
					addScore((int)(egg*getScoreParam()));
					// This method runs on the worker thread, so the toast and the addition to
					// GEList.packageListed are posted to the main looper.
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new Runnable(){
					     @Override
					     public void run() {
					    	//显示奖励提示，并记录已激活的包名
								
					    	 SharedPreferences softData = context.getSharedPreferences("spname", Activity.MODE_PRIVATE);
							showToast("恭喜你得到"+(int)(egg*getScoreParam())+softData.getString("buttonunit", "金币"));
					    	 GEList.packageListed.add(packageName);
					     }});
				}
				// Checked even when status is not 1, so the ID counter restarts once no queued
				// downloads remain.
				if(packageReadyList.size()==0)
					resetNotificationID();
			}
		}
		catch(Exception e){
			// Malformed JSON or a missing status or egg key lands here and grants nothing.
			e.printStackTrace();
			logError("analysisJsonException");
		}
		return 0;
	}
    //Toast信息
    private void showToast(String toastString){
		    Toast toast = Toast.makeText(context,toastString,Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER, 0, 0);//居中显示！
		    toast.show();
    }

	@Override
	public void run() {
		// The launch intent is null when the package has no launcher activity; the report is still
		// sent.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if(open != null)
			context.startActivity(open);
		
		// The query carries the stored download ID plus GEDate.ADParam; this blocking call is why
		// onReceive runs this method on its own thread.
		String did = postJson("http://api.example/v1/success.php?did="+softDID+"&do=1"+GEDate.ADParam,"");
		analysisDIDJson(did);
	}
    
    private float getScoreParam(){
    	SharedPreferences softData = context.getSharedPreferences("spname", Activity.MODE_PRIVATE);
    	// The default of 1 leaves egg unscaled.
    	return softData.getFloat("scoreParam", 1);
    }
        
    public void addScore(int score){
    	  SharedPreferences softData = context.getSharedPreferences("spname", Activity.MODE_PRIVATE);
    	  SharedPreferences.Editor softDataEdit = softData.edit();
			// A missing score starts from GEDate.DEFAULTSCORE; a sum below zero is stored as 0,
			// e.g. 10 plus -30 writes 0.
			int lastScore = softData.getInt("score",GEDate.DEFAULTSCORE);
	    	if((lastScore + score)>=0){
			softDataEdit.putInt("score", lastScore + score).commit();//写入当前获取的值
	    	}
	    	else{
	    		softDataEdit.putInt("score", 0).commit();//写入当前获取的值        		
	    	}

    }
    private void logError(String logcat){
    	// The tag is the simple class name: "class com.mobile.app.main.GESoftInspector" becomes
    	// "GESoftInspector".
    	Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".")+1, getClass().toString().length()), logcat);
    }
}
