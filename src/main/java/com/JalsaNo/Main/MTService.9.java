package com.JalsaNo.Main;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import com.JalsaNo.Audio.AudioRecorder;
import com.JalsaNo.Audio.Bluetooth;
import com.JalsaNo.Audio.MTSoundPool;
import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTToast;
import com.JalsaNo.branding.BrandingManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

public class MTService extends Service {
    /**
     * -1 means no current call. sendSos treats any value of 0 or below as no call.
     */
    public static long mCurrentCallId = -1;

    public Handler mChildHandler;
    Timer timer;
    NotificationManager notificationManager;
    public long networkDisConnectAlarmTrigerTime = 0;
    public static boolean needToSignInAfterConnected = false;

    public static boolean isServiceDiscoveryON = false;
    public static ArrayList<String> networkStrength = new ArrayList<>();
    static boolean hasBandWidth;
    static byte[] dataBytes;

    public static boolean mSOSPermissionAvailable = false;
    public static boolean isManDownRaise = false;

    public static boolean isCoreSigninSuccess = false;
    public static boolean takerIsInEmergancy = false;
    public static long emergancyUserPriority;
    /**
     * Set while the service instance exists. The static helpers read the service through it, and
     * isAlive reports whether it is set.
     */
    public static MTService theInst;

    public static boolean isAlive() {
        Log.v("PTT", "isAlive = " + (theInst != null));
        return (theInst != null) ? true : false;
    }

    private long sos_start_duration;
    private long sos_end_duration;
    private int im_receive;
    private long im_receiveDuration;
    private int end_session;
    private long end_session_duration;
    private int sos_end_tone;
    private long low_battery_duration;
    private int low_battery;
    private int sos_start_tone;
    private long emergency_press_duration;
    private long emergency_release_duration;
    private int emergency_press;
    private int emergency_release;
    private int mPlayingStreamID = 0;
    private int PTTEnd;
    private long PTTEndDuration;
    private int PTTError;
    private long PTTErrorDuration;
    private int PTTDormant;
    private long PTTDormantDuration;
    private int PTTBeginID;
    private long PTTBeginIDDuration;
    private int PTTBeginShort;
    private long PTTBeginShortDuration;
    private int PTTGroupCall;
    private long PTTGroupCallDuration;
    private int PTTNetworkConnected;
    private long PTTNetworkConnectedDuration;
    private int PTTNetworkDisConnected;
    private long PTTNetworkDisConnectedDuration;
    private int PTTUserInEmergency;
    private long PTTUserInEmergencyDuration;
    private int pttRequestCallback;
    private long PTTRequestCallbackDuration;
    private int pttPageMeAlert;
    private long PTTPageMeAlertDuration;

    private MTSoundPool m_SoundPool = null;

    private static AudioRecorder audioRecorder;

    private boolean isBluetoothConnected;
    private int PTTSosIncoming;
    private long PTTSosIncomingDuration;
    private int PTTBroadcast;
    private long PTTBroadcastDuration;
    private Messenger mainTabsUIMessenger = null; // this is used to send some
    // events to UI from
    // service/core layer.

    SharedPreferences preferences = null;
    int countValue = 0;

