package com.JalsaNo.Main;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Audio.AudioPlayer;
import com.JalsaNo.DB.ContactDBAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Model.ServerIps;
import com.JalsaNo.Position.PositionProvider;
import com.JalsaNo.Util.Log;
import com.JalsaNo.kiosk.KioskKt;
import com.JalsaNo.kiosk.KioskManager;
import com.JalsaNo.kiosk.activity.AppListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import org.apache.http.conn.util.InetAddressUtils;

public class MTService extends Service {
    public static boolean isMainTabsUIShown;
    public static boolean isMainTabsUIAlive;
    private AudioPlayer audioPlayer = null;
    private AudioPlayer audioPlayerVoiceCall;
    private AudioPlayer audioPlayerMusic;
    private BurstOperations burstOperations;

    private static SharedPreferences mSharedPreferences;
    public static ArrayList<ServerIps> serverIps = new ArrayList<>();
    SharedPreferences preferences = null;
    private MTController controller;
    private static final int DEFLATATE_TIME = 2000;
    public static PowerManager.WakeLock sGlobalWakelock = null;
    Timer timer ;

    private static ContactDBAdapter contactDBAdapter;

    public static MTService theInst = null;

    public static void fillAddressBookFromDatabase() {
        boolean isOreo = false;
        // isOreo is true only when the VM version string starts with "2". It is passed unchanged
        // to every core call below.
        String vm = System.getProperty("java.vm.version");
        if (vm != null && vm.startsWith("2")) {
            isOreo = true;
        }

        Vector groupListFromDb = contactDBAdapter.getAllGroupsFromDb();
        long[] groupIds = new long[groupListFromDb.size()];
        String[] groupNames = new String[groupListFromDb.size()];
        int[] groupStates = new int[groupListFromDb.size()];
        int[] groupsIsLarge = new int[groupListFromDb.size()];
        int[] groupsIsType = new int[groupListFromDb.size()];

        if (groupListFromDb != null && groupListFromDb.size() > 0) {
            int k = 0;
            Iterator I = groupListFromDb.iterator();
            while (I.hasNext()) {
                RowData groupData = (RowData) I.next();
                groupIds[k] = groupData.getID();
                groupNames[k] = groupData.getName() + "";
                groupStates[k] = groupData.getStatus();
                groupsIsLarge[k] = groupData.getIsLarge();
                groupsIsType[k] = groupData.getIsType();
                k++;
            }
            JalsaNoMain.getInstance().coreSendGroupsListFromDB(groupListFromDb.size(), groupIds, groupNames, groupStates, groupsIsLarge, groupsIsType, isOreo);
            Log.d("[PTT]", "DB LOGS coreSendGroupsListFromDB groupListFromDb size " + groupListFromDb.size() + ", groupIdS " + groupIds.length + " groupState " + groupStates +
                    ", groupIsLarge " + groupsIsLarge + " groupTypes " + groupsIsType);
        }
        if(contactDBAdapter == null){
            contactDBAdapter = new ContactDBAdapter(MTService.theInst.getApplicationContext());
            contactDBAdapter.open();
        }
        Vector contactListFromDb = contactDBAdapter.getAllContactsFromDb();
        long[] contactIds = new long[100];
        String[] displayName = new String[100];
        int[] status = new int[100];

        if (contactListFromDb != null && contactListFromDb.size() > 0) {
            int k = 0;
            Iterator I = contactListFromDb.iterator();
            while (I.hasNext()) {
                RowData contactData = (RowData) I.next();
                contactIds[k] = contactData.getID();
                displayName[k] = contactData.getName() + "";
                status[k] = contactData.getStatus();
                ++k;
                // Contacts go to the core in batches of 100 that reuse the same arrays. For
                // example, 250 contacts give calls with 100, 100 and 50; the count argument limits
                // which slots are read, because slots after k still hold the previous batch.
                if (k == 100) {
                    try {
                        JalsaNoMain.getInstance().coreSendContactListFromDB(contactIds.length, contactIds, displayName, status, isOreo);
                        Log.d("[PTT]", "DB LOGS coreSendContactListFromDB contactData " + contactListFromDb.size() + ", contactIdS " + contactIds.length + " DisplayName " + displayName +
                                ", State " + status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    k = 0;
                }
            }
            if (k > 0)
                try {
                    JalsaNoMain.getInstance().coreSendContactListFromDB(k, contactIds, displayName, status, isOreo);
                    Log.d("[PTT]", "DB LOGS coreSendContactListFromDB contactData " + contactListFromDb.size() + ", contactIdS " + contactIds.length + " DisplayName " + displayName +
                            ", State " + status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else {
            Log.d("[PTT]", "DB LOGS coreSendContactListFromDB manually sending contactIdS " + contactIds.length + ", DisplayName " + displayName +
                    ", State " + status);
            JalsaNoMain.getInstance().coreSendContactListFromDB(0, contactIds, displayName, status, isOreo);
        }

        Vector groupIDList = contactDBAdapter.getAllGroupsListIDFromDb();

        // Each group's mapping is sent in one call, once its last contact ID has been copied. A
        // group with no contacts is never sent.
        for (int k = 0; k < groupIDList.size(); k++) {

            long groupID = (Long) groupIDList.get(k);

            Vector contactListIDFromDb = contactDBAdapter.getAllContactListIDFromDb(groupID);
            long[] contactIdSMapping = new long[contactListIDFromDb.size()];

            int i = 0;
            Iterator IGroup = contactListIDFromDb.iterator();
            while (IGroup.hasNext()) {
                contactIdSMapping[i++] = (Long) IGroup.next();

                if (contactListIDFromDb.size() == i) {
                    boolean isMapHasNextGroup = false;

                    // isMapHasNextGroup is true only for the last group ID in the list.
                    if (k == (groupIDList.size() - 1)) {
                        isMapHasNextGroup = true;
                    }

                    JalsaNoMain.getInstance().coreSendGroupContactIDMapListFromDB(groupID, i, contactIdSMapping, isOreo, isMapHasNextGroup);

                    Log.d("[PTT]", "DB LOGS coreSendGroupContactIDMapListFromDB groupID " + groupID + ", contactIdSMapping lenght " + contactIdSMapping.length + ", isLastPacket " + isMapHasNextGroup);
                }

            }
        }
    }

    static byte[] cachedBytes;

    static short[] micGainLimits;

    static short currentMicGain;
    static short limitedMicGain;

    /**
     * anInt is the sensitivity and indexes micGainLimits, so it must be within that table. Values
     * up to 1 reset the gain to 10 (unity); otherwise it grows by one step per call, up to the
     * table limit.
     */
    private static void inc_last_mic_gain(int anInt) {
        if (anInt <= 1) {
            limitedMicGain = 10;
            return;
        } else {
            limitedMicGain++;
            if (limitedMicGain > micGainLimits[anInt])
                limitedMicGain = micGainLimits[anInt];
        }
        Log.v("PTT", "INC anInt=" + anInt + " ll-gain=" + limitedMicGain + " Cur gain=" + currentMicGain);

    }

    static long lastMicGainTime;

    // Applies an adaptive software gain to the recorded samples, driven by the microphone sensitivity setting.
    private static void gainMicrophone(short[] shortArray, int recordSize) {

        mSharedPreferences = MTService.theInst.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        short max = 0, min = 0;
        int aaaa;

        int aaaaa;

        int l = mSharedPreferences.getInt("microphoneVol", 0);
        // Sensitivity 0 or 1 leaves the samples untouched and keeps the stored gain as it is.
        if (l <= 1) return;// Mic sens 0,1 is disable below level
        // A pause of more than 2000 ms since the previous buffer first calls dec_last_mic_gain(10)
        // before this buffer is measured.
        if ((System.currentTimeMillis() - lastMicGainTime) > DEFLATATE_TIME) {
            dec_last_mic_gain(10);
        }
        lastMicGainTime = System.currentTimeMillis();
        for (int i = 0; i < recordSize; i++) {
            if (shortArray[i] > max) max = (short) shortArray[i];
            if (shortArray[i] < min) min = (short) shortArray[i];
        }
        // max starts at 0 and min at 0, so delta is at least 1 and the division below cannot be by
        // zero.
        int delta = (max + 1) - min;
        // Target peak-to-peak span scaled by ten. For example, sensitivity l=5 gives
        // (44000+5000)*10 = 490000, so a buffer spanning 49000 yields currentMicGain 10, which is
        // unity.
        aaaa = 6000 + 38000 + (l * 1000);
        aaaa = aaaa * 10;
        aaaaa = aaaa / 200;
        currentMicGain = (short) (aaaa / (delta));
        // Spans above the target lower the gain. Spans of 600 or less leave it unchanged, so
        // near-silent buffers do not push the gain upward.
        if (delta > aaaa / 10) {
            dec_last_mic_gain(currentMicGain);
        } else if (delta > 600) {
            if (currentMicGain >= limitedMicGain) inc_last_mic_gain(l);
            else dec_last_mic_gain(currentMicGain);
        }

        if (limitedMicGain > 10) {
            max = min = 0;

            for (int i = 0; i < recordSize; i++) {
                // The gain is in tenths: limitedMicGain 15 scales each sample by 1.5. It is only
                // applied above 10, so samples are never attenuated here.
                shortArray[i] = (short) (shortArray[i] * limitedMicGain / 10);
                if (min > shortArray[i]) min = (short) shortArray[i];
                if (max < shortArray[i]) max = (short) shortArray[i];

            }
            int delta1 = (max + 1) - min;
            Log.v("PTT", " aaaa=" + aaaa + " delta=" + delta + " delta1=" + delta1 + " ll-gain=" + limitedMicGain + " Cur gain=" + currentMicGain + " max=" + max + " l=" + l);
        }


    }

    /**
     * The native callbacks below hand their work to mChildHandler using a message code, plus
     * arguments in arg1, arg2 or obj. The message is dropped if there is no instance or no
     * handler, and a callback returns without error in that case.
     */
    public static void iprs_audio_play_buffer_call_back(byte[] buf) {

        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 7;
            m2.obj = buf;
            theInst.mChildHandler.sendMessage(m2);
        }
    }


    public static void iprs_audio_start_play_call_back() {

        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_audio_start_play_call_back");
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 5;
            theInst.mChildHandler.sendMessage(m2);
        }

        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_audio_start_play_call_back END");
    }

    public static void iprs_audio_stop_play_call_back(boolean gracefully) {
        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_audio_stop_play_call_back gracefully=" + gracefully);
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 6;
            // The handler receives gracefully as 1 or 0.
            m2.arg1 = gracefully ? 1 : 0;
            theInst.mChildHandler.sendMessage(m2);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_audio_stop_play_call_back END");
    }

    public static void iprs_audio_start_record_call_back() {
        if (theInst == null) {
            Log.v("PTT", "theInst is null!!");
            return;
        }

        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_audio_start_record_call_back");
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 40;
            theInst.mChildHandler.sendMessage(m2);
        }

        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_audio_start_record_call_back END");
    }

    public static void iprs_audio_stop_record_call_back() {
        if (theInst == null) {
            Log.v("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_audio_stop_record_call_back");
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 41;
            theInst.mChildHandler.sendMessage(m2);
        }

        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_audio_stop_record_call_back END");
    }

    /**
     * The mute list is stored as JSON under "MuteGroup". A missing or empty value makes Gson
     * return null, so the group counts as not muted. The first entry with a matching id decides.
     */
    public static boolean iprs_get_is_group_muted_call_back(long groupID) {
        Type groupType = new TypeToken<Vector<RowData>>() {
        }.getType();
        String json = mSharedPreferences.getString("MuteGroup", "");
        Vector groupNotificationList =  new Gson().fromJson(json, groupType);
        if (groupNotificationList != null && groupNotificationList.size() > 0) {
            for (int i = 0; i < groupNotificationList.size(); i++) {
                if (((RowData) groupNotificationList.get(i)).id == groupID) {
                    return ((RowData) groupNotificationList.get(i)).isMute;
                }
            }
        }
        return false;

    }


    public static void iprs_position_start_tracking(int newPosition, int newPeriod) {
        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_start_tracking");
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 45;
            m2.arg1 = newPosition;
            m2.arg2 = newPeriod;
            theInst.mChildHandler.sendMessage(m2);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_start_tracking END");

    }

    public static void iprs_position_get_immediate_pos(short cb) {
        if (theInst == null) {
            return;
        }

        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_get_immediate_pos");
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 46;
            m2.arg1 = cb;
            theInst.mChildHandler.sendMessage(m2);
        }

        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_get_immediate_pos END");
    }

    public static long iprs_position_get_available_pos_mask() {
        if (theInst != null) {
            Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_get_available_pos_mask");
        }

        return PositionProvider.getPositionProvider().AvailablePositionData();
    }

    public static long iprs_position_get_pos_data(int posDataType) {
        return PositionProvider.getPositionProvider().GetPositionData(posDataType);
    }

    public static void iprs_audio_play_sound_call_back(int sound) {
        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_audio_play_sound_call_back sound=" + sound);
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 38;
            m2.arg1 = sound;
            theInst.mChildHandler.sendMessage(m2);
        }

        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_audio_play_sound_call_back END");
    }

