package com.JalsaNo.Util;

/**
 * A text dialog (conversation) as the native core returns it from coreGetDialogInfo.
 */
public class MTJavaDialogInfo {
    public int mId = 0;
    public String mDialogName = "";

    public MTJavaDialogInfo(int mId, String mDialogName) {
        this.mId = mId;
        this.mDialogName = mDialogName;
    }
}
