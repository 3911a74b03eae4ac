/*
 * A sprite that plays frame indices over a bitmap array. render draws the current frame at (x-dx,
 * y-dy) scaled to width by height. nextFrame advances the index, and on wrapping it clears
 * mc.isflash and sets mc.pigrndnumber to 100. setFrame swaps the sequence and restarts it.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CommonSpriter 
{
	Bitmap[] javaBitmaps;
	int[] frames;
	float x,y,width,height,dx,dy;
	int framesIndex;
	
	public CommonSpriter(Bitmap[] _javaBitmaps,int[] _frames,float _x,float _y,float _width,float _height,float _dx,float _dy)
	{
		javaBitmaps = _javaBitmaps;
		frames = _frames;
		x = _x;
		y = _y;
		width = _width;
		height = _height;
		dx = _dx;
		dy = _dy;
		framesIndex = 0;
	}
	
   public void render(Canvas canvas,Paint paint)
   {
	   Tools.drawScaleBitmapFloat(canvas, paint, javaBitmaps[frames[framesIndex]], x-dx, y-dy, 0, 0, width, height, 1, 1);
   }
   public void nextFrame(MC mc)
   {
	   framesIndex++;
	   if(framesIndex == frames.length)
	   {
		   framesIndex = 0;
		   mc.isflash = false;
		   mc.pigrndnumber = 100;
	   }
   }
   public void setFrame(int[] _frames)
   {
	   frames = _frames;
	   framesIndex = 0;
   }
}
