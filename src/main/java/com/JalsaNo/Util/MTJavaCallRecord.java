/*
 * A mutable holder of public fields that default to zero and an empty name.
 */
package com.JalsaNo.Util;

public class MTJavaCallRecord {
    public int ESessionType=0;
    public long id=0;
    public String DisplayName="";
    public short numCalls=0;
}
