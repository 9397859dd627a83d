package com.JalsaNo.Util;

import com.JalsaNo.Main.JalsaNoMain;

public class UtilFunation {

    /**
     * Appends the call id to the priority-call list JalsaNoMain.callprio (callers remove an
     * earlier entry first, so the id ends up last).
     */
    public static void AddPrioCall(long callId) {
        JalsaNoMain.callprio.add(callId);
    }
}
