/*
 * Turns hardware-key broadcasts from many handset types into push-to-talk, SOS, channel, speaker
 * and call-end actions on the running JalsaNoMain activity and MTService. onReceive drops second
 * deliveries, key presses while sign-in progress is shown, and some locked-screen presses. It then
 * matches the action string in one large switch and afterwards decodes any KeyEvent extra by key
 * code. PTT presses go through onPTTHardKeyPress, which may delay pttDown by TIME_DELAY so that a
 * quick release in onPTTHardKeyRelease can cancel it; other releases reach pttRelease. Channel
 * keys move a stored slot index through JalsaNoMain.setSelectedSlot and call changeChanel, or hand
 * off to addRadioThoughChannel when multi-channel access is granted. Static fields keep the
 * debounce timer, a press toggle and the last fixed-slot key across receiver objects.
 */
package com.JalsaNo.Main;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.kiosk.KioskKt;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Broadcast Receiver for ptt and sos events.
 * Some of the devices send different keydown and keyup intents.
 * Some of the devices have changed keycodes for devices.
 */
public class MTPTTSOSReceiver extends BroadcastReceiver {


    /**
     * Pending debounced press, shared across receiver objects. Null means no press is waiting, and
     * onPTTHardKeyRelease uses that to choose between cancelling a press and releasing.
     */
    static Timer timer;
    /**
     * Toggle for AUDIO_PTT_STATE_CHANGE, which uses the same action for press and release. False
     * means the next such broadcast is treated as a press.
     */
    static boolean pttPress;
    /**
     * Debounce delay, in milliseconds, between a PTT press broadcast and pttDown.
     */
    private final static int TIME_DELAY = 200;

    /**
     * Reset on every onReceive to whether mCurrentSessionType is 2. pttRelease reads it to skip
     * foregrounding when the bring-to-front preference is off.
     */
    public boolean isGroup = false;
    /**
     * Time of the last SPK.down seen by this receiver object, in epoch milliseconds. SPK.up
     * subtracts it to measure how long the key was held.
     */
    private long speakerKeyPressTime = 0;
    /**
     * Slot 0 to 3 chosen by the last P1 to P4 key, so pressing the same key again does not restart
     * the same call. It stays -1 until one of those keys succeeds.
     */
    private static int mLastKnob = -1;
    /**
     * Names of the int extras read by the keyEvent case in onReceive. Both default to 0 when
     * absent.
     */
    private static final String Lolaage_TAG_KeyEventAction = "com.lolaage.keyEvent.KeyEventAction";
    private static final String Lolaage_TAG_keyCode = "com.lolaage.keyEvent.keyCode";
    /**
     * Converts the text to speech
     *
     * @param text
     */
    public static void TextToSpeak(String text) {
        // Always passes true as the second argument, whereas the knob path passes the
        // text_to_speech_enable preference.
        JalsaNoMain.speakOut(text, true);

    }

    /**
     * Change the chanel number on device knob event
     *
     * @param number
     */
    public static void changeChanel(int number) {
        // The current call is ended before the null and size checks, so it ends even when no new
        // group is then called.
        JalsaNoMain.endCallStatic(true);
        Log.d("PTT", " Select the slot: " + String.valueOf(number));
        try {
            if (JalsaNoMain.radioGroupsVector == null) {
                return;
            }
            Log.d("PTT", "ScreenLess radioGRoup Vector Size " + JalsaNoMain.radioGroupsVector.size());
            // An empty vector skips the new call. A number outside 0 to size-1 makes get throw
            // IndexOutOfBoundsException, which the catch below logs, so the press then only ends
            // the call.
            if (JalsaNoMain.radioGroupsVector.size() > 0) {
                Log.d("PTT", MTPTTSOSReceiver.class.getSimpleName() + " ScreenLess Slot is: " + number + " Radio Group Selected " + JalsaNoMain.radioGroupsVector.get(number).getName());
                // Calls the group by its ID and passes the ID's decimal digit count as the length;
                // a group ID of 4021 gives length 4. The spoken number is 1-based, so slot 0 is
                // announced as "1".
                JalsaNoMain.getInstance().coreOriginateUnknownCall(JalsaNoMain.radioGroupsVector.get(number).getID(), String.valueOf(JalsaNoMain.radioGroupsVector.get(number).getID()).length(), false, false);
                TextToSpeak(String.valueOf(number + 1));
            }

        } catch (RuntimeException ex) {
            ex.printStackTrace();
            Log.e("PTT", MTPTTSOSReceiver.class.getSimpleName() + " " + ex.getMessage());
        }
    }


