/*
 * A SoundPool that plays at most 20 streams at once on the music audio stream.
 */
package com.weltarex.newrevengepigch;

import android.media.AudioManager;
import android.media.SoundPool;

public class AudioSoundPoolManager extends SoundPool
{
	public AudioSoundPoolManager()
	{
		super(20,AudioManager.STREAM_MUSIC,0);
	}
}
