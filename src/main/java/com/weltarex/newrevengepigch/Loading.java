package com.weltarex.newrevengepigch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Loading screen. Each upData loads one part of the game into MC, and the bar shows how many
 * parts are done; after the last part the main menu takes over.
 */
public class Loading
{
	static final int STEPS = 10;

	Context context;
	Bitmap loadback, character, qiuqiu;
	int step;

	Bitmap[] pigbitmap = new Bitmap[8];
	GameIconFlash pigflash;
	Bitmap plusSign;

	public Loading(Context _context)
	{
		context = _context;
		loadback = Tools.createBitmap(R.drawable.loadback);
		character = Tools.createBitmap(R.drawable.character);
		qiuqiu = Tools.createBitmap(R.drawable.qiuqiu);
		step = 0;
	}

	public void paint(Canvas c, Paint p, MC mc)
	{
		c.drawBitmap(loadback, 0, 0, p);
		c.drawBitmap(character, 60, 150, p);
		// The bar runs from x 40 to 280, filled to the share of parts loaded
		int w = 240 * step / STEPS;
		p.setColor(0xff6E6969);
		c.drawRect(40, 400, 280, 416, p);
		p.setColor(0xffF0C020);
		c.drawRect(40, 400, 40 + w, 416, p);
		c.drawBitmap(qiuqiu, 40 + w - qiuqiu.getWidth() / 2, 393, p);
		p.setColor(0xff000000);
	}

	public void upData(MC mc)
	{
		switch (step)
		{
		case 0:
			mc.m_bg = new BackGround(0, 0);
			mc.m_gm = new GameMenu();
			break;
		case 1:
			mc.m_level = new Level();
			mc.m_ui = new FiveBallUI();
			break;
		case 2:
			mc.m_fbl = new FiveBallLink();
			break;
		case 3:
			mc.aboutbitmap = Tools.createBitmap(R.drawable.about);
			mc.aboutlong = Tools.createBitmap(R.drawable.bar);
			mc.abouttiaobitmap = Tools.createBitmap(R.drawable.tiao);
			mc.arrow = Tools.createBitmap(R.drawable.arrow);
			break;
		case 4:
			mc.yesno = Tools.createBitmap(R.drawable.yesorno);
			mc.yesnoback = Tools.createBitmap(R.drawable.status);
			mc.setbitmap = Tools.createBitmap(R.drawable.set);
			mc.squarebutton = Tools.createBitmap(R.drawable.button1);
			mc.ballbutton = Tools.createBitmap(R.drawable.button2);
			mc.cancelSign = Tools.createBitmap(R.drawable.cancel);
			break;
		case 5:
			mc.gamemenu = Tools.createBitmap(R.drawable.menu);
			mc.levelbitmap = Tools.createBitmap(R.drawable.level);
			mc.levelback = Tools.createBitmap(R.drawable.levelbg);
			// levelnumber is a strip of the eight level numbers, one cut for each level
			Bitmap strip = Tools.createBitmap(R.drawable.levelnumber);
			int w = strip.getWidth() / 8;
			mc.levels = new Bitmap[8];
			for (int i = 0; i < 8; i++)
			{
				mc.levels[i] = Bitmap.createBitmap(strip, i * w, 0, w, strip.getHeight());
			}
			mc.sockerbitmap = Tools.createBitmap(R.drawable.sockernumber);
			break;
		case 6:
			// The help screen's item pictures: a ball under the item's mark, as on the board
			mc.boombird = Tools.createBitmap(R.drawable.baozha2);
			mc.colorbird = Tools.createBitmap(R.drawable.ball2);
			mc.colorbird_back = Tools.createBitmap(R.drawable.bian3);
			mc.runacrossbird = Tools.createBitmap(R.drawable.ball4);
			mc.runacrossbird_back = Tools.createBitmap(R.drawable.fly3);
			break;
		case 7:
			for (int i = 0; i < 8; i++)
			{
				pigbitmap[i] = Tools.createBitmap(R.drawable.pig1 + i);
			}
			// Each pig frame shows for two updates; MC draws pigbitmap[0] at the same place
			pigflash = new GameIconFlash(pigbitmap, new int[] {
					0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7
			}, 0, 445, pigbitmap[0].getWidth(), pigbitmap[0].getHeight(), 0, 0);
			plusSign = Tools.createBitmap(R.drawable.add);
			break;
		case 8:
			mc.initMusic(context);
			mc.initGameVolume();
			break;
		default:
			break;
		}
		step++;
		if (step >= STEPS)
		{
			mc.m_viewIndex = MC.MAINMENU;
		}
	}
}
