package com.JalsaNo.Util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.JalsaNo.Application.JalsaNoApplication;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Static helpers: GSM call state, Bluetooth headset state, Android ID, LCD text checks and the
 * address forms exchanged with the core.
 *
 * Address forms: an IPv4 int holds the four bytes as the core keeps them in memory, first byte in
 * the lowest 8 bits (a.b.c.d = a | b<<8 | c<<16 | d<<24). An int[] address holds the 16 bytes of an
 * IPv6 address the same way, four bytes per int; an IPv4 address travels IPv4-mapped
 * (::ffff:a.b.c.d = {0, 0, 0xFFFF0000, ipv4}). All zeros, or no ints, means no address.
 */
public class MTUtil {

    private static Context orApp(Context context) {
        return context != null ? context : JalsaNoApplication.getAppContext();
    }

    /**
     * True while a GSM call is active (off hook). Without permission to read the call state, the
     * audio mode tells it.
     */
    public static boolean isGSmCallInProgress(Context context) {
        Context ctx = orApp(context);
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                return tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        } catch (SecurityException e) {
            Log.v("PTT", "MTUtil isGSmCallInProgress " + e.getMessage());
        }
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * True while a GSM call is ringing.
     */
    public static boolean isGSmCallRinging(Context context) {
        Context ctx = orApp(context);
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                return tm.getCallState() == TelephonyManager.CALL_STATE_RINGING;
        } catch (SecurityException e) {
            Log.v("PTT", "MTUtil isGSmCallRinging " + e.getMessage());
        }
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_RINGTONE;
    }

    /**
     * The device's Android ID, used in place of the IMSI where the IMSI cannot be read.
     */
    public static String getAndroidIDInsteadIMSI(Context context) {
        return Settings.Secure.getString(orApp(context).getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when a Bluetooth headset (HFP/HSP) is connected.
     */
    public static boolean isBluetoothHeadsetConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            Log.v("PTT", "MTUtil isBluetoothHeadsetConnected " + e.getMessage());
            return false;
        }
    }

    /**
     * Log text for a BlueParrott headset connection failure.
     */
    public static String getConnectErrorDescription(int cause) {
        return "BlueParrott headset connection failed, cause " + cause;
    }

    /**
     * Log text for a BlueParrott headset connection progress step.
     */
    public static String getStatusDescription(int state) {
        return "BlueParrott headset connecting, step " + state;
    }

    /**
     * True when the text is only digits.
     */
    public static boolean isValidNummbers(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * True when the text is not empty and every character is printable ASCII, which the LCD can
     * draw.
     */
    public static boolean isValid(String text) {
        if (text == null || text.length() == 0)
            return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7E)
                return false;
        }
        return true;
    }

    /**
     * True when the text holds a Hebrew character.
     */
    public static boolean isContainHebrew(String text) {
        if (text == null)
            return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x0590 && c <= 0x05FF)
                return true;
        }
        return false;
    }

    /**
     * Dotted text of an IPv4 int, e.g. 0x0100007F gives "127.0.0.1".
     */
    public static String intToIpv4(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /**
     * Text of an int[] address: dotted for an IPv4-mapped (or IPv4-compatible) address, IPv6 text
     * otherwise, "" for no address.
     */
    public static String intToIpv6(int[] ip) {
        if (isIpEmpty(ip))
            return "";
        int[] words = new int[4];
        System.arraycopy(ip, 0, words, 0, Math.min(4, ip.length));
        if (words[0] == 0 && words[1] == 0 && (words[2] == 0xFFFF0000 || words[2] == 0))
            return intToIpv4(words[3]);
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++)
            bytes[i] = (byte) (words[i / 4] >> (8 * (i % 4)));
        try {
            return InetAddress.getByAddress(bytes).getHostAddress();
        } catch (java.net.UnknownHostException e) {
            return "";
        }
    }

    /**
     * Resolves a host name or address literal (blocking DNS lookup) into the int[] form. Gives
     * all zeros when it cannot be resolved.
     */
    public static int[] ipToIntSync(String host) {
        int[] ip = new int[4];
        if (host == null || host.trim().length() == 0)
            return ip;
        try {
            InetAddress address = InetAddress.getByName(host.trim());
            byte[] b = address.getAddress();
            if (address instanceof Inet4Address) {
                ip[2] = 0xFFFF0000;
                ip[3] = (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
            } else {
                for (int i = 0; i < 16; i++)
                    ip[i / 4] |= (b[i] & 0xFF) << (8 * (i % 4));
            }
        } catch (Exception e) {
            Log.e("PTT", "MTUtil ipToIntSync " + host + " " + e.getMessage());
        }
        return ip;
    }

    /**
     * True when the int[] holds no address (null, no ints, or all zeros).
     */
    public static boolean isIpEmpty(int[] ip) {
        if (ip == null)
            return true;
        for (int word : ip) {
            if (word != 0)
                return false;
        }
        return true;
    }
}
