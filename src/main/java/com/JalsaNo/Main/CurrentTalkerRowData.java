/*
 * Extends RowData with the talker's current session: its type, id and name, plus whether audio
 * packets are encrypted and whether PTT is disabled.
 */
package com.JalsaNo.Main;

public class CurrentTalkerRowData extends RowData {
    public boolean isPttDisable;
    public boolean isAudioPacketEncrypted;
    public long currentSessionId;
    public long currentSessionType;
    public String currentSessionName;


    public CurrentTalkerRowData() {
        super();
    }

    /**
     * super(rd) fills the base RowData from an existing row. Then the five session fields are set
     * from the arguments.
     */
    public CurrentTalkerRowData(RowData rd, long currentSessionType, long currentSessionId, String currentSessionName, boolean isAudioPacketEncrypted, boolean isPttDisable) {
        super(rd);
        this.currentSessionType = currentSessionType;
        this.currentSessionId = currentSessionId;
        this.currentSessionName = currentSessionName;
        this.isAudioPacketEncrypted = isAudioPacketEncrypted;
        this.isPttDisable = isPttDisable;
    }

    public long getCurrentSessionId() {
        return currentSessionId;
    }

    public String getCurrentSessionName() {
        return currentSessionName;
    }

    public long getCurrentSessionType() {
        return currentSessionType;
    }

    public void setCurrentSessionId(long Id) {
        currentSessionId = Id;
    }

    public void setCurrentSessionName(String Name) {
        currentSessionName = Name;
    }

    public void setCurrentSessionType(long Type) {
        currentSessionType = Type;
    }

}
