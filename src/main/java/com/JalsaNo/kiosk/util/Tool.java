package com.JalsaNo.kiosk.util;

import android.content.Context;

import com.JalsaNo.Util.MTToast;

/**
 * Small helpers for the kiosk screens.
 */
public class Tool {

    /**
     * Takes down the app's shared toast so it does not stay over the kiosk screen.
     */
    public static void clearToast(Context context) {
        MTToast.getInstance(context.getApplicationContext()).cancel();
    }
}
