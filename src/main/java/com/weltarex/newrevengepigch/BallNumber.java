/*
 * Draws a non-negative integer with ten digit bitmaps, 20 pixels apart, starting at a set
 * position. SetNumber must run before paint, because it fills fen and weishu, which paint reads.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BallNumber
{
	int jifen;
	int[] fen = new int[9];
	int weishu;
	int x, y;
	Bitmap[] score;

	public BallNumber()
	{
		for (int i = 0; i < fen.length; i++)
		{
			fen[i] = 0;
		}
		score = new Bitmap[10];
		score[0] = Tools.createBitmap(R.drawable.ex0);
		score[1] = Tools.createBitmap(R.drawable.ex1);
		score[2] = Tools.createBitmap(R.drawable.ex2);
		score[3] = Tools.createBitmap(R.drawable.ex3);
		score[4] = Tools.createBitmap(R.drawable.ex4);
		score[5] = Tools.createBitmap(R.drawable.ex5);
		score[6] = Tools.createBitmap(R.drawable.ex6);
		score[7] = Tools.createBitmap(R.drawable.ex7);
		score[8] = Tools.createBitmap(R.drawable.ex8);
		score[9] = Tools.createBitmap(R.drawable.ex9);
	}

	public void paint(Canvas c, Paint p, MC mc)
	{
		for (int i = 0; i < weishu; i++)
		{
			int tmp = fen[i];
			c.drawBitmap(score[tmp], x + i * 20, y, p);
		}
	}

	public void upData(MC mc)
	{

	}

	// Splits Number into its decimal digits, most significant first
	public void SetNumber(int _x, int _y, int Number)
	{
		// For example, Number 305 gives tmp {5,0,3} and weishu 3, then fen {3,0,5}. Number 0 still
		// gives one digit, 0, because the loop breaks only after counting it.
		weishu = 0;
		x = _x;
		y = _y;
		int[] tmp = new int[9];
		for (int i = 0; i < tmp.length; i++)
		{
			tmp[i] = 0;
		}
		int tmpJifen = Number;
		// At most nine digits are kept, which covers any positive int below 10^9.
		for (int i = 0; i < tmp.length; i++)
		{
			tmp[i] = tmpJifen % 10;
			tmpJifen /= 10;
			weishu++;
			if (tmpJifen == 0)
			{
				break;
			}
		}
		fen = new int[weishu];
		for (int i = 0; i < weishu; i++)
		{
			fen[i] = tmp[weishu - 1 - i];
		}
	}
}
