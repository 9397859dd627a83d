/*
 * Reads airplane-mode and mobile-data state and changes them through the control manager or
 * through broadcast intents aimed at device-specific receivers. Model and firmware checks select
 * which mechanism applies. The two toggles flip the state, then after one second post a second
 * step on the calling thread's Handler. The broadcast senders call JalsaNoMain.getInstance(), so
 * that instance must exist when they run.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Util.Log;

import java.lang.reflect.Method;

public class AirplaneMode {

    /**
     * Only isDataConnected reads this; with the no-argument constructor it stays null and that
     * method returns false.
     */
    private Context mContext = null;

    /**
     * The int states are the extra values sent to the airplane broadcast receiver. DATA_MODE_OFF
     * drives the ternaries in the data setters below.
     */
    private final int AIRPLANE_MODE_ON = 1;
    private final int AIRPLANE_MODE_OFF = 0;
    private final boolean DATA_MODE_ON = true;
    private final boolean DATA_MODE_OFF = false;

    public AirplaneMode() {
    }


    public AirplaneMode(Context context) {
        mContext = context;
    }

    /**
     * Check if the airplane mode active or not
     */
    public boolean IsAirModeOn(Context context) {
        boolean isAirModeOn = false;
        final int SDK_INT = Build.VERSION.SDK_INT;
        ContentResolver contentResolver = context.getContentResolver();
        // On API 17 and later any nonzero global value counts as on; older releases compare the
        // system value to 1. A missing setting defaults to 0, meaning off.
        if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            /**
             * When airplane mode on,
             * the code below will return " 1 "
             * otherwise it will return 0
             */
            isAirModeOn = Settings.Global.getInt(contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            isAirModeOn = Settings.System.getInt(contentResolver,
                    Settings.System.AIRPLANE_MODE_ON, 0) == AIRPLANE_MODE_ON;
        }

        return isAirModeOn;
    }

    /**
     * Return whether the device is connected to the mobile network
     *
     * @return true if the device is connected to the mobile network
     */

    protected boolean isDataConnected() {
        boolean isDataConnected = false;

        // Without a context, or when the telephony service is null, the result stays false.
        if (mContext != null) {
            TelephonyManager tManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Log.d("PTT", "data is  " + tManager.getDataState());
            if (tManager != null) {
                isDataConnected = tManager.getDataState() == TelephonyManager.DATA_CONNECTED;
            }
        }

        return isDataConnected;
    }

    /**
     * Toggle airplane mode, then turn it off again after a second if it is still on
     */
    protected void toggleAirplaneMode() {
        if (IsAirModeOn(JalsaNoApplication.getInstance().getBaseContext())) {
            Log.d("PTT", "toggleAirplaneMode turn off");
            JalsaNoApplication.getInstance().getCtrlManager().setAirplaneModeState(false);
        } else {
            Log.d("PTT", "toggleAirplaneMode turn on");
            JalsaNoApplication.getInstance().getCtrlManager().setAirplaneModeState(true);
        }

        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one. Trace: off at start, on is requested, and after 1000 ms it is still on, so it is
        // turned off, which gives about one second of airplane mode. If it was on at start, the
        // delayed check finds it off and does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A RuntimeException here is caught so a failed check does not reach the
                    // looper thread.
                    if (IsAirModeOn(JalsaNoApplication.getInstance())) {
                        Log.d("PTT", "close AirplaneMode");
                        JalsaNoApplication.getInstance().getCtrlManager().setAirplaneModeState(false);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Log.e("PTT", JalsaNoMain.class.getSimpleName() + " " + e.getMessage());
                }
            }
        }, 1000);
    }

    @SuppressLint({"PrivateApi"})
    static String getSystemProperty(String name, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz
                    .getDeclaredMethod("get", new Class[]{String.class,
                            String.class});
            value = (String) get.invoke(null, new Object[]{name, defaultValue});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }


    private static boolean isTeloHasFW() {
        // Example: a value containing "te580_telo_v6_mt1" is split on "te580_telo_v" to give
        // "6_mt1", then on "_mt" to give "6", and 6 >= 5 returns true.
        String buildVersion = getSystemProperty("ro.custom.build.version", "");
        if (buildVersion.toLowerCase().contains("te580_telo_v")) {
            // Any version whose number begins with 9 is rejected before parsing.
            if (buildVersion.toLowerCase().contains("te580_telo_v9"))
                return false;
            else {
                String[] split = buildVersion.toLowerCase().split("te580_telo_v");
                String[] split2 = split[1].split("_mt");
                // A non-numeric segment makes parseInt throw NumberFormatException out of this
                // method. Without "_mt", the whole remainder is parsed.
                Integer toInteger = Integer.valueOf(Integer.parseInt(split2[0]));
                if (toInteger >= 5)
                    return true;
            }
        }
        return false;
    }

    private static boolean isTeloLCDHasFW() {
        String buildVersion = getSystemProperty("ro.custom.build.version", "");
        if (buildVersion.toLowerCase().contains("telo_te390_mt5"))
            return true;
        return false;
    }

    /**
     * Returns true only when the device check passes, the dialer's resources load, its
     * version_info string exists, and that string contains "cm17_mt". Every other case returns
     * false.
     */
    public static boolean isCyrusHasFW(Context context) {
        if (JalsaNoMain.isCyrusDevice()) {
            PackageManager pm = context.getPackageManager();
            int resId = 0;
            Resources res = null;
            try {
                // If the dialer package is missing, the exception is printed and res stays null,
                // which leads to false.
                res = pm.getResourcesForApplication("com.android.dialer");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (res != null) {
                resId = res.getIdentifier("version_info", "string", "com.android.dialer");
                if (resId == 0) {
                    Log.d("PTT", "FW of this device isn't supported ");
                    return false;
                } else {
                    String string = res.getString(resId);
                    if (string.toLowerCase().contains("cm17_mt"))
                        return true;
                    else
                        return false;
                }
            } else
                return false;
        } else return false;
    }

    /**
     * The model tests are case-insensitive substring matches. With short-circuit evaluation, the
     * firmware checks read system properties only when the earlier model tests fail. ApkInstaller
     * uses this result to choose its broadcast installer.
     */
    public static boolean isWithAirplaneAndInstaller() {
        String buildModel = Build.MODEL;

        if (buildModel.toLowerCase().contains("te580_b28_mt") ||
                isTeloHasFW() ||
                buildModel.toLowerCase().contains("telo_te580p") ||
                isTeloLCDHasFW() ||
                buildModel.toLowerCase().contains("tvx887+") ||
                buildModel.toLowerCase().contains("e880") ||
                buildModel.toLowerCase().contains("e980") ||
                buildModel.toLowerCase().contains("tvx80m") ||
                buildModel.toLowerCase().contains("m5_mt"))
            return true;
        else
            return false;
    }

    /**
     * True when the lowercased model contains either of two fixed substrings.
     */
    public static boolean isWithAirplaneForSonimDevices() {
        String buildModel = Build.MODEL;
        if (buildModel.toLowerCase().contains("xp58") ||
                buildModel.toLowerCase().contains("xp8000"))
            return true;
        else
            return false;
    }

    public static void resetPasswordFromSettingForEtera980(Context context) {
        // The log line is written on every device; the broadcast below is sent only when the model
        // contains "e980" and carries a fixed password extra.
        Log.d("PTT", AirplaneMode.class.getSimpleName() + " resetPasswordFromSettingForEtera980");

        String buildModel = Build.MODEL;
        if (buildModel.toLowerCase().contains("e980")) {
            Intent intent = new Intent("com.android.action_MT_PASSWORD_SET");
            intent.putExtra("com.android.extra_MT_PASSWORD", "5555");
            context.sendBroadcast(intent);
        }
    }

    public static void clearPasswordFromSettingForEtera980(Context context) {
        String buildModel = Build.MODEL;
        // Only matching models log and broadcast the clear action, which has no extras.
        if (buildModel.toLowerCase().contains("e980")) {
            Log.d("PTT", AirplaneMode.class.getSimpleName() + " clearPasswordFromSettingForEtera980");
            Intent intent = new Intent("com.android.action_MT_PASSWORD_CLEAR");
            context.sendBroadcast(intent);
        }
    }

    protected void toggleAirplaneModeTello() {
        // Sends the opposite of the current state: 1 when off, 0 when on.
        changeAirplaneModeTello(IsAirModeOn(JalsaNoApplication.getInstance()) ? AIRPLANE_MODE_OFF : AIRPLANE_MODE_ON);
        // After 1000 ms it sends the opposite of whatever state it reads then. From off: ON is
        // sent, and if a second later it reads on, OFF follows. If the receiver has not applied ON
        // yet, it still reads off and sends ON again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (IsAirModeOn(JalsaNoApplication.getInstance())) {
                        Log.d("PTT", "close AirplaneMode");
                        changeAirplaneModeTello(AIRPLANE_MODE_OFF);
                    } else {
                        changeAirplaneModeTello(AIRPLANE_MODE_ON);
                        Log.d("PTT", "open AirplaneMode");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Log.e("PTT", JalsaNoMain.class.getSimpleName() + " " + e.getMessage());
                }
            }
        }, 1000);
    }

    @SuppressLint("WrongConstant")
    private void changeAirplaneModeTello(int state) {
        // state is AIRPLANE_MODE_ON (1) or AIRPLANE_MODE_OFF (0). The two data senders below
        // follow the same shape with their own action and extra names.
        Log.d("PTT", "change airplaneMode " + state);
        Intent intent = new Intent("com.rich.action_AIR_MODE_INTERFACE_SET");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            intent.addFlags(0x01000000);
        intent.putExtra("com.rich.extra_AIR_MODE_INTERFACE_SET", state);
        JalsaNoMain.getInstance().sendBroadcast(intent);
    }

    @SuppressLint("WrongConstant")
    private void changeDataForEtera(int state) {
        Log.d("PTT", "change Data mode " + state);
        Intent intent = new Intent();
        intent.setAction("com.rich.action_MOBILE_DATA_INTERFACE_SET");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            intent.addFlags(0x01000000);
        intent.putExtra("com.rich.extra_MOBILE_DATA_INTERFACE_SET", state);
        JalsaNoMain.getInstance().sendBroadcast(intent);
    }

    @SuppressLint("WrongConstant")
    private void changeDataTello(boolean state) {
        Log.d("PTT", "change Data mode " + state);
        Intent intent = new Intent("com.rich.action_MOBLIE_DATA_INTERFACE_SET");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            intent.addFlags(0x01000000);
        intent.putExtra("com.rich.extra_MOBLIE_DATA_INTERFACE_SET", state);
        JalsaNoMain.getInstance().sendBroadcast(intent);
    }


    public void toggleDataModeCyrus(Context context) {
        // Both methods here send the same action; only the "demand" extra, "data" or
        // "airplanemode", tells the two requests apart.
        Intent data = new Intent("tripod.intent.action.ISRAEL_CONNECTIVITY");
        data.putExtra("demand", "data");
        context.sendBroadcast(data);
    }

    public void toggleAirplaneForCyrus(Context context) {
        Intent data = new Intent("tripod.intent.action.ISRAEL_CONNECTIVITY");
        data.putExtra("demand", "airplanemode");
        context.sendBroadcast(data);
    }

    protected void setDataModeForEtera(boolean isEnabled) {
        // DATA_MODE_OFF is false, so isEnabled true sends 0 and isEnabled false sends 1.
        if (isEnabled) {
            Log.d("PTT", "close Data Mode");
            changeDataForEtera(DATA_MODE_OFF ? 1 : 0);

        } else {
            Log.d("PTT", "open Data Mode");
            changeDataForEtera(DATA_MODE_OFF ? 0 : 1);
        }
    }

    protected void setDataModeTello(boolean isEnabled) {
        // Since DATA_MODE_OFF is false, the boolean sent is the negation of isEnabled: true sends
        // false and false sends true.
        if (isEnabled) {
            Log.d("PTT", "close Data Mode");
            changeDataTello(DATA_MODE_OFF ? true : false);
        } else {
            Log.d("PTT", "open Data Mode");
            changeDataTello(DATA_MODE_OFF ? false : true);
        }
    }


}
