package com.JalsaNo.Main;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Messenger;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import com.JalsaNo.Audio.AudioFocusManager;
import com.JalsaNo.Audio.AudioPlayer;
import com.JalsaNo.Audio.AudioRecorder;
import com.JalsaNo.Audio.MTSoundPool;
import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.DB.ContactDBAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Model.ServerIps;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaMessage;
import com.JalsaNo.branding.BrandingManager;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class MTService extends Service {

    private static final int BLOCK_PTT_PUNISHMENT_TIMER = 29;

    public final static int SETTING_ALLOW_TIMER = 31;
    public final static int DEVICE_TEMPERATURE_TIMER = 30;


    private File burstFile;
    private DataOutputStream outFile;
    private int numOfBytesWritten;
    private boolean fileAppend;
    private BurstOperations burstOperations;


    private MTController controller;
    private MediaPlayer mPlayer;
    private ToneGenerator mTg;


    private SensorManager senSensorManager;

    private ManDownSimulation mManDownSimulation;



    private ConnectivityManager mConnectivityManager;
    private AudioPlayer audioPlayer = null;
    private MTSoundPool m_SoundPool = null;
    private int mPlayingStreamID = 0;



    Timer timer;
    public AlarmManager ui_alarm;

    private KeyguardManager keyguardManager;

    private Messenger mainTabsUIMessenger = null;

    public final Messenger mMessenger = new Messenger(new IncomingHandler());

    NotificationManager notificationManager;
    SharedPreferences preferences = null;

    private Handler mMainHandler;

    public long networkConnectAlarmTrigerTime = 0;
    public long networkDisConnectAlarmTrigerTime = 0;

    private TCPKeekAliveService tcpKAService = null;

    private boolean isBluetoothConnected;
    private AudioPlayer audioBT;
    int counter = 0;

    /**
     * Stops Bluetooth SCO through the focus manager obtained with the application context.
     */
    private Runnable SoundResourcePlayRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i("PTT", " playsoundfromRes stopBluetoothSCO");
            AudioFocusManager.getInstance(getApplication()).stopBluetoothSCO();
        }
    };

    Timer dormantKeepAliveTimer = null;

    int batteryAlarmCount = 0;

    private AudioPlayer audioPlayerMusic, audioPlayerVoiceCall;

    public static native int DecodeBuffer(byte codecdata[], int codecdatalen, byte pcmdata[], int pcmdatalen);

    static {
        System.loadLibrary("mt_core");
    }

    int savedSpeakerVolume = 0;
    /**
     * Restores the speaker volume held in savedSpeakerVolume, then stops and releases the player.
     * The field is cleared so the released player is never reused.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("PTT", "onCompletion setCurrent vol " + savedSpeakerVolume);
            MDM.setSpeakerVol(savedSpeakerVolume);

            if(mPlayer!=null){
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        }
    };

    /**
     * The array reference is final but its two rows (index 0 and 1) are replaced and read freely;
     * the static block below fills both so readers never meet null.
     */
    public static final NextPTTCallRowData[] nextPTTCallVector = new NextPTTCallRowData[2];

    static {
        // Both slots start out as empty placeholder rows
        for (int i = 0; i <= 1; i++) {
            Date date = new Date(0L);
            nextPTTCallVector[i] = new NextPTTCallRowData(0L, "NONE", 0, 0, date, false, false);
        }
    }

    // Handler of the child thread
    public Handler mChildHandler;
    private ChildThread childThread;

    public static ArrayList<String> networkStrength = new ArrayList<String>();
    public static ArrayList<ServerIps> serverIps = new ArrayList<ServerIps>();

    public static boolean mSOSPermissionAvailable = false;
    public static boolean mIMPermissionAvailible = false;

    public static boolean isManDownAlramStarted = false;
    public static boolean isManDownRaise = false;
    public static boolean isMainTabsUIAlive = false;
    public static boolean isMainTabsUIShown = false;

    public static boolean isCoreInitSuccess = false;
    public static boolean isCoreSigninSuccess = false;
    public static boolean isApprovedByServer = false;

    public static long User_Priority = 0;
    public static String emergancyUserName = "";
    public static boolean takerIsInEmergancy = false;
    public static boolean issosstopbykeyPress = false;
    public static long emergancyUserPriority = 0;

    public static ArrayList<Long> arrEmergencyUserId = new  ArrayList<Long>();
    public static ArrayList<Long> arrPrivateSelectedIds = new  ArrayList<Long>();
    public static ArrayList<Long> temp_contactselcted = new ArrayList<Long>();
    /**
     * -1 is the starting value before any talker, initiator or call is recorded.
     */
    public static long talkerPriority = -1;
    public static int privateCallTimeOutMax = 0;
    public static int privateCallTimeOutMin = 0;

    public static long lastDisablePTTVibrate = 0;

    public static short table_ix = 10;


    private static AudioRecorder audioRecorder = null;

    /**
     * Static entry point that forwards to the running instance. It does nothing unless an instance
     * exists and the core has both initialised and signed in.
     */
    public static void NotifiyPositionReady(){
        MTService theInst = MTService.theInst;
        if(theInst != null && MTService.isCoreInitSuccess && MTService.isCoreSigninSuccess) {
            try {
                // The user's "allowGpsTracking" setting wins; the branding default applies only
                // when the key was never stored.
                if (theInst.preferences.getBoolean("allowGpsTracking",
                        BrandingManager.getBranding().defaultAllowGpsTrackingValue())) {
                    MTService.theInst.PositionReady();
                }
            }  catch (Exception e) {

                Log.v("PTT", MTService.theInst.getClass().getSimpleName() + e.getMessage());
            }
        }
    }
    static boolean needToLogCallBackData = false;
    static StringBuilder logBuilder;
    private static boolean isIncoming;

    private static ContactDBAdapter contactDBAdapter;


    public static boolean isContactSelected;


    /**
     * Ends the active phone call through reflection, and only while the call state is OFFHOOK. Any
     * failure, including a missing or inaccessible method, is logged and swallowed, so callers
     * never learn whether the hangup worked.
     */
    public static void CallHangup(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // This check governs the whole if/else below, so in any other call state nothing is
            // invoked.
            if(tm.getCallState()== TelephonyManager.CALL_STATE_OFFHOOK)
            if (Build.VERSION.SDK_INT >= 26) {
                if (tm == null) {

                    throw new NullPointerException("tm == null");
                }
                // On API 26 and later, endCall is looked up as a public method on TelephonyManager
                // itself.
                tm.getClass().getMethod("endCall").invoke(tm);

            } else {
                // Below API 26, the hidden ITelephony object is reached through a private method,
                // which setAccessible makes callable.
                Method method = tm.getClass().getDeclaredMethod("getITelephony");
                method.setAccessible(true);

                final Object telephonyInterface = method.invoke(tm); // Get the internal ITelephony object
                method = telephonyInterface.getClass().getDeclaredMethod("endCall"); // Get the "endCall()" method
                method.invoke(telephonyInterface); // Invoke it
            }
        } catch (Exception e) {
            Log.e("EXCEPTION",  "**" + e.toString());
        }

    }

    public static long recentChatReceiverId;
    public static long Call_InitiatorId = -1;

    public static long mCurrentinitiatorId = -1;

    public static long mCurrentCallId = -1;
    public static int recentIMTextDialogID;
    public static MTJavaMessage recentIMmessage;

    public static int coreindex = 0;
    public static int index = 0;
    public static int gid = 0;
    public static boolean isUserRemoveContact;
    private static String sessionName;
    public static long DefaultRadioChannelID;
    public static boolean isWakerShouldNotSigned = false;
    public static boolean sosIniteator;
    public static long mWatchDockCount = 0;
    public static boolean isPabSyncCompleted;
    public static boolean isServiceDiscoveryON = false;
    public static boolean needToStopPTT = false;
    public static boolean needToShowServiceAlert = false;
    public static boolean needToShowOneTimeDialogs = false;
    public static boolean needToSignInAfterConnected = false;

    public static boolean isSessionToRepeatOngoing =false;
    private static float mBoostMicrophone = 1.0f;

    private static long current = 0;

    public static boolean receivedManDown = false;

    public static long lastOpenedIMTextDialogID;


    /**
     * Static handle on the running service; it is null until set, so static callers check it
     * first.
     */
    public static MTService theInst = null;

    /**
     * Static, so a single buffer is shared by every caller in the process.
     */
    static byte[] pcmBuffer = new byte[12800];


    public static boolean mAudioFocused = false;


    private static SharedPreferences mSharedPreferences;


    public static final int MSG_CORE_CHANGE_STATE = 18;
    public static final int MSG_BLUETOOTH_CONNECTED = 19;
    public static final int MSG_BLUETOOTH_DISCONNECTED = 20;
    public static final int MSG_SHOW_ERROR = 8;
    public static final int MSG_SHOW_NOTIFICATION = 32;
    public static final int MSG_CANCEL_NOTIFICATION = 33;
    public static final int MSG_SET_FOREGROUND_NOTIFICATION = 34;
    public static final int MSG_SHOW_SIGNIN_PRGRESS = 35;
    public static final int MSG_SHOW_LOGIN_OPTIONS = 701;
    public static final int MSG_SOS_PRESS = 221;
    public static final int MSG_SOS_RELEASE = 222;
    public static final int MSG_CHANEL_LEFT_PRESS = 220;
    public static final int MSG_CHANEL_LEFT_RELEASE = 219;
    public static final int MSG_CHANEL_RIGHT_PRESS = 218;
    public static final int MSG_NO_NETWORK = 30;
    public static final int MSG_CHANEL_RIGHT_RELEASE = 217;
    public static final int SERVICE_MSG_DO_SEND_SHOWN = 22;
    public static final int SERVICE_MSG_SHOW_LOGIN_COMPLETE = 11;
    public static final int SERVICE_MSG_LOGIN_CANCELED = 23;
    public static final int SERVICE_MSG_TERMINATE_CALL_BACK= 24;
    public static final int SERVICE_MSG_HANDLER_ID_INIT= 25;
    public static final int SERVICE_MSG_MOVE_ACTIVITY_TO_BACK= 26;
    public static final int SERVICE_MSG_MOVE_ACTIVITY_TO_FRONT= 27;
    public static final int  SERVICE_MSG_PERFORM_POST_LOGIN_OPERATIONS = 31;


    /**
     * Single-element final arrays act as mutable holders: the reference cannot change, but element
     * 0 can be rewritten.
     */
    static final double lastMobileRxBytes[] = new double[1];
    static final double gainLevels[] = new double[1];

    public static PowerManager.WakeLock sGlobalWakelock = null;


    /**
     * Logs only; a missing "IPRSWasStarted" key counts as false. preferences must be assigned
     * before this runs, or the call throws.
     */
    private void HandleCrashedService() {
        if (preferences.getBoolean("IPRSWasStarted",false)) {
            Log.v("PTT", getClass().getSimpleName() + " Restarting crashed service...");
        }
    }


    static int micGainLevel = 1;
    /**
     * Eleven entries, indices 0 to 10. Both gain fields below start at 10, which is the first
     * entry.
     */
    static short[] micGainLimits = { 10,11,12,13,14,16,18,20,22,24,25 };
    static short currentMicGain = 10;
    static short limitedMicGain = 10;
    /**
     * Set once at class load, not at service start.
     */
    static long lastMicGainTime = System.currentTimeMillis();

    /**
     * Closes the shared static adapter if one is open and clears it either way, so a second call
     * is harmless.
     */
    private void NullifyCallLogDbAdapter() {

        if (null != callLogDbAdapter) {
            callLogDbAdapter.close();
        }
        callLogDbAdapter = null;

    }

    private static CallLogDbAdapter callLogDbAdapter;

    private static final int DORMANT_HOUSE_KEEPING_TIMER  =  2;


    /**
     * Each event has an int field and a matching long duration field.
     */
    private            long		        emergency_press_duration            = 0;
    private            int		            emergency_press            	= 0;
    private            long		        emergency_release_duration           = 0;
    private            int		            emergency_release            	= 0;
    private            int		            low_battery            	= 0;
    private            long		        low_battery_duration           = 0;
    private            int		            end_session                 	= 0;
    private            long		        end_session_duration             = 0;
    private            int		            PTTUserInEmergency            	= 0;
    private            long		        PTTUserInEmergencyDuration            	= 0;
    private            int		            PTTDormant 	= 0;
    private            long		        PTTDormantDuration 	= 0;
    private            int		            PTTBeginID 	= 0;
    private            long		        PTTBeginIDDuration 	= 0;
    private            int		            PTTBroadcast 	= 0;
    private            long		        PTTBroadcastDuration 	= 0;
    private            int		            PTTNetworkConnected     = 0;
    private            long		        PTTNetworkConnectedDuration     = 0;
    private            int		            PTTNetworkDisConnected     = 0;
    private            long		        PTTNetworkDisConnectedDuration     = 0;
    private            int		            PTTBeginShort 	= 0;
    private            long		        PTTBeginShortDuration 	= 0;
    private            int                  PTTGroupCall 	= 0;
    private            long		        PTTGroupCallDuration 	= 0;
    private            int		            PTTError     	= 0;
    private            long		        PTTErrorDuration 	= 0;
    private            int		            PTTEnd            	= 0;
    private            long		        PTTEndDuration            = 0;
    private            int		            pttRequestCallback    = 0;
    private            long		        PTTRequestCallbackDuration          = 0;

    private            int		            pttPageMeAlert    = 0;
    private            int		            PTTSosIncoming    = 0;
    private            long		        PTTSosIncomingDuration          = 0;
    private            long		        PTTPageMeAlertDuration          = 0;
    private            int		        im_receive          = 0;
    private            long		        im_receiveDuration          = 0;
    private            int		            sos_start_tone     = 0;
    private            long		        sos_start_duration        = 0;
    private            int		            sos_end_tone           = 0;
    private            long		        sos_end_duration         = 0;

}