    int counter = 0;

    /**
     * A version name of exactly three numeric parts, such as "3.12.7", gives {3, 12, 7}. Any other
     * form, or a non-numeric part, gives four zeros, so the array length is not fixed.
     */
    private int[] getAppVersionArray() {

        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            String[] parts = versionName.split("\\.");
            if (parts.length == 3) {
                int majorVersion = Integer.parseInt(parts[0]);
                int minorVersion = Integer.parseInt(parts[1]);
                int patchVersion = Integer.parseInt(parts[2]);

                return new int[]{majorVersion, minorVersion, patchVersion};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new int[]{0, 0, 0, 0};
    }

    /**
     * Returns 2 on screenless devices and 16 otherwise.
     */
    private int getCurrentBuildType() {
        Log.d("PTT", "getCurrentBuildType");
        if(JalsaNoMain.isAllScreenLessDevices()){
            return 2;
        }
        return 16;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
     * is none or the lookup throws.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Throwable ex) {
            Log.e("PTT", " " + ex.toString());
        }
        return "";
    }

    /**
     * Round robin over the server list: the entry after the active one becomes active, wrapping to
     * the first. For example, with 3 servers and index 2 active, index 0 is chosen. Returns null
     * when no entry is active, including an empty list. Requires theInst to be set.
     */
    public static String getNextServerIp() {
        // The list is loaded from JSON only while it is empty.
        if (serverIps.size() <= 0) {
            serverIps = JalsaNoMain.readServerFromJson();
        }
        for (int j = 0; j < serverIps.size(); j++) {
            if (serverIps.get(j).isActive) {
                if (j < serverIps.size() - 1) {
                    Log.v("PTT", "Active Server :" + serverIps.get(j).ipStr + "Ip Server Change to :" + serverIps.get(j + 1).ipStr);
                    String getNextServerIp = serverIps.get(j + 1).ipStr;
                    theInst.deActiveAllServer();
                    serverIps.get(j + 1).isActive = true;
                    theInst.coreNextServerIPAddress(serverIps.get(j + 1).ip);
                    return getNextServerIp;
                } else {
                    Log.v("PTT", "Active Server :" + serverIps.get(j).ipStr + "Ip Server Change to :" + serverIps.get(0).ipStr);
                    String getNextServerIp = serverIps.get(0).ipStr;
                    theInst.deActiveAllServer();
                    serverIps.get(0).isActive = true;
                    theInst.coreNextServerIPAddress(serverIps.get(0).ip);
                    return getNextServerIp;
                }
            }
        }
        return null;
    }

