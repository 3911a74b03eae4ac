/*
 * Builds a rotating one-line ad banner as an AsyncTask. The constructor creates a ViewFlipper with
 * a background colour, a click listener, a 10-second interval and the chosen in/out animations,
 * and starts it flipping while it is still empty. doInBackground fetches JSON from the server at
 * the offset given by dateLength, then builds one row per ad and adds it to the flipper.
 * onPostExecute attaches the flipper to the caller's LinearLayout only when parsing succeeded.
 * Each row carries a GEADMessage tag, which the click listener reads from the child currently
 * shown.
 */
package com.mobile.app.admini;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobile.app.main.GEADMessage;
import com.mobile.app.main.GEDate;
import com.mobile.app.main.GEInstance;

import org.json.JSONObject;

public class GEMini extends AsyncTask<Void, Void, Boolean> {

	public static final int MINIUP = 0;
	public static final int MINILEFT = 1;
	public static final int MINIFADE = 2;
	public static final int MINISPACE = 3;
	private Context context;
	private LinearLayout miniLinearLayout;
	private ViewFlipper miniViewFlipper;
	private int dateLength;
	private int miniAnimationType;
	private int backColor;
	private int textColor;
	private GEInstance geInstance;

	public GEMini(Context mContext, GEInstance geIns, int length, int type,
			LinearLayout li, int backColor, int textColor) {
		context = mContext;
		this.geInstance = geIns;
		this.backColor = backColor;
		this.textColor = textColor;
		// Negative lengths are clamped, so -3 becomes offset 0 in the request.
		dateLength = length >= 0 ? length : 0;
		miniLinearLayout = li;
		miniViewFlipper = new ViewFlipper(mContext);
		miniViewFlipper.setBackgroundColor(backColor);
		miniViewFlipper.setOnClickListener(new MiniFlipperListener());
		miniViewFlipper.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 10000 ms, so each ad stays on screen for 10 seconds before the next flip.
		miniViewFlipper.setFlipInterval(10000);
		this.miniAnimationType = type;
		// MINIUP, MINILEFT and MINISPACE load paired app animation resources, and MINIFADE uses
		// the platform fades. Any other value falls back to the same pair as MINIUP.
		switch (this.miniAnimationType) {
		case MINIUP:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "geupin")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "geupout")));
			break;
		case MINILEFT:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "geleftin")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "geleftout")));
			break;
		case MINIFADE:
			miniViewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(mContext,
							android.R.anim.fade_in));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					mContext, android.R.anim.fade_out));
			break;
		case MINISPACE:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "gespacein")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "gespaceout")));
			break;
		default:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "geupin")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					mContext, geIns.GetXML(mContext, "anim", "geupout")));
			break;
		}
		// Flipping starts with no children; rows appear once doInBackground adds them.
		miniViewFlipper.startFlipping();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String url = "http://eggserver.example/v1/admini.php?offset=" + dateLength + GEDate.ADParam;
		return analysisMiniJson(geInstance.postJson(url, null, null),
				miniViewFlipper);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// The flipper is attached whenever status was 1, even if "data" held no entries, so an
			// empty banner can still be added.
			miniLinearLayout.addView(miniViewFlipper);
		}
	}

	private boolean analysisMiniJson(String jsonStr, ViewFlipper vf) {
		try {
			boolean isHaveAD = false;
			// A response of the text "Null" skips parsing and returns false, so nothing is
			// attached.
			if (!jsonStr.equals("Null")) {
				JSONObject item = new JSONObject(jsonStr);
				int status = item.getInt("status");
				L("status:" + status);
				if (status == 1) {
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					int screenWidth = dm.widthPixels;
					// Scale is relative to a 480-pixel-wide screen. For example, 720 px gives 1.5
					// and a text size of 21; at 480 px or narrower the TextView keeps its default
					// size.
					float sysScaleWidth = (float) screenWidth / 480;
					// "data" is an object keyed "1", "2", … rather than an array, and the loop
					// reads keys 1 to length. If a key is missing, getString throws, the catch
					// returns false, and rows already added stay in the unattached flipper.
					JSONObject dateObj = new JSONObject(item.getString("data"));
					int length = dateObj.length();
					TextView[] miniText = new TextView[length];
					for (int i = 1; i <= length; i++) {
						JSONObject itemAd = new JSONObject(dateObj
								.getString("" + i));
						String softName = itemAd.getString("title");
						int softID = itemAd.getInt("appid");
						String logo = itemAd.getString("logo");
						int linkType = itemAd.getInt("linktype");
						String downUrl = itemAd.getString("download");
						String recommend = itemAd.getString("recommend");
						// Each icon is downloaded here, on the background thread, one entry at a
						// time.
						Drawable softIcon = geInstance
								.getStreamDrawable(logo);
						String packageName = itemAd.getString("packagename");
						LinearLayout miniLayout = new LinearLayout(context);
						// Each row is as wide as the screen, so one ad fills the flipper per flip.
						LayoutParams layoutParams = new LayoutParams(
								screenWidth, LayoutParams.WRAP_CONTENT);
						miniLayout.setLayoutParams(layoutParams);
						miniText[i - 1] = new TextView(context);
						if (sysScaleWidth > 1) {
							miniText[i - 1].setTextSize(14 * sysScaleWidth);
						}
						miniText[i - 1].setBackgroundColor(backColor);
						miniText[i - 1].setTextColor(textColor);
						miniText[i - 1].setGravity(Gravity.CENTER);
						GEADMessage adMessage = new GEADMessage(softID,
								linkType, downUrl, softName, recommend,
								GEInstance.drawable2Bitmap(softIcon),
								packageName);
						// The tag goes on miniLayout because it is the flipper's direct child;
						// getCurrentView().getTag() in the listener relies on this.
						miniLayout.setTag(adMessage);
						// Icon is scaled to 40×40 and placed to the left of the text.
						miniText[i - 1].setCompoundDrawablesWithIntrinsicBounds(
								GEInstance.zoomDrawable(softIcon, 40, 40),
								null, null, null);
						// The leading space separates the text from the icon, and setLines(1)
						// keeps each ad to a single line.
						miniText[i - 1].setText(" " + recommend);
						miniText[i - 1].setLines(1);
						miniLayout.setGravity(Gravity.CENTER);
						miniLayout.addView(miniText[i - 1]);
						vf.addView(miniLayout);
					}
					isHaveAD = true;
				} else {
					isHaveAD = false;
				}
			}
			return isHaveAD;
		} catch (Exception e) {
			e.printStackTrace();
			L("analysisJsonException");
			return false;
		}
	}

	class MiniFlipperListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// While the static GEInstance.isOpenList flag is set, a tap opens the list ad instead
			// of acting on the ad currently shown.
			if (GEInstance.isOpenList) {
				GEInstance.loadListAd();
			} else {
				GEADMessage adMessage = (GEADMessage) miniViewFlipper.getCurrentView().getTag();
				adMessage.startUrlChecker(context, geInstance);
			}
		}
	}

	public int getAnimationType() {
		return miniAnimationType;
	}
	
	/**
	 * Repeats the constructor's animation choice with the same fallback; it changes the
	 * transitions used by later flips.
	 */
	public void setAnimationType(int type) {
		this.miniAnimationType = type;
		switch (this.miniAnimationType) {
		case MINIUP:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "geupin")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "geupout")));
			break;
		case MINILEFT:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "geleftin")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "geleftout")));
			break;
		case MINIFADE:
			miniViewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(context,
							android.R.anim.fade_in));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, android.R.anim.fade_out));
			break;
		case MINISPACE:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "gespacein")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "gespaceout")));
			break;
		default:
			miniViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "geupin")));
			miniViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, geInstance.GetXML(context, "anim", "geupout")));
			break;
		}
	}

	/**
	 * Logs at error level, tagged with the simple class name.
	 */
	public void L(String str) {
		// Class.toString() gives "class <qualified name>"; the tag is the
		// part after the last dot
		String id = getClass().toString();
		Log.e(id.substring(id.lastIndexOf(".") + 1, id.length()), str);
	}

	/**
	 * Recolours the flipper and, if present, the container. TextViews already built keep their old
	 * background, and only rows created after this call use the new value.
	 */
	public void setBackColor(int backColor) {
		this.backColor = backColor;
		miniViewFlipper.setBackgroundColor(backColor);
		if(miniLinearLayout!=null)miniLinearLayout.setBackgroundColor(backColor);
	}
	
	/**
	 * Only stored; it affects TextViews built by a later parse, not the ones already shown.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	/**
	 * Visibility is applied to the container, which hides or shows the flipper along with it.
	 */
	public void setAdVisible(int visibility) {
		miniLinearLayout.setVisibility(visibility);
	}
}
