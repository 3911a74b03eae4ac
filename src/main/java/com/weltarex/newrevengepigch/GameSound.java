/*
 * Holds the shared sound pool and the game's sound effects as statics, built on first use of the
 * class. Static initialisers run in source order, so asp exists before the sounds load into it.
 * MC.mContext must already be set, because AudioSound loads through it.
 */
package com.weltarex.newrevengepigch;

public class GameSound
{
	public static AudioSoundPoolManager asp = new AudioSoundPoolManager();
	public static AudioSound TouchPress = new AudioSound(R.drawable.touchpress,
			GameSound.asp);
	public static AudioSound QiuBaozha = new AudioSound(R.drawable.baozha,
			GameSound.asp);
	public static AudioSound Qiuxiaofen = new AudioSound(R.drawable.xiaofen,
			GameSound.asp);
	public static AudioSound Qiudianji = new AudioSound(R.drawable.ballpress,
			GameSound.asp);
	public static AudioSound Qiubian = new AudioSound(R.drawable.ballbian,
			GameSound.asp);
	public GameSound()
	{
	}

}
