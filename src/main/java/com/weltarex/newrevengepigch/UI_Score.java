/*
 * Shows a score as nine fixed digit images. SetScore replaces the static running total and add
 * increases it. Both rebuild the digit array that paint draws left to right, 20 pixels apart.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class UI_Score {
	Bitmap[] score=new Bitmap[10];
	int[] fen;
	int x;
	int y;
	/**
	 * Static, so every UI_Score shares one total, and constructing a new one resets it to 0.
	 */
	static int jifen;
	public UI_Score(int _x,int _y){
		score[0]=Tools.createBitmap(R.drawable.score0);
		score[1]=Tools.createBitmap(R.drawable.score1);
		score[2]=Tools.createBitmap(R.drawable.score2);
		score[3]=Tools.createBitmap(R.drawable.score3);
		score[4]=Tools.createBitmap(R.drawable.score4);
		score[5]=Tools.createBitmap(R.drawable.score5);
		score[6]=Tools.createBitmap(R.drawable.score6);
		score[7]=Tools.createBitmap(R.drawable.score7);
		score[8]=Tools.createBitmap(R.drawable.score8);
		score[9]=Tools.createBitmap(R.drawable.score9);
		
		jifen=0;
		// Nine slots padded with leading zeros, so a score of 0 draws as nine zeros.
		fen=new int[9];
		for(int i=0;i<fen.length;i++)
		{
			fen[i]=0;
		}
		x=_x;
		y=_y;
	}
	public void paint(Canvas c,Paint p,MC mc)
	{
		for(int i=0;i<fen.length;i++)
		{
			c.drawBitmap(score[fen[i]], x+i*20+5, y+5, p);
		}
	}
	
	public void upData(MC mc)
	{
	}
	/**
	 * Splits the value into tmp least significant digit first, then reverses it into fen; e.g.
	 * 1234 gives fen 0,0,0,0,0,1,2,3,4. Only the lowest nine digits are kept. The value must be
	 * non-negative, since a negative digit would index score out of range.
	 */
	public void SetScore(int score)
	{
		jifen=score;
		int tmpJifen=jifen;
		int[] tmp=new int[9];
		for(int i=0;i<tmp.length;i++)
		{
			tmp[i]=0;
		}
		for(int i=0;i<tmp.length;i++)
		{
			tmp[i]=tmpJifen%10;
			tmpJifen=tmpJifen/10;
			if(tmpJifen==0)
				break;
		}
		for(int i=0;i<fen.length;i++)
		{
			fen[i]=tmp[8-i];
		}
	}
	/**
	 * Applies the same digit split as SetScore to the increased total.
	 */
	public void add(int score)
	{
		jifen+=score;
		int tmpJifen=jifen;
		int[] tmp=new int[9];
		for(int i=0;i<tmp.length;i++)
		{
			tmp[i]=0;
		}
		for(int i=0;i<tmp.length;i++)
		{
			tmp[i]=tmpJifen%10;
			tmpJifen=tmpJifen/10;
			if(tmpJifen==0)
				break;
		}
		for(int i=0;i<fen.length;i++)
		{
			fen[i]=tmp[8-i];
		}
	}
}