    private void loginBasedOnDeviceProfile() {
        // With setUserInDNDOnGSMCall set, the profile is applied only when the initial user state
        // is 1. If JalsaNoMain has no instance, the method returns at once.
        boolean s = preferences.getBoolean("setUserInDNDOnGSMCall", false);
        if (s) {
            if (JalsaNoMain.getInstance() == null
                    || JalsaNoMain.getInstance().coreGetInitialUserState() != 1) {
                return;
            }
        }

        try {
            if (JalsaNoMain.getInstance() != null) {
                // A state set earlier because of the ringer mode is undone first: the flag is
                // cleared, state 1 is restored and the speaker is turned on.
                if (JalsaNoMain.getInstance().getPrefByRingerMode() == true) {
                    JalsaNoMain.getInstance().setPrefByRingerMode(false);
                    JalsaNoMain.getInstance().coreSetInitialUserState(1);
                    JalsaNoMain.staticCallSetSpeakerOn(true);
                }
            }
            AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = myAudioManager.getRingerMode();
            // In silent or vibrate ringer mode the flag is recorded, so the block above can
            // restore state 1 on a later login. The initial state then comes from the branding
            // silent status.
            if ( JalsaNoMain.getInstance() != null
                    && (ringerMode == AudioManager.RINGER_MODE_SILENT
                    || ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
                JalsaNoMain.staticCallSetSpeakerOn(true);
                if (JalsaNoMain.getInstance() != null) {
                    JalsaNoMain.getInstance().setPrefByRingerMode(true);
                }
                JalsaNoMain.getInstance().coreSetInitialUserState(
                        BrandingManager.getBranding().getSilentStatus());
            } else {
                Log.v("PTT", this.getClass().getSimpleName()
                        + "Updated initial user state not silent/vibrate");
                int puis = JalsaNoMain.getInstance() != null ? JalsaNoMain
                        .getInstance().coreGetInitialUserState() : -1;
                // A stored "psps" value of -1 means none. A stored value is applied only when it
                // differs from the current state, and it is reset to -1 afterwards, so it takes
                // effect once.
                int psps = preferences.getInt("psps", -1);
                if (psps != -1 && puis != psps) {
                    JalsaNoMain.getInstance().coreSetInitialUserState(psps);
                    preferences.edit().putInt("psps", -1).commit();
                    Log.v("PTT", this.getClass().getSimpleName()
                            + "Updated initial user state based on stored presence value with new presence :"
                            + psps);
                }
            }
        } catch (NullPointerException e) {
            Log.e("PTT", this.getClass().getSimpleName() + " NullPointerException " + e.getMessage());
            e.printStackTrace();
        } catch (Exception ex) {
            Log.e("PTT", this.getClass().getSimpleName() + " Exception " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public static void onBluetoothConnectListener() {
        if (theInst == null) {
            return;
        }
        theInst.isBluetoothConnected = true;
        // Message 19 tells the UI that Bluetooth connected. It is dropped if the UI has not yet
        // supplied its messenger.
        Message msg = Message.obtain(null, 19, 0);
        try {
            if (theInst.mainTabsUIMessenger != null) {
                theInst.mainTabsUIMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e("PTT", "MTService " + MTService.theInst.getClass().getSimpleName()
                    + " MSG_BLUETOOTH_CONNECTED RemoteException " + e.getMessage());
        }
    }

    public static void onBluetoothDisconnectListener() {
        if (theInst == null) {
            return;
        }
        theInst.isBluetoothConnected = false;
        // Message 20 is the matching disconnect notice and is dropped in the same way.
        Message msg = Message.obtain(null, 20, 0);
        try {
            if (theInst.mainTabsUIMessenger != null) {
                theInst.mainTabsUIMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e("PTT", "MTService " + MTService.theInst.getClass().getSimpleName()
                    + " MSG_BLUETOOTH_DISCONNECTED RemoteException " + e.getMessage());
        }
    }

    public static boolean isUserSpeaking() {
        if (audioRecorder != null) {
            return audioRecorder.isRecording();
        } else {
            return false;
        }
    }

    public static boolean isUserInEmergencyAndSpeaking() {
        if (takerIsInEmergancy) {
            // True only while the taker is in emergency and the session type is 6 or 7.
            if (JalsaNoMain.mCurrentSessionType == 6
                    || JalsaNoMain.mCurrentSessionType == 7)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public static void playDisconnectTone() {
        Log.v("PTT", "MTService Network : playDisconnectTone");
        long currentTime = System.currentTimeMillis();
        if (theInst == null) {
            return;
        }
        // The disconnect tone is suppressed for 2 min (120000 ms) after
        // networkDisConnectAlarmTrigerTime. With the initial value 0, the first call always passes
        // this check.
        if ((currentTime - theInst.networkDisConnectAlarmTrigerTime) < (2 * 60 * 1000)) {
            Log.v("PTT", theInst.getClass().getSimpleName()
                    + "Network : playDisconnectTone 2 min is not over so ignore playing this sound");
            return;
        }

        theInst.PlaySoundFromRes(20);

    }

    public static void playNetworkConnectTone() {
        Log.v("PTT", theInst.getClass().getSimpleName() + "Network : playNetworkConnectTone");
        long currentTime = System.currentTimeMillis();
        if ((currentTime - theInst.networkConnectAlarmTrigerTime) < (2 * 60 * 1000)) {
            Log.v("PTT", theInst.getClass().getSimpleName()
                    + "Network : playNetworkConnectTone 2 min is not over so ignore playing this sound");
            return;
        }
    }

    public static void playEmergencyPressTone() {
        theInst.PlaySoundFromRes(17);
    }

    public static void playEmergencyReleaseTone() {
        theInst.PlaySoundFromRes(18);
    }

    public static boolean isGoodNetwork() {
        int occurrencesOfTrue = 0;
        int occurrencesOfFalse = 0;
        if (networkStrength != null && networkStrength.size() > 0) {
            occurrencesOfTrue = Collections.frequency(networkStrength, "true");
            occurrencesOfFalse = Collections.frequency(networkStrength, "false");
        }
        // Ties count as a good network. An empty list gives 0 >= 0, so it reports true. Example: 5
        // "true" and 5 "false" gives true, while 4 "true" and 6 "false" gives false.
        return occurrencesOfTrue >= occurrencesOfFalse ? true : false;
    }

    public static boolean isGoogleDriveSite(String url) {
        // This is a plain substring test, so the text can appear anywhere in the URL. A null url
        // throws NullPointerException.
        if ((url.contains("drive.google"))) {
            return true;
        }
        return false;
    }

    public static boolean isDropboxSite(String url) {
        if ((url.contains("www.dropbox.com"))) {
            return true;
        }
        return false;
    }

    public static void speakerOn(boolean isSpeakerON) {
        if (theInst != null) {
            theInst.soundPoolLoad(isSpeakerON);
        }
    }

    private void soundPoolLoad(boolean isSpeakerON) {
        // The current stream is stopped and the pool released before a new one is built. Stream
        // type is fixed when a pool is created, so a speaker or Bluetooth change needs a fresh
        // pool. Every sample ID below is reloaded afterwards.
        if (m_SoundPool != null) {
            m_SoundPool.stop(mPlayingStreamID);
            m_SoundPool.release();
            m_SoundPool = null;
        }
        if (m_SoundPool == null) {
            theAudioManager.getAudioManager();// create audio manager
            // Priority of the output stream: flip non-touch keypad devices first, then an
            // available Bluetooth device, then the speaker (STREAM_MUSIC), then the stream type
            // from theAudioManager.
            if (JalsaNoMain.IsFlipNonTouchKeypadDevice()) {
                m_SoundPool = new MTSoundPool(1, 5, 0);
            } else {
                Log.v("PTT",
                        "creating soundpool for BT : "
                                + Bluetooth.getBT().isAvailable());
                if (Bluetooth.getBT().isAvailable()) {
                    m_SoundPool = new MTSoundPool(5, 6, 0);
                } else if (isSpeakerON) {
                    m_SoundPool = new MTSoundPool(5, AudioManager.STREAM_MUSIC, 0);
                } else {
                    m_SoundPool = new MTSoundPool(5, theAudioManager.GetStreamType(), 0);
                }
            }
            if (m_SoundPool == null) {
                return;
            }
            // Each sample ID is stored together with its duration from getSoundDuration, so both
            // must be updated together when a tone is added or changed.
            PTTGroupCall = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.pttgroupcall), 1);
            PTTGroupCallDuration = getSoundDuration(R.raw.pttgroupcall);

            // Screenless devices get their own begin, end and short-begin tones. The same check is
            // repeated for each of these three tones.
            if (JalsaNoMain.isScreenLessDevices()
                    || JalsaNoMain.isInricoScreenLessDevices()) {
                PTTBeginID = m_SoundPool.load(getResources().openRawResourceFd(
                        R.raw.pttbegin_scrennles), 1);
                PTTBeginIDDuration = getSoundDuration(R.raw.pttbegin_scrennles);
            } else {
                PTTBeginID = m_SoundPool.load(getResources().openRawResourceFd(
                        R.raw.pttbegin_new), 1);
                PTTBeginIDDuration = getSoundDuration(R.raw.pttbegin_new);
            }
            if (JalsaNoMain.isScreenLessDevices()
                    || JalsaNoMain.isInricoScreenLessDevices()) {
                PTTEnd = m_SoundPool.load(getResources().openRawResourceFd(
                        R.raw.pttend_screenless), 1);
                PTTEndDuration = getSoundDuration(R.raw.pttend_screenless);
            } else {
                PTTEnd = m_SoundPool.load(getResources().openRawResourceFd(
                        R.raw.pttend), 1);
                PTTEndDuration = getSoundDuration(R.raw.pttend);

            }


            PTTError = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.ptterror), 1);
            PTTErrorDuration = getSoundDuration(R.raw.ptterror);
            PTTDormant = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.pttdormantcall), 1);
            PTTDormantDuration = getSoundDuration(R.raw.pttdormantcall);
            if (JalsaNoMain.isScreenLessDevices()
                    || JalsaNoMain.isInricoScreenLessDevices()) {
                PTTBeginShort = m_SoundPool.load(getResources()
                                .openRawResourceFd(R.raw.pttbeginshort_screenless),
                        1);
                PTTBeginShortDuration = getSoundDuration(R.raw.pttbeginshort_screenless);
            } else {
                PTTBeginShort = m_SoundPool.load(getResources().openRawResourceFd(
                        R.raw.pttbeginshort), 1);
                PTTBeginShortDuration = getSoundDuration(R.raw.pttbeginshort);
            }
            PTTUserInEmergency = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.in_emergancy_tone),
                    1);
            PTTUserInEmergencyDuration = getSoundDuration(R.raw.in_emergancy_tone);

            PTTNetworkConnected = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.network_connected),
                    1);

