package com.JalsaNo.Util;

/**
 * Call details attached to a call-log row (CallLogRowData.callInfo). No field of it is read or
 * written anywhere yet.
 */
public class MTJavaCallInfo {

    public MTJavaCallInfo() {
    }
}
