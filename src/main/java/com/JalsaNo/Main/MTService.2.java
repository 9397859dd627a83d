package com.JalsaNo.Main;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import com.JalsaNo.Audio.AudioFocusManager;
import com.JalsaNo.Audio.Bluetooth;
import com.JalsaNo.Audio.MTSoundPool;
import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.UI.MTUIHandler;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.BrandingManager;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

public class MTService extends Service {
    private          MTController  controller;
    private          Handler       mMainHandler;
    private          MTSoundPool   m_SoundPool  = null;
    private          int PTTError;
    private          long PTTErrorDuration;
    private          int PTTEnd;
    private          long PTTEndDuration;
    private          int PTTBeginID;
    private          long PTTBeginIDDuration;
    private          int PTTBroadcast;
    private          long PTTBroadcastDuration;
    private          int PTTDormant;
    private          long PTTDormantDuration;

    private          int pttRequestCallback;
    private          long PTTRequestCallbackDuration;

    private          int pttPageMeAlert;
    private          long PTTPageMeAlertDuration;
    private          int PTTSosIncoming;
    private          long PTTSosIncomingDuration;
    private          int im_receive;
    private          long im_receiveDuration;

    private          int sos_start_tone;
    private          long sos_start_duration;
    private          int sos_end_tone;
    private          long sos_end_duration;
    private          int emergency_press;
    private          long emergency_press_duration;
    private          int emergency_release;
    private          long emergency_release_duration;
    private          int PTTBeginShort;
    private          long PTTBeginShortDuration;
    private          int PTTUserInEmergency;
    private          long PTTUserInEmergencyDuration;

    private          int PTTNetworkConnected;
    private          long PTTNetworkConnectedDuration;

    private          int PTTNetworkDisConnected;
    private          long PTTNetworkDisConnectedDuration;

    private          int PTTGroupCall;
    private          long PTTGroupCallDuration;

    private          int low_battery;
    private          long low_battery_duration;
    private          int end_session;
    private          long end_session_duration;


    private int mPlayingStreamID = 0;
    SharedPreferences preferences = null;
    private Runnable SoundResourcePlayRunnable = new Runnable() {
        public void run() {
            Log.i("PTT", " playsoundfromRes stopBluetoothSCO");

            AudioFocusManager.getInstance(getApplication()).stopBluetoothSCO();
        }
    };

