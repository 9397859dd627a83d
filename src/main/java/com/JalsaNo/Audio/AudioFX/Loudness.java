/*
 * Manages one static LoudnessEnhancer on an audio session, shared by all callers.
 * initLoudnessEnhancer releases any previous effect, creates a new one on KitKat or later, and
 * applies a starting gain through setLoudnessEnhancerGain. That method records the last applied
 * step in lastGain and, if the effect throws, sets and persists a not-supported flag.
 * releaseLoudnessEnhancer frees the effect.
 */
package com.JalsaNo.Audio.AudioFX;

import android.annotation.TargetApi;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;

public class Loudness {

	private static LoudnessEnhancer loudnessEnhancer;
	private static boolean mLoudNotSupport;
	/**
	 * Last gain step requested, from 0 to 10; it is 10 before any call and is read here only by
	 * the debug log.
	 */
	static short lastGain = 10;

	/**
	 * A non-positive iSaveVol becomes gain 0, so -3 leads to setTargetGain(0); below KitKat no
	 * effect exists and the gain call does nothing.
	 */
	public static void initLoudnessEnhancer(int audioSession, int iSaveVol) {
		stopLoudnessEnhancer();
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// If the constructor throws, the catch below runs and the field stays null, since
				// stopLoudnessEnhancer already cleared it.
				loudnessEnhancer = new LoudnessEnhancer(audioSession);
			}
			if (iSaveVol > 0)
			{
				setLoudnessEnhancerGain(iSaveVol);
			} else
			{
				setLoudnessEnhancerGain(0);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("PTT", Loudness.class.getSimpleName() + " initLoudnessEnhancer() " + e.getMessage());
		}
	}

	public static void releaseLoudnessEnhancer() {
		stopLoudnessEnhancer();
	}

	public static void saveLoudnessEnhancer(int gain) {
		JalsaNoMain.sharedPreferences.edit().putInt("speakerVol", gain).commit();
	}

	private static void saveLoudnessSupport() {
		JalsaNoMain.sharedPreferences.edit().putBoolean("audioLoudnessGainSetting", mLoudNotSupport).commit();
	}

	public static void setEnabled(boolean flag) {
		if (loudnessEnhancer != null) {
			loudnessEnhancer.setEnabled(flag);
		}
	}

	@TargetApi(19)
	public static void setLoudnessEnhancerGain(int gain) {
		Log.d("PTT", "gain " + gain + " loundess " + lastGain);
		if(loudnessEnhancer != null && gain >= 0) {
	    	try {
	    		
			// The step is scaled to millibels, so gain 7 sets 7000; steps above 10, and any step
			// on Android 9 and later, leave both the effect and lastGain unchanged.
			if (gain <= 10 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			{
				// Stored before setTargetGain, so it holds the requested step even if that call
				// then throws.
				lastGain = (short) gain;
				loudnessEnhancer.setTargetGain(gain * 1000);
			}
			
		} catch (IllegalArgumentException e) {
			Log.e("PTT", Loudness.class.getSimpleName() + " setLoudnessEnhancerGain() Loud effect not supported");
			mLoudNotSupport = true;
		} catch (IllegalStateException e) {
			Log.e("PTT", Loudness.class.getSimpleName() + " setLoudnessEnhancerGain() Loud cannot get gain supported");
			mLoudNotSupport = true;
		} catch (UnsupportedOperationException e) {
			Log.e("PTT", Loudness.class.getSimpleName() + " setLoudnessEnhancerGain() Loud library not loaded");
			mLoudNotSupport = true;
		} catch(RuntimeException e) {
			Log.e("PTT", Loudness.class.getSimpleName() + " setLoudnessEnhancerGain() Loud effect not found");
			mLoudNotSupport = true;
		}
	    	
	    	// Only a true flag is persisted; a successful call writes nothing.
	    	if(mLoudNotSupport) {
	    		saveLoudnessSupport();
	    	}
    		} 
    }
  
	private static void stopLoudnessEnhancer() {
		if (loudnessEnhancer != null) {
			loudnessEnhancer.release();
			loudnessEnhancer = null;
        }
	}
}
