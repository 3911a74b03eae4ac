package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Flash screen: the logo fades in, stays, and after SHOWTIME frames (1.5 s at 20 fps) the
 * loading screen takes over.
 */
public class FlickerScreen
{
	static final int SHOWTIME = 30;

	Bitmap shanBitmap;
	int time;

	public FlickerScreen()
	{
		shanBitmap = Tools.createBitmap(R.drawable.shan);
		time = 0;
	}

	public void paint(Canvas c, Paint p, MC mc)
	{
		// 25 per frame, fully shown after 10 frames
		p.setAlpha(Math.min(255, time * 25));
		c.drawBitmap(shanBitmap, 0, 0, p);
		p.setAlpha(255);
	}

	public void upData(MC mc)
	{
		time++;
		if (time >= SHOWTIME)
		{
			mc.m_viewIndex = MC.LOADINGSCREEN;
		}
	}
}
