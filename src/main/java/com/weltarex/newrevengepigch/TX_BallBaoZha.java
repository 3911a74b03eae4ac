/*
 * A frame-sequence effect drawn from its top-left corner at x, y. When destroyed, it stores its
 * kind into the board cell under that position.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX_BallBaoZha extends TX
{
	Bitmap[] BallBitmap;
	int[] fs;
	int fi;
	public TX_BallBaoZha(int _leixing,Bitmap[] _BallBitmap,int[] _fs,int _x,int _y,int _kind)
	{
		leixing=_leixing;
		BallBitmap=_BallBitmap;
		fs=_fs;
		x=_x;
		y=_y;
		kind=_kind;
		fi=0;
		time=10;
	}
	
	@Override
	public void paint(Canvas c,Paint p,MC mc)
	{
		// Frames are drawn with their top-left corner at x, y rather than centred as in the
		// animation effects.
		c.drawBitmap(BallBitmap[fs[fi]], x, y, p);
	}
    @Override
    public void upData(MC mc)
    {
    	fi++;
    	if(fi==fs.length)
    	{
    		time=0;
    		fi=0;
    	}
    }
    @Override
    public void destory(MC mc)
    {
    	// Integer division maps pixels to a cell; e.g. an x exactly one cell width past
    	// StratPosotionX gives column 1.
    	int cx=(x-FiveBallLink.StratPosotionX)/FiveBallLink.BallPictureWeith;
		int cy=(y-FiveBallLink.StratPosotionY)/FiveBallLink.BallPictureHeigth;
		mc.m_fbl.FiveBall[cy][cx]=kind;
    }
}
