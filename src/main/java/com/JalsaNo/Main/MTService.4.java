package com.JalsaNo.Main;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.DB.ContactDBAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.UtilFunation;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.kiosk.KioskManager;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

/**
 * Static entry points named iprs_*. Each works through the static theInst, and most only post a
 * message with a "what" code to mChildHandler so the work runs on that handler's thread. When
 * theInst or the handler is null, the call only logs.
 */
public class MTService extends Service
{

    public static MTService theInst = null;
    public Handler mChildHandler;

    static byte[] cachedBytes;
    SharedPreferences preferences = null;

    public static long mCurrentinitiatorId =-1;
    public static long mCurrentCallId =-1;
    private static String sessionName;

    private static SharedPreferences mSharedPreferences;
    Timer timer;
    Timer delayTimer = null;


    public static boolean isManDownRaise = false;
    public static boolean isMainTabsUIAlive = false;
    public static boolean isMainTabsUIShown = false;

    public static long Call_InitiatorId =-1;
    public static boolean isServiceDiscoveryON=false;

    public static boolean isApprovedByServer=false;

    public static boolean receivedManDown = false;
    public static String emergancyUserName;
    public static long emergancyUserPriority = 0L;

    private static CallLogDbAdapter callLogDbAdapter;
    private static ContactDBAdapter contactDBAdapter;

