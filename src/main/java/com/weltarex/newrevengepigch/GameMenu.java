/*
 * The main menu: a full-screen background and four touch bands in the column x 45–270. Each band
 * plays the touch sound and then changes state on mc. Touches in the gaps between bands, or
 * outside the column, do nothing.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class GameMenu
{
	Bitmap GameMenuBackground;
	int x = 120, y = 503;
	int GameMenuState = 0;

	static final int kaishiyouxi = 0;
	static final int jixuyouxi = 1;
	static final int gamehelp = 2;
	static final int tuichuyouxi = 3;
	static final int youxibangzhuEx = 4;
	static final int setgame = 5;

	public GameMenu()
	{
		GameMenuBackground = Tools.createBitmap(R.drawable.gamemenubackground);
	}

	public void paint(Canvas c, Paint p, MC mc)
	{
		c.drawBitmap(GameMenuBackground, 0, 0, p);
	}

	public void upData(MC mc)
	{
	}

	public void onTouchPressed(MotionEvent event, MC mc)
	{
		int cx = (int) event.getX();
		int cy = (int) event.getY();

		if (cx < 45 || cx > 270)
		{
			return;
		} else if (cy >= 120 && cy <= 165)
		{
			// A new game resets Level.level to 1 and the score to 0 before the level screen.
			GameSound.TouchPress.playSound();
			Level.level = 1;
			mc.m_level.upDataLevel(mc);
			mc.m_viewIndex = MC.GAMELEVEL;
			mc.m_ui.uS.SetScore(0);
		} else if (cy >= 195 && cy <= 240)
		{
			// Continue keeps Level.level as it is and reloads saved data from mc.store after
			// switching to the level screen.
			GameSound.TouchPress.playSound();
			mc.m_level.upDataLevel(mc);
			mc.m_viewIndex = MC.GAMELEVEL;
			mc.store.loadData(mc);
		} else if (cy >= 275 && cy <= 320)
		{
			GameSound.TouchPress.playSound();
			// Only sets mc.isset; the view index is left unchanged.
			mc.isset = true;
		} else if (cy >= 355 && cy <= 400)
		{
			GameSound.TouchPress.playSound();
			mc.m_viewIndex = MC.ABOUTSCREEN;
		}
	}

	public void onTouchReleased(MotionEvent event, MC mc)
	{
	}

	public void SetLevelBitmap(MC mc)
	{

	}
}
