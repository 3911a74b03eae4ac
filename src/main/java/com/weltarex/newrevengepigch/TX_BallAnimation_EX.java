/*
 * Plays the same centred frame sequence as the ball animation at x+15, y+15, but destory leaves
 * the board unchanged.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX_BallAnimation_EX extends TX
{
	Bitmap[] BallBitmap;
	int[] fs;
	int fi;
	public TX_BallAnimation_EX(int _leixing,Bitmap[] _BallBitmap,int[] _fs,int _x,int _y,int _kind)
	{
		leixing=_leixing;
		BallBitmap=_BallBitmap;
		fs=_fs;
		x=_x;
		y=_y;
		fi=0;
		kind=_kind;
		time=10;
	}
	
	@Override
	public void paint(Canvas c,Paint p,MC mc)
	{
		c.drawBitmap(BallBitmap[fs[fi]], x+15-BallBitmap[fs[fi]].getWidth()/2, y+15-BallBitmap[fs[fi]].getHeight()/2, p);
	}
    @Override
    public void upData(MC mc)
    {
    	// Reaching fs.length sets time to 0 and rewinds fi, keeping fi a valid index for paint.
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
    }
}
