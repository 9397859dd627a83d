package com.JalsaNo.Audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.JalsaNo.Util.Log;

/**
 * Audio focus and the Bluetooth SCO link for the app's audio. startBluetoothSCO takes transient
 * focus and opens SCO to the headset; stopBluetoothSCO closes it, gives focus back and restores
 * the audio mode it changed. The real SCO state (Bluetooth.ACTUAL_SCO_CONNECTED) follows the
 * platform's SCO audio state broadcasts.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

	private static AudioFocusManager audioFocusManager;

	private final Context context;
	private final AudioManager audioManager;

	private boolean isScoStarted = false;
	private boolean isModeChanged = false;
	private boolean hasFocus = false;

	private final BroadcastReceiver scoStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
			Log.v("PTT", "AudioFocusManager SCO audio state " + state);
			if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
				Bluetooth.ACTUAL_SCO_CONNECTED = true;
				audioManager.setBluetoothScoOn(true);
			} else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED
					|| state == AudioManager.SCO_AUDIO_STATE_ERROR) {
				Bluetooth.ACTUAL_SCO_CONNECTED = false;
			}
		}
	};

	private AudioFocusManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		// A system broadcast: it reaches a receiver that is not exported
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(scoStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(scoStateReceiver, filter);
		}
	}

	public static synchronized AudioFocusManager getInstance(Context context) {
		if (audioFocusManager == null) {
			audioFocusManager = new AudioFocusManager(context);
		}
		return audioFocusManager;
	}

	/**
	 * Takes transient audio focus and opens SCO to the headset. inCommunication also puts the
	 * audio mode to MODE_IN_COMMUNICATION (a talk session); a tone leaves the mode as it is.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void startBluetoothSCO(boolean inCommunication) {
		if (audioManager == null) {
			return;
		}
		Log.v("PTT", "AudioFocusManager startBluetoothSCO inCommunication=" + inCommunication);
		if (!hasFocus) {
			hasFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
		if (inCommunication && audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			isModeChanged = true;
		}
		if (!isScoStarted) {
			try {
				audioManager.startBluetoothSco();
				isScoStarted = true;
			} catch (RuntimeException e) {
				// Not possible without a connected headset or outside a call on some devices
				Log.e("PTT", "AudioFocusManager startBluetoothSco " + e.getMessage());
			}
		}
	}

	/**
	 * Closes SCO, gives audio focus back and restores the normal audio mode if it was changed.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void stopBluetoothSCO() {
		if (audioManager == null) {
			return;
		}
		Log.v("PTT", "AudioFocusManager stopBluetoothSCO");
		if (isScoStarted) {
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
			isScoStarted = false;
		}
		if (isModeChanged) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			isModeChanged = false;
		}
		if (hasFocus) {
			audioManager.abandonAudioFocus(this);
			hasFocus = false;
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.v("PTT", "AudioFocusManager onAudioFocusChange " + focusChange);
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			synchronized (this) {
				hasFocus = false;
			}
		}
	}
}