    /**
     * Picks a tone for psoundType, routes audio, plays it and returns the tone's duration. The
     * early exits below return 0 before any tone is chosen. Unknown types fall to the default case
     * and play the error tone.
     */
    private long PlaySoundFromRes(int psoundType) {
        // A GSM call in progress silences every tone, but only while the main instance exists.
        if (null != JalsaNoMain.getInstance() && MTUtil.isGSmCallInProgress(this)) {
            return 0;
        }

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int mode = audioManager.getRingerMode();

        // No sound in silent mode or vibrate mode
        if (mode == AudioManager.RINGER_MODE_SILENT
                || mode == AudioManager.RINGER_MODE_VIBRATE) {
            return 0;
        }

        if (iprs_ui.state == 8) {
            return 0;
        }

        Log.v("PTT", getClass().getSimpleName() + " PlaySound " + psoundType);

        // Protect from null access exception
        if (null == m_SoundPool) {
            return 0;
        }

        int soundID = 0;
        long duration = 0;
        int configurableToneVolume = 0;
        // The speaker preference defaults to on. Types 1, 2 and 3 are gated by the press flag,
        // types 6 and 7 by the receive flag.
        boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);
        boolean isSessionStartToneOn = preferences.getBoolean("insessionpttAlert_press",
                BrandingManager.getBranding().defaultInSessionFlagValue());
        boolean isSessionEndToneOn = preferences.getBoolean("insessionpttAlert_receive",
                BrandingManager.getBranding().defaultInSessionFlagValue());
        switch (psoundType) {
            default:
                soundID = PTTError;
                duration = PTTErrorDuration;
                break;

            // Types 1 and 2 share the same tone. The session-type check swaps in the dormant tone
            // for session types 7 and 6.
            case 1: // Start
            case 2:
                if (BrandingManager.getBranding().getInSessionPttVisibility() == 0 && !isSessionStartToneOn) {
                    return 0;
                }
                if (JalsaNoMain.mCurrentSessionType == 7
                        || JalsaNoMain.mCurrentSessionType == 6) {
                    soundID = PTTDormant;
                    duration = PTTDormantDuration;
                } else {
                    soundID = PTTBeginID;
                    duration = PTTBeginIDDuration;
                }
                if (Build.MODEL.toLowerCase().contains("s5690")) {
                    // On models whose name contains "s5690", this also sends audio event 4 to the
                    // core before the tone plays.
                    coreAsyncCBFuncStaticCall(4, true);
                }
                break;

            case 3:
                if (!BrandingManager.getBranding().inSessionEndTalkToneOn() && !isSessionStartToneOn) {
                    return 0;
                }
                if (JalsaNoMain.mCurrentSessionType == 7
                        || JalsaNoMain.mCurrentSessionType == 6) {
                    soundID = PTTDormant;
                    duration = PTTDormantDuration;
                } else {
                    soundID = PTTEnd;
                    duration = PTTEndDuration;
                }
                break;

            case 6:
                if (BrandingManager.getBranding().getInSessionPttVisibility() == 0 && !isSessionEndToneOn) {
                    return 0;
                }
                // Vibrates before the tone is chosen, so it still happens when the tone volume
                // later turns out to be 0.
                VibrateForDisablePTT();
                // The mute access right wins over talker priority and session type and always
                // yields the short begin tone. Case 7 repeats this order.
                if (UserAccessRightsProvider.getMuteEmergencyIncomingPttTone().getIsMuteEmergencyIncomingPttTone())
                {
                    soundID = PTTBeginShort;
                    duration = PTTBeginShortDuration;
                }
                else if (talkerPriority == 29) {
                    soundID = PTTUserInEmergency;
                    duration = PTTUserInEmergencyDuration;
                } else if (JalsaNoMain.mCurrentSessionType == 7
                        || JalsaNoMain.mCurrentSessionType == 6) {
                    soundID = PTTDormant;
                    duration = PTTDormantDuration;
                } else if (JalsaNoMain.mCurrentSessionType == 10
                        || JalsaNoMain.mCurrentSessionType == 11) {

                    soundID = PTTBroadcast;
                    duration = PTTBroadcastDuration;
                } else {
                    soundID = PTTBeginShort;
                    duration = PTTBeginShortDuration;
                }
                break;
            case 7:
                if (!BrandingManager.getBranding().inSessionEndToneOn()
                        && BrandingManager.getBranding().getInSessionPttVisibility() == 0 && !isSessionEndToneOn) {
                    return 0;
                }
                if (UserAccessRightsProvider.getMuteEmergencyIncomingPttTone().getIsMuteEmergencyIncomingPttTone())
                {
                    soundID = PTTBeginShort;
                    duration = PTTBeginShortDuration;
                }
                else if (talkerPriority == 29) {
                    soundID = PTTUserInEmergency;
                    duration = PTTUserInEmergencyDuration;
                } else if (JalsaNoMain.mCurrentSessionType == 7
                        || JalsaNoMain.mCurrentSessionType == 6) {
                    soundID = PTTDormant;
                    duration = PTTDormantDuration;
                } else {
                    soundID = PTTEnd;
                    duration = PTTEndDuration;
                }
                break;

            case 14:
                soundID = PTTSosIncoming;
                duration = PTTSosIncomingDuration;
                break;
            case 5:
                if (talkerPriority == 29) {
                    soundID = PTTUserInEmergency;
                    duration = PTTUserInEmergencyDuration;
                } else {
                    soundID = PTTBeginShort;
                    duration = PTTBeginShortDuration;
                }
                break;
            case 9:
                Log.v("PTT", "Incoming Alert");
                soundID = pttRequestCallback;
                duration = PTTRequestCallbackDuration;
                break;
            case 10:
                Log.v("PTT", "Page me alert");
                soundID = pttPageMeAlert;
                duration = PTTPageMeAlertDuration;
                break;
            case 11:
                if (UserAccessRightsProvider.getVibrateOnCall().needToVibrateOnCall()) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
                }
                soundID = PTTDormant;
                duration = PTTDormantDuration;
                break;
            case 12:
                // While the main tabs are shown with a current call group, this type only
                // vibrates. It returns 300 without playing anything or touching audio routing.
                if (isMainTabsUIShown && JalsaNoMain
                        .coreGetCurrentCallGroupIndexStaticCall() != -1) {
                    vibrate();
                    return 300;
                }
                soundID = im_receive;
                duration = im_receiveDuration;
                break;

            case 15:
                soundID = sos_start_tone;
                duration = sos_start_duration;
                break;
            case 16:
                soundID = sos_end_tone;
                duration = sos_end_duration;
                break;
            case 17:
                soundID = emergency_press;
                duration = emergency_press_duration;
                break;
            case 18:
                soundID = emergency_release;
                duration = emergency_release_duration;
                break;

