/*
 * Fetches app ad entries from the ad server, turns each into a child GEInfo and can show them in a
 * dialog. doInBackground posts the request through geInstance.postJson. analysisInfoJson parses
 * the reply into loadInfos, downloading each icon and, when enabled, two screenshots, then pushes
 * the list to geInstance.listenerManager. onPostExecute shows a detail dialog for one entry or a
 * list dialog for several, but only when useNormalScreen is set. A tap or download button starts
 * AsyncUrlChecker, which passes the entry to NotifiDownloader when geInstance.isHaveRigth returns
 * nonzero. useNormalScreen and openImageLoader must be called before execute.
 */
package com.mobile.app.adinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.app.main.GEDate;
import com.mobile.app.main.GEInstance;
import com.mobile.app.main.NotifiDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * 多个广告信息获得类
 */
public class GEInfo extends AsyncTask<Void, Void, Boolean>{
	
	private Context context;
	/**
	 * Always this same instance; the chaining setters return it.
	 */
	private GEInfo geInfo;
	/**
	 * Upper limit on how many entries analysisInfoJson builds. The constructor clamps it to 0 or
	 * more; setDateLength does not.
	 */
	private int dateLength;
	private int softID = 0;
	private String softName = null;
	private Bitmap softIcon = null;
	private String softIconUrl = null;
	private String softDownUrl = null;
	private String softComment = null;
	private String softVersion = null;
	private String softSize = null;
	private int softScore = 0;
	private String softIntroduce = null;
	private String softPackageName = null;
	/**
	 * Two slots, matching the img1 and img2 keys read from each entry's appimage object.
	 */
	private String[] softImageUrl = new String[2];
	private Bitmap[] softImages = new Bitmap[2];
	/**
	 * When true, onPostExecute shows the loaded entries in a dialog; otherwise they only reach the
	 * listeners.
	 */
	private boolean useNormalScreen = false;
	/**
	 * Read by setSoftImageUrl: screenshots are downloaded only when this is true, while the icon
	 * is downloaded regardless.
	 */
	private boolean openImageLoader = false;
	/**
	 * doInBackground sends the request only while this is false; it is cleared only after the
	 * listeners have received a list.
	 */
	private boolean isLoadInfoBegin = false;
	private GEInstance geInstance;
	/**
	 * Child GEInfo objects built from the latest response. The list is cleared at the start of
	 * each status-1 parse and then passed to the listeners and dialogs.
	 */
	private List<GEInfo> loadInfos;
	
	/**
	 * Child entries are built with this same constructor, so they share the parent's context,
	 * geInstance and limit.
	 */
	public GEInfo(Context context, GEInstance geInstance, int dateLength){
		this.context = context;
		this.geInstance = geInstance;
		this.geInfo = this;
		for(int i = 0 ; i < this.softImageUrl.length ; i++ ){
			softImageUrl[i] = null;
		}
		for(int i = 0 ; i < this.softImages.length ; i++ ){
			softImages[i] = null;
		}
		// Zero or negative limits become 0, which makes analysisInfoJson build no entries.
		if(dateLength <= 0){
			this.dateLength = 0;
		}else{
			this.dateLength = dateLength;
		}
		loadInfos = new ArrayList<GEInfo>();
	}
	
	/**
	 * 是否启动悬浮框
	 * @param use
	 */
	public GEInfo useNormalScreen(boolean use){
		this.useNormalScreen = use;
		// Returns this instance so calls chain, for example new
		// GEInfo(...).useNormalScreen(true).openImageLoader(true).
		return geInfo;
	}
	
	/**
	 * 是否启加载图片
	 * @param use
	 */
	public GEInfo openImageLoader(boolean use){
		this.openImageLoader = use;
		return geInfo;
	}
	
	/**
	 * 设置显示数量
	 * @param dateLength
	 */
	public void setDateLength(int dateLength){
		// Stores the value as given, without the constructor's clamp; a negative limit also yields
		// no entries.
		this.dateLength = dateLength;
	}

	/** 
	 * Gets the  the soft ID
	 * @return the soft ID
	 */
	public int getSoftID() {
		return softID;
	}

	/** 
	 * Sets the  the soft ID
	 */
	private int setSoftID(int softID) {
		this.softID = softID;
		return softID;
	}

