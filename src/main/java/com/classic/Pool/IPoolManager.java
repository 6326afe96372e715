/*
 * Sound service contract: integer sound IDs are passed to playSound along with a loop argument,
 * and init and release bracket its use.
 */
package com.classic.Pool;

interface IPoolManager {
	// Sound IDs
	final int COIN_SOUND = 2;
	final int COINCOIN_SOUND = 4;
	final int MULTICOIN_SOUND = 3;
	final int STRIKER_SOUND = 1;
	final int POCKET_SOUND = 5;
	final int POOL_CUE_SOUND = 6;
	final int POOL_CUSHION_SOUND = 7;
	final int POOL_BALL_BALL_SOUND = 8;	
	final int POOL_POCKET_SOUND = 9;
		
	final int FOUL_SOUND = 101;
	final int ONLINE_SOUND = 100;

	void init();
	void playSound(int sndId, int loop);
	void release();

}
