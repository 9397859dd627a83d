/*
 * Represents one instant message, read from JSON by Gson and passed between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel handle the same eleven fields in the same
 * order, so any added field must go into both at the same position. Helpers pick the text or file
 * path to show, turn sentAt into a number through DateUtil, and check for a matching file in the
 * app's public downloads folder.
 */
package com.JalsaNo.Main.ArchiverPackage.Model;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class IMMessage implements Parcelable {
    public static final int READ_CONFIRMATION = 2;

    @SerializedName("sender_id")
    public long senderId;
    @SerializedName("sender_name")
    public String senderName;
    @SerializedName("recipient_id")
    public long recipientId;
    @SerializedName("recipient_name")
    public String recipientName;
    @SerializedName("status")
    public int confirmationStatus;
    @SerializedName("sentAt")
    public String sentAt;
    @SerializedName("text")
    public String text;
    @SerializedName("priority")
    public int priority;
    @SerializedName("message_id")
    public long message_id;
    @SerializedName("message_type")
    public int msgType;
    @SerializedName("file_path")
    @Nullable
    public String file_path;

    public IMMessage(long senderId, String senderName, long recipientId,
                     String recipientName, int msgConfirmationStatus,
                     String sentAt, String text, int priority, long message_id,
                     int msgType, String file_path) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.recipientId = recipientId;
        this.recipientName = recipientName;
        this.confirmationStatus = msgConfirmationStatus;
        this.sentAt = sentAt;
        this.text = text;
        this.priority = priority;
        this.message_id = message_id;
        this.msgType = msgType;
        this.file_path = file_path;
    }

    public IMMessage(Parcel in) {
        senderId = in.readLong();
        senderName = in.readString();
        recipientId = in.readLong();
        recipientName = in.readString();
        confirmationStatus = in.readInt();
        sentAt = in.readString();
        text = in.readString();
        priority = in.readInt();
        message_id = in.readLong();
        msgType = in.readInt();
        file_path = in.readString();
    }

    /**
     * Android looks up this CREATOR field when rebuilding an IMMessage from a Parcel.
     */
    public static Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel in) {
            return new IMMessage(in);
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(senderId);
        parcel.writeString(senderName);
        parcel.writeLong(recipientId);
        parcel.writeString(recipientName);
        parcel.writeInt(confirmationStatus);
        parcel.writeString(sentAt);
        parcel.writeString(text);
        parcel.writeInt(priority);
        parcel.writeLong(message_id);
        parcel.writeInt(msgType);
        parcel.writeString(file_path);
    }

    public String getTextMsgOrMediaPathSender() {
        // For a media message the stored file path is returned instead of the text, and it may be
        // null since file_path is nullable.
        if (isMedia()) {
            return file_path;
        }
        return text;
    }

    public long getTimestamp() {
        return DateUtil.fromMillisFormatToLong(sentAt);
    }

    public boolean isHsPathExist() {
        try {
            // With limit 3, text such as "a_123_b_c.jpg" splits into "a", "123" and "b_c.jpg", so
            // the file looked for is hs/123_b_c.jpg. Any later underscores stay in the name.
            String[] temp = text.split("_", 3);
            String timeStamp = temp[1];
            String name = temp[2];
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS + File.separator
                            + FileLogManager.APP_FOLDER_NAME).getAbsolutePath() + "/hs/"
                    + timeStamp + "_" + name);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMedia() {
        // True only when msgType equals 2, the READ_CONFIRMATION value.
        return msgType == IMMessage.READ_CONFIRMATION;
    }
}
