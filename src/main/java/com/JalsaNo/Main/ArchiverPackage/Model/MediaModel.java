package com.JalsaNo.Main.ArchiverPackage.Model;

import androidx.annotation.Nullable;

/**
 * Media exchanged with the archiver.
 */
public class MediaModel {

    /**
     * Start byte of a "Content-Range: bytes S-E/T" header, so "bytes 100-199/200" gives 100. A
     * missing or malformed header gives 0.
     */
    public static long extractStartServerRange(@Nullable String contentRange) {
        long startRange = 0;
        try {
            if (contentRange != null && !contentRange.equals("")) {
                String[] split1 = contentRange.split("\\s+");
                String range = split1[1];
                String[] estimateLen = range.split("-");
                startRange = Long.parseLong(estimateLen[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startRange;
    }
}
