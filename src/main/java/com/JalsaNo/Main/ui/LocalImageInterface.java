package com.JalsaNo.Main.ui;

/**
 * Told by LocalImage when the "splash_changed" value changes.
 */
public interface LocalImageInterface {
    void onValueChanged(boolean value);
}
