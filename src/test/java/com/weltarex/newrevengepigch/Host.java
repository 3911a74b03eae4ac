package com.weltarex.newrevengepigch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The device's part under Robolectric, for the start and the tests: the stand-in server, media,
 * storage, frames stepped as MC.run steps them, touches as a player gives them, and the services
 * that the app starts.
 */
public class Host
{
	static final Bitmap screen = Bitmap.createBitmap(320, 533, Bitmap.Config.ARGB_8888);

	public static void prepare()
	{
		StandInServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static MID launch()
	{
		prepare();
		return Robolectric.buildActivity(MID.class).setup().get();
	}

	/** One frame every 50 ms, as MC.run gives them. */
	public static Bitmap frames(MC mc, int n)
	{
		Canvas canvas = new Canvas(screen);
		for (int i = 0; i < n; i++)
		{
			mc.upData();
			mc.paint(canvas);
			idle(50);
		}
		return screen;
	}

	static void idle(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(MC mc, long down, int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		mc.onTouchEvent(event);
		event.recycle();
	}

	public static void tap(MC mc, float x, float y)
	{
		hold(mc, x, y, 50);
	}

	/** A long press. */
	public static void press(MC mc, float x, float y)
	{
		hold(mc, x, y, 1000);
	}

	static void hold(MC mc, float x, float y, long ms)
	{
		long down = SystemClock.uptimeMillis();
		touch(mc, down, MotionEvent.ACTION_DOWN, x, y);
		idle(ms);
		touch(mc, down, MotionEvent.ACTION_UP, x, y);
		idle(0);
	}

	/** A slow drag: the finger moves 5 px a step. */
	public static void drag(MC mc, float x1, float y1, float x2, float y2)
	{
		long down = SystemClock.uptimeMillis();
		touch(mc, down, MotionEvent.ACTION_DOWN, x1, y1);
		int steps = (int) Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 5);
		for (int i = 1; i <= steps; i++)
		{
			idle(20);
			touch(mc, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(mc, down, MotionEvent.ACTION_UP, x2, y2);
		idle(0);
	}

	/** A quick vertical swipe, fast enough for the gesture detector's fling. */
	public static void fling(MC mc, float x, float y1, float y2)
	{
		long down = SystemClock.uptimeMillis();
		touch(mc, down, MotionEvent.ACTION_DOWN, x, y1);
		for (int i = 1; i <= 4; i++)
		{
			idle(10);
			touch(mc, down, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 4);
		}
		touch(mc, down, MotionEvent.ACTION_UP, x, y2);
		idle(0);
	}

	/**
	 * Builds and starts each service that the app asked for, as Android would, then gives their
	 * threads a moment with the stand-in server.
	 */
	public static void runServices() throws Exception
	{
		boolean started = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
		{
			Class<? extends android.app.Service> service = Class
					.forName(intent.getComponent().getClassName())
					.asSubclass(android.app.Service.class);
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
			started = true;
		}
		if (started)
		{
			Thread.sleep(300);
		}
	}

	/** Runs the main looper until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				return false;
			}
			idle(20);
			Thread.sleep(20);
		}
		return true;
	}
}
