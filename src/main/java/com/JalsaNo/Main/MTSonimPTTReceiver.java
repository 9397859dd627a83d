/*
 * Handles hardware push-to-talk and end-key broadcasts, turning them into status-bar hiding, app
 * launches, PTT press and release calls on JalsaNoMain, or ending the current call. Nothing runs
 * while the sign-in progress is visible or a GSM call is in progress. With wake_on off, a locked
 * screen in session type 0 ignores the key. Much of the state is static on JalsaNoMain, including
 * the preferences, session type, focus flag and keyPressTime, which links the down and up events
 * of separate broadcasts.
 */
package com.JalsaNo.Main;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTUtil;

public class MTSonimPTTReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// the same broadcast through the manifest and through HardKeyReceivers counts once
		if (HardKeyReceivers.isSecondDelivery(this, intent)) return;
		KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		boolean isScreenLocked = myKM.inKeyguardRestrictedInputMode();
		// The shared preferences are loaded into JalsaNoMain's static field just below, in case
		// this receiver runs before the main activity has set them.
		if (!JalsaNoMain.isSignInProgressVisible && !(MTUtil.isGSmCallInProgress(context))) {
			// wake on off feature
			if (JalsaNoMain.sharedPreferences == null)
				JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
			if (!JalsaNoMain.sharedPreferences.getBoolean("wake_on", false) && isScreenLocked && JalsaNoMain.mCurrentSessionType == 0) {
				return;
			}
			Log.d("PTT", MTSonimPTTReceiver.class.getSimpleName() + " " + (intent.getAction() != null ? intent.getAction() : null));
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A call state of 1 is TelephonyManager.CALL_STATE_RINGING, so the key-up and end-key
			// branches are skipped while the phone rings.
			int callState = telephonyManager.getCallState();
			if ("com.sonim.intent.action.PTT_KEY_DOWN".equals(intent
					.getAction())) {
				Log.i("PTT", "com.sonim.intent.action.PTT_KEY_DOWN--------");
				// Key-down only hides the status bar. PTT actions come from the key-up and
				// PTT_BUTTON paths.
				MTService.hideStatusBar();
			} else if ((callState != 1) && ("com.sonim.intent.action.PTT_KEY_UP".equals(intent
					.getAction()) || ("com.kyocera.android.intent.action.PTT_BUTTON".equals(intent
					.getAction())))) {


				Log.i("PTT", "com.sonim.intent.action.PTT_KEY_UP--------");

				// With device lock on, a PTT_BUTTON broadcast needs a held press. Key-down stores
				// its time and stops, and key-up continues only after 800 ms or more. Example:
				// down at 1000 and up at 1500 gives 500, which is ignored; up at 2000 gives 1000,
				// which is handled.
				if ("com.kyocera.android.intent.action.PTT_BUTTON".equals(intent
						.getAction()) && JalsaNoMain.isDeviceLock()) {
					KeyEvent event = intent
							.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					if (event == null) {
						Log.v("PTT", "com.kyocera.android.intent.action.PTT_BUTTON null : " + intent.toString());
						return;
					}
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						JalsaNoMain.keyPressTime = System.currentTimeMillis();
						return;
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						long timeElapsed = System.currentTimeMillis() - JalsaNoMain.keyPressTime;
						JalsaNoMain.keyPressTime = 0;
						if (timeElapsed < 800) {
							return;
						}
					}
				}

				MTService.hideStatusBar();
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				boolean isScreenOn = pm.isScreenOn();
				// This block acts only when the screen is off or the main activity lacks focus.
				if (!isScreenOn || !JalsaNoMain.bHaveFocus) {
					boolean isGroup = JalsaNoMain.mCurrentSessionType == 2;
					// In session type 2, which the code treats as a group, with the
					// bring-to-foreground preference off, PTT_BUTTON events drive onPTT and
					// onPTTRelease directly without showing the app.
					if (isGroup && !JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true)) {
						if ("com.kyocera.android.intent.action.PTT_BUTTON".equals(intent
								.getAction())) {
							KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								JalsaNoMain.getInstance().onPTT();
							} else if (event.getAction() == KeyEvent.ACTION_UP) {
								JalsaNoMain.getInstance().onPTTRelease();
							}
						}
					} else {
						// When MTService has no instance, the main activity is started directly.
						// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
						// receiver context.
						if ("com.kyocera.android.intent.action.PTT_BUTTON".equals(intent
								.getAction()) && MTService.theInst == null) {
							Intent appIntent = new Intent();
							appIntent.setClass(context, JalsaNoMain.class);
							appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(appIntent);
						} else {
							MTService.startActivity();
						}
					}

				}
				// On a flip keypad device with the flip closed, PTT_BUTTON events go to a new
				// MTPTTSOSReceiver, which receives the group flag and then the press or release.
				boolean fromKyCDeviceFlipClosed =(JalsaNoMain.IsFlipNonTouchKeypadDevice() && JalsaNoMain.IsFlipClosed()) &&
						 ("com.kyocera.android.intent.action.PTT_BUTTON".equals(intent
								.getAction()));
				if (fromKyCDeviceFlipClosed) {
					KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					MTPTTSOSReceiver ptt = new MTPTTSOSReceiver();
					ptt.isGroup = JalsaNoMain.mCurrentSessionType == 2;
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						ptt.onPTTHardKeyPress(context);
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						ptt.onPTTHardKeyRelease(context, intent);
					}
				}

			} else if ((callState != 1) && ("com.kodiak.intent.action.END_KEY".equals(intent.getAction()) ||
					"com.sonim.intent.action.END_KEY_UP".equals(intent.getAction())
					)) {
				Log.i("PTT", "com.kodiak.intent.action.END_KEY--------");
				// Ends the call only when a main activity instance exists.
				if (JalsaNoMain.getInstance() != null)
					JalsaNoMain.getInstance().endCall(true);
			}
		}
	}
}
