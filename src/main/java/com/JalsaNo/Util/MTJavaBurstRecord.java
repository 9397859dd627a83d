/*
 * A mutable holder with public fields that default to zero, an empty name and a null file.
 */
package com.JalsaNo.Util;

import java.io.File;

public class MTJavaBurstRecord {
    public int ESessionType = 0;
    public long id=0;
    public String DisplayName="";
    public short numCalls=0;
    public int EStatusType=0;
    public File file=null;
}
