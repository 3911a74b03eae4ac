/*
 * Background task that loads interactive ad entries from the ad server, turns each into an
 * ImageView inside a ViewFlipper, and attaches the flipper to the caller's layout when loading
 * succeeds. The constructor sets up the flipper first, before any request is sent. It adds the
 * click listener, sets a 34-second flip interval, chooses the in and out animations by type (or a
 * looping 3D rotation for INTERSPACEY) and starts flipping. doInBackground fetches and parses the
 * response, adding the views to the flipper off the UI thread. onPostExecute then restarts
 * flipping and adds the flipper to the layout. A click opens the list ad or acts on the current
 * view's GEADMessage tag.
 */
package com.mobile.app.adinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.app.main.GEADMessage;
import com.mobile.app.main.GEDate;
import com.mobile.app.main.GEInstance;

import org.json.JSONObject;

public class GEInter extends AsyncTask<Void, Void, Boolean> {

	public static final int INTERUP = 0;
	public static final int INTERLEFT = 1;
	public static final int INTERFADE = 2;
	public static final int INTERSPACEZ = 3;
	public static final int INTERSPACEY = 4;

	private Context context;
	private GEInstance geInstance;
	/**
	 * Offset sent with the ad request; never negative.
	 */
	private int dateLength;
	private ViewFlipper interViewFlipper;
	private LinearLayout interLinearLayout;
	private int interAnimationType;