            case 19:
                soundID = PTTNetworkConnected;
                duration = PTTNetworkConnectedDuration;
                break;
            case 20:
                soundID = PTTNetworkDisConnected;
                duration = PTTNetworkDisConnectedDuration;
                break;
            case 21:
                soundID = PTTGroupCall;
                duration = PTTGroupCallDuration;
                break;
            case 22:
                soundID = low_battery;
                duration = low_battery_duration;
                break;
            case 23:
                soundID = end_session;
                duration = end_session_duration;
                break;
        }

        // With Bluetooth available, the tone goes over SCO, and the runnable scheduled below stops
        // SCO again. Speaker routing is only set when Bluetooth is not available.
        if (Bluetooth.getBT().isAvailable()) {
            Log.i("PTT", "playsoundfromRes startBluetoothSCO : false");
            AudioFocusManager.getInstance(getApplication()).startBluetoothSCO(false);
        } else {
            // For alert types 9, 10 and 12, routing is only touched when the speaker preference is
            // off. It is set off now and set off again 700 ms later on a separate thread. With the
            // preference on, routing is left as it is.
            if (psoundType == 9 || psoundType == 10 || psoundType == 12) {
                if (!isSpeakerOn) {
                    theAudioManager.getAudioManager().SetSpeaker(isSpeakerOn);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                            }
                            theAudioManager.getAudioManager().SetSpeaker(false);
                        }
                    }).start();
                }
            } else {
                theAudioManager.getAudioManager().SetSpeaker(isSpeakerOn);
            }
        }

        if (null == m_SoundPool) {
            return 0;
        }

        // Stops the last stream started here before a new one plays. Before any stream has
        // started, the sound ID is passed instead.
        m_SoundPool.stop(mPlayingStreamID == 0 ? soundID : mPlayingStreamID);

        String model = Build.MODEL;
        if (model.toLowerCase().contains("htc one") && Build.DEVICE.contains("m7")) {
            // The HTC One m7 skips all configurable volumes and always plays at 0.75.
            mPlayingStreamID = m_SoundPool.playS(soundID, 0.75f, 0.75f, 0, 0, 1);       //htc one play sound
        } else {
            // Play the sound with the correct volume
            float leftVolume = 0;
            float rightVolume = 0;

            // The branches below are matched by sound ID, so the first branch whose ID matches
            // decides which volume key is read. Models containing "rg310" skip the first three
            // branches.
            if ((soundID == PTTError) && !model.toLowerCase().contains("rg310")) {
                configurableToneVolume = preferences.getInt("errorToneVol", 100);
                // A stored volume of 0 means nothing plays. mPlayingStreamID then keeps the
                // previous stream, and the duration is still returned and used below.
                if (configurableToneVolume != 0) {
                    // Preferences hold volume as a percentage. For example, 20 gives 0.2f on each
                    // channel and 100 gives full volume.
                    rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                    mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                }
            } else if (((soundID == pttPageMeAlert) || (soundID == pttRequestCallback)) && !model.toLowerCase().contains("rg310")) {
                configurableToneVolume = preferences.getInt("alertToneVol", 100);
                if (configurableToneVolume != 0) {
                    rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                    mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                }
            } else if (((soundID == PTTDormant) || (soundID == PTTGroupCall)) && !model.toLowerCase().contains("rg310")) {
                if (psoundType == 12) {
                    configurableToneVolume = preferences.getInt("alertToneVol", 100);
                    if (configurableToneVolume != 0) {
                        rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                        mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                    }
                } else {
                    // sessionStartToneVol applies only when the type is not 1, 3, 6 or 7. Outgoing
                    // types then use outgoingToneVol and incoming types use incomingToneVol, each
                    // defaulting to 20.
                    configurableToneVolume = preferences.getInt("sessionStartToneVol", 100);
                    if (psoundType == 1 || psoundType == 3) {
                        configurableToneVolume = preferences.getInt("outgoingToneVol", 20);
                    } else if (psoundType == 6 || psoundType == 7) {
                        configurableToneVolume = preferences.getInt("incomingToneVol", 20);
                    }
                    if (configurableToneVolume != 0) {
                        rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                        mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                    }
                }
            } else if ((soundID == PTTBeginID) || (soundID == PTTBeginShort) || (soundID == PTTEnd)
                    ) {
                if (psoundType == 1 || psoundType == 3) {
                    configurableToneVolume = preferences.getInt("outgoingToneVol", 20);
                } else if (psoundType == 6 || psoundType == 7) {
                    configurableToneVolume = preferences.getInt("incomingToneVol", 20);
                }
                if (configurableToneVolume != 0) {
                    rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                    mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                }
            } else if (psoundType == 17 || psoundType == 18
                    || psoundType == 15 || psoundType == 16) {
                // Emergency press and release use the outgoing volume. SOS start and end use the
                // incoming volume.
                if (psoundType == 17 || psoundType == 18) {
                    configurableToneVolume = preferences.getInt("outgoingToneVol", 20);
                } else if (psoundType == 15 || psoundType == 16) {
                    configurableToneVolume = preferences.getInt("incomingToneVol", 20);
                }

                if (configurableToneVolume != 0) {
                    rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                    mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                }
            } else {
                // Any tone not matched above plays at full volume.
                leftVolume = rightVolume = 1;
                mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
            }
        }

        // The handler is created lazily from the controller. If neither exists, no SCO stop is
        // scheduled and only the duration is returned.
        if (mMainHandler == null) {
            if (controller == null)
                return duration;

            mMainHandler = new MTUIHandler(controller);
        }

        if (SoundResourcePlayRunnable != null) {
            // Removing the pending stop first means back-to-back tones push the SCO stop later
            // instead of cutting the newer tone short.
            mMainHandler.removeCallbacks(SoundResourcePlayRunnable);
            // The SCO stop waits three tone lengths. For example, a 400 ms tone stops SCO after
            // 1200 ms.
            mMainHandler.postDelayed(SoundResourcePlayRunnable, duration * (long) 3);
        }

        return duration;
    }

    /**
     * The static core wrappers below do nothing while no service instance exists. Most also
     * require both core init and sign-in to have succeeded.
     */
    public static void coreVoiceCallEndedStaticCall() {
        if (theInst == null) {
            return;
        }

        if (isCoreInitSuccess && isCoreSigninSuccess) {
            theInst.coreVoiceCallEnded();
        }
    }

    /**
     * Cancels the UI alarm callbacks 27 and 25 so their tones do not fire after a forced sign-out.
     */
    public static void cancelTonesOnFroceSignout() {
        Log.v("PTT", "MTService cancelTonesOnFroceSignout");
        iprs_ui_cancel_ui_alarm_call_back(27);
        iprs_ui_cancel_ui_alarm_call_back(25);
    }

    public static boolean coreIsVoiceCallOngoingStaticCall() {
        if (null == theInst) {
            return false;
        } else if (isCoreInitSuccess && isCoreSigninSuccess) {
            return theInst.coreIsVoiceCallOngoing();
        }
        return false;
    }

    public static void coreVoiceCallStartedStaticCall() {
        if (null == theInst) {
            return;
        }
        if (isCoreInitSuccess && isCoreSigninSuccess) {
            theInst.coreVoiceCallStarted();
        }
    }

    public static void coreChageStateStaticCall(int pstate) {
        if (null == theInst)
            return;
        if (isCoreInitSuccess && isCoreSigninSuccess) {
            theInst.coreChangeState(pstate);

            // While a GSM call is in progress, also update the restore state in core and the UI
            if (MTUtil.isGSmCallInProgress(theInst.getApplicationContext())) {
                theInst.coreUpdateRestoreState(pstate);
                iprs_ui_set_stored_presence_call_back(pstate);
            }
        }
    }

    /**
     * Forwards only after server approval and while the UI state is neither 9 nor 10. Otherwise it
     * returns 0.
     */
    public static int coreIPAddressChangedStaticCall(int[] ipAddressArr) {
        if (null == theInst) {
            return 0;
        }
        if (isApprovedByServer && iprs_ui.state != 9
                && iprs_ui.state != 10) {
            return theInst.coreIPAddressChanged(ipAddressArr);
        }
        return 0;
    }


    /**
     * Only the service instance is required here. Core init and sign-in state are not checked.
     */
    public static void coreAsyncCBFuncStaticCall(int pEventType, boolean pIsSessionStarted) {
        Log.v("PTT", "coreAsyncCBFuncStaticCall EAudioEvent=" + pEventType + " result=" + pIsSessionStarted);
        if (null == theInst) {
            return;
        }
        theInst.coreAsyncCBFunc(pEventType, pIsSessionStarted);
    }

    public static void coreRecordCBFuncStaticCall(byte[] m_Buffers, int m_Index, int recSize) {
        // The XP5 check or the listed model substrings set the flag passed to the core. Model
        // names are matched case-insensitively as substrings.
        boolean change_amr_type_to_AMR12 = JalsaNoMain.isSonimXp5Device();
        if (change_amr_type_to_AMR12 || Build.MODEL.toLowerCase().contains("te580")
                || Build.MODEL.toLowerCase().contains("g390") || Build.MODEL.toLowerCase()
                .contains("g388")) {
            Log.d("PTT", " MTservice change AMR122");
            change_amr_type_to_AMR12 = true;
        }

        if (theInst != null) {
            theInst.coreRecordCBFunc(m_Buffers, m_Index, recSize, change_amr_type_to_AMR12);
        }
    }

    public static void coreStaticBlockPtt(int mBlockPtt) {
        if (theInst != null) {
            theInst.coreBlockPtt(mBlockPtt);
        }
    }

    public static boolean coreSendAlarmCallbackStaticCall(int pAlarmEvent) {
        if (null == theInst) {
            return false;
        }
        try {
            // Alarm event 334 is handled here by posting message 78 with arg1 1 to the child
            // handler. It is never forwarded to the core and always returns false.
            if (pAlarmEvent == 334) {
                Log.e("PTT", "SMS Call back in Alarm");
                if (theInst.mChildHandler != null) {
                    Message m = theInst.mChildHandler.obtainMessage();
                    m.what = 78;
                    m.arg1 = 1;
                    theInst.mChildHandler.sendMessage(m);
                }

                return false;
            }

            // Other alarm events need only core init, not sign-in. Any exception is logged and
            // reported as false.
            if (isCoreInitSuccess) {
                return theInst.coreSendAlarmCallback(pAlarmEvent);
            }

            return false;
        } catch (Exception ex) {
            Log.v("Deep", ex.toString());
            return false;
        }
    }

    /**
     * Read during tone selection, where the value 29 picks the user-in-emergency tone.
     */
    public static long talkerPriority;

    public static native int[] coreGetTCPKeepAliveServerAddressNBO();

    public static native short coreGetTCPKeepAliveServerPortNBO();

    public static native boolean coreLeaveAllActiveSessions();


    public static native void coreUpdateCapability(int index, int capability);


    public static void coreStaticAllowSettingDevice(int val) {
        if (MTService.theInst != null) {
            Log.d("PTT", " coreStaticAllowSettingDevice " + val);
            MTService.theInst.coreAllowSettingDevice(val);
        }
    }

    public static void connectivityResumeSignIn() {
        if (MTService.theInst != null) {
            MTService.theInst.showSignIn();
        }
    }

    /**
     * Names a new detailed log after the model and the current time, stores the name, then creates
     * the file with the given size limit. If no service instance exists, the failure is only
     * logged and no file is created.
     */
    public static void createNewFileForNewUser(long maxFileSize) {
        try {
            SharedPreferences.Editor editor = theInst.preferences.edit();
            Calendar cal = Calendar.getInstance();

            // The time uses hyphens, so the file name contains no colons. Locale.US keeps the
            // month abbreviation in English whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss.SSS", java.util.Locale.US);
            String fileName = sdf.format(cal.getTime());
            String name = Build.MODEL + "(" + fileName + ")_detailLog";

            editor.putString("_detailLogFileName", name);
            // commit writes synchronously, so the stored name is in place before the file is
            // created.
            editor.commit();
            FileLogManager.getInstance().createFileLogWithDirectory(theInst, name, maxFileSize);
        } catch (Exception e) {
            Log.e("#exc", e.toString());
        }
    }

    // Lowers the limited mic gain by 2, never below 10
    private static void dec_last_mic_gain(int i) {
        // Once the current gain is below the limit, the limit drops straight to the floor of 10
        // instead of stepping down.
        if (currentMicGain < limitedMicGain) {
            limitedMicGain = 10;
            return;
        }
        limitedMicGain -= 2;
        if (limitedMicGain < 10) {
            limitedMicGain = 10;
        }
    }

    final static double[] gainLevels;
    Timer timer;
    static byte[] cachedBytes;
    static short currentMicGain = 0;
    static short limitedMicGain;
    public Handler mChildHandler;

    int batteryAlarmCount = 0;

    public static boolean isApprovedByServer = false;
    public static MTService theInst;
    Timer dormantKeepAliveTimer = null;
    public static boolean isCoreInitSuccess = false;
    public static boolean isCoreSigninSuccess = false;

    public static boolean isMainTabsUIShown = false;
}
