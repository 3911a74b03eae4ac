/*
 * Draws the in-game overlay: a ball bar at (135, 43) and a score at (20, 8). Nothing is drawn
 * unless mc.m_viewIndex is GAME_OPTION. Sub-states not listed in the inner switch draw nothing.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class FiveBallUI
{
	int x = 0, y = 53;
	UI_ballBar uBb = new UI_ballBar(x + 135, y - 10);
	UI_Score uS = new UI_Score(x + 20, y - 45);

	public FiveBallUI()
	{
	}

	public void paint(Canvas c, Paint p, MC mc)
	{
		// Draws only on the board. The pause menu and the settings show the score alone.
		switch (mc.m_viewIndex)
		{
			case MC.GAME_OPTION:
				// MainGame, win, lose, return-to-menu and reset all draw both the bar and the
				// score.
				switch (FiveBallLink.FiveBallLinkIndex)
				{
					case FiveBallLink.MainGame:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case FiveBallLink.GameWin:
					case FiveBallLink.GameLose:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case FiveBallLink.GameRetrunMenu:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case FiveBallLink.GameReSet:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case FiveBallLink.GameMenu:
						uS.paint(c, p, mc);
						break;
					case FiveBallLink.GameSet:
						uS.paint(c, p, mc);
						break;
				}
		}
	}

	public void upData(MC mc)
	{
	}
	public void onTouchPressed(MotionEvent event)
	{
	}
	public void onTouchReleased(MotionEvent event)
	{
	}
	public void onTouchMove(MotionEvent event)
	{
	}
}
