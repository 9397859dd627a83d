package com.JalsaNo.Util;

/**
 * A text message reported by the core (iprs_ui_text_message_added_call_back). dialogId and
 * dialogName are filled afterwards from the dialog the message belongs to.
 */
public class MTJavaMessage {
    public long pid_from = 0;
    public String src_uri = "";
    public boolean read_status = false;
    public long timestamp = 0;
    public int type = 0;
    public long message_id = 0;
    public String body = "";

    public int dialogId = 0;
    public String dialogName = "";

    public MTJavaMessage(long pid_from, String src_uri, boolean read_status, long timestamp, int type, long message_id, String body) {
        this.pid_from = pid_from;
        this.src_uri = src_uri;
        this.read_status = read_status;
        this.timestamp = timestamp;
        this.type = type;
        this.message_id = message_id;
        this.body = body;
    }
}
