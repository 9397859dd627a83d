/*
 * Runs when its broadcast arrives and decides whether to show the GPS dialog again. It compares
 * now with the time stored under gpsPermissionDisplayTime in PTT_PREFS. When at least 30 days have
 * passed, it resets GPS_DIALOG_SHOWN and opens JalsaNoMain with action "GPS"; otherwise it only
 * logs.
 */
package com.JalsaNo.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.JalsaNo.Util.Log;

public class AskGPSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        long currentTime = System.currentTimeMillis();
        long timeMillisRead = 0;
        SharedPreferences pttPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        // A missing time reads as 0, so the difference is the full epoch time and the dialog is
        // shown. 2592000000 ms is 30 × 86,400,000 ms.
        timeMillisRead = pttPreferences.getLong("gpsPermissionDisplayTime", 0);
        Log.v("PTT", "AskGPSReceiver Hit, Current Time= " + currentTime + ", Stored Time = " + timeMillisRead);

        // 30 days
        if (((currentTime - timeMillisRead) >= 2592000000L)) {
            final SharedPreferences.Editor editor = pttPreferences.edit();
            // The flag is committed before the activity starts. This receiver does not update the
            // stored time itself.
            editor.putBoolean("GPS_DIALOG_SHOWN", false);
            editor.commit();
            Log.v("PTT", "AskGPSReceiver, To Show the GPS Dialog now");

            Intent iGPSCheck = new Intent(context, JalsaNoMain.class);
            iGPSCheck.setAction("GPS");
            // NEW_TASK is required to start an activity from a receiver context, which is not an
            // activity.
            iGPSCheck.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(iGPSCheck);

        } else {
            Log.v("PTT", "AskGPSReceiver, Not to Show the GPS Dialog now");
        }
    }
}