    /**
     * The duration is in milliseconds. If the resource cannot be loaded, MediaPlayer.create
     * returns null and the resulting exception makes this return 0.
     */
    private long getSoundDuration(int resId) {
        int duration;
        try {
            final MediaPlayer mp = MediaPlayer.create(this, resId);
            duration = mp.getDuration();
            mp.release();
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
        return duration;
    }

    public static void handleWithStartActivityForKiosk() {
        Log.d("PTT", "handleWithStartActivityForKiosk");
        PowerManager pm = (PowerManager) theInst.getSystemService(Context.POWER_SERVICE);
        KioskManager kioskManager = new KioskManager(theInst);
        boolean isInteractive;
        // Before API 20 the device is treated as not interactive, so the non-interactive path
        // below is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isInteractive = pm.isInteractive();
        } else {
            isInteractive = false;
        }
        boolean bringAppToForeground = JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true);
        boolean bringAppToFG = theInst.preferences.getBoolean("bringAppToFGButton", true);
        // When no tracked activity is visible, the UI is brought up from the background. Our
        // launcher, if it is the default, opens its home activity; otherwise any app list is
        // closed and the main activity is started in a new task.
        if (!JalsaNoApplication.getInstance().isInterestingActivityVisible()) {
            if (kioskManager.getKioskManager().isMyLauncherDefault()) {
                if (bringAppToForeground || bringAppToFG) {
                    KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
                }
                KioskKt.openOurHomeActivity(false);
                JalsaNoMain.goFromBackground = true;
            } else {
                Activity appListActivity = AppListActivity.appListActivity;
                if (appListActivity != null) {
                    appListActivity.finish();
                }
                JalsaNoMain.goFromBackground = true;
                if (bringAppToForeground || bringAppToFG) {
                    KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
                }
                Intent intent = new Intent();
                intent.setClass(JalsaNoApplication.getAppContext(), JalsaNoMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                theInst.startActivity(intent);
            }
            isMainTabsUIAlive = true;
            isMainTabsUIShown = true;
            return;
        }
        // When a tracked activity is visible, the existing main activity is reordered to the front
        // instead of being recreated.
        if (!isInteractive) {
            KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
        }
        Activity appListActivity = AppListActivity.appListActivity;
        if (appListActivity != null) {
            appListActivity.finish();
        }
        KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
        if (isInteractive) {
            Activity currentAppListActivity = AppListActivity.appListActivity;
            if (currentAppListActivity != null) {
                currentAppListActivity.finish();
            }
        }
        Intent intent = new Intent();
        intent.setClass(JalsaNoApplication.getAppContext(), JalsaNoMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        theInst.startActivity(intent);
        isMainTabsUIAlive = true;
        isMainTabsUIShown = true;
    }

    public static void hideStatusBar() {

        if (theInst != null) {
            try {
                Object statusBarService = theInst.getApplicationContext().getSystemService("statusbar");
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

                Method collapseStatusBar = null;

                // Above API 16 the panel is collapsed through collapsePanels, and through collapse
                // on older releases. Reflection failures are only printed.
                if (Build.VERSION.SDK_INT > 16) {
                    collapseStatusBar = statusbarManager.getMethod("collapsePanels");
                } else {
                    collapseStatusBar = statusbarManager.getMethod("collapse");
                }

                collapseStatusBar.invoke(statusBarService);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the operations object and its controller are set only when they are missing, so
     * repeated calls keep the existing ones.
     */
    private void initializeBurstOperations() {
        if (burstOperations == null) {
            burstOperations = new BurstOperations(MTService.this);
        }

        if (burstOperations.getController() == null) {
            burstOperations.setController(controller);
        }
    }

    public Handler mChildHandler;

    /**
     * The players are built only while audioPlayer is null. Speaker on selects the music stream
     * player and speaker off the voice call player; on TC55 both use the music stream.
     */
    private void initAudioPlayer() {
        boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);
        if (audioPlayer == null) {
            try {
                if (audioPlayerMusic == null)
                    audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_MUSIC);
                if (audioPlayerVoiceCall == null) {
                    if (Build.DEVICE.equalsIgnoreCase("TC55")) {
                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
                    } else {
                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                    }
                }

                audioPlayer = isSpeakerOn ? audioPlayerMusic : audioPlayerVoiceCall;
                // Flip non-touch keypad devices always play through the voice call player,
                // whatever the speaker setting.
                if (JalsaNoMain.IsFlipNonTouchKeypadDevice()) {
                    if (audioPlayerMusic == null)
                        audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_NOTIFICATION);
                    if (audioPlayerVoiceCall == null)
                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                    audioPlayer = audioPlayerVoiceCall;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The wake lock is created once, and only when the waker action is not 1 and FCM is not in
     * use. It is acquired without a timeout if it is not already held. Any throwable is ignored.
     */
    public static void iprs_net_lock_wakelock() {
        try {
            if (theInst != null && sGlobalWakelock == null && UserAccessRightsProvider.getWakerAction().getAction() != 1 && !TCPKeekAliveService.hasFCM()) {
                PowerManager pm = (PowerManager) theInst.getSystemService(Context.POWER_SERVICE);
                sGlobalWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:JalsaNo");
            }
            if (sGlobalWakelock != null && !sGlobalWakelock.isHeld()) {
                sGlobalWakelock.acquire();
            }
        } catch (Throwable thr) {

        }
    }

    public static void iprs_net_unlock_wakelock() {
        try {
            // Release checks the same action and FCM conditions that creation uses.
            if (sGlobalWakelock != null && UserAccessRightsProvider.getWakerAction().getAction() != 1 && !TCPKeekAliveService.hasFCM() && sGlobalWakelock.isHeld()) {
                sGlobalWakelock.release();
            }
        } catch (Throwable thr) {

        }
    }

}
