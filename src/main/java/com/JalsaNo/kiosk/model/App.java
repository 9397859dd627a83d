package com.JalsaNo.kiosk.model;

import android.graphics.drawable.Drawable;

/**
 * One launchable application shown in the kiosk app list.
 */
public class App {
    public String _packageName;
    public String _label;
    public Drawable _icon;

    public App(String packageName, String label, Drawable icon) {
        _packageName = packageName;
        _label = label;
        _icon = icon;
    }

    @Override
    public String toString() {
        return _packageName;
    }
}
