/*
 * Turns hardware-key broadcasts from several device families into push-to-talk press and release
 * handling and into SOS sends. onReceive drops duplicate deliveries, broadcasts that arrive during
 * sign-in, and locked-screen presses when no session is active, then dispatches on the action
 * name. A press can be delayed by a 200 ms debounce timer, and a release that arrives before it
 * fires cancels it, so neither pttDown nor pttRelease runs. The pending timer and the last SOS
 * time are static, so they carry over between receiver instances, and app state is read and
 * written through static fields of JalsaNoMain and MTService.
 */
package com.JalsaNo.Main;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.kiosk.KioskKt;

import java.util.Timer;
import java.util.TimerTask;

public class CyrusPTTSOSReceiver extends BroadcastReceiver {

    /**
     * How many milliseconds a press must be held, with debounce on, before pttDown runs.
     */
    private static final int TIME_DELAY = 200; //timer delay for debounce

    /**
     * Set to the current time on each broadcast that passes the early checks. It is an instance
     * field, while the last SOS time it is compared with is static.
     */
    private long sosFirstTime = 0L;
    private static long soslLastTime;
    /**
     * Set from the session type (2) in onReceive and read later by pttRelease on the same
     * instance.
     */
    public boolean isGroup = false;
    /**
     * Non-null while a debounced press is waiting. Both the timer task and onPTTHardKeyRelease
     * check or clear it.
     */
    static Timer timer;

    public CyrusPTTSOSReceiver() {

    }

    public static void TextToSpeak(String speakText) {
        JalsaNoMain.speakOut(speakText, true);
    }

