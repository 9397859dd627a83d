/*
 * Plain mutable record for one chat list row. It has a copy constructor that copies every field
 * one by one, an identifier derived from the timestamp, and a helper that picks parts out of an
 * already split incoming media message.
 */
package com.JalsaNo.Main.IM;

public class RowIMData {
    public enum MEDIA_TYPE_MSG {KEY, TIME, FILE_NAME}

    public String senderId;
    public String message;
    public long msg_id;
    public int iMessageStatus;
    public boolean isResent;
    public boolean isIncoming;
    public boolean isFilePath;
    public int media_status;
    public long timestamp;
    public int priority;
    public RowIMData(RowIMData item) {
        senderId = item.senderId;
        message = item.message;
        msg_id = item.msg_id;
        iMessageStatus = item.iMessageStatus;
        isResent = item.isResent;
        isIncoming = item.isIncoming;
        isFilePath = item.isFilePath;
        media_status = item.media_status;
        timestamp = item.timestamp;
        priority = item.priority;
    }
    public RowIMData(String message, long msg_id, int iMessageStatus, boolean isResent,
                     boolean isIncoming, boolean isFilePath, int media_status, long timestamp,
                     int priority, String senderId) {
        this.senderId = senderId;
        this.message = message;
        this.msg_id = msg_id;
        this.iMessageStatus = iMessageStatus;
        this.isResent = isResent;
        this.isIncoming = isIncoming;
        this.isFilePath = isFilePath;
        this.media_status = media_status;
        this.timestamp = timestamp;
        this.priority = priority;
    }

    /**
     * @return Identifier of message in list of chats
     */
    public String getIdentifier() {
        // Rows with the same timestamp share one identifier; a timestamp of 42000 gives "42000".
        return String.valueOf(timestamp);
    }

    /**
     * Returns arr[0] for KEY, arr[1] for TIME and arr[2] for FILE_NAME, but only when the row is
     * both incoming and a file path; otherwise it returns null. An array too short for the
     * requested index throws ArrayIndexOutOfBoundsException.
     */
    public String parseFromMediaMsgReceiver(String[] arr, MEDIA_TYPE_MSG msg_type) {
        if (isFilePath && isIncoming) {
            switch (msg_type) {
                case KEY:
                    return arr[0];
                case FILE_NAME:
                    return arr[2];
                case TIME:
                    return arr[1];
            }
        }
    return null;
}
}