	public GEInter(Context con, GEInstance instance, int geInterOffset,
			int animationType, LinearLayout linearLayout) {
		context = con;
		geInstance = instance;

		// A negative offset such as -3 is sent as 0.
		if (geInterOffset < 0)
			dateLength = 0;
		else
			dateLength = geInterOffset;

		interViewFlipper = new ViewFlipper(context);
		interViewFlipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		interViewFlipper.setOnClickListener(new InterFlipperListener());
		// Interval in milliseconds between automatic flips.
		interViewFlipper.setFlipInterval(34000); 

		interLinearLayout = linearLayout;
		interAnimationType = animationType;

		// Unknown type values fall back to the same up-slide animations as INTERUP.
		switch (animationType) {
		case INTERUP:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "geupin")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "geupout")));
			break;

		case INTERLEFT:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "geleftin")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "geleftout")));
			break;

		case INTERFADE:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, android.R.anim.fade_in));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, android.R.anim.fade_out));
			break;

		case INTERSPACEZ:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "gespacein")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "gespaceout")));
			break;

		// Uses no flip transitions; instead the whole flipper spins 0 to 360 degrees over 2000 ms
		// after a 28000 ms offset. REVERSE with INFINITE repeats makes it spin back and forth
		// indefinitely.
		case INTERSPACEY:
			interViewFlipper.setInAnimation(null);
			interViewFlipper.setOutAnimation(null);
			final Animation rotation = new AnimationRotate3D(0.0f, 360, 20.0f,
					true, interViewFlipper);
			rotation.setDuration(2000);
			rotation.setStartOffset(28000);
			rotation.setRepeatMode(Animation.REVERSE);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setInterpolator(new DecelerateInterpolator()); 
			interViewFlipper.startAnimation(rotation);
			break;

		default:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "geupin")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, instance.GetXML(context, "anim", "geupout")));
			break;
		}
		// Flipping starts while the flipper is still empty; onPostExecute starts it again once the
		// ad views have been added.
		interViewFlipper.startFlipping();
	}

	public int getAnimationType() {
		return this.interAnimationType;
	}

	/**
	 * Reapplies the same per-type choices as the constructor on the live flipper; it does not
	 * restart flipping.
	 */
	public void setAnimationType(int interAnimationType) {
		this.interAnimationType = interAnimationType;
		switch (interAnimationType) {
		case INTERUP:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, this.geInstance.GetXML(context, "anim", "geupin")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					this.geInstance.GetXML(context, "anim", "geupout")));
			break;
		case INTERLEFT:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, this.geInstance.GetXML(context, "anim", "geleftin")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					this.geInstance.GetXML(context, "anim", "geleftout")));
			break;
		case INTERFADE:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, android.R.anim.fade_in));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context, android.R.anim.fade_out));
			break;
		case INTERSPACEZ:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					this.geInstance.GetXML(context, "anim", "gespacein")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					this.geInstance.GetXML(context, "anim", "gespaceout")));
			break;
		case INTERSPACEY:
			interViewFlipper.setInAnimation(null);
			interViewFlipper.setOutAnimation(null);
			final Animation rotation = new AnimationRotate3D(0.0f, 360, 20.0f,
					true, interViewFlipper);
			rotation.setDuration(2000);
			rotation.setStartOffset(28000);
			rotation.setRepeatMode(Animation.REVERSE);
			rotation.setRepeatCount(Animation.INFINITE);
			interViewFlipper.startAnimation(rotation);
			break;
		default:
			interViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					context, this.geInstance.GetXML(context, "anim", "geupin")));
			interViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					this.geInstance.GetXML(context, "anim", "geupout")));
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		// The offset and GEDate.ADParam go into the query string; the raw response goes to the
		// parser.
		String geInterAD = geInstance.postJson(
				"http://adserver.example/v1/adinteractive.php?offset=" + dateLength + GEDate.ADParam, null, null);
		return this.analysisInterJson(geInterAD, interViewFlipper);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// clearAnimation would cancel the constructor's INTERSPACEY rotation, so it is skipped
			// for that type.
			if (interAnimationType != GEInter.INTERSPACEY)
				interViewFlipper.clearAnimation();

			interViewFlipper.startFlipping();
			// The flipper reaches the layout only when parsing succeeded; on false nothing is
			// shown.
			interLinearLayout.addView(interViewFlipper);
		}
	}

	/**
	 * Gives true only for status 1 with every entry parsed. It gives false for a literal "Null"
	 * response, any other status, or any exception, such as a missing key or a null response
	 * string.
	 */
	private boolean analysisInterJson(String json, ViewFlipper iViewFlipped) {
		try {
			if (!json.equals("Null")) {
				JSONObject jsonObject = new JSONObject(json);

				int status = jsonObject.getInt("status");
				L("status:" + status);

				if (status == 1) {
					JSONObject jsonData = new JSONObject(
							jsonObject.getString("data"));
					// Number of keys in the data object; the loop then expects exactly those keys,
					// numbered consecutively.
					int dateLength = jsonData.length();

					ImageView[] imageView = new ImageView[dateLength];

					// entries are keyed "1".."n"
					for (int i = 1; i <= dateLength; i++) {
						// With three keys the loop reads "1", "2" and "3"; a missing key throws,
						// and any views already added stay in the flipper.
						JSONObject itemAd = new JSONObject(
								jsonData.getString(String.valueOf(i)));

						String softName = itemAd.getString("title");
						String softRecom = itemAd.getString("recommend");
						String softIcon = itemAd.getString("logo");
						int softID = itemAd.getInt("appid");
						int urlType = itemAd.getInt("linktype");
						String softUrl = itemAd.getString("download");
						String picUrl = itemAd.getString("adpic");
						String packageName = itemAd.getString("packagename");

						// Both images are downloaded on this background thread, one entry after
						// another.
						Bitmap geBitmap = geInstance.getStreamBitmap(picUrl);
						Bitmap geIconBitmap = geInstance.getStreamBitmap(softIcon);

						imageView[i - 1] = new ImageView(context);
						imageView[i - 1].setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						imageView[i - 1].setPadding(2, 2, 2, 2);
						imageView[i - 1].setImageBitmap(geBitmap);
						imageView[i - 1].setScaleType(ImageView.ScaleType.FIT_CENTER);

						GEADMessage geMessage = new GEADMessage(softID, urlType,
								softUrl, softName, softRecom, geIconBitmap, packageName);
						// The click listener reads this tag back from whichever view is showing.
						imageView[i - 1].setTag(geMessage);
						iViewFlipped.addView(imageView[i - 1]);
					}

					return true;
				} else
					return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			L("analysisJsonException");
			return false;
		}
	}

	public void L(String logcat) {
		// The tag is the text after the last dot of Class.toString, i.e. the simple class name.
		Log.e(this.getClass()
				.toString()
				.substring(this.getClass().toString().lastIndexOf(".") + 1,
						this.getClass().toString().length()), logcat);
	}
	
	/**
	 * Changes the visibility of the whole host layout, not only the flipper.
	 */
	public void setAdVisible(int visibility) {
		interLinearLayout.setVisibility(visibility);
	}

	class InterFlipperListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The static flag on GEInstance decides between the list ad and the current ad's own
			// link.
			if (GEInstance.isOpenList == true) {
				GEInstance.loadListAd();
			} else {
				((GEADMessage) interViewFlipper.getCurrentView().getTag())
						.startUrlChecker(context, geInstance);
			}
		}
	}

}
