/*
 * Draws the three colours from mc.m_fbl.BallColor at fixed offsets of 6, 43 and 79 pixels across.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class UI_ballBar {
	int x;
	int y;
	Bitmap ballBarUI;
	public UI_ballBar(int _x,int _y)
	{
		x=_x;
		y=_y;
	}
	public void paint(Canvas c,Paint p,MC mc)
	{
		for(int i=0;i<3;i++)
		{
			int colour=mc.m_fbl.BallColor[i];
			int tmpColour=0;
			// Values 9 to 14 are a base colour with overlay 9, and values 15 and up a base with
			// overlay 10. E.g. 11 gives base 11%9+1=3 under overlay 9, and 16 gives base 2 under
			// overlay 10. Values below 9 draw a plain ball.
			if(colour>=9&&colour< 15)
			{
				tmpColour=colour%9+1;
				colour=9;
			}
			else if(colour>=15)
			{
				tmpColour=colour%15+1;
				colour=10;
			}
			switch(i)
			{
			case 0:
				// The base ball is drawn first, one pixel right and two pixels down from the
				// overlay, which is then painted on top.
				if(colour>=9)
				{
					c.drawBitmap(mc.m_fbl.BallBitmap[tmpColour], x+6, y+16, p);
					c.drawBitmap(mc.m_fbl.BallBitmap[colour], x+5, y+14, p);
				}
				else
					c.drawBitmap(mc.m_fbl.BallBitmap[colour], x+6, y+16, p);
				break;
			case 1:
				if(colour>=9)
				{
					c.drawBitmap(mc.m_fbl.BallBitmap[tmpColour], x+43, y+16, p);
					c.drawBitmap(mc.m_fbl.BallBitmap[colour], x+42, y+14, p);
				}
				else
					c.drawBitmap(mc.m_fbl.BallBitmap[colour], x+43, y+16, p);
				break;
			case 2:
				if(colour>=9)
				{
					c.drawBitmap(mc.m_fbl.BallBitmap[tmpColour], x+79, y+16, p);
					c.drawBitmap(mc.m_fbl.BallBitmap[colour], x+78, y+14, p);
				}
				else
					c.drawBitmap(mc.m_fbl.BallBitmap[colour], x+79, y+16, p);
				break;
			}
		}
	}
    public void upData(MC mc)
    {
    }
}
