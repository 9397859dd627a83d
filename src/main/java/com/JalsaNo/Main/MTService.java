/*
 * Runs the app's long-lived Android service, which sits between the native core library (mt_core)
 * and the main UI. The core calls static methods here, most named iprs_* or core*StaticCall, and
 * these find the live instance through theInst and post numbered Messages to mChildHandler. That
 * handler runs on its own looper thread: it plays and records audio, plays tones, drives position
 * tracking and handles sign-in denials itself, and copies every other code on to mMainHandler,
 * which wraps the controller the UI hands over. The UI in turn sends requests to mMessenger, whose
 * IncomingHandler initialises the core, starts doSignIn on a worker thread and shuts the service
 * down. Much of the shared state is static, so onCreate must set theInst and wait for the child
 * handler before any callback can take effect, and MSG_MAIN_TABS_UI_STARTED must arrive before
 * forwarded events can reach the UI.
 */
package com.JalsaNo.Main;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Audio.AudioFocusManager;
import com.JalsaNo.Audio.AudioPlayer;
import com.JalsaNo.Audio.AudioRecorder;
import com.JalsaNo.Audio.Bluetooth;
import com.JalsaNo.Audio.MTSoundPool;
import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.DB.ContactDBAdapter;
import com.JalsaNo.KeepAlive.AlarmManagerUI;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Main.ArchiverPackage.API;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Manager.PhoneStateInfo;
import com.JalsaNo.Model.ServerIps;
import com.JalsaNo.Net.ConnectivityReceiver;
import com.JalsaNo.Position.PositionProvider;
import com.JalsaNo.SelfRegister.SelfRegistration;
import com.JalsaNo.UI.MTUIHandler;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.MTJavaFavorite;
import com.JalsaNo.Util.MTJavaGroup;
import com.JalsaNo.Util.MTJavaMessage;
import com.JalsaNo.Util.MTToast;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.Util.UtilFunation;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.LoginLevel;
import com.JalsaNo.branding.Orange;
import com.JalsaNo.kiosk.KioskKt;
import com.JalsaNo.kiosk.KioskManager;
import com.JalsaNo.kiosk.activity.AppListActivity;
import com.JalsaNo.permission.MTAction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Main background service of the application.
 *
 * A background service that owns the core lifecycle and sign-in flow and talks to the main tabs UI
 * through Messengers. Its status flags are static, so they are shared process-wide rather than per
 * instance.
 *
 * Service that runs a "child" looper thread for audio playback, recording, tones, position
 * tracking and sign-in denial handling; message codes it does not handle itself are copied on to
 * mMainHandler.
 *
 * Static entry points named iprs_*. Each works through the static theInst, and most only post a
 * message with a "what" code to mChildHandler so the work runs on that handler's thread. When
 * theInst or the handler is null, the call only logs.
 *
 * Service whose static iprs_ui_* methods are the entry points the core calls. Most of them only
 * pack their arguments into a Message for mChildHandler, so the UI work runs later on that
 * handler's thread, not on the caller's thread.
 *
 * Static entry points called by the iprs service. Each one looks up the running instance in
 * theInst and forwards events to mChildHandler as numbered messages. The "what" codes must match
 * those the handler switches on.
 *
 * Holds the static entry points named iprs_ui_*; most of them turn their arguments into a Message
 * for mChildHandler, with the event code in what. Nearly all of them return early or do nothing
 * while theInst is null.
 *
 * Static entry points named iprs_ui_*, each forwarding an event to theInst.mChildHandler as a
 * Message whose what code the handler must match. Most return early when no service instance
 * exists and drop the event when the handler is null.
 */
public class MTService extends Service {

    /**
     * Alarm id with side effects in both directions. When startUIAlarm starts it, all active
     * sessions are left, the PTT drawables are turned off and the unblock time (now plus the
     * delay) is stored in 'pttblocktimeraspunishment'. When iprs_ui_cancel_ui_alarm_call_back
     * cancels it, that key is set back to 0, the PTT drawables and the scan list radio are
     * restored, and the method returns before the common cancel.
     */
    private static final int BLOCK_PTT_PUNISHMENT_TIMER = 29;

    /**
     * 31 is also the literal alarm id that startUIAlarm and iprs_ui_cancel_ui_alarm_call_back
     * treat as the settings-access window: starting it stores the end time in
     * 'kioskModeOpenTimerForSettingsDevice' and enables settings on the UI thread, and cancelling
     * it writes 0 there and turns settings access off again.
     */
    public final static int SETTING_ALLOW_TIMER = 31;
    public final static int DEVICE_TEMPERATURE_TIMER = 30;


    private File burstFile;
    private DataOutputStream outFile;
    private int numOfBytesWritten;
    private boolean fileAppend;
    // Used for burst recording of incoming calls
    private BurstOperations burstOperations;


    /**
     * The UI's controller. It arrives as the obj of MSG_MAIN_TABS_UI_STARTED and stays null until
     * then, so PlaySoundFromRes cannot build mMainHandler, and performPostLoginOperations and the
     * burst refresh in generateTone depend on the UI having started first.
     */
    private MTController controller;
    /**
     * Player used for ringtones by startMediaPlayerFromResource. It is stopped, released and set
     * to null either by stopMediaPlayer or by onCompletionListener once a non-looping track
     * finishes, so a non-null value means a ringtone is still owned here.
     */
    private MediaPlayer mPlayer;
    private ToneGenerator mTg;


    /**
     * Created in onCreate, or again in onStartCommand if it is missing, and handed to
     * ManDownSimulation; getSensorManager exposes it to other classes.
     */
    private SensorManager senSensorManager;

    /**
     * Started on every onStartCommand and stopped in onDestroy, both skipped when the
     * 'man_down_no_sensor' preference is set. onCreate writes that preference once the simulation
     * reports that the device has no usable sensor list, and nothing here writes it back to false.
     */
    private ManDownSimulation mManDownSimulation;



    private ConnectivityManager mConnectivityManager;
    /** The telephony state (signal, cell, service, data) for the core; its loss and return reach connectivityReceiver. */
    private PhoneStateInfo phoneStateInfo;
    /**
     * Registered in onCreate for ConnectivityReceiver's no-service and in-service actions.
     * onDestroy unregisters it inside the phoneStateInfo null check, and onCreate sets both fields
     * together, so a receiver is released only when the telephony listener was also registered.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * The player currently chosen for PTT audio. The start-play, stop-play and buffer handlers and
     * setSpeaker reassign it among audioPlayerMusic, audioPlayerVoiceCall and audioBT depending on
     * whether a Bluetooth headset is connected, a GSM call is running and the speaker preference
     * is on; initAudioPlayer fills it when it is still null.
     */
    private AudioPlayer audioPlayer = null;
    /**
     * Tone pool. soundPoolLoad releases it and builds a new one for the current output route, then
     * reloads every tone id and clip length in the fields below, so those ids are valid only for
     * the pool that produced them. PlaySoundFromRes returns 0 while it is null.
     */
    private MTSoundPool m_SoundPool = null;
    /**
     * Stream id returned by the last playS call. PlaySoundFromRes stops it before each new tone so
     * tones never overlap; while it is still 0, before anything has played, the new sound id is
     * passed to stop instead.
     */
    private int mPlayingStreamID = 0;



    /**
     * Timer for the low battery warning tones started by checkForBattery; its task cancels it and
     * sets it to null once batteryAlarmCount reaches 0.
     */
    Timer timer;
    /**
     * AlarmManager fetched in onCreate. startUIAlarm and cancelUIAlarm use it without a null
     * check, so neither may run before onCreate.
     */
    public AlarmManager ui_alarm;

    private KeyguardManager keyguardManager;

    /**
     * Set from the replyTo of MSG_MAIN_TABS_UI_STARTED and set back to null by
     * MSG_MAIN_TABS_UI_STOPPED. Most senders check it for null first, so events sent while no UI
     * is attached are simply not delivered.
     */
    private Messenger mainTabsUIMessenger = null; // this is used to send some
    // events to UI from
    // service/core layer.

    /**
     * Clients bind to this messenger. Its handler runs on the thread that creates the service.
     *
     * The Messenger wraps an IncomingHandler created while this field is initialised, so its
     * messages run on the looper of the thread that constructed the service, not on the child
     * thread.
     *
     * Outgoing messages set this as replyTo so the UI can answer the service.
     */
    public final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Fetched in onCreate; both notification senders call it without a null check.
     */
    NotificationManager notificationManager;
    /**
     * The 'PTT_PREFS' file, loaded in onCreate. doSignIn, startActivity and some handler cases
     * reload it when null before reading.
     */
    SharedPreferences preferences = null;

    /**
     * An MTUIHandler built around the controller when the UI starts. The child handler forwards
     * every code it does not handle to it; PlaySoundFromRes also creates one lazily when a
     * controller is already known.
     */
    private Handler mMainHandler;

    /**
     * Compared with the current time by playNetworkConnectTone and playDisconnectTone, which skip
     * their tone when less than 120000 ms have passed since the stored value. Both start at 0, so
     * the first tones are never skipped.
     */
    public long networkConnectAlarmTrigerTime = 0;
    public long networkDisConnectAlarmTrigerTime = 0;

    /**
     * Created and started in onCreate. onStartCommand passes starts to it only after server
     * approval, and stopSendingKeepAlives ends it by calling its onDestroy directly.
     */
    private TCPKeekAliveService tcpKAService = null;

    /**
     * Updated by onBluetoothConnectListener and onBluetoothDisconnectListener before they tell the
     * UI about the change.
     */
    private boolean isBluetoothConnected;
    /**
     * Player on the Bluetooth SCO stream, created on first use by the start-play and buffer
     * handlers while a Bluetooth headset is connected, and then kept for later bursts.
     */
    private AudioPlayer audioBT;
    // number of automatic sign-in trials
    int counter = 0;

