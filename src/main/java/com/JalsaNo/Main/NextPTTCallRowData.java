package com.JalsaNo.Main;

import java.util.Date;

/**
 * A target for the next PTT call (MTService.nextPTTCallVector): its id, display name and session
 * type (2 = radio channel / default chat room), with the remaining values the service passes.
 */
public class NextPTTCallRowData {
    private final long id;
    private final String displayName;
    private final int type;
    private final int subType;
    private final Date date;
    private final boolean isActive;
    private final boolean isSelected;

    public NextPTTCallRowData(long id, String displayName, int type, int subType, Date date, boolean isActive, boolean isSelected) {
        this.id = id;
        this.displayName = displayName;
        this.type = type;
        this.subType = subType;
        this.date = date;
        this.isActive = isActive;
        this.isSelected = isSelected;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
