/*
 * Shows a modal alert for one message on the activity and acts on the user's choice, using the
 * message text to pick the behaviour. Any dialog already stored in activity.alertDialog is closed
 * and the new dialog replaces it. The positive button stops the service and finishes the activity,
 * unless the message is the no-network text. The negative button sends a message with what 6 and
 * arg1 1 to the service messenger. For the bad-operator message, the labels change to Exit and
 * Continue, and each button does extra exit or roaming work.
 */
package com.JalsaNo.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Util.Log;

/**
 * run() builds and shows a dialog, so it must run on the activity's UI thread, for example through
 * runOnUiThread.
 */
class AlertDialogRunnable implements Runnable {

    final JalsaNoMain activity;
    final String message;

    AlertDialogRunnable(JalsaNoMain activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.alertDialog != null) {
            activity.alertDialog.dismiss();
            activity.alertDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int okMessage = R.string.ok;
        int cancelMessage = android.R.string.cancel;
        // The match ignores case and is made against the localized bad_operator string, so only
        // that exact text gets the Exit and Continue labels.
        if (message.equalsIgnoreCase(activity.getString(R.string.bad_operator))) {
            okMessage =R.string.exit;
            cancelMessage = R.string.continue_option;
        }
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okMessage, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // For the no-network message, the button only closes the dialog; the
                        // service keeps running and the activity stays open.
                        if (!message.equalsIgnoreCase(activity.getString(R.string.UI_STATE_ERROR_NO_NETWORK))) {
                            activity.doStopService();
                            // The service is stopped before performExit and finish, so both run
                            // with the service already told to stop.
                            if (message.equalsIgnoreCase(activity.getString(R.string.bad_operator))) {
                                activity.performExit();
                            }
                            activity.finish();
                        }
                    }
                }).setNegativeButton(cancelMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Message msg = Message.obtain(null,
                            6, 0);

                    // Give it some value as an answer.
                    msg.replyTo = activity.incomingMessenger;
                    // replyTo lets the service answer through the activity's incoming messenger.
                    msg.arg1 = 1;
                    activity.serviceMessenger.send(msg);

                    if (message.equalsIgnoreCase(activity.getString(R.string.bad_operator))) {
                        // commit() writes the preference synchronously, before the exit flag is
                        // set on the log-off provider.
                        JalsaNoMain.sharedPreferences.edit().putBoolean("dataRoamingEnabled", true).commit();
                        UserAccessRightsProvider.getLogOffAndExit().setExit(true);
                    }
                } catch (Exception e) {
                    // Any failure, including a send to a service that has gone away, is only
                    // logged; the dialog has already been dismissed.
                    Log.e("PTT", "Main " + this.getClass().getSimpleName() + " MSG_AUTH_CHECK_COMPLETE RemoteException " + e.getMessage());
                }
            }
        });
        activity.alertDialog = builder.create();
        // Together with setCancelable(false), this means the dialog closes only through one of its
        // two buttons.
        activity.alertDialog.setCanceledOnTouchOutside(false);
        activity.alertDialog.show();
    }
}
