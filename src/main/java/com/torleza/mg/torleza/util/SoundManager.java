/*
 * Wraps one SoundPool of up to 16 simultaneous streams on the music stream. load returns the
 * pool's sample ID, which play needs later; unloadAll releases the pool for good.
 */
package com.torleza.mg.torleza.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Simple SoundPool Manager
 */

public class SoundManager {

    private float rate = 1;
    private float leftVolume = 1;
    private float rightVolume = 1;
    private SoundPool sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
    private Context pContext;

    public SoundManager(Context pContext1){
        pContext = pContext1;
    }

    public int load(int SoundID) {
        return sndPool.load(pContext, SoundID, 1);	//return SoundID
    }

    /**
     * Sound must be the ID from load, not the resource ID. Plays once at priority 1, full volume
     * and normal rate.
     */
    public void play(int Sound) {
        sndPool.play(Sound,leftVolume,rightVolume,1,0,rate);
    }

    /**
     * After release the pool cannot load or play again, so a new SoundManager is required.
     */
    public void unloadAll() {
        sndPool.release();
    }
}
