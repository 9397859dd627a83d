/*
 * Tracks wired headset plug events in JalsaNoMain.isWiredHeadsetAvailable and changes the speaker
 * setting to match. While a Bluetooth headset is connected, only the flag is updated.
 */
package com.JalsaNo.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.JalsaNo.Audio.Bluetooth;
import com.JalsaNo.Util.Log;

public class WiredHeadsetHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // A missing state extra reads as 0, and any value other than 1 takes the unplugged
            // branch; for example, state 2 clears the availability flag.
            int state = intent.getIntExtra("state", 0);
            String name = intent.getStringExtra("name");
            Log.v("PTT", " name: " + name);
            switch (state) {
                case 0: //0 for unplugged
                default:
                    JalsaNoMain.isWiredHeadsetAvailable = false;
                    if (Bluetooth.getBT().isBluetoothHeadsetConnected()) {
                        break;
                    }
                    JalsaNoMain.setSpeakerDisableAndOff(false, false);
                    break;
                case 1: //1 for plugged
                    JalsaNoMain.isWiredHeadsetAvailable = true;
                    if (Bluetooth.getBT().isBluetoothHeadsetConnected()) {
                        break;
                    }
                    JalsaNoMain.setSpeakerDisableAndOff(true, false);
                    break;


            }
        }
    }
}
