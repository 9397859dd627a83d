/*
 * Runs on its own thread to copy a batch of archived IMMessages into the chat database, then tells
 * an optional listener whether any incoming message was added. Messages sent under the
 * connection's own ID are stored as outgoing rows, and outgoing media is skipped when its local
 * file no longer exists. Other messages are stored against a dialog ID, and they count toward that
 * dialog's unread total when the insert returns true. The listener is held weakly and should be
 * attached with setListener before start(), which its chaining return allows.
 */
package com.JalsaNo.Main.IM;

import android.os.Environment;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.DB.DbAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.ArchiverPackage.Model.IMMessage;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessagesThread extends Thread {
    public static final int MAX_NUMBER_MESSAGES = 1000;
    public static final String TAG = "PTT " + MessagesThread.class.getSimpleName();
    @NotNull
    private DbAdapter dbAdapter;
    private List<IMMessage> imMessages;
    private WeakReference<MessagesThreadListener> listener;

    /**
     * createImagesDir runs here, on the thread that builds this object, before run() starts.
     */
    public MessagesThread(@NotNull DbAdapter dbAdapter, List<IMMessage> imMessages) {
        this.dbAdapter = dbAdapter;
        this.imMessages = imMessages;

        //create images folder
        JalsaNoMain.createImagesDir();
    }

    private int getReceiverMediaStatus(IMMessage imMessage) {
        if (imMessage.isMedia()) {
            // Media gets 7 when its hs path exists and 5 otherwise; non-media gets 0.
            return imMessage.isHsPathExist() ? 7 : 5;
        }
        return 0;
    }

    /**
     * receiver to db : if the downloaded file or the sent file exists return true otherwise return false
     */
    private boolean verifyMediaReceiver(IMMessage im) {
        try {
            String[] values = im.text.split("_", 3);
            String filename = values[1];
            String realFilename = values[2];
            String hsFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + FileLogManager.APP_FOLDER_NAME).getAbsolutePath() + "/hs/" + filename + "_" + realFilename;
            File hsMediaFile = new File(hsFolderPath);
            String ssFolderPath = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME).getAbsolutePath() + "/ss/" + filename + "_" + realFilename;
            File ssMediaFile = new File(ssFolderPath);
            return hsMediaFile.exists() || ssMediaFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * sender to db : if location exists return true otherwise return false
     */
    private boolean verifyMediaSender(IMMessage msg) {
        boolean exists = false;
        try {
            // A null path or any exception counts as missing, so the outgoing media row is
            // skipped.
            if (msg.file_path != null) {
                exists = new File(msg.file_path).exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    @Override
    public void run() {
        Log.v(TAG, "num of message from archiver: " + imMessages.size());
        //limit number messages
        if (imMessages.size() > MAX_NUMBER_MESSAGES) {
            // A batch over 1000 is dropped whole before any insert, and the listener is never
            // called. A batch of exactly 1000 is processed.
            Log.v(TAG, "Error: Too much messages!");
            return;
        }

        // Own ID is read once; each message is outgoing when its senderId equals it.
        long myID = TCPKeekAliveService.theTCPConnectionInfo.getID();
        boolean addMoreUnreadMsg = false;

        for (IMMessage message : imMessages) {
            try {
                if (message.senderId == myID) { // if outgoing message
                    // Outgoing media whose file is gone is left out of the database.
                    if (message.isMedia() && !verifyMediaSender(message)) {
                        continue;
                    }
                    // Confirmation flags come from confirmationStatus: 0 gives 0,0, 1 gives 1,0,
                    // and 2 gives 1,1. Outgoing media gets media status 4, and text gets 0.
                    dbAdapter.addToChat(String.valueOf(message.recipientId),
                            String.valueOf(message.senderId),
                            message.getTextMsgOrMediaPathSender(),
                            message.recipientId,
                            "*(<~",
                            message.message_id,
                            2,
                            message.confirmationStatus > 0 ? 1 : 0,
                            message.confirmationStatus == 2 ? 1 : 0, 0, 0,
                            message.isMedia(),
                            message.isMedia() ? 4 : 0,
                            message.getTimestamp(), message.priority);
                } else {
                    // The dialog is the recipient when that is not this user, otherwise the
                    // sender. With myID 10 and sender 20, recipient 10 gives dialog 20, and
                    // recipient 30 gives dialog 30.
                    long dialogID = message.recipientId != myID ? message.recipientId : message.senderId;
                    if (dbAdapter.addToChat(String.valueOf(myID),
                            String.valueOf(message.senderId),
                            message.text, dialogID,
                            message.senderName,
                            message.message_id,
                            0, 0,
                            message.confirmationStatus == 2 ? 1 : 0, 0, 0,
                            message.isMedia(),
                            getReceiverMediaStatus(message),
                            message.getTimestamp(),
                            message.priority)) {
                        //need to set unread msg number
                        JalsaNoMain.IncrementDialogIDUnreadMessage(dialogID);
                        // This is set only when addToChat returns true, so reloadMessages reports
                        // at least one incoming insert.
                        addMoreUnreadMsg = true;
                    }
                }
            } catch (Exception e) {
                // A failure on one message is printed, and the loop goes on with the rest.
                e.printStackTrace();
            }
        }

        // end thread callback
        if (listener != null && listener.get() != null) {
            // The callback is skipped when no listener was set or the listener has been
            // garbage-collected.
            listener.get().onTaskFinished(addMoreUnreadMsg);
        }
    }

    public MessagesThread setListener(MessagesThreadListener listener) {
        // The reference is weak, so this thread does not keep the listener reachable while it
        // runs.
        this.listener = new WeakReference<>(listener);
        return this;
    }

    public interface MessagesThreadListener {
        void onTaskFinished(boolean reloadMessages);
    }
}
