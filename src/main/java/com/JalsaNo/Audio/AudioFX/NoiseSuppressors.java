/*
 * Keeps a single static NoiseSuppressor bound to an audio session. initNS releases any previous
 * one and tries to create a new one, reporting whether it exists. setNS and setEnabled switch it
 * on or off, and setNS also records whether the switch failed and stores that result. releaseNS
 * frees it.
 */
package com.JalsaNo.Audio.AudioFX;

import android.annotation.TargetApi;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;

public class NoiseSuppressors {
	
	private static NoiseSuppressor noiseSuperssor;
	/**
	 * Reset to false after each successful switch in setNS, so it reflects only the latest call.
	 */
	private static boolean mNoiseSuppressorNotSupport;

	/**
	 * Returns true only when an effect was created and false when the platform gives none on
	 * KitKat or later; below KitKat, or if create threw, it returns the caller's deviceSupported.
	 */
	public static boolean initNS(int audioSession, boolean deviceSupported) {
		// Releasing first means a re-init never leaves an earlier native effect alive.
		stopNS();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				noiseSuperssor = NoiseSuppressor.create(audioSession);
	    		if(noiseSuperssor != null) {
	    			Log.d("PTT", NoiseSuppressors.class.getSimpleName() + " applying noise suppressor");
	    			return true;
	    		}
	    		Log.e("PTT", NoiseSuppressors.class.getSimpleName() + "  NoiseSuppressor isn't support");
	    		return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PTT", NoiseSuppressors.class.getSimpleName() + " initNS() " + e.getMessage());
		}
		return deviceSupported;
	}
	
	public static void releaseNS() {
    	stopNS();
	}
	
	/**
	 * Called from setNS only when the flag is true, so within this class it writes only true.
	 */
	private static void saveLoudnessSupport() {
    	JalsaNoMain.sharedPreferences.edit().putBoolean("prefs_audio_player_noise_suppressor_setting", mNoiseSuppressorNotSupport).commit();
    }
	
	/**
	 * Stores an int setting under its own key; nothing in this class reads it back.
	 */
	public static void saveNS(int ns) {
		JalsaNoMain.sharedPreferences.edit().putInt("prefs_audio_player_noise_suppressor", ns).commit();
	}
	
	public static void setEnabled(boolean effect) {
		if (noiseSuperssor != null) {
			noiseSuperssor.setEnabled(effect);
		}
	}

	@TargetApi(19)
	public static void setNS(boolean effect) {
		Log.d("PTT", "NoiseSuperssor " + effect);
		if (noiseSuperssor != null) {
			try {
				// Going through setEnabled lets exceptions thrown by the effect reach the catch
				// blocks below.
				setEnabled(effect);
	    		mNoiseSuppressorNotSupport = false;
	    		
			} catch (IllegalArgumentException e) {
				Log.e("PTT", NoiseSuppressors.class.getSimpleName() + " setNSGain() Loud effect not supported");
				mNoiseSuppressorNotSupport = true;
			} catch (IllegalStateException e) {
				Log.e("PTT", NoiseSuppressors.class.getSimpleName() + " setNSGain() Loud cannot get gain supported");
				mNoiseSuppressorNotSupport = true;
			} catch (UnsupportedOperationException e) {
				Log.e("PTT", NoiseSuppressors.class.getSimpleName() + " setNSGain() Loud library not loaded");
				mNoiseSuppressorNotSupport = true;
			} catch(RuntimeException e) {
				Log.e("PTT", NoiseSuppressors.class.getSimpleName() + " setNSGain() Loud effect not found");
				mNoiseSuppressorNotSupport = true;
			}
	    	
	    	if(mNoiseSuppressorNotSupport) {
	    		saveLoudnessSupport();
	    	}
		} 
	}

	/**
	 * Setting the field to null after release keeps setEnabled and setNS from touching a released
	 * effect.
	 */
	private static void stopNS() {
		if (noiseSuperssor != null) {
			noiseSuperssor.release();
			noiseSuperssor = null;
        }
	}
}