    /**
     * this method help identify what actions and information are being carried by which keyevent intent
     *
     * @param context
     * @param intent
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void intentBundle(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Every extra is logged as [key=value], which shows what a device packs into this
                // broadcast.
                Log.d("PTT", "[" + key + "=" + bundle.get(key) + "]");
                // Only the extra named exactly "keycode" is acted on. Objects.equals against an
                // int literal compares with a boxed Integer, so a value stored as a Long never
                // matches. Keycode 292 passes true and 291 passes false to handleSpeakerButton;
                // any other value is only logged.
                if (key.contentEquals("keycode")) {
                    if (Objects.equals(bundle.get(key), 292)) {
                        JalsaNoMain.getInstance().handleSpeakerButton(true);
                    }
                    if (Objects.equals(bundle.get(key), 291)) {
                        JalsaNoMain.getInstance().handleSpeakerButton(false);
                    }

                }
            }
        }
    }

    /**
     * Launch the activity on PTT Hard key press
     *
     * @param context
     */
    private void launchActivityFromIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, JalsaNoMain.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as a receiver's. The two MTService flags are set right after the start so
        // other code treats the main UI as alive and shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MTService.isMainTabsUIAlive = true;
        MTService.isMainTabsUIShown = true;
    }

    /**
     * Selects the previous channel, wrapping from the first to the last one
     *
     * @param context
     */
    private void onChannelDown(Context context) {

        // The slot is read before the guard only for logging. Nothing changes when the vector or
        // instance is missing, the network is down or iprs_ui.state is above 7.
        int slot_id = JalsaNoMain.getSelectedSlot(context);
        Log.d("PTT", "Channel down press" + slot_id);
        if (JalsaNoMain.radioGroupsVector == null || JalsaNoMain.getInstance() == null || !JalsaNoMain.getInstance().isNetworkAvailable() || iprs_ui.state > 7) {
            return;
        }

        int size = JalsaNoMain.getInstance().scanListVectorData.scanListVector.size();

        // With multi-channel access and more than one scan-list entry, stepping is handed to
        // addRadioThoughChannel("down") and the slot is left untouched. With one or zero entries
        // the plain slot logic below runs even when multi-channel is allowed.
        if (UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
            if (size > 1) {
                JalsaNoMain.getInstance()
                        .addRadioThoughChannel("down");
                return;
            }
        }
        // With three groups, slot 2 goes to 1, slot 1 to 0, and slot 0 wraps to 2 (size 3 minus
        // 1). A single group, or a stored slot below 0, matches neither branch and changes
        // nothing.
        if (slot_id > 0 && JalsaNoMain.radioGroupsVector.size() > 1) {
            JalsaNoMain.setSelectedSlot(context, slot_id - 1);
            changeChanel(JalsaNoMain.getSelectedSlot(context));
        } else if (slot_id == 0 && JalsaNoMain.radioGroupsVector.size() > 1) {
            slot_id = JalsaNoMain.radioGroupsVector.size();
            JalsaNoMain.setSelectedSlot(context, slot_id - 1);
            changeChanel(JalsaNoMain.getSelectedSlot(context));
        }


    }


    /**
     * Selects the next channel, wrapping from the last to the first one
     *
     * @param context
     */
    private void onChannelUp(Context context) {

        int slot_id = JalsaNoMain.getSelectedSlot(context);
        Log.d("PTT", "Channel Up press " + slot_id);
        // Same guard as onChannelDown: a missing vector or instance, no network, or iprs_ui.state
        // above 7 leaves the slot unchanged.
        if (JalsaNoMain.radioGroupsVector == null || JalsaNoMain.getInstance() == null || !JalsaNoMain.getInstance().isNetworkAvailable() || iprs_ui.state > 7) {
            return;
        }

        int size = JalsaNoMain.getInstance().scanListVectorData.scanListVector.size();
        // Multi-channel access with more than one scan-list entry hands off to
        // addRadioThoughChannel("up") and returns before the slot is touched.
        if (UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
            if (size > 1) {
                JalsaNoMain.getInstance()
                        .addRadioThoughChannel("up");
                return;
            }
        }
        // With three groups, slot 0 goes to 1, 1 to 2, and 2 (size minus 1) wraps to 0. The new
        // value is stored and then passed straight to changeChanel. A single group, or a slot
        // outside 0 to size-1, matches neither branch.
        if (JalsaNoMain.radioGroupsVector.size() - 1 > slot_id && JalsaNoMain.radioGroupsVector.size() > 1) {
            JalsaNoMain.setSelectedSlot(context, slot_id + 1);
            changeChanel(slot_id + 1);

        } else if (JalsaNoMain.radioGroupsVector.size() - 1 == slot_id && JalsaNoMain.radioGroupsVector.size() > 1) {
            JalsaNoMain.setSelectedSlot(context, 0);
            changeChanel(0);

        }


    }


    /**
     * Starts a transmission. It runs directly or, with debounce on, on the UI thread after
     * TIME_DELAY. Without a JalsaNoMain instance only hideStatusBar runs. The bring-to-front
     * preference counts as true when unset.
     */
    final void pttDown(Context context) {
        MTService.hideStatusBar();
        if (JalsaNoMain.getInstance() != null) {
            boolean bringToFrontEnabled = JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true);
            // In a group session (type 2) with bring-to-front off, the UI flags are set and onPTT
            // runs without bringing any activity forward.
            if (JalsaNoMain.mCurrentSessionType == 2 &&
                    !bringToFrontEnabled) {
                MTService.isMainTabsUIAlive = true;
                MTService.isMainTabsUIShown = true;
                JalsaNoMain.mIn = false;
                JalsaNoMain.getInstance()
                        .onPTT();
            } else if (MTService.theInst != null) {
                JalsaNoMain.mIn = false;
                // One manufacturer and model pair also has the device lock turned on before the
                // activity is brought forward.
                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("newland") && android.os.Build.MODEL.toLowerCase().contains("nls-mt90")) {
                    KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
                }
                MTService.startActivity();
                JalsaNoMain.getInstance()
                        .onPTT();

                // Screenless devices with an LCD show the current group only after core sign-in
                // succeeded. A null or empty group vector shows the no_groups text and returns.
                if (JalsaNoMain.isScreenLessWithLCDDevices() && MTService.isCoreSigninSuccess) {

                    try {

                        if (JalsaNoMain.getRadioGroupsVector() == null) {
                            JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 0xffffff, 1, 0);
                            return;
                        } else if (JalsaNoMain.getRadioGroupsVector().isEmpty()) {
                            JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 0xffffff, 1, 0);
                            return;
                        }
                        int selectedSlot = JalsaNoMain.getSelectedSlot(context);
                        // A stored slot of -1 is shown as slot 0, so the first group appears as "1
                        // <name>". Any other index outside the vector throws, and the catch logs
                        // it.
                        selectedSlot = selectedSlot == -1 ? 0 : selectedSlot;
                        JalsaNoMain.drawTextForLcdScreen(context, 0, 20, 128, 20, 20, String.valueOf(selectedSlot + 1) + " " + JalsaNoMain.getRadioGroupsVector().get(selectedSlot).getName(), 0xffffff, 1, 0);

                    } catch (Exception e) {
                        Log.e("PTT", e.getMessage());
                    }
                }
            } else {
                // Without the service, the activity is launched only on home-locked devices with
                // bring-to-front enabled; otherwise the press does nothing further.
                boolean bringToFrontEnabled1 = JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true);
                if (KioskKt.isDeviceHomeLock() && bringToFrontEnabled1) {
                    KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
                    launchActivityFromIntent(context);
                }
            }
        }
    }

    /**
     * Method to handle PTT Release events
     *
     * @param context
     */
    private void pttRelease(Context context) {
        MTService.hideStatusBar();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String model = android.os.Build.MODEL;
        // Two model families get onPTTRelease whatever mIn holds. Every other device gets it only
        // when JalsaNoMain.mIn is true.
        if (model.toLowerCase().contains("rg740a") || (model.toLowerCase().contains("rg720"))) {
            if (JalsaNoMain.getInstance() != null) JalsaNoMain.getInstance().onPTTRelease();
        }
        if (JalsaNoMain.getInstance() != null && JalsaNoMain.mIn) {
            JalsaNoMain.getInstance().onPTTRelease();
        }
        // The foregrounding below runs only when the screen is off or the activity lacks focus. In
        // a group session with bring-to-front disabled it returns first, leaving just the release.
        if ((!pm.isScreenOn()) || (!JalsaNoMain.bHaveFocus)) {

            if (JalsaNoMain.getInstance() != null && isGroup && !JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true)) {
                return;
            }

            // The activity is brought forward through the service when it exists. Otherwise a
            // NEW_TASK intent starts it, after the lock is turned on for home-locked devices, and
            // this path also sets both UI flags.
            if (MTService.theInst != null) {
                MTService.startActivity();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, JalsaNoMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (JalsaNoMain.getInstance() != null && KioskKt.isDeviceHomeLock())
                    KioskKt.turnDeviceOnLock(JalsaNoMain.getInstance());
                context.startActivity(intent);

                MTService.isMainTabsUIAlive = true;
                MTService.isMainTabsUIShown = true;
            }

            // Screenless LCD devices skip closeOptionsMenu.
            if (JalsaNoMain.getInstance() != null && !JalsaNoMain.isScreenLessWithLCDDevices()) {
                JalsaNoMain.getInstance().closeOptionsMenu();
            }
        }
    }

    /**
     * Maps the KeyEvent extra's ACTION_DOWN to hardSosKeyPress(1) and ACTION_UP to
     * hardSosKeyPress(2), the same codes the SOS action strings use. Missing extras, a missing
     * event, other actions or a missing activity instance do nothing.
     */
    private void sendSOSUsingByKeyEvent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        KeyEvent key = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);
        if (key == null) return;
        int action = key.getAction();
        if (action == KeyEvent.ACTION_DOWN && JalsaNoMain.getInstance() != null) {
            JalsaNoMain.getInstance().hardSosKeyPress(1);
            Log.d("PTT", "sendSOSUsingByKeyEvent() Action Down");
        } else if (action == KeyEvent.ACTION_UP && JalsaNoMain.getInstance() != null) {
            Log.d("PTT", "sendSOSUsingByKeyEvent() action Up");
            JalsaNoMain.getInstance().hardSosKeyPress(2);
        }
    }

    /**
     * Handling the hard key press of PTT
     *
     * @param context
     */
    public void onPTTHardKeyPress(Context context) {
        // Falls back to the PTT_PREFS file when the shared field is still null, so the read below
        // has a target. The ptt_debounce key overrides the branding default.
        if (JalsaNoMain.sharedPreferences == null)
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        if (JalsaNoMain.sharedPreferences.getBoolean("ptt_debounce",
                BrandingManager.getBranding().isPTTDebounceRequired())) {
            /* Debounce: pttDown runs after TIME_DELAY unless a release cancels the timer first. */
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // Any earlier pending press is cancelled before a new Timer is made. Two presses
            // within 200 ms therefore produce one pttDown, timed from the second press.
            timer = new Timer();
            // The local copy lets the task check that it is still the pending press. A release
            // nulls timer and a new press replaces it; either way the identity test fails and
            // pttDown is skipped.
            final Timer pressTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the Timer from inside its own task ends the Timer's background
                    // thread after this single run.
                    pressTimer.cancel();
                    if (JalsaNoMain.getInstance() != null) {
                        // pttDown runs on the UI thread. The identity check is repeated there
                        // because a release can arrive between the timer firing and this runnable
                        // running.
                        JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (timer != pressTimer) return;
                                timer = null;
                                pttDown(context);
                            }
                        });
                    } else if (timer == pressTimer) {
                        timer = null;
                    }
                }
            }, TIME_DELAY);
        } else {
            // Without debounce the press is handled at once on the calling thread.
            pttDown(context);
        }
    }

    /**
     * Method to handle PTT Hard key release
     *
     * @param context
     * @param intent
     */
    public void onPTTHardKeyRelease(Context context, Intent intent) {
        if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        }

        // With debounce on and a press still pending, the press is cancelled and pttRelease is not
        // called, so a press and release within 200 ms cause neither pttDown nor pttRelease. Once
        // the timer has fired and been nulled, the release goes to pttRelease.
        if (JalsaNoMain.sharedPreferences.getBoolean("ptt_debounce",
                BrandingManager.getBranding().isPTTDebounceRequired()) && timer != null) {
            Log.v("PTT", "Cancel timer");
            /* A release within the debounce delay cancels the pending press. */
            timer.cancel();
            timer = null;
        } else {
            // Reached when debounce is off or no press is pending.
            pttRelease(context);
        }

    }

    /**
     * Main method for handling Broadcasts.
     *
     * @param context
     * @param intent
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        // the same broadcast through the manifest and through HardKeyReceivers counts once
        if (HardKeyReceivers.isSecondDelivery(this, intent)) return;
        KeyguardManager myKM = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Keyguard state is read first, but it only matters in the wake_on check further down.
        boolean isLocked = myKM.inKeyguardRestrictedInputMode();
        // While the sign-in progress screen is visible, every key broadcast is ignored.
        if (JalsaNoMain.isSignInProgressVisible) {
            return;
        }
        if (JalsaNoMain.sharedPreferences == null) {
            JalsaNoMain.sharedPreferences = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        }
        // isGroup is refreshed for every broadcast, because pttRelease reads it later in the same
        // call.
        isGroup = JalsaNoMain.mCurrentSessionType == 2;
        // With wake_on off (the default), a broadcast on a locked screen is dropped only when the
        // session type is 0; in other session types the keys still act under the lock.
        if (!JalsaNoMain.sharedPreferences.getBoolean("wake_on", false)) {
            if (isLocked && JalsaNoMain.mCurrentSessionType == 0) {
                return;
            }
        }
        Log.d("PTT", "Broadcast Received : " + (intent.getAction() != null ? intent.getAction() : null));
        String action = intent.getAction();
        String device = Build.DEVICE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        Log.d("PTT", action + " Device " + device + " Mana " + manufacturer + " Model " + model);
        // Action strings from several device families map onto the same handlers. Cases that end
        // with break rather than return continue to the KeyEvent check after the switch.
        switch (intent.getAction()) {

            // SOS presses send hardSosKeyPress(1) and releases send 2. Both need a live activity
            // instance.
            case "com.sonim.intent.action.SOS_KEY_DOWN":
            case "android.intent.action.BSOS.down":
            case "android.intent.action.sos.down":
            case "android.intent.action.SOS.down":
            case "com.android.extKey.three.down":
                Log.v("PTT", "android.intent.action.SOS.down received");
                if (JalsaNoMain.getInstance() != null)
                    JalsaNoMain.getInstance()
                            .hardSosKeyPress(1);
                break;
            case "android.intent.action.BSOS.up":
            case "android.intent.action.sos.up":
            case "com.android.extKey.three.up":
            case "com.sonim.intent.action.SOS_KEY_UP":
            case "android.intent.action.SOS.up":
                // One model family never sends the release code here, and it also skips the
                // SOS-button group below.
                if (JalsaNoMain.getInstance() != null && !model.toLowerCase().contains("ur7")) {
                    JalsaNoMain.getInstance().hardSosKeyPress(2);
                }
                break;

            case "com.android.action.PTT_DOWN":
            case "android.intent.action.pocptt.down":
            case "ACTION_KECODE_DOWN":
            case "com.android.cusKey.ptt.down":
            case "android.intent.action.PTT.down":
            case "com.dfl.a9.camdown":
            case "com.bluebird.android.barcodeservice.KEY_PTT_PRESS": // support for barcode service broadcast for blueberd device.
            case "com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_DOWN":
                Log.v("PTT", "android.intent.action.PTT.down received");
                // For one manufacturer the ordered broadcast is aborted first, so lower-priority
                // receivers do not also get the press.
                if (manufacturer.toLowerCase().contains("ulefone")) {
                    abortBroadcast();
                }
                onPTTHardKeyPress(context);
                break;
            case "com.android.cusKey.ptt.up":
            case "com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_UP":
            case "com.dfl.a9.camup":
            case "com.bluebird.android.barcodeservice.KEY_PTT_RELEASE":
            case "android.intent.action.pocptt.up":
            case "ACTION_KECODE_UP":
            case "android.intent.action.PTT.up":
            case "com.android.action.PTT_UP":
                Log.v("PTT", "android.intent.action.PTT.up received");
                onPTTHardKeyRelease(context, intent);
                break;
            // Action names for the same channel-down and channel-up steps used by the knob-less
            // keys below.
            case "android.intent.action.CHANNELDOWN.down":
            case "android.intent.action.pttDown.down":
            case "android.intent.action.CHANNELDOWN":
            case "com.ruggear.intent.action.PTT.CHANNEL.prev":
                onChannelDown(context);
                break;
            case "com.ruggear.intent.action.PTT.CHANNEL.next":
            case "android.intent.action.pttUp.down":
            case "android.intent.action.CHANNELUP":
            case "android.intent.action.CHANNELUP.down":
                onChannelUp(context);
                break;
            case "android.intent.action.KEY_POUND_LONGPRESS":
                // A long press of the pound key toggles the speaker only while the activity has
                // focus, and only then is the broadcast consumed.
                if (JalsaNoMain.bHaveFocus) {
                    abortBroadcast();
                    JalsaNoMain.toggleSpeakerStatic();
                }
                break;

            case "com.ruggear.intent.action.SOS":
            case "android.intent.action.CAMERA_BUTTON":
            case "android.intent.action.KEYCODE_CAMERA":
            case "android.intent.action.SOS_BUTTON":
            case "com.android.action.SOS":
            case "com.android.cusKey.video.longPress":
                // These actions raise an SOS directly through MTService.sendSos, not through the
                // hardSosKeyPress press and release pair. They act only after core sign-in, and
                // then the broadcast is consumed.
                Log.v("PTT", intent.getAction() + " SOS_BUTTON received");
                if (MTService.isCoreSigninSuccess && !model.toLowerCase().contains("ur7")) {
                    abortBroadcast();
                    MTService.sendSos("Sos From UI");
                }
                break;
            case "com.bluebird.android.keyevent":
                // intentBundle is limited to KitKat and later, matching its RequiresApi
                // annotation.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    intentBundle(context, intent);
                }
                break;
            case "android.intent.action.FUNC_LONG_PRESS":
                // On screenless LCD devices a long press sends an SOS, brings the activity forward
                // and redraws the current group as pttDown does. The break statements inside the
                // try leave the switch, so the KeyEvent check after it still runs.
                if (JalsaNoMain.isScreenLessWithLCDDevices()) {
                    Log.v("PTT", "android.intent.action.SOS_BUTTON received");

                    if (MTService.isCoreSigninSuccess) {
                        if (JalsaNoMain.getInstance().isNetworkAvailable()) {
                            MTService.sendSos("Sos From UI");
                            if (MTService.theInst != null) {
                                MTService.startActivity();
                                try {
                                    if (JalsaNoMain.getRadioGroupsVector() == null) {

                                        JalsaNoMain.getInstance();
                                        JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 0xffffff, 1, 0);
                                        break;
                                    } else if (JalsaNoMain.getRadioGroupsVector().isEmpty()) {
                                        JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, context.getString(R.string.no_groups), 0xffffff, 1, 0);
                                        break;
                                    }
                                    int selectedSlot = JalsaNoMain.getSelectedSlot(context);
                                    selectedSlot = selectedSlot == -1 ? 0 : selectedSlot;
                                    JalsaNoMain.getInstance();
                                    JalsaNoMain.drawTextForLcdScreen(context, 0, 20, 128, 20, 20, String.valueOf(selectedSlot + 1) + " " + JalsaNoMain.radioGroupsVector.get(selectedSlot).getName(), 0xffffff, 1, 0);
                                } catch (Exception e) {
                                    Log.e("PTT", e.getMessage());
                                }
                            }
                        }
                    }
                }
                break;

            // A second set of action names that reuse the same PTT and SOS handlers.
            case "lte.trunk.action.KEYEVENT_PTT_DOWN":
                onPTTHardKeyPress(context);
                break;
            case "lte.trunk.action.KEYEVENT_PTT_UP":
                onPTTHardKeyRelease(context, intent);
                break;
            case "lte.trunk.action.KEYEVENT_SOS_DOWN":
                if (JalsaNoMain.getInstance() != null) {
                    JalsaNoMain.getInstance()
                            .hardSosKeyPress(1);
                }
                break;

            case "lte.trunk.action.KEYEVENT_SOS_UP":
                if (JalsaNoMain.getInstance() != null)
                    JalsaNoMain.getInstance()
                            .hardSosKeyPress(2);
                break;

            case "com.lolaage.keyEvent": {
                // Keycode 292 with action 0 or 1 is an SOS press or release, and keycode 313 is a
                // PTT press or release. A missing action extra reads as 0 and counts as a press; a
                // missing code reads as 0 and matches nothing.
                int keyCode = intent.getIntExtra(Lolaage_TAG_keyCode, 0);
                int keyAction = intent.getIntExtra(Lolaage_TAG_KeyEventAction, 0);
                if (keyCode == 292) {
                    if (keyAction == 0) {
                        Log.v("PTT", "SOS press received");
                        if (JalsaNoMain.getInstance() != null) {
                            JalsaNoMain.getInstance().hardSosKeyPress(1);
                        }
                    }
                    if (keyAction == 1) {
                        Log.v("PTT", "SOS release received");
                        if (JalsaNoMain.getInstance() != null) {
                            JalsaNoMain.getInstance().hardSosKeyPress(2);
                        }
                    }
                } else if (keyCode == 313) {
                    if (keyAction == 0) {
                        Log.v("PTT", "ptt press received");
                        onPTTHardKeyPress(context);
                    }
                    if (keyAction == 1) {
                        Log.v("PTT", "ptt release received");
                        onPTTHardKeyRelease(context, intent);
                    }
                }
                break;
            }

            case "com.dfl.voice.up":
            case "com.android.extKey.one.up":
                // Two model families return at once and two others send the SOS release. Any other
                // model ignores the key.
                if (model.toLowerCase().contains("tvh30_39t512") || model.toLowerCase().contains("tvxone")) {
                    return;
                }
                if ((model.toLowerCase().contains("telo_te385") || model.toLowerCase().contains("soten_xl01a")) && JalsaNoMain.getInstance() != null) {
                    Log.v("PTT", "Screenlsess ACTION_UP received");
                    JalsaNoMain.getInstance().hardSosKeyPress(2);
                }
                break;
            case "com.dfl.voice.down":
            case "com.android.extKey.one.down":
                // One model family uses this key as channel up and returns; two others send an SOS
                // press.
                if (model.toLowerCase().contains("t620")) {
                    onChannelUp(context);
                    return;
                }
                if (model.toLowerCase().contains("telo_te385") || model.toLowerCase().contains("soten_xl01a")) {
                    Log.v("PTT", "Screenlsess ACTION_DOWN received");
                    if (JalsaNoMain.getInstance() != null)
                        JalsaNoMain.getInstance()
                                .hardSosKeyPress(1);
                }
                break;
            case "com.android.extKey.two.down":
                // On the screenless family this key can only cancel an alert call, when getFlag,
                // the network and iprs_ui.state 6 all hold. It breaks before the model check, so
                // only other devices of one model use it as channel down.
                if (JalsaNoMain.getInstance() != null && JalsaNoMain.isInricoScreenLessDevices()) {
                    if (JalsaNoMain.getInstance().getFlag() && JalsaNoMain.getInstance().isNetworkAvailable()
                            && iprs_ui.state == 6) {
                        JalsaNoMain.getInstance().cancelAlertCall();
                    }
                    break;
                }
                if (model.toLowerCase().contains("t620")) {
                    onChannelDown(context);
                }
                break;
            case "com.android.extKey.voice.down":
                if (JalsaNoMain.isInricoScreenLessDevices() && JalsaNoMain.getInstance() != null) {
                    // Java binds && before ||, so this reads (getFlag && network) || state 6. Here
                    // state 6 alone is enough, unlike the key above.
                    if (JalsaNoMain.getInstance().getFlag() && JalsaNoMain.getInstance().isNetworkAvailable()
                            || iprs_ui.state == 6) {
                        JalsaNoMain.getInstance().avoidAlertMEFromScreenlessUI();
                    }
                }
                break;
            case "com.dfl.knob":
            case "com.intent.action.multi_slot":
                JalsaNoMain.setSelectedSlotFromBroadcastTime(context, System.currentTimeMillis());
                // the knob counts from 1, the stored slot from 0 as on the key paths
                JalsaNoMain.setSelectedSlot(context, intent.getIntExtra("frequencyNum", 0) - 1);
                Log.d("PTT", " ScreenLess Intent: " + intent.toString() + " selectSlot " + JalsaNoMain.getSelectedSlot(context));
                // frequencyNum 3 stores slot 2, and a missing extra stores -1. A null vector
                // returns after storing, which skips the delayed step and the KeyEvent check.
                if (JalsaNoMain.radioGroupsVector == null) {
                    return;
                }
                /* The selected slot is applied after a one second delay. */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("PTT", "ScreenLess radioGRoup Vector Size " + JalsaNoMain.radioGroupsVector.size());
                            // With two groups and slot 1, group 1 is saved to the scan list and
                            // "2" is spoken, unless it is already the current call, in which case
                            // nothing happens. With slot 2, the branch below runs because that
                            // slot has no group.
                            if (JalsaNoMain.radioGroupsVector.size() > JalsaNoMain.getSelectedSlot(context)) {
                                if (MTService.mCurrentCallId != JalsaNoMain.radioGroupsVector.get(JalsaNoMain.getSelectedSlot(context)).getID()) {
                                    JalsaNoMain.getInstance()
                                            .saveSingleGroupInScanList(JalsaNoMain.radioGroupsVector.get(JalsaNoMain.getSelectedSlot(context)).getID(), true);
                                    Log.d("PTT", MTPTTSOSReceiver.class.getSimpleName() + " ScreenLess Slot is: " + JalsaNoMain.getSelectedSlot(context) + " Radio Group Selected " + JalsaNoMain.radioGroupsVector.get(JalsaNoMain.getSelectedSlot(context)).getName());
                                    TextToSpeak(String.valueOf(JalsaNoMain.getSelectedSlot(context) + 1));
                                }
                            } else if (JalsaNoMain.radioGroupsVector.size() > 0) {
                                Log.d("PTT", MTPTTSOSReceiver.class.getSimpleName() + " ScreenLess Slot " + JalsaNoMain.getSelectedSlot(context) + " FlagTTS " + JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
                                // Speech in progress is stopped and sound 13 played, then sound 13
                                // plays again before the not-programmed message. UI events 10 and
                                // 12 and setActiveGroup(0) follow.
                                if (JalsaNoMain.textToSpeechManager.getTextToSpeech().isSpeaking()) {
                                    JalsaNoMain.textToSpeechManager.getTextToSpeech().stop();
                                    MTService.iprs_audio_play_sound_call_back(13);
                                }

                                MTService.iprs_audio_play_sound_call_back(13);
                                JalsaNoMain.speakOut(JalsaNoMain.getInstance().getResources()
                                        .getString(R.string.screenless_tts_knob_not_programmed), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
                                JalsaNoMain.getInstance().onUIEvent(10, 0);
                                JalsaNoMain.getInstance().onUIEvent(12, 0);
                                JalsaNoMain.getInstance().setActiveGroup(0);
                            } else {
                                // An empty vector only speaks the no_group_members message, gated
                                // by text_to_speech_enable.
                                JalsaNoMain.speakOut(JalsaNoMain.getInstance()
                                        .getResources()
                                        .getString(R.string.no_group_members), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
                            }

                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                            Log.e("PTT", MTPTTSOSReceiver.class.getSimpleName() + " " + ex.getMessage());
                        }
                    }
                }, 1000);
                break;
            case "android.intent.zrk.button1.down":
            case "android.intent.action.PTT_CORNER.down":
                if (JalsaNoMain.getInstance() == null) break;
                // With multi-channel access this key always hands off to
                // addRadioThoughChannel("down") and returns, without the scan-list size check
                // onChannelDown makes. Otherwise it steps upward with wrap-around: with three
                // groups, 0 goes to 1, 1 to 2, and 2 to 0.
                if (UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
                    JalsaNoMain.getInstance()
                            .addRadioThoughChannel("down");
                    return;
                }
                Log.d("PTT", "Channel conner press " + JalsaNoMain.getSelectedSlot(context) + " " + JalsaNoMain.getInstance().isNetworkAvailable());
                int slot_id_conner = JalsaNoMain.getSelectedSlot(context);
                if (JalsaNoMain.radioGroupsVector == null || !JalsaNoMain.getInstance().isNetworkAvailable()) {
                    return;
                }
                if (JalsaNoMain.radioGroupsVector.size() - 1 > slot_id_conner) {
                    JalsaNoMain.setSelectedSlot(context, slot_id_conner + 1);
                    changeChanel(JalsaNoMain.getSelectedSlot(context));
                    Log.d("PTT", "Channel conner press " + JalsaNoMain.getSelectedSlot(context) + "group name: " + JalsaNoMain.radioGroupsVector.get(JalsaNoMain.getSelectedSlot(context)).getName());
                } else if (JalsaNoMain.radioGroupsVector.size() - 1 == JalsaNoMain.getSelectedSlot(context)) {
                    JalsaNoMain.setSelectedSlot(context, 0);
                    changeChanel(JalsaNoMain.getSelectedSlot(context));
                    Log.d("PTT", "Channel conner press  knob: " + JalsaNoMain.getSelectedSlot(context) + " group name: " + JalsaNoMain.radioGroupsVector.get(JalsaNoMain.getSelectedSlot(context)).getName());
                }
                break;
            case "android.intent.action.P1.down":
                if (JalsaNoMain.getInstance() == null) break;
                // P1 to P4 pick fixed slots 0 to 3 through changeChanel but never store them with
                // setSelectedSlot. mLastKnob drops a repeat of the same key. It is set only after
                // changeChanel with the network available, so a key pressed offline is tried again
                // next time.
                if (UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
                    JalsaNoMain.getInstance()
                            .addRadioThoughChannel("down");
                    return;
                }
                Log.d("PTT", "Channel down press" + JalsaNoMain.getSelectedSlot(context));
                if (JalsaNoMain.getInstance().isNetworkAvailable()) {
                    if (mLastKnob == 0) {
                        return;
                    }
                    changeChanel(0);
                    mLastKnob = 0;
                }
                break;
            case "android.intent.action.P2.down":
                if (JalsaNoMain.getInstance() == null) break;
                // Same as P1, for slot 1.
                if (UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
                    JalsaNoMain.getInstance()
                            .addRadioThoughChannel("down");
                    return;
                }
                Log.d("PTT", "Channel down press" + JalsaNoMain.getSelectedSlot(context));
                if (JalsaNoMain.getInstance().isNetworkAvailable()) {
                    if (mLastKnob == 1) {
                        return;
                    }
                    changeChanel(1);
                    mLastKnob = 1;
                }
                break;
            case "android.intent.action.P3.down":
                if (JalsaNoMain.getInstance() == null) break;
                // Same as P1, for slot 2.
                if (UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
                    JalsaNoMain.getInstance()
                            .addRadioThoughChannel("down");
                    return;
                }
                Log.d("PTT", "Channel down press" + JalsaNoMain.getSelectedSlot(context));
                if (JalsaNoMain.getInstance().isNetworkAvailable()) {
                    if (mLastKnob == 2) {
                        return;
                    }
                    changeChanel(2);
                    mLastKnob = 2;
                }
                break;
            case "android.intent.action.P4.down":
                if (JalsaNoMain.getInstance() == null) break;
                // Same as P1, for slot 3.
                if (UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
                    JalsaNoMain.getInstance()
                            .addRadioThoughChannel("down");
                    return;
                }
                Log.d("PTT", "Channel down press" + JalsaNoMain.getSelectedSlot(context));
                if (JalsaNoMain.getInstance().isNetworkAvailable()) {
                    if (mLastKnob == 3) {
                        return;
                    }
                    changeChanel(3);
                    mLastKnob = 3;
                }
                break;
            case "com.symbol.button.L1":
                Log.v("PTT", intent.getAction() + " SOS_BUTTON received");
                // This action carries its direction in a KeyEvent extra, which
                // sendSOSUsingByKeyEvent reads. Without core sign-in it is ignored here.
                if (MTService.isCoreSigninSuccess) {
                    sendSOSUsingByKeyEvent(intent);
                }
                break;
            case "android.intent.action.SPK.down":
                speakerKeyPressTime = System.currentTimeMillis();
                Log.d("PTT", "speaker Press");
                break;
            case "android.intent.action.SPK.up":
                Log.d("PTT", "speaker release");
                // A hold over 2000 ms switches the audio mode. Down at 10000 and up at 12500 gives
                // a diff of 2500 and switches; up at 11500 gives 1500 and is only logged.
                long diff = System.currentTimeMillis() - speakerKeyPressTime;
                Log.v("PTT", " diff: " + diff + " Current time: " + System.currentTimeMillis() + " Speaker key press: " + speakerKeyPressTime);
                if (diff > 2000) {
                    Log.d("PTT", "speaker switch");
                    /* Handle switching audio mode */
                    JalsaNoMain.getInstance()
                            .handleSpeakerButton();
                } else {
                    Log.i("PTT", "Spekaer------- press without holding");
                }
                break;

            /*
             * honeywell key event
             */
            case "com.honeywell.intent.action.AUDIO_PTT_STATE_CHANGE":
                Log.d("PTT", "new action " + intent.getAction() + " ptt press " + pttPress);
                // Only one manufacturer's devices act on this. The first broadcast counts as a
                // press and returns, the next as a release, alternating through pttPress.
                if (manufacturer.toLowerCase().contains("honeywell")) {
                    if (!pttPress) {
                        pttPress = true;
                        onPTTHardKeyPress(context);
                        return;
                    }
                    onPTTHardKeyRelease(context, intent);
                    pttPress = false;

                }
                break;

            case "android.intent.action.KEY_HANG_UP":
                // Hang-up is consumed only when coreIsEndEnabledStaticCall allows it. With focus
                // it ends the call; without focus it is treated as a PTT release.
                if (JalsaNoMain.coreIsEndEnabledStaticCall()) {
                    abortBroadcast();
                    if (JalsaNoMain.bHaveFocus) {
                        JalsaNoMain.endCallStatic(true);
                    } else {
                        onPTTHardKeyRelease(context, intent);
                    }
                }
                break;
        }

        /*
         * Some devices deliver their hardware keys as a KeyEvent extra.
         */
        KeyEvent keyEvent;
        // Reached after every case that breaks, including unmatched actions, so a KeyEvent extra
        // is decoded whatever the action string.
        keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) return;
        int eventAction = keyEvent.getAction();
        int code = keyEvent.getKeyCode();
        // Key code 284 is handled as SOS and 286 as PTT, each split by ACTION_DOWN and ACTION_UP.
        // Other codes and actions are ignored, and nothing happens without an activity instance.
        switch (code) {
            case 284:
                if (eventAction == KeyEvent.ACTION_DOWN && JalsaNoMain.getInstance() != null) {
                    JalsaNoMain.getInstance().hardSosKeyPress(1);
                    Log.d("PTT", "SOS Action Down " + eventAction);
                } else if (eventAction == KeyEvent.ACTION_UP && JalsaNoMain.getInstance() != null) {
                    Log.d("PTT", "SOS action Up " + eventAction);
                    JalsaNoMain.getInstance()
                            .hardSosKeyPress(2);
                }
                break;
            case 286:
                if (eventAction == KeyEvent.ACTION_DOWN && JalsaNoMain.getInstance() != null) {
                    Log.v("PTT", "ptt press received " + eventAction);
                    onPTTHardKeyPress(context);
                } else if (eventAction == KeyEvent.ACTION_UP && JalsaNoMain.getInstance() != null) {
                    Log.v("PTT", "ptt release received " + eventAction);
                    onPTTHardKeyRelease(context, intent);
                }
                break;
        }
    }
}
