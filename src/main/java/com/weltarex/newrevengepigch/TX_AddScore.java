/*
 * Floating score popup: the score is split into digit images, drawn 20 px apart with an alpha that
 * drops by 10 per paint, while upData moves the popup along a rising then falling arc.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX_AddScore extends TX
{
	
	int vy;//加分数时分数的速度，用在TX_AddScore向上飘得时候
	int alpha;//加分时分数字透明的值
	int jifen ;//要显示的分数
	int[] fen ;//分数
	int weishu;//分数的长度
	Bitmap[] score;//数字的图片资源
	
	
	
	/** _x加分时的x值 ， _y加分时的y值，  SCORE为要显示的分数， _vy加分时分数向上飘的速度*/
	public TX_AddScore(int _leixing, int _x, int _y, int SCORE, int _vy, Bitmap[] _score)
	{
		leixing=_leixing;
		x=_x;
		y=_y;
		jifen=SCORE;
		fen = new int[9];
		vy=_vy;
		score=_score;
		
		for (int i = 0; i < fen.length; i++)
		{
			fen[i]=0;
		}
		
		weishu=0;
		// Nonzero, so TXManager keeps the popup until upData zeroes it.
		time=1;
		
		alpha=255;
		
		assignDigit();
		
	}
	
	public void paint(Canvas c, Paint p,MC mc)
	{
		
		p.setAlpha(alpha);
		for (int i = 0; i < weishu; i++)
		{
			int tmp=fen[i];
			c.drawBitmap(score[tmp],x+i*20,y,p);
		}
		if(jifen>500)
		{
			c.drawBitmap(mc.m_loadLoading.plusSign,x-15,y-30,p);
		}
		
		alpha-=10;
		p.setAlpha(255);
		
	}
	
	
	public void upData(MC mc)
	{
		y+=vy;
		vy+=2;
		x+=2;
		
		// vy goes -15, -13, and so on, reaching 15 after 15 updates.
		if(vy>=15)
		{
			time=0;
		}
	}
	
	
	public void destory(MC mc)
	{
		
		
	}
	
	
	/** 分离各位 */
	public void assignDigit()
	{
		int[] tmp=new int[9];
		for (int i = 0; i < tmp.length; i++)
		{
			tmp[i]=0;
		}
		int tmpJifen=jifen;
		for (int i = 0; i < tmp.length; i++)
		{
			tmp[i]=tmpJifen%10;
			tmpJifen=tmpJifen/10;
			weishu++;
			if(tmpJifen==0)
			{
				break;
			}
		}
		
		fen= new int[weishu];
		for (int i = 0; i < weishu; i++)
		{
			// Reverses the digits so the most significant comes first: 507 gives tmp 7,0,5 and fen
			// 5,0,7, and 0 gives one digit.
			fen[i]=tmp[weishu-1-i];
		}
	}
}
