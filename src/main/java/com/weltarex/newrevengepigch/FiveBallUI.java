package com.weltarex.newrevengepigch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * HUD with the ball bar at (x+135, y-10) = (135, 43) and the score at (x+20, y-45) = (20, 8).
 */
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
		// Draws only in view 20. FiveBallLinkIndex 5 and 6 show the score alone. Values outside
		// 0-6 draw nothing.
		switch (mc.m_viewIndex)
		{
			case 20:
				switch (FiveBallLink.FiveBallLinkIndex)
				{
					case 0:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case 1:
					case 2:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case 3:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case 4:
						uBb.paint(c, p, mc);
						uS.paint(c, p, mc);
						break;
					case 5:
						uS.paint(c, p, mc);
						break;
					case 6:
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
