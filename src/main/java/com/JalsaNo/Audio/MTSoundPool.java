package com.JalsaNo.Audio;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.JalsaNo.Util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The service's tones: a SoundPool on the stream given, loaded from the raw tone files and played
 * by the sample ids load returned. SoundPool loads in the background, so a tone asked for before
 * its sample is ready is played as soon as the load completes instead of being lost.
 */
@SuppressWarnings("deprecation")
public class MTSoundPool implements SoundPool.OnLoadCompleteListener {

	private final SoundPool soundPool;

	private final Set<Integer> loadedSamples = new HashSet<Integer>();

	/**
	 * Plays waiting for their sample: sample id -> {left, right, priority, loop, rate}.
	 */
	private final Map<Integer, float[]> pendingPlays = new HashMap<Integer, float[]>();

	public MTSoundPool(int maxStreams, int streamType, int srcQuality) {
		soundPool = new SoundPool(maxStreams, streamType, srcQuality);
		soundPool.setOnLoadCompleteListener(this);
	}

	/**
	 * Loads a tone; returns its sample id (0 on failure). The descriptor is closed here.
	 */
	public int load(AssetFileDescriptor afd, int priority) {
		if (afd == null) {
			return 0;
		}
		try {
			return soundPool.load(afd, priority);
		} finally {
			try {
				afd.close();
			} catch (IOException e) {
				Log.e("PTT", "MTSoundPool close " + e.getMessage());
			}
		}
	}

	/**
	 * Plays a loaded tone and returns its stream id. When the sample is still loading, the play
	 * is kept and made when the load completes, and 0 is returned.
	 */
	public int playS(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		int streamId = soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
		if (streamId == 0) {
			synchronized (this) {
				if (!loadedSamples.contains(soundId)) {
					pendingPlays.put(soundId, new float[] {leftVolume, rightVolume, priority, loop, rate});
					Log.v("PTT", "MTSoundPool sample " + soundId + " still loading, playing it when loaded");
				} else {
					streamId = soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
				}
			}
		}
		return streamId;
	}

	/**
	 * Stops a stream; given a sample id still loading, drops its waiting play.
	 */
	public void stop(int id) {
		synchronized (this) {
			pendingPlays.remove(id);
		}
		soundPool.stop(id);
	}

	public void release() {
		synchronized (this) {
			pendingPlays.clear();
			loadedSamples.clear();
		}
		soundPool.release();
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		float[] play;
		synchronized (this) {
			if (status != 0) {
				Log.e("PTT", "MTSoundPool sample " + sampleId + " failed to load: " + status);
				pendingPlays.remove(sampleId);
				return;
			}
			loadedSamples.add(sampleId);
			play = pendingPlays.remove(sampleId);
		}
		if (play != null) {
			pool.play(sampleId, play[0], play[1], (int) play[2], (int) play[3], play[4]);
		}
	}
}
