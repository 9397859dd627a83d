/*
 * Holds the data for one call log row, set either field by field after the empty constructor or
 * all at once by the full one; compareTo orders rows by date, earliest first.
 */
package com.JalsaNo.Main;

import com.JalsaNo.Util.MTJavaCallInfo;

import java.util.Date;

public class CallLogRowData {
	public long id;
	public String displayName;
	public Date date;
	public int sessionType;
	public int logSessionType;
	public MTJavaCallInfo callInfo;
	public String talkerName;
	public int index;
	
	public long talkerid;
	public long callInitId;
	public int callbrustType;
	public CallLogRowData() {
		
	}
	public CallLogRowData(int inIndex, long inId, String inDisplayName, int inSessionType,int logSessionType, Date inDate, String inTalkerName, long talkerid, long CallInitId, int bursttype) {
		
			index = inIndex;
			id = inId;
			displayName = inDisplayName;
			date = inDate;
			sessionType = inSessionType;
			this.logSessionType = logSessionType;
			talkerName = inTalkerName;
			this.talkerid=talkerid;
			callInitId=CallInitId;
			callbrustType=bursttype;
		 
		
	}
	/**
	 * Both rows need a non-null date, or Date.compareTo throws NullPointerException.
	 */
	public int compareTo(CallLogRowData  data){
		return date.compareTo(data.date); 
	}
}
