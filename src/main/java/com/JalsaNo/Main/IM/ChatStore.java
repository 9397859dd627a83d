package com.JalsaNo.Main.IM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.JalsaNo.DB.Chat.ChatDatabase;
import com.JalsaNo.DB.Chat.IM;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and updates the rows of the chat database (IPRS_CHAT_HISTORY) for the chat screen and the
 * IM callbacks; rows are added through IMDao (DbAdapter.addToChat for the archive).
 */
public class ChatStore {
    private static final String TABLE = "IPRS_CHAT_HISTORY";

    private static SupportSQLiteDatabase db(Context context) {
        return ChatDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
    }

    /**
     * Adds one row; false when a row with the same sender and timestamp is already stored.
     */
    public static boolean add(Context context, IM im) {
        return ChatDatabase.getInstance(context).imDao().insert(im) != -1;
    }

    /**
     * The rows of one dialog, oldest first.
     */
    public static List<IM> getDialog(Context context, long dialogId) {
        List<IM> rows = new ArrayList<>();
        Cursor c = db(context).query("SELECT * FROM " + TABLE + " WHERE DIALOG_ID = ? ORDER BY TIMESTAMP, _id",
                new Object[]{dialogId});
        try {
            while (c.moveToNext()) {
                IM im = new IM();
                im.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                im.dialogId = c.getLong(c.getColumnIndexOrThrow("DIALOG_ID"));
                im.name = c.getString(c.getColumnIndexOrThrow("NAME"));
                im.sender = c.getString(c.getColumnIndexOrThrow("SENDER"));
                im.receipient = c.getString(c.getColumnIndexOrThrow("RECEIPIENT"));
                im.timestamp = c.getLong(c.getColumnIndexOrThrow("TIMESTAMP"));
                im.message = c.getString(c.getColumnIndexOrThrow("MESSAGE"));
                im.messageId = c.getLong(c.getColumnIndexOrThrow("MESSAGE_ID"));
                im.messageSendingStatus = c.getInt(c.getColumnIndexOrThrow("MESSAGE_SENDING_STATUS"));
                im.numDeliveredAck = c.getInt(c.getColumnIndexOrThrow("NUM_DELIVERERED_ACK"));
                im.numReadAck = c.getInt(c.getColumnIndexOrThrow("MESSAGE_NUM_READ_ACK"));
                im.numExpectedRecipients = c.getInt(c.getColumnIndexOrThrow("MSG_NUM_EXPECTED_RECEPIENTS"));
                im.isResent = c.getInt(c.getColumnIndexOrThrow("IS_RESENT"));
                im.isFilePath = c.getInt(c.getColumnIndexOrThrow("IS_FILE_PATH"));
                im.mediaStatus = c.getInt(c.getColumnIndexOrThrow("MEDIA_STATUS"));
                im.priority = c.getInt(c.getColumnIndexOrThrow("PRIORITY"));
                rows.add(im);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    /**
     * Sets the sending status (RowIMData.iMessageStatus) of the message the core knows by
     * messageId and that this user sent. Returns the dialog it belongs to, or -1 when none.
     */
    public static long updateSendingStatus(Context context, String sender, long messageId, int status) {
        long dialogId = -1;
        Cursor c = db(context).query("SELECT DIALOG_ID FROM " + TABLE + " WHERE SENDER = ? AND MESSAGE_ID = ?",
                new Object[]{sender, messageId});
        try {
            if (c.moveToFirst())
                dialogId = c.getLong(0);
        } finally {
            c.close();
        }
        if (dialogId == -1)
            return -1;
        ContentValues v = new ContentValues();
        v.put("MESSAGE_SENDING_STATUS", status);
        if (status == 3)
            v.put("NUM_DELIVERERED_ACK", 1);
        if (status == 4)
            v.put("MESSAGE_NUM_READ_ACK", 1);
        db(context).update(TABLE, SQLiteDatabase.CONFLICT_NONE, v, "SENDER = ? AND MESSAGE_ID = ?",
                new Object[]{sender, messageId});
        return dialogId;
    }

    /**
     * Sets the media status of the row of this dialog with this timestamp (RowIMData.getIdentifier).
     */
    public static void updateMediaStatus(Context context, long dialogId, long timestamp, int mediaStatus) {
        ContentValues v = new ContentValues();
        v.put("MEDIA_STATUS", mediaStatus);
        db(context).update(TABLE, SQLiteDatabase.CONFLICT_NONE, v, "DIALOG_ID = ? AND TIMESTAMP = ?",
                new Object[]{dialogId, timestamp});
    }
}
