package com.weltarex.newrevengepigch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launchGoesThroughFlashAndLoadingToTheMainMenu()
	{
		MID mid = Host.launch();
		assertEquals(MC.FLASHSCREEN, mid.mc.m_viewIndex);
		boolean loading = false;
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
		assertTrue(mid.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		assertTrue(mid.searchButton);
		controller.pause();
		assertFalse(mid.mc.isGo);
		mid.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.idle(0);
		controller.resume();
		assertTrue(mid.mc.isGo);
		mid.mc.isGo = false;
		assertFalse(mid.searchButton);
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheMenuPrompt() throws Exception
	{
		MID mid = Host.launch();
		Host.runServices();
		assertTrue(Host.waitFor(() -> mid.isupdata, 10000));
	}
}
