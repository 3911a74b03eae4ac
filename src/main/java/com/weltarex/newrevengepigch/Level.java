package com.weltarex.newrevengepigch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Level screen: shows the level and the score it needs, and a tap starts it. The tap counts on
 * release after a press on this screen, so the release of the tap that opened the screen (menu,
 * win or lose buttons act on press) does not start the level at once.
 */
public class Level
{
	static int level = 1;

	// The score each level needs (as FiveBallLink.IsWin asks)
	static final int[] WINSCORE = {
			9000, 11000, 13000, 22000, 22000, 25000, 30000, 35000
	};

	// Levels 5..8: birds of each colour to clear (cheng, hong, lu, lan, ju, hei), 0 where IsWin
	// does not count the colour
	static final int[][] COLOURGOAL = {
			{ 20, 20, 20, 20, 0, 0 },
			{ 20, 20, 20, 20, 20, 0 },
			{ 25, 25, 25, 25, 25, 25 },
			{ 30, 30, 30, 30, 30, 30 }
	};

	int time;
	boolean pressed;

	public Level()
	{
		time = 0;
		pressed = false;
	}

	public void paint(Canvas c, Paint p, MC mc)
	{
		// Fades in over the first 10 frames
		p.setAlpha(Math.min(255, 55 + time * 20));
		c.drawBitmap(mc.levelbitmap, 0, 0, p);
		c.drawBitmap(mc.levels[level - 1], 150, 180, p);
		Tools.drawNumber(mc.sockerbitmap, c, p, 70, 260, mc.sockerbitmap.getWidth() / 10,
				mc.sockerbitmap.getHeight(), WINSCORE[level - 1]);
		p.setAlpha(255);
	}

	public void upData(MC mc)
	{
		time++;
	}

	public void upDataLevel(MC mc)
	{
		time = 0;
		pressed = false;
	}

	public void onTouchPressed(MotionEvent event, MC mc)
	{
		pressed = true;
	}

	public void onTouchReleased(MotionEvent event, MC mc)
	{
		if (!pressed)
		{
			return;
		}
		GameSound.TouchPress.playSound();
		pressed = false;
		time = 0;
		mc.m_fbl.reSet(0, 130, 10, 12, 6, mc);
		if (level >= 5)
		{
			int[] n = COLOURGOAL[level - 5];
			mc.m_fbl.SetBallColour(n[0], n[1], n[2], n[3], n[4], n[5]);
		}
		// background for levels 1-2, background1 for 3-4, background2 for 5-6, background3 for 7-8
		mc.m_bg.changeBitmap(R.drawable.background + (level - 1) / 2);
		mc.playbackMusic();
		// Continue comes back to this level with the score it starts with
		mc.store.saveData(mc);
		mc.m_viewIndex = MC.GAME_OPTION;
	}
}