	/** 
	 * Gets the  the soft icon url
	 * @return the soft icon url
	 */
	public String getSoftIconUrl() {
		return softIconUrl;
	}
	
	/** 
	 * Gets the  the soft icon
	 * @return the soft icon
	 */
	public Bitmap getSoftIcon() {
		return softIcon;
	}

	/** 
	 * Sets the  the soft icon
	 */
	private String setSoftIconUrl(String softIcon) {
		this.softIconUrl = softIcon;
		// Performs a blocking network download, so it must run off the UI thread; here it runs
		// inside doInBackground through analysisInfoJson. A failed download leaves softIcon null.
		this.softIcon = getStreamBitmap(softIcon);
		return softIcon;
	}

	/** 
	 * Gets the  the soft downUrl
	 * @return the soft downUrl
	 */
	public String getSoftDownUrl() {
		return softDownUrl;
	}

	/** 
	 * Sets the  the soft downUrl
	 */
	private String setSoftDownUrl(String softDownUrl) {
		this.softDownUrl = softDownUrl;
		return softDownUrl;
	}

	/** 
	 * Gets the  the soft comment
	 * @return the soft comment
	 */
	public String getSoftComment() {
		return softComment;
	}

	/** 
	 * Sets the  the soft comment
	 */
	private String setSoftComment(String softComment) {
		this.softComment = softComment;
		return softComment;
	}

	/** 
	 * Gets the  the soft version
	 * @return the soft version
	 */
	public String getSoftVersion() {
		return softVersion;
	}

