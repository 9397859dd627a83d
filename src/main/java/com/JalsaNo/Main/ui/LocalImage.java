/*
 * Stores the splash-changed flag in the PTT_PREFS shared preferences and tells one registered
 * listener when setValue changes it.
 */
package com.JalsaNo.Main.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.JalsaNo.Util.Log;

public class LocalImage {
    private LocalImageInterface localImageInterface;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so it is shared by all instances; it is the default returned when the stored key is
     * absent.
     */
    private static boolean currentValue = false;
    public LocalImage(Context context) {
        sharedPreferences = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
    }

    private void signalChanged() {
        if(localImageInterface!=null)
            localImageInterface.onValueChanged(currentValue);
    }

    public boolean getValue() {
        currentValue = sharedPreferences.getBoolean("splash_changed", currentValue);
        return currentValue;
    }

    public void setValue(boolean value) {
        currentValue = sharedPreferences.getBoolean("splash_changed", currentValue);
        Log.d("PTT", "setValue " + value);
    // Writes and notifies only when the value differs from the stored one; apply saves in the
    // background.
    if(value != currentValue) {
        sharedPreferences.edit().putBoolean("splash_changed",value).apply();
        currentValue = value;
        signalChanged();
    }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops notifications.
     */
    public void setVariableChangeListener(LocalImageInterface localImageInterface) {
        this.localImageInterface = localImageInterface;
    }
}
