package com.weltarex.newrevengepigch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.module.updata.MYUpdata;
import com.game.module.midlet.MY;
import com.game.module.midlet.MYData;
import com.mobile.app.main.GEInstance;

/**
 * The activity that the host starts. It registers the update module, puts the game surface in
 * mainScreen and sets the text banner and the image ad going beside it.
 */
public class MID extends Activity
{
	static MID midlet;
	MC mc;
	boolean isupdata;
	boolean searchButton;
	GEInstance geInstance;
	private boolean paused;
	private Handler handler = new Handler();

	// Watches for the update check's answer once a second until it brings a newer version.
	private Runnable updataWatcher = new Runnable()
	{
		public void run()
		{
			if (MYUpdata.indexTitle != null && !MYUpdata.indexTitle.equals(MYData.ERROR))
			{
				isupdata = true;
			} else
			{
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		midlet = this;
		MY.Register(this);
		setContentView(R.layout.main);
		mc = new MC(this, this);
		((FrameLayout) findViewById(R.id.mainScreen)).addView(mc, 0);
		geInstance = new GEInstance(this);
		geInstance.loadMiniAd((LinearLayout) findViewById(R.id.miniGELinearLayout));
		geInstance.loadInterAd((LinearLayout) findViewById(R.id.interGELinearLayout));
		handler.postDelayed(updataWatcher, 1000);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		paused = true;
		mc.isGo = false;
		mc.stopbackMusic();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (paused)
		{
			paused = false;
			mc.callResume(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(updataWatcher);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			searchButton = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	static void exitGame()
	{
		midlet.finish();
	}
}
