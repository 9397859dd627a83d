/*
 * Holds the app and device values used to describe this install. createAppInfo fills fixed app
 * values, reads the OS version and device model from android.os.Build, and passes them all to the
 * constructor. The getters only return the stored fields.
 */
package com.JalsaNo.KeepAlive.Entity;

import android.content.Context;
import android.os.Build;

import org.jetbrains.annotations.NotNull;

public class AppInfo {

    private boolean isDebug;

    @NotNull
    private String optcode;

    @NotNull
    private String packageName;

    private int pushService;

    @NotNull
    private String osName;

    @NotNull
    private String osVersion;

    @NotNull
    private String deviceModel;


    /**
     * There are no setters, so each value is fixed once it is stored here.
     */
    public AppInfo(
            @NotNull String optcode,
            @NotNull String packageName,
            boolean isDebug,
            int pushService,
            @NotNull String osName,
            @NotNull String osVersion,
            @NotNull String deviceModel)
    {
        this.optcode = optcode;
        this.packageName = packageName;
        this.isDebug = isDebug;
        this.pushService = pushService;
        this.osName = osName;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
    }

    /**
     * optcode, package name, debug flag (true), pushService (0) and OS name are constants here;
     * only the two Build-derived values differ by device.
     */
    public static AppInfo createAppInfo(@NotNull Context context) {
        String optcode = "tikp";
        String packageName = "com.JalsaNo.Main";
        boolean isDebug = true;
        int pushService = 0;
        String osName = "Android";
        // The API level as a decimal string, for example "29" on API 29.
        String osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        // Format is "<manufacturer> <model>, <release>"; manufacturer X, model Y and release 10
        // give "X Y, 10".
        String deviceModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + ", " + Build.VERSION.RELEASE;


        return new AppInfo(optcode, packageName, isDebug, pushService,
                osName, osVersion, deviceModel);
    }

    @NotNull
    public final String getDeviceModel() {
        return deviceModel;
    }

    @NotNull
    public final String getOptcode() {
        return optcode;
    }

    @NotNull
    public final String getOsName() {
        return osName;
    }

    @NotNull
    public final String getOsVersion() {
        return osVersion;
    }

    @NotNull
    public final String getPackageName() {
        return packageName;
    }

    public final int getPushService() {
        return pushService;
    }

    public final boolean isDebug() {
        return isDebug;
    }


}
