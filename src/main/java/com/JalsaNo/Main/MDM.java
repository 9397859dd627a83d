/*
 * Answers device-state queries and applies a few device settings through static helpers, each
 * resolving its system service via context(). The two timer getters read absolute end times from
 * the PTT_PREFS preferences and round them up to whole minutes left. The settings-window setter
 * starts or cancels UI alarm 31 in MTService instead of writing those preferences itself. String
 * getters fall back to "" or a named state when a service or value is absent. Several helpers
 * catch SecurityException from permission-guarded calls, log it and return a neutral value instead
 * of throwing.
 */
package com.JalsaNo.Main;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Util.DeviceMemory;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device-management values the server queries through the core (iprs_ui_get_mdm_*_value_call_back)
 * and the settings it pushes (iprs_ui_set_mdm_value_call_back). Int values are 1/0 for on/off,
 * -1 when the device cannot tell.
 */
public class MDM {

    private static Context context() {
        Context ctx = JalsaNoApplication.getAppContext();
        // Prefers the application context and uses the running MTService instance only when the
        // application has none.
        return ctx != null ? ctx : MTService.theInst;
    }

    private static SharedPreferences prefs() {
        // Private preferences file whose timer keys hold absolute end times in epoch milliseconds,
        // compared against System.currentTimeMillis().
        return context().getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
    }

    /** Minutes left until the absolute time stored under the key, 0 when passed or unset. */
    private static int minutesLeft(String key) {
        long left = prefs().getLong(key, 0) - System.currentTimeMillis();
        // Rounds up to whole minutes: 1 ms left gives 1, 60000 ms gives 1, 60001 ms gives (60001 +
        // 59999) / 60000 = 2.
        return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
    }

