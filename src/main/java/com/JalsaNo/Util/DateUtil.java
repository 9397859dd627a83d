/*
 * Converts between UTC timestamp strings, epoch milliseconds and display text.
 * fromMillisFormatToLong parses the fixed millisFormat pattern as UTC. getFormatedDate labels a
 * time as today or yesterday by comparing calendar year and day-of-year in the device's default
 * time zone, and otherwise falls back to the default locale pattern. Both getTime overloads feed
 * the current or a given time into getFormatedDate.
 */
package com.JalsaNo.Util;

import android.content.Context;

import com.JalsaNo.Main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static final String millisFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * A 24-hour clock with minutes, for example 14:05.
     */
    public static String hoursFormat = "HH:mm";

    /**
     * A parse failure is printed and leaves the result at its initial 0.
     */
    public static long fromMillisFormatToLong(String time) {
        long dateInLong = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(millisFormat);
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));// the input is in UTC
            dateInLong = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInLong;
    }

    /**
     * Today is checked before yesterday; older or future times use SimpleDateFormat's default
     * locale pattern, so a time two days ago prints a date and time with no label.
     */
    public static String getFormatedDate(long milliseconds, Context context) {
        if (isToday(milliseconds))
            return context.getString(R.string.today) + " " + getFormatedTime(milliseconds);
        if (isYesterday(milliseconds))
            return context.getString(R.string.yesterday) + " " + getFormatedTime(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat();
        Date resultdate = new Date(milliseconds);
        return sdf.format(resultdate);
    }

    public static String getFormatedTime(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat(hoursFormat);
        Date resultdate = new Date(milliseconds);
        return sdf.format(resultdate);
    }

    /**
     * @param context
     * @return the current time, prefixed with the localized "today" label
     */
    public static String getTime(Context context) {
        return getFormatedDate(System.currentTimeMillis(), context);
    }

    public static String getTime(Context context, long milliseconds) {
        return getFormatedDate(milliseconds, context);
    }

    /**
     * Same day means matching YEAR and DAY_OF_YEAR in the default time zone, so local midnight is
     * the boundary.
     */
    public static boolean isToday(long milliseconds) {
        Date resultdate = new Date(milliseconds);
        Calendar allCal = Calendar.getInstance();
        allCal.setTime(resultdate);
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == allCal.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == allCal.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(long milliseconds) {
        Date resultdate = new Date(milliseconds);
        Calendar allCal = Calendar.getInstance();
        allCal.setTime(resultdate);
        Calendar yesterDay = Calendar.getInstance();
        // Calendar rolls month and year over, so on 1 January this yields 31 December of the
        // previous year and the YEAR comparison still holds.
        yesterDay.add(Calendar.DAY_OF_MONTH, -1);
        return yesterDay.get(Calendar.YEAR) == allCal.get(Calendar.YEAR)
                && yesterDay.get(Calendar.DAY_OF_YEAR) == allCal.get(Calendar.DAY_OF_YEAR);
    }
}
