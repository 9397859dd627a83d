/*
 * Maps one stored chat message to a Room entity: each public field becomes the column named in its
 * annotation, and DbAdapter.addToChat fills one in before IMDao inserts it.
 */
package com.JalsaNo.DB.Chat;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One chat row of IPRS_CHAT_HISTORY. The columns are those ChatDatabase_Impl creates and
 * validates; SENDER and TIMESTAMP together are unique, so an archived message stored twice is
 * ignored.
 */
@Entity(tableName = "IPRS_CHAT_HISTORY",
        indices = {@Index(value = {"SENDER", "TIMESTAMP"}, unique = true)})
public class IM {
    // Left at 0 on a new row; the insert binds it through nullif, so SQLite assigns the next id.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "DIALOG_ID")
    public long dialogId;

    // The "" defaults keep these NonNull fields set when a caller fills nothing; addToChat also
    // turns null arguments into "".
    @NonNull
    @ColumnInfo(name = "NAME")
    public String name = "";

    @NonNull
    @ColumnInfo(name = "SENDER")
    public String sender = "";

    @NonNull
    @ColumnInfo(name = "RECEIPIENT")
    public String receipient = "";

    @ColumnInfo(name = "TIMESTAMP")
    public long timestamp;

    @NonNull
    @ColumnInfo(name = "MESSAGE")
    public String message = "";

    @ColumnInfo(name = "MESSAGE_ID")
    public long messageId;

    @ColumnInfo(name = "MESSAGE_SENDING_STATUS")
    public int messageSendingStatus;

    // The column names keep the table's own spelling; the Java names may differ, the column names
    // may not.
    @ColumnInfo(name = "NUM_DELIVERERED_ACK")
    public int numDeliveredAck;

    @ColumnInfo(name = "MESSAGE_NUM_READ_ACK")
    public int numReadAck;

    @ColumnInfo(name = "MSG_NUM_EXPECTED_RECEPIENTS")
    public int numExpectedRecipients;

    @ColumnInfo(name = "IS_RESENT")
    public int isResent;

    // Holds 0 or 1; addToChat converts its boolean.
    @ColumnInfo(name = "IS_FILE_PATH")
    public int isFilePath;

    @ColumnInfo(name = "MEDIA_STATUS")
    public int mediaStatus;

    @ColumnInfo(name = "PRIORITY")
    public int priority;
}
