package com.JalsaNo.Main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.UI.MTUIHandler;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.LoginLevel;
import com.JalsaNo.permission.MTAction;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;

/**
 * A background service that owns the core lifecycle and sign-in flow and talks to the main tabs UI
 * through Messengers. Its status flags are static, so they are shared process-wide rather than per
 * instance.
 */
public class MTService extends Service{
    public static MTService theInst = null;
    static byte[] buffer;
    public static boolean isMainTabsUIAlive = false;
    public static boolean isMainTabsUIShown = false;
    public static boolean isCoreInitSuccess = false;
    public static boolean isCoreSigninSuccess = false;

    NotificationManager notificationManager;
    private BurstOperations burstOperations;
    private MTController controller;
    Timer timer;
    private Handler mMainHandler;
    private Messenger mainTabsUIMessenger = null;

    /**
     * Outgoing messages set this as replyTo so the UI can answer the service.
     */
    public final Messenger mMessenger = new Messenger(new IncomingHandler());

    SharedPreferences preferences = null;
    // number of automatic sign-in trials
    int counter = 0;
    Timer auxTimer = null;


    /**
     * Runs on the looper of the thread that created the service. Each case handles one message id,
     * and unknown ids go to Handler.
     */
    class IncomingHandler extends Handler {
        private boolean isAuthorized;
        @Override
        public void handleMessage(Message inMsg)  {
            Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " handleMessage msg.what=" + inMsg.what);
            switch (inMsg.what) {
                case 6: { // MSG_AUTH_CHECK_COMPLETE
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_AUTH_CHECK_COMPLETE");

                    // Only arg1 == 1 counts as authorized. Any other value sends an error string
                    // to the sender and returns without touching the core. inMsg.replyTo must be
                    // set, because only RemoteException is caught around the send.
                    isAuthorized = inMsg.arg1 == 1;
                    if (!isAuthorized) {
                        Log.d("PTT",   this.getClass().getSimpleName()+" IncomingHandle inMsg.arg1: " + inMsg.arg1);
                        try {

                            // Reply what=9 carries a string resource id in arg1. Codes 2 to 6 get
                            // a specific message and every other code falls back to
                            // core_init_failed.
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
                    // An already initialised core skips init and goes straight to the sign-in
                    // decision in the else branch.
                    String cacheDir = "";
                    if (isCoreInitSuccess == false) {
                        // The canonical cache path is preferred. If resolving it throws
                        // IOException, the plain path is used instead, and either one is trimmed
                        // before it is passed on.
                        try {
                            cacheDir = getCacheDir().getCanonicalPath();
                        }
                        catch (IOException e) {
                            Log.e("PTT", "MTService " + this.getClass().getSimpleName() + e.getMessage());
                            cacheDir = getCacheDir().getPath();
                        }
                        // Both operands use a non-short-circuit &, so both are always evaluated.
                        // The token is required only when the branding asks for FCM and the
                        // keep-alive service reports it has FCM.
                        boolean isFCMTokenRequired = BrandingManager.getBranding().isFCMRequired() & TCPKeekAliveService.hasFCM();
                        // Keep-alive division is passed as false on any model whose lowercased
                        // name contains "ur7", whatever the branding says.
                        int errCode = coreInitAndCreate(cacheDir.trim(), JalsaNoMain.isArtSupported,
                                BrandingManager.getBranding().isKeepAliveDivisionNeeded() & !Build.MODEL.toLowerCase().contains("ur7"),
                                isFCMTokenRequired);

                        // A nonzero errCode leaves the core uninitialised and sends
                        // core_init_failed to the sender. Execution still falls through to the
                        // manufacturer and reboot check below.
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
                        // Only the one manufacturer matched here gets the reboot handling; every
                        // other device returns here after the init attempt.
                        if (!Build.MANUFACTURER.equalsIgnoreCase("voyager")) {
                            return;
                        }
                        // The flag is cleared once it is used, so only the first init after a
                        // reboot moves the task to the back. commit() writes it synchronously
                        // before the handler continues.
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
                        // Once signed in, repeated auth-check messages do nothing.
                        if (isCoreSigninSuccess == true) {
                            Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " Already Signed In");
                            return;
                        }

                        if ( JalsaNoMain.getInstance().isNetworkAvailable() ){
                            LoginLevel level =  BrandingManager.getBranding().getLoginLevel();
                            // When the preference is absent, its default follows the branding, so
                            // automatic login is assumed only for AUTOMATIC_LOGIN.
                            boolean canLoginAutomatically = preferences.getBoolean("canLoginAutomatically", level == LoginLevel.AUTOMATIC_LOGIN);
                            boolean doSignIn = level == LoginLevel.AUTOMATIC_LOGIN;
                            if ( doSignIn && canLoginAutomatically ){
                                // At most three automatic sign-in attempts are made. Nothing in
                                // this handler resets counter, and the limit is shared with
                                // SERVICE_MSG_HANDLER_ID_INIT. Once the limit is reached, each
                                // further request shows the denial callback instead.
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
                                        // Without the mandatory permissions, the sign-in step is
                                        // handed to the permission manager as an action, together
                                        // with the permission request.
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
                            // Without a network, the error is shown as a toast. Screenless devices
                            // also speak it, and those with an LCD draw it as well.
                            JalsaNoMain.getInstance().makeText(R.string.UI_STATE_ERROR_NO_NETWORK, Toast.LENGTH_SHORT);
                            if (JalsaNoMain.isAllScreenLessDevices()) {
                                JalsaNoMain.speakOut(MTService.this.getString(R.string.UI_STATE_ERROR_NO_NETWORK), true);
                                if (JalsaNoMain.isScreenLessWithLCDDevices()) {
                                    JalsaNoMain.drawTextForLcdScreen(MTService.theInst, 0, 20, 128, 20,
                                            20, getString(R.string.UI_STATE_ERROR_NO_NETWORK), 16777215, 1, 0);
                                }
                            }
                            // Here a missing preference defaults to false. Sign-in after
                            // reconnecting is therefore armed only when the user has stored
                            // automatic login.
                            if (preferences.getBoolean("canLoginAutomatically", false) == false) {
                                return;
                            }
                            setNeedToSignInAfterConnected(true);
                        }

                    }
                    break;
                }

                case 11: // sign in once the mandatory permissions are granted
                    // If the permissions are already granted, sign-in runs immediately. Otherwise
                    // it runs as the action passed with the permission request.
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

                case 13: { // MSG_FINISH_SERVICE
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_FINISH_SERVICE");
                    // The core is terminated only if init succeeded. Any Throwable is swallowed so
                    // that the flags below are still reset.
                    if (isCoreInitSuccess) {
                        try {
                            coreTerminate();
                        } catch (Throwable thr) {}
                    }

                    isCoreSigninSuccess = false;
                    isCoreInitSuccess = false;
                    stopActivity();

                    // stopSelf and a second stopActivity run 500 ms later, on a handler bound to
                    // the current thread's looper. Exceptions from them are ignored.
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

                case 16: { // MSG_MAIN_TABS_UI_STARTED
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_MAIN_TABS_UI_STARTED");
                    isMainTabsUIAlive = true;
                    isMainTabsUIShown = true;
                    // The UI's replyTo becomes the target for later UI messages. obj must be an
                    // MTController, or the cast throws.
                    mainTabsUIMessenger = inMsg.replyTo;
                    controller = (MTController) inMsg.obj;

                    // burstOperations receives the controller only when the branding allows burst
                    // recording.
                    if (BrandingManager.getBranding().allowBurstRecording()){
                        burstOperations.setController(controller);
                    }
                    mMainHandler = new MTUIHandler(controller);
                    try {
                        // Acknowledges the UI start to the sender with what=5, giving this
                        // service's messenger as replyTo.
                        Message message = Message.obtain(null, 5, Integer.valueOf(0));
                        message.replyTo = mMessenger;
                        inMsg.replyTo.send(message);
                    }
                    catch (RemoteException e) {
                        Log.e("PTT", "MTService " + this.getClass().getSimpleName() + " handleMessage RemoteException " + e.getMessage());
                    }
                    break;
                }
                case 17: // MSG_MAIN_TABS_UI_STOPPED
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_MAIN_TABS_UI_STOPPED");
                    isMainTabsUIAlive = false;
                    isMainTabsUIShown = false;
                    // Clearing the messenger stops SERVICE_MSG_HANDLER_ID_INIT from notifying the
                    // UI until it starts again.
                    mainTabsUIMessenger = null;
                    break;
                case 18: // MSG_CORE_CHANGE_STATE
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_CORE_CHANGE_STATE");
                    coreChangeState(inMsg.arg1);
                    break;
                case 23: // SERVICE_MSG_LOGIN_CANCELED
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " SERVICE_MSG_LOGIN_CANCELED");
                    if (!JalsaNoMain.isDeviceHomeLock()) {
                        stopActivity();
                    }
                    break;
                case 24: { // SERVICE_MSG_TERMINATE_CALL_BACK
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " SERVICE_MSG_TERMINATE_CALL_BACK");
                    // The flags are cleared before coreTerminate, so they read as uninitialised
                    // while termination runs.
                    isCoreInitSuccess = false;
                    isCoreSigninSuccess = false;
                    coreTerminate();
                    NullifyCallLogDbAdapter();
                    // On a device with home lock the activity is left running, and only the
                    // service stops, 500 ms later.
                    if (!JalsaNoMain.isDeviceHomeLock()) {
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
                case 25: { // SERVICE_MSG_HANDLER_ID_INIT
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " SERVICE_MSG_HANDLER_ID_INIT");
                    try {
                        Message outMsg = Message.obtain(null, 22, Integer.valueOf(0));
                        // The UI is told only when one is attached. The network and sign-in
                        // handling below runs either way.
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
                        // On the listed device configurations, airplane mode is switched off if it
                        // is on, and data mode is then toggled.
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
                        // IPRSWasStarted is a one-shot flag. It triggers sign-in without the
                        // attempt counter or the login-level check, then is cleared. The break
                        // skips the normal automatic-login path.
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

                        // This uses the same three-attempt counter as MSG_AUTH_CHECK_COMPLETE.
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
                case 29: // MSG_PERFORM_SIGN_OUT
                    Log.v("PTT", "MTService " + this.getClass().getSimpleName() + " MSG_PERFORM_SIGN_OUT");
                    // Keep-alives are stopped only while a network is available. The call log
                    // adapter is released in either case.
                    if (JalsaNoMain.getInstance().isNetworkAvailable()) {
                        stopSendingKeepAlives();
                    }
                    NullifyCallLogDbAdapter();
                    break;
                case 30: { // MSG_NO_NETWORK
                    Log.d("PTT", this.getClass().getSimpleName(), "IncomingHandler -> MSG_NO_NETWORK");
                    // The state is set locally first, then the sender's arg1 is forwarded to the
                    // UI as a what=9 message. If no UI is attached, the send throws and the
                    // exception is only printed.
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
                case 34: { // MSG_SET_FOREGROUND_NOTIFICATION
                    // obj must be a Notification; the foreground notification is set before the
                    // language check.
                    Notification notification = (Notification) inMsg.obj;
                    setForegroundNotification(notification);
                    // The status notification is rebuilt only when the system language differs
                    // from the one stored last time. The new language is stored first, so later
                    // calls skip this step until it changes again.
                    if ( JalsaNoMain.getInstance() == null || preferences == null
                            || Locale.getDefault().getLanguage().equals(preferences.getString("Mobile_Language", ""))){
                        break;
                    }
                    preferences.edit().putString("Mobile_Language", Locale.getDefault().getLanguage()).apply();
                    // UI states 0, 6, 7 and 8 map to the offline, online, page-me and busy
                    // notifications under id 98. Any other state leaves that notification as it
                    // is.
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
                // Unrecognised message ids are passed to Handler's default handling.
                default:
                    super.handleMessage(inMsg);
                    break;
            }
        }

    }

}
