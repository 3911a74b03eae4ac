/*
 * A bitmap placed at a fixed spot with a hit test that reports whether a touch point falls inside
 * the bitmap's bounds.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class UI_ZI {
	int x;
	int y;
	int Weith;
	int Heigth;
	Bitmap ZIBitmap;
	public UI_ZI(Bitmap ziBitmap,int _x,int _y)
	{
		x=_x;
		y=_y;
		ZIBitmap=ziBitmap;
		Weith=ZIBitmap.getWidth();
		Heigth=ZIBitmap.getHeight();
	}
	public void Paint(Canvas c,Paint p,MC mc)
	{
		c.drawBitmap(ZIBitmap, x, y, p);
	}
    public void upData(MC mc)
    {
    }
    /**
     * Both edges are inclusive, so a point exactly Weith to the right of x still counts as a hit.
     */
    public boolean IsOnTouch(int _x,int _y)
    {
    	if(_x>=x&&_y>=y)
    	{
    		if(_x<=x+Weith&&_y<=y+Heigth)
    			return true;
    	}
    	return false;
    }
}