    public static int isGPSOn() {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null)
            return -1;
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
    }

    public static int isWIFIEnable() {
        WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null)
            return -1;
        return wm.isWifiEnabled() ? 1 : 0;
    }

    public static int isMobileDataNetEnable() {
        try {
            // From API 26 the TelephonyManager answers directly; before that, or when the service
            // is missing, the Settings.Global "mobile_data" flag is read, with an absent flag
            // counting as off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                    return tm.isDataEnabled() ? 1 : 0;
            }
            return Settings.Global.getInt(context().getContentResolver(), "mobile_data", 0) == 1 ? 1 : 0;
        } catch (SecurityException e) {
            Log.e("PTT", "MDM isMobileDataNetEnable " + e.getMessage());
            return -1;
        }
    }

    public static int isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            return -1;
        return adapter.isEnabled() ? 1 : 0;
    }

    public static int isNFCEnable() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context());
        if (adapter == null)
            return -1;
        return adapter.isEnabled() ? 1 : 0;
    }

    /** Battery charge in percent. */
    public static int getBatteryLevel() {
        // Registering a null receiver only returns the sticky battery intent; nothing stays
        // registered.
        Intent battery = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0)
                return level * 100 / scale;
        }
        // Fallback when the sticky intent is missing or its extras are unusable; this property is
        // already a percentage.
        BatteryManager bm = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        if (bm == null)
            return -1;
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** Volume index of the media stream, the one tones and ringtones play on. */
    public static int getSpeakerVol() {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (am == null)
            return -1;
        // A volume index from 0 to getStreamMaxVolume, not a percentage.
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setSpeakerVol(int volume) {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (am == null)
            return;
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Clamps into range, so 20 with a max of 15 sets 15 and -3 sets 0; flag 0 shows no volume
        // UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
    }

    /** Minutes left of the PTT block (UI alarm 29). */
    public static int getBlockPttRemainTimeMinutes() {
        return minutesLeft("pttblocktimeraspunishment");
    }

    /** Minutes left of the window in which device settings may be opened (UI alarm 31). */
    public static int getAllowSettingRemainTimeMinutes() {
        return minutesLeft("kioskModeOpenTimerForSettingsDevice");
    }

    /**
     * Opens the settings window for the given minutes (UI alarm 31), or closes it for 0.
     */
    public static void setAllowSettingRemainTimeMinutes(long minutes) {
        // Minutes become milliseconds, e.g. 5 gives 300000; zero or negative cancels. Values above
        // 35791 minutes exceed int range after the cast.
        if (minutes > 0)
            MTService.iprs_ui_start_ui_alarm_call_back(31, (int) (minutes * 60000), 0, false);
        else
            MTService.iprs_ui_cancel_ui_alarm_call_back(31);
    }

    /** 1 while the app is the device's home launcher (kiosk mode). */
    public static int getKioskMode() {
        // A new KioskManager is built on every query.
        return new com.JalsaNo.kiosk.KioskManager(context()).isMyLauncherDefault() ? 1 : 0;
    }

    /** 1 when the app may draw over other apps, which kiosk mode needs. */
    public static int getDrawerPermission() {
        // Before API 23 the overlay permission is granted at install time, so it counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return 1;
        return Settings.canDrawOverlays(context()) ? 1 : 0;
    }

    /** Switches Bluetooth on (1) or off (0). */
    public static void setBluetoothKey(int value) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            return;
        try {
            // Only 1 enables; any other value disables. Both calls return before the adapter has
            // actually changed state.
            if (value == 1)
                adapter.enable();
            else
                adapter.disable();
        } catch (SecurityException e) {
            Log.e("PTT", "MDM setBluetoothKey " + e.getMessage());
        }
    }

    public static String getAndroidIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return "";
            // getImei exists from API 26, getDeviceId before it; both can throw SecurityException,
            // which yields "".
            String imei = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            Log.e("PTT", "MDM getAndroidIMEI " + e.getMessage());
            return "";
        }
    }

    public static String getSimState() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service maps to UNKNOWN, and any state not listed below, such as NOT_READY,
        // also falls to UNKNOWN.
        int state = (tm == null) ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return "ABSENT";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return "PIN_REQUIRED";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return "PUK_REQUIRED";
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return "NETWORK_LOCKED";
            case TelephonyManager.SIM_STATE_READY:
                return "READY";
            default:
                return "UNKNOWN";
        }
    }

    /** Type of the active network, e.g. "WIFI" or "MOBILE LTE"; "NONE" when there is none. */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return "NONE";
        String sub = info.getSubtypeName();
        // Type and subtype are joined, e.g. MOBILE and LTE give "MOBILE LTE"; an empty subtype
        // gives just the type, such as "WIFI".
        return (sub == null || sub.length() == 0) ? info.getTypeName() : info.getTypeName() + " " + sub;
    }

    public static String getWIFINetworkName() {
        WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wm == null) ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null)
            return "";
        // The SSID arrives wrapped in quotes when it is a UTF-8 name, so "\"Office\"" becomes
        // Office.
        return info.getSSID().replace("\"", "");
    }

    public static String getMobileNetworkConnectedName() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Operator name of the network the phone is registered on; it can be empty when there is
        // none.
        if (tm == null || tm.getNetworkOperatorName() == null)
            return "";
        return tm.getNetworkOperatorName();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getFreeMemory() {
        return DeviceMemory.getAvailableInternalMemorySize();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    public static String getDateInPattern(String pattern, Date date) {
        // A fresh formatter per call means threads share no formatter state; an invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Appends the line to the file path + extension, creating its folder when needed.
     */
    public static void writeTemperatureToFile(String path, String extension, String line) {
        // Path and extension are joined as given, e.g. "/sdcard/log/temp" + ".csv", so the
        // extension must carry its own dot.
        File file = new File(path + extension);
        File dir = file.getParentFile();
        // The mkdirs result is not checked; if the folder cannot be made, the FileWriter below
        // fails and the error is logged.
        if (dir != null && !dir.exists())
            dir.mkdirs();
        // Opens in append mode so earlier lines are kept; try-with-resources closes the writer on
        // success and on failure.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.e("PTT", "MDM writeTemperatureToFile " + e.getMessage());
        }
    }
}
