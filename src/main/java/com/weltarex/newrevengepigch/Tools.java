/*
 * Static drawing helpers. They load a bitmap resource through MC.mContext, and draw a region of a
 * sprite sheet either scaled or clipped to a target spot. They also draw an integer as a row of
 * digit images cut from one strip.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

public class Tools
{
	protected static String gameLog="gamelog";// 日志名

	/**
	 * The body is empty, so calls produce no output.
	 */
	public static void printLogCat(String msg)
	{
	}    

	/**
	 * The source rectangle is cut at integer coordinates, while the target is scaled by sx and sy;
	 * e.g. w=20 with sx=2 draws 40 pixels wide.
	 */
	public static void drawScaleBitmapFloat(Canvas canvas,Paint paint,Bitmap bitmap,float x,float y,float ix,float iy,float w,float h,float sx,float sy)
	{
		canvas.drawBitmap(bitmap, new Rect((int)ix,(int)iy,(int)(ix+w),(int)(iy+h)),new RectF(x,y,w*sx+x,h*sy+y),paint);
	    
	}
	
	public static Bitmap createBitmap(int BitmapId)
	{
		return BitmapFactory.decodeResource(MC.mContext.getResources(), BitmapId);
	}
	
	public static void paintImage(Bitmap bitmap,Canvas canvas,Paint paint,int startx,int starty,int w,int h,int ix,int iy,float sx,float sy)
	{
		canvas.drawBitmap(bitmap,new Rect(ix,iy,w+ix,h+iy),new RectF(startx,starty,startx+w*sx,starty+h*sy),paint);
		
	}
	
	
	/**
	 * Uses a clip instead of a source rectangle. The whole bitmap is shifted by (ix, iy) and
	 * clipped to w by h, so only that region shows, unscaled. save and restore keep the clip from
	 * affecting later drawing.
	 */
	public static void paintImage(Bitmap bitmap,Canvas canvas,Paint paint,int startx,int starty,int w,int h,int ix,int iy)
	{
		canvas.save();
		canvas.clipRect(new Rect(startx,starty,startx+w,starty+h));
		
		canvas.drawBitmap(bitmap,startx-ix,starty-iy,paint);
		canvas.restore();
		
	}
	/**
	 * Same clipped, unscaled draw as paintImage, with the source offset placed before the size in
	 * the argument order.
	 */
	public static void drawclipImage(Bitmap bitmap,Canvas canvas,Paint paint,int startx,int starty,int ix,int iy,int w,int h)
	{
		canvas.save();
		canvas.clipRect(new Rect(startx,starty,startx+w,starty+h));
		
		canvas.drawBitmap(bitmap,startx-ix,starty-iy,paint);
		canvas.restore();
		
	}
	
	/**
	 * Digits are collected least significant first, then drawn from the last entry so the most
	 * significant is leftmost, 25 pixels apart. Digit d is read at x=d*w in the strip. E.g. 307
	 * stores 7,0,3 and draws 3 at startx+25, 0 at +50 and 7 at +75. Zero still draws one digit;
	 * number is expected to be non-negative.
	 */
	public static void drawNumber(Bitmap bitmap,Canvas canvas,Paint paint,int startx,int starty,int w,int h,int number)
	{
		Vector<String> tempnumber=new Vector<String>();
		
		do
		{
			tempnumber.add(Integer.toString(number%10));
			number=number/10;
		}
		while(number!=0);
		
		for(int i=tempnumber.size()-1;i>=0;i--)
		{
		    paintImage(bitmap,canvas,paint,startx+(tempnumber.size()-i)*25,starty,w,h,Integer.parseInt(tempnumber.elementAt(i))*w,0,1,1);
		}
		tempnumber.clear();
	}
	

}
