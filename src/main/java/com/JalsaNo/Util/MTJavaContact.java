package com.JalsaNo.Util;

/**
 * A contact as the native core hands it to Java (coreGetContactFromId, coreGetGroupMembers,
 * iprs_ui_send_contact_from_core_ui). IsSelected is 1 for a selected contact.
 */
public class MTJavaContact {
    public long ContactId = 0;
    public String DisplayName = "";
    public int State = 0;
    public int IsSelected = 0;

    public MTJavaContact(long ContactId, String DisplayName, int State, int IsSelected) {
        this.ContactId = ContactId;
        this.DisplayName = DisplayName;
        this.State = State;
        this.IsSelected = IsSelected;
    }
}