    /**
     * Ends the current call first, then, if groups are loaded, calls the group at the given slot
     * and speaks slot + 1 (slot 0 is spoken as "1"). A slot out of range throws
     * IndexOutOfBoundsException, which is caught and logged here, after the call has already been
     * ended.
     */
    public static void changeChanel(int slot) {

        JalsaNoMain.endCallStatic(true);

        Log.d("PTT", " Select the slot: " + slot);
        try {
            if (JalsaNoMain.radioGroupsVector != null) {
                Log.d("PTT", "ScreenLess radioGRoup Vector Size " + JalsaNoMain.radioGroupsVector.size());
                if (JalsaNoMain.radioGroupsVector.size() > 0) {

                    Log.d("PTT", CyrusPTTSOSReceiver.class.getSimpleName() + " ScreenLess Slot is: " + slot +
                            " Radio Group Selected " + JalsaNoMain.radioGroupsVector.get(slot).getName());

                    JalsaNoMain.getInstance().coreOriginateUnknownCall(JalsaNoMain.radioGroupsVector.get(slot).getID(),
                            String.valueOf(JalsaNoMain.radioGroupsVector.get(slot).getID()).length(), false, false);
                    TextToSpeak("" + (slot + 1));
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("PTT", CyrusPTTSOSReceiver.class.getSimpleName() + " " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the same broadcast through the manifest and through HardKeyReceivers counts once
        if (HardKeyReceivers.isSecondDelivery(this, intent)) return;
        // Read before the sign-in check, but used only by the lock-screen rule below.
        boolean locked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        if (JalsaNoMain.isSignInProgressVisible) {
            return;
        }
        sosFirstTime = System.currentTimeMillis();
        // PTT_PREFS is loaded here when the shared static has not been set, because the reads
        // below need it.
        if (JalsaNoMain.sharedPreferences == null) JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        isGroup = JalsaNoMain.mCurrentSessionType == 2;
        // On the lock screen, with wake_on off and session type 0, the broadcast is dropped before
        // any action is handled.
        if ((!JalsaNoMain.sharedPreferences.getBoolean("wake_on", false)) && locked && JalsaNoMain.mCurrentSessionType == 0) {
            return; /* Ptt key  will not result in anything from lock screen*/
        }
        Log.d("PTT", intent.getAction() != null ? intent.getAction() : null);
        Log.v("PTT", "Cyrus device get action received:" + intent.getAction());
        // The two key-event actions carry a KeyEvent in their extras, while the two dy actions
        // encode down and up in the action name itself.
        switch (intent.getAction()) {  //NOSONAR
            case "com.cyrus.intent.action.PTT_BUTTON":
            case "com.claro.intent.action.PTT_Button": {
                KeyEvent ke = (KeyEvent) intent.getExtras().get("android.intent.extra.KEY_EVENT");
                if (ke.getAction() == KeyEvent.ACTION_DOWN) {
                    onPTTHardKeyPress(context);
                } else if (ke.getAction() == KeyEvent.ACTION_UP) {
                    onPTTHardKeyRelease(context, intent);
                }
                break;
            }
            case "com.dy.ptt.DOWN":
                onPTTHardKeyPress(context);
                break;

            case "com.dy.ptt.UP":
                onPTTHardKeyRelease(context, intent);
                break;

            case "android.intent.action.SOS": {
                Log.v("PTT", "android.intent.action.SOS sent by Cyrus");
                String m = Build.MODEL;
                if (m.toLowerCase().contains("cs45") || m.toLowerCase().contains("cs22") || m.toLowerCase().contains("cm17xa")) {
                    // Sends only if no SOS has been recorded yet or more than 800 ms have passed.
                    // For example, with the last SOS at 10000 ms, one at 10500 is ignored and one
                    // at 10900 is sent.
                    if (soslLastTime == 0 || ((sosFirstTime - soslLastTime) > 800)) {
                /*
                 * These devices may send several SOS actions back to back,
                 * so repeats within 800 ms are ignored.*/
                        Log.v("PTT", "android.intent.action.SOS received by Cyrus");
                        soslLastTime = System.currentTimeMillis();
                        Log.d("PTT", JalsaNoMain.getInstance().chanelFirstTime + " " + JalsaNoMain.getInstance().channelLastTime);

                        MTService.sendSos("Sos From UI");
                        // On an ordered broadcast, this stops receivers of lower priority from
                        // getting this SOS.
                        abortBroadcast();
                    }
                } else
                    MTService.sendSos("Sos From UI");
                break;
            }
            case "com.cyrus.intent.action.SOS_BUTTON": {
                KeyEvent ke2 = (KeyEvent) intent.getExtras().get("android.intent.extra.KEY_EVENT");
                // Only key-down sends an SOS; key-up is ignored.
                if (ke2.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.v("PTT", "android.intent.action.SOS received by Cyrus");
                    MTService.sendSos("Sos From UI");
                }
                break;
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity. The
     * MTService flags are set once the launch has been requested.
     */
    private void launchActivityFromIntent(Context context) {
        Intent newIntent = new Intent();
        newIntent.setClass(context, JalsaNoMain.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
        MTService.isMainTabsUIAlive = true;
        MTService.isMainTabsUIShown = true;
    }

    /**
     * Does nothing unless the main activity instance exists. Outside a group session, or when
     * bringAppToForegroundButton is on, it brings the app forward through the service (or, in
     * kiosk home-lock mode with the service down, through a direct launch). In a group session
     * with that preference off, it only marks the UI alive and calls onPTT.
     * JalsaNoMain.sharedPreferences must already be set, which onPTTHardKeyPress ensures.
     */
    final void pttDown(final Context context) {
        MTService.hideStatusBar();
        if (JalsaNoMain.getInstance() != null) {
            boolean value = JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true);
            if ((JalsaNoMain.mCurrentSessionType != 2) || value) {
                if (MTService.theInst != null) {
                    // pttRelease calls onPTTRelease only while mIn is true, so it is cleared here
                    // before onPTT runs.
                    JalsaNoMain.mIn = false;
                    MTService.startActivity();
                    JalsaNoMain.getInstance().onPTT();
                    if (JalsaNoMain.isScreenLessWithLCDDevices() && MTService.isCoreSigninSuccess) {
                        try {
                            if (JalsaNoMain.getRadioGroupsVector() == null) {
                                JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 0xFFFFFF, 1, 0);

                            } else if (!JalsaNoMain.getRadioGroupsVector().isEmpty()) {
                                int selectedSlot = JalsaNoMain.getSelectedSlot(context);
                                // -1 means no slot is selected, so group 0 is shown. The label
                                // counts from 1; for example, slot 2 is shown as "3 name".
                                selectedSlot = (selectedSlot == -1) ? 0 : selectedSlot;
                                JalsaNoMain.drawTextForLcdScreen(context, 0, 20, 128, 20, 20, (selectedSlot + 1) + " " + JalsaNoMain.getRadioGroupsVector().get(selectedSlot).getName(), 0xFFFFFF, 1, 0);
                            } else {
                                JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 0xFFFFFF, 1, 0);
                            }
                        } catch (Exception ex) {
                            Log.e("PTT", ex.getMessage());//NOSONAR
                        }
                    }

                } else {

                    // Runs only when the service instance is null. The app is launched only in
                    // kiosk home-lock mode with the foreground preference on.
                    final boolean bringAppToForeground = JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true);
                    if (KioskKt.isDeviceHomeLock() && bringAppToForeground) {
                        KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
                        launchActivityFromIntent(context);
                    }
                }
            } else {
                MTService.isMainTabsUIAlive = true;
                MTService.isMainTabsUIShown = true;
                JalsaNoMain.mIn = false;
                JalsaNoMain.getInstance().onPTT();
            }
        }
    }

    private void pttRelease(final Context context) {
        MTService.hideStatusBar();
        // For this model, onPTTRelease is called without the mIn check made below.
        if (Build.MODEL.toLowerCase().contains("rg740a") && JalsaNoMain.getInstance() != null)
            JalsaNoMain.getInstance().onPTTRelease();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (JalsaNoMain.getInstance() != null && JalsaNoMain.mIn) {
            if (JalsaNoMain.getInstance() != null)
                JalsaNoMain.getInstance().onPTTRelease();
        }
        // If the screen is off or the app lacks focus, the app is brought forward. In a group
        // session with the foreground preference off, this is skipped.
        if ((!pm.isScreenOn()) || (!JalsaNoMain.bHaveFocus)) {
            if (JalsaNoMain.getInstance() != null && isGroup &&
                    !JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true)) {
                return;
            }

            if (MTService.theInst != null) {
                MTService.startActivity();
            } else {
                Intent newIntent = new Intent();
                newIntent.setClass(context, JalsaNoMain.class);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
                MTService.isMainTabsUIAlive = true;
                MTService.isMainTabsUIShown = true;
            }
            if (JalsaNoMain.getInstance() != null && !JalsaNoMain.isScreenLessWithLCDDevices()) {
                JalsaNoMain.getInstance().closeOptionsMenu();
            }
        }
    }

    /**
     * When ptt_debounce is on (the default comes from branding), pttDown is held back for
     * TIME_DELAY ms; otherwise it runs at once.
     */
    public void onPTTHardKeyPress(final Context context) {
        if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        }
        boolean sPttDebounce = JalsaNoMain.sharedPreferences.getBoolean("ptt_debounce", BrandingManager.getBranding().isPTTDebounceRequired());
        if (sPttDebounce) {
            // A new Timer is made on each press, and the static field records the newest one so
            // that a release or a later press can tell which one is current.
            final Timer t = new Timer();
            timer = t;
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ends this single-use timer's thread once its one task has run.
                    t.cancel();
                    if (JalsaNoMain.getInstance() != null) {
                        // pttDown runs on the UI thread of the main activity.
                        JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared when pttDown runs, so a later release goes to
                                // pttRelease instead of cancelling.
                                if (timer != t) return;
                                timer = null;
                                pttDown(context);
                            }
                        });
                    } else {
                        // With no activity instance, the press is dropped and the pending marker
                        // is cleared.
                        timer = null;
                    }
                }
            }, TIME_DELAY);
        } else {
            pttDown(context);
        }
    }

    /**
     * With debounce on and a press still pending, the release cancels it and nothing else happens.
     * For example, a release 150 ms after the press cancels it, while one at 300 ms finds timer
     * null and runs pttRelease.
     */
    public void onPTTHardKeyRelease(final Context context, Intent i) {
        if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        }

        boolean sPttDebounce = JalsaNoMain.sharedPreferences.getBoolean("ptt_debounce", BrandingManager.getBranding().isPTTDebounceRequired());
        if (sPttDebounce && timer != null) {
            Log.v("PTT", "Cancel timer");
            timer.cancel();
            timer = null;
        } else {
            pttRelease(context);
        }
    }

}