    /**
     * Posted by PlaySoundFromRes at three times the tone's length to end Bluetooth SCO after a
     * tone. Removing the pending copy before posting means tones played back to back keep SCO open
     * until three lengths after the last one; for example a 400 ms tone schedules the stop 1200 ms
     * later.
     */
    private Runnable SoundResourcePlayRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i("PTT", " playsoundfromRes stopBluetoothSCO");
            AudioFocusManager.getInstance(getApplication()).stopBluetoothSCO();
        }
    };

    /**
     * Non-null while the dormant keep-alive timer runs. startUIAlarm starts a new one only while
     * this is null, and stopDormantKeepAliveTimer cancels it and sets it back to null, so at most
     * one such timer runs through these paths.
     */
    Timer dormantKeepAliveTimer = null;

    /**
     * Warning tones still to play; checkForBattery sets it to 4 or 2 and the timer task counts it
     * down to 0.
     */
    int batteryAlarmCount = 0;

    // Audio related
    private AudioPlayer audioPlayerMusic, audioPlayerVoiceCall;

    /**
     * Native decoder for one received burst. It reads codecdatalen encoded bytes and writes PCM
     * into pcmdata, which holds pcmdatalen bytes; the buffer handler uses the result as the number
     * of PCM bytes to play.
     */
    public static native int DecodeBuffer(byte codecdata[], int codecdatalen, byte pcmdata[], int pcmdatalen);

    static {
        // Runs once when the class is first initialised, so the native library is loaded before
        // any native method here is called; if it cannot be loaded, class initialisation fails.
        System.loadLibrary("mt_core");
    }

    /**
     * Speaker volume saved by startMediaPlayerFromResource before it forces volume 15;
     * onCompletionListener and stopMediaPlayer put it back.
     */
    int savedSpeakerVolume = 0;
    /**
     * Runs when a ringtone finishes. With looping on, MediaPlayer never reports completion, so a
     * looping ringtone is cleaned up only by stopMediaPlayer; both paths restore the saved speaker
     * volume and release the player.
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
     *
     * Slot 1 holds the target of the session to repeat, and group removal compares against it.
     */
    // Next PTT call targets; index 1 holds the default chat room
    public static final NextPTTCallRowData[] nextPTTCallVector = new NextPTTCallRowData[2];

    static {
        // Both slots start out as empty placeholder rows
        for (int i = 0; i <= 1; i++) {
            // Each slot gets id 0, name 'NONE' and the epoch date, so readers such as
            // iprs_ui_group_removed_call_back can call getId on slot 1 without a null check before
            // any real target is known.
            Date date = new Date(0L);
            nextPTTCallVector[i] = new NextPTTCallRowData(0L, "NONE", 0, 0, date, false, false);
        }
    }

    // Handler of the child thread
    /**
     * Set on the child thread before onCreate returns, so no callback that forwards a message finds it null.
     *
     * A handler that can be used to send messages to this Service
     */
    public volatile Handler mChildHandler;
    /**
     * Counted down by ChildThread right after it assigns mChildHandler. onCreate waits on it, so
     * the creating thread does not go on until the looper thread is ready to take messages.
     */
    private final CountDownLatch childHandlerReady = new CountDownLatch(1);
    private ChildThread childThread;

    /**
     * Rolling record of up to 10 ping results stored as the strings 'true' and 'false'. Writers
     * clear it when it reaches 10 and then append, and isGoodNetwork compares the counts of the
     * two values; an empty list counts as a good network.
     */
    public static ArrayList<String> networkStrength = new ArrayList<String>();
    /**
     * Servers loaded by JalsaNoMain.readServerFromJson whenever the list is empty. getNextServerIp
     * clears every isActive flag before marking the next server, and doSignIn marks the primary
     * one active when it signs in through this list.
     */
    public static ArrayList<ServerIps> serverIps = new ArrayList<ServerIps>();

    /**
     * Set by iprs_ui_set_client_services_call_back from bit 0x80 of the core's service mask
     * together with the call-SOS access right; while it is false sendSos only shows brief message
     * 37.
     */
    public static boolean mSOSPermissionAvailable = false;
    /**
     * Set by the same callback from bit 0x20 alone.
     */
    public static boolean mIMPermissionAvailible = false;

    public static boolean isManDownAlramStarted = false;
    public static boolean isManDownRaise = false;
    /**
     * Set when the UI reports it has started, when startActivity or the kiosk path launch it, and
     * in onCreate after a crash; cleared by stopActivity and MSG_MAIN_TABS_UI_STOPPED. Several
     * core callbacks drop their event while it is false.
     */
    public static boolean isMainTabsUIAlive = false;
    /**
     * Follows isMainTabsUIAlive but is also cleared by moveActivityToBack and by the reboot branch
     * of the auth check, so the UI can be alive and not shown. PlaySoundFromRes type 12 only
     * vibrates while it is true.
     */
    public static boolean isMainTabsUIShown = false;

    /**
     * Set from the result of coreInitAndCreate in the auth-check message (0 means success) and
     * cleared on finish and terminate; several static calls into the core require it.
     */
    public static boolean isCoreInitSuccess = false;
    /**
     * Set by doSignIn for results 0 and 5 and cleared by denial, sign-in failure, finish and
     * terminate. Most core*StaticCall methods and many iprs_ui callbacks do nothing while it is
     * false.
     */
    public static boolean isCoreSigninSuccess = false;
    /**
     * Set by iprs_ui_approved_from_server_call_back. It gates coreIPAddressChanged, the keep-alive
     * start in onStartCommand, and whether a change in multi-channel rights is reported.
     */
    public static boolean isApprovedByServer = false;

    public static long User_Priority = 0;
    /**
     * Display name of the user in an SOS or emergency. It is first set to the numeric id and
     * replaced by the contact's display name when the core finds the contact.
     */
    public static String emergancyUserName = "";
    /**
     * Set by iprs_ui_set_userInemergency_call_back and never cleared in this class;
     * isUserInEmergencyAndSpeaking returns true only while it is set and the session type is 6 or
     * 7.
     */
    public static boolean takerIsInEmergancy = false;
    public static boolean issosstopbykeyPress = false;
    /**
     * 29 marks this user's own SOS as active. sendSos switches it between 0 and 29, and the SOS
     * action callback sets it back to 0 when an end action arrives for the user's own id.
     */
    public static long emergancyUserPriority = 0;

    public static ArrayList<Long> arrEmergencyUserId = new  ArrayList<Long>();
    public static ArrayList<Long> arrPrivateSelectedIds = new  ArrayList<Long>();
    public static ArrayList<Long> temp_contactselcted = new ArrayList<Long>();
    /**
     * -1 is the starting value before any talker, initiator or call is recorded.
     *
     * Read during tone selection, where the value 29 picks the user-in-emergency tone.
     */
    public static long talkerPriority = -1;
    /**
     * Written by iprs_ui_private_call_idle_timeout_call_back: the maximum is the given value and
     * the minimum is twice the retry timeout, lowered to 3 when it is not below the maximum.
     */
    public static int privateCallTimeOutMax = 0;
    public static int privateCallTimeOutMin = 0;

    public static long lastDisablePTTVibrate = 0; // last disable-ptt vibration time

    public static short table_ix = 10;


    /**
     * Static so isUserSpeaking can ask it without an instance. It is created in onCreate or lazily
     * by the start-record message, and onDestroy terminates it and sets it to null.
     */
    private static AudioRecorder audioRecorder = null;

    /**
     * Tells the core a position is ready only while a service instance exists, the core is
     * initialised and signed in, and 'allowGpsTracking' is on (with the branding default when the
     * preference was never set). Any exception is logged and the event is dropped.
     */
    public static void NotifiyPositionReady(){
        MTService theInst = MTService.theInst;
        if(theInst != null && MTService.isCoreInitSuccess && MTService.isCoreSigninSuccess) {
            try {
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
    /**
     * Text of the latest toast. The posted runnable reads this field when it runs, not a copy, so
     * it shows whatever the most recent call built.
     */
    static StringBuilder logBuilder;
    /**
     * True after an incoming-call callback and false after an originating one; burst files and
     * burst writes use it to tag the direction of the recording.
     */
    private static boolean isIncoming;

    /**
     * Opened lazily by the address-book and group-mapping callbacks and reused by every later call
     * while it is set.
     */
    private static ContactDBAdapter contactDBAdapter;


    public static boolean isContactSelected;


    /**
     * Ends an off-hook GSM call through reflection. From Android 8.0 it calls TelephonyManager's
     * endCall method by name; before that it calls the hidden getITelephony method and then
     * endCall on the object it returns. The else belongs to the version check, so both branches
     * run only while the call state is off-hook, and any reflection failure is only logged.
     */
    public static void CallHangup(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if(tm.getCallState()== TelephonyManager.CALL_STATE_OFFHOOK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (tm == null) {

                    throw new NullPointerException("tm == null");
                }
                tm.getClass().getMethod("endCall").invoke(tm);

            } else {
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

    /**
     * Id of the last chat receiver; not set in this class.
     */
    public static long recentChatReceiverId;
    /**
     * Initiator id last written to the call log by iprs_ui_call_recorded_added_call_back.
     */
    public static long Call_InitiatorId = -1;

    /**
     * Initiator of the latest call, set by iprs_ui_set_initiator_id_call_back.
     * iprs_ui_call_recorded_added_call_back uses it once and resets it to -1, and uses the call id
     * instead while it is -1.
     */
    public static long mCurrentinitiatorId = -1;

    /**
     * Stays -1 until the first incoming call callback stores the call id.
     *
     * Stays -1 until the first originating call callback stores a call instance id.
     *
     * -1 means no current call. sendSos treats any value of 0 or below as no call.
     */
    public static long mCurrentCallId = -1;
    public static int recentIMTextDialogID;
    public static MTJavaMessage recentIMmessage;

    public static int coreindex = 0;
    public static int index = 0;
    public static int gid = 0;
    public static boolean isUserRemoveContact;
    /**
     * Name of the current call. The incoming and modified-call callbacks replace an empty name
     * with the numeric id before storing it, and the buffer handler passes it to burst recording.
     */
    private static String sessionName;
    /**
     * Default chat room id from the core. iprs_ui_set_default_chatroom_id_call_back uses a value
     * above 0 to seed the scan list and the default contact and resets the session type to 0 for
     * any other value; group removal re-targets the session to repeat at it.
     */
    public static long DefaultRadioChannelID;
    public static boolean isWakerShouldNotSigned = false;
    public static boolean sosIniteator;
    /**
     * Core watchdog count seen at the previous dormant keep-alive tick; the timer sends a
     * keep-alive only when the new count has not grown past it.
     */
    public static long mWatchDockCount = 0;
    /**
     * Set by iprs_ui_sync_completed once the core reports the address book sync is done.
     */
    public static boolean isPabSyncCompleted;
    /**
     * True between a start and a cancel of UI alarm 3. While it is set, sendSos and sendSOSData
     * only show a 'Trying to connect server...' toast instead of sending anything.
     */
    public static boolean isServiceDiscoveryON = false;
    public static boolean needToStopPTT = false;
    public static boolean needToShowServiceAlert = false;
    public static boolean needToShowOneTimeDialogs = false;
    /**
     * Read and written through the two accessors below; doSignIn sets it when automatic sign-in
     * failed for a host problem, and the no-network branches set it so sign-in can follow once the
     * network is back.
     */
    public static boolean needToSignInAfterConnected = false;

    /**
     * When set, removing the group held in nextPTTCallVector[1] stops the session to repeat in the
     * core.
     */
    public static boolean isSessionToRepeatOngoing =false;
    private static float mBoostMicrophone = 1.0f;

    /**
     * Last time iprs_ui_get_stored_presence_call_back wrote its log line, so that line appears at
     * most once every 3000 ms however often the core asks.
     */
    private static long current = 0;

    /**
     * Set when an SOS action of type 12 arrives and not cleared in this class.
     */
    public static boolean receivedManDown = false;

    public static long lastOpenedIMTextDialogID;


    /**
     * Static handle on the running service; it is null until set, so static callers check it
     * first.
     *
     * Every callback reads this. While it is null most callbacks log and return, so events
     * arriving then are dropped, not queued.
     *
     * Set while the service instance exists. The static helpers read the service through it, and
     * isAlive reports whether it is set.
     *
     * These static fields are shared across the app. theInst is non-null only between a successful
     * onCreate and onDestroy.
     *
     * The child handler dereferences this on almost every message, so it must be set before the
     * child thread receives any work.
     */
    public static MTService theInst = null;

    /**
     * PCM target that DecodeBuffer fills for each burst; its 12800 bytes bound how much one burst
     * can decode to.
     */
    static byte[] pcmBuffer = new byte[12800];


    public static boolean mAudioFocused = false;


    /**
     * The same 'PTT_PREFS' file, kept statically for the callbacks. Several callbacks open it on
     * first use, but iprs_get_is_group_muted_call_back and the group-removal callback read it
     * directly, so another path must have opened it before they run.
     */
    private static SharedPreferences mSharedPreferences;


    /**
     * Message codes exchanged with the UI through the messengers. IncomingHandler switches on
     * MSG_CORE_CHANGE_STATE, MSG_NO_NETWORK, MSG_SET_FOREGROUND_NOTIFICATION and the SERVICE_MSG_
     * codes, and the service sends the Bluetooth and post-login codes to the UI, so each value
     * must match what the UI expects.
     */
    public static final int MSG_CORE_CHANGE_STATE = 18;
    public static final int MSG_BLUETOOTH_CONNECTED = 19;
    public static final int MSG_BLUETOOTH_DISCONNECTED = 20;
    public static final int MSG_SHOW_ERROR = 8;
    public static final int MSG_SHOW_NOTIFICATION = 32;
    public static final int MSG_CANCEL_NOTIFICATION = 33;
    public static final int MSG_SET_FOREGROUND_NOTIFICATION = 34;
    public static final int MSG_SHOW_SIGNIN_PRGRESS = 35;
    /**
     * showSignInOptions sends the literal 701, which is this value.
     */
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
     *
     * Single-element final arrays, so the stored values can change while the references stay
     * final. The detail log callback refreshes both after each write.
     */
    static final double lastMobileRxBytes[] = new double[1];
    static final double lastMobileTxBytes[] = new double[1];

	
	static final double gainLevels[] = new double[] 
			{ 
				0.20, 0.21, 0.22, 0.23, 0.24,
				0.26, 0.29, 0.32, 0.35, 0.38, // 10
				0.42, 0.45, 0.49, 0.54, 0.59, // 15
				0.63, 0.68, 0.72, 0.76, 0.80, // 20
				0.84, 0.87, 0.90, 0.92, 0.95, // 25
				0.97, 0.98, 0.99, 1.00 
				
			};


    /**
     * Partial wake lock created once by iprs_net_lock_wakelock. Acquire and release each check
     * isHeld first, so repeated lock calls do not stack up and one unlock always frees it.
     */
    public static PowerManager.WakeLock sGlobalWakelock = null;


    /**
     * Only writes a log line when 'IPRSWasStarted' is set, which
     * iprs_ui_set_client_services_call_back stores once the keep-alive server is known; onCreate
     * calls it so a restart after such a run shows up in the log.
     */
    private void HandleCrashedService() {
        if (preferences.getBoolean("IPRSWasStarted",false)) {
            Log.v("PTT", getClass().getSimpleName() + " Restarting crashed service...");
        }
    }


    static int micGainLevel = 1;
    /**
     * Upper limits for limitedMicGain, indexed by microphone sensitivity 0 to 10 and expressed in
     * tenths of a gain, since samples are multiplied by the gain and divided by 10: 10 means unity
     * and 25 means two and a half times.
     */
    static short[] micGainLimits = { 10,11,12,13,14,16,18,20,22,24,25 };
    /**
     * Gain, in tenths, that the last buffer would need to reach the target span; it is only
     * compared with limitedMicGain and never applied.
     */
    static short currentMicGain = 10;
    /**
     * Gain actually applied, in tenths. It rises one step per suitable buffer up to
     * micGainLimits[sensitivity], falls by 2 in dec_last_mic_gain, and never goes below 10.
     */
    static short limitedMicGain = 10;
    /**
     * Time of the previous buffer; when more than DEFLATATE_TIME (2000 ms) passed before the next
     * one, the gain is lowered before that buffer is measured, so a new burst starts quieter.
     */
    static long lastMicGainTime = System.currentTimeMillis();

    /**
     * Closes and forgets the shared call log adapter. The next callback that needs it reopens it
     * with the user id current at that time in TCPKeekAliveService's connection info, so log
     * entries after a sign-out or a new login go to the current user's log.
     */
    private void NullifyCallLogDbAdapter() {

        if (null != callLogDbAdapter) {
            callLogDbAdapter.close();
        }
        callLogDbAdapter = null;

    }

    /**
     * Shared call log adapter, keyed by the signed-in user id when it is opened.
     */
    private static CallLogDbAdapter callLogDbAdapter;

    /**
     * Alarm id 2: starting it also starts dormantKeepAliveTimer when 'WatchDock' is set, and
     * cancelling it stops that timer.
     */
    private static final int DORMANT_HOUSE_KEEPING_TIMER  =  2;


    /**
     * Sound pool ids (the int fields) and clip lengths in ms (the long fields), all filled by
     * soundPoolLoad; PlaySoundFromRes maps each sound type to one id and length pair. They stay 0
     * until soundPoolLoad has run.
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


    /**
     * Plays the tone for a sound type and returns its clip length in ms. It returns 0 at once
     * during a GSM call while the main activity exists, in silent or vibrate ringer mode, in
     * iprs_ui.state 8 and when there is no sound pool. It then picks a tone, routes audio to
     * Bluetooth SCO or the speaker, stops the previous stream, plays at a volume from the
     * preferences, and schedules SoundResourcePlayRunnable. Types without a case play the error
     * tone.
     */
    private long PlaySoundFromRes(int psoundType) {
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

        // State 8 is the one MSG_SET_FOREGROUND_NOTIFICATION shows with the DND notification text,
        // and no tone plays in that state.
        if (iprs_ui.state == 8) {
            return 0;
        }

        Log.v("PTT", getClass().getSimpleName() + " PlaySound " + psoundType);

        // Protect from null access exception
        if (null == m_SoundPool) {
            return 0;
        }

        // configurableToneVolume keeps 0 when a volume branch below reads no preference for the
        // given type, and a volume of 0 means the tone is not played even though its length is
        // still returned.
        int soundID = 0;
        long duration = 0;
        int configurableToneVolume = 0;
        boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);
        boolean isSessionStartToneOn = preferences.getBoolean("insessionpttAlert_press",
                BrandingManager.getBranding().defaultInSessionFlagValue());
        boolean isSessionEndToneOn = preferences.getBoolean("insessionpttAlert_receive",
                BrandingManager.getBranding().defaultInSessionFlagValue());
        // Each case chooses a pool id and its length. Types 1, 2, 3, 6 and 7 can return 0 first
        // when the branding and the in-session tone preferences turn those tones off, and several
        // cases use the dormant tone for session types 6 and 7.
        switch (psoundType) {
            default:
                soundID = PTTError;
                duration = PTTErrorDuration;
                break;

            // Types 1 and 2 start a PTT. On one device model, matched by its model string, the
            // core also gets async event 4 with true straight away, the same call the play-sound
            // handler makes near the end of a tone.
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
                    coreAsyncCBFuncStaticCall(4, true);
                }
                break;

            // Type 3 ends a PTT; like types 1 and 2 it is gated by 'insessionpttAlert_press', not
            // by the receive preference.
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

            // Type 6 also vibrates through VibrateForDisablePTT. Order of choice: the
            // mute-emergency right forces the short begin tone, then talker priority 29 picks the
            // emergency tone, session types 6 and 7 the dormant tone, 10 and 11 the broadcast
            // tone, and anything else the short begin tone.
            case 6:
                if (BrandingManager.getBranding().getInSessionPttVisibility() == 0 && !isSessionEndToneOn) {
                    return 0;
                }
                VibrateForDisablePTT();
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
            // Type 7 is skipped only when all three hold: the branding's end tone is off, the
            // in-session PTT visibility is 0 and 'insessionpttAlert_receive' is off.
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
            // Type 5 has no gating of its own and only chooses between the emergency and the short
            // begin tone by talker priority.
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
            // Type 11 vibrates for 300 ms when the vibrate-on-call right is set and then plays the
            // dormant tone.
            case 11:
                if (UserAccessRightsProvider.getVibrateOnCall().needToVibrateOnCall()) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
                }
                soundID = PTTDormant;
                duration = PTTDormantDuration;
                break;
            // Type 12 is a received message. When the main UI is shown and the core has a current
            // call group it vibrates and returns 300 without playing anything, skipping the
            // routing and the SCO stop timer.
            case 12:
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

        // Routing: with Bluetooth available the tone goes over SCO. Otherwise the speaker follows
        // 'isSpeakerOn'; for alert types 9, 10 and 12 with that preference off, a helper thread
        // also sets the speaker off again after 700 ms.
        if (Bluetooth.getBT().isAvailable()) {
            Log.i("PTT", "playsoundfromRes startBluetoothSCO : false");
            AudioFocusManager.getInstance(getApplication()).startBluetoothSCO(false);
        } else {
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

        m_SoundPool.stop(mPlayingStreamID == 0 ? soundID : mPlayingStreamID);

        String model = Build.MODEL;
        // One device model, matched by model and device strings, always plays at 0.75 on both
        // channels and ignores every volume preference.
        if (model.toLowerCase().contains("htc one") && Build.DEVICE.contains("m7")) {
            mPlayingStreamID = m_SoundPool.playS(soundID, 0.75f, 0.75f, 0, 0, 1);       //htc one play sound
        } else {
            // Play the sound with the correct volume
            float leftVolume = 0;
            float rightVolume = 0;

            // Volume is the chosen preference percentage divided by 100, the same on both
            // channels; for example 'errorToneVol' 60 gives 0.6. On one model family, matched by
            // its model string, the preference branches for error, alert, dormant and group tones
            // are skipped and those tones fall to later branches.
            if ((soundID == PTTError) && !model.toLowerCase().contains("rg310")) {
                configurableToneVolume = preferences.getInt("errorToneVol", 100);
                if (configurableToneVolume != 0) {
                    rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                    mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                }
            } else if (((soundID == pttPageMeAlert) || (soundID == pttRequestCallback)) && !model.toLowerCase().contains("rg310")) {
                // Page-me and request-callback alerts use 'alertToneVol', which defaults to 100.
                configurableToneVolume = preferences.getInt("alertToneVol", 100);
                if (configurableToneVolume != 0) {
                    rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                    mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                }
            } else if (((soundID == PTTDormant) || (soundID == PTTGroupCall)) && !model.toLowerCase().contains("rg310")) {
                // Dormant and group-call tones: type 12 uses the alert volume; other types start
                // from 'sessionStartToneVol', which outgoing types 1 and 3 and incoming types 6
                // and 7 override with their own volume, default 20, that is 0.2.
                if (psoundType == 12) {
                    configurableToneVolume = preferences.getInt("alertToneVol", 100);
                    if (configurableToneVolume != 0) {
                        rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                        mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                    }
                } else {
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
                // Begin and end tones use the outgoing volume for types 1 to 3 and the incoming
                // volume for 5 to 7; types outside those sets keep 0 and stay silent.
                if (psoundType == 1 || psoundType == 2 || psoundType == 3) {
                    configurableToneVolume = preferences.getInt("outgoingToneVol", 20);
                } else if (psoundType == 5 || psoundType == 6 || psoundType == 7) {
                    configurableToneVolume = preferences.getInt("incomingToneVol", 20);
                }
                if (configurableToneVolume != 0) {
                    rightVolume = leftVolume = configurableToneVolume * 1f / 100;
                    mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
                }
            } else if (psoundType == 17 || psoundType == 18
                    || psoundType == 15 || psoundType == 16) {
                // Emergency press and release (17, 18) take the outgoing volume and SOS start and
                // end (15, 16) the incoming one.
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
                // Every other tone, such as the network, battery and end-session tones, plays at
                // full volume.
                leftVolume = rightVolume = 1;
                mPlayingStreamID = m_SoundPool.playS(soundID, leftVolume, rightVolume, 0, 0, 1);
            }
        }

        // mMainHandler exists only once the UI has started or a controller is known; with neither,
        // the method returns before scheduling the SCO stop, so SCO stays as routed above.
        if (mMainHandler == null) {
            if (controller == null)
                return duration;

            mMainHandler = new MTUIHandler(controller);
        }

        if (SoundResourcePlayRunnable != null) {
            mMainHandler.removeCallbacks(SoundResourcePlayRunnable);
            mMainHandler.postDelayed(SoundResourcePlayRunnable, duration * (long) 3);
        }

        return duration;
    }

    /**
     * Passes the end of a GSM call to the core only while it is initialised and signed in; at
     * other times the event is dropped.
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
     * Cancels UI alarms 27 and 25 through the usual cancel path, which does nothing when there is
     * no service instance.
     */
    public static void cancelTonesOnFroceSignout() {
        Log.v("PTT", "MTService cancelTonesOnFroceSignout");
        iprs_ui_cancel_ui_alarm_call_back(27);
        iprs_ui_cancel_ui_alarm_call_back(25);
    }

    /**
     * Returns false without a service instance or before the core is initialised and signed in,
     * otherwise the core's own answer.
     */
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

    /**
     * Changes presence in the core. During a GSM call it also stores pstate as the state to
     * restore, both in the core and in the 'psps' preference through
     * iprs_ui_set_stored_presence_call_back.
     */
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
     * Gives the core a new local IP address only after server approval and when iprs_ui.state is
     * neither 9 nor 10; in every other case it returns 0 without calling the core.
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
     * Unlike the calls around it, this one does not require the core to be initialised or signed
     * in, only a service instance.
     */
    public static void coreAsyncCBFuncStaticCall(int pEventType, boolean pIsSessionStarted) {
        Log.v("PTT", "coreAsyncCBFuncStaticCall EAudioEvent=" + pEventType + " result=" + pIsSessionStarted);
        if (null == theInst) {
            return;
        }
        theInst.coreAsyncCBFunc(pEventType, pIsSessionStarted);
    }

    /**
     * Passes a recorded buffer to the core. change_amr_type_to_AMR12 is true for the device
     * JalsaNoMain identifies and for three models matched by model string, and is handed to the
     * core as its last argument.
     */
    public static void coreRecordCBFuncStaticCall(byte[] m_Buffers, int m_Index, int recSize) {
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

    /**
     * Alarm event 334 never reaches the core: it posts message 78 with arg1 1 to the child thread,
     * which passes it on to the main handler, and returns false. Other events go to the core once
     * it is initialised; exceptions are logged and give false.
     */
    public static boolean coreSendAlarmCallbackStaticCall(int pAlarmEvent) {
        if (null == theInst) {
            return false;
        }
        try {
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
     * Keep-alive server address and port as the core holds them;
     * iprs_ui_set_client_services_call_back turns them into the keep-alive connection settings.
     */
    public static native int[] coreGetTCPKeepAliveServerAddressNBO();

    public static native short coreGetTCPKeepAliveServerPortNBO();

    /**
     * Leaves every active session; startUIAlarm calls it when the PTT block alarm starts.
     */
    public static native boolean coreLeaveAllActiveSessions();


    /**
     * Sets one capability value in the core; updateGPSCapabilities uses index 0x000040.
     */
    public static native void coreUpdateCapability(int index, int capability);


    public static void coreStaticAllowSettingDevice(int val) {
        if (MTService.theInst != null) {
            Log.d("PTT", " coreStaticAllowSettingDevice " + val);
            MTService.theInst.coreAllowSettingDevice(val);
        }
    }

    /**
     * Asks the UI to show the sign-in screen when connectivity returns; it does not sign in by
     * itself.
     */
    public static void connectivityResumeSignIn() {
        if (MTService.theInst != null) {
            MTService.theInst.showSignIn();
        }
    }

    /**
     * Starts a new detail log file named from Build.MODEL and the current time, stores the name
     * under '_detailLogFileName' so later log lines go to it, and creates it with the given size
     * limit. It reads theInst, and any failure is only logged.
     */
    public static void createNewFileForNewUser(long maxFileSize) {
        try {
            SharedPreferences.Editor editor = theInst.preferences.edit();
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss.SSS", java.util.Locale.US);
            String fileName = sdf.format(cal.getTime());
            String name = Build.MODEL + "(" + fileName + ")_detailLog";

            editor.putString("_detailLogFileName", name);
            editor.commit();
            FileLogManager.getInstance().createFileLogWithDirectory(theInst, name, maxFileSize);
        } catch (Exception e) {
            Log.e("#exc", e.toString());
        }
    }

    // Lowers the limited mic gain by 2, never below 10
    private static void dec_last_mic_gain(int i) {
        // When the need measured for the last buffer is already below the current limit, the limit
        // drops straight back to unity (10) instead of by 2.
        if (currentMicGain < limitedMicGain) {
            limitedMicGain = 10;
            return;
        }
        limitedMicGain -= 2;
        if (limitedMicGain < 10) {
            limitedMicGain = 10;
        }
    }

    /**
     * Shared decode buffer reused for every incoming burst: the static pcmBuffer.
     */
    static byte[] cachedBytes = pcmBuffer;

    private static final int DEFLATATE_TIME = 2000;

    /**
     * Pushes the locally stored address book into the core in three passes: every group in one
     * call, contacts in batches of at most 100, then each group's member ids. It opens the contact
     * database through theInst on first use and calls into JalsaNoMain, so both must exist. isOreo
     * is true when the VM version string starts with '2'.
     */
    public static void fillAddressBookFromDatabase() {
        boolean isOreo = false;
        String vm = System.getProperty("java.vm.version");
        if (vm != null && vm.startsWith("2")) {
            isOreo = true;
        }

        if(contactDBAdapter == null){
            contactDBAdapter = new ContactDBAdapter(MTService.theInst.getApplicationContext());
            contactDBAdapter.open();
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
        Vector contactListFromDb = contactDBAdapter.getAllContactsFromDb();
        // The three arrays are reused across batches. A full batch sends all 100 slots and
        // restarts k at 0; the last partial batch passes k as the count, so entries past k left
        // over from the previous batch are not counted.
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
                // For example, 230 stored contacts are sent as batches of 100, 100 and then 30.
                // With no stored contacts, the else branch below still sends one batch with a
                // count of 0.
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

        // Third pass: a group's member list is sent when the iterator reaches its last member, so
        // a group with no members sends nothing. isMapHasNextGroup is true only for the last group
        // in the list, which the core receives as the last packet flag.
        Vector groupIDList = contactDBAdapter.getAllGroupsListIDFromDb();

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

                    if (k == (groupIDList.size() - 1)) {
                        isMapHasNextGroup = true;
                    }

                    JalsaNoMain.getInstance().coreSendGroupContactIDMapListFromDB(groupID, i, contactIdSMapping, isOreo, isMapHasNextGroup);

                    Log.d("[PTT]", "DB LOGS coreSendGroupContactIDMapListFromDB groupID " + groupID + ", contactIdSMapping lenght " + contactIdSMapping.length + ", isLastPacket " + isMapHasNextGroup);
                }

            }
        }
    }

    /**
     * The sensitivity indexes micGainLimits, so it must be within that table. Values
     * up to 1 reset the gain to 10 (unity); otherwise it grows by one step per call, up to the
     * table limit.
     */
    private static void inc_last_mic_gain(int sensitivity) {
        // Sensitivity 0 or 1 resets the limit to unity; the caller already returns early for those
        // values, so here the else branch is the one that runs.
        if (sensitivity <= 1) {
            limitedMicGain = 10;
            return;
        } else {
            limitedMicGain++;
            if (limitedMicGain > micGainLimits[sensitivity])
                limitedMicGain = micGainLimits[sensitivity];
        }
        Log.v("PTT", "INC sensitivity=" + sensitivity + " ll-gain=" + limitedMicGain + " Cur gain=" + currentMicGain);

    }

    // Applies an adaptive software gain to the recorded samples, driven by the microphone sensitivity setting.
    private static void gainMicrophone(short[] shortArray, int recordSize) {

        mSharedPreferences = MTService.theInst.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        short max = 0, min = 0;
        int targetSpanTimesTen;

        // Sensitivity comes from 'microphoneVol' in 'PTT_PREFS' and indexes micGainLimits, so it
        // must stay within 0 to 10.
        int sensitivity = mSharedPreferences.getInt("microphoneVol", 0);
        if (sensitivity <= 1) return;// Mic sens 0,1 is disable below level
        if ((System.currentTimeMillis() - lastMicGainTime) > DEFLATATE_TIME) {
            dec_last_mic_gain(10);
        }
        lastMicGainTime = System.currentTimeMillis();
        // Measures the buffer's peak-to-peak span. min and max start at 0, so a buffer with only
        // positive samples is measured from 0 upward.
        for (int i = 0; i < recordSize; i++) {
            if (shortArray[i] > max) max = shortArray[i];
            if (shortArray[i] < min) min = shortArray[i];
        }
        int delta = (max + 1) - min;
        // Target peak-to-peak span scaled by ten. For example, sensitivity 5 gives
        // (44000+5000)*10 = 490000, so a buffer spanning 49000 yields currentMicGain 10, which is
        // unity.
        targetSpanTimesTen = 6000 + 38000 + (sensitivity * 1000);
        targetSpanTimesTen = targetSpanTimesTen * 10;
        // currentMicGain is the gain, in tenths, that would scale this span to the target. For
        // example, sensitivity 5 and a span of 9800 give 490000 / 9800 = 50, a need of five times.
        currentMicGain = (short) (targetSpanTimesTen / (delta));
        // A span already above the target lowers the limit. A span above 600 raises it one step
        // when the need is at least the current limit and lowers it otherwise; spans of 600 or
        // less leave it as it is.
        if (delta > targetSpanTimesTen / 10) {
            dec_last_mic_gain(currentMicGain);
        } else if (delta > 600) {
            if (currentMicGain >= limitedMicGain) inc_last_mic_gain(sensitivity);
            else dec_last_mic_gain(currentMicGain);
        }

        // The gain is applied in place only above unity; for example a limit of 14 turns a sample
        // of 1000 into 1400, and the new span is logged.
        if (limitedMicGain > 10) {
            max = min = 0;

            for (int i = 0; i < recordSize; i++) {
                shortArray[i] = (short) (shortArray[i] * limitedMicGain / 10);
                if (min > shortArray[i]) min = shortArray[i];
                if (max < shortArray[i]) max = shortArray[i];

            }
            int delta1 = (max + 1) - min;
            Log.v("PTT", " targetSpanTimesTen=" + targetSpanTimesTen + " delta=" + delta + " delta1=" + delta1 + " ll-gain=" + limitedMicGain + " Cur gain=" + currentMicGain + " max=" + max + " sensitivity=" + sensitivity);
        }


    }

    /**
     * Queues one received encoded burst as message 7. The child thread decodes and plays bursts
     * one at a time in the order they were queued.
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


    /**
     * Message 5 makes the child thread choose an output player and start playback.
     */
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

    /**
     * arg1 carries gracefully as 1 or 0; the stop-play handler passes it to stopTrack as
     * bSkipFinalSilence.
     */
    public static void iprs_audio_stop_play_call_back(boolean gracefully) {
        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_audio_stop_play_call_back gracefully=" + gracefully);
        if (theInst.mChildHandler != null) {
            Message m2 = theInst.mChildHandler.obtainMessage();
            m2.what = 6;
            m2.arg1 = gracefully ? 1 : 0;
            theInst.mChildHandler.sendMessage(m2);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_audio_stop_play_call_back END");
    }

    /**
     * Message 40 starts recording on the child thread, opening a burst file first when recording
     * of bursts is allowed.
     */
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

    /**
     * Message 41 stops the recorder on the child thread.
     */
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
     * Looks up groupID in the JSON list stored under 'MuteGroup' and returns that entry's isMute
     * flag; an absent, empty or non-matching list gives false. The whole list is parsed on every
     * call, and mSharedPreferences must already be open.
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


    /**
     * arg1 and arg2 carry newPosition and newPeriod, which the child thread hands to
     * PositionProvider.TrackPosition.
     */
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

    /**
     * Message 46 makes the child thread ask PositionProvider for an immediate position.
     */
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

    /**
     * Unlike the tracking calls, this asks PositionProvider directly on the caller's thread; the
     * service instance is only used for logging.
     */
    public static long iprs_position_get_available_pos_mask() {
        if (theInst != null) {
            Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_get_available_pos_mask");
        }

        return PositionProvider.getPositionProvider().AvailablePositionData();
    }

    public static long iprs_position_get_pos_data(int posDataType) {
        return PositionProvider.getPositionProvider().GetPositionData(posDataType);
    }

    /**
     * Message 38 makes the child thread play the tone and, close to its end, report async event 4
     * to the core.
     */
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

    /**
     * Parses versionName as major.minor.patch for coreSetAppVersion: '3.12.7' gives {3, 12, 7}.
     * Any other shape, such as '3.12', or a parse failure returns the four-element zero array.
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
     * Device type for coreSetDeviceType: 2 on screen-less devices and 16 on all others.
     */
    private int getCurrentBuildType() {
        Log.d("PTT", "getCurrentBuildType");
        if(JalsaNoMain.isAllScreenLessDevices()){
            return 2;
        }
        return 16;
    }

    /**
     * Returns the first non-loopback IPv4 address, in the order the interfaces and their addresses
     * are listed, or an empty string when there is none or listing fails; the detail log appends
     * it to 'Tx Size:' lines.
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
     * Moves to the server after the active one, wrapping from the last to the first: with three
     * servers and index 2 active, index 0 becomes active. It clears every isActive flag, marks the
     * new server, gives its address to the core and returns its address string. An empty list is
     * reloaded from JSON first; with no active entry nothing changes and null is returned. It uses
     * theInst.
     */
    public static String getNextServerIp() {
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
     * Clip length in ms read through a throwaway MediaPlayer. Any failure, including create
     * returning null, gives 0, and PlaySoundFromRes then returns 0 for that tone and schedules the
     * SCO stop at once.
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

    /**
     * Brings the main activity forward in kiosk home-lock mode. When JalsaNoApplication reports no
     * interesting activity visible, it either opens the app's own home activity (when its launcher
     * is default) or closes the app list and starts JalsaNoMain; the device is woken only when
     * either bring-to-front preference is on. Otherwise it always wakes the device, closes the app
     * list and reorders JalsaNoMain to the front. Both paths mark the UI alive and shown.
     */
    public static void handleWithStartActivityForKiosk() {
        Log.d("PTT", "handleWithStartActivityForKiosk");
        PowerManager pm = (PowerManager) theInst.getSystemService(Context.POWER_SERVICE);
        KioskManager kioskManager = new KioskManager(theInst);
        boolean isInteractive;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isInteractive = pm.isInteractive();
        } else {
            isInteractive = false;
        }
        boolean bringAppToForeground = JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true);
        boolean bringAppToFG = theInst.preferences.getBoolean("bringAppToFGButton", true);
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

    /**
     * Collapses the notification shade through the hidden StatusBarManager class by reflection:
     * collapsePanels from API 17 and collapse before it. Reflection failures are printed and
     * ignored, and nothing happens without a service instance.
     */
    public static void hideStatusBar() {

        if (theInst != null) {
            try {
                Object statusBarService = theInst.getApplicationContext().getSystemService("statusbar");
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

                Method collapseStatusBar = null;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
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
     * Creates burstOperations on first use and gives it the controller once one is known; callers
     * run this before each use, so a controller that arrived after creation is filled in later.
     */
    private void initializeBurstOperations() {
        if (burstOperations == null) {
            burstOperations = new BurstOperations(MTService.this);
        }

        if (burstOperations.getController() == null) {
            burstOperations.setController(controller);
        }
    }

    /**
     * Builds the preset players if needed and chooses one, but only while audioPlayer is null:
     * speaker on picks the music player and off the voice-call player, while flip keypad devices
     * always use the voice-call player. Creation errors are printed, leaving audioPlayer possibly
     * null.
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
     * Creates the partial wake lock once, and only when a service exists, the waker action is not
     * 1 and FCM is not in use; it then acquires the lock if it is not already held. A lock created
     * by an earlier call is acquired even when the creation conditions no longer hold. Throwables
     * are swallowed.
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
            // Released whenever held, even if the action or FCM setting changed since creation.
            if (sGlobalWakelock != null && sGlobalWakelock.isHeld()) {
                sGlobalWakelock.release();
            }
        } catch (Throwable thr) {

        }
    }

    Timer delayTimer = null;

    /**
     * arg1 carries aStopAll as 1 or 0; the child thread turns it back into a boolean for
     * PositionProvider.Stop.
     */
    public static void iprs_position_stop_tracking(boolean aStopAll)
    {
        if (theInst ==null)
        {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_stop_tracking");
        if (theInst.mChildHandler != null)
        {
            Message msg = theInst.mChildHandler.obtainMessage();
            msg.arg1 = aStopAll? 1 : 0;
            msg.what = 47;
            theInst.mChildHandler.sendMessage(msg);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "  iprs_position_stop_tracking END");

    }

    /**
     * GPS is reported as allowed only with a service instance, the location permission check that
     * fits the Android version (Q and later or earlier), and 'allowGpsTracking' on, with the
     * branding default when that preference was never set.
     */
    public static boolean iprs_ui_Is_GPS_Allowed_call_back()
    {
        boolean IsGPSAllowed = false;
        if( theInst != null)
        {
            boolean gpsPermission=false;
            if(Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.Q)
                gpsPermission = JalsaNoMain.permissionManager.checkLocationPermissionQ();
            if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
                gpsPermission = JalsaNoMain.permissionManager.checkLocationPermission();

            if(gpsPermission) {
                IsGPSAllowed = theInst.preferences.getBoolean("allowGpsTracking",
                        BrandingManager.getBranding().defaultAllowGpsTrackingValue());
            }
        }

        return IsGPSAllowed;
    }

    public static boolean iprs_ui_Is_Interactive_Action_Going_call_back()
    {
        return false;
    }

    public static boolean iprs_ui_Is_FCM_Needs_call_back()
    {
        boolean isFCMNeeded = TCPKeekAliveService.hasFCM();
        Log.d("PTT", theInst.getClass().getSimpleName()+ "iprs_ui_Is_FCM_Needs_call_back " + isFCMNeeded);
        return isFCMNeeded;
    }

    /**
     * Stores the approval in isApprovedByServer on every call, true or false, but only approval
     * posts message 76 with arg1 1, which the child thread forwards to the main handler without
     * arg2.
     */
    public static void iprs_ui_approved_from_server_call_back(boolean isApproved)
    {
        if( theInst == null)
            Log.v("PTT",  "theInst is null!!");
        else
        {
            Log.v("PTT",  theInst.getClass().getSimpleName() + "iprs_ui_approved_from_server_call_back : "+isApproved);

            isApprovedByServer = isApproved;
            if (theInst.mChildHandler != null && isApproved)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 76;
                msg.arg1 = 1;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_approved_from_server_call_back END");
        }
    }

    /**
     * Posts the same message 67 as iprs_ui_clear_current_group_contact_call_back, and its log
     * lines carry that method's name.
     */
    public static void iprs_ui_approved_while_registration_call_back()
    {
        if( theInst == null)
            Log.v("PTT", "theInst is null!!");
        else
        {
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_clear_current_group_contact_call_back");
            if (theInst.mChildHandler != null)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 67;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_clear_current_group_contact_call_back END");

        }
    }

    /**
     * Message 10 has no case of its own, so the child thread forwards it to the main handler.
     */
    public static void iprs_ui_call_disconnecting_call_back()
    {
        if( theInst == null)
            Log.e("PTT",  "theInst is null!!");
        else {
            Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_call_disconnecting_call_back");
            if (theInst.mChildHandler != null)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 10;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_call_disconnecting_call_back END");
        }
    }

    /**
     * Stores the call id and session name and posts message 56 with the call type. An empty name
     * is replaced by the call id, as the incoming-call callback does.
     */
    public static void iprs_ui_call_modified_call_back(long CallId, int callType, String callName)
    {
        if( theInst == null)
            Log.v("PTT",  "theInst is null!!");
        else {
            Log.e("PTT",  "iprs_ui_call_modified_call_back UtilFunation Size:  " + CallId);
            mCurrentCallId=CallId;
            Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_set_incoming_call_call_back callType=" + callType
                    + " callName=" + callName);
            callName = (JalsaNoMain.isEmptyString(callName)) ? String.valueOf(CallId) : callName;
            if (theInst.mChildHandler != null)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 56;
                msg.obj = callName;
                sessionName = callName;
                msg.arg1 = callType;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_incoming_call_call_back END");
        }
    }

    /**
     * When the ending call has id 99 while this user's own SOS is active (priority 29), sendSos
     * runs first, and with priority 29 it ends the SOS. Then the current call id goes back to -1
     * and the reason is posted boxed in obj with message 11.
     */
    public static void iprs_ui_call_ended_call_back(int reason)
    {
        if( theInst == null)
            Log.e("PTT",  "theInst is null!!");
        else {
            if(mCurrentCallId==99 && emergancyUserPriority==29)
                sendSos("Sos From UI");
            mCurrentCallId=-1;
            Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_call_ended reason=" + reason);
            if (theInst.mChildHandler != null)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 11;
                msg.obj = reason;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_call_ended END");
        }
    }

    /**
     * Returns false, after pushing the stored address book into the core, only when
     * 'keep_local_db' is set, the database holds both contacts and groups, and 'pabsynccomplete'
     * is true. In every other case it writes 'pabsynccomplete' as false and returns true; without
     * a service it returns true untouched.
     */
    public static boolean iprs_ui_can_send_pab_syncpacket_call_back()
    {
        boolean result=true;
        if( theInst != null)
        {
            if (contactDBAdapter == null)
            {
                contactDBAdapter = new ContactDBAdapter(theInst.getApplicationContext());
                contactDBAdapter.open();
            }
            if(mSharedPreferences==null) {
                mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", MODE_PRIVATE);
            }

            try
            {
                if (mSharedPreferences.getBoolean("keep_local_db", false))
                {
                    if (contactDBAdapter.checkContactANDGroupDataAvailabel() && mSharedPreferences.getBoolean("pabsynccomplete", false))
                    {
                        fillAddressBookFromDatabase();
                        return false;
                    }
                    else
                    { mSharedPreferences.edit().putBoolean("pabsynccomplete", false).commit(); }
                }
                else
                {    mSharedPreferences.edit().putBoolean("pabsynccomplete", false).commit();
                }

            } catch (Exception ex) { ex.printStackTrace(); }
        }
        return result;
    }

    /**
     * Writes a call log entry and refreshes the UI's call log. The initiator is the pending
     * mCurrentinitiatorId, which is used once and reset, or else the call id; call types 3 and 5
     * record the user's own id with the 'you are talking' text instead. Session types 6 and 7 also
     * move the call id through JalsaNoMain.callprio and UtilFunation.AddPrioCall. It uses
     * JalsaNoMain's instance throughout.
     */
    public static void iprs_ui_call_recorded_added_call_back(long callId, int call_type, int CallSessionType)
    {
        if( theInst == null)
            Log.v("PTT",  "theInst is null!!");
        else
        {
            Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_call_recorded_added_call_back");
            if(UserAccessRightsProvider.getEnableCallwaitPopup().isEnableCallWaitpopup() && call_type==5)
            {
                JalsaNoMain.getInstance().showDailogForPending(callId);
            }
            Log.v("PTT","CallId : " + callId +", type : "+call_type+", SessionType : "+CallSessionType);

            // The adapter is opened for the user id in the keep-alive connection info, using
            // JalsaNoMain as context when it exists and the service otherwise.
            if(callLogDbAdapter == null) {
                callLogDbAdapter = new CallLogDbAdapter((JalsaNoMain.getInstance() != null) ? JalsaNoMain.getInstance() : theInst, String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
                callLogDbAdapter.open();
            }

            long initiatorId;
            if(mCurrentinitiatorId == -1)
            {
                initiatorId = callId;
            }
            else
            {
                initiatorId=mCurrentinitiatorId;
                mCurrentinitiatorId=-1;
            }
            JalsaNoMain.getInstance().getNameFromId(callId);
            String callName = JalsaNoMain.getInstance().getNameFromId(initiatorId);

            if(call_type ==3 || call_type==5)
            {
                initiatorId = TCPKeekAliveService.theTCPConnectionInfo.getID();
                String msg =JalsaNoMain.getInstance().getString(R.string.you_are_talking);
                callName = msg;
            }
            Call_InitiatorId=initiatorId;
            callLogDbAdapter.insertCallLog(callId, call_type, CallSessionType, callName,initiatorId, initiatorId, 1);

            if(CallSessionType == 6 || CallSessionType==7)
            {
                if(JalsaNoMain.callprio.contains(callId))
                {
                    JalsaNoMain.callprio.remove(callId);
                }
                Log.e("JalsaNoNotify","inside iprs_ui_call_recorded_added_call_back UtilFunation Size:  " + JalsaNoMain.callprio.size());
                UtilFunation.AddPrioCall(callId);
            }

            // Message 39 with the call type follows; the child thread shows the missed-call
            // notification for type 2 before forwarding it.
            JalsaNoMain.getInstance().refreshCallLog();
            if (theInst.mChildHandler != null)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 39;
                msg.arg1 = call_type;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_call_recorded_added_call_back END");
        }
    }

    /**
     * Appends an audio log line with time, network type, signal strength and cell location to the
     * detail log file when debug logging is active and the package is not the one excluded by
     * name. It starts a new '_audio' file when none is recorded or the current one was deleted for
     * size, and with no free storage it deletes the current file instead.
     */
    public static void iprs_ui_audio_log_message_cb(String in_pLogMsg)
    {
        if(!UserAccessRightsProvider.getDebugLog().getActivateDebugLog())
        {
            return;
        }

        if(JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
        {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss.SSS",Locale.US);
        String Time = simpleDateFormat.format(calendar.getTime());

        if(theInst == null)
        {
            Log.e("PTT", "MTService Instance is Null");
            return;
        }

        String networkInformation = JalsaNoMain.getNetworkStrength(theInst);

        String fileName = null;
        fileName = theInst.preferences.getString("_detailLogFileName", null);
        if (FileLogManager.getInstance() != null )
        {
            if(FileLogManager.getInstance().isAvailableFreeStorage())
            {
                File directoryPath = FileLogManager.getInstance().getStorageDir(theInst,"FileLog");
                // Start a new log file when none exists yet or the current one grew too large
                if(!FileLogManager.getInstance().isLogDirectoryCreated() || fileName == null || !FileLogManager.getInstance().isLogFileCreated(fileName+".txt") ||
                        FileLogManager.getInstance().deleteLargeFile(directoryPath.toString(),fileName,".txt"))
                {
                    fileName= Build.MODEL+"("+Time+")_audio";
                    SharedPreferences.Editor edit = theInst.preferences.edit();
                    edit.putString("_detailLogFileName",fileName);
                    edit.commit();
                    FileLogManager.getInstance().createFileLogWithDirectory(theInst,fileName,0);
                }

                if(directoryPath != null)
                {
                    FileLogManager.getInstance().setFileLog(directoryPath.toString(),fileName,".txt", "", Time + ": " + in_pLogMsg + " " + networkInformation +" "+JalsaNoMain.signalStrength +" "+ JalsaNoMain.cellLocationChange,true);
                }
            }
            else {
                File directoryPath = FileLogManager.getInstance().getStorageDir(theInst.getApplicationContext(),"FileLog");
                if(directoryPath != null)
                {
                    FileLogManager.getInstance().deleteTextToFile(directoryPath.toString(),fileName,".txt");
                }
            }
        }
        return;
    }

    /**
     * Cancels a UI alarm, with extra work for some ids: 2 also stops the dormant keep-alive timer,
     * 29 ends the PTT block, 31 ends the settings-access window and 3 clears isServiceDiscoveryON.
     * The 29 and 31 branches cancel the alarm themselves and return before the common cancel at
     * the end.
     */
    public static void iprs_ui_cancel_ui_alarm_call_back(int alarmId)
    {
        if( theInst == null)
        {
            Log.v("PTT",  "iprs_ui_cancel_ui_alarm_call_back theInst is null!!");
            return;
        }
        Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_cancel_ui_alarm_call_back for "+alarmId);

        if(alarmId == DORMANT_HOUSE_KEEPING_TIMER)
        {
            Log.v("PTT","Stop Dormant Keep Alive Timer");
            theInst.stopDormantKeepAliveTimer();
        }

        if(alarmId==BLOCK_PTT_PUNISHMENT_TIMER)
        {
            JalsaNoMain.getInstance().setPttDrawables(true);
            SharedPreferences.Editor edit = theInst.preferences.edit();
            edit.putLong("pttblocktimeraspunishment", 0);
            edit.commit();
            theInst.cancelUIAlarm(alarmId);
            JalsaNoMain.getInstance().callScanListRadio(true, true);
            return;
        }
        else if(alarmId==31)
        {
            // Without kiosk home lock, ending the settings window only cancels the alarm and calls
            // AirplaneMode's password reset.
            if(!KioskKt.isDeviceHomeLock())
            {
                theInst.cancelUIAlarm(alarmId);
                AirplaneMode.resetPasswordFromSettingForEtera980(theInst);

                return;
            }
            SharedPreferences.Editor edit = theInst.preferences.edit();
            edit.putLong("kioskModeOpenTimerForSettingsDevice", 0);
            Log.d("PTT"," iprs_ui_cancel_ui_alarm_call_back() blockTime "+0L);
            edit.commit();
            theInst.cancelUIAlarm(alarmId);
            // On the UI thread: if the app lacks focus, the home or main activity is reopened and
            // marked alive and shown, then settings access and the SOS string are turned off and
            // the kiosk status bar is refreshed.
            JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!JalsaNoMain.bHaveFocus)
                    {
                        KioskManager kioskManager=new KioskManager(theInst);
                        if(kioskManager.isMyLauncherDefault())
                            kioskManager.getKioskManager().openOurHomeApplication(theInst);
                        else {
                            Intent intent=new Intent();
                            intent.setClass(theInst, JalsaNoMain.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            theInst.startActivity(intent);
                        }
                        isMainTabsUIAlive=true;
                        isMainTabsUIShown=true;
                    }
                    JalsaNoMain.enableSetting = false;
                    JalsaNoMain.getInstance().setSOSString(false);
                    JalsaNoMain.getInstance().setKioskModeStatusBar();
                }
            });
            return;
        }
        else if(alarmId==3)
        {
            isServiceDiscoveryON=false;
            Log.v("PTT","iprs_ui_cancel_ui_alarm_call_back isServiceDiscoveryON = "+isServiceDiscoveryON);
        }

        theInst.cancelUIAlarm(alarmId);
    }


    /**
     * Posts message 84 with subject and type; iprs_ui_set_archiver_URL posts the same code with
     * both arguments 0 after it sets a valid URL.
     */
    public static void iprs_ui_connect_to_archiver(int subject, int type)
    {
        if( theInst == null)
        {
            Log.e("PTT",  "theInst is null!!");
            return;
        }
        Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_connect_to_archiver, subject=" + subject + ", type=" + type);
        if (theInst.mChildHandler != null)
        {
            Message msg = theInst.mChildHandler.obtainMessage();
            msg.arg1 = subject;
            msg.arg2 = type;
            msg.what = 84;
            theInst.mChildHandler.sendMessage(msg);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_archiver_URL END");

    }

    /**
     * Message 34 has no case of its own, so the child thread forwards it to the main handler; the
     * abort-alert variant below uses 36 the same way.
     */
    public static void iprs_ui_abort_query_incoming_call_call_back()
    {
        if( theInst == null)
        {
            Log.e("PTT",  "theInst is null!!");
            return;
        }
        Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_abort_query_incoming_call_call_back callType=");
        if (theInst.mChildHandler != null)
        {
            Message msg = theInst.mChildHandler.obtainMessage();
            msg.what = 34;
            theInst.mChildHandler.sendMessage(msg);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_call_call_back END");
    }

    public static void iprs_ui_abort_query_incoming_alert_call_back()
    {
        if( theInst == null)
        {
            Log.e("PTT",  "theInst is null!!");
            return;
        }
        Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_abort_query_incoming_alert_call_back");
        if (theInst.mChildHandler != null)
        {
            Message msg = theInst.mChildHandler.obtainMessage();
            msg.what = 36;
            theInst.mChildHandler.sendMessage(msg);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_abort_query_incoming_alert_call_back END");
    }

    public static boolean iprs_ui_check_storage_permission_call_back()
    {
        return JalsaNoMain.permissionManager.checkStoragePermission();
    }

    /**
     * Message 66 with arg1 0 is forwarded to the main handler by the child thread.
     */
    public static void iprs_ui_close_service_discovery_dialog_call_back()
    {
        if( theInst == null)
        {
            Log.e("PTT",  "theInst is null!!");
            return;
        }
        Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_close_service_discovery_dialog ");
        if (theInst.mChildHandler != null)
        {
            Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_close_service_discovery_dialog IN IF Condition");
            Message msg = theInst.mChildHandler.obtainMessage();
            msg.arg1 = 0;
            msg.what = 66;
            theInst.mChildHandler.sendMessage(msg);
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_close_service_discovery_dialog END");
    }


    public static void iprs_ui_clear_current_group_contact_call_back()
    {
        if( theInst == null)
            Log.v("PTT", "theInst is null!!");
        else
        {
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_clear_current_group_contact_call_back");
            if (theInst.mChildHandler != null)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 67;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_clear_current_group_contact_call_back END");

        }
    }



    /**
     * Turns a core SOS action into a message for the child thread, which forwards every code it
     * produces to the main handler. The name of the user involved is looked up for every action,
     * so JalsaNoMain must have an instance. Actions without a case, or cases that set no code,
     * send a message whose what is 0.
     */
    public static void iprs_ui_SOS_Action_Received_call_back(int sosActionType,long Id)
    {
        if(theInst==null)
        {
            Log.v("PTT", "theInst is null!!");
            return;
        }
        Log.v("PTT",theInst.getClass().getSimpleName() + "iprs_ui_SOS_Action_Received_call_back with UserId: "+Id+ "& SOS Action: "+sosActionType);
        if(theInst.mChildHandler!=null)
        {
            Message msg=theInst.mChildHandler.obtainMessage();
            msg.obj=Id;
            Log.v("PTT", "Sos Action : " + sosActionType +  " EmergencyUserPriority " + emergancyUserPriority);
            // Actions on the own user id update the local emergency state, others are reported as incoming SOS
            switch (sosActionType)
            {
                // Actions 1 and 12 post 70, and 12 also sets receivedManDown. Actions 2 and 13
                // post 71 for another user, or 49 with arg1 15 or 4, depending on whether a
                // man-down is raised, for this user.
                case 1:
                case 12:
                    if (sosActionType == 12)
                        receivedManDown = true;
                    msg.what = 70;
                    break;

                case 2:
                case 13:
                    if(Id!=TCPKeekAliveService.theTCPConnectionInfo.getID())
                    {
                        msg.what=71;
                    }
                    else
                    {
                        msg.what = 49;
                        msg.arg1 = isManDownRaise ? 15 : 4;
                    }
                    break;

                // Actions 4 and 15 post 71 for another user. For this user they end the local SOS
                // only when its priority is 29: message 72 with obj false and arg1 set to the
                // action, after resetting the priority to 0.
                case 4:
                    if(Id!=TCPKeekAliveService.theTCPConnectionInfo.getID())
                    {
                        msg.what=71;
                    }
                    else
                    {
                        if(emergancyUserPriority==29)
                        {
                            msg.what = 72;
                            emergancyUserPriority = 0;
                            msg.obj = false;
                            msg.arg1 = 4;
                        }
                        else
                            Log.v("PTT","User is not in emergency");
                    }
                    break;

                case 15:
                    if(Id==TCPKeekAliveService.theTCPConnectionInfo.getID())
                    {
                        if(emergancyUserPriority==29)
                        {
                            msg.what = 72;
                            emergancyUserPriority = 0;
                            msg.obj=false;
                            msg.arg1=15;
                        }
                        else
                        {
                            Log.v("PTT","User is not in emergency");
                        }
                    }
                    else
                    {
                        msg.what = 71;
                    }
                    break;

                // Actions 5 and 16 clear isManDownRaise for anyone and post 71 only for another
                // user.
                case 5:
                case 16:
                    if(isManDownRaise)
                        isManDownRaise=false;
                    if(Id!=TCPKeekAliveService.theTCPConnectionInfo.getID())
                    {
                        msg.what=71;
                    }
                    break;

                default:
                    break;
            }

            // obj still holds the user id here, unless actions 4 or 15 replaced it with false. The
            // emergency name falls back to the numeric id when the core has no such contact.
            emergancyUserName=Id+"";
            JalsaNoMain mTornadoMain= JalsaNoMain.getInstance();
            MTJavaContact contact = (MTJavaContact) mTornadoMain.coreGetContactFromId(Id, JalsaNoMain.isArtSupported);
            if(contact != null)
            {
                emergancyUserName = contact.DisplayName;
            }

            theInst.mChildHandler.sendMessage(msg);
        }

    }

	 
	/////////////////////////////////// Call Backs From Core \\\\\\\\\\\\\\\\\\\\\\\\\\\

	/** Called when a contact is added to the roster. */
	public static void iprs_ui_contact_added_call_back(int in_group_index, int in_contact_index)
	{		
		if(theInst == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_added_call_back groupIndex="+in_group_index+" contactIndex="+in_contact_index);

		MTService service = theInst;

		// Contact added, call-changed, renamed and removed events are all dropped unless the main
		// UI is alive and sign-in succeeded; they are not kept for later.
		if ((service.isMainTabsUIAlive == true)&&(service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 20; // CORE_UI_CONTACT_ADDED
				msg.arg1 = in_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_added_call_back END");
	}

	public static void iprs_ui_contact_group_call_changed_call_back(int in_active_group_index,int in_contact_index)
	{
		if(theInst == null)
			return;

		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_group_call_changed_call_back active_group_index=" + in_active_group_index + " Contact index = "+in_contact_index);
		
		MTService service = theInst;
		if ((service.isMainTabsUIAlive == true) && (service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 52; // CORE_UI_CONTACT_CALL_ACTIVE_STATE
				msg.arg1 = in_active_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_active_group_call_back END");
	}

	/** Called when the name of one of the contacts in the roster changes. */
	public static void iprs_ui_contact_name_changed_call_back(int in_group_index, int in_contact_index)
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_name_changed_call_back group_index"+in_group_index+" contact_index="+in_contact_index);
		
		MTService service = theInst;
		if ((service.isMainTabsUIAlive == true)&&(service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 54; // CORE_UI_CONTACT_NAME_CHANGED
				msg.arg1 = in_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_name_changed_call_back END");
	}

	/** Called when one of the contacts is removed from the roster. */
	public static void iprs_ui_contact_removed_call_back(int in_group_index, int in_contact_index)
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_removed_call_back group_index"+in_group_index+" contact_index="+in_contact_index);
		

		MTService service = theInst;
		if ((service.isMainTabsUIAlive == true)&&(service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 21; // CORE_UI_CONTACT_REMOVED
				msg.arg1 = in_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_removed_call_back END");
	}

	/** Called when a new contact is selected. */
	public static void iprs_ui_contact_select_changed_call_back(int in_group_index, int in_contact_index)
	{
		// Unlike the other contact callbacks, selection changes are posted even when the UI is not
		// alive or not signed in.
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_select_changed_call_back group_index="+in_group_index+" contact_index="+in_contact_index);
		
		if (theInst.mChildHandler != null)
		{

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_select_changed_call_back  ...theInst.mChildHandler");

			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 26; // CORE_UI_CONTACT_SELECT_CHANGED
			msg.arg1 = in_group_index;
			msg.arg2 = in_contact_index;
			theInst.mChildHandler.sendMessage(msg);			
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_select_changed_call_back END");
	}

	/** Called when the state of a contact changes. */
	public static void iprs_ui_contact_state_changed_call_back(int in_group_index,int in_contact_index, int in_new_state)
	{ 
		// The group index travels boxed in obj because arg1 and arg2 carry the contact index and
		// the new state. Exceptions, including the one raised when there is no service instance,
		// are printed and the event is dropped.
		try
		{
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_state_changed_call_back contact_index="+in_contact_index+" new state="+in_new_state);

			if (theInst.mChildHandler != null)
			{
				Message msg = theInst.mChildHandler.obtainMessage();
				msg.what = 28; // CORE_UI_CONTACT_STATE_CHANGED
				msg.obj  = in_group_index;
				msg.arg1 = in_contact_index;
				msg.arg2 = in_new_state;
				theInst.mChildHandler.sendMessage(msg);			
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_state_changed_call_back END");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the system name with message 53; contactId only appears in the log.
	 */
	public static void iprs_ui_contact_system_name_call_back(long contactId,  String ContactSystemName)
	{

		Log.v("PTT", "Name is :"+ ContactSystemName);
		
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_system_name_call_back contactId="+contactId+" ContactSystemName="+ContactSystemName);
		
		if (theInst.mChildHandler != null)
		{
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.obj = ContactSystemName;
 			msg.what  = 53; // CORE_UI_CONTACT_SYSTEM_NAME_CALL_BACK
 			theInst.mChildHandler.sendMessage(msg);
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_added_call_back END");
		
	}

	/** Called when the contacts of a group are reordered. */
	public static void iprs_ui_contacts_reordered_call_back(int in_group_index, int in_contact_index)
	{
		// Message 24 carries both indexes and is posted whatever the UI state.
		if(theInst == null)
			return;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contacts_reordered_call_back groupIndex="+in_group_index);
		
		if (theInst.mChildHandler != null)
		{
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 24; // CORE_UI_CONTACTS_REORDERED
			msg.arg1 = in_group_index;
			msg.arg2 = in_contact_index;
			theInst.mChildHandler.sendMessage(msg);			
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contacts_reordered_call_back END groupIndex="+in_group_index);
		
	}

	/** Called from the Core to log some more details messages. */
	public static void iprs_ui_detail_log_message_cb(String in_text)
	{
		// Store the log in the detail log file
		if ((UserAccessRightsProvider.getDebugLog().getActivateDebugLog() == false) || (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main") == true))
			return;

		// Runs only when debug logging is active and the package is not the excluded one; the
		// timestamp uses the same pattern as the file names.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss.SSS", Locale.US); //Date and time

		String logTime = sdf.format(cal.getTime());

	    if (MTService.theInst == null)
	    {
	    	Log.e("PTT", "FileLog MTService Instance is Null");
	    	return;
	    }

	    String sDNS = JalsaNoMain.getNetworkStrength(MTService.theInst);
		String logFileDirectory;
		String FileName = null;	
		FileName = MTService.theInst.preferences.getString("_detailLogFileName", null);	

		// The current file is kept only when the directory and the file exist and it was not just
		// deleted for being too large; otherwise a new '_detailLog' file named from the model and
		// the time is created, unless FileLogManager reports another file is already being
		// created.
		if (FileLogManager.getInstance() != null)
		{
			if(FileLogManager.getInstance().isAvailableFreeStorage()==true)
			{
				File mediaFileDirectory =  FileLogManager.getInstance().getStorageDir(MTService.theInst,"FileLog");

				// Keep the current log file only if it exists and was not deleted for being too large
				if((FileLogManager.getInstance().isLogDirectoryCreated()==true)&&FileName!=null
						&&FileLogManager.getInstance().isLogFileCreated(FileName+".txt")==true&&
						(FileLogManager.getInstance().deleteLargeFile(mediaFileDirectory.toString(),
								FileName,".txt")==false))
				{}
				else if((FileLogManager.getInstance().isFileUnderCreation==false))
				{
					FileName = Build.MODEL+"("+ logTime+ ")" + "_detailLog";
					SharedPreferences.Editor _editPreferences = MTService.theInst.preferences.edit();
					_editPreferences.putString("_detailLogFileName",FileName);
					_editPreferences.commit();//commit data to storage
					FileLogManager.getInstance().createFileLogWithDirectory(MTService.theInst, FileName,0L);

				}

				if (mediaFileDirectory!= null)
				{
					logFileDirectory = mediaFileDirectory.toString();

					// Lines containing 'Tx Size:' get the local IPv4 address appended; every other
					// line is prefixed with the time, network type, signal strength and cell
					// location.
					if(in_text.contains("Tx Size:"))
					{
						in_text = in_text + "IP: " + getLocalIpAddress();
					}
					else
					{
						in_text = logTime +": N/W: " +sDNS+ " (" + JalsaNoMain.signalStrength + ") " + "(CellLocation: " + JalsaNoMain.cellLocationChange + ")" + in_text;
					}

					FileLogManager.getInstance().setDetailFileLog(logFileDirectory, FileName, ".txt","",in_text,true);
				}
			}
			else
			{  // delete the log file when there is no free storage
				File mediaFileDirectory =
						FileLogManager.getInstance().getStorageDir( MTService.theInst.getApplicationContext(),"FileLog");
				if (mediaFileDirectory!= null)
				{
					FileLogManager.getInstance().deleteTextToFile(mediaFileDirectory.toString(),FileName,".txt");
				}
			}
		}

		// Every call that gets this far resets the mobile byte counters, so
		// iprs_ui_print_speed_call_back measures traffic since the most recent detail log line as
		// well as since its own last call.
		lastMobileRxBytes[0] = TrafficStats.getMobileRxBytes();
		lastMobileTxBytes[0] = TrafficStats.getMobileTxBytes();
	}
	
	/** Called when the end call button should be enabled/disabled. */
	public static void iprs_ui_enable_endcall_button_call_back(boolean enable)
	{ 
		// Message 13 carries enable boxed in obj; the PTT button variant below uses 12 the same
		// way.
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_enable_endcall_button_call_back");
		 
			if (theInst.mChildHandler != null)
			{
				Message msg = theInst.mChildHandler.obtainMessage();
				msg.what = 13; // CORE_UI_ENABLE_ENDCALL_BUTTON
				msg.obj = enable;
				theInst.mChildHandler.sendMessage(msg);			
			}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_enable_endcall_button_call_back END");
	}
	
	/** Called when the PTT button should be enabled/disabled. */
	public static void iprs_ui_enable_ptt_button_call_back(boolean enable)
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_enable_ptt_button_call_back enable="+enable);
			

		if (theInst.mChildHandler != null)
		{
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 12; // CORE_UI_ENABLE_PTT_BUTTON
			msg.obj = enable;
			theInst.mChildHandler.sendMessage(msg);			
		}
			
		Log.v("PTT",theInst.getClass().getSimpleName() + " iprs_ui_enable_ptt_button_call_back END");
	}

	/**
	 * Hangs up an active GSM call through CallHangup, using the service as context.
	 */
	public static void iprs_ui_end_gsm_call()
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }
		
		CallHangup(theInst);
	}

	/**
	 * Favorite events are packed into an MTJavaFavorite and posted only while the UI is alive and
	 * signed in: 73 for added, 74 for removed and 75 for updated.
	 */
	public static void iprs_ui_favorite_added_callback(int in_fav_type, int in_fav_ord_index, long in_fav_id)
	{
		
		Log.v("PTT", MTService.class.getSimpleName() + " iprs_ui_favorite_added_callback, ID: "+in_fav_id+" type: "+in_fav_type+" ordinal: "+in_fav_ord_index);
		MTService svc = theInst;
		
		if(svc == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		if (svc.isMainTabsUIAlive && svc.isCoreSigninSuccess) {
			if (svc.mChildHandler != null) {
				Message msg = svc.mChildHandler.obtainMessage();
				msg.what = 73; // CORE_UI_FAVORITE_ADDED
				MTJavaFavorite fav = new MTJavaFavorite();
				fav.favoriteType = in_fav_type;
				fav.id = in_fav_id;
				fav.ordinal = in_fav_ord_index;
				msg.obj = fav;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		
	}

	public static void iprs_ui_favorite_removed_callback(int in_fav_type, int in_fav_ord_index, long in_fav_id)
	{
		Log.v("PTT", MTService.class.getSimpleName() + " iprs_ui_favorite_removed_callback, ID: "+in_fav_id+" type: "+in_fav_type+" ordinal: "+in_fav_ord_index);
		
		MTService svc = theInst;
		
		if(svc == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		if ((svc.isMainTabsUIAlive == true)&&(svc.isCoreSigninSuccess == true))
		{

					if (svc.mChildHandler != null)
					{
						Message msg = svc.mChildHandler.obtainMessage();
						msg.what = 74; // CORE_UI_FAVORITE_REMOVED
						MTJavaFavorite fav = new MTJavaFavorite();
					fav.favoriteType = in_fav_type;
					fav.id = in_fav_id;
					fav.ordinal = in_fav_ord_index;
					msg.obj = fav;
						theInst.mChildHandler.sendMessage(msg);			
					}		}
	}

	public static void iprs_ui_favorite_updated_callback(int in_fav_type, int in_fav_ord_index, long in_fav_id)
	{
		Log.v("PTT", MTService.class.getSimpleName() + " iprs_ui_favorite_updated_callback, ID: "+in_fav_id+" type: "+in_fav_type+" ordinal: "+in_fav_ord_index);
		
		MTService svc = theInst;
		
		if(svc == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		if ((svc.isMainTabsUIAlive == true)&&(svc.isCoreSigninSuccess == true))
		{

					if (svc.mChildHandler != null)
					{
						Message msg = svc.mChildHandler.obtainMessage();
						msg.what = 75; // CORE_UI_FAVORITE_UPDATED
						MTJavaFavorite fav = new MTJavaFavorite();
					fav.favoriteType = in_fav_type;
					fav.id = in_fav_id;
					fav.ordinal = in_fav_ord_index;
					msg.obj = fav;
						theInst.mChildHandler.sendMessage(msg);			
					}
				}
			}
	
	/**
	 * Returns the last cell id cached by JalsaNoMain, not a fresh query. Returns 0 when
	 * there is no service instance.
	 */
	public static int iprs_ui_get_base_station_id_call_back( )
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_base_station_id_call_back");


		int nCellId = JalsaNoMain.cellLocationId;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_base_station_id_call_back value= " + nCellId + "END");

		return nCellId;
	}

	/**
	 * Posts message 87 and always returns true, also when there is no service instance.
	 */
	public static boolean iprs_ui_get_device_detail_from_ui_call_back( )
	{		
		
		if(theInst == null)
			return true;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_device_detail_from_ui_call_back");
	
		if (theInst.mChildHandler != null)
		{
			
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 87; // CORE_UI_GET_DEVICE_DETAIL
			theInst.mChildHandler.sendMessage(msg);				
		}      


		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_device_detail_from_ui_call_back END");
					

		return true;
		
	}
	
	/**
	 * Unlike its neighbours, this has no instance check and reads straight from JalsaNoMain.
	 */
	public static long iprs_ui_get_imsi_call_back( )
	{
		return JalsaNoMain.getImsi();
	}
	
	public static int iprs_ui_get_initial_state_call_back( )
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		 Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_initial_state_call_back");

		// 3 is returned unchanged when JalsaNoMain has no instance or the core's last state
		// is already 3.
		int iValue = 3;

		// A last state of 3 is passed on unchanged; otherwise the state follows the ringer mode
		if((JalsaNoMain.getInstance() != null) && (JalsaNoMain.getInstance().coreGetInitialUserState() != 3))
		{
			// Reached only when JalsaNoMain exists and the core's state is not 3; otherwise the
			// starting value 3 is returned.
			AudioManager audioManager = (AudioManager) theInst.getSystemService(Context.AUDIO_SERVICE);
			int coreState = -1;
	
			switch ( audioManager.getRingerMode())
			{
			// Silent and vibrate ringer modes both give 2.
			case AudioManager.RINGER_MODE_SILENT:

				iValue = 2;

				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				iValue = 2;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				
				// In normal ringer mode keep a last state of 2 unless it was set by the ringer mode,
				// otherwise report state 1

				iValue = 1;

				if(JalsaNoMain.getInstance() != null)
					coreState = JalsaNoMain.getInstance().coreGetInitialUserState();

				Log.v("PTT", theInst.getClass().getSimpleName() + "coreInitialState - " + coreState);
				
				// For example, normal ringer mode with core state 2 and getPrefByRingerMode false
				// returns 2; the same with the flag true returns 1.
				if((coreState == 2) && (JalsaNoMain.getInstance().getPrefByRingerMode() == false))
				{
					Log.v("PTT", theInst.getClass().getSimpleName() + "changing presence as it was done intentionally");
					iValue = coreState;
				}
				break;

			// Any ringer mode outside the three known ones returns -1.
			default:

				iValue = -1;

				break;
			}
		}

		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_initial_state_call_back value= " + iValue + "END");

		return iValue;
	}

	/**
	 * Answers a core query for one device setting by key: each known key maps to one MDM getter
	 * and unknown keys return -1. Its log line reads theInst.
	 */
	public static int iprs_ui_get_mdm_int_value_call_back( int value)
	{
		int iRetVal = -1;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_mdm_int_value_call_back");
		
		switch (value)
		{
				// MDM
	
			case	141:
	
	
				iRetVal = MDM.isGPSOn();
	
			break;
	
			case	135:

				iRetVal = MDM.isWIFIEnable();
	
				break;

			case	136:
				
				iRetVal = MDM.isMobileDataNetEnable();
				
				break;


	
			case	142:
	
				iRetVal = MDM.isBluetoothEnable();
	
				break;
	
			case	143:
	
				iRetVal = MDM.isNFCEnable();
	
				break;
	
			case	132:
	
				iRetVal = MDM.getBatteryLevel();
	
				break;
	
	
			case 131:

				iRetVal = MDM.getSpeakerVol();

			break;

			case 130:

					iRetVal = MDM.getBlockPttRemainTimeMinutes();

				break;

			case 158:

				iRetVal = MDM.getAllowSettingRemainTimeMinutes();

				break;
			case 157:

				iRetVal = MDM.getKioskMode();

				break;

			case 159:

				iRetVal = MDM.getDrawerPermission();

				break;

			default:
			break;
		}

		return iRetVal;

	}

	/**
	 * Same dispatch for string settings: unknown keys return null, and key 153 is read from the
	 * Bluetooth helper rather than MDM. Its log line reads theInst.
	 */
	public static String iprs_ui_get_mdm_string_value_call_back(int value)
	{
	
	String stRetVal = null;


		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_mdm_string_value_call_back");
		
		switch (value)
		{
			case	150:
	
				stRetVal = MDM.getAndroidIMEI();
		
			break;
		
			case	149:
	
				stRetVal = MDM.getSimState();
		
			break;
			
			case	148:
				stRetVal = MDM.getNetworkType();
		
			break;

            case    137:
	    		 
                stRetVal = MDM.getWIFINetworkName();
		
            break;

			case    153:
	    		 
                stRetVal = Bluetooth.getBT().getBluetoothConnectedDeviceName();
    		
            break;

            case    151:
	    		 
                stRetVal = MDM.getMobileNetworkConnectedName();
    		
            break;
            
	        case    146:
	    		 
	            stRetVal = MDM.getDeviceName();
		
	        break;
	        
            case    145:
	    		 
                stRetVal = MDM.getFreeMemory();
    		
            break;
            
            case    144:
	    		 
                stRetVal = MDM.getAndroidVersion();
    		
            break;
            
            case    147:
	    		 
                stRetVal = MDM.getBuildNumber();
		
            break;
		}
	

		return stRetVal;
}
							 
	/**
	 * Returns the absolute value of JalsaNoMain.signalStrength, so -85 becomes 85; without a
	 * service it returns 0.
	 */
	public static int iprs_ui_get_network_strength_call_back( )
	{

		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_strength_call_back");
  
		int nSignal = JalsaNoMain.signalStrength;
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_strength_call_back value= " + nSignal + "END");


         nSignal = Math.abs(nSignal);
	
	return nSignal;

	}

	/**
	 * Returns JalsaNoMain.getNetworkStrengthForCore() as the network type value; without a service
	 * it returns 0.
	 */
	public static int iprs_ui_get_network_type_call_back( )
	{

		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		 Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_type_call_back");
  
		int nSignal = JalsaNoMain.getNetworkStrengthForCore();
		

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_type_call_back value= " + nSignal + "END");

     return nSignal;
	
	}
	
	/**
	 * Rotates the active server through getNextServerIp and drops the returned address.
	 */
	public static void iprs_ui_get_next_Server_ip_call_back( )
	{
			getNextServerIp();
		
	}

	/**
	 * Returns the number of location changes and resets it to 0, so each change is reported only
	 * once.
	 */
	public static int iprs_ui_get_num_locations_changed_call_back( )
	{

		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_num_locations_changed_call_back");
  
		int nLocationChanged = JalsaNoMain.numOfLocationsChanged;
		
		JalsaNoMain.numOfLocationsChanged = 0;
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_num_locations_changed_call_back value= " + nLocationChanged + "END");

	return nLocationChanged;
	}

	/**
	 * Cached copy of the 'psps' preference, refreshed on every read and write.
	 */
	static int storedPresence;
	/**
	 * Result of the most recent ping, written by background threads; it starts false, and toasts
	 * add the low bandwidth note while it is false.
	 */
	static boolean hasBandWidth;

	/**
	 * Returns the id of the latest call log entry of the type stored in 'sessionToRepeat' (default
	 * 3), or 0 when there is no entry or no service; it opens the call log adapter for the current
	 * user if needed.
	 */
	public static long iprs_ui_get_session_to_repeat_call_back() {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return 0;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_session_to_repeat");
			if (callLogDbAdapter == null) {
				callLogDbAdapter = new CallLogDbAdapter(JalsaNoMain.getInstance() == null ? theInst : JalsaNoMain.getInstance(), String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
				callLogDbAdapter.open();
			}

			long l = 0;
			CallLogRowData callLogRowData = callLogDbAdapter.getLastPttForTypeForSessionToRepeat(theInst.preferences.getInt("sessionToRepeat", 3));
			if (callLogRowData != null) {
				l = callLogRowData.id;
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_session_to_repeat value= " + l + "END");
			return l;
		}
	}

	/**
	 * Returns the stored presence 'psps', or -1 when none was ever stored.
	 */
	public static int iprs_ui_get_stored_presence_call_back() {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return 0;
		}


		if (mSharedPreferences == null) {
			mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", 0);
		}
		storedPresence = mSharedPreferences.getInt("psps", -1);

		// Log stored presence at most every three seconds
		if (System.currentTimeMillis() - current > 3000) {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_stored_presence_call_back " + "value= " + storedPresence + "END" + current);
			current = System.currentTimeMillis();
			
		}
		return storedPresence;
	}

	// This function handle group add callback from iprs service
	public static void iprs_ui_group_added_call_back(int group_index, int active_group_index) {
		// Message 22 carries only group_index and is posted only while the UI is alive and signed
		// in.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_added_call_back group_index=" + group_index + " active_group_index=" + active_group_index);
		MTService service = theInst;

		if (isMainTabsUIAlive && isCoreSigninSuccess) {
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 22;
				msg.arg1 = group_index;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_added_call_back END");
	}

	// This function handle group removed callback from iprs service
	public static void iprs_ui_group_removed_call_back(int group_index, int active_group_index, long group_id, int what_remove) {
		// what_remove 0 also deletes the group's call log and, when it was the default PTT
		// contact, sets 'defaultPTTContact' to -1 and calls setPTTButton(false) while the session
		// type is 0. For any removal, the session to repeat is stopped when this group was its
		// target, and the group leaves the 'MuteGroup' list. mSharedPreferences must already be
		// open.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		if (what_remove == 0) {
			if (callLogDbAdapter == null) {
				callLogDbAdapter = new CallLogDbAdapter(JalsaNoMain.getInstance(), String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
				callLogDbAdapter.open();
			}
			callLogDbAdapter.clearAllCallLogOfId(group_id);

			if (JalsaNoMain.getInstance() != null) {

				// Reset the default PTT contact when the removed group was the default one
				if (group_id == JalsaNoMain.getDefaultPTTContactId()) {
					mSharedPreferences.edit().putLong("defaultPTTContact", -1).commit();

					if (JalsaNoMain.mCurrentSessionType == 0)
						JalsaNoMain.getInstance().setPTTButton(false);

				}
			}
		}
		// After stopping, slot 1 is pointed at the default radio channel, but only while a session
		// type other than 0 is set.
		if (isSessionToRepeatOngoing && group_id == nextPTTCallVector[1].getId()) {
			theInst.coreStopSessionToRepeat();

			long agPeer = DefaultRadioChannelID;
			if (JalsaNoMain.mCurrentSessionType != 0) {
				String groupName = JalsaNoMain.getInstance().getNameFromId(agPeer);
				MTService.nextPTTCallVector[1] = new NextPTTCallRowData(agPeer, groupName, 2, 0, new Date(0), true, true);

			}
		}

		Type listType = new TypeToken<Vector<RowData>>() {
		}.getType();
		Gson gson = new Gson();
		String decodedString = mSharedPreferences.getString("MuteGroup", "");
		Vector<RowData> muteContacts = gson.fromJson(decodedString, listType);
		if (muteContacts != null && muteContacts.size() > 0) {
			for (int i = 0; i < muteContacts.size(); i++) {
				RowData id = muteContacts.get(i);
				// Removes the first matching entry and stops, then writes the shortened list back.
				if (id.id == group_id) {
					muteContacts.removeElementAt(i);
					mSharedPreferences.edit().putString("MuteGroup", new Gson().toJson(muteContacts)).commit();
					break;
				}
			}
		}


		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_removed_call_back group_index=" + group_index + " active_group_index=" + active_group_index);
		MTService service = theInst;
		// Message 23 goes out after sign-in even when the UI is not alive.
		if (isCoreSigninSuccess) {
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.arg1 = group_index;
				msg.what = 23;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_removed_call_back END");
	}

	// This function handle set active group callback
	public static void iprs_ui_group_select_changed_call_back(int group_index) {
		// Message 27 with the group index is posted whatever the UI state.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_select_changed_call_back group_index=" + group_index);
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 27;
			msg.arg1 = group_index;
			theInst.mChildHandler.sendMessage(msg);
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_select_changed_call_back END");
	}

	// This function handle group on session join info changed callback from
	// iprs service
	public static void iprs_ui_group_session_info_changed_call_back(int result, int group_index, int state) {

		// Posts only when JalsaNoMain exists and has focus and sign-in succeeded; result travels
		// boxed in obj, the group index and state in the arguments.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}

		if (JalsaNoMain.getInstance() == null) {
			return;
		}

		if (JalsaNoMain.bHaveFocus == false) {
			return;
		}

		MTService service = theInst;

		if (!isCoreSigninSuccess) {
			return;
		}

		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.arg1 = group_index;
			msg.arg2 = state;
			msg.obj = result;
			msg.what = 57;
			theInst.mChildHandler.sendMessage(msg);

		}

	}


	// This function handle group on size events callback from iprs service
	public static void iprs_ui_group_size_changed_call_back(int group_size) {

		// Posts a bare message 58, only while the UI is alive and signed in.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}

		MTService service = theInst;

		if (!isMainTabsUIAlive || !isCoreSigninSuccess) {
			return;
		}

		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 58;

			theInst.mChildHandler.sendMessage(msg);

		}

	}

	// This function handle group state changed callback from iprs service
	public static void iprs_ui_group_state_changed_call_back(int group_index) {

		// Message 29 with the group index; any exception is swallowed.
		try {

			if (theInst == null) {
				return;
			}

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_state_changed_call_back group_index=" + group_index);

			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 29;
				msg.arg1 = group_index;
				theInst.mChildHandler.sendMessage(msg);
			}

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_state_changed_call_back END");

		} catch (Exception e) {
		}
	}

	// This function handle group reorder callback from iprs service
	public static void iprs_ui_groups_reordered_call_back(int active_group_index) {
		// Message 25 is posted only while the UI is alive and signed in.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + "iprs_ui_groups_reordered_call_back active_group_index=" + active_group_index);

		MTService service = theInst;


		if (isMainTabsUIAlive && isCoreSigninSuccess) {
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 25;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_groups_reordered_call_back END active_group_index=" + active_group_index);
	}

	// Function to handle hide callback from iprs service
	public static void iprs_ui_hide_call_back() {

		// Message 3 makes the child thread call moveActivityToBack, which sends message 26 to the
		// UI and marks it hidden.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_hide_call_back");
			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 3;
				theInst.mChildHandler.sendMessage(msg);
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_hide_call_back END");
		}
	}

	// Function to handle init callback from iprs service
	public static void iprs_ui_init_call_back() {

		// The child thread answers message 43 by sending SERVICE_MSG_HANDLER_ID_INIT to this
		// service's own messenger; IncomingHandler then tells the UI and either reports no network
		// or starts sign-in.
		if (theInst == null) {
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_init_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 43;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_init_call_back END");

	}

	// Function to get block group selected
	public static void iprs_ui_is_block_group_selection_call_back(boolean is_block_group_selection) {
		// arg1 carries the flag as 1 or 0; message 65 is forwarded to the main handler.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_block_group_selection_call_back");
			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 65;
				msg.arg1 = is_block_group_selection == true ? 1 : 0;
				theInst.mChildHandler.sendMessage(msg);
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_block_group_selection_call_back END");
		}
	}

	// Function to enable to disable session to repeat button
	public static void iprs_ui_is_session_to_repeat_call_back(boolean show) {
		// arg1 carries the flag as 1 or 0; message 64 is forwarded to the main handler without
		// arg2.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_session_to_repeat_call_back");
			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 64;
				msg.arg1 = show == true ? 1 : 0;
				theInst.mChildHandler.sendMessage(msg);
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_session_to_repeat_call_back END");
		}
	}

	// Function to get access network connectivity available
	public static boolean iprs_ui_is_good_network() {

		// Majority vote over the recent pings; see isGoodNetwork.
		return isGoodNetwork();
	}

	// Function returns whether the client has to stay always on top
	public static boolean iprs_ui_is_no_auto_dormant_set_call_back() {
		return UserAccessRightsProvider.getAlwaysOnTop().shouldClientNeedToBeAlwaysOnTop();
	}

	// Method to get whether sign in is done with IMSI
	public static boolean iprs_ui_is_sign_in_with_imsi() {

		// Reads JalsaNoMain's shared preferences, not 'PTT_PREFS', and defaults to true.
		return JalsaNoMain.sharedPreferences.getBoolean("sign_in_with_imsi", true);

	}

	// Method to check if a GSM call is in progress or not
	public static boolean iprs_ui_is_voicecall_ongoing_call_back() {
		// Logs only when a call is in progress, to keep frequent polling quiet.
		boolean isGSmCallInProgress = MTUtil.isGSmCallInProgress(theInst);
		if (isGSmCallInProgress) {
			Log.i("PTT", "isGSmCallInProgress : " + isGSmCallInProgress);
		}

		return isGSmCallInProgress;
	}

	//Method to check if GSM call is in ringing or not
	public static boolean iprs_ui_is_voicecall_ringing_call_back() {
		boolean isGSmCallRinging = MTUtil.isGSmCallRinging(theInst);
		Log.i("PTT", "isGSmCallRinging : " + isGSmCallRinging);
		return isGSmCallRinging;
	}

	// Method to ask the UI to join the radio selected by the knob
	public static void iprs_ui_join_radio_based_on_knob_call_back() {
		// Message 69 is forwarded to the main handler.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_join_radio_based_on_knob_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 69;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_join_radio_based_on_knob_call_back END");
	}

	// Function to load stored nonce
	public static int iprs_ui_load_nonce() {

		// Returns the nonce JalsaNoMain stored, or 0 without a service.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return 0;
		} else {

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_load_nonce");

			int nonce = JalsaNoMain.GetNonceFromSharedPrefs();

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_load_nonce nonce= " + nonce + "END");

			return nonce;
		}
	}

	// Log messages from core are ignored
	public static void iprs_ui_log_message_cb(String msg) {
	}

	// Function to move client site to the given fqdn
	public static void iprs_ui_move_client_site(String ext) {
		// Hands the new site to JalsaNoMain.changeFqdnIfNeed, which decides whether to switch.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_move_client_site, iprs fqdn-> " + ext);
			JalsaNoMain.changeFqdnIfNeed(ext);
		}
	}

	// Function when ACK comes for overheat
	public static void iprs_ui_on_device_overheat_ack_call_back(int action) {
		// Writes a timestamped line to the 'Temperature' text file in the app folder under the
		// external files directory; action 6 is reported as 'cpu', 7 as 'battery' and anything
		// else with an empty label.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_on_device_overheat_ack_call_back with acion =" + action + " END");
		String receiveActionString = "";
		if (action == 6) {
			receiveActionString = "cpu";
		} else if (action == 7) {
			receiveActionString = "battery";
		}

		String time = MDM.getDateInPattern("yyyy-MM-dd'T'HH:mm:ss", new Date());
		String message = time + " : server receive " + receiveActionString + " overheat";
		Log.v("PTT", theInst.getClass().getSimpleName() + " " + message);
		MDM.writeTemperatureToFile(JalsaNoApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/" + FileLogManager.APP_FOLDER_NAME + "/Temperature", ".txt", message);
	}

	/*---------------------------- Manages net unavailable notification ---------------------------- */
	public static boolean iprs_ui_on_net_unavailable_call_back(int status) {
		// Only logs the status and always returns true.
		Log.v("PTT", "Status i = " + status);
		return true;
	}

	/**
	 * Posts message 85 with arg1 0; it reads theInst without a null check.
	 */
	public static void iprs_ui_on_radio_group_members_received() {
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.arg1 = 0;
			msg.what = 85;
			theInst.mChildHandler.sendMessage(msg);
		}
	}

	/*
		Stores the server site list in preferences; the first entry is the primary server.
	* */
	public static void iprs_ui_on_site_list_received(Object[] ips) {

		Log.v("PTT", "iprs_ui_on_site_list_received, " + "numOfIps: " + ips.length);

		JSONObject jsonParent = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// Each entry becomes an object that maps the group's DisplayName to its GroupId
			// written as an IPv4 address, plus 'Isprimary'; for example two entries give a
			// 'serverInfo' array whose first object has Isprimary true and the second false.
			for (int i = 0; i < ips.length; i++) {
				JSONObject jsonObject = new JSONObject();
				boolean isPrimary = (i == 0);
				int ipInt = (int) ((MTJavaGroup) ips[i]).GroupId;
				String ipv4 = MTUtil.intToIpv4(ipInt);
				jsonObject.put(((MTJavaGroup) ips[i]).DisplayName, ipv4);
				jsonObject.put("Isprimary", isPrimary);
				jsonArray.put(i, jsonObject);
				Log.v("PTT", "Server Ip : " + ipv4 + " Server Name :" + ((MTJavaGroup) ips[i]).DisplayName);
			}
			jsonParent.put("serverInfo", jsonArray);
			String serverIpsCore = jsonParent.toString() ;
			if (mSharedPreferences == null) {
				mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", 0);
			}
			//Write to pref
			mSharedPreferences.edit().putString("server_ips", serverIpsCore).commit();

			if (JalsaNoMain.getInstance() != null) {
				JalsaNoMain.getInstance().setNameOnActionBar();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("PTT", "Fail to Copied Server Ip's to File...");
		}
	}

	// Function to handle originating call connected
	public static void iprs_ui_originating_call_connected_call_back() {
		// Message 50 is forwarded to the main handler.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_originating_call_connected_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 50;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_originating_call_connected_call_back END");
	}

	// Function to Handle outgoing call failed during originating
	public static void iprs_ui_originating_call_failed_call_back(int reason) {
		// Clears the current call id and posts message 18 with the reason.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		mCurrentCallId = -1;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_originating_call_failed_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 18;
			msg.arg1 = reason;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back END");
	}


	// Method to print current internet speed
	public static boolean iprs_ui_print_speed_call_back() {

		// Starts a background ping to record bandwidth, then, only when JalsaNoMain.sDebug is set,
		// logs the mobile traffic since the previous baseline and returns true; otherwise it
		// returns false. Without a service it returns false before pinging.
		if (theInst == null) {
			Log.v("PTT", "MTService iprs_ui_set_active_group_call_back " + "active_group_index=");
			return false;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Process p1 = Runtime.getRuntime().exec("ping -c 1 google.com");
					hasBandWidth = (p1.waitFor() == 0);
					if (networkStrength == null) {
						networkStrength = new ArrayList<>();
					}
					if (networkStrength.size() == 10) {
						networkStrength.clear();
					}
					networkStrength.add(hasBandWidth + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();


		if (JalsaNoMain.sDebug == false) {
			return false;
		}

		double currMobileRxBytes = TrafficStats.getMobileRxBytes();
		double currMobileTxBytes = TrafficStats.getMobileTxBytes();

		// Calculate difference
		double statsRx = currMobileRxBytes - lastMobileRxBytes[0];
		// lastMobileTxBytes[0] holds the mobile transmit byte total from the previous call, so this is
		// the upload delta. For example, 4,000,000 before and 4,300,000 now gives 300,000 bytes.
		double statsTx = currMobileTxBytes - lastMobileTxBytes[0];

		// The new totals become the baseline for the next call; the detail log call below sets
		// them again.
		lastMobileRxBytes[0] = currMobileRxBytes;
		lastMobileTxBytes[0] = currMobileTxBytes;

		Log.v("PTT", "Internet Speed : " + "Download Speed = " + statsRx + " , Upload Speed = " + statsTx + " hasBandWidth = "+hasBandWidth);
		iprs_ui_detail_log_message_cb("Internet Speed : " + "Download Speed = "+ statsRx+" , Upload Speed = "+statsTx+" hasBandWidth = "+hasBandWidth);
		return true;
	}

	// Function to get maximum idle time out of private call
	public static void iprs_ui_private_call_idle_timeout_call_back(int value, int retry_timeout) {
		// For example value 30 and retry_timeout 5 give a minimum of 10; value 8 with retry 5
		// gives 10, which is not below 8, so the minimum becomes 3.
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_private_call_idle_timeout_call_back");
			privateCallTimeOutMax = value;
			privateCallTimeOutMin = retry_timeout * 2;
			if (privateCallTimeOutMin >= privateCallTimeOutMax) {
				privateCallTimeOutMin = 3;
			}

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_private_call_idle_timeout_call_back" + " value= " + value + " retry_timeout :" + retry_timeout + " END");

		}

	}

	// Function to handle incoming alert call back from iprs
	public static void iprs_ui_query_incoming_alert_call_back(String name) {
		// Posts message 35 with the name and, when 'vibrateOnCall' is on (branding default when
		// unset), vibrates; neither happens when the handler is missing.
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_alert_call_back name=" + name);
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 35;
			msg.obj = name;
			theInst.mChildHandler.sendMessage(msg);

			if (theInst.preferences.getBoolean("vibrateOnCall", BrandingManager.getBranding().canVibrateOnPTTIncoming())) {
				theInst.vibrate();
			}
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_alert_call_back END");
	}

	static byte[] byteData;
	
	
    /**
     * Logs the login and, when id differs from the stored 'userId', clears chats, starts a new
     * detail log file unless no user was stored before or the package is the excluded one, and
     * stores the new id. The id always reaches the keep-alive connection info, including 0 and
     * without a service.
     */
    public static void iprs_ui_set_my_id_call_back(long id) {
		iprs_ui_detail_log_message_cb("*** User Logged In Id:: " + id + "***");
		if(id != 0 && theInst != null) {
			if (theInst.preferences.getLong("userId", 0) != id) {
				if (JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().clearChatOnUserSwitch();
				}
				if (theInst.preferences.getLong("userId", 0) != 0 && !JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")) {
					createNewFileForNewUser(0);
				}
				SharedPreferences.Editor editor = theInst.preferences.edit();
				editor.putLong("userId", id);
				editor.commit();
			}
		}
		TCPKeekAliveService.theTCPConnectionInfo.setID(id);
	}
	
	/**
	 * Only after sign-in; the child thread stores the name as 'nick_name'.
	 */
	public static void iprs_ui_set_my_name_call_back(String name) {
		
		if(MTService.theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_my_name_call_back name=" + name);
		MTService inst = MTService.theInst;
		if(MTService.isCoreSigninSuccess) {
			if(inst.mChildHandler != null) {
				Message message = inst.mChildHandler.obtainMessage();
				message.what = 2;
				message.obj = name;
				MTService.theInst.mChildHandler.sendMessage(message);
			}
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_my_name_call_back END");
	}
	
	/**
	 * Records the call id, fills in burstOperations, names the session, marks the call incoming
	 * and posts message 9. With 'PREFS_SYNC_CALLING' on, the default, it clears 'syncDone' instead
	 * of vibrating; with it off it vibrates.
	 */
	public static void iprs_ui_set_incoming_call_call_back(long id, int mid, String name) {
		if(MTService.theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.e("PTT", "iprs_ui_set_incoming_call_call_back UtilFunation Size:  "+id +"typr:"+ mid );
		mCurrentCallId = id;
		
		MTService.theInst.initializeBurstOperations();
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_incoming_call_call_back callType=" + mid + " callName=" + name);
		// call type 10 is a group broadcast
		if(mid == 10) {
			// Call type 10 replaces any given name with the group broadcast text.
			name = MTService.theInst.getResources().getString(R.string.group_broadcast);
		}
		if(JalsaNoMain.isEmptyString(name)) {
			name = String.valueOf(id);
		}
		if(MTService.theInst.mChildHandler != null) {
			Message message = MTService.theInst.mChildHandler.obtainMessage();
			message.what = 9;
			message.obj = name;
			sessionName= name;
			message.arg1 = mid;
			isIncoming =true;
			if (BrandingManager.getBranding().allowBurstRecording()) {
				MTService.theInst.burstOperations.setSessionName(name);
			}
			// mSharedPreferences is opened here only when vibrate-on-call is on; the read below
			// otherwise needs an earlier callback to have opened it.
			if (MTService.theInst.preferences.getBoolean("vibrateOnCall", BrandingManager.getBranding().canVibrateOnPTTIncoming())
					&& MTService.mSharedPreferences == null) {
				MTService.mSharedPreferences = MTService.theInst.getSharedPreferences("PTT_PREFS", MODE_PRIVATE);
			}

			if (MTService.mSharedPreferences.getBoolean("PREFS_SYNC_CALLING", true)) {
				SharedPreferences.Editor editor = MTService.mSharedPreferences.edit();
				editor.putBoolean("syncDone", false);
				editor.commit();
			} else {
				MTService.theInst.vibrate();
			}
			
			
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_incoming_call_call_back END");
	}
	
	
	/**
	 * Stored for iprs_ui_call_recorded_added_call_back, which uses it once and then resets it.
	 */
	public static void iprs_ui_set_initiator_id_call_back(long initiator_id) {
		
		if(MTService.theInst != null) {
			MTService.mCurrentinitiatorId  = initiator_id;

			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_initiator_id_call_back" + initiator_id );
		}
		
	}
	
	/**
	 * Logs who is talking ('ME' for the user's own id, otherwise the name or the id) and posts
	 * message 1 with a CurrentTalkerRowData and arg1 1 while talking or 0 when done. A null name
	 * is treated as empty.
	 */
	public static void iprs_ui_set_current_talker_call_back(boolean talking, long talkerid, String talkerName,long channelID, long talkerUserId,String talkerLabel,boolean isEmergency,boolean isPrivate) {
		if(theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		String name = talkerName == null ? "" : talkerName;
		if((talkerid != 0 || !TextUtils.isEmpty(name)) && TCPKeekAliveService.theTCPConnectionInfo != null) {
			String talkerDisplay;
			if(TCPKeekAliveService.theTCPConnectionInfo.getID() == talkerid) {
				talkerDisplay = "ME";
			} else if(TextUtils.isEmpty(name)) {
				talkerDisplay = String.valueOf(talkerid);
			} else {
				talkerDisplay = name;
			}
			
			Log.v("[PTT]", theInst.getClass().getSimpleName() + " DT=Current talker = " + talkerDisplay);
		}
		RowData talker = new RowData(0, 0, talkerid, name, 0, false, 0, 0);
		CurrentTalkerRowData currentTalkerRowData = new CurrentTalkerRowData(talker,channelID, talkerUserId,talkerLabel,isEmergency, isPrivate);
		if(theInst.mChildHandler != null) {
			Message message = theInst.mChildHandler.obtainMessage();
			message.what = 1;
			message.obj = currentTalkerRowData;
			message.arg1 = talking ? 1 : 0;
			theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_current_talker_call_back END");
	}
	
	public static void iprs_ui_set_client_services_call_back(int clientServices) {
		Log.v("PTT", "Current Client Service are: " + clientServices);
		// bit 0x80: SOS call service
		if((clientServices & 0x80) != 0 && UserAccessRightsProvider.getCallSos().canCallSos()){
			Log.v("PTT", "SOS Supported");
			mSOSPermissionAvailable = true;
		}
		else {
			Log.v("PTT", "SOS not Supported");
			mSOSPermissionAvailable = false;
		}

		// bit 0x20: send IM service
		if((clientServices & 0x20) != 0){
			Log.v("PTT", "send IM Supported");
			mIMPermissionAvailible = true;
		}
		else{
			Log.v("PTT", "send IM not Supported");
			mIMPermissionAvailible  = false;
		}
		
		// With a service, reads the keep-alive server from the core: a defined address sets the
		// connection info, stores 'IPRSWasStarted' and starts TCPKeekAliveService; an empty
		// address or any failure clears the info and the flag and stops it. Message 68 is posted
		// in both cases.
		if(theInst != null) {
			int[] TCPAddr = MTService.coreGetTCPKeepAliveServerAddressNBO();
			Log.v("PTT", "TCPAddr: " + TCPAddr);
			try {
				if(MTUtil.isIpEmpty(TCPAddr)) throw new Exception("no defined");
				TCPKeekAliveService.theTCPConnectionInfo.setConnectionInfo(MTUtil.intToIpv6(TCPAddr), MTService.coreGetTCPKeepAliveServerPortNBO());
				theInst.preferences.edit().putBoolean("IPRSWasStarted", true).commit();
				TCPKeekAliveService.actionStart(theInst.getBaseContext());
			} catch (Exception e) {
				e.printStackTrace();
				TCPKeekAliveService.theTCPConnectionInfo.setConnectionInfo("", (short)0);
				theInst.preferences.edit().putBoolean("IPRSWasStarted", false).commit();
				TCPKeekAliveService.actionStop(theInst.getBaseContext());
			}
			if(theInst.mChildHandler != null) {
				Message message = theInst.mChildHandler.obtainMessage();
				message.what = 68;
				theInst.mChildHandler.sendMessage(message);
			}
		}
	}
	
	
	/**
	 * Points slot 1 of nextPTTCallVector at the room. When JalsaNoMain exists and the id is
	 * positive, it saves it as the only scan list channel if the stored list is missing, empty or
	 * starts with a non-positive id, then makes it the default contact with its digit count, so id
	 * 4021 passes 4. A non-positive id resets the session type to 0.
	 */
	public static void iprs_ui_set_default_chatroom_id_call_back(long id) {
		if(theInst != null) {

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_default_chatroom_id_call_back");
			NextPTTCallRowData nextPTTCallRowData = new NextPTTCallRowData(id, JalsaNoMain.getInstance() != null ? JalsaNoMain.getInstance().getNameFromId(id) : "", 2, 0, null, false, false);
			Log.v("PTT", "Set default chat room: " + nextPTTCallRowData.getDisplayName());
			nextPTTCallVector[1] = nextPTTCallRowData;
			
			 	DefaultRadioChannelID = id;
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance();
					if(DefaultRadioChannelID > 0) {
						String scanListString = JalsaNoMain.sharedPreferences.getString("ScanListData", "");
						if(!scanListString.equalsIgnoreCase("")) {
							Gson gson = new Gson();
							ScanListRowData scanListRowData = gson.fromJson(scanListString, ScanListRowData.class);
							Vector <RowData> scanListVector = scanListRowData.scanListVector;
							if(scanListVector != null) {
								if(scanListVector.size() == 0 || scanListRowData.scanListVector.get(0).id <= 0) {
									JalsaNoMain.getInstance().saveSingleRadioChannelInScanList(DefaultRadioChannelID, 1, false);
								}
							}
						} else {
							JalsaNoMain.getInstance().saveSingleRadioChannelInScanList(DefaultRadioChannelID, 1, false);
						}
						JalsaNoMain.getInstance().setOrResetDefaultContactFromIM(DefaultRadioChannelID, String.valueOf(DefaultRadioChannelID).length());
					} else {
						JalsaNoMain.mCurrentSessionType = 0;
					}
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_default_chatroom_id_call_back END");
		}
	}
	
	/**
	 * Message 32 is posted only while the UI is alive and signed in.
	 */
	public static void iprs_ui_set_active_group_call_back(int NewActiveGroupIndex) {
		if(MTService.theInst == null) {
			return;
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_active_group_call_back active_group_index=" + NewActiveGroupIndex);
		MTService inst = MTService.theInst;
		if(MTService.isMainTabsUIAlive && MTService.isCoreSigninSuccess) {
			if(inst.mChildHandler != null) {
				Message message = inst.mChildHandler.obtainMessage();
				message.what = 32;
				message.arg1 = NewActiveGroupIndex;
				MTService.theInst.mChildHandler.sendMessage(message);
			}
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_active_group_call_back END");
	}
		
	
	/**
	 * Message 90 carries the array itself and is skipped for a null or empty array.
	 */
	public static void iprs_ui_send_contact_from_core_ui(Object clientObject[]){
		if(theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		if(clientObject != null && clientObject.length > 0){
			if(theInst.mChildHandler != null) {
				 Message message = theInst.mChildHandler.obtainMessage();
				 message.what = 90;
				 message.obj = clientObject;
				 theInst.mChildHandler.sendMessage(message);
			}
		 }	
		
	}	
	
	
	/**
	 * Updates one contact-group mapping directly in the database on the caller's thread, opening
	 * the adapter on first use.
	 */
	public static void iprs_ui_send_groupid_and_contactid_from_core_ui_call_back(boolean isAdded,long groupID, long contactID) {
		if(theInst == null) {
			Log.e("PTT", "iprs_ui_send_groupid_and_contactid_from_core_ui_call_back theInst is null!!");
			return;
		}
		Log.e("AAAA111", "AAAA111 isAddMember = "+isAdded+" ,groupID ="+groupID+", contact id = "+contactID);
		if(contactDBAdapter==null){
			contactDBAdapter=new ContactDBAdapter(MTService.theInst.getApplicationContext());
			contactDBAdapter.open();
		}
		contactDBAdapter.addContactGroupMappingObjectonchanged(isAdded,groupID, contactID);

	}

	/**
	 * Stores every id in contactIDArray as a member of groupID in one database call on the
	 * caller's thread.
	 */
	public static void iprs_ui_send_multiple_groupid_and_contactid_from_core_ui_call_back(long groupID, int count, long[] contactIDArray) {
		if(MTService.theInst == null) {
			Log.e("PTT", "group theInst is null!!");
			return;
		}
		List<Long> contactList = new ArrayList<Long>();

		if(contactDBAdapter==null){
			contactDBAdapter=new ContactDBAdapter(MTService.theInst.getApplicationContext());
			contactDBAdapter.open();
		}
		for(int i=0;i<contactIDArray.length;i++){
			contactList.add(contactIDArray[i]);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + "iprs_ui_send_groupid_and_contactid_from_core_ui groupID ="+groupID+"size="+contactIDArray.length);
		contactDBAdapter.addMultipleContactGroupMappingObject(groupID, contactList);

	}
	
	
	
	/**
	 * Message 81: arg1 is call_status, arg2 the status flag as 1 or 0, obj the ids to remove.
	 */
	public static void iprs_ui_remove_groups_from_scanList_call_back(long[] scanGroupsToRemove,int call_status, boolean status){
		Log.v("PTT", MTService.class.getSimpleName() + "iprs_ui_remove_groups_from_scanList_call_back: " + call_status + " : " + Arrays.toString(scanGroupsToRemove) + " , "+ status);
		MTService inst = MTService.theInst;
		if(inst == null) {
			Log.v("PTT", "theInst is null!!");
		} else {
			if(inst.mChildHandler != null) {
				 Message message = inst.mChildHandler.obtainMessage();
				 message.what = 81;
				 message.arg1 = call_status;
				 message.arg2 = status? 1 : 0;
				 message.obj = scanGroupsToRemove;
				 MTService.theInst.mChildHandler.sendMessage(message);
			}
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_remove_groups_from_scanList_call_back END");
		}
	}
	
	/**
	 * Message 82: arg1 is the result as 1 or 0 and obj the group id.
	 */
	public static void iprs_ui_save_single_group_in_scanList_call_back(long groupID,  boolean result) {
		Log.v("PTT", MTService.class.getSimpleName() + "iprs_ui_save_single_group_in_scanList_call_back: " + groupID + " : " + result);
		MTService inst = MTService.theInst;
		if(inst == null) {
			Log.v("PTT", "theInst is null!!");
		} else {
			if(inst.mChildHandler != null) {
				Message message = inst.mChildHandler.obtainMessage();
				message.what = 82;
				message.arg1 = result? 1 : 0;
				message.obj = groupID;
				MTService.theInst.mChildHandler.sendMessage(message);
			}
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_save_single_group_in_scanList_call_back END");
		}
	}
	
	/**
	 * Stores the license flag, then reports GPS capability on when all location permissions are
	 * granted. Otherwise it reports it off only when the basic location permission is missing or
	 * tracking is turned off, and closes the position provider in either case.
	 */
	public static void iprs_ui_set_client_gps_license_call_back(boolean gpsLicense) {
		if(theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", "Current Client GPS license: " + gpsLicense);
		theInst.preferences.edit().putBoolean("gps_license", gpsLicense).commit();
		if (PositionProvider.checkAllLocationPermissions()) {
			updateGPSCapabilities(true);
		} else {
			boolean hasPermission;
			hasPermission = Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q ? JalsaNoMain.permissionManager.checkLocationPermissionQ() : JalsaNoMain.permissionManager.checkLocationPermission();
			if (!hasPermission || !theInst.preferences.getBoolean("allowGpsTracking", BrandingManager.getBranding().defaultAllowGpsTrackingValue())) {
				updateGPSCapabilities(false);
			}
			PositionProvider.getPositionProvider().close();
		}
	}
	
	/**
	 * Rejects URLs that API.testUrl refuses; otherwise sets the base URL and posts message 84 with
	 * both arguments 0.
	 */
	public static void iprs_ui_set_archiver_URL(String url) {

		if(theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_archiver_URL: " + url);
		if (!API.testUrl(url)) {
			Log.v("PTT", "failed set Archiver url, reason: bad url");
			return;
		}
		API.setBaseUrl(url);		
		if(theInst.mChildHandler != null) {
			Message message = theInst.mChildHandler.obtainMessage();
			message.arg1 = 0;
			message.arg2 = 0;
			message.what = 84;
			theInst.mChildHandler.sendMessage(message);
		}
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_archiver_URL END");
	}

	/**
	 * Message 33 carries the call name and type; the id is only logged.
	 */
	public static void iprs_ui_query_incoming_call_call_back(long id, int callType, String callName) {
		if(theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_call_call_back callType=" + callType + " callName=" + callName);
		if(theInst.mChildHandler != null) {
			Message message = theInst.mChildHandler.obtainMessage();
			message.what = 33;
			message.obj = callName;
			message.arg1 = callType;
			theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_call_call_back END");
	}
	
	/**
	 * Message 51 carries the id as a string.
	 */
	public static void iprs_ui_query_incoming_contact_request_call_back(int i, long id) {
		if(MTService.theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_contact_request_call_back=" + String.valueOf(id));
		MTService inst = MTService.theInst;
		if(inst.mChildHandler != null) {
			Message message = inst.mChildHandler.obtainMessage();
			message.what = 51;
			message.obj = String.valueOf(id);
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_contact_request_call_back END");
	}
	
	/**
	 * Empties the ping history, after which isGoodNetwork reports a good network until failures
	 * outnumber successes.
	 */
	public static void iprs_ui_reset_network_strength() {
		if(networkStrength == null) {
			networkStrength = new ArrayList<String>();
		} else {
			networkStrength.clear();
		}
	}

	/**
	 * Message 42 carries the resume state; the visibility check only logs.
	 */
	public static void iprs_ui_resume_call_back(int resumeState) {
		if(MTService.theInst == null) {
			return;
		}
		if(!MTService.isMainTabsUIShown) {
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_resume_call_back UI !visible");
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_resume_call_back");
		if(MTService.theInst.mChildHandler != null) {
			Message message = MTService.theInst.mChildHandler.obtainMessage();
			message.what = 42;
			message.arg1 = resumeState;
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_resume_call_back END");
	}

	public static void iprs_ui_save_nonce(int nonce) {
		if(theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_save_nonce nonce= " + nonce);
		JalsaNoMain.SaveNonceToSharedPrefs(nonce);
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_save_nonce nonce= " + nonce + "END");
	}

	/**
	 * Applies a setting pushed by the core: Bluetooth key, speaker volume, settings time in
	 * minutes, and, on the UI thread, restart (138), sign-out (140) or exit (139). Key 135 is
	 * refused with a log and unknown keys do nothing. Its log line reads theInst.
	 */
	public static void iprs_ui_set_mdm_value_call_back(int key, long value) {
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_mdm_pair_call_back");
		switch (key) {
			case 142:
				MDM.setBluetoothKey((int) value);
				break;
			case 135:
				Log.e("PTT", "iprs_ui_set_mdm_pair_call_back WIFI_ENABLE 'Not allow in Google Version App'");
				break;
			case 131:
				MDM.setSpeakerVol((int) value);
				break;
			case 158:
				MDM.setAllowSettingRemainTimeMinutes(value);
				break;
			case 138:
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							JalsaNoMain.getInstance().restart();
						};
					});
				}
				break;
			case 140:
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							JalsaNoMain.getInstance().signOutApp();
						};
					});
				}
				break;
			case 139:
				if(JalsaNoMain.getInstance() != null ) {
					JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							JalsaNoMain.getInstance().exitApp();
						};
					});
				}
				break;

		}
	}
	
	/**
	 * Message 888 with arg1 set to state as 1 or 0; nothing is posted without a service.
	 */
	public static void iprs_ui_send_is_pab_sync_done_from_core_to_ui_callback(boolean state) {
		Log.d("System out", "isPabSyncCompleted test " + state);
		
		MTService inst = MTService.theInst;
		if(inst == null) {
			return;
		} else if (inst.mChildHandler != null) {
			Message message = inst.mChildHandler.obtainMessage();
			message.what = 888;
			message.arg1 = state ? 1 : 0;
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_send_is_pab_sync_done_from_core_to_ui_callback END state="+state);
	}
	
	
	public static void iprs_ui_replay_message(String msg) {
		Log.e("TestLooog", "inside of return message function!!" + msg);
	}

	static byte[] buffer;
	
	/**
	 * Message 15 with the message type; the full message variant below uses 14.
	 */
	public static void iprs_ui_show_brief_message_call_back(int type) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_brief_message_call_back " + type);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
            m.arg1 = type;
			m.what = 15;
			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_brief_message_call_back END");
	}
	
	public static void iprs_ui_show_call_back() {
		if (theInst == null) {
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_call_back");
		
		if (theInst.mChildHandler != null) {
			// Stores whether the activity is finishing before the show message is queued, so the
			// child thread sees the state at the time of the call.
			JalsaNoMain.isActivityStateFinishing = JalsaNoMain.isActivityFinishing();
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 4;
			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_call_back END");
	}
	
	public static void iprs_ui_show_message_call_back(int type) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_message_call_back " + type);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.arg1 = type;
			m.what = 14;
            theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_message_call_back END");
	}
	/**
	 * Marks the talker as in emergency and stores the user's display name, or the id when the core
	 * does not know the contact; it uses JalsaNoMain's instance.
	 */
	public static void iprs_ui_set_userInemergency_call_back(long userID) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_userInemergency_call_back" + userID);
		emergancyUserName = (userID) + "";
		MTJavaContact contact = (MTJavaContact)JalsaNoMain.getInstance().coreGetContactFromId(userID, JalsaNoMain.getInstance().isArtSupported);
		if(contact != null) {
			emergancyUserName = contact.DisplayName;
		}
		takerIsInEmergancy = true;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_userInemergency_call_back END");
	}
	/**
	 * Records the call id, asks JalsaNoMain to unmute the group if it was muted, names the
	 * session, marks the call outgoing and posts message 17 with the call type. With burst
	 * recording allowed it uses burstOperations, which onCreate creates.
	 */
	public static void iprs_ui_set_originating_call_call_back(long callInstanceID,int callType ,String callerName) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.e("PTT", "iprs_ui_set_originating_call_call_back UtilFunation Size:  "+callInstanceID);
        mCurrentCallId = callInstanceID;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back callType=" + callType + " callName=" + callerName);
		if(JalsaNoMain.getInstance() != null){
			// The return value only picks which log line is written; the call is made whenever
			// JalsaNoMain has an instance, even if the handler is missing.
			if(JalsaNoMain.getInstance().getIsGroupMuted_doUnmuted(callInstanceID)) // It is need to check that has it been muted before
				Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back callType=" + callType + " callName=" + callerName + "id =" + callInstanceID + " dounmuted");
			else
				Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back callType=" + callType + " callName=" + callerName + "id =" + callInstanceID + "alredy unmuted");

		}
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();

			m.what = 17;
			m.obj = callerName;
			MTService.sessionName = callerName;
			isIncoming = false;
			if (BrandingManager.getBranding().allowBurstRecording()){
				theInst.burstOperations.setSessionName(callerName);
			}
			
			m.arg1 = callType;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back END");
	}
	
	/**
	 * Message 16 with the UI state; the child thread forwards it to the main handler.
	 */
	public static void iprs_ui_set_state_call_back(int state) {
		if (theInst == null) {
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_state_call_back state=" + state);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 16;
			m.arg1 = state;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_state_call_back END state=" + state);
	}
	
	/**
	 * Persists the presence under 'psps' and caches it; loginBasedOnDeviceProfile later applies it
	 * and resets it to -1.
	 */
	public static void iprs_ui_set_stored_presence_call_back(int presence) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_stored_presence_call_back");
		
		//dont always create shared preferences
		if(MTService.mSharedPreferences == null)
			MTService.mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);

		MTService.mSharedPreferences.edit().putInt("psps", presence).commit();
		MTService.storedPresence = presence;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_stored_presence_call_back value= " + MTService.storedPresence + "END");
		
	}
	
	/**
	 * Message 48: the sender id travels boxed in obj and also cast to int in arg2.
	 */
	public static void iprs_ui_sos_received_call_back(int sosState, long MacuserID) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_sos_received =" + MacuserID + "SOSID" + sosState + " END");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 48;
			m.obj = MacuserID;
			m.arg1 = sosState;
			m.arg2=(int)MacuserID;
			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_add_member_groups_call_back END");
	}

	/**
	 * Stores the priority that PlaySoundFromRes compares with 29 to pick the emergency tone.
	 */
	public static void iprs_ui_set_talker_priority_call_back(int priority) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + "iprs_ui_set_talker_priority_call_back : " + priority);
		talkerPriority = priority;
		Log.v("PTT", theInst.getClass().getSimpleName() + "User priority : " + UserAccessRightsProvider.getUserPriorityInSession().getUser_priority_in_session() + ", talkerPriority : "+ talkerPriority);
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_talker_priority_call_back END");
	}

	/**
	 * Posts message 80; it reads theInst without a null check.
	 */
	public static void iprs_ui_toggle_airplane_mode() {
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_toggle_airplane_mode");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 80;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + "END iprs_ui_toggle_airplane_mode");
	}
	
	/**
	 * Message 49 with the SOS state is forwarded to the main handler.
	 */
	public static void iprs_ui_sos_state_changed_call_back(int sosState) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_sos_state_changed =" + sosState + " END");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 49;
			m.arg1 = sosState;

			theInst.mChildHandler.sendMessage(m);
		}
	}

	/**
	 * Only logs the acknowledgement.
	 */
	public static void iprs_ui_sos_acked_call_back(int sosState, int senderID) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_sos_action_acked =" + sosState+"SOSID"+senderID + " END");
		
	}
	
	/**
	 * Schedules the alarm; type 3 also marks service discovery as running until alarm 3 is
	 * cancelled.
	 */
	public static void iprs_ui_start_ui_alarm_call_back(int timerType, int count,int milliSecs, boolean shouldReset) {
		if (theInst == null) {
			Log.v("PTT", "iprs_ui_start_ui_alarm_call_back theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_start_ui_alarm_call_back for " + timerType);
		
		theInst.startUIAlarm(timerType, count, milliSecs, shouldReset);
		// timer type 3 is the service discovery timer
		if(timerType == 3) {
			isServiceDiscoveryON = true;
			Log.v("PTT", "iprs_ui_start_ui_alarm_call_back isServiceDiscoveryON = " + isServiceDiscoveryON);
		}
	}
	
	public static void iprs_ui_show_search_results_call_back(Object[] results) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_search_results_call_back");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 8;
			m.obj = results;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_search_results_call_back END");
	}
	
	/**
	 * Marks sign-in as failed. For reason 7 during SMS login with a stored original password it
	 * retries with that password and returns without reporting; otherwise it posts message 19, and
	 * the child thread forwards it and may wipe stored credentials depending on the branding.
	 */
	public static void iprs_ui_show_denial_call_back(int reason) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_denial_call_back denial_reason=" + reason);
		isCoreSigninSuccess = false;
		
		if (reason==7 && JalsaNoMain.LOGIN_STAGE == MTConstants.LoginStage.LOGIN_SMS) {
			String op = JalsaNoMain.sharedPreferences.getString( "original_password", "");
			if(op!=null && op.trim().length() > 0) {
				JalsaNoMain.getInstance().loginWithOriginalSMSPassword();
				return;
			}
		}
		if (theInst != null && theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 19;
			m.arg1 = reason;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_denial_call_back denial_reason=" + reason + " END");
	}
	
	/**
	 * Message 30 carries the groups array for the main handler.
	 */
	public static void iprs_ui_show_add_member_groups_call_back( Object [] groups) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_add_member_groups_call_back");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 30;
			m.obj = groups;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_add_member_groups_call_back END");
	}
	
	public static void iprs_ui_sync_completed() {
		isPabSyncCompleted = true;
	}
	
	/**
	 * Message 37 makes the child thread send SERVICE_MSG_TERMINATE_CALL_BACK to this service,
	 * which terminates the core and stops the service after 500 ms.
	 */
	public static void iprs_ui_terminate_call_back() {
		if (theInst == null) {
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_terminate_call_back");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 37;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_terminate_call_back END");
	}
	
	/**
	 * Wraps the fields in an MTJavaMessage and posts message 31 with the dialog id; exceptions are
	 * logged and the message is dropped.
	 */
	public static void iprs_ui_text_message_added_call_back(int textDialogID, long message_id, long pid_from, String src_uri, boolean read_status, long timestamp ,int type, String body) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_added_call_back textDialogID= "+textDialogID+" message_id= "+message_id);
		try{
			if (theInst.mChildHandler != null) {
				Message m = theInst.mChildHandler.obtainMessage();
				MTJavaMessage message = new MTJavaMessage(pid_from, src_uri, read_status, timestamp, type, message_id, body);

				m.arg1 = textDialogID;
				m.obj =message;
				m.what = 31;
				theInst.mChildHandler.sendMessage(m);
			}
		}catch(Exception e) {
			e.printStackTrace();
			Log.e("PTT", "error in iprs_ui_text_message_added_call_back: " + e.getMessage());
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_added_call_back END");
	}
	
	/**
	 * The message status callbacks post the message id, or here the id array with the highest id,
	 * under separate codes: bulk read 63, read 62, delivered 61, failed 60 and sent 59; the child
	 * thread forwards all of them.
	 */
	public static void iprs_ui_text_message_bulk_read_call_back(int[] messageID, int maxID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_bulk_read_call_back messageId size="+messageID.length);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.arg1 = maxID;
			m.what = 63;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_bulk_read_call_back END");
	}
	
	public static void iprs_ui_text_message_read_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_read_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.what = 62;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_read_call_back END");
	}
	
	public static void iprs_ui_text_message_delivered_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_delivered_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.what = 61;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_delivered_call_back END");
	}
	
	public static void iprs_ui_text_message_failed_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_failed_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.what = 60;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_failed_call_back END");
	}
	
	public static void iprs_ui_text_message_sent_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_sent_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.what = 59;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_sent_call_back END");
	}
	
	/**
	 * Only logs the offered version and path; no update is started.
	 */
	public static void iprs_ui_update_version_in_client(String apk_version,
			String apk_path) {
		String msg = " apk version :- " + apk_version + " , URL :- " + apk_path;
		Log.v("PTT","iprs_ui_update_version_in_client "+msg);
		Log.v("PTT","iprs_ui_update_version_in_client has google version apk do ignore apk updates!!");
	
	}
	/**
	 * Returns true only with a service, a branding of the one class checked here, and a network
	 * type other than GPRS or EDGE; every other case returns false.
	 */
	public static boolean iprs_ui_shall_send_dummy_header_on_keepAlive_call_back() {
		boolean send = false;
		if (theInst == null) {
			return send;
		}
		if(!(BrandingManager.getBranding() instanceof Orange))
			return send;
		TelephonyManager telephonyManager = ((TelephonyManager)theInst.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
		boolean is2gNetwork= (telephonyManager.getNetworkType() ==TelephonyManager.NETWORK_TYPE_GPRS) |
		(telephonyManager.getNetworkType() ==TelephonyManager.NETWORK_TYPE_EDGE);
		send = !is2gNetwork;
		Log.v("PTT",theInst.getClass().getSimpleName() + " iprs_ui_shall_send_dummy_header_on_keepAlive_call_back " + send);
		return send;
	}
	
	
	public static void iprs_ui_user_access_right_call_back(int[] rights, int length)
	{
		Log.v("PTT", MTService.class.getSimpleName() + " iprs_ui_user_access_right_call_back");
		// Multi channel state before the new rights are applied
		boolean multiChannelExisted = UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed();
		
		// Rights are applied even without a service; only the two messages below need one.
		UserAccessRightsProvider.setAllAccessRights(rights, length);
		
		boolean isMultiChannelChanged = false;
		boolean multiChannelIsFinally = UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed();
		
		// A change counts only after server approval, so the first rights received before approval
		// never report a change.
		if(isApprovedByServer && multiChannelExisted != multiChannelIsFinally)
			isMultiChannelChanged = true;

		boolean isMediaEnable = UserAccessRightsProvider.getMediaEnable().canSendMedia();

		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		
		if (theInst.mChildHandler != null) {
			//update for multichannel
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 68;
			m.arg1 = isMultiChannelChanged ? 1 : 0;

			theInst.mChildHandler.sendMessage(m);

			//update for Media
			m = theInst.mChildHandler.obtainMessage();
			m.what = 88;
			m.arg1 = isMediaEnable ? 1 : 0;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_user_access_right_call_back END");
	}
	
	/**
	 * Message 44 with the reason is forwarded to the main handler.
	 */
	public static void iprs_ui_suspend_call_back(int reason) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_suspend_call_back reason=" + reason);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 44;
			m.arg1 = reason;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_suspend_call_back END");
	}
	
	/**
	 * Builds the toast text with network type and signal strength, adding 'Low BandWidth' when the
	 * last ping failed, and shows it for 5000 ms on the main thread.
	 */
	public static void iprs_ui_show_toast_call_back(String message) {
		logBuilder = new StringBuilder();
		logBuilder.append(message);
		if(!hasBandWidth){
			logBuilder.append(" \n["+ JalsaNoMain.getNetworkStrength(theInst)+", "+ JalsaNoMain.signalStrength+", Low BandWidth]");
		}else{
			logBuilder.append(" \n["+ JalsaNoMain.getNetworkStrength(theInst)+", "+ JalsaNoMain.signalStrength+"]");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				new MTToast(theInst).setMessage(logBuilder).setDuration(5000).build().show();
			}
		});
		
	}
	 
	/**
	 * Starts a ping and logs a copy of the history taken under the class lock; the new result is
	 * usually not in that copy because the ping runs on its own thread.
	 */
	public static void iprs_ui_set_network_strength() {
		setNetworkStrength();
		ArrayList<String> snapshot;
		synchronized (MTService.class) {
			snapshot = new ArrayList<String>(networkStrength);
		}
		for(int i=0;i<snapshot.size();i++){
			Log.e(""+i,snapshot.get(i)+"");
			
		}
	}

    static byte[] dataBytes;

    public static boolean isAlive() {
        Log.v("PTT", "isAlive = " + (theInst != null));
        return (theInst != null) ? true : false;
    }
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

        // If the previous state came from the ringer mode, that is undone first: the flag is
        // cleared, the state set to 1 and the speaker turned on.
        try {
            if (JalsaNoMain.getInstance() != null) {
                if (JalsaNoMain.getInstance().getPrefByRingerMode() == true) {
                    JalsaNoMain.getInstance().setPrefByRingerMode(false);
                    JalsaNoMain.getInstance().coreSetInitialUserState(1);
                    JalsaNoMain.staticCallSetSpeakerOn(true);
                }
            }
            AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = myAudioManager.getRingerMode();
            // Silent or vibrate ringer applies the branding's silent status and notes that the
            // ringer mode set it. Otherwise a stored 'psps' that differs from the core's state is
            // applied once and reset to -1; for example psps 2 with core state 1 sets 2 and clears
            // psps.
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

    /**
     * Records the connection and sends MSG_BLUETOOTH_CONNECTED to the UI when a UI messenger is
     * attached.
     */
    public static void onBluetoothConnectListener() {
        if (theInst == null) {
            return;
        }
        theInst.isBluetoothConnected = true;
        Message msg = Message.obtain(null, MSG_BLUETOOTH_CONNECTED, 0);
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
        Message msg = Message.obtain(null, MSG_BLUETOOTH_DISCONNECTED, 0);
        try {
            if (theInst.mainTabsUIMessenger != null) {
                theInst.mainTabsUIMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e("PTT", "MTService " + MTService.theInst.getClass().getSimpleName()
                    + " MSG_BLUETOOTH_DISCONNECTED RemoteException " + e.getMessage());
        }
    }

    /**
     * True only while the recorder exists and reports that it is recording.
     */
    public static boolean isUserSpeaking() {
        if (audioRecorder != null) {
            return audioRecorder.isRecording();
        } else {
            return false;
        }
    }

    public static boolean isUserInEmergencyAndSpeaking() {
        if (takerIsInEmergancy) {
            if (JalsaNoMain.mCurrentSessionType == 6
                    || JalsaNoMain.mCurrentSessionType == 7)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Plays tone 20 unless fewer than two minutes have passed since
     * networkDisConnectAlarmTrigerTime; without a service it does nothing.
     */
    public static void playDisconnectTone() {
        Log.v("PTT", "MTService Network : playDisconnectTone");
        long currentTime = System.currentTimeMillis();
        if (theInst == null) {
            return;
        }
        if ((currentTime - theInst.networkDisConnectAlarmTrigerTime) < (2 * 60 * 1000)) {
            Log.v("PTT", theInst.getClass().getSimpleName()
                    + "Network : playDisconnectTone 2 min is not over so ignore playing this sound");
            return;
        }

        theInst.PlaySoundFromRes(20);

    }

    public static void playNetworkConnectTone() {
        if (theInst == null) {
            return;
        }
        Log.v("PTT", theInst.getClass().getSimpleName() + "Network : playNetworkConnectTone");
        long currentTime = System.currentTimeMillis();
        if ((currentTime - theInst.networkConnectAlarmTrigerTime) < (2 * 60 * 1000)) {
            Log.v("PTT", theInst.getClass().getSimpleName()
                    + "Network : playNetworkConnectTone 2 min is not over so ignore playing this sound");
            return;
        }
        theInst.PlaySoundFromRes(19);
    }

    /**
     * Both emergency tone helpers call PlaySoundFromRes through theInst without a null check.
     */
    public static void playEmergencyPressTone() {
        theInst.PlaySoundFromRes(17);
    }

    public static void playEmergencyReleaseTone() {
        theInst.PlaySoundFromRes(18);
    }

    /**
     * Majority vote over the recent pings: good when 'true' entries are at least as many as
     * 'false' ones. For example 5 of each is good, 4 against 6 is not, and an empty history is
     * good.
     */
    public static boolean isGoodNetwork() {
        int occurrencesOfTrue = 0;
        int occurrencesOfFalse = 0;
        if (networkStrength != null && networkStrength.size() > 0) {
            occurrencesOfTrue = Collections.frequency(networkStrength, "true");
            occurrencesOfFalse = Collections.frequency(networkStrength, "false");
        }
        return occurrencesOfTrue >= occurrencesOfFalse ? true : false;
    }

    /**
     * Plain substring checks, so a match anywhere in the URL counts, including its query part.
     */
    public static boolean isGoogleDriveSite(String url) {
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

    /**
     * Rebuilds the tone pool for the new output, which reloads every tone from resources; it does
     * nothing without a service.
     */
    public static void speakerOn(boolean isSpeakerON) {
        if (theInst != null) {
            theInst.soundPoolLoad(isSpeakerON);
        }
    }

    /**
     * Releases any current pool and builds a new one: flip keypad devices and Bluetooth output get
     * fixed stream arguments, the speaker the music stream, and otherwise the stream
     * theAudioManager reports. It then loads every tone with its length, and screen-less devices
     * get their own begin, end and short begin clips.
     */
    private void soundPoolLoad(boolean isSpeakerON) {
        if (m_SoundPool != null) {
            m_SoundPool.stop(mPlayingStreamID);
            m_SoundPool.release();
            m_SoundPool = null;
        }
        if (m_SoundPool == null) {
            theAudioManager.getAudioManager();// create audio manager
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
            PTTGroupCall = m_SoundPool.load(getResources().openRawResourceFd(
                    R.raw.pttgroupcall), 1);
            PTTGroupCallDuration = getSoundDuration(R.raw.pttgroupcall);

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

    /**
     * Posts message 83, which the child thread forwards to the main handler.
     */
    public static void resetScanListToDRC() {
        Log.v("PTT", MTService.class.getSimpleName() + " resetScanListToDRC"); //$NON-NLS-1$
        if (theInst == null) {
            Log.e("PTT", "theInst is null!!");
            return;
        }
        if (theInst.mChildHandler != null) {
            final Handler subHandler = theInst.mChildHandler;
            Message m = subHandler.obtainMessage();
            m.what = 83;
            theInst.mChildHandler.sendMessage(m);

        }
        return;
    }

    /**
     * Runs after sign-in result 0: closes the call log adapter so it reopens for the signed-in
     * user, schedules alarm 32 with no delay and a 600000 ms repeat on screen-less devices, starts
     * the update check and tells the UI. It needs controller and mainTabsUIMessenger from
     * MSG_MAIN_TABS_UI_STARTED.
     */
    private void performPostLoginOperations() {
        NullifyCallLogDbAdapter();

        if (JalsaNoMain.isAllScreenLessDevices()) {

            theInst.startUIAlarm(32, 0, 10 * 60 * 1000, true);
        }

        // the periodic update check (CheckForUpdateReceiveer's alarm)
        controller.startAutomaticUpdate();

        Message msg = Message.obtain(null, SERVICE_MSG_PERFORM_POST_LOGIN_OPERATIONS,
                0);
        try {
            mainTabsUIMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e("PTT", this.getClass().getSimpleName()
                    + " DIALOG_SIGN_IN_ID - RemoteException " + e.getMessage());
        }
    }

    /**
     * Pings once on a new thread and appends the result under the class lock, clearing a full list
     * of 10 first; hasBandWidth is updated before the append.
     */
    public static void setNetworkStrength() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Process ipProcess = Runtime.getRuntime().exec(
                            "ping -c 1 google.com");
                    int exitValue = ipProcess.waitFor();
                    hasBandWidth = (exitValue == 0);
                    synchronized (MTService.class) {
                        if (MTService.networkStrength.size() == 10) {
                            MTService.networkStrength.clear();
                        }
                        MTService.networkStrength.add(hasBandWidth + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * During service discovery it only shows a toast; otherwise, once signed in, it sends the
     * microphone alarm with dataType, hostname and hostname's length, and logs any exception.
     */
    public static void sendSOSData(int dataType, String hostname) {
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
                if (isCoreSigninSuccess) {
                    theInst.coreSendMicrophoneAlarm(dataType, hostname, hostname.length());
                }
            } catch (Exception e) {
                Log.e("PTT", "sendSOSData " + e.getMessage());
            }
        }

    }

    /**
     * Switches this user's SOS on or off. It needs sign-in; during service discovery it only shows
     * a toast, and without SOS permission it shows brief message 37. For the package handled
     * specially, it always starts an SOS (type 3, id 0) and posts 72 with obj true. Otherwise it
     * may first open an emergency call, then ends an active SOS or starts a new one, posting 72 in
     * both cases.
     */
    public static void sendSos(String address) {

        if (!isCoreSigninSuccess) {
            return;
        }
        if (isServiceDiscoveryON) {
            MTToast mtToast = new MTToast(theInst);
            mtToast.setMessage("Trying to connect server...").setDuration(1500)
                    .build().show();
        } else {
            if (JalsaNoMain.getInstance() != null) {
                JalsaNoMain.getInstance().coreSetOldSosFlow((JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")));
            }

            if (!mSOSPermissionAvailable) {
                iprs_ui_show_brief_message_call_back(37);
                return;
            }

            if (theInst == null) {
                return;
            }

            // The message is obtained before the SOS is sent so both outcomes post the same code,
            // 72, differing only in obj.
            Message message = theInst.mChildHandler.obtainMessage();
            message.what = 72;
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
                // With private emergency branding and no active SOS, the first type 3 group named
                // 'Emergency' is called; only when none matched, no call is current and no SOS is
                // active is the first type 1 group called.
                boolean isPeEmgGroup = false;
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

            // Ending touches only local state and the UI message; starting also resets man-down in
            // the core when none is raised, and sends the SOS with type 3 and id 10.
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

    /**
     * Makes the service a foreground service under notification id 2; a null notification is
     * ignored.
     */
    private void setForegroundNotification(Notification notification) {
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

    /**
     * Builds an intent for JalsaNoMain whose action is 'com.JalsaNo.Main.' followed by the message
     * with its spaces removed, so a message 'Missed call' would give
     * 'com.JalsaNo.Main.Missedcall'. From Android 8.0 it posts through the channel-based path.
     */
    private void showNotification(int resourceId, String message, int callId,
                                  int isEmergency) {

        Intent intent = new Intent(this,
                JalsaNoMain.class);
        intent.setAction("com.JalsaNo.Main." + message.replace(" ", ""));
        PendingIntent pi = PendingIntent.getActivity(this,
                0, intent, 0);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            sendOreoNotification(callId, resourceId, message, isEmergency, pi);
        } else {
            sendNormalNotification(callId, resourceId, message, isEmergency, pi);
        }
    }

	
	/**
	 * Native entry points into the core. doSignIn treats coreSignIn results 0 and 5 as signed in
	 * and -1 as a host failure.
	 */
	native public int coreSignIn(String name, String pw, String svr_ip_1,int[] svr_ip, String svr_ip_2,int[] svr_ip_port_2, int cWakeUpIntervalHalfSec, boolean artSupported, boolean makeFreshLogin, boolean _isNeedVideoProfile, boolean _can_do_push, long imsi);
	protected native void coreSendSos(int req_type, int id, String comment, int sos_type);
	native public int coreTerminate();
	protected native void coreSendMicrophoneAlarm(int req_type, String comment, int sos_type );
	native public int coreChangeState(int stat);
	public native long coreGetWatchDockCount();
	
	native public int coreInitAndCreate( String serverIPAddress,boolean networkSecurity, boolean regain_leader, boolean waitForSignInResult );
	native public int coreNextServerIPAddress( int[] nextIp );
	native public boolean coreVoiceCallStarted();
	public native boolean coreIsVoiceCallOngoing();
	
	native public boolean coreVoiceCallEnded();
	public native boolean coreUpdateRestoreState(int state);

	native public int coreAsyncCBFunc(int cb_type, boolean bPaused );
	native public int coreRecordCBFunc(byte[] sampleData, int offset, int len, boolean data_valodation);
	native public int coreSetAppVersion(int[] ver);
	public native int coreSetDeviceType(int type);
	public native boolean coreBlockPtt(int val);
	public native boolean coreAllowSettingDevice(int val);
	public native boolean coreSendAlarmCallback(int alarmTyp);
	public native int AudioStatInit();
	public native int AudioStatUpdate();
	public native void PositionReady();
	public native int coreIPAddressChanged( int[] nextIpString);
	
	 public native int coreStopSessionToRepeat();
	
	/**
	 * Launches JalsaNoMain as a new task when 'bringAppToFGButton' is on (its default) and the app
	 * does not both have focus and report 'is_activity_active'. In kiosk home-lock mode it also
	 * runs handleWithStartActivityForKiosk before the launch below. It does nothing without a
	 * service.
	 */
	public static void startActivity()
	{
		if(MTService.theInst!=null)
		{
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " startActivity");
			if(MTService.theInst.preferences==null)
			{
				MTService.theInst.preferences = MTService.theInst.getSharedPreferences("PTT_PREFS", 0);
			}
			boolean retVal = MTService.theInst.preferences.getBoolean("bringAppToFGButton", true);			
			if( MTService.theInst != null && !(JalsaNoMain.bHaveFocus  && MTService.theInst.preferences.getBoolean("is_activity_active", false)) && retVal )	
			{
				if(JalsaNoMain.getInstance()!=null && KioskKt.isDeviceHomeLock()){
					Log.d("PTT", "startActivity() onKioskMode");
				handleWithStartActivityForKiosk();
				}
				Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " MainTabUI is not alive");
				Intent new_intent = new Intent();
				new_intent.setClass(MTService.theInst, JalsaNoMain.class);
				new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        MTService.theInst.startActivity(new_intent);
		        isMainTabsUIAlive = true;
		        isMainTabsUIShown = true;
			}
		}			
	}

	/**
	 * Arguments pass through by position, so one_shot arrives as startUIAlarm's repeatAlarm; it
	 * reads theInst without a null check.
	 */
	public static void startAlram( int id, int millisec, int interval,boolean one_shot ) {
		theInst.startUIAlarm( id, millisec, interval, one_shot );		
	}
	/**
	 * First tick runs at once and then every interval ms. Each tick compares the core watchdog
	 * count with the last one seen and sends a dormant keep-alive only when it has not grown. An
	 * interval of 0 or less starts nothing.
	 */
	private void startDormantKeepAliveTimer(int alaram_interval)
	{

		if(alaram_interval>0)
		{
			dormantKeepAliveTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				// Task to be run on timer-trigger
				public void run() {
					
					long mWatchDockCountNow= coreGetWatchDockCount();
					Log.v("PTT","coreGetWatchDockCount : "  +mWatchDockCountNow+ " mWatchDockCount : "+mWatchDockCount);
					if(mWatchDockCountNow>mWatchDockCount){
						Log.v("PTT","Dormant KeepAlive Timer trigger But not send mWatchDockCount : "+mWatchDockCountNow);
					}
					else{
						MTService.iprs_ui_detail_log_message_cb("Dormant KeepAlive Timer trigger");
						Log.v("PTT","Dormant KeepAlive Timer trigger");
						sendDormantKAByTimer();
					}
					
					mWatchDockCount=mWatchDockCountNow;
					
					
				}
			};
			dormantKeepAliveTimer.schedule(timerTask, 0, alaram_interval);
		}
	}

	/**
	 * Builds the same PendingIntent as startUIAlarm, with the same class and request code id, so
	 * AlarmManager can match and cancel it; extras play no part in that match.
	 */
	public void cancelUIAlarm( int id ) {		
		Intent new_intent = new Intent(this, AlarmManagerUI.class);
		new_intent.putExtra( "requestCode", id );
		PendingIntent pi = PendingIntent.getService(this, id, new_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ui_alarm.cancel(pi);
		Log.v("PTT", "UI Alarm cancelled for " + id);
	}

	public void checkForBattery() {
		int battery_status = MDM.getBatteryLevel();
		batteryAlarmCount=0;
		// Alarm 32 is cancelled first so a new level can set a different reminder; at 31% or more
		// nothing is scheduled again and no tone plays.
		theInst.cancelUIAlarm( 32 );
		// Below 10% gives 4 tones and a 300000 ms (5 min) reminder. 10–30% gives 2 tones and a
		// 600000 ms (10 min) reminder. Reminders are used on screen-less devices only.
		if(battery_status < 10){
			if( JalsaNoMain.isAllScreenLessDevices() )
				theInst.startUIAlarm(32, 300000,300000,true);
			batteryAlarmCount=4;
		}else if(battery_status >= 10 && battery_status < 31){
			if( JalsaNoMain.isAllScreenLessDevices() )
				theInst.startUIAlarm(32, 600000,600000,true);
			batteryAlarmCount=2;
		}

		// play the battery warning tone batteryAlarmCount times
		if(batteryAlarmCount !=0){
			// Plays the low battery tone every 500 ms until batteryAlarmCount reaches 0, so 4
			// tones take about 1.5 s.
			timer = new Timer( true );
			timer.scheduleAtFixedRate(new TimerTask() {			
				@Override
				public void run() {
					MTService.theInst.PlaySoundFromRes(22);
					batteryAlarmCount--;
					if(batteryAlarmCount <=0){
						if(timer!=null)
							timer.cancel();
						timer=null;
					}
				}
			}, 0, 500 );
		}
	}

	/**
	 * Clears the isActive flag on every server in serverIps.
	 */
	public void deActiveAllServer()
	{
		for(int i=0;i<serverIps.size();i++)
		{
			serverIps.get(i).isActive=false;
		}
	}

	/**
	 * Runs sign-in on a new thread. It reads the subscriber id (the Android id from Android 10),
	 * the stored credentials and server, decides whether the core must do a fresh login, resolves
	 * the server address and calls coreSignIn, then sets isCoreSigninSuccess from the result.
	 * Result 0 also runs the post-login work, 5 counts as signed in, and -1 reports an unknown
	 * host; other failures and exceptions end with showSignIn.
	 */
	public void doSignIn() {		
		new Thread() { 
			public void run() { 
				super.run();
				if(JalsaNoMain.getInstance()!=null){
					JalsaNoMain.getInstance().coreIsTelcel(JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main") ? true : false );
					JalsaNoMain.getInstance().coreUseGeo( JalsaNoMain.getInstance().isGeoClient() );
				}
				Log.v("PTT", this.getClass().getSimpleName() + " doSignIn");
				if(JalsaNoMain.getInstance()!=null){
					JalsaNoMain.getInstance().setMediaVolume();
				}
				
				String userName = null;
				String password = null;
				String svr_name = null;
				String svr_name_2=null;
				
				long stored_crc = 0;
				long crc = 0;
				
				String currentID = null;
				String prevID = null;
				boolean needToDoFreshLogin=false;
				
				// The TelephonyManager is needed only before Android 10, where the subscriber id
				// comes from it.
				TelephonyManager mTelManager = (TelephonyManager) MTService.this.getSystemService(Context.TELEPHONY_SERVICE);
				if(MTService.this.preferences==null)
				 {
					 MTService.this.preferences = MTService.this.getSharedPreferences("PTT_PREFS", 0);
				 }
			
				try {
					
					// If the value in preference does not exist, fetch the value from TM
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
						prevID = JalsaNoMain.convertFromStringToLong(MTUtil.getAndroidIDInsteadIMSI(JalsaNoMain.getInstance()));
					}else{
						prevID =MTService.this.preferences.getString("subscriberID", mTelManager.getSubscriberId());
					}
					
					// Read from TM
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
						currentID = JalsaNoMain.convertFromStringToLong(MTUtil.getAndroidIDInsteadIMSI(JalsaNoMain.getInstance()));
					}else{
						currentID = mTelManager.getSubscriberId();
					}



				} catch (SecurityException e) {
					Log.v("crash","yes");
				}
				
				// With no current id it falls back to the stored one and then to an empty string,
				// so the equals check below never sees null.
				if(currentID==null)
				{
					if(prevID!=null)
					{
						currentID =prevID;
					}
					else
					{
						currentID ="";
					}
				}
				
				// Save the current subscriber ID when it differs from the stored one
				if(!currentID.equals(prevID))
				{
					MTService.this.preferences.edit().putString("subscriberID",currentID).apply();
				}
				
				Log.v("PTT", this.getClass().getSimpleName() + " currentSubscriberID=" + currentID + " savedSubscriberID=" + prevID);
				MTService.this.preferences.getBoolean("canLoginAutomatically", BrandingManager.getBranding().getLoginLevel()==LoginLevel.AUTOMATIC_LOGIN);
				if(JalsaNoMain.getInstance()!=null)
				{
					JalsaNoMain.getInstance().coreSetDNDPersistance(MTService.this.preferences.getBoolean("setUserInDNDOnGSMCall", false));
				}
				
				stored_crc =  MTService.this.preferences.getLong("PasswordValidator", 0);
				userName = MTService.this.preferences.getString("userName", "");
				password = MTService.this.preferences.getString("password", "");
				svr_name = MTService.this.preferences.getString("ip", "").trim();
				
				if(svr_name.equals(""))
				{
					svr_name=JalsaNoMain.getServerIP();     
				}
				
				Log.i("PTT", "SMS doLogin userName" + userName + " password :***" + " svr_name" + svr_name  );
				MTService.iprs_ui_detail_log_message_cb("doLogin userName" + userName + " password :***" + " svr_name" + svr_name  );
				
				// CRC over user name, password and server; any difference from the stored
				// 'PasswordValidator' forces a fresh login, and the new CRC is stored afterwards.
				crc = SelfRegistration.getCRC(userName + password + svr_name);

				// if the credentials or the server changed
				if(crc != stored_crc){
					needToDoFreshLogin=true;
				}
										
				// A changed subscriber ID also requires a fresh login
				if(!needToDoFreshLogin){
					if(prevID!=null){
						if(!prevID.equals(currentID)){
							needToDoFreshLogin=true;
						}
					}
				}				
				// A switch between IMSI and SIP sign-in since the last attempt also forces a fresh
				// login and sets 'archiver_time_stamp_token' to 0.
				if(!(MTService.this.preferences.getBoolean("sign_in_with_imsi", true)==(JalsaNoMain.last_sign_in==JalsaNoMain.SIGN_IN_STATE.IMSI)))
				{
					MTService.theInst.preferences.edit().putLong("archiver_time_stamp_token", 0).commit();
					needToDoFreshLogin=true;
				}
				if(MTService.this.preferences.getBoolean("sign_in_with_imsi", true)){
					JalsaNoMain.last_sign_in=JalsaNoMain.SIGN_IN_STATE.IMSI;
				}
				else{
					JalsaNoMain.last_sign_in=JalsaNoMain.SIGN_IN_STATE.SIP;
				}
				
				MTService.theInst.preferences.edit().putLong("PasswordValidator", crc).commit();
				
				try {
					// A second server is read only with dual-server branding, and for one app name
					// it defaults to the first server. If the first is empty, the second takes its
					// place.
					if( BrandingManager.getBranding().isDualServerAvailable()){
						if(BrandingManager.getBranding().getAppName().equalsIgnoreCase("TELUS Link"))
							svr_name_2= MTService.this.preferences.getString("ip_sec", svr_name).trim();
						else
							svr_name_2= MTService.this.preferences.getString("ip_sec", "").trim();
					}
					
					int cWakeUpIntervalHalfSec = MTService.this.preferences.getInt("natInterval", 0);

					int submit_result=-1;
					
					if(JalsaNoMain.isEmptyString(svr_name)&& !JalsaNoMain.isEmptyString(svr_name_2))
					{
						svr_name=svr_name_2;
					}
					
					// Goes on when a password and a server are present, or when IMSI sign-in is
					// on; for one package name with login type 2, IMSI sign-in does not count.
					if ( (userName != null && !password.equalsIgnoreCase("") && !svr_name.equalsIgnoreCase(""))	||  (JalsaNoMain.packageName.equalsIgnoreCase("com.JalsaNo.Main.claroColombia")? JalsaNoMain.LOGIN_TYPE_SET==2? 
							false : MTService.this.preferences.getBoolean("sign_in_with_imsi", true)  : MTService.this.preferences.getBoolean("sign_in_with_imsi", true) ) ) {
				    
				    int[] ip_1 = new int[1];
				    int[] ip_2 = new int[4];
					// getIsWifiOffRequired gates all resolution and sign-in; when it is false
					// nothing is submitted, submit_result stays -1, and the code below handles
					// that as a host failure.
					if(JalsaNoMain.getIsWifiOffRequired())
					{			
						ip_1[0] = 0;
						if(MTService.theInst!=null){
							MTService.theInst.showSignInProgress(true, false, true);
						}
						// Geo clients with a stored server list take the primary entry from the
						// JSON list and mark it active; everyone else resolves the server name.
						String tempipString = MTService.this.preferences.getString("server_ips", "");
						if( JalsaNoMain.getInstance().isGeoClient() && !tempipString.equals("") )
						{
							Log.i("PTT","get Primary server IP from Json file sss");
							 if(serverIps.size()<=0)
							 {
								 serverIps = JalsaNoMain.readServerFromJson(); 
							 }
							 if(serverIps.size()>0)
							 {
								 
								 for(int i=0;i<serverIps.size();i++)
								 {
									 if(serverIps.get(i).isPrimary)
									 {
										 ip_1 = serverIps.get(i).ip;	
										 serverIps.get(i).isActive = true;
										 break;
									 }								 
								 }								 
							 }									
						}
						else
						{	
							// known cloud host names are mapped to a fixed address
							if(svr_name.contains("il.voicecloud.example") || svr_name.contains("ptt-il.voicecloud.example") ||  svr_name.contains("ptt.voicecloud.example")) {
								svr_name="203.0.113.21";
							}
							
							// Up to five lookups, 500 ms apart after the first, stopping once an
							// address is found; ip_1 starts as a one-element zero array, so a
							// lookup that never succeeds leaves it empty.
							for (int i = 0; i < 5; i++) {
								
								if(!MTUtil.isIpEmpty(ip_1)){
									break;
								}
								
								Log.i("PTT", " trying to get host address "+ i);
								if(i > 0){
									Thread.sleep(500);
								}
							 
							 ip_1 = MTUtil.ipToIntSync(svr_name);
							}
						}
						loginBasedOnDeviceProfile();
						
						if(JalsaNoMain.getInstance()!=null)
						{
							long square_id = 0;
							int remainder_sign_in_id = 1;
							square_id = MTService.this.preferences.getLong( "defaultPTTContact", 0);
							remainder_sign_in_id = MTService.this.preferences.getInt( "defaultPTTContactLength", 1);
							JalsaNoMain.getInstance().setOrResetDefaultContact(square_id, remainder_sign_in_id);
						}
						
						// Sign-in is submitted only with a resolved address; the app version and
						// device type are given to the core just before it.
						if(!MTUtil.isIpEmpty(ip_1)) {
						    
							coreSetAppVersion(getAppVersionArray());

						    long imsi = JalsaNoMain.getImsi();	// note we are reading IMSI and using as SIGNIN
						    int deviceType = getCurrentBuildType();
						    coreSetDeviceType(deviceType);
						    // Push is used only when the branding requires FCM and
						    // 'prefsFcmSupport' is on.
						    boolean can_do_push = BrandingManager.getBranding().isFCMRequired() && MTService.this.preferences.getBoolean("prefsFcmSupport", false);
						    
						    // finally do the sign in
							submit_result = coreSignIn(userName, password, svr_name, ip_1, null,  ip_2, cWakeUpIntervalHalfSec , JalsaNoMain.isArtSupported, needToDoFreshLogin, !JalsaNoMain.isScreenLessDevices() && !JalsaNoMain.isInricoScreenLessDevices(), can_do_push, imsi );
						}
						if(MTService.theInst!=null)
						{
							MTService.theInst.showSignInProgress(true, false, false);
						}
					}
						Log.v("PTT",this.getClass().getSimpleName() + " coreSignInResult="+submit_result + "userName=" + userName);
						isWakerShouldNotSigned=false;
						if(!MTService.this.preferences.getString("last_login_user_name", "").equalsIgnoreCase(MTService.this.preferences.getString( "userName", "" )))
						{
							Log.e("login","loginxxx new");
							MTService.this.preferences.edit().putString("last_login_user_name",  userName ).apply();
						}
						else{
							Log.e("login","loginxxx old");
						}
						
						// Result 0 is full success with post-login work, and 5 counts as signed in
						// without it; both clear needToSignInAfterConnected and return before
						// showSignIn.
						if ( submit_result == 0 )
						{
							isCoreSigninSuccess=true;
							setNeedToSignInAfterConnected(false);
							performPostLoginOperations();
							return;
						}
						else if(submit_result ==5 ) {
							isCoreSigninSuccess=true;
							setNeedToSignInAfterConnected(false);
							return;
						} else 	if ( submit_result == -1 )
						{
							// Result -1: with 'canLoginAutomatically' set, sign-in is retried once
							// the network is back; the UI thread posts message 77, shows the
							// unknown-host text and cancels the self-registration timer.
							isCoreSigninSuccess=false;
							if( MTService.this.preferences.getBoolean("canLoginAutomatically", false) )
							{
								setNeedToSignInAfterConnected(true);
							}
							if (JalsaNoMain.getInstance()!=null){
								JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										int failurereason = R.string.EDenialReason_edrHostUnknown;
										if(MTService.theInst.mChildHandler!=null)
								    	  {	
											Message msg;
											msg = MTService.theInst.mChildHandler.obtainMessage();
											msg.what = 77;
											msg.arg1 = 1;
											MTService.theInst.mChildHandler.sendMessage(msg);
											msg = null;
								    	  }
										JalsaNoMain.getInstance().makeText(failurereason, 0);
										if( JalsaNoMain.isAllScreenLessDevices() )
										{
											if(JalsaNoMain.isScreenLessWithLCDDevices())
												JalsaNoMain.getInstance().drawTextForLcdScreen(MTService.theInst, 0, 20, 128, 20, 20, getString(R.string.EDenialReason_edrHostUnknown), 16777215, 1, 0);
										}
										try {
											SelfRegistration.getInst().cancelEarlierTimer();
										} catch (Exception e) {
										}

									}
								});

							  }
							if(MTService.theInst!=null)
							{
								MTService.theInst.showSignInProgress(false,false,false);
							}
							return;
								
						} 
						else {//REG_FAILURE
							// Any other result: during SMS login with a stored original password
							// it retries with that password, otherwise it shows the
							// invalid-parameters text.
							if(JalsaNoMain.getInstance()!=null)
							{
								JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(JalsaNoMain.LOGIN_STAGE == MTConstants.LoginStage.LOGIN_SMS)
										{
											String old_pwd = JalsaNoMain.sharedPreferences.getString("original_password", "");
											if(old_pwd != null && old_pwd.trim().length() > 0)
											{ 	
												JalsaNoMain.getInstance().loginWithOriginalSMSPassword();
											}
										}
										else
										{
											int failurereason = R.string.EDenialReason_edrInvalidParams;
											
											JalsaNoMain.getInstance().makeText(failurereason,0);
										}
									}			
								});
							}

							isCoreSigninSuccess=false;
						}
					} else {

						isCoreSigninSuccess=false;
					}

				} 
				catch (Exception e) {
					Log.v("PTT", "Login exception:" + e.toString());
				} 
				MTService.this.showSignIn();
			} 
		}.start(); 
		
	}

	/**
	 * Pattern: start at once, vibrate 150 ms, pause 100 ms, vibrate 150 ms, and do not repeat
	 * (-1).
	 */
	private void vibrate()
	{
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 0, 150, 100, 150 };
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * In sessions of type 6 or 7 it vibrates for 300 ms when the vibrate-on-call right is set.
	 * Otherwise, with the vibrate-on-group right, it vibrates for 500 ms at most once every 10 s.
	 */
	public void VibrateForDisablePTT()
	{
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		int tempMCurrentSessionType=JalsaNoMain.mCurrentSessionType;
		if( tempMCurrentSessionType== 6 ||tempMCurrentSessionType == 7)
		{
			if(!UserAccessRightsProvider.getVibrateOnCall().needToVibrateOnCall())
			{
				return;
			}
			vibrator.vibrate(300);		
		}
		else if(UserAccessRightsProvider.getVibrateOnGroup().canVibrateOnGroup())
		{
			long current_time = System.currentTimeMillis();
			if((current_time-lastDisablePTTVibrate) <= 10 * 1000) // not more than every 10 seconds
				return;
			tempMCurrentSessionType=JalsaNoMain.mCurrentSessionType;
			if( tempMCurrentSessionType != 6 && tempMCurrentSessionType != 7)
			{
				lastDisablePTTVibrate=current_time;
				vibrator.vibrate(500);
			}
		}
	}

	/**
	 * Plays a tone unless the core reports a voice call, returning its length. Tone 21 always
	 * plays after a reboot and clears the reboot flag; otherwise it is skipped, only clearing the
	 * loss timestamp, when a network loss was recorded under 10 minutes ago during session type 2.
	 * With burst recording, tones 1, 2 and 6 open a burst file and 3 and 7 close it and refresh
	 * the burst list.
	 */
	public long generateTone( int tone_id )
	{
		initializeBurstOperations();
		if( coreIsVoiceCallOngoing() )
			return 0;
	
		long playTime = 0;
		if( preferences.getBoolean("deviceRebooted", false) && tone_id == 21 ){
			playTime=PlaySoundFromRes(tone_id);
			JalsaNoMain.sharedPreferences.edit().putLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0).apply();
			SharedPreferences.Editor mEdt=preferences.edit();
			mEdt.putBoolean("deviceRebooted", false);
			mEdt.commit();
		}else{
		if( theInst.preferences.getLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0) != 0 && tone_id == 21 &&
				JalsaNoMain.mCurrentSessionType==2 && Math.abs( theInst.preferences.getLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0) - System.currentTimeMillis() ) < (10 * 60 * 1000) ){
				JalsaNoMain.sharedPreferences.edit().putLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0).apply();
		}else{
			playTime = PlaySoundFromRes(tone_id);

				JalsaNoMain.sharedPreferences.edit().putLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0).apply();
		}
		}
		if(BrandingManager.getBranding().allowBurstRecording() )
		{
			if(tone_id==1 || tone_id==2 || tone_id==6)
			{
				burstOperations.createBurstFile(isIncoming);
			}else if(tone_id==3 || tone_id==7)
			{
				burstOperations.closeStream();
				try {
					// The Handler binds to the calling thread's looper. When generateTone runs on
					// a thread without one, the constructor throws and the catch refreshes the
					// bursts at once instead of 100 ms later.
					final  Handler mHandler = new Handler();
					final Runnable mRunnable = new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							controller.updateBursts();
						}
					};
					mHandler.postDelayed(mRunnable, 100);
				} catch (Exception e) {
					controller.updateBursts();
				}
				
			}
		}
		return playTime;
	}

	/**
	 * Makes sure burstOperations exists, then opens a burst file for the given direction.
	 */
	public void createBurstFile(boolean isIncoming2) {
		initializeBurstOperations();
			burstOperations.createBurstFile(isIncoming2);
	}
	
	private void stopDormantKeepAliveTimer()
	{
		if(dormantKeepAliveTimer!=null)
		{
			dormantKeepAliveTimer.cancel();
			dormantKeepAliveTimer=null;
		}
	}
	/**
	 * Ends keep-alive sending by calling the keep-alive service's onDestroy directly, when one
	 * exists.
	 */
	private void stopSendingKeepAlives()
	{		
		if( tcpKAService != null )
			tcpKAService.onDestroy();
	}


	/**
	 * Sets capability 0x000040 in the core to 1 or 0.
	 */
	public static void updateGPSCapabilities(boolean gps_status) {

		int val=0;
		if (gps_status)
		{
			val=1;
		}
		coreUpdateCapability(0x000040, val);

	}
	
	public ManDownSimulation getManDownSimulation(){
		return mManDownSimulation;
	}

	public SensorManager getSensorManager() {
		return senSensorManager; 
	}


	/**
	 * Sends message 26 to the UI and marks it hidden, even when no UI messenger is attached.
	 */
	public void moveActivityToBack() {
		Log.v("PTT", this.getClass().getSimpleName() + " moveActivityToBack");

		Message msg = Message.obtain(null,
				26, (Integer) 0);
		try {
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		}

		isMainTabsUIShown = false;
	}

	/**
	 * Sends message 27 to the UI; unlike moveActivityToBack it does not change isMainTabsUIShown.
	 */
	public void moveActivityToFront() {
		Log.v("PTT",
				this.getClass().getSimpleName() + " moveActivityToFront");

		Message msg = Message.obtain(null,
				27, (Integer) 0);
		try {
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		}

	}

	/**
	 * Returns the binder of mMessenger, through which clients send messages
	 * to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.v("PTT", this.getClass().getSimpleName() + " onBind()");
		return mMessenger.getBinder();
	}

	/**
	 * Sets up the service once per process. It sets theInst and burstOperations, starts the
	 * keep-alive service, loads preferences, players and the tone pool, then starts the child
	 * thread and waits for its handler before registering the telephony listener and connectivity
	 * receiver. It finishes by handling a crashed screen-less start, resetting access rights and
	 * launching the UI unless the task was swiped away.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		Log.v("PTT", this.getClass().getSimpleName() + " onCreate()");

		// An instance already set up the static state, so this one returns without initialising
		// anything.
		if (theInst != null)
			return;
		theAudioManager.getAudioManager().Init(
				(AudioManager) getSystemService(Context.AUDIO_SERVICE));

		theInst = this;
		burstOperations = new BurstOperations(this);
		if (tcpKAService == null) {
			tcpKAService = new TCPKeekAliveService(this);
		}
		tcpKAService.onCreate();
		
		ui_alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mManDownSimulation = new ManDownSimulation(this, senSensorManager);
		preferences = getSharedPreferences("PTT_PREFS", 0);
		if (!mManDownSimulation.hasSensorListInTheDevice())
		preferences.edit().putBoolean("man_down_no_sensor", true).commit();
		Log.d("PTT","get all device sensor list "+senSensorManager.getSensorList(Sensor.TYPE_ALL)+" has sensor "+preferences.getBoolean("man_down_no_sensor", false));
		try {
			if (Build.DEVICE.equalsIgnoreCase("TC55")) {
				audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
			} else {
				audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
			}
			audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_MUSIC);
			if (JalsaNoMain.IsFlipNonTouchKeypadDevice()) {
				audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
				audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_NOTIFICATION);
			}
			audioRecorder = new AudioRecorder();
		} catch (Exception e) {
			Log.e("PTT", this.getClass().getSimpleName() + " " + e.getMessage());
		}

		// Built after preferences are loaded, because the speaker preference picks the pool's
		// output stream.
		soundPoolLoad(preferences.getBoolean("isSpeakerOn", true));

		keyguardManager = (KeyguardManager) getSystemService(Service.KEYGUARD_SERVICE);
		childThread = new ChildThread();

		/*
		 * Start up the ChildThread
		 */
		childThread.start();
		try {
			// Blocks until ChildThread has assigned mChildHandler; an interrupt restores the
			// interrupt flag and continues.
			childHandlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		phoneStateInfo = new PhoneStateInfo(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateInfo, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
				| PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE
				| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		connectivityReceiver = new ConnectivityReceiver();
		IntentFilter serviceStates = new IntentFilter(ConnectivityReceiver.ACTION_NO_SERVICE);
		serviceStates.addAction(ConnectivityReceiver.ACTION_IN_SERVICE);
		registerReceiver(connectivityReceiver, serviceStates);

		// in case of app crash
		HandleCrashedService();
		// when the app crashed on screenless LCD devices, start the UI
		if (JalsaNoMain.isScreenLessWithLCDDevices() && JalsaNoMain.getInstance() == null) {
		Log.d("PTT", "app crash and start activity in telo390");	
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(theInst, JalsaNoMain.class);
			theInst.startActivity(intent);
			isMainTabsUIAlive = true;
			isMainTabsUIShown = true;
		} catch (RuntimeException e) {
			Log.d("PTT", e.getMessage());
			e.getMessage();
		}
		
		}
		
		UserAccessRightsProvider.setAccessRightsDefaultValues();
		
		
		// 'isAppSwipe' is set by onTaskRemoved; after a swipe the UI is not relaunched here, and
		// the flag is then cleared for the next start.
		if (JalsaNoMain.getInstance() == null) {
			boolean isAppSwipe = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isAppSwipe",
					false);
			if (!isAppSwipe) {
				startActivity();
			}
		}
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("isAppSwipe",
				false).commit();

	}

	@Override
	public void onDestroy() {

		Log.v("PTT", this.getClass().getSimpleName() + " onDestroy()");
		// Man-down simulation is stopped only when the device has a sensor list, matching
		// onStartCommand.
		if (!preferences.getBoolean("man_down_no_sensor", false)) {
		if (mManDownSimulation != null)
		mManDownSimulation.stopSimulation();
		}
		if (JalsaNoMain.getInstance() != null && JalsaNoMain.getInstance().isNetworkAvailable())
		stopSendingKeepAlives();
		stopDormantKeepAliveTimer();
		// Quitting the looper discards messages still queued, so events that arrive or wait from
		// here on are lost.
		if (mChildHandler != null) {
			mChildHandler.getLooper().quit();
		}
		mChildHandler = null;
		childThread = null;
		// Cleared before releasing the audio resources, so static callbacks stop forwarding events
		// from this point.
		theInst = null;
		if (audioRecorder != null) {
			audioRecorder.Terminate();
			audioRecorder = null;
		}

		if (m_SoundPool != null) {
			m_SoundPool.release();
			m_SoundPool = null;
		}
		if (phoneStateInfo != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateInfo, PhoneStateListener.LISTEN_NONE);
			unregisterReceiver(connectivityReceiver);
		}

	}

	@Override
	public void onLowMemory() {
		Log.e("PTT", this.getClass().getSimpleName() + " onLowMemory()");
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v("PTT", this.getClass().getSimpleName() + " onRebind()");
	}


	/**
	 * Called every time someone starts our service with
	 * Context.startService(..). To stop the service call
	 * Context.stopService() or Service.stopSelf()
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.v("PTT", this.getClass().getSimpleName() + " onStartCommand() "
				+ (intent != null ? intent.getAction() : "-"));

		// Starts are passed to the keep-alive service only after the server approved this client.
		if (tcpKAService != null && isApprovedByServer) {
			tcpKAService.onStart(intent, startId);
		}
		
		if (!preferences.getBoolean("man_down_no_sensor", false)) {
		if(mManDownSimulation == null) {
			if(senSensorManager == null) {
				senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			}
			mManDownSimulation = new ManDownSimulation(this,
					senSensorManager);
		}
		mManDownSimulation.startSimulation();
		}
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again with a null intent.
		return START_STICKY;
	}


	/**
	 * When swiped for close from recent apps, below function get called
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.e("[PTT]", getClass().getSimpleName() + " : onTaskRemoved : isCoreSigninSuccess -> " + MTService.isCoreSigninSuccess);
		
		// On a fixed list of device models, matched by model string, the main activity is
		// relaunched with 'isKill' true; on every model 'isAppSwipe' is set so the next onCreate
		// does not launch the UI.
		if (Build.MODEL.toLowerCase().equalsIgnoreCase("rg500") || Build.MODEL.toLowerCase().equalsIgnoreCase("kyocera-e4710t") || Build.MODEL.toLowerCase().equalsIgnoreCase("rg730") || Build.MODEL.toLowerCase().contains("tk1000") ||  Build.MODEL.toLowerCase().contains("telo_te580") || Build.MODEL.toLowerCase().contains("telo_te580_ish") || Build.MODEL.toLowerCase().contains("te580_mt") || Build.MODEL.toLowerCase().contains("e880") || Build.MODEL.toLowerCase().contains("e980") || Build.MODEL.toLowerCase().contains("887") || Build.MODEL.toLowerCase().contains("rg740"))
		{
		Intent restartIntent = new Intent(this, JalsaNoMain.class);
		restartIntent.putExtra("isKill", true);
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(restartIntent);
		}
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("isAppSwipe",
				true).commit();
	}
	
	
	/**
	 * Sends one dormant keep-alive from the core; the dormant timer thread calls it.
	 */
	public native int sendDormantKAByTimer();

	/**
	 * Channel id for the compat builder used before Android 8.0, where notification channels do
	 * not apply.
	 */
	private static final String	CHANNELID = "M_CH_ID";

	/**
	 * Builds the notification with NotificationCompat, adds extraFlags to its flags, sets an LED
	 * colour blinking 100 ms on and 1000 ms off, and an empty vibration pattern.
	 */
	public void sendNormalNotification(int nNoitifId,int icon,String msg,int extraFlags,PendingIntent contentIntent)
	{
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this, CHANNELID);
		Notification notification =  new Notification(); //<--- creating a notification object;
	
		mBuilder.setContentTitle(BrandingManager.getBranding().getNotificationTitle())
		.setContentText(msg)
        .setSmallIcon(icon)
        .setContentIntent(contentIntent);

		notification = mBuilder.build();

		notification.flags = notification.flags | extraFlags;
        notification.ledARGB = 0xFFFF0000;
        notification.ledOnMS = 100; //Set led blink
        notification.ledOffMS = 1000;
        notification.vibrate = new long[]{};
			
		notificationManager.notify(nNoitifId, notification);
	}
	
	@TargetApi(26)
	public void sendOreoNotification(int nNoitifId,int icon,String msg,int extraFlags,PendingIntent contentIntent)
	{
		// The app name serves as both the channel id and its description; the channel is created
		// once with default importance and lights on. Unlike the older path, no title is set and
		// the content intent is added only when it is non-null.
		String channelID_int = getApplicationContext().getResources().getString(R.string.app_name); 
        String channel_descr = getApplicationContext().getResources().getString(R.string.app_name); 
        
        // Check our notification set-up on Oreo, 
        if( notificationManager.getNotificationChannel( channelID_int ) == null)
        {
        	 // Says if we do not have it add it
		     NotificationChannel myNotificationChannel =
		            new NotificationChannel(channelID_int, 
		            		channel_descr, NotificationManager.IMPORTANCE_DEFAULT);
		        myNotificationChannel.enableLights(true);
		        notificationManager.createNotificationChannel(myNotificationChannel); 
	        
        }
        
        Notification.Builder mBuilder =
		        new Notification.Builder(this);
	
		mBuilder.setChannelId(channelID_int)
		.setContentText(msg)
        .setSmallIcon(icon);
      
		if(contentIntent != null)
			mBuilder.setContentIntent(contentIntent);

		Notification notification = mBuilder.build();

		
		notification.flags = notification.flags | extraFlags;
        notification.ledARGB = 0xFFFF0000;
        notification.ledOnMS = 100; //Set led blink
        notification.ledOffMS = 1000;
        notification.vibrate = new long[]{};
		
		notificationManager.notify(nNoitifId, notification);
	}

	/**
	 * Sets the parameters of the Audio gain Limiter
	 * 
	 * @param paramA_ms_db
	 *            in dB
	 * @param paramR_db_s
	 *            in dB
	 * @param paramT_db
	 *            in dB
	 */
	public void setAudioGainParameters(float paramA_ms_db, float paramR_db_s,
			float paramT_db) {
		if (audioPlayer == null)
			initAudioPlayer();

		// The limiter gets the values in the order A, T, R, not the declared order A, R, T.
		audioPlayer.setLimiterParams(paramA_ms_db, paramT_db, paramR_db_s);
	}

	/**
	 * Picks the player: the voice-call one during a GSM call, otherwise by speaker preference,
	 * with flip keypad devices always on voice call. With the speaker on it scales the player by
	 * the music volume times the 'volumecontrol;' percentage over 1000, so music volume 10 at 100%
	 * gives 1.0.
	 */
	public void setSpeaker() {
		if (audioPlayer == null)
			initAudioPlayer();

		if (MTUtil.isGSmCallInProgress(theInst)) {
			audioPlayer = audioPlayerVoiceCall;
		} else {
			boolean isSpeaker = theInst.preferences.getBoolean("isSpeakerOn",
					true);
			theAudioManager.getAudioManager().SetSpeaker(isSpeaker);
			audioPlayer = (JalsaNoMain.IsFlipNonTouchKeypadDevice() || !isSpeaker ? audioPlayerVoiceCall
					: audioPlayerMusic);

			if (isSpeaker) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				float curVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float speakerSettingInPercentage = preferences.getInt("volumecontrol;",
						100);
				curVolume = curVolume * speakerSettingInPercentage / 1000;
				audioPlayer.setStereoVolume(curVolume, curVolume);
			}
		}

	}

	/**
	 * Asks the main UI to show the sign-in screen
	 */
	public void showSignIn() {
		// Sends message 10 with replyTo set so the UI can answer the service; nothing is sent
		// while no UI messenger is attached.
		Log.v("PTT", this.getClass().getSimpleName() + " showSignIn");

		try {
			Message msg = Message.obtain(null,
					10, (Integer) 0);
			msg.replyTo = mMessenger;
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		} catch (Exception e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " Exception " + e.getMessage());
		}

	}

	/**
	 * Asks the main UI to show the sign-in options
	 */
	public void showSignInOptions() {
		Log.v("PTT", this.getClass().getSimpleName() + " showSignInOptions");

		try {
			Message msg = Message.obtain(null,
					701,
					(Integer) 0);
			msg.replyTo = mMessenger;
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		}

	}

	/**
	 * Show the Sign In progress activity
	 * 
	 * @param registerM2M
	 * @param requestToken
	 * @param connect
	 */
	public void showSignInProgress(boolean registerM2M, boolean requestToken,
			boolean connect) {
		// Sends message 35 with the flags in a boolean array in the order registerM2M,
		// requestToken, connect; doSignIn sends true, false, true before resolving the server and
		// true, false, false afterwards.
		Log.v("PTT", this.getClass().getSimpleName() + " showSignInProgress");

		try {
			Message msg = Message.obtain(null,
					35,
					new boolean[] { registerM2M, requestToken, connect });
			msg.replyTo = mMessenger;
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		} catch (Exception e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " Exception " + e.getMessage());
		}

	}
	
	/*
	 * start the ringtone with media player,
	 * set speaker volume to maximum while it plays
	 */
	public void startMediaPlayerFromResource(int resource , boolean doLoop) {

		// The completion listener is set only after start; a looping track never completes, so
		// stopMediaPlayer must be called to restore the volume and release it.
		mPlayer = MediaPlayer.create(getBaseContext(),
				resource);
		savedSpeakerVolume = MDM.getSpeakerVol();
		MDM.setSpeakerVol(15);
		try{
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
			}
		}
		catch(IllegalStateException e){
			Log.e("PTT", "startMediaPlayerFromResource ILE"+e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
			Log.e("PTT", "startMediaPlayerFromResource IO"+e.getMessage());
			e.printStackTrace();
		} 
		mPlayer.start();
		mPlayer.setLooping(doLoop);
		mPlayer.setOnCompletionListener(onCompletionListener);
	}

	/**
	 * Schedule an alarm that is delivered to AlarmManagerUI after delayMS
	 * milliseconds. If repeatAlarm is set, intervalMS is passed on as the
	 * repeat interval.
	 * 
	 * @param nType
	 * @param delayMS
	 * @param intervalMS
	 * @param repeatAlarm
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void startUIAlarm(int nType, int delayMS, int intervalMS,
			boolean repeatAlarm) {
		// The pid lets the receiving service tell alarms from this process apart from earlier
		// ones.
		Intent intent = new Intent(this, AlarmManagerUI.class);
		intent.putExtra("requestCode", nType);
		intent.putExtra("repeatAlarm", repeatAlarm);
		intent.putExtra("pid", android.os.Process.myPid());
		
		//dormant keep-alive timer
		if (nType == DORMANT_HOUSE_KEEPING_TIMER && preferences.getBoolean("WatchDock", false)) {
			// Type 2 also starts the in-process dormant timer with intervalMS, but only with
			// 'WatchDock' set and no timer already running.
			Log.v("PTT",
					"Start Dormant Keep Alive Timer DORMANT_HOUSE_KEEPING_TIMER : 2 time_interval : " + intervalMS); 
			if (dormantKeepAliveTimer == null) {
				startDormantKeepAliveTimer(intervalMS);
			}
		}
		
		
		// Type 29 leaves all sessions, turns PTT off in the UI and stores the unblock time; for
		// example a delay of 600000 stores a time ten minutes ahead under
		// 'pttblocktimeraspunishment'.
		if(nType == BLOCK_PTT_PUNISHMENT_TIMER) {
			// leave all sessions and block PTT until the given time
			coreLeaveAllActiveSessions();
			if(JalsaNoMain.getInstance() != null)
			JalsaNoMain.getInstance().setPttDrawables(false);
			long milsec = System.currentTimeMillis() + delayMS ;
			SharedPreferences.Editor editor = theInst.preferences.edit();
			editor.putLong("pttblocktimeraspunishment", milsec);
			editor.commit();
		} 
		// Type 31 stores its end time under 'kioskModeOpenTimerForSettingsDevice' and, on the UI
		// thread, turns settings access on; it uses JalsaNoMain's instance.
		if (nType == 31) {

			long milsec = System.currentTimeMillis() + delayMS ;
			SharedPreferences.Editor editor = theInst.preferences.edit();
			editor.putLong("kioskModeOpenTimerForSettingsDevice", milsec);
			editor.commit();
			JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JalsaNoMain.enableSetting = true;
					JalsaNoMain.getInstance().setKioskModeStatusBar();
					AirplaneMode.clearPasswordFromSettingForEtera980(theInst);
				}
			});
		}

		if (repeatAlarm) {
			intent.putExtra("repeatInterval", intervalMS);
		}

		// The request code nType keys the PendingIntent, so a new alarm of the same type replaces
		// the earlier one and cancelUIAlarm can find it; FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent pintent = PendingIntent.getService(this, nType, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Each branch schedules a single trigger at now plus delayMS; from Android 5.0
		// setAlarmClock is used, which fires at the exact time even in idle modes. The repeat
		// interval travels only in the intent extras.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ui_alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis()+ delayMS, null), pintent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ui_alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMS, pintent);
		} else {
		ui_alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ delayMS, pintent);
		}
	}

	/**
	 * Stop the activity
	 */
	public void stopActivity() {
		// Sends message 12 to the UI when a messenger is attached, and marks the UI neither alive
		// nor shown in either case.
		Log.v("PTT", this.getClass().getSimpleName() + " stopActivity");

		Message msg = Message.obtain(null, 12,
				(Integer) 0);

		try {
			if(mainTabsUIMessenger != null)
			mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService "
					+ this.getClass().getSimpleName()
					+ " HANDLER_ID_TERMINATE RemoteException " + e.getMessage());
		}

		isMainTabsUIAlive = false;
		isMainTabsUIShown = false;
	}


	/**
	 * Stop Ringtone, set preset volume
	 */
	public void stopMediaPlayer() {
		// The saved volume is restored only when a player was active.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			MDM.setSpeakerVol(savedSpeakerVolume);
		}
	}

	public void writeBurstInBuffer(byte[] frame) {
		if (outFile == null) {
			createBurstFile(false);
		}

		try {
			outFile.write(frame);
		} catch (IOException ie) {
			Log.e("Files", "Files: IOE while writing array OG" + ie);
			ie.printStackTrace();
		} catch (Exception er) {
			Log.e("Files", "Files: Exception while writing array OG"
					+ er.getMessage());
			er.printStackTrace();
			createBurstFile(false);
		}
	}



    /**
     * Looper thread named 'child'. handleMessage runs one message at a time, so audio writes,
     * recording start and stop and tone timing happen in the order they were posted and never
     * overlap.
     */
    class ChildThread extends Thread
    {
        final MTService getOuterService()
        {
            return MTService.this;
        }

        public void run()
        {
            setName("child");
            // The looper is prepared before the handler is created, so the handler binds to this
            // thread and not to the one that started it.
            Looper.prepare();

            // onCreate waits until this thread has set mChildHandler (childHandlerReady below).
            mChildHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {

                        // Sends SERVICE_MSG_HANDLER_ID_INIT to the service's own messenger, so
                        // IncomingHandler handles it on the creating thread's looper.
                        case 43: // HANDLER_ID_INIT
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_INIT");

                            Message msgSvc = Message
                                    .obtain(null, SERVICE_MSG_HANDLER_ID_INIT,
                                            0);

                            try
                            {
                                if (mMessenger != null)
                                    mMessenger.send(msgSvc);
                            } catch (RemoteException e)
                            {
                                com.JalsaNo.Util.Log.e(
                                        "PTT",
                                        "MTService " + getClass().getSimpleName()
                                                + " SERVICE_MSG_TERMINATE_CALL_BACK " +
                                                "RemoteException "
                                                + e.getMessage());
                            }

                            break;
                        }

                        case 4: // HANDLER_ID_SHOW
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_SHOW");

                           // Calls the static startActivity, which launches the UI only when the
                           // bring-to-front rules allow.
                           startActivity();
                            break;

                        case 3: // HANDLER_ID_HIDE
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_HIDE");
                            moveActivityToBack();
                            break;

                        case 2: // HANDLER_ID_SET_MY_NAME
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_SET_MY_NAME name as = " + (String) msg.obj);
                            // Stores the user's name as 'nick_name' in 'PTT_PREFS'.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("nick_name",(String)msg.obj);
                            editor.commit();
                            break;
                        }

                        // Chooses the output for playback: the SCO player when a Bluetooth headset
                        // is connected, the speaker preference when no GSM call runs, and the
                        // voice-call player during a GSM call. Music output is scaled by the music
                        // volume times the 'volumecontrol;' percentage over 1000.
                        case 5: // HANDLER_ID_START_PLAY
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_START_PLAY");

                            if (Bluetooth.getBT().isBluetoothHeadsetConnected())
                            {
                                if (null == audioBT)
                                    audioBT = new AudioPlayer(AudioManager.STREAM_BLUETOOTH_SCO);

                                audioPlayer = audioBT;
                            }
                            else if (!MTUtil.isGSmCallInProgress(theInst))
                            {
                                boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);
                                theAudioManager.getAudioManager().SetSpeaker(isSpeakerOn);
                                if (! JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                {
                                    audioPlayer = ( isSpeakerOn)? audioPlayerMusic:audioPlayerVoiceCall;
                                }
                                else
                                {
                                    audioPlayer = audioPlayerVoiceCall;
                                }
                            }
                            else
                            {
                                audioPlayer = audioPlayerVoiceCall;
                            }


                            if (audioPlayer == null)
                                initAudioPlayer();

                            if (audioPlayer == audioPlayerMusic)
                            {
                                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                int volumeControl = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                float volume = volumeControl * preferences.getInt("volumecontrol;",100) / 1000.0F;

                                audioPlayer.setStereoVolume(volume, volume);
                            }

                            // A null player raises NullPointerException, which is logged so the
                            // thread keeps running.
                            try
                            {
                                audioPlayer.playTrack();
                            } catch (java.lang.NullPointerException npe)
                            {
                                com.JalsaNo.Util.Log.e("PTT", this.getClass().getSimpleName() + " Invalid Audio Player - recreating...");
                            }

                            if (mTg != null)
                                mTg.stopTone();

                            break;
                        }

                        // Here Bluetooth only needs to be available and always selects the
                        // voice-call player; otherwise an already chosen player is kept. After the
                        // track stops, the speaker is turned off during a GSM call.
                        case 6: // HANDLER_ID_STOP_PLAY
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " HANDLER_ID_STOP_PLAY");

                            boolean bSkipFinalSilence = (msg.arg1 == 1);

                            if (Bluetooth.getBT().isAvailable())
                            {
                                if (null == audioPlayerVoiceCall)
                                {
                                    if (Build.DEVICE.equalsIgnoreCase("TC55"))
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
                                    else
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                                }

                                audioPlayer = audioPlayerVoiceCall;
                            }
                            else if (MTUtil.isGSmCallInProgress(theInst))
                            {
                                if (null == audioPlayerVoiceCall)
                                {
                                    if (Build.DEVICE.equalsIgnoreCase("TC55"))
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
                                    else
                                        audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                                }
                                if (audioPlayer == null)
                                    audioPlayer = audioPlayerVoiceCall;
                            }
                            else
                            {
                                boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);
                                if (audioPlayer == null)
                                {
                                    if (!JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                        audioPlayer = (isSpeakerOn)? audioPlayerMusic:audioPlayerVoiceCall;
                                    else
                                        audioPlayer = audioPlayerVoiceCall;
                                }
                            }



                            audioPlayer.stopTrack(bSkipFinalSilence);

                            if (MTUtil.isGSmCallInProgress(theInst))
                                theAudioManager.getAudioManager().SetSpeaker(false);
                            break;
                        }

                        // Creates the recorder on demand, opens a burst file first when burst
                        // recording is allowed, and tells the recorder whether the network is GPRS
                        // or EDGE.
                        case 40: // HANDLER_ID_START_RECORD
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_START_RECORD");
                            if (audioRecorder == null)
                                audioRecorder = new AudioRecorder();

                            if (audioRecorder != null)
                            {
                                if (BrandingManager.getBranding().allowBurstRecording())
                                {
                                    if (outFile == null)
                                        createBurstFile(false);
                                }

                                TelephonyManager telephonyManager =
                                        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                                boolean isGPRSNetwork = false;
                                if (telephonyManager != null)
                                    isGPRSNetwork = (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) |
                                            (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE);

                                com.JalsaNo.Util.Log.v("PTT", "MTService " + getClass().getSimpleName()
                                        + " HANDLER_ID_START_RECORD GPRS==" + isGPRSNetwork);

                                audioRecorder.StartRecord(outFile,isGPRSNetwork);
                            } else
                                com.JalsaNo.Util.Log.v("PTT", "MTService " + getClass().getSimpleName()
                                        + " HANDLER_ID_START_RECORD audioRecorder==null");
                            break;
                        }

                        case 41: // HANDLER_ID_STOP_RECORD
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_STOP_RECORD");

                            if (audioRecorder != null)
                            {
                                audioRecorder.StopRecord();
                            } else
                                com.JalsaNo.Util.Log.e("PTT", "MTService " + getClass().getSimpleName()
                                        + " HANDLER_ID_START_RECORD audioRecorder==null");
                            break;
                        }

                        // Forwards the denial to the UI, marks sign-in failed and may wipe
                        // preferences. With credential wiping and the default login type, every
                        // preference is cleared and reason 2 also shows sign-in; with another
                        // login type only reason 2 clears and shows sign-in.
                        case 19: // HANDLER_ID_SHOW_DENIAL_REASON
                        {
                                com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_SHOW_DENIAL_REASON");

                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mainMsg.arg2 = msg.arg2;

                            mMainHandler.sendMessage(mainMsg);

                            isCoreSigninSuccess = false;

                            if (BrandingManager.getBranding().wipeCredentialsOnDenialPacket())
                            {
                                boolean defaultLoginMethod = JalsaNoMain.LOGIN_TYPE_SET == 0;

                                if (defaultLoginMethod)
                                {
                                    if (preferences == null)
                                        preferences = getSharedPreferences("PTT_PREFS", MODE_PRIVATE);
                                    com.JalsaNo.Util.Log.v("PTT", getClass().getSimpleName() +  " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON 01");
                                    try
                                    {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.clear();
                                        editor.commit();

                                        if (msg.arg1 == 2)
                                            getOuterService().showSignIn();
                                    } catch (Exception e)
                                    {
                                        // ignored
                                    }
                                } else
                                {
                                    com.JalsaNo.Util.Log.v("PTT", getClass().getSimpleName() +  " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON 02");
                                    try
                                    {
                                        if (msg.arg1 == 2)
                                        {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.clear();
                                            editor.commit();

                                            getOuterService().showSignIn();
                                        }
                                    } catch (Exception exc)
                                    {
                                        // ignored
                                    }
                                }
                            }
                            else
                            {
                                com.JalsaNo.Util.Log.v("PTT", getClass().getSimpleName() +
                                        " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON :" + msg.arg1 + " : wipeCredentials disabled");
                                // Without wiping, branding that clears on denial keeps only the
                                // account: for login type 1 or 2 it saves 'userName', 'password'
                                // and 'ip', clears everything else, such as 'psps' and
                                // 'PasswordValidator', writes those three back and shows sign-in.
                                if (BrandingManager.getBranding().clearAllOnDenial() &&
                                        (Integer.parseInt(preferences.getString("logintype", String.valueOf(BrandingManager.getBranding().getDefaultLoginMode()))) == 1 ||
                                                Integer.parseInt(preferences.getString("logintype", String.valueOf(BrandingManager.getBranding().getDefaultLoginMode()))) == 2 ||
                                                BrandingManager.getBranding().allowManualLoginOnProvFailed()))
                                {
                                    try
                                    {
                                        String user = preferences.getString("userName", "");
                                        String password = preferences.getString("password", "");
                                        String server = preferences.getString("ip", JalsaNoMain.getServerIP());

                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.clear();
                                        editor.commit();

                                        // restore userName, password and serverIP only
                                        editor.putString("userName",user);
                                        editor.putString("password",password);
                                        editor.putString("ip",server);
                                        editor.commit();


                                        getOuterService().showSignIn();
                                    } catch (Exception exc)
                                    {
                                        com.JalsaNo.Util.Log.e("PTT", getClass().getSimpleName() +  " MTConstants.HANDLER_ID_SHOW_DENIAL_REASON exc:" + exc.toString());
                                    }
                                }
                            }

                            break;
                        }

                        // Plays a tone and reports async event 4 to the core about 100 ms before
                        // it ends; tones of 100 ms or less report at once. For example a 600 ms
                        // tone reports after 500 ms. Tone 11 waits 150 ms first.
                        case 38: // HANDLER_ID_PLAY_SOUND
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_PLAY_SOUND msg.arg1=" + msg.arg1);
                            try
                            {

                                if (11 == msg.arg1) Thread.sleep(150);

                                if (JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                {
                                    if (null == preferences)
                                        preferences = getSharedPreferences("PTT_PREFS", MODE_PRIVATE);
                                    boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);

                                    // On flip keypad devices with the speaker off, start tones 1
                                    // and 2 run on their own thread after 50 ms, so this handler
                                    // returns at once and the child thread is not held up.
                                    if (!isSpeakerOn && (1 == msg.arg1 ||
                                                         2 == msg.arg1))
                                    {
                                        final int tone = msg.arg1;
                                        Thread fwToneThread = new Thread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    Thread.sleep(50);
                                                }
                                                catch (InterruptedException e)
                                                {
                                                    e.printStackTrace();
                                                }

                                                long sleepms = generateTone(tone);
                                                if (sleepms > 100)
                                                {
                                                    final Timer toneTimer = new Timer();
                                                    toneTimer.schedule(new TimerTask()
                                                    {
                                                        public void run()
                                                        {
                                                            toneTimer.cancel();
                                                            coreAsyncCBFuncStaticCall(4, true);
                                                        }
                                                    }, sleepms - 100);
                                                }
                                                else
                                                    coreAsyncCBFuncStaticCall(4, true);
                                            }
                                        });

                                        fwToneThread.start();

                                        return;
                                    }
                                }
                                int tone = msg.arg1;
                                long sleepms = generateTone(tone);

                                if (sleepms > 100)
                                {
                                    com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_PLAY_SOUND sleepms=" + sleepms);
                                    final Timer toneTimer = new Timer();
                                    toneTimer.schedule(new TimerTask()
                                    {
                                        public void run()
                                        {
                                            toneTimer.cancel();
                                            coreAsyncCBFuncStaticCall(4, true);
                                        }
                                    }, sleepms - 100);
                                } else
                                {
                                    coreAsyncCBFuncStaticCall(4, true);
                                }
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }

                        case 39: // missed call notification, also forwarded to the main handler
                        {
                            if (msg.arg1 == 2)
                            {
                                theInst.showNotification(R.drawable.missed_notification, getString(
                                        R.string.missed_call), 97, 17);
                                vibrate();
                            }

                            // Forwarded with all fields, for every call type.
                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mainMsg.arg2 = msg.arg2;
                            mMainHandler.sendMessage(mainMsg);

                            break;
                        }

                        case 45: // HANDLER_ID_GET_POSITION
                        {
                            PositionProvider.getPositionProvider().TrackPosition(msg.arg1, msg.arg2);
                            break;
                        }

                        case 46: // HANDLER_ID_SEND_POSITION_PACKET
                        {
                            PositionProvider.getPositionProvider().RetrieveImmediatePosition();
                            break;
                        }

                        case 47: // HANDLER_ID_STOP_POSACT_AND_GPBGAGENT
                        {
                            PositionProvider.getPositionProvider().Stop(msg.arg1 == 0 ? false : true);
                            break;
                        }

                        // Decodes into the shared cachedBytes buffer and plays countdecoded bytes
                        // from it. The buffer is reused, which works because this thread finishes
                        // writing one burst before it handles the next message.
                        case 7: // decode and play an incoming burst
                        {
                            initializeBurstOperations();

                            byte[] burstData = (byte[]) msg.obj;
                            int countdecoded =
                                    DecodeBuffer(burstData, burstData.length,
                                            cachedBytes, cachedBytes.length);

                            if (Bluetooth.getBT().isBluetoothHeadsetConnected())
                            {
                                if (null == audioBT)
                                    audioBT = new AudioPlayer(AudioManager.STREAM_BLUETOOTH_SCO);

                                audioPlayer = audioBT;
                            }
                            else if (!MTUtil.isGSmCallInProgress(theInst))
                            {
                                boolean isSpeakerOn = preferences.getBoolean("isSpeakerOn", true);

                                if (audioPlayer == null)
                                {
                                    try
                                    {
                                        if (audioPlayerMusic == null)
                                            audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_MUSIC);

                                        if (audioPlayerVoiceCall == null)
                                        {
                                            if (Build.DEVICE.equalsIgnoreCase("TC55"))
                                                audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
                                            else
                                                audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
                                        }

                                        audioPlayer = (isSpeakerOn)? audioPlayerMusic:audioPlayerVoiceCall;

                                        if (JalsaNoMain.IsFlipNonTouchKeypadDevice())
                                        {
                                            if (audioPlayerMusic == null)
                                                audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_NOTIFICATION);

                                            if (audioPlayerVoiceCall == null)
                                                audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);

                                            audioPlayer = audioPlayerVoiceCall;
                                        }
                                    } catch (Exception fuze)
                                    {
                                        fuze.printStackTrace();
                                    }
                                }
                            }
                            else if (audioPlayer == null)
                                audioPlayer = audioPlayerVoiceCall;

                            // Boost comes from 'AudioBoost'; SpeakerID from JalsaNoMain's
                            // 'speakerVol', with a default of 4, 2 or 0 depending on the device
                            // model.
                            boolean Boost = preferences.getBoolean("AudioBoost", false);
                            mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
                            int SpeakerID;

                            // additional speaker volume adjustment for some device models
                            String device_model = Build.MODEL;

                            if (device_model.toLowerCase().contains("g390"))
                                SpeakerID = JalsaNoMain.sharedPreferences.getInt("speakerVol", 4);
                            else if ((device_model.toLowerCase().contains("soten_xl01a")) || (JalsaNoMain.isSonimXp5Device()))
                                SpeakerID = JalsaNoMain.sharedPreferences.getInt("speakerVol", 2);
                            else
                                SpeakerID = JalsaNoMain.sharedPreferences.getInt("speakerVol", 0);

                            audioPlayer
                                    .writeData(theInst, cachedBytes, 0 /* countoffset */,
                                            countdecoded /* countlen */, Boost,
                                            SpeakerID);

                            // The encoded burst, not the decoded PCM, is recorded with its
                            // direction and session name.
                            if (BrandingManager.getBranding().allowBurstRecording())
                                burstOperations.write(burstData, isIncoming, sessionName);

                            break;
                        }

                        case 48:
                        case 49:
                        {
                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mainMsg.arg2 = msg.arg2;
                            mMainHandler.sendMessage(mainMsg);

                            break;
                        }

                        // Every other code is copied to the main handler when it exists; before
                        // the UI has started, these events are dropped.
                        default:

                            {
                            if (null != mMainHandler)
                            {
                                Message mainMsg = mMainHandler.obtainMessage();
                                mainMsg.obj = msg.obj;
                                mainMsg.what = msg.what;
                                mainMsg.arg1 = msg.arg1;
                                mainMsg.arg2 = msg.arg2;
                                mMainHandler.sendMessage(mainMsg);
                            }

                            break;
                        }

                        // Sends SERVICE_MSG_TERMINATE_CALL_BACK to IncomingHandler, which
                        // terminates the core and stops the service.
                        case 37: // HANDLER_ID_TERMINATE
                        {
                            com.JalsaNo.Util.Log.v("PTT", theInst.getClass().getSimpleName() + " handleMessage HANDLER_ID_TERMINATE");

                            Message msgSvc = Message
                                    .obtain(null, 
                                    		SERVICE_MSG_TERMINATE_CALL_BACK,
                                            0);

                            try
                            {
                                if (mMessenger != null)
                                    mMessenger.send(msgSvc);
                            } catch (RemoteException e)
                            {
                                com.JalsaNo.Util.Log.e(
                                        "PTT",
                                        "MTService " + getClass().getSimpleName()
                                                + " SERVICE_MSG_TERMINATE_CALL_BACK " +
                                                "RemoteException "
                                                + e.getMessage());
                            }
                            break;
                        }
                        case 64:
                        case 76:
                        {
                            // forwarded without arg2
                            Message mainMsg = mMainHandler.obtainMessage();
                            mainMsg.obj = msg.obj;
                            mainMsg.what = msg.what;
                            mainMsg.arg1 = msg.arg1;
                            mMainHandler.sendMessage(mainMsg);
                        }

                    }
                }
            };
            // Signalled only after mChildHandler has been assigned; onCreate is waiting for it.
            childHandlerReady.countDown();
            com.JalsaNo.Util.Log.i("PTT", getClass().getSimpleName() + " Child handler is bound to - " + mChildHandler.getLooper().getThread().getName());
            // Runs the message loop until onDestroy quits the looper.
            Looper.loop();
        }
    }



    /**
     * Runs on the looper of the thread that created the service. Each case handles one message id,
     * and unknown ids go to Handler.
     *
     * Handler behind mMessenger. It is bound to the looper of the thread that constructs the
     * service.
     */
    class IncomingHandler extends Handler {
        /**
         * Result of the latest auth-check message; read only right after it is set.
         */
        private boolean isAuthorized;
        @Override
        public void handleMessage(Message inMsg)  {
            Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " handleMessage msg.what=" + inMsg.what);
            switch (inMsg.what) {
                // Authorisation result from the UI. On failure, arg1 values 2 to 6 map to specific
                // error texts and any other value to the core-init failure text, sent back as
                // message 9. On success the first call initialises the core, and later calls sign
                // in unless already signed in.
                case 6: { // MSG_AUTH_CHECK_COMPLETE
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_AUTH_CHECK_COMPLETE");

                    isAuthorized = inMsg.arg1 == 1;
                    if (!isAuthorized) {
                        Log.d("PTT",   this.getClass().getSimpleName()+" IncomingHandle inMsg.arg1: " + inMsg.arg1);
                        try {

                            Message message = Message.obtain(null, 9, Integer.valueOf(0));
                            message.replyTo = mMessenger;
                            switch (inMsg.arg1){
                                case 2:
                                    message.arg1 = R.string.bad_imei;
                                    break;
                                case 3:
                                    message.arg1 = R.string.bad_apn;
                                    break;
                                case 4:
                                    Log.d("PTT", this.getClass().getSimpleName()+" IncomingHandler -> NETWORK_CHECK_FAILED");
                                    message.arg1 = R.string.UI_STATE_ERROR_NO_NETWORK;
                                    break;
                                case 5:
                                    message.arg1 = R.string.bad_model;
                                    break;
                                case 6:
                                    message.arg1 = R.string.bad_operator;
                                    break;
                                default:
                                    message.arg1 = R.string.core_init_failed;
                            }
                            inMsg.replyTo.send(message);
                        }
                        catch (RemoteException e) {
                            Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_SHOW_ERROR_AND_EXIT RemoteException " + e.getMessage());
                        }
                        return;
                    }
                    String cacheDir = "";
                    if (isCoreInitSuccess == false) {
                        try {
                            cacheDir = getCacheDir().getCanonicalPath();
                        }
                        catch (IOException e) {
                            Log.e("PTT", "MTService " + this.getClass().getSimpleName() + e.getMessage());
                            cacheDir = getCacheDir().getPath();
                        }
                        // coreInitAndCreate gets the cache directory, the ART flag, keep-alive
                        // division (off on one model) and whether an FCM token is needed; 0 means
                        // success, and any other code is reported to the UI.
                        boolean isFCMTokenRequired = BrandingManager.getBranding().isFCMRequired() & TCPKeekAliveService.hasFCM();
                        int errCode = coreInitAndCreate(cacheDir.trim(), JalsaNoMain.isArtSupported,
                                BrandingManager.getBranding().isKeepAliveDivisionNeeded() & !Build.MODEL.toLowerCase().contains("ur7"),
                                isFCMTokenRequired);

                        if (errCode != 0) {
                            isCoreInitSuccess = false;
                            Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " coreInitAndCreate failed " + errCode);
                            try {
                                Message message = Message.obtain(null, 9, Integer.valueOf(0));
                                message.replyTo = mMessenger;
                                message.arg1 = R.string.core_init_failed;
                                inMsg.replyTo.send(message);
                            }
                            catch (RemoteException e) {
                                Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_SHOW_ERROR_AND_EXIT RemoteException " + e.getMessage());
                            }
                        } else {
                            isCoreInitSuccess = true;
                        }

                        // on voyager devices a reboot keeps the UI in the background
                        boolean deviceRebooted = preferences.getBoolean("deviceRebooted", false);
                        if (!Build.MANUFACTURER.equalsIgnoreCase("voyager")) {
                            return;
                        }
                        // On that manufacturer, a start after reboot sends the UI to the
                        // background, marks it hidden and clears 'deviceRebooted'.
                        if (deviceRebooted) {
                            Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " voyager device was rebooted and we want to keep it in background");
                            controller.moveTaskToBack(true);
                            controller.onUIEvent(3, 0);
                            isMainTabsUIShown = false;
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("deviceRebooted", false);
                            editor.commit();
                        }
                        else {
                            Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " voyager device was not rebooted but restarting due to some other reason");
                        }
                    }
                    else {
                        Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " Already Initialized");
                        // Already initialised: with network, automatic login runs up to three
                        // trials when the branding and 'canLoginAutomatically' allow, asking for
                        // mandatory permissions first if they are missing; otherwise sign-in is
                        // shown. Without network it shows the error and, if automatic login is
                        // allowed, arms sign-in for when the network returns.
                        if (isCoreSigninSuccess == true) {
                            Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " Already Signed In");
                            return;
                        }

                        if ( JalsaNoMain.getInstance().isNetworkAvailable() ){
                            LoginLevel level =  BrandingManager.getBranding().getLoginLevel();
                            boolean canLoginAutomatically = preferences.getBoolean("canLoginAutomatically", level == LoginLevel.AUTOMATIC_LOGIN);
                            boolean doSignIn = level == LoginLevel.AUTOMATIC_LOGIN;
                            if ( doSignIn && canLoginAutomatically ){
                                if (counter < 3) {
                                    counter++;
                                    if ( JalsaNoMain.permissionManager.checkMandatoryPermissions() ){
                                        if (JalsaNoMain.isAllScreenLessDevices()|| canLoginAutomatically) {
                                            MTService.this.doSignIn();
                                        } else {
                                            MTService.this.showSignIn();
                                        }
                                    }
                                    else {
                                        JalsaNoMain.permissionManager.callPermissionManager(JalsaNoMain.getInstance().permissionlistener, new MTAction() {
                                            @Override
                                            public Object perform() {
                                                if (JalsaNoMain.isAllScreenLessDevices() || canLoginAutomatically) {
                                                    MTService.this.doSignIn();
                                                } else {
                                                    MTService.this.showSignIn();
                                                }

                                                return null;
                                            }
                                        }, JalsaNoMain.permissionManager.requestMandatoryPermissions());
                                    }
                                }
                                else {
                                    Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " too many trials");
                                    iprs_ui_show_denial_call_back(0);
                                }
                            }
                            else {
                                MTService.this.showSignIn();
                            }

                        }
                        else {
                            JalsaNoMain.getInstance().makeText(R.string.UI_STATE_ERROR_NO_NETWORK, Toast.LENGTH_SHORT);
                            if (JalsaNoMain.isAllScreenLessDevices()) {
                                JalsaNoMain.speakOut(MTService.this.getString(R.string.UI_STATE_ERROR_NO_NETWORK), true);
                                if (JalsaNoMain.isScreenLessWithLCDDevices()) {
                                    JalsaNoMain.drawTextForLcdScreen(MTService.theInst, 0, 20, 128, 20,
                                            20, getString(R.string.UI_STATE_ERROR_NO_NETWORK), 16777215, 1, 0);
                                }
                            }
                            if (preferences.getBoolean("canLoginAutomatically", false) == false) {
                                return;
                            }
                            setNeedToSignInAfterConnected(true);
                        }

                    }
                    break;
                }

                case 11: // sign in once the mandatory permissions are granted
                    if (JalsaNoMain.permissionManager.checkMandatoryPermissions()) {
                        MTService.this.doSignIn();
                        return;
                    }
                    JalsaNoMain.permissionManager.callPermissionManager(JalsaNoMain.getInstance().permissionlistener, new MTAction() {
                        @Override
                        public Object perform() {
                            MTService.this.doSignIn();
                            return null;
                        }
                    }, JalsaNoMain.permissionManager.requestMandatoryPermissions());
                    break;

                // Terminates the core if it was initialised, clears both flags and hides the UI,
                // then 500 ms later on this looper stops the service and hides the UI again.
                case 13: { // MSG_FINISH_SERVICE
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_FINISH_SERVICE");
                    if (isCoreInitSuccess) {
                        try {
                            coreTerminate();
                        } catch (Throwable thr) {}
                    }

                    isCoreSigninSuccess = false;
                    isCoreInitSuccess = false;
                    stopActivity();

                    final Handler handler1 = new Handler();
                    final Runnable runnable1 = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                stopSelf();
                                stopActivity();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    };
                    handler1.postDelayed(runnable1, 500);
                    break;
                }

                // Attaches the UI: stores its messenger and controller, builds mMainHandler around
                // the controller and replies with message 5. Events the child thread forwarded
                // before this arrived were dropped by its default branch.
                case 16: { // MSG_MAIN_TABS_UI_STARTED
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_MAIN_TABS_UI_STARTED");
                    isMainTabsUIAlive = true;
                    isMainTabsUIShown = true;
                    mainTabsUIMessenger = inMsg.replyTo;
                    controller = (MTController) inMsg.obj;

                    if (BrandingManager.getBranding().allowBurstRecording()){
                        burstOperations.setController(controller);
                    }
                    mMainHandler = new MTUIHandler(controller);
                    try {
                        Message message = Message.obtain(null, 5, Integer.valueOf(0));
                        message.replyTo = mMessenger;
                        inMsg.replyTo.send(message);
                    }
                    catch (RemoteException e) {
                        Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " handleMessage RemoteException " + e.getMessage());
                    }
                    break;
                }
                // Detaches the UI; later sends to mainTabsUIMessenger are skipped or caught until
                // the UI starts again.
                case 17: // MSG_MAIN_TABS_UI_STOPPED
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_MAIN_TABS_UI_STOPPED");
                    isMainTabsUIAlive = false;
                    isMainTabsUIShown = false;
                    mainTabsUIMessenger = null;
                    break;
                case MSG_CORE_CHANGE_STATE:
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_CORE_CHANGE_STATE");
                    coreChangeState(inMsg.arg1);
                    break;
                // Hides the UI unless kiosk home lock is on.
                case SERVICE_MSG_LOGIN_CANCELED:
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " SERVICE_MSG_LOGIN_CANCELED");
                    if (!KioskKt.isDeviceHomeLock()) {
                        stopActivity();
                    }
                    break;
                // Same shutdown as MSG_FINISH_SERVICE, but it terminates the core whatever its
                // state, closes the call log adapter, and keeps the UI while kiosk home lock is
                // on.
                case SERVICE_MSG_TERMINATE_CALL_BACK: {
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " SERVICE_MSG_TERMINATE_CALL_BACK");
                    isCoreInitSuccess = false;
                    isCoreSigninSuccess = false;
                    coreTerminate();
                    NullifyCallLogDbAdapter();
                    if (!KioskKt.isDeviceHomeLock()) {
                        stopActivity();
                    }

                    final Handler handler2 = new Handler();
                    final Runnable runnable2 = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                stopSelf();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    };
                    handler2.postDelayed(runnable2, 500);
                    break;
                }
                // Reached through the child thread's case 43. Tells the UI with message 22, then
                // either handles a missing network, showing the error and toggling airplane and
                // data mode on supported devices, or starts sign-in.
                case SERVICE_MSG_HANDLER_ID_INIT: {
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " SERVICE_MSG_HANDLER_ID_INIT");
                    try {
                        Message outMsg = Message.obtain(null, 22, Integer.valueOf(0));
                        if ( mainTabsUIMessenger!=null){
                            mainTabsUIMessenger.send(outMsg);
                        }
                    }
                    catch (RemoteException e) {
                        Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " RemoteException " + e.getMessage());
                    }
                    if (JalsaNoMain.getInstance().isNetworkAvailable() == false) {
                        JalsaNoMain.getInstance().makeText(R.string.UI_STATE_ERROR_NO_NETWORK, Toast.LENGTH_SHORT);
                        if (JalsaNoMain.isAllScreenLessDevices() ) {
                            JalsaNoMain.speakOut(MTService.this.getString(R.string.UI_STATE_ERROR_NO_NETWORK), true);
                            if (JalsaNoMain.isScreenLessWithLCDDevices()) {
                                JalsaNoMain.drawTextForLcdScreen(MTService.theInst, 0, 20, 128, 20,
                                        20, getString(R.string.UI_STATE_ERROR_NO_NETWORK), 16777215, 1, 0);
                            }
                        }
                        if ( AirplaneMode.isWithAirplaneAndInstaller()
                                || AirplaneMode.isWithAirplaneForSonimDevices()
                                || AirplaneMode.isCyrusHasFW(theInst) ) {
                            if (JalsaNoMain.getInstance().airplaneMode.IsAirModeOn(theInst)) {
                                JalsaNoMain.getInstance().toggleAirplaneMode();
                            }
                            JalsaNoMain.getInstance().toggleDataMode(JalsaNoMain.getInstance().getBaseContext());
                        }
                        // With no network, sign in automatically once connected
                        if (preferences.getBoolean("canLoginAutomatically", false) == false) {
                            return;
                        }
                        setNeedToSignInAfterConnected(true);
                    }
                    else {

                        LoginLevel level = BrandingManager.getBranding().getLoginLevel();
                        boolean canLoginAutomatically = preferences.getBoolean("canLoginAutomatically", level == LoginLevel.AUTOMATIC_LOGIN);
                        boolean isAutomaticLogin = level == LoginLevel.AUTOMATIC_LOGIN;
                        // After a restart of a service that had set up keep-alive
                        // ('IPRSWasStarted'), sign-in starts without counting a trial and the flag
                        // is cleared.
                        if ( preferences.getBoolean("IPRSWasStarted", false)) {
                            if ( JalsaNoMain.permissionManager.checkMandatoryPermissions() ){
                                if (JalsaNoMain.isAllScreenLessDevices()|| canLoginAutomatically) {
                                    MTService.this.doSignIn();
                                } else {
                                    MTService.this.showSignIn();
                                }
                            }
                            else {
                                JalsaNoMain.permissionManager.callPermissionManager(JalsaNoMain.getInstance().permissionlistener, new MTAction() {
                                    @Override
                                    public Object perform() {
                                        if (canLoginAutomatically) {
                                            MTService.this.doSignIn();
                                        } else {
                                            MTService.this.showSignIn();
                                        }
                                        return null;
                                    }
                                }, JalsaNoMain.permissionManager.requestMandatoryPermissions());
                            }
                            SharedPreferences.Editor editor = preferences.edit().putBoolean("IPRSWasStarted", false);
                            editor.commit();
                            break;
                        }

                        Log.e("PTT", " SERVICE_MSG_HANDLER_ID_INIT : isAutomaticLogin - " + isAutomaticLogin + " , canLoginAutomatically - " + canLoginAutomatically);

                        // Otherwise automatic login gets up to three trials; the counter is shared
                        // with the auth-check message.
                        if (isAutomaticLogin && canLoginAutomatically){
                            if (counter < 3) {
                                counter++;
                                if ( JalsaNoMain.permissionManager.checkMandatoryPermissions() ){
                                    if (JalsaNoMain.isAllScreenLessDevices() || canLoginAutomatically) {
                                        MTService.this.doSignIn();
                                    } else {
                                        MTService.this.showSignIn();
                                    }
                                }
                                else {
                                    JalsaNoMain.permissionManager.callPermissionManager(JalsaNoMain.getInstance().permissionlistener, new MTAction() {
                                        @Override
                                        public Object perform() {
                                            if (canLoginAutomatically) {
                                                MTService.this.doSignIn();
                                            } else {
                                                MTService.this.showSignIn();
                                            }
                                            return null;
                                        }
                                    }, JalsaNoMain.permissionManager.requestMandatoryPermissions());
                                }
                            }
                            else {
                                Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " too many trials");
                                iprs_ui_show_denial_call_back(0);
                            }
                        }
                        else {
                            MTService.this.showSignIn();
                        }
                    }
                    break;
                }
                // Stops keep-alives only when the network is available and closes the call log
                // adapter; sign-in flags are left as they are.
                case 29: // MSG_PERFORM_SIGN_OUT
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_PERFORM_SIGN_OUT");
                    if (JalsaNoMain.getInstance().isNetworkAvailable()) {
                        stopSendingKeepAlives();
                    }
                    NullifyCallLogDbAdapter();
                    break;
                // Sets UI state 9 through the child thread and sends message 9 with arg1 from the
                // request to the UI; a missing UI messenger is caught as an exception.
                case MSG_NO_NETWORK: {
                    Log.d("PTT", this.getClass().getSimpleName(), "IncomingHandler -> MSG_NO_NETWORK");
                    iprs_ui_set_state_call_back(9);
                    Message noNwMsg = Message.obtain(null, 9, Integer.valueOf(0));
                    noNwMsg.replyTo = mMessenger;
                    noNwMsg.arg1 = inMsg.arg1;
                    try {
                        mainTabsUIMessenger.send(noNwMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Makes the service a foreground service, then, only when the system language
                // changed since it was last stored, refreshes the ongoing status notification (id
                // 98) for iprs_ui.state 0, 6, 7 or 8.
                case MSG_SET_FOREGROUND_NOTIFICATION: {
                    Notification notification = (Notification) inMsg.obj;
                    setForegroundNotification(notification);
                    if ( JalsaNoMain.getInstance() == null || preferences == null
                            || Locale.getDefault().getLanguage().equals(preferences.getString("Mobile_Language", ""))){
                        break;
                    }
                    preferences.edit().putString("Mobile_Language", Locale.getDefault().getLanguage()).apply();
                    switch (iprs_ui.state){
                        case 0:
                            JalsaNoMain.getInstance().notificationBarTemp(98, R.drawable.offline_notification,
                                    getString(R.string.UI_STATE_OFFLINE), Notification.FLAG_ONGOING_EVENT);
                            break;
                        case 6:
                            JalsaNoMain.getInstance().notificationBarTemp(98, R.drawable.online_notification,
                                    getString(R.string.UI_STATE_CONNECTED_ONLINE), Notification.FLAG_ONGOING_EVENT);
                            break;
                        case 7:
                            JalsaNoMain.getInstance().notificationBarTemp(98, R.drawable.pageme_notification,
                                    getString(R.string.UI_STATE_CONNECTED_PAGE_ME), Notification.FLAG_ONGOING_EVENT);
                            break;
                        case 8:
                            JalsaNoMain.getInstance().notificationBarTemp(98, R.drawable.busy_notification,
                                    getString(R.string.UI_STATE_CONNECTED_DND), Notification.FLAG_ONGOING_EVENT);
                            break;
                        default:
                            break;
                    }

                    break;
                }
                // Unknown codes go to Handler's default handling.
                default:
                    super.handleMessage(inMsg);
                    break;
            }
        }

    }

    Timer auxTimer = null;

}
