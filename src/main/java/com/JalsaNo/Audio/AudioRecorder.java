package com.JalsaNo.Audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.JalsaNo.Audio.AudioFX.AutomaticGainControls;
import com.JalsaNo.Audio.AudioFX.NoiseSuppressors;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Util.Log;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Records the user's voice while PTT is held: 16-bit mono PCM at 8 kHz from the microphone, read
 * on its own thread in 20 ms frames and handed to the service, which passes them to the core
 * (MTService.coreRecordCBFuncStaticCall). On GPRS/EDGE the frames go out in bigger batches.
 * When a burst file stream is given, the recorded audio is written to it as well.
 */
public class AudioRecorder {

	public static final int SAMPLE_RATE = 8000;

	/**
	 * One 20 ms frame of 16-bit samples.
	 */
	public static final int FRAME_BYTES = SAMPLE_RATE / 50 * 2;

	private static final int FRAMES_PER_BATCH = 2;
	private static final int FRAMES_PER_BATCH_SLOW_NETWORK = 8;

	private AudioRecord audioRecord;
	private Thread recordThread;
	private volatile boolean isRecording = false;

	public AudioRecorder() {
	}

	/**
	 * Starts recording. burst, when not null, receives the recorded audio too; isGprsOrEdge
	 * hands the frames on in bigger batches for a slow network.
	 */
	public synchronized void StartRecord(final DataOutputStream burst, boolean isGprsOrEdge) {
		if (isRecording) {
			Log.v("PTT", "AudioRecorder StartRecord already recording");
			return;
		}
		final int batchBytes = FRAME_BYTES * (isGprsOrEdge ? FRAMES_PER_BATCH_SLOW_NETWORK : FRAMES_PER_BATCH);
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		int bufferSize = Math.max(minSize, batchBytes * 4);
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		} catch (SecurityException e) {
			Log.e("PTT", "AudioRecorder no microphone permission " + e.getMessage());
			audioRecord = null;
			return;
		} catch (IllegalArgumentException e) {
			Log.e("PTT", "AudioRecorder cannot create AudioRecord " + e.getMessage());
			audioRecord = null;
			return;
		}
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e("PTT", "AudioRecorder AudioRecord not initialised");
			audioRecord.release();
			audioRecord = null;
			return;
		}
		int session = audioRecord.getAudioSessionId();
		AutomaticGainControls.initAutomaticGainControl(session, AutomaticGainControl.isAvailable());
		NoiseSuppressors.initNS(session, NoiseSuppressor.isAvailable());

		final AudioRecord record = audioRecord;
		try {
			record.startRecording();
		} catch (IllegalStateException e) {
			Log.e("PTT", "AudioRecorder startRecording " + e.getMessage());
			releaseRecord();
			return;
		}
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop(record, burst, batchBytes);
			}
		}, "AudioRecorder");
		recordThread.start();
	}

	private void readLoop(AudioRecord record, DataOutputStream burst, int batchBytes) {
		byte[] buffer = new byte[batchBytes];
		while (isRecording) {
			int filled = 0;
			while (isRecording && filled < batchBytes) {
				int read = record.read(buffer, filled, batchBytes - filled);
				if (read < 0) {
					Log.e("PTT", "AudioRecorder read error " + read);
					isRecording = false;
					break;
				}
				filled += read;
			}
			if (filled <= 0) {
				continue;
			}
			MTService.coreRecordCBFuncStaticCall(buffer, 0, filled);
			if (burst != null) {
				try {
					burst.write(buffer, 0, filled);
				} catch (IOException e) {
					Log.e("PTT", "AudioRecorder burst write " + e.getMessage());
					burst = null;
				}
			}
		}
		if (burst != null) {
			try {
				burst.flush();
			} catch (IOException e) {
				Log.e("PTT", "AudioRecorder burst flush " + e.getMessage());
			}
		}
	}

	/**
	 * Stops recording; the frames read so far are still handed on.
	 */
	public void StopRecord() {
		Thread thread;
		synchronized (this) {
			if (!isRecording && recordThread == null) {
				return;
			}
			isRecording = false;
			thread = recordThread;
			recordThread = null;
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (IllegalStateException e) {
					Log.e("PTT", "AudioRecorder stop " + e.getMessage());
				}
			}
		}
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (this) {
			releaseRecord();
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Stops any recording and frees the microphone and its effects for good.
	 */
	public void Terminate() {
		StopRecord();
		synchronized (this) {
			releaseRecord();
		}
	}

	private void releaseRecord() {
		AutomaticGainControls.releaseAutomaticGainControl();
		NoiseSuppressors.releaseNS();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}
}
