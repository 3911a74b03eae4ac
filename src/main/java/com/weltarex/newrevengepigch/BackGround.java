/*
 * Holds one bitmap drawn at a fixed position. changeBitmap swaps in another resource and recycles
 * the old bitmap first, so a caller must not keep drawing the old one.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BackGround
{
	Bitmap BackGroundBitmap;
	int x, y;

	public BackGround(int _x, int _y)
	{
		x = _x;
		y = _y;
		BackGroundBitmap = BitmapFactory.decodeResource(
				MC.mContext.getResources(), R.drawable.background);
	}

	public void paint(Canvas c, Paint p)
	{
		c.drawBitmap(BackGroundBitmap, x, y, p);
	}

	public void changeBitmap(int bitmapID)
	{
		if (!BackGroundBitmap.isRecycled())
		{
			BackGroundBitmap.recycle();
		}
		BackGroundBitmap = Tools.createBitmap(bitmapID);
	}
}
