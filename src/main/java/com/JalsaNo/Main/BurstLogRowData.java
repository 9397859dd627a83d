/*
 * Holds one burst log entry: its time, title, date, type, file, read marker and duration.
 * compareTo orders entries by date.
 */
package com.JalsaNo.Main;

import com.JalsaNo.Util.Log;

import java.io.File;
import java.util.Date;

class BurstLogRowData {

    protected long timeMillis;
    protected String title;
    protected Date date;
    protected int type;
    protected File file;
    public String isRead;
    public String duration;

    BurstLogRowData(int position, long timeMillis, String title, int type, Date date, File file, String isRead, String duration){
        this.timeMillis = timeMillis;
        this.title = title;
        this.date = date;
        this.type = type;
        this.file = file;
        // Each construction logs the isRead value.
        Log.w( "Constructor", "Files: Constructor" + isRead );
        this.isRead = isRead;
        this.duration = duration;
    }

    // Orders rows by date
    public int compareTo(BurstLogRowData objectToCompare){
        // Returns negative when this date is earlier. A null date on either side throws
        // NullPointerException.
        return this.date.compareTo(objectToCompare.date);
    }
}
