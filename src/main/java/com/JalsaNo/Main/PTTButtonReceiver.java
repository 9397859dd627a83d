/*
 * Turns PTT hardware key broadcasts into press and release actions on the main activity and the
 * service. onReceive drops duplicates, keys arriving while sign-in progress is shown, and keys on
 * a locked device without wake_on and with no session. It then routes key-down to
 * onPTTHardKeyPress and key-up to onPTTHardKeyRelease. With debounce on, a press is held for 200
 * ms in the static timer, and a release arriving first cancels it, so neither the press nor the
 * release reaches the activity. pttDown clears JalsaNoMain.mIn and pttRelease acts on it, so the
 * two share that static flag with onReceive.
 */
package com.JalsaNo.Main;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.kiosk.KioskKt;

import java.util.Timer;
import java.util.TimerTask;

public class PTTButtonReceiver extends BroadcastReceiver {

    public boolean isGroup = false;
    /**
     * Holds the pending debounced press and is null when none is pending; because it is static, it
     * is shared by every receiver instance.
     */
    static Timer timer;
    /**
     * Debounce delay in milliseconds.
     */
    private static final int TIME_DELAY= 200;

    public static void TextToSpeak(String text) {
        JalsaNoMain.speakOut(text, true);
    }

    // Method to switch channel/group according to the quick access group button
    public static void changeChanel(int slot) {
        // The current call is ended before any check, so it ends even when there is no group list
        // or the slot is bad.
        JalsaNoMain.endCallStatic(true);
        Log.d("PTT", " Select the slot: " + slot);
        try {

            if (JalsaNoMain.radioGroups == null) {
                return;
            }

            Log.d("PTT", "ScreenLess radioGRoup Vector Size " + JalsaNoMain.radioGroups.size());
            // Ensure there is at least one valid group in the list
            if (JalsaNoMain.radioGroups.size() > 0) {
                // The slot must be a valid index into radioGroups; an index out of range throws a
                // RuntimeException, which is caught below after the call has already ended.
                Log.d("PTT", PTTButtonReceiver.class.getSimpleName() + " ScreenLess Slot is: " + slot + " Radio Group Selected " + JalsaNoMain.radioGroups.get(slot).getName());
                // Start the call on the selected channel
                JalsaNoMain.getInstance().coreOriginateUnknownCall(JalsaNoMain.radioGroups.get(slot).getID(), String.valueOf(JalsaNoMain.radioGroups.get(slot).getID()).length(), false, false);
                // Text to speak
                TextToSpeak(String.valueOf(slot + 1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("PTT", PTTButtonReceiver.class.getSimpleName() + " " + e.getMessage());
        }
    }

    /**
     * A receiver context has no task of its own, so the activity is started in a new task, and the
     * UI flags are set before it has actually appeared.
     */
    private void launchActivityFromIntent(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, JalsaNoMain.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);

        // Assume the best
        MTService.isMainTabsUIAlive = true;
        MTService.isMainTabsUIShown = true;
    }

    final void pttDown(final Context context) {
        MTService.hideStatusBar();
        if (JalsaNoMain.getInstance() != null) {
            boolean bringToForegound = JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true);
            // In a group session with bringAppToForegroundButton off, PTT starts without bringing
            // the UI forward, but the UI flags are still forced to true.
            if (JalsaNoMain.mCurrentSessionType == 2 && bringToForegound == false) {
                MTService.isMainTabsUIAlive = true;
                MTService.isMainTabsUIShown = true;
                JalsaNoMain.mIn = false;
                JalsaNoMain.getInstance().onPTT();

            } else {
                if (MTService.theInst != null) {
                    JalsaNoMain.mIn = false;
                    // On a device under home lock, kiosk lock mode is turned on before the
                    // activity is brought to the front.
                    if(JalsaNoMain.getInstance()!=null && KioskKt.isDeviceHomeLock()) {
                        KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
                    }
                    MTService.startActivity();
                    JalsaNoMain.getInstance().onPTT();
                    // LCD screenless devices show the selected slot; an empty or null group list
                    // shows no_groups and leaves pttDown early.
                    if (JalsaNoMain.isScreenLessWithLCDDevices() && MTService.isCoreSigninSuccess) {
                        try {
                            if (JalsaNoMain.getRadioGroupsVector() == null) {
                                JalsaNoMain.getInstance().drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 16777215, 1, 0);
                                return;
                            } else if (JalsaNoMain.getRadioGroupsVector().isEmpty()) {
                                JalsaNoMain.getInstance().drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 16777215, 1, 0);
                                return;
                            }
                            // A slot of -1 falls back to the first group; for example, slot 2 is
                            // drawn as "3 " followed by that group's name.
                            int slot = JalsaNoMain.getSelectedSlot(context);
                            if (slot == -1)
                                slot = 0;
                            JalsaNoMain.getInstance().drawTextForLcdScreen(context, 0, 20, 128, 20, 20, String.valueOf(slot + 1) + " " + JalsaNoMain.getRadioGroupsVector().get(slot).getName(), 16777215, 1, 0);
                        } catch (Exception e) {
                            Log.e("PTT", e.getMessage());
                        }
                    }
                } else {
                    // Without a service instance the activity is only launched, and onPTT is not
                    // called on this path.
                    launchActivityFromIntent(context);
                }
            }
        }
    }

    private void pttRelease(final Context context) {
        MTService.hideStatusBar();
        // On rg740a models onPTTRelease is called here whatever mIn is. If mIn is also set, it is
        // called a second time below.
        if (android.os.Build.MODEL.toLowerCase().contains("rg740a") && JalsaNoMain.getInstance() != null)
            JalsaNoMain.getInstance().onPTTRelease();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // mIn is set true by onReceive just before a key-up, and pttDown clears it, so this
        // release fires only for a key-up that follows a handled press.
        if ((JalsaNoMain.getInstance() != null) && JalsaNoMain.mIn) {
            JalsaNoMain.getInstance().onPTTRelease();
        }
        // The UI is brought back only when the screen is off or the app lacks focus, and only if
        // there is no activity, the session is not a group, or the foreground preference is on;
        // isGroup comes from this instance's onReceive.
        if (((!powerManager.isScreenOn() || JalsaNoMain.bHaveFocus == false)) && (JalsaNoMain.getInstance() == null|| !isGroup || JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true) == true)) {
            if (MTService.theInst != null) {
                MTService.startActivity();
            } else {
                //must set these vars if we were not launched via UI
                Intent mIntent = new Intent();
                mIntent.setClass(context, JalsaNoMain.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);

                //Assume the best, set them
                MTService.isMainTabsUIAlive = true;
                MTService.isMainTabsUIShown = true;
            }

            if (JalsaNoMain.getInstance() != null && JalsaNoMain.isScreenLessWithLCDDevices() == false) {
                JalsaNoMain.getInstance().closeOptionsMenu();
            }
        }
    }

    public void onPTTHardKeyPress(final Context context) {
        // When the process was started by the broadcast, the shared preferences may not be loaded
        // yet, so PTT_PREFS is opened in private mode.
        if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        }
        // The ptt_debounce preference overrides the branding default.
        boolean debounce = JalsaNoMain.sharedPreferences.getBoolean("ptt_debounce",BrandingManager.getBranding().isPTTDebounceRequired() );
        if (debounce) {
            // Each press creates a new Timer and overwrites the static field. For example, with
            // presses at 0 ms and 50 ms, the first timer fires at 200 ms but its runnable finds a
            // newer timer and returns, and the second press runs pttDown at 250 ms.
            final Timer pressTimer = new Timer();
            timer = pressTimer;
            // Delay the press so that a quick release can cancel it
            pressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs once, so the timer is cancelled to end its thread.
                    pressTimer.cancel();
                    if (JalsaNoMain.getInstance() != null) {
                        JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
                            public void run() {
                                // This check runs on the UI thread, so a release or a newer press
                                // that replaced or cleared timer after the delay still suppresses
                                // this press.
                                if (PTTButtonReceiver.timer != pressTimer)
                                    return;
                                PTTButtonReceiver.timer = null;
                                pttDown(context);
                            }
                        });
                    } else if (PTTButtonReceiver.timer == pressTimer) {
                        PTTButtonReceiver.timer = null;
                    }
                }
            }, TIME_DELAY);
        }
        else
            pttDown(context);
    }

    public void onPTTHardKeyRelease(final Context context, Intent intent) {
        if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        }
        boolean debounce = JalsaNoMain.sharedPreferences.getBoolean("ptt_debounce",BrandingManager.getBranding().isPTTDebounceRequired() );
        // The release is swallowed only while a press is still pending. Once the timer has fired
        // and been cleared, the release goes through to pttRelease.
        if (debounce && timer != null)
        {
            Log.v("PTT", "Cancel timer");
            timer.cancel();
            timer = null;
        }
        else
            pttRelease(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the same broadcast through the manifest and through HardKeyReceivers counts once
        if (HardKeyReceivers.isSecondDelivery(this, intent)) return;
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isPhoneLocked = keyguardManager.inKeyguardRestrictedInputMode();
        // Keys are ignored while the sign-in progress is visible.
        if (JalsaNoMain.isSignInProgressVisible) 
            return;
            if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", 0);
        }
        // Session type 2 is treated as a group session, which pttRelease checks through isGroup.
        isGroup = (JalsaNoMain.mCurrentSessionType == 2) ;

        // Without wake-on, a locked device with no active session ignores the key
        if (!JalsaNoMain.sharedPreferences.getBoolean("wake_on", false) && isPhoneLocked
                && JalsaNoMain.mCurrentSessionType == 0) {
            return;
        }
        Log.d("PTT", intent.getAction() != null ? intent.getAction() : null);
        switch (intent.getAction()) {
            case ("com.kodiak.intent.action.PTT_BUTTON"):
                // The key event comes from the standard EXTRA_KEY_EVENT extra; only ACTION_DOWN
                // and ACTION_UP are acted on.
                KeyEvent keyAction = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                if (keyAction.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.v("PTT","ACTION_DOWN received");
                    onPTTHardKeyPress(context);
                } else if (keyAction.getAction() == KeyEvent.ACTION_UP) {
                    Log.v("PTT","ACTION_UP received");
                    // The flag is set before the release so that pttRelease calls onPTTRelease.
                    JalsaNoMain.mIn = true; // if ACTION_UP
                    onPTTHardKeyRelease(context, intent);
                }
                break;
            default:
                break;
        }
    }
}
