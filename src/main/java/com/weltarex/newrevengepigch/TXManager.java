/*
 * Owns a fixed pool of effect slots plus the bitmaps and frame sequences the effects use. Create
 * builds an effect in the first free slot, or in two adjacent free slots for paired ball effects.
 * upData advances each effect and frees its slot when its time reaches 0. paint draws the live
 * effects in slot order, so the second of a pair is drawn over the first.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TXManager
{
	TX[] tx;
	/**
	 * Frame-index sequences into bp. Rows 1 to 6 play four frames forward, then step back one;
	 * rows 7 to 12 play the same frames reversed, and leixing 1 uses them.
	 */
	int[][] fs;
	/**
	 * Two eight-step sequences over four frames, each frame held for two steps, one ascending and
	 * one descending.
	 */
	int[][] Txfs;
	
	/**
	 * Only indices 1 to 24 are loaded by InitBitmap.
	 */
	Bitmap[] bp = new Bitmap[30];        //小鸟的动画帧
	Bitmap[] score = new Bitmap[10];     //分数动画
	/**
	 * In these five-slot arrays only indices 0 to 3 are loaded, and every sequence Create passes
	 * with them stays within 0 to 3.
	 */
	Bitmap[] flyBall = new Bitmap[5];	 //精灵球飞行的四帧动画
	Bitmap[] baoBall = new Bitmap[5];    //普通球爆炸的四帧动画
	Bitmap[] bianBall = new Bitmap[5];   //精灵球变化的四帧动画
	
	Bitmap[] TXbianBall = new Bitmap[5];//总的精灵球变化的四帧动画
	Bitmap[] TXbaoBallEX = new Bitmap[5]; //总的球爆炸的四帧动画
	
	
	public TXManager(int Max)
	{
		tx = new TX[Max];
		
		InitBitmap();//初始化动画
		
		 fs = new int[][]
		                 {
		                  new int[2],
		                  new int[]{1,2,3,4,3},
		                  new int[]{5,6,7,8,7},
		                  new int[]{9,10,11,12,11},
		                  new int[]{13,14,15,16,15},
		                  new int[]{17,18,19,20,19},
		                  new int[]{21,22,23,24,23},
		                  new int[]{4,3,2,1},
						  new int[]{8,7,6,5},
						  new int[]{12,11,10,9},
						  new int[]{16,15,14,13},
						  new int[]{20,19,18,17},
						  new int[]{24,23,22,21}
		                 
		                 };
		 
		 Txfs= new int[][]
               	{
		    	   	new int[]{0,0,1,1,2,2,3,3},//渐变的精灵球
		    	   	new int[]{3,3,2,2,1,1,0,0}//渐变的精灵球
               	};
		
	}
	
	
	/** 初始化 */
	public void InitBitmap()
	{
		// 小鸟的动画
		bp[1] = Tools.createBitmap(R.drawable.bani1);
		bp[2] = Tools.createBitmap(R.drawable.bani2);

		//普通小鸟的 7 帧
		for (int i = 0; i < 7; i++)
		{
			// Relies on the generated ids from bani3 onward being consecutive, as the other offset
			// loops below do.
			bp[i + 3] = Tools.createBitmap(R.drawable.bani3 + i);
		}
		//飞屏的小鸟(一转一转)10帧
		for (int i = 0; i < 10; i++)
		{
			bp[i + 10] = Tools.createBitmap(R.drawable.bani10 + i);
		}
		//准备稿,消失的5帧
		for (int i = 0; i < 5; i++)
		{
			bp[i+20] = Tools.createBitmap(R.drawable.bani20 + i);
		}

		
		// 分数的动画
		for (int i = 0; i < 10; i++)
		{
			score[i] = Tools.createBitmap(R.drawable.score0 + i);
		}
		
		// 精灵球 发射的动画
		for (int i = 0; i < 4; i++)
		{
			flyBall[i] = Tools.createBitmap(R.drawable.fly0 + i);
		}
		
		// 普通球 爆炸 动画
		for (int i = 0; i < 4; i++)
		{
			baoBall[i] = Tools.createBitmap(R.drawable.baozha0+ i);
		}
		//精灵球的单体爆炸
		for (int i = 0; i < 4; i++)
		{
			bianBall[i] = Tools.createBitmap(R.drawable.bian0+ i);
		}
		//精灵球的交融变化特效
		for (int i = 0; i < 4; i++)
		{
			TXbianBall[i] = Tools.createBitmap(R.drawable.bianse0+ i);
		}
		//精灵球的交爆炸效果
		for (int i = 0; i < 4; i++)
		{
			TXbaoBallEX[i] = Tools.createBitmap(R.drawable.ballbaozhaex0+ i);
		}
	
		
		
	}
	
	
		public void paint(Canvas c, Paint p,MC mc )
	{
			for (int i = 0; i < tx.length; i++)
			{
				if(tx[i]!=null)
				{
					tx[i].paint(c,p,mc);
				}
			}
	}
		
		public void upData(MC mc)
		{
			for (int i = 0; i < tx.length; i++)
			{
				if(tx[i]!=null)
				{
					tx[i].upData(mc);
					
					// Checked right after upData, so an effect that finishes this tick is freed
					// before the next paint.
					if(tx[i].time==0)
					{
						
						//动画消失
						if(tx[i].leixing==2)
						{
							// Only leixing 2 effects get destory, called before the slot is
							// cleared.
							tx[i].destory(mc);	
							tx[i]=null;
						}
						else
						{
							tx[i]=null;
						}
					}
				}
			}
		}
		
		//生成特效
		public void Create(int leixing,int x,int y,int num)
		{
			// Takes the first empty slot, or for a pair (leixing 1 or 2 with num 9 and up) the first
			// two empty slots side by side; when there are none, nothing is created.
			for (int i = 0; i < tx.length; i++)
			{
				if(tx[i]!=null || ((leixing==1||leixing==2) && num>=9 && (i+1==tx.length||tx[i+1]!=null)))
				{
					continue;
				}
				// An unknown leixing matches no case, but the loop still breaks below, so nothing
				// is created.
				switch(leixing)
				{
				//小鸟死亡动画  leixing kind(状态) x y;
				case 1:
					//终极超级球对所有
					if(num==8)
					{	
						tx[i]=new TX_BallAnimation(leixing,baoBall,new int[]{3,2,1,0},x,y,num);
					}
					//魔法球有点特殊,它的爆炸 是两个组合，第一个为魔法球爆炸的效果，第二个为变颜色的小鸟
					else if(num>=9 && num<15)
					{
						tx[i]=new TX_BallAnimation(leixing,bianBall,new int[]{3,2,1,0},x,y,num);
						// Example: num 11 picks fs[(11%9)+1+6] = fs[9], frames 12,11,10,9. The
						// partner goes into the slot the check above reserved.
						tx[i+1]=new TX_BallAnimation_EX(leixing,bp,this.fs[(num%9)+1+6],x,y,num);
					}
					else if(num>=15)
					{
						tx[i]=new TX_BallAnimation(leixing,flyBall,new int[]{3,2,1,0},x,y,num);
						tx[i+1]=new TX_BallAnimation_EX(leixing,bp,this.fs[(num%15)+1+6],x,y,num);
					}
					else
					{
						// Plain balls use fs[num+6]; for example, num 2 plays fs[8] = 8,7,6,5.
						tx[i]=new TX_BallAnimation(leixing,bp,this.fs[num+6],x,y,num);
					}							
					break;
			    //小鸟的状态动画 leixing kind(状态) x y;		
				case 2:
					
					if(num==8)
					{	
						tx[i]=new TX_BallAnimation(leixing,baoBall,new int[]{0,1,2,3,2},x,y,num);
					}
					else if(num>=9 && num<15)
					{	
						tx[i]=new TX_BallAnimation(leixing,bianBall,new int[]{0,1,2,3,2},x,y,num);
						// Same mapping without the +6, so num 11 picks fs[3], frames
						// 9,10,11,12,11.
						tx[i+1]=new TX_BallAnimation_EX(leixing,bp,this.fs[(num%9)+1],x,y,num);
						
					}
					else if(num>=15)
					{	
						tx[i]=new TX_BallAnimation(leixing,flyBall,new int[]{0,1,2,3,2},x,y,num);
						tx[i+1]=new TX_BallAnimation_EX(leixing,bp,this.fs[(num%15)+1],x,y,num);
						
					}
					else
					{
						tx[i]=new TX_BallAnimation(leixing,bp,this.fs[num],x,y,num);
					}
					
					break;
					
				// num is the score shown; -15 is the starting vertical speed, so the digits rise
				// first.
				case 3:
					//分数特效
					tx[i]=new TX_AddScore(leixing, x, y, num, -15,score);	
					
					break;
					
			   case 4:
					//两个球相邻时，爆炸时的动画效果
				tx[i]=new TX_BallBaoZha(leixing,TXbaoBallEX,new int[]{0,0,1,1,2,2,3,3},x,y,num);
				   
				   break;
				   
			   case 5:
				//两个球相邻时，一个向另一个变化的动画效果
				tx[i]=new TX_BallAnimation_EX(leixing,TXbianBall,new int[]{0,0,1,1,2,2,3,3},x,y,num);
				   
				   break;
				   
			  
				}
				
				// One call creates only one effect (or one pair), in the first empty slot (or two).
				break;
			}
		}
}
