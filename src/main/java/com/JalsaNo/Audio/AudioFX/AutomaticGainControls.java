/*
 * Holds at most one Android AutomaticGainControl effect in a static field shared by all callers
 * and bound to an audio session. initAutomaticGainControl releases any earlier effect before
 * creating a new one, and setEnabled and setAutomaticGainControlGain then switch it on or off;
 * both do nothing until init has produced an effect. When setAutomaticGainControlGain fails, a
 * not-supported flag is set and written to shared preferences. releaseAutomaticGainControl frees
 * the effect and clears the field.
 */
package com.JalsaNo.Audio.AudioFX;

import android.annotation.TargetApi;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;

public class AutomaticGainControls {

	private static AutomaticGainControl automaticGainControl;
	/**
	 * Set to true when an enable call fails; nothing in this class sets it back to false, so once
	 * it is set every later setAutomaticGainControlGain call writes it again.
	 */
	private static boolean mAutomaticGainControlotSupport;
	
	/**
	 * Returns true only when an effect was created, and false when the platform gives none on
	 * KitKat or later; below KitKat, or if create threw, the caller's deviceSupported is returned.
	 * For example, on API 18 with deviceSupported true it returns true though no effect exists.
	 */
	public static boolean initAutomaticGainControl(int audioSession, boolean deviceSupported) {
		// Releasing first means a re-init never leaves an earlier native effect alive.
		stopAutomaticGainControl();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				automaticGainControl = AutomaticGainControl.create(audioSession);
	    		if(automaticGainControl != null) {
					Log.d("PTT", AutomaticGainControls.class.getSimpleName() + " AutomaticGainControls is applying");
					return true;
	    		}
	    		Log.e("PTT", AutomaticGainControls.class.getSimpleName() + " AutomaticGainControls is not support");
	    		return false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			Log.e("PTT", AutomaticGainControls.class.getSimpleName() + " initAutomaticGainControl() " + e.getMessage());
		}
		return deviceSupported;
	}
	
	public static void releaseAutomaticGainControl() {
    	stopAutomaticGainControl();
	}
	
	public static void saveAutomaticGainControl(int gain) {
		// commit writes synchronously and blocks until the write is done; its boolean result is
		// not used.
		JalsaNoMain.sharedPreferences.edit().putInt("prefs_audio_recorder_agc_setting", gain).commit();
    }
	
	private static void saveLoudnessSupport() {
    	JalsaNoMain.sharedPreferences.edit().putBoolean("prefs_audio_player_agc_setting", mAutomaticGainControlotSupport).commit();
    }
	
	/**
	 * Only enables or disables the effect; no gain value is set.
	 */
	@TargetApi(19)
    public static void setAutomaticGainControlGain(boolean flag) {
    	Log.d("PTT", "AutomaticGainControls setAutomaticGainControlGain flag " + " " + flag);
    	if(automaticGainControl != null) {
	    	try {
			automaticGainControl.setEnabled(flag);
	    		
		} catch (IllegalArgumentException e) {
			Log.e("PTT", AutomaticGainControls.class.getSimpleName() + " setAutomaticGainControlGain() Loud effect not supported");
			mAutomaticGainControlotSupport = true;
		} catch (IllegalStateException e) {
			Log.e("PTT", AutomaticGainControls.class.getSimpleName() + " setAutomaticGainControlGain() Loud cannot get gain supported");
			mAutomaticGainControlotSupport = true;
		} catch (UnsupportedOperationException e) {
			Log.e("PTT", AutomaticGainControls.class.getSimpleName() + " setAutomaticGainControlGain() Loud library not loaded");
			mAutomaticGainControlotSupport = true;
		} catch(RuntimeException e) {
			Log.e("PTT", AutomaticGainControls.class.getSimpleName() + " setAutomaticGainControlGain() Loud effect not found");
			mAutomaticGainControlotSupport = true;
		}
	    	
	    	// Only a true flag is persisted; a successful call writes nothing.
	    	if(mAutomaticGainControlotSupport) {
	    		saveLoudnessSupport();
	    	}
    	}
    }
	
	/**
	 * Unlike setAutomaticGainControlGain, exceptions from setEnabled reach the caller here.
	 */
	public static void setEnabled(boolean flag) {
		if (automaticGainControl != null) {
			Log.d("PTT", "AudioPlayer AutomaticGainControls " + automaticGainControl);
			automaticGainControl.setEnabled(flag);
		}
	}
  
	/**
	 * Setting the field to null after release is what the null checks in the other methods rely on
	 * to skip a released effect.
	 */
	private static void stopAutomaticGainControl() {
		if (automaticGainControl != null) {
			automaticGainControl.release();
			automaticGainControl = null;
        }
	}
}