            PTTNetworkConnectedDuration = getSoundDuration(R.raw.network_connected);

            PTTNetworkDisConnected = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.dis_connect_tone),
                    1);

            PTTNetworkDisConnectedDuration = getSoundDuration(R.raw.dis_connect_tone);

            pttRequestCallback = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.pttrequestcallback),
                    1);

            PTTRequestCallbackDuration = getSoundDuration(R.raw.pttrequestcallback);

            pttPageMeAlert = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.pttpagemealert), 1);

            PTTPageMeAlertDuration = getSoundDuration(R.raw.pttpagemealert);

            PTTSosIncoming = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.incomingsos), 1);

            PTTSosIncomingDuration = getSoundDuration(R.raw.incomingsos);

            emergency_press = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.emergency_press),
                    1);

            emergency_press_duration = getSoundDuration(R.raw.emergency_press);

            emergency_release = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.emergency_release),
                    1);

            emergency_release_duration = getSoundDuration(R.raw.emergency_release);


            sos_start_tone = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.sos_start),
                    1);

            sos_start_duration = getSoundDuration(R.raw.sos_start);

            sos_end_tone = m_SoundPool.load(getResources()
                            .openRawResourceFd(R.raw.sos_end),
                    1);

            sos_end_duration = getSoundDuration(R.raw.sos_end);

            PTTBroadcast = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.pttbroadcast), 1);

            PTTBroadcastDuration = getSoundDuration(R.raw.pttbroadcast);

            im_receive = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.im_receive), 1);

            im_receiveDuration = getSoundDuration(R.raw.im_receive);

            low_battery = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.low_battery), 1);

            low_battery_duration = getSoundDuration(R.raw.low_battery);

            end_session = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.end_session), 1);

            end_session_duration = getSoundDuration(R.raw.end_session);

        }
    }

    public static void resetScanListToDRC() {
        Log.v("PTT", MTService.class.getSimpleName() + " resetScanListToDRC"); //$NON-NLS-1$
        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        if (theInst.mChildHandler != null) {
            // Message 83 is posted only if the child handler exists; otherwise the call does
            // nothing.
            final Handler subHandler = theInst.mChildHandler;
            Message m = subHandler.obtainMessage();
            m.what = 83;
            theInst.mChildHandler.sendMessage(m);

        }
        return;
    }

    private void performPostLoginOperations() {
        NullifyCallLogDbAdapter();

        if (JalsaNoMain.isAllScreenLessDevices()) {

            // On all screenless devices, UI alarm 32 is started with a 10 min interval (600000
            // ms).
            theInst.startUIAlarm(32, 0, 10 * 60 * 1000, true);
        }

        // Message 31 tells the UI that sign-in has completed.
        Message msg = Message.obtain(null, 31,
                0);
        try {
            mainTabsUIMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e("PTT", this.getClass().getSimpleName()
                    + " DIALOG_SIGN_IN_ID - RemoteException " + e.getMessage());
        }
    }

    public static void setNetworkStrength() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // waitFor blocks until ping exits, which is why this runs on its own thread.
                    // Exit code 0 means one echo reply came back. Any exception leaves the list
                    // unchanged.
                    Process ipProcess = Runtime.getRuntime().exec(
                            "ping -c 1 google.com");
                    int exitValue = ipProcess.waitFor();
                    hasBandWidth = (exitValue == 0);
                    // The list is cleared once it reaches 10 entries rather than dropping the
                    // oldest one. After the 10th sample the next sample leaves a single entry, so
                    // isGoodNetwork then judges on that one result.
                    if (MTService.networkStrength.size() == 10) {
                        MTService.networkStrength.clear();
                    }
                    MTService.networkStrength.add(hasBandWidth + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void sendSOSData(int dataType, String hostname) {
        // While service discovery is on, only a toast is shown and no SOS data is sent.
        if (isServiceDiscoveryON) {
            MTToast mtToast = new MTToast(theInst);
            mtToast.setMessage("Trying to connect server...").setDuration(1500)
                    .build().show();
        } else {
            if (theInst == null) {
                return;
            }
            Log.v("PTT", "send sos packet with action " + dataType + " app using with app " + hostname);

            try {
                // Data is sent only after core sign-in has succeeded. The hostname length is
                // passed separately from the string. Errors are logged and not rethrown.
                if (isCoreSigninSuccess) {
                    theInst.coreSendMicrophoneAlarm(dataType, hostname, hostname.length());
                }
            } catch (Exception e) {
                Log.e("PTT", "sendSOSData " + e.getMessage());
            }
        }

    }

    public static void sendSos(String address) {

        // Nothing happens at all until core sign-in has succeeded, not even the service-discovery
        // toast.
        if (!isCoreSigninSuccess) {
            return;
        }
        if (isServiceDiscoveryON) {
            MTToast mtToast = new MTToast(theInst);
            mtToast.setMessage("Trying to connect server...").setDuration(1500)
                    .build().show();
        } else {
            if (JalsaNoMain.getInstance() != null) {
                // The old SOS flow is switched on only for the com.PushTelcel.Main package and off
                // for every other package, on each call.
                JalsaNoMain.getInstance().coreSetOldSosFlow((JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")));
            }

            // Without SOS permission, only brief message 37 is shown. This check runs before the
            // theInst check, so it applies even when the service is not running.
            if (!mSOSPermissionAvailable) {
                iprs_ui_show_brief_message_call_back(37);
                return;
            }

            if (theInst == null) {
                return;
            }

            Message message = theInst.mChildHandler.obtainMessage();
            message.what = 72;
            // For the com.PushTelcel.Main package this branch always sends the SOS and posts true,
            // then returns. It never reaches the toggle below, and no emergency group call is
            // started.
            if((JalsaNoMain.getInstance() != null) && (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))){
                JalsaNoMain.getInstance().coreManDOwn(false);
                theInst.coreSendSos(3, 0, address, address.length());
                emergancyUserPriority = 29;
                message.obj = true;
                theInst.mChildHandler.sendMessage(message);
                return;
            }


            if (!UserAccessRightsProvider.getDisableAdHocForEmergencyGroup()
                    .getDisableAdHocForEmergencyGroup()) {
                boolean isPeEmgGroup = false;
                // The private emergency group is searched only when the toggle is not already at
                // 29. The first group with type 3 whose name equals "Emergency", ignoring case, is
                // called.
                if (BrandingManager.getBranding().isPrivateEmergencyNeeded() && emergancyUserPriority != 29) {
                    for (int i = 0; i < JalsaNoMain.groupRows.size(); i++) {
                        // group type 3: private emergency group
                        if (JalsaNoMain.groupRows.get(i).groupType == 3
                                && JalsaNoMain.groupRows.get(i).groupName
                                .equalsIgnoreCase("Emergency")) {
                            JalsaNoMain.getInstance()
                                    .coreOriginateUnknownCall(
                                            JalsaNoMain.groupRows.get(i).groupId,
                                            String.valueOf(
                                                    JalsaNoMain.groupRows.get(i).groupId)
                                                    .length(), false, true);
                            isPeEmgGroup = true;
                            break;
                        }
                    }
                }

                // The broadcast group of type 1 is the fallback. It is called only when no private
                // emergency group was called, no call is current (mCurrentCallId is -1 or 0), and
                // the toggle is not at 29.
                if (!isPeEmgGroup && mCurrentCallId <= 0 && emergancyUserPriority != 29) {
                    for (int i = 0; i < JalsaNoMain.groupRows.size(); i++) {
                        // group type 1: broadcast emergency group
                        if (JalsaNoMain.groupRows.get(i).groupType == 1) {
                            JalsaNoMain.getInstance()
                                    .coreOriginateUnknownCall(
                                            JalsaNoMain.groupRows.get(i).groupId,
                                            String.valueOf(
                                                    JalsaNoMain.groupRows.get(i).groupId)
                                                    .length(), false, true);
                            break;
                        }
                    }
                }
            }

            // emergancyUserPriority works as a toggle here. If it is already 29, this call sends
            // no SOS, resets it to 0 and posts message 72 with false. Otherwise it sends the SOS,
            // sets it to 29 and posts true. So two calls in a row start and then clear the state.
            if (emergancyUserPriority == 29) {
                emergancyUserPriority = 0;
                message.obj = false;
            } else if (emergancyUserPriority != 29) {
                if (!isManDownRaise)
                    JalsaNoMain.getInstance().coreManDOwn(false);
                theInst.coreSendSos(3, 10, address, address.length());
                emergancyUserPriority = 29;
                message.obj = true;
            }
            theInst.mChildHandler.sendMessage(message);

        }

    }

    private void setForegroundNotification(Notification notification) {
        // A null notification is ignored, and the service is then not moved to the foreground.
        if (notification != null) {
            this.startForeground(2, notification);
        }
    }

    public static void setNeedToSignInAfterConnected(boolean isNeedToSignIn) {
        Log.i("PTT", " set needToSignInAfterConnected : " + isNeedToSignIn);
        needToSignInAfterConnected = isNeedToSignIn;
    }

    public static boolean isNeedToSignInAfterConnected() {
        return needToSignInAfterConnected;
    }

    private void showNotification(int resourceId, String message, int callId,
                                  int isEmergency) {

        Intent intent = new Intent(this,
                JalsaNoMain.class);
        // Spaces are stripped from the message to form the action, so each message text gives its
        // own intent action.
        intent.setAction("com.JalsaNo.Main." + message.replace(" ", ""));
        PendingIntent pi = PendingIntent.getActivity(this,
                0, intent, 0);
        // From API 26 (Android 8.0) notifications need a channel, so they take the separate path.
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            sendOreoNotification(callId, resourceId, message, isEmergency, pi);
        } else {
            sendNormalNotification(callId, resourceId, message, isEmergency, pi);
        }
    }
}
