/*
 * Robolectric tests of MID's launch and of MC's frame loop: the walk from launch to the main menu,
 * pause and resume around a screen-off broadcast, a frame whose drawing throws, a quick pause and
 * resume, and the update check against the server. For the loop tests MC's mHolder is replaced by
 * a SurfaceHolder proxy whose lockCanvas returns a test canvas and whose unlockCanvasAndPost calls
 * are counted.
 */
package com.weltarex.newrevengepigch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launchGoesThroughFlashAndLoadingToTheMainMenu()
	{
		MID mid = Host.launch();
		assertEquals(MC.FLASHSCREEN, mid.mc.m_viewIndex);
		boolean loading = false;
		// 600 frames of 50 ms cap the walk at 30 s of looper time, and the loading screen must be
		// seen on the way.
		for (int i = 0; i < 600 && mid.mc.m_viewIndex != MC.MAINMENU; i++)
		{
			Host.frames(mid.mc, 1);
			loading |= mid.mc.m_viewIndex == MC.LOADINGSCREEN;
		}
		assertTrue(loading);
		assertEquals(MC.MAINMENU, mid.mc.m_viewIndex);
	}

	@Test
	public void resumeAfterScreenOffRestartsTheLoopAndSearchKeyIsEaten()
	{
		Host.prepare();
		ActivityController<MID> controller = Robolectric.buildActivity(MID.class).setup();
		MID mid = controller.get();
		// The search key is consumed and sets searchButton; the resume below clears it again.
		assertTrue(mid.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		assertTrue(mid.searchButton);
		controller.pause();
		assertFalse(mid.mc.isGo);
		mid.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.idle(0);
		controller.resume();
		assertTrue(mid.mc.isGo);
		// Stops the loop thread that the resume started so it does not outlive the test.
		mid.mc.isGo = false;
		assertFalse(mid.searchButton);
	}

	/** A surface holder that hands out canvas and counts the canvases posted back. */
	static SurfaceHolder holder(Canvas canvas, AtomicInteger posted)
	{
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					// Only lockCanvas and unlockCanvasAndPost are handled; every other call
					// returns null.
					if (method.getName().equals("unlockCanvasAndPost")) posted.incrementAndGet();
					return method.getName().equals("lockCanvas") ? canvas : null;
				});
	}

	@Test
	public void aFrameThatThrowsStillPostsItsCanvas()
	{
		MC mc = Host.launch().mc;
		AtomicInteger posted = new AtomicInteger();
		mc.mHolder = holder(new Canvas(Bitmap.createBitmap(320, 533, Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
			{
				throw new IllegalStateException("draw");
			}
		}, posted);
		// The exception from drawing still escapes repaint, but the locked canvas is posted
		// exactly once.
		assertThrows(IllegalStateException.class, mc::repaint);
		assertEquals(1, posted.get());
	}

	@Test
	public void aQuickPauseAndResumeLeavesOneFrameLoop() throws Exception
	{
		Host.prepare();
		ActivityController<MID> controller = Robolectric.buildActivity(MID.class).setup();
		MC mc = controller.get().mc;
		mc.mHolder = holder(new Canvas(Bitmap.createBitmap(320, 533, Bitmap.Config.ARGB_8888)), new AtomicInteger());
		controller.pause().resume();
		Thread first = mc.thread;
		Thread.sleep(120);
		// The second pause and resume comes 120 ms in, while the first loop thread is still
		// asleep; that thread must end within 500 ms while the new one keeps running.
		controller.pause().resume(); // within a frame: the first loop is still asleep
		first.join(500);
		assertFalse(first.isAlive());
		assertTrue(mc.thread.isAlive());
		mc.isGo = false;
		mc.thread.join(500);
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheMenuPrompt() throws Exception
	{
		MID mid = Host.launch();
		// runServices starts the services MID asked for, so the update check can reach the server
		// and set isupdata.
		Host.runServices();
		assertTrue(Host.waitFor(() -> mid.isupdata, 10000));
	}
}
