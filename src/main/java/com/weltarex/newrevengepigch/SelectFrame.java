/*
 * Animates a three-image selection marker: upData moves to the next image every second tick, and
 * paint draws it one pixel up and left of the point set by SetXY.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SelectFrame
{
	Bitmap[] SelectBitmap = new Bitmap[3];// 选择栏的图像
	int fi; // 图片指针
	int time;// 时间 
	/**
	 * Static, so all instances share one position.
	 */
	static int x,y;
	
	public SelectFrame()
	{
		SelectBitmap[0]= Tools.createBitmap(R.drawable.selsctframe1);
		SelectBitmap[1]= Tools.createBitmap(R.drawable.selsctframe2);
		SelectBitmap[2]= Tools.createBitmap(R.drawable.selsctframe3);
		fi=0;// 等于0 
		time=0;// 等于0
		y=0;
		x=0;
	}
	
	/** 初始化 */
	public void reSet()
	{
		 fi=0;// 等于0 
		 time=0;// 等于0 
		 y=0;
		 x=0;
	}
	
	/** 绘制 */
	public void paint(Canvas c, Paint p)
	{
		// A zero in either coordinate means nothing is selected, so nothing is drawn.
		if(x!=0 && y!=0)
		{
			// 画图
			c.drawBitmap(SelectBitmap[fi], x-1, y-1, p);
		}
	}
	
	public void upData()
	{
		time++;
		if(time%2==0)
		{
			nextFrame();
		}
		if(time>=10000)
		{
			time=0;
		}
		
	}
	
	/** 下一帧 */
	public void nextFrame()
	{
		 fi++;
		 if(fi==SelectBitmap.length)// 如果图片的帧数 == 下一帧图片
		 {
			 fi=0; // 等于0 
		 }
	}
	
	/** 传X Y 数值 */
	public void SetXY(int _x ,int _y)
	{
		 x=_x; 
		 y=_y;
	}

}
