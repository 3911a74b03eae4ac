/*
 * Runs a lines-style ball puzzle on a grid of int cells: the player taps a ball, then an empty
 * cell, and the ball travels there along a path found by a BreadthFirstSearch; runs of five or
 * more equal kinds in a row or column are erased for points. onTouchPressed feeds SelectBall,
 * which sets Path and Animation. Each upData then calls BallMoveAnimation to step the sprite, and
 * at the path's end it places the ball or applies its item effect, runs earseBall, and if nothing
 * cleared passes the prepared batch to addBall. FiveBallLinkIndex picks what paint, upData and
 * onTouchPressed do. reSet must run before the first paint or upData, since it allocates the
 * board, search object and lists.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class FiveBallLink {
	// 格局大小默认 Weith =10 Heigth = 12 
	// 格局起始坐标 StratPosotionX = 0 StratPosotionY = 130
	// 门子种类默认BallKind = 6
	// FiveBallLinkIndex 格局切换
	
	public static final int BallFormState = 0;
	/**
	 * Together with BallFormState (0), the two values of SelectBall: 0 means the next tap picks
	 * the ball to move, 1 means it picks the empty destination.
	 */
	public static final int BallTOState = 1;
	
	//五子连珠主逻辑的格局切换
	public static final int MainGame = 0;
	/**
	 * Values of FiveBallLinkIndex alongside MainGame (0); paint, upData and onTouchPressed each
	 * switch on them.
	 */
	public static final int GameWin = 1;
	public static final int GameLose = 2;
	public static final int GameRetrunMenu = 3;
	public static final int GameReSet = 4;
	public static final int GameMenu = 5;
	public static final int GameSet = 6;
	
	/**
	 * Current screen state; static, so every instance shares it, and reSet returns it to MainGame.
	 */
	static int FiveBallLinkIndex;

	/**
	 * Balls per spawned batch; it sizes BallColor and BallPosition, and addBall places fewer only
	 * when fewer free cells remain.
	 */
	public static final int BallCount = 3;
	/**
	 * Pixels the moving sprite advances per upData. It must divide the 30-pixel cell size: the
	 * sprite starts on a cell position and only stops when it equals a waypoint exactly, so a step
	 * of 10 reaches a neighbouring cell in 3 updates, while a step of 7 would overshoot back and
	 * forth forever.
	 */
	public static final int MoveSpeed = 10;
	
	/**
	 * Cell size in pixels: cell (col,row) is drawn at StratPosotionX + col*30, StratPosotionY +
	 * row*30, and onTouchPressed inverts this mapping.
	 */
	public static final int BallPictureWeith =30;
	public static final int BallPictureHeigth = 30;
	
	/**
	 * Grid origin and size are static and overwritten by reSet, so every instance sees the last
	 * values passed there.
	 */
	public static int StratPosotionX = 0;
	public static int StratPosotionY = 130; 
	public static int Weith = 10;
	public static int Heigth = 12;
	public static int BallKind = 6;
	/**
	 * True while a moved ball travels along Path; SelectBall ignores taps and BallMoveAnimation
	 * steps the sprite only while it is set.
	 */
	boolean Animation ;
	
	int pictureX;
	int pictureY;
	
	boolean Over;
	boolean Win;	
	
	/**
	 * Alpha of the win or lose picture: upData raises it by 20 per update and clamps it at 255 (0,
	 * 20, … 240, then 260 becomes 255, 13 updates), and their buttons react only once it is
	 * exactly 255.
	 */
	int WinLoseAlpha;
	//SelectBall 为 0 选择门子位置 SelectBall 为 1 选择移动位置
	byte SelectBall; 
	/**
	 * Source cell picked in BallFormState; BallTO is the destination, read again after the move to
	 * place the ball, centre its effect and position score popups.
	 */
	Point BallForm;
	Point BallTO;
	
	/**
	 * Rebuilt by reSet for the current grid size; SelectBall takes its Path after a successful
	 * Search or ExSearch, and earseBall uses CheckSameNode to avoid listing a cell twice.
	 */
	BreadthFirstSearch Bfs;
	
	//记录路径
	Point[] Path; 
	PList eraseBall;
	/**
	 * Cells touched by the last bomb or colour-change effect; addBall leaves them out when
	 * choosing spawn cells.
	 */
	Point[] samePositionList;//记录相同的坐标点
	
	Bitmap gameWinBitmap = Tools.createBitmap(R.drawable.gamewin);
	Bitmap gameLoseBitmap = Tools.createBitmap(R.drawable.gamelose);
	
	public static final int DjBall = 3;
	
	/**
	 * Kind of the ball being moved, copied from the board at selection: 1–6 plain colours, 8 the
	 * bomb, 9–14 colour-change items, 15 and up the kind that uses ExSearch; it decides what
	 * happens on arrival.
	 */
	int Ballkind;//保存当前选择球的种类
	/**
	 * The board, indexed [row][column] with row < Heigth and column < Weith; 0 marks an empty
	 * cell, any other value is a ball kind.
	 */
	int[][] FiveBall;
	
	/**
	 * Slots 1–6 hold the six colour balls, 8 the bomb, 9 and 10 the overlays drawn over item
	 * kinds; slots 0, 7 and 11–14 stay null.
	 */
	Bitmap[] BallBitmap = new Bitmap[15];
	{
		for ( int i = 0; i < 6; i++ )		
		BallBitmap[i+1] = Tools.createBitmap(R.drawable.ball1 + i);
		BallBitmap[8] = Tools.createBitmap(R.drawable.baozha2);		
		BallBitmap[9] = Tools.createBitmap(R.drawable.bian3);
		BallBitmap[10] =Tools.createBitmap(R.drawable.fly3);
	}
	
	
	boolean ceshi;
	
	/**
	 * Remaining counts for plain kinds 1 to 6 (cheng, hong, lu, lan, ju, hei in that order);
	 * earseBall decrements them and from level 5 on IsWin needs them at zero or below.
	 */
	int heiBall = 100, juBall = 100, lanBall = 100, luBall = 100,
		hongBall = 100, chengBall = 100; 
	
	/**
	 * Top-left of the counter panel that LevelPaint draws on levels 5 to 8.
	 */
	int jishuBallX = 20, jishuBallY = 440;
	
	boolean gameStart = false;

	
	int x = 0,y = 0;
	/**
	 * Points per erased ball; earseBall multiplies it by the number of erased cells.
	 */
	int BallScore = 100;
	Random r = new Random();   // 产生随机数种类
	
	
	/**
	 * Kinds of the next batch, written by RandomKind and read by addBall; BallPosition holds the
	 * cells addBall picks for them.
	 */
	int[] BallColor = new int[BallCount];
	Point[] BallPosition = new Point[BallCount]; 
	
	
	SelectFrame selectFrame = new SelectFrame();
	TXManager txManager = new TXManager(100);
	BallNumber ballnumber = new BallNumber();
	
	
	public FiveBallLink() {
		
	}
	
	/**
	 * RandomKind runs before addBall so BallColor holds kinds for the first batch, and again after
	 * it so BallColor already holds the batch the first plain move will bring in.
	 */
	public void reSet(int startX,int startY,int Array_weith,int Array_heigth,int ballkind,MC mc)
	{
		BallZouWan = false;
		BallZouWanCount = 0;
		gameStart = true;
		WinLoseAlpha  =0;
		StratPosotionX = startX;
		StratPosotionY = startY;
		Weith = Array_weith;
		Heigth = Array_heigth;
		BallKind = ballkind;
		
		FiveBallLinkIndex = MainGame;
		Animation = false;
		pictureX = 0;
		pictureY = 0;
		Over = false;
		Win = false;
		SelectBall = BallFormState;
		Bfs = new BreadthFirstSearch(Array_weith, Array_heigth);
		FiveBall = new int[Heigth][Weith];
		
		for (int i=0 ; i < FiveBall.length; i++)
			for (int j=0 ; j < FiveBall[i].length; j++)
			{				
				FiveBall[i][j] = 0;
			}
		
		Path = new Point[1];		
		// Capacity Weith + Heigth - 1 fits a full row and a full column sharing one cell.
		eraseBall = new PList(Weith + Heigth - 1);
		// addBall reads samePositionList.length, so it needs a non-null array even before any
		// effect has run.
		samePositionList = new Point[1];
		
		RandomKind(mc);
		//初始化随机3个球位置
		addBall();		
		RandomKind(mc);
	}
	
	public void Release()
	{
		
	}
	//绘制
	public void paint(Canvas c, Paint p ,MC mc)
	{
		// In the play-like states the paint colour is set to red just before
		// paintBallMoveAnimation, which uses it for the path lines.
		switch (FiveBallLinkIndex) {
		case MainGame:
			paintBall(c, p);
			p.setColor(Color.RED);
			paintBallMoveAnimation(c, p);
			selectFrame.paint(c, p);			
			txManager.paint(c, p, mc);
			LevelPaint(c, p, mc);
			mc.m_ui.paint(c, p, mc);
			break;
		case GameWin:
			paintBall(c, p);
			p.setColor(Color.RED);
			paintBallMoveAnimation(c, p);
			selectFrame.paint(c, p);
			LevelPaint(c, p, mc);
			mc.m_ui.paint(c, p, mc);
			// Below 255 the picture fades in; at 255 it is drawn with whatever alpha the paint
			// already carries.
			if (WinLoseAlpha != 255)
			{
				p.setAlpha(WinLoseAlpha);
				c.drawBitmap(gameWinBitmap, x, y, p);
			} else
				c.drawBitmap(gameWinBitmap, x, y, p);
			// Restore full alpha so the next frame's board is not drawn faded.
			p.setAlpha(255);
			break;
		case GameLose:
			paintBall(c, p);
			p.setColor(Color.RED);
			paintBallMoveAnimation(c, p);
			selectFrame.paint(c, p);
			LevelPaint(c, p, mc);
			mc.m_ui.paint(c, p, mc);
			if (WinLoseAlpha != 255)
			{
				p.setAlpha(WinLoseAlpha);
				c.drawBitmap(gameLoseBitmap, x, y, p);
			} else
				c.drawBitmap(gameLoseBitmap, x, y, p);
			p.setAlpha(255);
			break;
		case GameRetrunMenu:
			paintBall(c, p);
			p.setColor(Color.RED);
			paintBallMoveAnimation(c, p);
			selectFrame.paint(c, p);
			txManager.paint(c, p, mc);
			LevelPaint(c, p, mc);
			mc.m_ui.paint(c, p, mc);
			break;
		case GameReSet:
			paintBall(c, p);
			p.setColor(Color.RED);
			paintBallMoveAnimation(c, p);
			selectFrame.paint(c, p);
			txManager.paint(c, p, mc);
			LevelPaint(c, p, mc);
			mc.m_ui.paint(c, p, mc);
			break;
		case GameMenu:
			paintBall(c, p);
			LevelPaint(c, p, mc);
			mc.m_ui.paint(c, p, mc);
			selectFrame.paint(c, p);
			// The pause picture covers the board; no moving sprite or effects are drawn while
			// paused.
			c.drawBitmap(mc.pauseBitmap, 0, 0, p);
			break;
		case GameSet:
			paintBall(c, p);
			LevelPaint(c, p, mc);
			mc.m_ui.paint(c, p, mc);
			c.drawBitmap(mc.setbitmap, 0, 0, p);
			// Toggle markers sit at x 265 and y 170, 238 and 306, matching the hit areas in
			// onTouchPressed.
			if(mc.backboolean)
				c.drawBitmap(mc.ballbutton, 265 - mc.ballbutton.getWidth() / 2, 170 - mc.ballbutton.getHeight() / 2, p);
			if(mc.clickboolean)
				c.drawBitmap(mc.ballbutton, 265 - mc.ballbutton.getWidth() / 2, 238 - mc.ballbutton.getHeight() / 2, p);
			if(mc.vibratorboolean)
				c.drawBitmap(mc.ballbutton, 265 - mc.ballbutton.getWidth() / 2, 306 - mc.ballbutton.getHeight() / 2, p);
			c.drawBitmap(mc.squarebutton, mc.backvolume - mc.squarebutton.getWidth() / 2, 170 - mc.squarebutton.getHeight() / 2, p);
			c.drawBitmap(mc.squarebutton, mc.clickvolume - mc.squarebutton.getWidth() / 2, 240 - mc.squarebutton.getHeight() / 2, p);
			// (clickvolume - 80) / 10 is 0 for values 71 through 89, since int division truncates
			// toward zero, so the cancel sign shows in that range or when the option is off.
			if ((mc.clickvolume - 80) / 10 == 0 || !mc.clickboolean)
				c.drawBitmap(mc.cancelSign, 63, 237, p);
			if ((mc.backvolume - 80) / 10 == 0 || !mc.backboolean)
				c.drawBitmap(mc.cancelSign, 63, 173, p);
			if (!mc.vibratorboolean)
				c.drawBitmap(mc.cancelSign, 63, 310, p);
			break;
		default:
			break;
		}
	}
	
	/**
	 * In MainGame, Over is taken before this frame's earseBall call, so a full board ends the
	 * round even when that call would clear a line.
	 */
	public void upData(MC mc){
		switch (FiveBallLinkIndex) {
		case MainGame:
			// Kept at 0 during play so the result picture always fades in from transparent.
			WinLoseAlpha = 0;
			BallMoveAnimation(mc);
			selectFrame.upData();	
			txManager.upData(mc);
			Over = IsOver();
			earseBall(mc);
			if (Over) {
				playerOver(mc);
			}
			//判断是否胜利 球走完后计数器延时后再判断
			if (BallZouWan) {
				BallZouWanCount++;
				if (BallZouWanCount >= 35)
				{
					BallZouWanCount = 0;
					BallZouWan = false;
					Win = IsWin(mc);
					if (Win) {
						playerWin(mc);
					}
				}
					
			}
			
			
			for(int i = 0;i < Heigth;i++) {
				for(int j = 0;j < Weith;j++){
					if (i == Heigth-1)
						{
						}						
				}
			}
			break;
		case GameWin:
			if (WinLoseAlpha != 255)
			{
				WinLoseAlpha+=20;
			}
			if (WinLoseAlpha >= 255)
			{
				WinLoseAlpha = 255;
			}
				
			break;
		case GameLose:
			if (WinLoseAlpha != 255)
			{
				WinLoseAlpha+=20;
			}
			if (WinLoseAlpha >= 255)
			{
				WinLoseAlpha = 255;
			}
			break;
		case GameRetrunMenu:
			break;
		case GameReSet:
			break;
		// Paused and settings screens only update the selection frame; board and animation stay
		// frozen.
		case GameMenu:
			selectFrame.upData();
			break;
		case GameSet:
			selectFrame.upData();
			break;
		default:
			break;
		}
	}
	//设置各种颜色球的个数
	public void SetBallColour(int cheng,int hong,int lu,int lan,int ju,int hei) {
		
		// Sets the per-colour targets that earseBall counts down and IsWin checks; arguments run
		// from kind 1 (cheng) to kind 6 (hei).
		chengBall = cheng;
		hongBall = hong;
		luBall = lu;
		lanBall = lan;
		juBall = ju;
		heiBall = hei;
	}
	
	public void LevelupData(MC mc) {
		switch (Level.level
				) {
		case 1: case 2:  case 3:  case 4:   
			
				break;
		case 5:
				break;
		case 6:
				break;
		case 7:

		default:
			break;
		}
	}
	
	//画关卡
	public void LevelPaint(Canvas c, Paint p, MC mc) {
		// Only levels 5 to 8 have colour targets, so only they draw counters: kinds 1–3 on one row
		// and 4–6 on a row 30 px lower, columns 82 px apart, icons scaled to 0.8. Once a count is
		// at or below zero, 0 is shown 40 px further right instead of the count.
		switch (Level.level) {
		case 5: case 6: case 7: case 8:
				for (int i = 1; i < 7; i++ )
					switch (i) {
					case 1:
						Tools.paintImage(BallBitmap[i], c, p, jishuBallX, jishuBallY+25, 
								 28, 28, 0, 0, 0.8f, 0.8f);
						if (chengBall <= 0) 
						{
							ballnumber.SetNumber(jishuBallX + 23 + 40, jishuBallY+25, 0);
						}
						else
							ballnumber.SetNumber(jishuBallX + 23, jishuBallY+25, chengBall);
							ballnumber.paint(c, p, mc);
							break;
					case 2:
						Tools.paintImage(BallBitmap[i], c, p, jishuBallX+82, jishuBallY+25, 
								28, 28, 0, 0, 0.8f, 0.8f);
						if (hongBall <= 0) 
						{
							ballnumber.SetNumber(jishuBallX + 105+ 40, jishuBallY+25, 0);
						}
						else
							ballnumber.SetNumber(jishuBallX + 105, jishuBallY+25, hongBall);
							ballnumber.paint(c, p, mc);
							break;
					case 3:
						Tools.paintImage(BallBitmap[i], c, p, jishuBallX+164, jishuBallY+25, 
								28, 28, 0, 0, 0.8f, 0.8f);
						if (luBall <= 0) 
						{
							
							ballnumber.SetNumber(jishuBallX + 187+ 40, jishuBallY+25, 0);
						}
						else
							ballnumber.SetNumber(jishuBallX + 187, jishuBallY+25, luBall);
							ballnumber.paint(c, p, mc);
							break;
					case 4:
						Tools.paintImage(BallBitmap[i], c, p, jishuBallX, jishuBallY+30+25, 
								28, 28, 0, 0, 0.8f, 0.8f);
						if (lanBall <= 0) 
						{
							
							ballnumber.SetNumber(jishuBallX + 23+ 40, jishuBallY+30+25, 0);
						}
						else
							ballnumber.SetNumber(jishuBallX + 23, jishuBallY+30+25, lanBall);
							ballnumber.paint(c, p, mc);
							break;
					case 5:
						Tools.paintImage(BallBitmap[i], c, p, jishuBallX+82, jishuBallY+30+25, 
								28, 28, 0, 0, 0.8f, 0.8f);
						if (juBall <= 0) 
						{
							
							ballnumber.SetNumber(jishuBallX + 105+ 40, jishuBallY+30+25, 0);
						}
						else
							ballnumber.SetNumber(jishuBallX + 105, jishuBallY+30+25, juBall);
							ballnumber.paint(c, p, mc);
							ballnumber.paint(c, p, mc);
							break;
					case 6:
						Tools.paintImage(BallBitmap[i], c, p, jishuBallX+164, jishuBallY+30+25, 
								28, 28, 0, 0, 0.8f, 0.8f);
						if (heiBall <= 0) 
						{
							
							ballnumber.SetNumber(jishuBallX + 187+ 40, jishuBallY+30+25, 0);
						}
						else
							ballnumber.SetNumber(jishuBallX + 187, jishuBallY+30+25, heiBall);
							ballnumber.paint(c, p, mc);
							break;
					}
				break;
		default:
			break;
		}
		
	}
	
	/**
	 * Clears the 3×3 block centred on BallTO, skipping cells outside the grid; BallTO (0,0)
	 * touches only (0,0), (1,0), (0,1) and (1,1). Each in-grid cell gets a txManager.Create(4,
	 * ...) effect and is listed so the next addBall won't choose it. The bomb itself is never
	 * written to the board.
	 */
	public void BaozhaBall(MC mc) {
		
		if (mc.vibratorboolean)
			mc.vibrator.vibrate(mc.period, -1);
		GameSound.QiuBaozha.playSound();
		int x = BallTO.x - 1;
		int y = BallTO.y - 1;
		// Nine slots fit the full block; unused slots stay null, which addBall skips.
		samePositionList = new Point[9];
		
		for (int i = 0; i < samePositionList.length; i++) {
			samePositionList[i] = null;
		}
		
		int tmp,tmpx,tmpy;
		int tmpi = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (x + j < 0 || x + j >= Weith || y +i < 0 || y + i >= Heigth) {
				}
				else{

					tmpx = (x + j) * BallPictureWeith	+ StratPosotionX;
					tmpy = (y + i) * BallPictureHeigth + StratPosotionY;
					
					txManager.Create(4, tmpx, tmpy, 0);
					samePositionList[tmpi] = new Point(x + j, y + i);
					tmpi++;
					tmp = FiveBall[(y + i)][(x + j)];
					if (tmp != 0) {
						FiveBall[(y + i)][(x + j)] = 0;	
					}					
				}
			}
		}
	}
	
	/**
	 * Every ball in BallTO's column and row becomes the plain kind the item maps to; empty cells,
	 * BallTO included, stay empty. The column loop and row loop both list the crossing cell, which
	 * the Heigth + Weith array size allows.
	 */
	public void qiubianBall() {
		int x = BallTO.x;
		int y = BallTO.y;
		samePositionList = new Point[(Heigth + Weith)];
		int tmp,tmpx,tmpy;
		for(int i=0;i<samePositionList.length;i++) {
			samePositionList[i] = null;
		}
		tmp = Ballkind;
		// Items 9–14 map to (kind % 9) + 1 and 15 and up to (kind % 15) + 1, e.g. 11 becomes 3 and
		// 17 becomes 3.
		if(tmp < 15
				&&tmp >= 9)
		{
			tmp = (tmp % 9) + 1;
		} else if(tmp >= 15) {
			tmp = (tmp % 15) + 1;
		}
		
		int tmpi = 0;
		for (int i = 0; i < Heigth; i++) {
			samePositionList[tmpi] = new Point(x, i);
			tmpi++;
			tmpx = x * BallPictureWeith + StratPosotionX;
			tmpy = i * BallPictureHeigth + StratPosotionY;
			txManager.Create(5, tmpx, tmpy, 0);
			if (FiveBall[i][x] != 0) {
				FiveBall[i][x] = tmp;
			}
		}
		for (int i = 0; i < Weith; i++) 
		{
			samePositionList[tmpi] = new Point(i, y);
			tmpi ++;
			tmpx = i * BallPictureWeith + StratPosotionX;
			tmpy = y * BallPictureHeigth + StratPosotionY;
			txManager.Create(5, tmpx, tmpy, 0);
			if (FiveBall[y][i] != 0) 
			{
				FiveBall[y][i] = tmp;
			}
		}
	}
	
	public void qiufeiBall(Point StartNode ,Point TargetNode ,int [][] Array)
	{
	}
	//删除可以删除的球
	//判断五个或五个以上是否连接
	
	public boolean earseBall(MC mc)
	{
		// From every occupied cell it counts equal values rightward and downward; a run of five or
		// more goes into eraseBall, with CheckSameNode dropping cells already listed, since a run
		// of 6 at columns 0–5 is found again from column 1. Values must match exactly, so item
		// kinds join only runs of the same value. Returns true when something was erased.
		int Count;
		int colour;
		eraseBall.EmptyList();
		for (int i = 0; i < Heigth; i++) {
			for (int j = 0; j < Weith; j++) {
				Count = 0; 
				colour = FiveBall[i][j];
				if (colour != 0) {					
					// j + 4 < Weith means at least five cells remain in the row; with Weith 10,
					// runs are tried from columns 0 to 5.
					if (j + 4 < Weith) {
						for (int k = 0; k < Weith; k ++) {
							if ((j + k >= Weith) || (FiveBall[i][j + k] != colour))
							{
								break;
							}
							Count++;
						}
						if (Count >= 5) {
							for (int k = 0; k < Count; k++) {
								if (!Bfs.CheckSameNode(eraseBall, new Point(j + k, i))) {
									eraseBall.Push_back(new Point(j + k, i));
								}
							}
						}
					}
					Count = 0;
					if (i + 4 < Heigth) {
						for (int k = 0; k < Heigth; k ++) {
							if ((i + k >= Heigth) || (FiveBall[i + k][j] != colour))
							{
								break;
							}
							Count++;
						}
						if (Count >= 5) {
							for (int k = 0; k < Count; k++) {
								if (!Bfs.CheckSameNode(eraseBall, new Point(j, i + k))) {
									eraseBall.Push_back(new Point(j, i + k));
								}
							}
						}
					}	
				}
			}
		}
		
		// Points are Size × BallScore plus a bonus: 5 cells give 500, 6 give 600 + 100, 7 or more
		// give Size × 100 + 200, e.g. a row and column of five sharing a cell, 9 cells, give 1100.
		// Size is never 1–4, since the first run listed adds at least five new cells.
		if (eraseBall.Size != 0) {
			// 获得当前球的坐标
			int tmpx = BallTO.x * BallPictureWeith + StratPosotionX;
			int tmpy = BallTO.y * BallPictureHeigth + StratPosotionY;	
			GameSound.Qiuxiaofen.playSound();
			if (eraseBall.Size == 5) {
				txManager.Create(3, tmpx, tmpy
								 , eraseBall.Size * BallScore);
				mc.m_ui.uS.add(eraseBall.Size * BallScore);
			}
			else if (eraseBall.Size == 6) {
				txManager.Create(3, tmpx, tmpy
						 , eraseBall.Size * BallScore);
				txManager.Create(3, tmpx, tmpy - 30
						 , 100);
				mc.m_ui.uS.add(eraseBall.Size * BallScore + 100);
			}
			else
				if(eraseBall.Size >= 7) {
					txManager.Create(3, tmpx, tmpy
							 , eraseBall.Size * BallScore);
					txManager.Create(3, tmpx, tmpy - 30
							 , 200);
					mc.m_ui.uS.add(eraseBall.Size * BallScore + 200);
				}
					
			// Each erased cell gets an effect carrying its old kind, is emptied, and if it held a
			// plain colour 1–6 lowers that colour's remaining count.
			int x,y,tmp = 0;
			for (int i = 0; i < eraseBall.Size; i++) {
				x = eraseBall.mPList[i].x * BallPictureWeith + StratPosotionX;
				y = eraseBall.mPList[i].y * BallPictureHeigth + StratPosotionY;
				tmp = FiveBall[eraseBall.mPList[i].y][eraseBall.mPList[i].x];
				txManager.Create(1, x, y, tmp);
				FiveBall[eraseBall.mPList[i].y][eraseBall.mPList[i].x] = 0;
				switch (tmp) 
				{
				case 1:
					chengBall--;
					break;
				case 2:
					hongBall--;
					break;
				case 3:
					luBall--;
					break;
				case 4:
					lanBall--;
					break;
				case 5:
					juBall--;
					break;
				case 6:
					heiBall--;
					break;
				default:
					break;				
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Set by BallMoveAnimation while a move animates; upData uses it with BallZouWanCount to delay
	 * the win check.
	 */
	boolean BallZouWan;
	int BallZouWanCount; 
	
	/**
	 * Moves the sprite toward the first non-null Path entry, horizontally before vertically, by
	 * MoveSpeed per call, and nulls the entry once reached; one waypoint is handled per call. When
	 * every entry is null the move is over and the arrival step runs.
	 */
	public void BallMoveAnimation(MC mc) {
		int x,y;
		boolean tmp = false;
		
		if (Animation) {
			BallZouWan = true;
			for (int i = 0; i < Path.length; i++) {
				if (Path[i] == null) {
					continue;
				} else {
					tmp = true;
					x = Path[i].x * BallPictureWeith + StratPosotionX;
					y = Path[i].y * BallPictureHeigth + StratPosotionY;
					
					if (x != pictureX) {
						if (x > pictureX) pictureX += MoveSpeed;
						else pictureX -= MoveSpeed;
					} else if (y !=pictureY) {
						if (y > pictureY) pictureY += MoveSpeed;
						else pictureY -= MoveSpeed;
					}
					
					if (x == pictureX && y == pictureY) {
						Path[i] = null;
					}					
					break;
				}
			}
			
			if (!tmp) {
				Animation = false;
				selectFrame.SetXY(0, 0);
								
				// Arrival: a bomb clears a 3×3 block, colour-change items recolour the row and
				// column, kinds 15 and up land as plain colour (kind % 15) + 1, and plain kinds
				// land unchanged.
				if (Ballkind == 8) {
					BaozhaBall(mc);
				} else if (Ballkind < 15
						&&Ballkind >= 9)
				{
					qiubianBall();
				} else if (Ballkind >= 15) {
					FiveBall[BallTO.y][BallTO.x] = (Ballkind % 15) + 1;
				} else {	
					FiveBall[BallTO.y][BallTO.x] = Ballkind;
				}
				
				// Only a plain move (kind below 8) that clears nothing brings in the next batch:
				// addBall uses BallColor, then RandomKind rolls the following batch, and earseBall
				// runs once more. Items never bring a batch.
				if (!earseBall(mc)) 
				{
					if (Ballkind < 8)
					{
					addBall();
					RandomKind(mc);
					}
					earseBall(mc);
				}
				
			}
		}
	}

	public void playerOver(MC mc) {
		// Switches to the lose screen; upData then fades in gameLoseBitmap.
		FiveBallLinkIndex = GameLose;
	}
	
	public void playerWin(MC mc) {
		FiveBallLinkIndex = GameWin;
		
	}
	//判断胜利条件 分数达到关卡要求 第5关起还需清除指定颜色的球
	public boolean IsWin(MC mc) {
		// Score thresholds in UI_Score.jifen are 9000, 11000, 13000 and 22000 for levels 1–4; from
		// level 5 the colour counts must also be at or below zero: kinds 1–4 on level 5 (22000),
		// 1–5 on level 6 (25000), all six on levels 7 and 8 (30000, 35000). Other levels never
		// win.
		switch (Level.level) {
		case 1:
			if (UI_Score.jifen >= 9000) 
			{
				return true;
			}
			break;
		case 2:
			if (UI_Score.jifen >= 11000) 
			{
				return true;
			}
			break;
		case 3:
			if (UI_Score.jifen >= 13000) 
			{
				return true;
			}
			break;
		case 4:
			if (UI_Score.jifen >= 22000) 
			{
				return true;
			}
			break;
		case 5:
			if (UI_Score.jifen >= 22000
					&&chengBall <= 0
					&&hongBall <= 0
					&&luBall <= 0
					&&lanBall <= 0) 
			{
				return true;
			}
			break;
		case 6:
			if (UI_Score.jifen >= 25000
					&&chengBall <= 0
					&&hongBall <= 0
					&&luBall <= 0
					&&lanBall <= 0
					&&juBall <= 0) 
			{
				return true;
			}
			break;
		case 7:
			if (UI_Score.jifen >= 30000
					&&chengBall <= 0
					&&hongBall <= 0
					&&luBall <= 0
					&&lanBall <= 0
					&&juBall <= 0
					&&heiBall <= 0) 
			{
				return true;
			}
			break;
		case 8:
			if (UI_Score.jifen >= 35000
					&&chengBall <= 0
					&&hongBall <= 0
					&&luBall <= 0
					&&lanBall <= 0
					&&juBall <= 0
					&&heiBall <= 0) 
			{
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	
	public boolean IsOver() {
		// The round is lost only when no cell is 0; a single empty cell keeps it going.
		for (int i = 0; i < Heigth; i ++) {
			for (int j = 0; j < Weith; j ++) {
				if (FiveBall[i][j] == 0) return false;
			}
		}
		return true;
	}
	
	public void paintBallMoveAnimation(Canvas c, Paint p) {
		if (Animation) {
			// Item kinds draw their base colour ball with overlay bitmap 9 or 10 on top; plain
			// kinds draw just the ball.
			if (Ballkind >= 9 && Ballkind < 15)
			{
				c.drawBitmap(BallBitmap[(Ballkind % 9) + 1]
								   , pictureX + 2
								   , pictureY + 2
								   , p);
				c.drawBitmap(BallBitmap[9]
						   , pictureX + 1
						   , pictureY 
						   , p);
			}
			else if (Ballkind >= 15)
			{
				c.drawBitmap(BallBitmap[(Ballkind % 15) + 1]
								   , pictureX + 2
								   , pictureY + 2
								   , p);
				c.drawBitmap(BallBitmap[10]
						   , pictureX + 1
						   , pictureY 
						   , p);
			} else {
				c.drawBitmap(BallBitmap[Ballkind]
								   , pictureX + 2
								   , pictureY + 2
								   , p);
			}		
			
			// Lines join cell centres (13 px into each cell) of consecutive remaining waypoints,
			// so the drawn path shrinks as waypoints are reached.
			for(int i = 0 ;i < Path.length ;i ++) {
				if(Path[i] != null) {
					int x = Path[i].x * BallPictureWeith + StratPosotionX + 13;
					int y = Path[i].y * BallPictureHeigth + StratPosotionY + 13;
					if (Path[i + 1] != null) 
					{
						int tx = Path[i + 1].x * BallPictureWeith + StratPosotionX + 13;
						int ty = Path[i + 1].y * BallPictureHeigth + StratPosotionY + 13;
						c.drawLine(x, y, tx, ty, p);
					}
				}
			}
		}
	}
	
	/**
	 * Two-tap selection: an empty cell tapped while a source is held starts a path search,
	 * ExSearch for kinds 15 and up and Search otherwise. On success the source cell is emptied at
	 * once so only the sprite shows the ball, and the state returns to picking a source; on
	 * failure the source stays selected so another cell can be tried.
	 */
	public void SelectBall(Point point) {
		
		if (Animation) return ;
		
		boolean bbfs;
		
		int x = point.x, y = point.y;
		
		int tmp =  FiveBall[y][x];
		// A tap on any ball, in either state, restarts selection, so the player can switch balls
		// before choosing a destination.
		if (tmp != 0) SelectBall = BallFormState;
		
		switch(SelectBall) {
		case BallFormState:
				GameSound.Qiudianji.playSound();
				if (tmp != 0) {
					BallForm = point;
					SelectBall = BallTOState;
					Ballkind = tmp;
				}					
				break;
		case BallTOState:
				GameSound.Qiudianji.playSound();
				if (tmp == 0) {
					BallTO = point;
					if (Ballkind >= 15) {
						bbfs = Bfs.ExSearch(BallForm, BallTO, FiveBall);
					} else {
						bbfs = Bfs.Search(BallForm, BallTO, FiveBall);
					}
					if (bbfs) {
						Animation = true;
						Path = Bfs.Path;
						// The sprite starts on the first path entry, which lies on the 30-pixel
						// grid, so MoveSpeed steps land on later waypoints exactly.
						pictureX = Path[0].x * BallPictureWeith + StratPosotionX;
						pictureY = Path[0].y * BallPictureHeigth + StratPosotionY;
						FiveBall[BallForm.y][BallForm.x] = 0;
						SelectBall = BallFormState;
						
						if ((Ballkind >= 9
								&&Ballkind < 15)) {
							
						} else 
							if (Ballkind >= 15) {
								qiufeiBall(BallForm, BallTO, FiveBall);
							}
					}						
				}
				break;		
		}
	}
	//随机生成下一批球的种类 8 为爆炸球 9~14 为变色球 15 以上为另一种道具球
	public void RandomKind(MC mc) {
		
		// Rolls BallCount kinds into BallColor. Per ball, tmp comes from 0..29 on levels 1–3,
		// 0..24 on 4–5, 0..19 on 6, 0..14 on 7 and 0..9 on 8, and only tmp == 1 makes an item, so
		// items rise from about 1 in 30 to 1 in 10; other levels leave tmp at 0 and always give
		// plain colours.
		int itemType, tmp;
		for (int i = 0; i < BallCount; i++) {
			tmp = 0;
			switch (Level.level
					) {
			case 1:
			case 2:
			case 3:
				tmp = Math.abs(r.nextInt()) % 30;
				break;
			case 4:
				tmp = Math.abs(r.nextInt()) % 25;
				break;
			case 5:
				tmp = Math.abs(r.nextInt()) % 25;
				break;
			case 6:
				tmp = Math.abs(r.nextInt()) % 20;
				break;
			case 7:
				tmp = Math.abs(r.nextInt()) % 15;
				break;
			case 8:
				tmp = Math.abs(r.nextInt()) % 10;
				break;
			default:
				break;
			}
				if (tmp == 1){
					// The item is the bomb 8, a colour-change kind 9..8+BallKind or an ExSearch
					// kind 15..14+BallKind, about a third each; with BallKind 6 these are 9–14 and
					// 15–20, the ranges paintBall draws.
					itemType = Math.abs(r.nextInt()) % 3;
					
					switch (itemType) {
					case 0:
						BallColor[i] = 8;
						break;
					case 1:
						BallColor[i] = (Math.abs(r.nextInt()) % BallKind) + 9;
						break;
					case 2:
						BallColor[i] = Math.abs(r.nextInt()) % BallKind + 15;
						break;

					default:
						break;
					}
					try {
				        Thread.sleep(1);
				} catch(InterruptedException ex) {
				        ex.printStackTrace();
				}
				} else 
				{
					// Plain colours fall in 1..BallKind.
					BallColor[i] = Math.abs(r.nextInt()) % BallKind + 1;
				}
			
			
		}
		
	}
	
	/**
	 * Chooses up to BallCount distinct empty cells not listed in samePositionList and hands each
	 * to txManager.Create(2, ...) with its screen position and its kind from BallColor; FiveBall
	 * is not written here. With no free cell it returns at once; with, say, 2 free cells only 2
	 * are chosen.
	 */
	public void addBall() {
		int tmpCount = 0;
		Point[] swapPoint = new Point[Weith * Heigth];
		for (int i = 0; i < Weith*Heigth; i++) swapPoint[i] = null;
		
		// Free cells are packed from index 0 in row-major order, so swapPoint[0..tmpCount-1] holds
		// them all and any random index below tmpCount is a real cell.
		for(int y = 0; y < FiveBall.length; y++)
			for(int x = 0; x < FiveBall[y].length; x++)
			{
				if(FiveBall[y][x] == 0) {
					
					boolean isFree = true;
					for(int i=0 ;i < samePositionList.length; i++) {
						if (samePositionList[i] != null) {
							if (Point.equally(samePositionList[i], new Point(x, y))) 
							{
								isFree = false;
								break;
							} else isFree = true;
						}
					}
					
					if (isFree) {
						tmpCount ++;
						for (int i = 0; i < Weith * Heigth; i++) {
							if (swapPoint[i] == null)
							{
								swapPoint[i] = new Point(x, y);
								break;
							}
						}						
					}
				}
			}
		
		if (tmpCount == 0) return ;
		
		int ballcount = BallCount;
		int tmp;
		if (tmpCount < BallCount) {
			ballcount = tmpCount;
		}
		
		// A chosen slot is nulled, and later draws retry until they hit a slot still holding a
		// cell, keeping the chosen cells distinct.
		for (int i=0; i < ballcount; i++) {
			tmp =  Math.abs(r.nextInt()) % tmpCount;
			BallPosition[i] = swapPoint[tmp];
			while (swapPoint[tmp] == null) 
				{
				tmp = Math.abs(r.nextInt()) % tmpCount; 
				BallPosition[i] =swapPoint[tmp];
				
			}
			swapPoint[tmp] = null;
		}
		int x,y;
		for (int i = 0; i < ballcount; i ++) {
			if (BallPosition[i] != null) {
				x = BallPosition[i].x * BallPictureWeith + StratPosotionX;
				y = BallPosition[i].y * BallPictureHeigth + StratPosotionY;
				
				if(BallColor[i] == 8) {
					txManager.Create(2, x, y
										 , BallColor[i]);
				} else if(BallColor[i] < 15 && 
						BallColor[i] >= 9) {
					txManager.Create(2, x, y
							 	 , BallColor[i]);
				} else if(BallColor[i] >= 15) {
					txManager.Create(2, x, y
							 	 , BallColor[i]);
				} else if(BallColor[i] < 8) {
					txManager.Create(2, x, y
							 	 , BallColor[i]);
				}
			}
		}
		// Effect cells block only one batch; afterwards the list is back to a single null slot.
		samePositionList = new Point[1];
	
	}
	
	/**
	 * Plain colours are drawn at the cell corner, bombs and items 2 px in; items draw
	 * txManager.bp[(kind % 9) * 4 + 3] or bp[(kind % 15) * 4 + 3] with overlay 9 or 10 on top,
	 * e.g. kind 11 uses bp[11] and kind 15 uses bp[3].
	 */
	public void paintBall(Canvas c, Paint p) {
		int tmp = 0;
		for (int y = 0; y < Heigth; y++)
			for (int x = 0; x < Weith; x++) {
				tmp = FiveBall[y][x];
				
				if (tmp != 0) {
					switch (tmp) {
					case 8:
						c.drawBitmap(BallBitmap[8]
										   , StratPosotionX + x * BallPictureWeith + 2
										   , StratPosotionY + y * BallPictureHeigth + 2
										   , p);
						break;
					case 9: case 10: case 11: case 12: case 13: case 14:
						c.drawBitmap(txManager.bp[(((FiveBall[y][x] % 9) * 4) + 3)]
										   , StratPosotionX + x * BallPictureWeith + 2
										   , StratPosotionY + y * BallPictureHeigth + 2
										   , p);
						c.drawBitmap(BallBitmap[9]
										   , StratPosotionX + x * BallPictureWeith + 1
										   , StratPosotionY + y * BallPictureHeigth 
										   , p);
						break;
					case 15: case 16: case 17: case 18: case 19: case 20:
						c.drawBitmap(txManager.bp[(((FiveBall[y][x] % 15) * 4) + 3)]
										   , StratPosotionX + x * BallPictureWeith + 2
										   , StratPosotionY + y * BallPictureHeigth + 2
										   , p);
						c.drawBitmap(BallBitmap[10]
										   , StratPosotionX + x * BallPictureWeith + 1
										   , StratPosotionY + y * BallPictureHeigth 
										   , p);
						break;	
					default:
						c.drawBitmap(BallBitmap[tmp]
										   , StratPosotionX + x * BallPictureWeith
										   , StratPosotionY + y * BallPictureHeigth
										   , p);
						break;
					} 
				}
			}
	}
	
	public void paintBackGround(Canvas c, Paint p){
		
		
	}
	
	
	public void onTouchPressed(MotionEvent event, MC mc) {
		// floorDiv keeps touches left of or above the grid negative: y 120 with origin 130 gives
		// floorDiv(-10, 30) = -1 and is rejected, where plain division would give row 0. A touch
		// at (95, 200) with origin (0, 130) maps to column 3, row 2.
		int x = Math.floorDiv((int) event.getX() - StratPosotionX, BallPictureWeith);
		int y = Math.floorDiv((int) event.getY() - StratPosotionY, BallPictureHeigth);
		int yuanX = (int) event.getX();
		int yuanY = (int) event.getY();
		switch (FiveBallLinkIndex) {
		case MainGame:			
			if(x>=0
					&&x<Weith
					&&y>=0
					&&y<Heigth) {
				Point point = new Point(x,y);
				SelectBall(point);
				// The selection frame moves to the tapped cell, 1 px in, even when SelectBall
				// ignored the tap.
				int sx = x * BallPictureWeith + StratPosotionX;
				int sy = y * BallPictureHeigth + StratPosotionY;
				selectFrame.SetXY(sx + 1, sy + 1);
			}
			
			// The 250–320 × 0–40 area switches to GameMenu and calls mc.stopbackMusic();
			// GameMenu's first button calls mc.backgroundmusic.start().
			if(yuanX >= 250
					&&yuanX <= 320	
					&&yuanY >= 0
					&&yuanY <= 40)
			{
				GameSound.TouchPress.playSound();
				FiveBallLinkIndex = GameMenu;
				mc.stopbackMusic();
			}
			break;
		case GameWin:
			// Buttons respond only after the fade-in has reached 255.
			if (WinLoseAlpha == 255) {
				if(yuanX >= 50
						&&yuanX <= 270
						&&yuanY >= 290
						&&yuanY <= 335) 
					{
						GameSound.TouchPress.playSound();
						// After level 8 the level wraps to 1 and control goes to the main menu
						// instead of the level screen.
						Level.level += 1;
						gameStart = false;
						if(Level.level > 8){
						Level.level = 1;
						mc.m_viewIndex = MC.MAINMENU;
						
						}else{
						mc.m_viewIndex = MC.GAMELEVEL;
						}
					}
				if(yuanX >= 50
						&&yuanX <= 270
						&&yuanY >= 350
						&&yuanY <= 395) 
					{
						GameSound.TouchPress.playSound();
						mc.m_viewIndex = MC.MAINMENU;
					}
			}
			
			
			break;
		case GameLose:
			if (WinLoseAlpha == 255) {
				//游戏失败界面的按钮
				if(yuanX >= 50
						&&yuanX <= 270
						&&yuanY >= 290
						&&yuanY <= 335) 
					{						
						GameSound.TouchPress.playSound();
						mc.m_viewIndex = MC.GAMELEVEL;
					}
				if(yuanX >= 50
						&&yuanX <= 270
						&&yuanY >= 350
						&&yuanY <= 395) 
					{
						GameSound.TouchPress.playSound();
						mc.m_viewIndex = MC.MAINMENU;
						
					}
			}
			break;
		case GameRetrunMenu:
			
			break;
		case GameReSet:
			break;
		case GameMenu:
			
			// Four stacked 45-pixel buttons in x 45–270: resume, level screen with the score set
			// to 0, settings, and main menu, which also calls setInterAdVisible(View.GONE).
			if(yuanX >=45
					&&yuanX <=270) {
				if (yuanY >= 200 && yuanY <= 245) {
					GameSound.TouchPress.playSound();
					FiveBallLinkIndex = MainGame;
					mc.backgroundmusic.start();
				}
				else if (yuanY >= 260 && yuanY <= 305) {
					GameSound.TouchPress.playSound();
					mc.m_viewIndex = MC.GAMELEVEL;
					mc.m_ui.uS.SetScore(0);
				} 
				else if (yuanY >= 315 && yuanY <= 360) {
					GameSound.TouchPress.playSound();
					FiveBallLinkIndex = GameSet;
				}
				else if (yuanY >= 370 && yuanY <= 415) {
					GameSound.TouchPress.playSound();
					mc.m_viewIndex = MC.MAINMENU;
					mc.mid.geInstance.setInterAdVisible(View.GONE);
				}				
			}
				
				
			break;
		case GameSet:
			// Toggle hit areas are 30 px tall around the y values where paint draws the markers;
			// the 360–400 band returns to the pause menu.
			if (yuanX >=245
					&&yuanX <=285) {
				if (yuanY >= 155 && yuanY <= 185) {
					GameSound.TouchPress.playSound();
					mc.backboolean = !mc.backboolean;
				} else if (yuanY >= 225 && yuanY <= 255) {
					GameSound.TouchPress.playSound();
					mc.clickboolean = !mc.clickboolean;
				} else if (yuanY >= 295 && yuanY <= 325) {
					GameSound.TouchPress.playSound();
					mc.vibratorboolean = !mc.vibratorboolean;
				}
			}
			if(yuanX >= 50
					&&yuanX <= 270
					&&yuanY >= 360
					&&yuanY <= 400) 
				{
					GameSound.TouchPress.playSound();
					FiveBallLinkIndex = GameMenu;
				}
			break;	
		default:
			break;
		}
		// ceshi is true from a press until its release.
		ceshi = true;
	}
	
	public void onTouchReleased(MotionEvent event, MC mc) {
		ceshi = false;
	}
	
	public void onTouchMove(MotionEvent event){
	}

}
