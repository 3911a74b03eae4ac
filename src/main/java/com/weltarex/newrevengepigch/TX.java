/*
 * Base for effects held by TXManager, which removes one once its time field reaches 0.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class TX
{
	int x,y;
	int leixing;
	int kind;
	int time;
	
	//定义绘制、运行、删除等抽象方法
	abstract public void paint(Canvas c, Paint p,MC mc);
	abstract public void upData(MC mc);
	abstract public void destory(MC mc);
	
	
}
