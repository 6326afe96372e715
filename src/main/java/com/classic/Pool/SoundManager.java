package com.classic.Pool;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * SoundPool wrapper. init and release run on the UI thread and playSound on the GL thread, so all
 * three are synchronized.
 */
class SoundManager implements IPoolManager
{
	// Sound id and the raw resource it plays, in pairs.
	private static final int[][] SOUNDS = {
		{ STRIKER_SOUND, R.raw.striker },
		{ COIN_SOUND, R.raw.coin },
		{ MULTICOIN_SOUND, R.raw.multicoin },
		{ COINCOIN_SOUND, R.raw.coincoin },
		{ POCKET_SOUND, R.raw.pocket },
		{ POOL_CUE_SOUND, R.raw.pool_cue },
		{ POOL_CUSHION_SOUND, R.raw.pool_cushion },
		{ POOL_BALL_BALL_SOUND, R.raw.pool_ball_ball },
		{ POOL_POCKET_SOUND, R.raw.pool_pocket },
		{ ONLINE_SOUND, R.raw.alert1 },
		{ FOUL_SOUND, R.raw.foul },
	};

	private final Context context;
	private SoundPool soundPool = null;
	/**
	 * Parallel to SOUNDS: poolIds[i] is the pool's id for SOUNDS[i].
	 */
	private final int[] poolIds = new int[SOUNDS.length];

	public SoundManager(Context context)
	{
		this.context = context;
	}

	public synchronized void init()
	{
		// A second call keeps the pool already loaded.
		if (soundPool != null)
			return;
		AudioAttributes attrs = new AudioAttributes.Builder()
				.setLegacyStreamType(AudioManager.STREAM_MUSIC)
				.build();
		// At most 8 sounds at once; past that SoundPool stops a lower-priority stream.
		soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attrs).build();
		for (int i = 0; i < SOUNDS.length; i++)
		{
			// A missing sound stays silent (id 0) instead of failing the activity's onResume.
			try
			{
				// load is asynchronous; playing before it finishes gives no sound.
				poolIds[i] = soundPool.load(context, SOUNDS[i][1], 1);
			}
			catch (RuntimeException e)
			{
				poolIds[i] = 0;
			}
		}
	}

	/**
	 * loop is really the volume, 0 to 100.
	 */
	public synchronized void playSound(int sndId, int loop)
	{
		if (soundPool == null)
			return;
		// Clamped: e.g. 150 plays at 1.0, 40 at 0.4, a negative value at 0.
		float vol = Math.max(0, Math.min(100, loop)) / 100.0f;
		// An unknown sndId plays nothing.
		for (int i = 0; i < SOUNDS.length; i++)
			if (SOUNDS[i][0] == sndId)
			{
				if (poolIds[i] != 0)
					soundPool.play(poolIds[i], vol, vol, 1, 0, 1.0f);
				return;
			}
	}

	public synchronized void release()
	{
		if (soundPool == null)
			return;
		soundPool.release();
		// Nulled so playSound does nothing and init can build a new pool.
		soundPool = null;
	}
}
