/*
 * On its broadcast, logged as a device shutdown, saves the current volume to PTT_PREFS and then
 * exits the app. It first releases the sub-display on screenless devices with an LCD. It then
 * stores either a Bluetooth or a phone volume, depending on whether Bluetooth is available, sets a
 * flag in the same file, and finally calls the main class's exit routine.
 */
package com.JalsaNo.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.JalsaNo.Audio.Bluetooth;
import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.Util.Log;

public class ShutDownReceiver extends BroadcastReceiver {

	/**
	 * Loaded on the first onReceive and reused after that.
	 */
	SharedPreferences prefs = null;

	/**
	 * Compares lower-cased Build.MODEL against a fixed list of substrings; a model containing
	 * TE580_MT becomes te580_mt and returns true.
	 */
	public static boolean needToStoreBTVol() {
		String mode = Build.MODEL;
		if( mode.toLowerCase().contains("telo_te580") || mode.toLowerCase().contains("te580_mt")
				|| mode.toLowerCase().contains("telo_te580_ish") || mode.toLowerCase().contains("te390_mt")
				|| mode.toLowerCase().contains("telo_te390") || mode.toLowerCase().contains("e880")
					|| mode.toLowerCase().contains("e980")) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A failure while releasing the sub-display is logged and doesn't stop the volume save or
		// the exit.
		try 
		{
			if (JalsaNoMain.isScreenLessWithLCDDevices()) {
				Log.d("PTT", "ShutDownReceiver for scrennless");
				JalsaNoMain.releaseSublcd();
			}

		} catch (Exception e) {
			Log.e( "PTT", "onDestroy " + e.getMessage() );
		}
		MTService.iprs_ui_detail_log_message_cb("************ Device ShutDown ************");
		SharedPreferences.Editor editor;
		if (prefs == null) {
			prefs = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
		}
		if (Bluetooth.getBT().isAvailable()) {
			int volume;
			// Models outside needToStoreBTVol save 0 as the Bluetooth volume instead of the
			// current level.
			if (needToStoreBTVol()) {
				volume = theAudioManager.getAudioManager().GetVolume();
			} else {
				volume = 0;
			}
			editor = prefs.edit().putInt("PREFS_LOCAL_BLUTOOTH_VOLUME", volume);
		}
		else {
			// Without Bluetooth only the phone volume key is written, and the Bluetooth key keeps
			// its previous value.
			editor = prefs.edit().putInt("PREFS_LOCAL_PHONE_VOLUME", theAudioManager.getAudioManager().GetVolume());
		}
		// apply writes to disk in the background, but the in-memory prefs hold the value at once,
		// so the log below can read it.
		editor.apply();
		prefs.edit().putBoolean("callBrandingArchiver", true).apply();
		Log.d("[PTT]", "bluetooth onshutdown" + prefs.getInt("PREFS_LOCAL_BLUTOOTH_VOLUME", 0));
		// Called last, after both preference writes are queued.
		JalsaNoMain.performExitStaticCall();
	}
}
