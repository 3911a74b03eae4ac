/*
 * A timed effect that plays a sequence of ball frames centred on a board cell. When destroyed, it
 * writes its kind into the board grid at that cell.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX_BallAnimation extends TX
{
	Bitmap[] BallBitmap;
	int[] fs;
	int fi;
	public TX_BallAnimation(int _leixing,Bitmap[] _BallBitmap,int[] _fs,int _x,int _y,int _kind)
	{
		leixing=_leixing;
		BallBitmap=_BallBitmap;
		fs=_fs;
		x=_x;
		y=_y;
		kind=_kind;
		time=10;
		fi=0;
	}
	
	@Override
	public void paint(Canvas c,Paint p,MC mc)
	{
		// Each frame is centred on x+15, y+15, so frames of different sizes share one centre.
		c.drawBitmap(BallBitmap[fs[fi]], x+15-BallBitmap[fs[fi]].getWidth()/2, y+15-BallBitmap[fs[fi]].getHeight()/2, p);
	}
    @Override
    public void upData(MC mc)
    {
    	// After the last frame, time is set to 0 and the index rewinds, so paint never reads past
    	// the end of fs.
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
    	// Converts the pixel position back to a grid column and row. x and y must lie inside the
    	// board or the array index is out of range.
    	int cx=(x-FiveBallLink.StratPosotionX)/FiveBallLink.BallPictureWeith;
		int cy=(y-FiveBallLink.StratPosotionY)/FiveBallLink.BallPictureHeigth;
		mc.m_fbl.FiveBall[cy][cx]=kind;
    }
}
