/*
 * Handles alarm intents delivered to this service and dispatches them by request code. An alarm
 * whose intent carries the pid of an earlier process is cancelled and not handled. A repeating
 * alarm schedules its next run with the same request code and extras before it is handled. Known
 * codes call fixed handlers in MTService, ConnectivityReceiver or StatsManager, and any other code
 * goes to the generic core callback.
 */
package com.JalsaNo.KeepAlive;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Manager.StatsManager;
import com.JalsaNo.Net.ConnectivityReceiver;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;

public class AlarmManagerUI extends Service {

    /**
     * Returning null means the service cannot be bound; it runs only through start intents, such
     * as those its pending intents deliver.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is returned on every path, so the system may recreate the service with a
        // null intent after killing it; this check absorbs that case and intents without a
        // requestCode.
        if (intent == null || intent.getExtras() == null)
            return START_STICKY;
        if (!intent.getExtras().containsKey("requestCode"))
            return START_STICKY;

        int requestCode = intent.getExtras().getInt("requestCode");

        // Alarms scheduled by a previous process are cancelled instead of handled
        int oldPid = intent.getExtras().getInt("pid");
        // A missing pid extra reads as 0, which never equals a running app process id, so such an
        // alarm is cancelled as well.
        int currentPid = android.os.Process.myPid();
        if (oldPid != currentPid) {
            Log.v("PTT", this.getClass().getSimpleName() + " Alarm for: " + requestCode + " obtained for oldPid: " + oldPid + " and currentPid: " + currentPid);
            cancelUIAlarm(requestCode);
            return START_STICKY;
        }

        // repeat the alarm
        if (intent.getExtras().getBoolean("repeatAlarm")) {
            // The next run is set up before this one is handled, so the chain continues even if a
            // handler below throws. Example: repeatInterval 60000 fires again about one minute
            // from now; a missing interval reads as 0 and schedules it for the current time.
            int repeatInterval = intent.getExtras().getInt("repeatInterval");
            Intent i = new Intent(this, this.getClass());
            i.putExtra("requestCode", requestCode);
            i.putExtra("repeatAlarm", true);
            i.putExtra("repeatInterval", repeatInterval);
            i.putExtra("pid", android.os.Process.myPid());
            try {
                // FLAG_UPDATE_CURRENT reuses the pending intent that matches this component and
                // request code and replaces its extras, so setting it again replaces the earlier
                // alarm instead of adding a second one.
                PendingIntent builtIntent = PendingIntent.getService(this, requestCode, i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The same pending intent is used as the alarm-clock show intent; on the older
                    // branches set and setExact fire at the exact wall-clock time with wakeup.
                    AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + repeatInterval, builtIntent);
                    alarmMgr.setAlarmClock(alarmClockInfo, builtIntent);
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatInterval, builtIntent);
                    } else {
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatInterval, builtIntent);
                    }
                }

            } catch (Exception e) {
                // A scheduling failure is only printed; the current alarm is still dispatched
                // below.
                e.printStackTrace();
            }
        }

        // Each branch handles one code. Code 27 is listed with an empty body so it is not
        // forwarded to the default branch.
        if (requestCode == 25) {
            MTService.playDisconnectTone();
        } else if (requestCode == ConnectivityReceiver.NETWORK_LOSS_TIMER) {
            ConnectivityReceiver.handleNetworkLossTimerElapse();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && requestCode == 33
                && BrandingManager.getBranding().isOtherAppUsedStatsListener()) {

            // The stats checks run only when the main instance exists and the app is not in the
            // foreground. Only checkKioskApplicationList is inside the try, so an exception from
            // checkingOnPermission leaves this method.
            if (JalsaNoMain.getInstance() != null && (!JalsaNoMain.getInstance().isAppOnForeground(this))) {
                StatsManager statsManager = new StatsManager(this);
                statsManager.getStatsManager().checkingOnPermission();
                try {
                    statsManager.getStatsManager().checkKioskApplicationList();
                } catch (Exception e) {
                    Log.e("PTT", getClass().getSimpleName() + " checkKisok " + e.getMessage());
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 27) {
            // no action for this alarm
        } else if (requestCode == 28) {
            MTService.resetScanListToDRC();
        } else if (requestCode == 32) {
            MTService.theInst.checkForBattery();
        } else if (requestCode == 30) {
            MTService.sendSos("Sos From UI");
            // The flag is cleared only after sendSos returns.
            MTService.isManDownAlramStarted = false;
        } else {
            // Every request code not matched above is passed unchanged to the core alarm callback.
            MTService.coreSendAlarmCallbackStaticCall(requestCode);
        }
        return START_STICKY;
    }

    private void cancelUIAlarm(int requestCode) {
        // Pending intent matching ignores extras, so an intent carrying only the request code
        // finds the alarm scheduled with that code, whatever pid and repeat extras it had.
        Intent i = new Intent(this, this.getClass());
        i.putExtra("requestCode", requestCode);

        PendingIntent builtIntent = PendingIntent.getService(this, requestCode, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(builtIntent);
        Log.v("PTT", "UI Alarm of old PID cancelled : " + requestCode);
    }
}
