package com.JalsaNo.Net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.Messenger;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.CheckForUpdateReceiveer;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.R;
import com.JalsaNo.Util.Log;

/**
 * Follows the data connection. Each broadcast it gets (connectivity change, the keep-alive
 * connection's "com.jalsano.CustomBroadcastFromTCP", the phone-state in-service / no-service
 * broadcasts) makes it look at the active network again:
 * - network gone: the network-loss timer (UI alarm 250) starts; if the network is still gone when
 *   it elapses, the disconnect tone plays and the service is told there is no network;
 * - network back: the timer is cancelled, a sign-in that waited for the network is resumed and an
 *   update check missed while offline is run again.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public static final String ACTION_FROM_TCP = "com.jalsano.CustomBroadcastFromTCP";
	public static final String ACTION_IN_SERVICE = "com.jalsano.CustomBroadcastInService";
	public static final String ACTION_NO_SERVICE = "com.jalsano.CustomBroadcastNoService";

	/**
	 * UI alarm id of the network-loss timer (handled by AlarmManagerUI).
	 */
	public static final int NETWORK_LOSS_TIMER = 250;
	static final int NETWORK_LOSS_TIMEOUT_MS = 30 * 1000;

	/**
	 * Set by CheckForUpdateReceiveer when the periodic update check found no network.
	 */
	public static boolean isCheckForUpdateMissed = false;

	private static boolean isNetworkLost = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent == null ? null : intent.getAction();
		boolean connected = isNetworkConnected(context);
		Log.v("PTT", "ConnectivityReceiver onReceive " + action + " connected=" + connected);
		if (connected) {
			onNetworkAvailable(context);
		} else {
			onNetworkLost(context);
		}
	}

	private static void onNetworkLost(Context context) {
		if (isNetworkLost) {
			return;
		}
		isNetworkLost = true;
		// A loss during a radio-channel session is remembered, so the tone that follows the
		// reconnection is not played (MTService.generateTone).
		if (JalsaNoMain.mCurrentSessionType == 2) {
			context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).edit()
					.putLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", System.currentTimeMillis()).apply();
		}
		if (MTService.theInst != null) {
			MTService.theInst.startUIAlarm(NETWORK_LOSS_TIMER, NETWORK_LOSS_TIMEOUT_MS, 0, false);
		}
	}

	private static void onNetworkAvailable(Context context) {
		if (isNetworkLost) {
			isNetworkLost = false;
			if (MTService.theInst != null) {
				MTService.theInst.cancelUIAlarm(NETWORK_LOSS_TIMER);
				MTService.playNetworkConnectTone();
			}
			if (MTService.isNeedToSignInAfterConnected()) {
				MTService.setNeedToSignInAfterConnected(false);
				MTService.connectivityResumeSignIn();
			}
		}
		if (isCheckForUpdateMissed) {
			isCheckForUpdateMissed = false;
			// The same receiver as the update alarm runs the check again
			context.sendBroadcast(new Intent(context, CheckForUpdateReceiveer.class));
		}
	}

	/**
	 * UI alarm 250: the network has stayed away for the whole timer.
	 */
	public static void handleNetworkLossTimerElapse() {
		Context context = JalsaNoApplication.getAppContext();
		if (context != null && isNetworkConnected(context)) {
			Log.v("PTT", "ConnectivityReceiver network loss timer elapsed, network is back");
			if (isNetworkLost) {
				onNetworkAvailable(context);
			}
			return;
		}
		Log.v("PTT", "ConnectivityReceiver network loss timer elapsed, no network");
		if (MTService.theInst == null) {
			return;
		}
		MTService.playDisconnectTone();
		Messenger messenger = MTService.theInst.mMessenger;
		Message message = Message.obtain(null, MTService.MSG_NO_NETWORK);
		message.replyTo = messenger;
		message.arg1 = R.string.UI_STATE_ERROR_NO_NETWORK;
		try {
			messenger.send(message);
		} catch (Exception e) {
			Log.e("PTT", "ConnectivityReceiver cannot send MSG_NO_NETWORK " + e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