    /**
     * arg1 carries the stop-all flag as 1 or 0.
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

    public static boolean iprs_ui_Is_GPS_Allowed_call_back()
    {
        boolean IsGPSAllowed = false;
        if( theInst != null)
        {
            boolean gpsPermission=false;
            // The two SDK checks are complementary, so exactly one permission check runs. Q and
            // later use checkLocationPermissionQ.
            if(Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.Q)
                gpsPermission = JalsaNoMain.permissionManager.checkLocationPermissionQ();
            if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
                gpsPermission = JalsaNoMain.permissionManager.checkLocationPermission();

            // The user preference is read only when location permission is granted. Its default
            // comes from the branding.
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

    public static void iprs_ui_approved_from_server_call_back(boolean isApproved)
    {
        if( theInst == null)
            Log.v("PTT",  "theInst is null!!");
        else
        {
            Log.v("PTT",  theInst.getClass().getSimpleName() + "iprs_ui_approved_from_server_call_back : "+isApproved);

            // The approval flag is stored whether or not it is true and whether or not a handler
            // exists. A message is posted only on approval.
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
     * Sends the same what=67 as iprs_ui_clear_current_group_contact_call_back, so the handler
     * cannot tell the two callbacks apart.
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

    public static void iprs_ui_call_modified_call_back(long CallId, int callType, String callName)
    {
        if( theInst == null)
            Log.v("PTT",  "theInst is null!!");
        else {
            Log.e("PTT",  "iprs_ui_call_modified_call_back UtilFunation Size:  " + CallId);
            // Stored before the handler check, so the current call id is recorded even when no
            // message can be sent.
            mCurrentCallId=CallId;
            Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_set_incoming_call_call_back callType=" + callType
                    + " callName=" + callName);
            // An empty name falls back to the numeric id, e.g. CallId 1234 gives "1234".
            // sessionName is only updated when a handler exists.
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

    public static void iprs_ui_call_ended_call_back(int reason)
    {
        if( theInst == null)
            Log.e("PTT",  "theInst is null!!");
        else {
            // This reads mCurrentCallId before it is reset to -1 below, so moving the reset above
            // it would stop sendSos from ever firing.
            if(mCurrentCallId==99 && emergancyUserPriority==29)
                sendSos("Sos From UI");
            mCurrentCallId=-1;
            Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_call_ended reason=" + reason);
            if (theInst.mChildHandler != null)
            {
                Message msg = theInst.mChildHandler.obtainMessage();
                msg.what = 11;
                // The reason is boxed as an Integer in obj.
                msg.obj = reason;
                theInst.mChildHandler.sendMessage(msg);
            }
            Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_call_ended END");
        }
    }

    /**
     * Returns false only when the local DB is kept, contact and group data exist and the previous
     * sync was marked complete. In that case the address book is filled from the database. Every
     * other path clears "pabsynccomplete" and returns true, and so does a thrown exception or a
     * null theInst.
     */
    public static boolean iprs_ui_can_send_pab_syncpacket_call_back()
    {
        boolean result=true;
        if( theInst != null)
        {
            // The adapter and preferences are created lazily and cached in static fields, so they
            // are opened once and reused across calls.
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

            // Cached statically, so the connection id passed on first creation stays in effect for
            // all later calls.
            if(callLogDbAdapter == null) {
                callLogDbAdapter = new CallLogDbAdapter((JalsaNoMain.getInstance() != null) ? JalsaNoMain.getInstance() : theInst, String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
                callLogDbAdapter.open();
            }

            long initiatorId;
            // mCurrentinitiatorId is used once. It is reset to -1 here, so the next recorded call
            // falls back to its own callId unless a new initiator is set first.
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

            // For call types 3 and 5 the initiator is replaced by the user's own connection id and
            // the name by the "you are talking" string. Call_InitiatorId and the log row get these
            // replaced values.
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
     * Nothing is written when debug logging is off or for the "com.PushTelcel.Main" package.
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
        // Locale.US fixes the month abbreviation, and the time uses hyphens rather than colons
        // because the string becomes part of the log file name below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss.SSS",Locale.US);
        String Time = simpleDateFormat.format(calendar.getTime());

        if(theInst == null)
        {
            Log.e("PTT", "MTService Instance is Null");
            return;
        }

        String networkInformation = JalsaNoMain.getNetworkStrength(theInst);

        String fileName = null;
        // The current file name is kept in preferences, so later calls, including after a restart,
        // append to the same file until a new one is started.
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
                    // For example, a Build.MODEL of "Pixel" gives "Pixel(<Time>)_audio", and
                    // ".txt" is appended when the file is written.
                    fileName= Build.MODEL+"("+Time+")_audio";
                    SharedPreferences.Editor edit = theInst.preferences.edit();
                    edit.putString("_detailLogFileName",fileName);
                    edit.commit();
                    FileLogManager.getInstance().createFileLogWithDirectory(theInst,fileName,0);
                }

                if(directoryPath != null)
                {
                    // Each line holds the timestamp, the message, network information, signal
                    // strength and cell location.
                    FileLogManager.getInstance().setFileLog(directoryPath.toString(),fileName,".txt", "", Time + ": " + in_pLogMsg + " " + networkInformation +" "+JalsaNoMain.signalStrength +" "+ JalsaNoMain.cellLocationChange,true);
                }
            }
            else {
                // When the free-storage check fails, no line is written and the current file is
                // passed to deleteTextToFile instead.
                File directoryPath = FileLogManager.getInstance().getStorageDir(theInst.getApplicationContext(),"FileLog");
                if(directoryPath != null)
                {
                    FileLogManager.getInstance().deleteTextToFile(directoryPath.toString(),fileName,".txt");
                }
            }
        }
        return;
    }

    public static void iprs_ui_cancel_ui_alarm_call_back(int alarmId)
    {
        if( theInst == null)
        {
            Log.v("PTT",  "iprs_ui_cancel_ui_alarm_call_back theInst is null!!");
            return;
        }
        Log.v("PTT",  theInst.getClass().getSimpleName() + " iprs_ui_cancel_ui_alarm_call_back for "+alarmId);

        // This is a plain if, not part of the chain below, so alarm 2 also reaches the shared
        // cancelUIAlarm at the end.
        if(alarmId == 2)
        {
            Log.v("PTT","Stop Dormant Keep Alive Timer");
            theInst.stopDormantKeepAliveTimer();
        }

        // Alarms 29 and 31 cancel themselves and return early. Alarm 3 and any other id fall
        // through to the shared cancel at the end.
        if(alarmId==29)
        {
            JalsaNoMain.getInstance().setPttDrawables(true);
            SharedPreferences.Editor edit = theInst.preferences.edit();
            // The punishment block time is stored as 0 before the alarm is cancelled, so the block
            // is not found still active.
            edit.putLong("pttblocktimeraspunishment", 0);
            edit.commit();
            theInst.cancelUIAlarm(alarmId);
            JalsaNoMain.getInstance().callScanListRadio(true, true);
            return;
        }
        else if(alarmId==31)
        {
            // Without the home lock, only the alarm is cancelled and the password reset runs. The
            // kiosk reopen below is skipped.
            if(!JalsaNoMain.isDeviceHomeLock())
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
            // This runs later on the activity's UI thread, after this method has already returned.
            // The preference has already been committed by then.
            JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The app is brought forward only when the main activity has no focus. Our
                    // launcher is used when it is the default home. Otherwise the activity is
                    // started from the service context, which needs FLAG_ACTIVITY_NEW_TASK.
                    // REORDER_TO_FRONT reuses an existing instance.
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
            // The user id is boxed as a Long in obj. The branches for the user's own emergency
            // clear overwrite obj with false.
            msg.obj=Id;
            Log.v("PTT", "Sos Action : " + sosActionType +  " EmergencyUserPriority " + emergancyUserPriority);
            // Actions on the own user id update the local emergency state, others are reported as incoming SOS
            switch (sosActionType)
            {
                case 1:
                case 12:
                    // Codes 1 and 12 share what=70, and only 12 also marks that a man-down was
                    // received.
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
                        // arg1 tells the handler whether the user's own raise was a man-down (15)
                        // or not (4).
                        msg.arg1 = isManDownRaise ? 15 : 4;
                    }
                    break;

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
                            // Priority is reset to 0, so a repeated clear for the user's own id
                            // only logs "not in emergency".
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

                case 5:
                case 16:
                    // The man-down flag is cleared for any id. For the user's own id no "what" is
                    // set in this branch.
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

            // The name defaults to the numeric id, e.g. 1234 gives "1234", and is replaced by the
            // contact's display name when the contact is found.
            emergancyUserName=Id+"";
            JalsaNoMain mTornadoMain= JalsaNoMain.getInstance();
            MTJavaContact contact = (MTJavaContact) mTornadoMain.coreGetContactFromId(Id, JalsaNoMain.isArtSupported);
            if(contact != null)
            {
                emergancyUserName = contact.DisplayName;
            }

            // Sent after the name has been resolved, so the handler sees the updated
            // emergancyUserName.
            theInst.mChildHandler.sendMessage(msg);
        }

    }

}
