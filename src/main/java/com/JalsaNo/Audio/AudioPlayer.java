package com.JalsaNo.Audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.JalsaNo.Audio.AudioFX.Loudness;
import com.JalsaNo.Util.Log;

/**
 * Plays the talk the service decodes from incoming frames: 16-bit mono PCM at 8 kHz, on an
 * AudioTrack of the stream given. playTrack starts a burst, writeData queues its PCM (with the
 * optional boost, the peak limiter and the speaker loudness step), stopTrack ends it.
 */
public class AudioPlayer {

	public static final int SAMPLE_RATE = 8000;

	/**
	 * Silence written after the last frame so the end of a burst is not cut off (ms).
	 */
	private static final int FINAL_SILENCE_MS = 100;

	/**
	 * Gain of the "AudioBoost" setting.
	 */
	private static final float BOOST_GAIN = 2.0f;

	private final int streamType;
	private AudioTrack audioTrack;

	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;

	// Limiter: how fast it pulls a peak down and lets go again
	private static final float LIMITER_ATTACK_MS = 1;
	private static final float LIMITER_RELEASE_DB_PER_SEC = 200;

	// Limiter: threshold, ratio above it, the gain it currently applies, and the gain after it
	private float limiterThreshold = 1.0f;
	private float limiterRatio = 1.0f;
	private float limiterGain = 1.0f;
	private float limiterPostGain = 1.0f;

	/**
	 * Loudness step last handed to the loudness enhancer; -1 before the first burst.
	 */
	private int lastSpeakerVolIndex = -1;

	public AudioPlayer(int streamType) {
		this.streamType = streamType;
	}

	private AudioTrack getTrack() {
		if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// Room for at least one second of talk
			int bufferSize = Math.max(minSize, SAMPLE_RATE * 2);
			audioTrack = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			applyVolume();
			lastSpeakerVolIndex = -1;
		}
		return audioTrack;
	}

	/**
	 * Starts playback of a burst.
	 */
	public synchronized void playTrack() {
		AudioTrack track = getTrack();
		if (track.getState() != AudioTrack.STATE_INITIALIZED) {
			Log.e("PTT", "AudioPlayer playTrack track not initialised");
			return;
		}
		if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			track.play();
		}
	}

	/**
	 * Ends a burst: unless skipFinalSilence, a short silence goes out first so the queued talk
	 * plays to its end; then the track stops.
	 */
	public synchronized void stopTrack(boolean skipFinalSilence) {
		if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			return;
		}
		if (!skipFinalSilence && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			byte[] silence = new byte[SAMPLE_RATE * 2 * FINAL_SILENCE_MS / 1000];
			audioTrack.write(silence, 0, silence.length);
		}
		try {
			audioTrack.stop();
		} catch (IllegalStateException e) {
			Log.e("PTT", "AudioPlayer stopTrack " + e.getMessage());
		}
	}

	/**
	 * Queues decoded PCM (len bytes from off). boost doubles the level; speakerVolIndex is the
	 * "speakerVol" loudness step (0..10) applied through the loudness enhancer.
	 */
	public synchronized void writeData(Context context, byte[] pcm, int off, int len, boolean boost,
			int speakerVolIndex) {
		if (pcm == null || len <= 0) {
			return;
		}
		AudioTrack track = getTrack();
		if (track.getState() != AudioTrack.STATE_INITIALIZED) {
			Log.e("PTT", "AudioPlayer writeData track not initialised");
			return;
		}
		if (speakerVolIndex != lastSpeakerVolIndex) {
			Loudness.initLoudnessEnhancer(track.getAudioSessionId(), speakerVolIndex);
			Loudness.setEnabled(speakerVolIndex > 0);
			lastSpeakerVolIndex = speakerVolIndex;
		}
		byte[] out = new byte[len & ~1];
		System.arraycopy(pcm, off, out, 0, out.length);
		process(out, boost ? BOOST_GAIN : 1.0f);
		if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			track.play();
		}
		track.write(out, 0, out.length);
	}

	@SuppressWarnings("deprecation")
	public synchronized void setStereoVolume(float left, float right) {
		leftVolume = left;
		rightVolume = right;
		applyVolume();
	}

	@SuppressWarnings("deprecation")
	private void applyVolume() {
		if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.setStereoVolume(leftVolume, rightVolume);
		}
	}

	/**
	 * Limiter of the audio gain dialog: the level above thresholdDb (dB below full scale, e.g. -15)
	 * rises only 1/ratio as much, then postGainDb (e.g. 18) amplifies the result.
	 */
	public synchronized void setLimiterParams(float postGainDb, float thresholdDb, float ratio) {
		limiterPostGain = (float) Math.pow(10, postGainDb / 20.0);
		limiterThreshold = (float) Math.pow(10, Math.min(thresholdDb, 0) / 20.0);
		limiterRatio = Math.max(ratio, 1);
		limiterGain = 1.0f;
	}

	/**
	 * Applies the gain and the limiter in place to 16-bit little-endian samples.
	 */
	private void process(byte[] data, float gain) {
		boolean limit = limiterThreshold < 1.0f;
		if (gain == 1.0f && !limit && limiterPostGain == 1.0f) {
			return;
		}
		float attackStep = 1.0f / (LIMITER_ATTACK_MS * SAMPLE_RATE / 1000f);
		float releaseFactor = (float) Math.pow(10, LIMITER_RELEASE_DB_PER_SEC / 20.0 / SAMPLE_RATE);
		for (int i = 0; i + 1 < data.length; i += 2) {
			int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
			float value = sample / 32768f * gain;
			if (limit) {
				float level = Math.abs(value) * limiterGain;
				if (level > limiterThreshold) {
					float target = limiterThreshold * (float) Math.pow(Math.abs(value) / limiterThreshold, 1 / limiterRatio) / Math.abs(value);
					limiterGain += (target - limiterGain) * Math.min(1.0f, attackStep);
				} else if (limiterGain < 1.0f) {
					limiterGain = Math.min(1.0f, limiterGain * releaseFactor);
				}
				value *= limiterGain;
			}
			value *= limiterPostGain;
			int out = Math.round(value * 32768f);
			if (out > Short.MAX_VALUE) {
				out = Short.MAX_VALUE;
			} else if (out < Short.MIN_VALUE) {
				out = Short.MIN_VALUE;
			}
			data[i] = (byte) out;
			data[i + 1] = (byte) (out >> 8);
		}
	}
}
