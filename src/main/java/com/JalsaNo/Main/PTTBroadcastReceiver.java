package com.JalsaNo.Main;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTUtil;

/**
 * Turns the ptt.down and ptt.up broadcasts into press and release calls on a new MTPTTSOSReceiver.
 */
public class PTTBroadcastReceiver extends BroadcastReceiver {
    public boolean isGroup = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // the same broadcast through the manifest and through HardKeyReceivers counts once
        if (HardKeyReceivers.isSecondDelivery(this, intent)) return;
        if (intent == null) return;
        Log.d("PTT", PTTBroadcastReceiver.class.getSimpleName() + " " + intent.getAction());
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isPhoneLocked = keyguardManager.inKeyguardRestrictedInputMode();
        // Ignore the key while the sign-in progress is shown or a GSM call is in progress
        if (JalsaNoMain.isSignInProgressVisible || MTUtil.isGSmCallInProgress(context))
        return;
        // The static preferences may not be loaded yet when this broadcast arrives first. The
        // wake_on check below needs them.
        if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        }
        // isGroup is true only for session type 2.
        isGroup = (JalsaNoMain.mCurrentSessionType == 2) ;

        // Without wake-on, a locked device with no active session ignores the key
        if (!JalsaNoMain.sharedPreferences.getBoolean("wake_on", false) && isPhoneLocked
                && JalsaNoMain.mCurrentSessionType == 0) {
            return;
        }
        MTPTTSOSReceiver mySOSReceiver = new MTPTTSOSReceiver();
        mySOSReceiver.isGroup = isGroup;
        // Any other action is ignored.
        switch (intent.getAction()) {
            case ("com.android.ptt.down"):
                mySOSReceiver.onPTTHardKeyPress(context);
                break;
            case ("com.android.ptt.up"):
                mySOSReceiver.onPTTHardKeyRelease(context, intent);
                break;
        }
    }
}
