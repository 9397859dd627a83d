/*
 * Checks that MTSoundPool keeps a play request made while its sample is still loading and plays it
 * once loading completes. A shadow replaces SoundPool: load hands out sample ids 1, 2, ... without
 * loading anything, and _play returns 0 for a sample not yet marked loaded. The test calls
 * finishLoad to mark a sample loaded and fire the listener MTSoundPool registered. Each play that
 * succeeds is recorded as its id and left volume, so the test can see which request played and at
 * what volume.
 */
package com.JalsaNo.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.JalsaNo.Main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A tone asked for while its sample loads is played by the load-complete callback, not lost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MTSoundPoolTest.LoadingSoundPool.class)
public class MTSoundPoolTest {

    /**
     * SoundPool as on a device: load(AssetFileDescriptor) loads in the background (the test completes it),
     * and play of a sample not yet loaded returns 0.
     */
    @Implements(SoundPool.class)
    public static class LoadingSoundPool extends ShadowSoundPool {
        /**
         * Set when MTSoundPool registers its load listener. This is how the test reaches the
         * shadow behind the pool it built.
         */
        static LoadingSoundPool last;
        @RealObject SoundPool pool;
        private SoundPool.OnLoadCompleteListener onLoad;
        private int lastSample = 0;
        final Set<Integer> loaded = new HashSet<>();
        final List<String> played = new ArrayList<>();

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // The pre-increment makes the first sample id 1.
            return ++lastSample;
        }

        @Override
        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            last = this;
            onLoad = listener;
        }

        @Override
        @Implementation
        protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            // A sample that is not yet loaded plays nothing and gives stream id 0, as on a device.
            if (!loaded.contains(soundID))
                return 0;
            played.add(soundID + " " + leftVolume);
            // Sample 1 gives stream 101, a value distinct from the sample id, so the last
            // assertion proves that the stream id came from the pool.
            return 100 + soundID;
        }

        void finishLoad(int sample, int status) {
            // Only status 0 marks the sample loaded. The listener is called either way, with the
            // status.
            if (status == 0)
                loaded.add(sample);
            onLoad.onLoadComplete(pool, sample, status);
        }
    }

    private static AssetFileDescriptor tone(int id) {
        return RuntimeEnvironment.getApplication().getResources().openRawResourceFd(id);
    }

    @Test
    public void toneAskedWhileLoadingPlaysWhenLoaded() {
        MTSoundPool pool = new MTSoundPool(5, AudioManager.STREAM_MUSIC, 0);
        int begin = pool.load(tone(R.raw.pttbegin_new), 1);
        LoadingSoundPool soundPool = LoadingSoundPool.last;

        // The tone has not loaded yet, so this request returns 0 and plays nothing.
        assertEquals(0, pool.playS(begin, 0.2f, 0.2f, 0, 0, 1));
        assertTrue(soundPool.played.isEmpty());
        soundPool.finishLoad(begin, 0);
        // The load callback plays the pending request with the 0.2 volume it was asked with.
        assertEquals("[" + begin + " 0.2]", soundPool.played.toString());
        // Once the sample has loaded, a play goes straight through and returns the shadow's stream
        // id.
        assertEquals(100 + begin, pool.playS(begin, 1f, 1f, 0, 0, 1));
    }
}
