/*
 * Shows a server-supplied list of apps, each offering a score reward kept in SharedPreferences,
 * and lets the user launch or download them. On start two AsyncTasks run: one gathers non-system
 * installed package names into localPackages, the other POSTs for a page of entries, parses them
 * into listAdapter and starts one icon-download thread per entry. Background work reaches the
 * views only through updateUI messages to UIHandler, which attaches the adapter once loading is
 * over and refreshes it on every later message. A tap on a row either launches the app or runs
 * AsyncUrlChecker, which asks the server for a download id, hands off to NotifiDownloader or
 * credits a reward. Layouts and view ids are resolved at runtime by reflection in GetXML.
 */
package com.mobile.app.adlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.app.main.GEDate;
import com.mobile.app.main.NotifiDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class GEList extends Activity { 
	
	// 更新UI时使用
	public UIHandler uiHandler = new UIHandler();
 
	// 列表控件
	private ListView listView = null;
	// 例表的数据源的适配器
	public List<GEListDates> listAdapter = Collections.synchronizedList(new ArrayList<GEListDates>());
	// 等待
	private ProgressBar progress = null;
	// 要获取广告的列表的页数
	private int  page = 0;
	 
	private GEAdapter baseAdapter=null;
	// 标志是否本地安装应用缓冲
	public static List<String> packageListed = new ArrayList<String>();
	
	/**
	 * Values for Message.what, handled in UIHandler.handleMessage.
	 */
	private static final int UPDATELIST = 0;
	private static final int UPDATEPROGRESSOFF = 1;
	private static final int UPDATEPROGRESSON = 2;
	
	private TextView eggText;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // GetXML returns 0 when the layout name is not found in the R class.
        setContentView(GetXML(this,"layout","gelistscreen"));
        
        // Must follow setContentView, because initDate looks up views in the inflated layout.
        initDate();
		
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	/**
	 * 点击后增加金币数
	 * 
	 * @param addScore
	 */
	public void addScore(int addScore){
		
        // The same preferences file and "score" key are read by getScore, so a change here shows
        // on the next refresh of the score text.
        SharedPreferences sp = getSharedPreferences("spname", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		
		int currentScore = sp.getInt("score", GEDate.DEFAULTSCORE);
		
		// A sum below zero is stored as 0: a current score of 5 plus -8 gives -3, so 0 is saved.
		if(currentScore + addScore >= 0 ){
			
			editor.putInt("score", currentScore+addScore).commit();
			
		}else {
			
        	editor.putInt("score", 0).commit();

		}
	}


	@Override
	protected void onResume() {

		super.onResume();

		
		// Refreshes on return because a reward may have been credited while another app was in
		// front.
		if(eggText!=null){
			
			int score = getScore();
			eggText.setText(String.valueOf(score));
			
		}
		
		
		// Rebinding the rows lets getView re-check packageListed and each entry's installed flag.
		if(baseAdapter!=null){
			
			baseAdapter.notifyDataSetChanged();
			
		}

	}

	@Override
	public void finish() {

		// uiHandler is cleared first so messages sent by still-running tasks and icon threads
		// become no-ops in updateUI.
		if (uiHandler != null) {
			uiHandler = null;
		}
		if (listAdapter != null) {
			// The list is emptied and the adapter notified before the references are dropped, so
			// an attached ListView sees zero rows rather than a stale count.
			listAdapter.clear();
			if (baseAdapter != null) {
				baseAdapter.notifyDataSetChanged();
			}
			listAdapter = null;
		}
		if (listView != null) {
			listView = null;
		}
		if (progress != null) {
			progress = null;
		}

		if (baseAdapter != null) {
			baseAdapter = null;
		}
		
		if(eggText!=null){
			eggText = null;
		}

		super.finish();

	}
	
	
	// 标志是否第一次更新列表 
	private boolean addOnce = true;
	// 初始化数据
	private void initDate() {
		
		// 取得已安装的应用程序包名称
		new AsyncPackageNameGetter().execute();
		// 异步获取列表的内容
		new GetListAd().execute();
		//获得屏幕对象
		progress =(ProgressBar)findViewById(GetXML(this,"id","gelistscreenProgress"));
		
		// progress is found after both tasks have started; the progress-on request in
		// GetListAd.onPreExecute is only queued as a message, so it is handled after progress is
		// assigned here.
		listView = (ListView)findViewById(GetXML(this,"id","gelistscreenList"));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isFling;
			
			// FLING sets isFling and then falls through to the same break as IDLE.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					isFling = true;
				case SCROLL_STATE_IDLE:
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isFling && isLoadOver) {
					
				}

			}
		});
		
		
		// The footer is added here, before UIHandler calls setAdapter; it takes a position after
		// the last data row.
		View footView = LayoutInflater.from(this).inflate(GetXML(this,"layout","gelistfoot"), null);
		listView.addFooterView(footView);
		listView.setOnItemClickListener(new ListFooterClickListener());
		
		// 返回
		Button backButton = (Button)findViewById(GetXML(this,"id","gelistscreenBackButton"));
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		// Built now but attached to listView only by UIHandler after the first load ends; adds to
		// listAdapter show up when notifyDataSetChanged runs.
		baseAdapter = new GEAdapter(listAdapter);
		
		eggText = (TextView)findViewById(GetXML(this,"id","gelistscreenEgg"));
		int score = getScore();
		eggText.setText(String.valueOf(score));
		
	}

	/**
	 * Set on the main thread in GetListAd.onPostExecute and read by UIHandler to decide when to
	 * attach the adapter.
	 */
	private boolean isLoadOver;
	
	// 异步获取广告列表
	private class GetListAd extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Sent as a message, so the progress bar appears once the main thread handles it.
			updateUI(UPDATEPROGRESSON);
			
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// postJson gives the string "Null" on any network failure or non-200 status, which
			// analysisJson turns into false.
			return analysisJson(postJson(
					"http://api.example/v1/adrecommend.php?page="+page+GEDate.ADParam,
					""));
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread, so isLoadOver is already true when the queued
			// UPDATELIST message is handled and the adapter gets attached; on failure only the
			// progress bar is hidden.
			if (result) {
				updateUI(UPDATELIST);
			}
			updateUI(UPDATEPROGRESSOFF);
			isLoadOver = true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * 获得当前点数
	 */
	public int getScore() {
		
		SharedPreferences sp = getSharedPreferences("spname", MODE_PRIVATE);
		
		int score = sp.getInt("score", GEDate.DEFAULTSCORE);
		
		return score;
		
	}
	
	/**
	 * Must be called on the main thread; AsyncUrlChecker reaches it through a Handler on the main
	 * looper.
	 */
	private void showToast(String toastString){
		
		Toast toastMesg = Toast.makeText(this, toastString, Toast.LENGTH_LONG);
		 
		 toastMesg.setGravity(Gravity.CENTER, 0, 0);
		   
		 toastMesg.show();
	}
	
	/**
	 * 获得当前点数与金币比例
	 */
	public float getScoreParam() {
		
		SharedPreferences sp = getSharedPreferences("spname", MODE_PRIVATE);
		// Multiplier applied to reward amounts, defaulting to 1 when the key is missing.
		float scoreParam = sp.getFloat("scoreParam",1);
		return scoreParam;
		
	}
	
	
	/**
	 * Downloads one icon and stores it on the first entry whose package name matches, ignoring
	 * case.
	 */
	private class GetIconThread extends Thread {

		private String url = null;
		private String packageName = null;

		public GetIconThread(String url, String packageName) {
			this.url = url;
			this.packageName = packageName;
		}

		@Override
		public void run() {
			List<GEListDates> list = listAdapter;
			if (list != null) {
				// 在副本上查找：列表仍在后台添加或已被finish清空
				list = new ArrayList<GEListDates>(list);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getSoftPack().equalsIgnoreCase(
							packageName)) {
						list.get(i).setSoftIcon(
								getStreamDrawable(url));
						break;
					}
				}
			}
			// Sent even when no entry matched or the download gave null, so the list is refreshed
			// either way.
			updateUI(UPDATELIST);
		}

	}

	// 数据的适配器重写获得
	private class GEAdapter extends BaseAdapter {

		/**
		 * The same list as listAdapter, so getCount follows every add and clear.
		 */
		private List<GEListDates> factory;

		public GEAdapter(List<GEListDates> factory) {

			this.factory = factory;

		}

		@Override
		public int getCount() {

			return factory.size();

		}

		@Override
		public GEListDates getItem(int position) {

			return factory.get(position);

		}

		@Override
		public long getItemId(int position) {

			return position;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// The score text is refreshed on each row bind so credited rewards appear without a
			// separate refresh.
			if(eggText!=null){
				
				int score = getScore();
				eggText.setText(String.valueOf(score));
				
			}
			
			float scoreParam = getScoreParam();
			
			final ViewHolder holder;
			// New rows inflate the layout and cache their child views in a ViewHolder stored as
			// the tag; recycled rows reuse the cached views.
			if (convertView == null) {
				holder = new ViewHolder(GEList.this);
				convertView = holder.inflater.inflate(GetXML(GEList.this,"layout","gelistmessage"),
						parent, false);
				holder.listIcon = (ImageView) convertView
						.findViewById(GetXML(GEList.this,"id","gelistmessageIcon"));
				holder.listName = (TextView) convertView
						.findViewById(GetXML(GEList.this,"id","gelistmessageName"));
				holder.listComm = (TextView) convertView
						.findViewById(GetXML(GEList.this,"id","gelistmessageComm"));
				holder.listBtn = (Button) convertView
						.findViewById(GetXML(GEList.this,"id","gelistmessageDownButton"));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Rows show the platform default app icon until a GetIconThread fills the icon and
			// sends UPDATELIST.
			if (getItem(position).getSoftIcon() == null) {

				holder.listIcon.setBackgroundDrawable(getResources()
						.getDrawable(
								android.R.drawable.sym_def_app_icon));

			} else {

				holder.listIcon.setBackgroundDrawable(getItem(position)
						.getSoftIcon());

			}

			holder.listName.setText(getItem(position).getSoftName());
			holder.listComm.setText(getItem(position).getSoftComm());

			if (getItem(position).getInstalled()) {
				holder.listBtn.setText("已安装");
			} else {
				// The amount is truncated to an int: money 15 with scoreParam 0.5 gives 7.5, shown
				// as 7.
				holder.listBtn.setText(getItem(position).getSoftActi() + "送" + (int)(
						getItem(position).getSoftMoney()*scoreParam) + getItem(position).getSoftUnit());

				// A match in packageListed overrides the reward label with the installed text.
				for (int i = 0; i < packageListed .size(); i++) {
					if (packageListed.get(i).equalsIgnoreCase(
							getItem(position).getSoftPack())) {
						holder.listBtn.setText("已安装");
					}

				}
			}

			// A new listener is set on each bind so it captures this row's position.
			holder.listBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// getLaunchIntentForPackage returns null when the package has no launcher
					// activity; startActivity then throws, and the catch ignores it.
					if (getItem(position).getInstalled()) {

						// 已安装，直接拉起应用
						try {

							Intent it = getPackageManager()
									.getLaunchIntentForPackage(
											getItem(position).getSoftPack());
							
							startActivity(it);
						}catch(Exception e){}
					} else {

						// 判断是否提交应用ID
						new AsyncUrlChecker(GEList.this,getItem(position)
								.getSoftName(), getItem(position)
								.getSoftComm(), getItem(position)
								.getSoftDown(), drawable2Bitmap(getItem(
								position).getSoftIcon()), getItem(position)
								.getSoftPack(), getItem(position).getSoftID())
								.execute();

					}

				}

			});
			
			// Focusable children inside a ListView row keep the row from receiving item clicks, so
			// focus is turned off on the button and the container.
			holder.listBtn.setFocusable(false);
			
			holder.linear = (LinearLayout) convertView
			.findViewById(GetXML(GEList.this,"id","gelistmessageLinear"));

			holder.linear.setFocusable(false);
			
			// The whole row container does the same as the button.
			holder.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (getItem(position).getInstalled()) {

						// 已安装，直接拉起应用
						try {

							Intent it = getPackageManager()
									.getLaunchIntentForPackage(
											getItem(position).getSoftPack());
							
							startActivity(it);
						}catch(Exception e){}
					} else {

						// 判断是否提交应用ID
						new AsyncUrlChecker(GEList.this,getItem(position)
								.getSoftName(), getItem(position)
								.getSoftComm(), getItem(position)
								.getSoftDown(), drawable2Bitmap(getItem(
								position).getSoftIcon()), getItem(position)
								.getSoftPack(), getItem(position).getSoftID())
								.execute();

					}

				}

			});
			
			return convertView;

		}

	}

	private class ViewHolder extends RelativeLayout {

		private LayoutInflater inflater = null;
		private ImageView listIcon = null;
		private TextView listName = null;
		private TextView listComm = null;
		private Button listBtn = null;
		private LinearLayout linear = null;

		public ViewHolder(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}
	}

	private class ListFooterClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	/**
	 * 获取网上json数据
	 * 
	 * @param connUrl
	 *            连接url
	 * @param sendMsg
	 *            需要发送的参数
	 * @return 返回值为json数据
	 */
	private String postJson(String connUrl, String sendMsg) {
		HttpPost httpRequest = new HttpPost(connUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The form body is one pair with an empty name and sendMsg as its value, encoded as
		// ISO-8859-1.
		params.add(new BasicNameValuePair("", sendMsg));
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params,
					HTTP.ISO_8859_1);
			httpRequest.setEntity(httpentity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			L("postJson:UnsupportedEncodingException");
			// Every failure path returns the literal string "Null", which callers test with
			// equals("Null").
			return "Null";
		}

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpclient.execute(httpRequest);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			L("postJson:ClientProtocolException");
			return "Null";
		} catch (IOException e) {
			e.printStackTrace();
			L("postJson:IOException");
			return "Null";
		}

		String strResult = "Null";
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		L("statusCode:" + statusCode);
		// Any status other than 200, such as 404, leaves strResult as "Null".
		if (statusCode == HttpStatus.SC_OK) {
			try {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
				L("postJson:ParseException");
				strResult = "Null";
			} catch (IOException e) {
				e.printStackTrace();
				L("postJson:IOException");
				strResult = "Null";
			}
		}
		// A new client is created per call and its connection manager is shut down before
		// returning.
		httpclient.getConnectionManager().shutdown();
		return strResult;
	}

	/**
	 * 以类名为标签输出错误日志
	 * 
	 * @param logcat
	 *            日志内容
	 */
	public void L(String logcat) {

		// Class.toString() gives "class " plus the full name, so cutting after the last dot turns
		// "class com.mobile.app.adlist.GEList" into the tag "GEList".
		Log.e(GEList.this.getClass().toString()
				.substring(
						GEList.this.getClass().toString().lastIndexOf(".") + 1,
						GEList.this.getClass().toString().length()), logcat);
	}

	/**
	 * 解析服务器返回的json数据
	 * 
	 * @param json
	 *            json字符串
	 * @return 是否完全请求到相应key的数据
	 */
	private boolean analysisJson(String json) {
		// Expects {"status":1,"data":{"1":{...},"2":{...}}}; entry keys run from "1" up to the
		// number of keys in data.
		try {
			if (!json.equals("Null")) {
				JSONObject js = new JSONObject(json);
				int status = js.getInt("status");
				
				L("status:" + status);
				if (status == 1) {
					
					SharedPreferences sp = getSharedPreferences("spname", MODE_PRIVATE);
					
				    String btnUnit = sp.getString("buttonunit","金币");
					
					// If a key in the numbered sequence is missing, getString throws, the method
					// returns false, and entries added before the gap stay in the list.
					JSONObject date = new JSONObject(js.getString("data"));
							 
					int length = date.length();
					
					for (int i = 1; i <= length; i++) {

					JSONObject itemAd = new JSONObject(date.getString(String.valueOf(i)));
					
						
					int installed = itemAd.getInt("install");	
				
					
					String packageName = itemAd.getString("packagename");
							
                    // The icon argument is null; GetIconThread fills it in later by matching
                    // packagename.
                    GEListDates data = new GEListDates(installed,
							itemAd.getInt("appid"), itemAd.getString("download"),
							null,        itemAd.getString("title"),
							itemAd.getString("recommend"), itemAd.getString("sendtype"), btnUnit,
							itemAd.getInt("egg"), packageName);

							// After finish sets listAdapter to null, parsed entries are dropped.
							if (listAdapter != null) {

								if (installed == 0) {

									// 判断该应用是否已在本机安装

									if (localPackages.contains(packageName)) {

										data.setInstalled(true);

										listAdapter.add(data);

										new GetIconThread(itemAd.getString("logo"),
												packageName).start();
									} else {

										// Apps not yet installed go to the top, so their order
										// reverses: entries 1 then 2 end up as [2, 1].
										listAdapter.add(0, data);

										// Each icon thread starts only after its entry is in the
										// list, so its search can find it.
										new GetIconThread(itemAd.getString("logo"),
												packageName).start();
									}

								} else {
									listAdapter.add(data);

									new GetIconThread(itemAd.getString("logo"),
											packageName).start();

								}
							}
						}
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L("analysisJsonException");
			return false;
		}
		return false;
	}

	/**
	 * Non-system package names of this device, filled in AsyncPackageNameGetter.doInBackground and
	 * read by analysisJson.
	 */
	private List<String> localPackages = new ArrayList<String>();

	private class AsyncUrlChecker extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private String softName;
		private String softComm;
		private String downUrl;
		private Bitmap softIcon;
		private String packageName;
		private int softID;

		public AsyncUrlChecker(Context context, String softName,
				String softComm, String downUrl, Bitmap softIcon,
				String packageName, int softID) {

			this.context = context;
			this.softName = softName;
			this.softComm = softComm;
			this.downUrl = downUrl;
			this.softIcon = softIcon;
			this.packageName = packageName;
			this.softID = softID;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			// A value of 0 means the server gave no download id, and nothing is downloaded.
			int softDID = isHaveRigth();
			
			if(softDID!=0){ 
				
				new NotifiDownloader(context, softName, softComm, downUrl, softIcon,
					packageName, softDID).exectue();
			
			}
			
			// The Boolean result is null; onPostExecute does nothing with it.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		private int isHaveRigth() {
			String result = postJson(
					"http://api.example/v1/down.php?appid="
							+ softID + GEDate.ADParam,
					"");
			return analysisCheckJson(result);
		}

		/**
		 * On status 1 it credits egg times scoreParam, truncated, to the score and toasts the
		 * amount on the main thread: egg 30 with scoreParam 1.5 adds 45. It returns 0 on every
		 * path.
		 */
		private int analysisDIDJson(String json) {
			try {
				if (!json.equals("Null")) {
					JSONObject js = new JSONObject(json);
					L("status:" + js.getInt("status"));
					if (js.getInt("status") == 1) {
						final int egg = js.getInt("egg");
						addScore((int)(egg*getScoreParam()));
						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable(){
							public void run(){
								
								SharedPreferences sp = context.getSharedPreferences("spname", MODE_PRIVATE);
								
							    String btnUnit = sp.getString("buttonunit","金币");
							    
								showToast("恭喜你得到" + (int)(egg*getScoreParam()) + btnUnit);
								
							}
						});
					} 
				} 
			} catch (Exception e) {
				e.printStackTrace();
				L("analysisJsonException");
			}
			return 0;
		}

		/**
		 * The server message is toasted first. Status 1 returns "did" so a download starts; any
		 * other status launches the app and, when "did" is non-zero, reports success and credits
		 * the reward through analysisDIDJson, then returns 0.
		 */
		private int analysisCheckJson(String json) {
			try {
				if (!json.equals("Null")) {
					JSONObject js = new JSONObject(json);
					
					final String requestMessage = js.getString("message");
					
					// This runs on the AsyncTask thread, so the toast is posted to the main
					// looper.
					Handler handler = new Handler(GEList.this.getMainLooper());
					handler.post(new Runnable(){
						public void run(){
							showToast(requestMessage);
						}
					});
					

					int status = js.getInt("status");
					L("status:" + status);
					if (status == 1) {
							return js.getInt("did");
					} else {

						Intent intent = context.getPackageManager()
								.getLaunchIntentForPackage(
										packageName);


						// A null launch intent makes this throw; the catch then returns 0 and the
						// reward step is skipped.
						context.startActivity(intent);
						

						int softDID = js.getInt("did");
						
						if(softDID!=0){
							
							analysisDIDJson(postJson(
									"http://api.example/v1/success.php?did="+softDID+"&do=1" +GEDate.ADParam,
									""));
							
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				L("analysisJsonException");
			}
			return 0;
		}

	}

	// 解析本机安装的软件包名
	private class AsyncPackageNameGetter extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Read in onPreExecute, which runs on the thread that called execute, so the package query
		 * itself runs on the main thread.
		 */
		private List<PackageInfo> appPackage = null;

		@Override
		protected void onPreExecute() {
			appPackage = getPackageManager().getInstalledPackages(0);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			for (int x = 0; x < appPackage.size(); x++) {

				PackageInfo p = appPackage.get(x);

				// Packages flagged FLAG_SYSTEM are skipped, so only user-installed packages count.
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

					localPackages.add(p.packageName);
				}
			}
			return true;
		}
	}


	/**
	 * Bitmap转Drawable
	 * @param bitmap 要转换的Bitmap
	 */
	public static Drawable bitmap2Drawable(final Bitmap bitmap) {  
        @SuppressWarnings("deprecation")  
		Drawable d  = new BitmapDrawable(bitmap);
        return d;  
    }
	
	 /**
     * Drawable转Bitmap
     * @param drawable Drawable
     * @return Bitmap Bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable){
        Bitmap bitmap = null;
        // A BitmapDrawable hands back its own bitmap rather than a new one.
        if(drawable instanceof BitmapDrawable){
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            bitmap = bitmapDrawable.getBitmap();
        }else if(drawable instanceof NinePatchDrawable){
            // Nine-patches are drawn into a new bitmap of their intrinsic size, ARGB_8888 unless
            // fully opaque: a translucent 48x48 one gives a 48x48 ARGB_8888 bitmap. A null
            // drawable or any other type yields null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), 
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
    
	private void updateUI(int ui) {
		Message message = new Message();
		message.what = ui;
		// The field is read once, so finish setting it to null between the check and the send
		// cannot cause a NullPointerException.
		UIHandler handler = uiHandler;
		if(handler!=null){
			
			handler.sendMessage(message);
		}
	}

	public class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATELIST:

				// 更新数据，列表加载完后才交给ListView
				if (addOnce && isLoadOver) {
					
					addOnce = false;
					
					if (listView != null&&baseAdapter!=null) {
						
						listView.setAdapter(baseAdapter);
						
					}
				}
				
				if(baseAdapter!=null){
					
					baseAdapter.notifyDataSetChanged();
					
				}
				
				break;

			case UPDATEPROGRESSOFF:
				// 解除进度条

				if (progress != null) {
					progress.setVisibility(View.GONE);
				}

				break;
			case UPDATEPROGRESSON:
				if (progress != null) {
					progress.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}
	
	private Drawable getStreamDrawable(final String url) {
		try {
			URL downURL = new URL(url);

			URLConnection urlconnect = downURL.openConnection();

			// Connect and read timeouts are 30 and 50 seconds, so a stalled icon ties up its
			// thread at most that long per phase.
			urlconnect.setConnectTimeout(30000);

			urlconnect.setReadTimeout(50000);

			urlconnect.connect();

			InputStream input = urlconnect.getInputStream();

			// The second argument only names the source; the result is null if the download fails.
			Drawable drawable = Drawable.createFromStream(input, "Null");

			input.close();

			return drawable;

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取R类中元素的值
	 * @param _context
	 * @param item 为type
	 * @param itemCode为object
	 * @return
	 */
	 public int GetXML(Context _context, String item, String itemCode)
	 {
	  Class clazz = null;
	  try
	  {
	   // Looks up the generated nested class such as "<package>.R$layout"; this works only when
	   // the R class sits under the name returned by getPackageName().
	   clazz = Class.forName(_context.getPackageName() + ".R$" + item);
	  }
	  catch (ClassNotFoundException e)
	  {
	   e.printStackTrace();
	   return 0;
	  }
	  Field field = null;
	  try
	  {
	   field = clazz.getField(itemCode);
	  }
	  catch (SecurityException e)
	  {
	   e.printStackTrace();
	   return 0;
	  }
	  catch (NoSuchFieldException e)
	  {
	   e.printStackTrace();
	   return 0;
	  }

	  int result = 0;
	  try
	  {
	   // For a static field the argument to get is ignored; the int value is read back through its
	   // string form, and any failure leaves 0.
	   result = Integer.parseInt(field.get(field.getName()).toString());
	  }
	  catch (NumberFormatException e)
	  {
	   e.printStackTrace();
	  }
	  catch (IllegalArgumentException e)
	  {
	   e.printStackTrace();
	  }
	  catch (IllegalAccessException e)
	  {
	   e.printStackTrace();
	  }
	  return result;
	 }
}
