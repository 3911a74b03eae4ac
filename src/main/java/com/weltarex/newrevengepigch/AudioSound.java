package com.weltarex.newrevengepigch;

import android.media.SoundPool;

/**
 * One sample loaded into a shared pool. m_sound holds the id returned by load, m_stream the
 * stream id returned by the last play, which stop, resume and setVolume take.
 */
public class AudioSound 
{
	SoundPool m_sp;
	int m_sound;
	int m_stream;
	public AudioSound(int SoundID , AudioSoundPoolManager Sp)
	{
		m_sp = Sp;
		m_sound = m_sp.load(MC.mContext, SoundID, 1);
	}
	public void playSound()
	{
		m_sp.stop(m_stream);
		// Left volume 1, right 1, priority 1, no loop, normal rate.
		m_stream = m_sp.play(m_sound, 1, 1, 1, 0, 1f);
	}
	public void stopSoundPool()
	{
		m_sp.stop(m_stream);
	}
	public void resumeSoundPool()
	{
		m_sp.resume(m_stream);
	}
	public void setVolumeSoundPool(float left,float right)
	{
		m_sp.setVolume(m_stream, left, right);
	}
}
