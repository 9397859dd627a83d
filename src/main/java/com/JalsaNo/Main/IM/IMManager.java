package com.JalsaNo.Main.IM;

import android.content.Context;
import android.content.Intent;

import com.JalsaNo.DB.Chat.IM;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.ArchiverPackage.Model.IMMessage;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The main screen's instant-message work: opens the chat screen (sendIm), stores the messages the
 * core reports and the status of sent ones, and tells the open chat screen. Runs on the main thread.
 */
public class IMManager {
    private static final String TAG = "PTT " + IMManager.class.getSimpleName();
    /**
     * NAME of the rows this user sent (as the archive stores them, see MessagesThread).
     */
    public static final String OWN_NAME = "*(<~";
    /**
     * Bulk read (iprs_ui_message_bulk_read) reports 5; the rows show read as 4.
     */
    private static final int BULK_READ = 5;
    private static final int READ = 4;

    public static String myId() {
        return String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID());
    }

    /**
     * Opens the conversation with a contact or group (its id is the text dialog id).
     */
    public static void openChat(Context context, long dialogId, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_DIALOG_ID, (int) dialogId);
        intent.putExtra(ChatActivity.EXTRA_DIALOG_NAME, name);
        context.startActivity(intent);
    }

    /**
     * A message from the core (iprs_ui_message_added): stored; the open conversation shows it,
     * otherwise its dialog's unread count grows. Media messages (type IMMessage.READ_CONFIRMATION)
     * carry "<key>_<ts>_<name>" and start with the download icon (5).
     */
    public static void onMessageAdded(Context context, MTJavaMessage message) {
        boolean isMedia = message.type == IMMessage.READ_CONFIRMATION;
        IM im = new IM();
        im.dialogId = message.dialogId;
        im.name = message.src_uri != null && message.src_uri.length() > 0 ? message.src_uri : String.valueOf(message.pid_from);
        im.sender = String.valueOf(message.pid_from);
        im.receipient = myId();
        im.timestamp = message.timestamp != 0 ? message.timestamp : System.currentTimeMillis();
        im.message = message.body != null ? message.body : "";
        im.messageId = message.message_id;
        im.numReadAck = message.read_status ? 1 : 0;
        im.isFilePath = isMedia ? 1 : 0;
        im.mediaStatus = isMedia ? 5 : 0;
        if (!ChatStore.add(context, im)) {
            Log.v(TAG, "message " + message.message_id + " already stored");
            return;
        }
        ChatActivity chat = ChatActivity.getOpen();
        if (chat != null && chat.getDialogId() == message.dialogId) {
            chat.reload();
        } else {
            JalsaNoMain.IncrementDialogIDUnreadMessage(message.dialogId);
        }
    }

    /**
     * Sent (2), delivered (3), read (4) or failed (1) for the message the core knows by this id.
     */
    public static boolean onMessageStatus(Context context, int status, long messageId) {
        long dialogId = ChatStore.updateSendingStatus(context, myId(), messageId, status);
        if (dialogId == -1)
            return false;
        ChatActivity chat = ChatActivity.getOpen();
        if (chat != null && chat.getDialogId() == dialogId)
            chat.reload();
        return true;
    }

    public static boolean onBulkStatus(Context context, int status, int[] messageIds, int length) {
        boolean any = false;
        int shown = status == BULK_READ ? READ : status;
        for (int i = 0; messageIds != null && i < Math.min(length, messageIds.length); i++)
            any |= onMessageStatus(context, shown, messageIds[i]);
        return any;
    }

    /**
     * Shows or hides the attach button of the open conversation.
     */
    public static void setMultiMediaMessaging(boolean enabled) {
        ChatActivity chat = ChatActivity.getOpen();
        if (chat != null)
            chat.setMediaEnabled(enabled);
    }

    /**
     * The header the rows show before the text: "name (HH:mm):".
     */
    public static String header(String name, long timestamp) {
        return name + " (" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp)) + "):";
    }
}
