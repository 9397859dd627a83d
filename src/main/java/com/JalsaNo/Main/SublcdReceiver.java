package com.JalsaNo.Main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.JalsaNo.Util.Log;

/**
 * Handles hardware push-to-talk broadcasts, but only on devices where
 * JalsaNoMain.isScreenLessWithLCDDevices() is true. Broadcasts on any other device are
 * ignored.
 */
public class SublcdReceiver extends BroadcastReceiver {
    MTPTTSOSReceiver mtpttsosReceiver = new MTPTTSOSReceiver();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent_) {
        // the same broadcast through the manifest and through HardKeyReceivers counts once
        if (HardKeyReceivers.isSecondDelivery(this, intent_)) return;
        // A null action is dropped here because the string switch below would throw on null.
        if (intent_.getAction() != null) {
            if (JalsaNoMain.isScreenLessWithLCDDevices()) {
                Log.d("PTT", intent_.getAction());
                String flag = intent_.getAction();
                switch (flag) {
                    case "com.android.action.START_PTT":
                        Log.d("PTT", "START_PTT");
                        try {
                            // The receiver context is not an activity, so the activity launch
                            // needs FLAG_ACTIVITY_NEW_TASK. The incoming intent is reused and
                            // retargeted at JalsaNoMain.
                            intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent_.setClass(context, JalsaNoMain.class);
                            context.startActivity(intent_);
                            // The UI flags are set only if startActivity did not throw.
                            MTService.isMainTabsUIAlive = true;
                            MTService.isMainTabsUIShown = true;
                        } catch (RuntimeException e) {
                            Log.d("PTT", e.getMessage());
                            e.getMessage();
                        }
                        break;
                    case "android.intent.action.PTT.down":
                        Log.d("PTT", intent_.getAction() + " ptt press");
                        MTService.isMainTabsUIAlive = true;
                        MTService.isMainTabsUIShown = true;
                        // onPTT is forwarded only when a JalsaNoMain instance exists. The
                        // flags above are set even when it does not.
                        JalsaNoMain.mIn = false;
                        if (JalsaNoMain.getInstance() != null) {
                            JalsaNoMain.getInstance().onPTT();
                        }
                        break;
                    case "android.intent.action.PTT.up":
                        Log.d("PTT", intent_.getAction() + " ptt release");
                        mtpttsosReceiver.isGroup = JalsaNoMain.mCurrentSessionType == 2;
                        mtpttsosReceiver.onPTTHardKeyRelease(context, intent_);
                        break;

                }
            }
        }

    }

}