	/** 
	 * Sets the  the soft version
	 */
	private String setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
		return softVersion;
	}

	/** 
	 * Gets the  the soft size
	 * @return the soft size
	 */
	public String getSoftSize() {
		return softSize;
	}

	/** 
	 * Sets the  the soft size
	 */
	private String setSoftSize(String softSize) {
		this.softSize = softSize;
		return softSize;
	}

	/** 
	 * Gets the  the soft score
	 * @return the soft score
	 */
	public int getSoftScore() {
		return softScore;
	}

	/** 
	 * Sets the  the soft score
	 */
	private int setSoftScore(int softScore) {
		this.softScore = softScore;
		return softScore;
	}

	/** 
	 * Gets the  the soft introduce
	 * @return the soft introduce
	 */
	public String getSoftIntroduce() {
		return softIntroduce;
	}

	/** 
	 * Sets the  the soft introduce
	 */
	private String setSoftIntroduce(String softIntroduce) {
		this.softIntroduce = softIntroduce;
		return softIntroduce;
	}

	/** 
	 * Gets the  the soft image urls
	 * @return the soft image urls
	 */
	public String[] getSoftImageUrl() {
		return softImageUrl;
	}
	
	/** 
	 * Gets the  the soft image
	 * @return the soft image
	 */
	public Bitmap[] getSoftImage() {
		// Returns the array only when both screenshots loaded. If either slot is null, because the
		// loader was off or a download failed, callers get null, and showSingleScreen then skips
		// both images.
		return softImages.length > 0 ? 
				softImages[0] != null && softImages[1] != null ? 
						softImages : null : null;
	}

	/** 
	 * Sets the  the soft image
	 */
	private String[] setSoftImageUrl(String[] softImage) {
		this.softImageUrl = softImage;
		// The flag is read at this moment, so openImageLoader must be set on the entry before this
		// call, as analysisInfoJson does.
		if(openImageLoader){
			// The passed array must hold at most two URLs, because softImages has only two slots.
			for(int i = 0; i < softImage.length ; i++ ){
				softImages[i] = getStreamBitmap(softImage[i]);
			}
		}
		return softImage;
	}

	/** 
	 * Gets the  the soft packageName
	 * @return the soft packageName
	 */
	public String getSoftPackageName() {
		return softPackageName;
	}

	/** 
	 * Sets the  the soft PackageName
	 */
	private String setSoftPackageName(String softPackageName) {
		this.softPackageName = softPackageName;
		return softPackageName;
	}

	/** 
	 * Gets the  the soft name
	 * @return the soft name
	 */
	public String getSoftName() {
		return softName;
	}

	/** 
	 * Sets the  the soft name
	 */
	private String setSoftName(String softName) {
		this.softName = softName;
		return softName;
	}

	/**
	 * 分析获得的json数据
	 * @param mystring
	 * @return
	 */
	private boolean analysisInfoJson(String mystring) {
		// Expects an object with an int status and a data string that holds an object keyed "1",
		// "2" and so on, one entry object per key. Returns true only when status is 1 and every
		// built entry parsed. The literal "Null", any other status, or any JSON error returns
		// false. A missing key throws and is logged; entries already added stay in loadInfos and
		// no listener is called.
		int status = 0;
		int dataLength = 0;
		boolean back = false;
		try {
			if (!mystring.equals("Null")) {
				JSONObject jsonobj = new JSONObject(mystring);
				status = jsonobj.getInt("status");
				logMessage("status:" + status);
				if (status == 1) {
					loadInfos.clear();
					JSONObject myjobj = new JSONObject(jsonobj.getString("data"));
					// The number of entries is capped at dateLength: 5 returned with a limit of 3
					// builds entries 1 to 3.
					dataLength = myjobj.length();
					if(dataLength > dateLength){
						dataLength = dateLength;
					}
					// This branch runs both when the server returns one entry and when the limit
					// is 1. With 4 returned and a limit of 1, nextInt(4)+1 picks a key from 1 to
					// 4.
					if(dataLength == 1){
						// a single entry is picked at random from all returned entries
						Random generator = new Random();
						int random = Math.abs(generator.nextInt(myjobj.length()) + 1);
						JSONObject eachjobj = new JSONObject(myjobj.getString(String.valueOf(random)));
						GEInfo eachinfo = new GEInfo(context, this.geInstance, dateLength);
						eachinfo.openImageLoader(openImageLoader);
						eachinfo.setSoftID(eachjobj.getInt("appid"));
						eachinfo.setSoftName(eachjobj.getString("title"));
						eachinfo.setSoftDownUrl(eachjobj.getString("download"));
						eachinfo.setSoftComment(eachjobj.getString("recommend"));
						eachinfo.setSoftVersion(eachjobj.getString("versionname"));
						// softsize is read with get and converted with String.valueOf, so a
						// numeric value and a string value both become text.
						eachinfo.setSoftSize(String.valueOf(eachjobj.get("softsize")));
						eachinfo.setSoftScore(eachjobj.getInt("egg"));
						eachinfo.setSoftIntroduce(eachjobj.getString("content"));
						eachinfo.setSoftPackageName(eachjobj.getString("packagename"));
						eachinfo.setSoftIconUrl(eachjobj.getString("logo"));
						JSONObject imagejobj = new JSONObject(eachjobj.getString("appimage"));
						String[] url = new String[]{
								imagejobj.getString("img1"),
								imagejobj.getString("img2")
						};
						eachinfo.setSoftImageUrl(url);
						loadInfos.add(eachinfo);
						// Listeners are called here, on the background thread that runs
						// doInBackground, before onPostExecute shows any dialog.
						this.geInstance.listenerManager.pushAllList(loadInfos);
						isLoadInfoBegin = false;
					}else{
						// Keys are read in order from "1" up to the capped count. A limit of 0
						// skips the loop, so no listener is called, yet the method still returns
						// true.
						for(int i = 1 ; i <= dataLength ; i++){
							JSONObject eachjobj = new JSONObject(myjobj.getString(String.valueOf(i)));
							GEInfo eachinfo = new GEInfo(context, this.geInstance, dateLength);
							eachinfo.openImageLoader(openImageLoader);
							eachinfo.setSoftID(eachjobj.getInt("appid"));
							eachinfo.setSoftName(eachjobj.getString("title"));
							eachinfo.setSoftDownUrl(eachjobj.getString("download"));
							eachinfo.setSoftComment(eachjobj.getString("recommend"));
							eachinfo.setSoftVersion(eachjobj.getString("versionname"));
							eachinfo.setSoftSize(String.valueOf(eachjobj.get("softsize")));
							eachinfo.setSoftScore(eachjobj.getInt("egg"));
							eachinfo.setSoftIntroduce(eachjobj.getString("content"));
							eachinfo.setSoftPackageName(eachjobj.getString("packagename"));
							eachinfo.setSoftIconUrl(eachjobj.getString("logo"));
							JSONObject imagejobj = new JSONObject(eachjobj.getString("appimage"));
							String[] url = new String[]{
									imagejobj.getString("img1"),
									imagejobj.getString("img2")
							};
							eachinfo.setSoftImageUrl(url);
							loadInfos.add(eachinfo);
							// Listeners receive the list once, after the last entry has been
							// added.
							if(i == dataLength){
								this.geInstance.listenerManager.pushAllList(loadInfos);
								isLoadInfoBegin = false;
							}
						}
					}
					back = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logMessage("analysisJsonException");
		}
		return back;
	}
	
	/**
	 * 获取图片downloadUrl，然后转换为Bitmap返回
	 * @param downloadUrl
	 * @return
	 */
	private Bitmap getStreamBitmap(String downloadUrl) {
		// Opens the URL with 30-second connect and 50-second read timeouts and decodes the whole
		// stream into a Bitmap. Returns null when the connection or read fails; otherwise it
		// returns whatever decodeStream gives, which is null for data that cannot be decoded.
		try {
			URL url = new URL(downloadUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(50000);
			conn.connect();
			InputStream input = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			logMessage("IllegalStateException");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			logMessage("ClientProtocolException");
		} catch (IOException e) {
			e.printStackTrace();
			logMessage("IOException");
		}
		return null;
	}
	
	/**
	 * 显示多个广告列表
	 * @param geInfoList
	 * */
	public void showListScreen(final List<GEInfo> geInfoList){
		// Shows a ListView backed by GEInfoAdapter in a dialog; nothing is shown for a null or
		// empty list.
		ListView infoList = new ListView(context);
		// A cache color hint of 0 (transparent) stops the list from drawing an opaque background
		// while it scrolls.
		infoList.setCacheColorHint(0);
		if(geInfoList != null && geInfoList.size() > 0){
			GEInfoAdapter adapter = new GEInfoAdapter(context, geInfoList);
			infoList.setAdapter(adapter);
			infoList.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each tap copies the tapped entry's fields into a new AsyncUrlChecker, so the
					// download check runs off the UI thread.
					new AsyncUrlChecker(
							geInfoList.get(position).getSoftIcon(),
							geInfoList.get(position).getSoftName(),
							geInfoList.get(position).getSoftComment(),
							geInfoList.get(position).getSoftDownUrl(),
							geInfoList.get(position).getSoftPackageName(),
							geInfoList.get(position).getSoftID()).execute();
				}
			});
			AlertDialog alertdialog = new AlertDialog.Builder(context)
				.setView(infoList)
				.create();
			alertdialog.show();
		}
	}
	
	/**
	 * 显示单个广告信息悬浮框
	 * @param geInfo
	 */
	public void showSingleScreen(final GEInfo geInfo){
		// The layout and views are resolved by passing a type and a name to geInstance.GetXML, so
		// the geinfoscreen layout must contain every id named below.
		View geInfoView = View.inflate(context, geInstance.GetXML(context,
				"layout", "geinfoscreen"), null);
		ImageView infoIcon = (ImageView) geInfoView
				.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenIcon"));
		TextView infoName = (TextView) geInfoView
				.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenName"));
		TextView infoVersion = (TextView) geInfoView
		.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenVersion"));
		TextView infoSize = (TextView) geInfoView
		.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenSize"));
		TextView infoScore = (TextView) geInfoView
		.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenEgg"));
		final Button infoDownButton = (Button) geInfoView
				.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenButton"));
		Button infoExitButton = (Button) geInfoView
				.findViewById(geInstance.GetXML(context, "id",
						"geInfoExitButton"));
		TextView infoComment = (TextView) geInfoView
		.findViewById(geInstance.GetXML(context, "id",
		"geInfoScreenTitle"));
		TextView infoIntroduce = (TextView) geInfoView
		.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenDescription"));
		ImageView infoImage1 = (ImageView) geInfoView
		.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenImage1"));
		if(geInfo.getSoftImage() != null){
			infoImage1.setBackgroundDrawable(GEInstance.bitmap2Drawable(geInfo.getSoftImage()[0]));
		}
		ImageView infoImage2 = (ImageView) geInfoView
		.findViewById(geInstance.GetXML(context, "id",
						"geInfoScreenImage2"));
		if(geInfo.getSoftImage() != null){
			infoImage2.setBackgroundDrawable(GEInstance.bitmap2Drawable(geInfo.getSoftImage()[1]));
		}
		// Held as final so the download listener below uses the same icon; a null icon shows the
		// platform default app icon instead.
		final Bitmap tempIcon = geInfo.getSoftIcon();
		if (tempIcon == null) {
			infoIcon.setBackgroundDrawable(context.getResources()
					.getDrawable(
							android.R.drawable.sym_def_app_icon));
		} else {
			infoIcon.setImageBitmap(tempIcon);
		}
		infoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		infoName.setText(geInfo.getSoftName());
		infoVersion.setText(geInfo.getSoftVersion());
		// The size is shown with an "M" suffix, and the score is wrapped in a fixed prefix and
		// geInstance.getScoreUnit().
		infoSize.setText(geInfo.getSoftSize() + "M");
		infoScore.setText("赠" + String.valueOf(geInfo.getSoftScore()) + geInstance.getScoreUnit());
		infoComment.setText(geInfo.getSoftComment());
		infoIntroduce.setText(geInfo.getSoftIntroduce());
		final AlertDialog infoDialog = new AlertDialog.Builder(context)
			.setView(geInfoView)
			.create();
		// The button listeners are attached after show, to views inside the shown dialog, so they
		// still take effect.
		infoDialog.show();
		infoExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
		infoDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyncUrlChecker(
						tempIcon,
						geInfo.getSoftName(),
						geInfo.getSoftComment(),
						geInfo.getSoftDownUrl(),
						geInfo.getSoftPackageName(),
						geInfo.getSoftID()).execute();
			}
		});
	}
	
	/**
	 * Carries a copy of one entry's fields into a background task that decides whether to start a
	 * download.
	 */
	private class AsyncUrlChecker extends AsyncTask<Void, Void, Boolean> {
		
		private String softName;
		private Bitmap softIcon;
		private String softComm;
		private String downUrl;
		private String packageName;
		private int softID;

		public AsyncUrlChecker(final Bitmap softIcon, final String softName, 
				final String softComm, final String downUrl, final String packageName, final int id) {
			this.softIcon = softIcon;
			this.softName = softName;
			this.softComm = softComm;
			this.downUrl = downUrl;
			this.packageName = packageName;
			this.softID = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... id) {
			// A return of 0 stops here; any other value is passed to NotifiDownloader as its last
			// argument.
			int softDID = geInstance.isHaveRigth(softID);
			if (softDID != 0) {
				NotifiDownloader notifiDownloader = new NotifiDownloader(context,
						softName, softComm, downUrl, softIcon, packageName,
						softDID);
				notifiDownloader.exectue();
			}
			// The result is always null, and onPostExecute ignores it.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 用于调试
	 * @param text
	 */
	private void logMessage(String text) {
		// The tag is the simple class name, for example "GEInfo" from "class
		// com.mobile.app.adinfo.GEInfo".
		Log.e(getClass().toString().substring(
				getClass().toString().lastIndexOf(".") + 1,
				getClass().toString().length()), text);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... v) {
		boolean isGotInfo = false;
		// The request runs only when no load is marked as in progress; otherwise the task returns
		// false and shows nothing.
		if(!isLoadInfoBegin){
			isLoadInfoBegin = true;
			String url = "http://ads.example/v1/adcustom.php?" + GEDate.ADParam;
			// The response string goes straight to analysisInfoJson, which treats the text "Null"
			// as no data.
			String myStringBackData = this.geInstance.postJson(url, null, null);
			isGotInfo = analysisInfoJson(myStringBackData);
		}
		return isGotInfo;
	}

	@Override
	protected void onProgressUpdate(Void... v) {
		super.onProgressUpdate(v);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Dialogs appear only after a successful parse and only when useNormalScreen was set.
		// Exactly one entry shows the detail dialog; any other count goes to the list dialog,
		// which shows nothing for an empty list.
		if (result) {
			if(useNormalScreen){
				if(loadInfos.size() == 1){
					showSingleScreen(loadInfos.get(0));
				}else{
					showListScreen(loadInfos);
				}
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
