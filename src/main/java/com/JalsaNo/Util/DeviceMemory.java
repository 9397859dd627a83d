/*
 * Reports RAM size and storage sizes for the app's internal data directory and its external files
 * directory. Each storage size is block count times block size from StatFs. The String variants
 * pass the byte total through formatSize, while the long variants return raw bytes. External
 * queries first check that external storage is mounted and return "ERROR" or 0 otherwise. Some
 * methods use the long StatFs getters only on API 18 and later, falling back to the int getters
 * below that.
 */
package com.JalsaNo.Util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.RequiresApi;

import com.JalsaNo.Application.JalsaNoApplication;

import java.io.File;

public class DeviceMemory {
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 at most twice, truncating each time, so MB is the largest unit, then inserts
     * a comma every three digits. Example: 5,000,000,000 bytes becomes 4,882,812 KB, then 4,768
     * MB, giving "4,768MB"; 500 bytes gives "500" with no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Inserting from right to left leaves the positions to the left unchanged, so each offset
        // stays valid after earlier insertions.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getRamSize(Context c) {
        ActivityManager actManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSize(availableBlocks * blockSize);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    public static String getTotalExternalMemorySize() {
        // When storage is not mounted, the literal "ERROR" is returned instead of a size.
        if (externalMemoryAvailable()) {
            File path = JalsaNoApplication.getAppContext().getExternalFilesDir(null);
            StatFs stat = new StatFs(path.getPath());
            // Below API 18 the int getters are used; both values are widened to long before the
            // multiplication, so the product is computed in long.
            long blockSize = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockSizeLong() : stat.getBlockSize();
            long totalBlocks = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockCountLong() : stat.getBlockCount();
            return formatSize(totalBlocks * blockSize);
        } else {
            return "ERROR";
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getLongTotalExternalMemorySize() {
        // Stays 0 when external storage is not mounted.
        long result = 0;
        if (externalMemoryAvailable()) {
            File path = JalsaNoApplication.getAppContext().getExternalFilesDir(null);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            result = totalBlocks * blockSize;
        }
        return result;
    }

    /**
     * Returns raw bytes and uses the same API-level switch as getTotalExternalMemorySize, so it
     * carries no RequiresApi annotation.
     */
    public static long getLongTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockSizeLong() : stat.getBlockSize();
        long totalBlocks = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockCountLong() : stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getAvailableExternalMemorySize() {

        if (externalMemoryAvailable()) {
            File path = JalsaNoApplication.getAppContext().getExternalFilesDir(null);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return formatSize(availableBlocks * blockSize);
        } else {
            return "ERROR";
        }
    }

}
