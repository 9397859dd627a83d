/*
 * Snapshot of transfer progress for one identifier.
 */
package com.JalsaNo.Main.ArchiverPackage;

public class ProgressEvent {

    final long totalBytes;
    final int progress;
    final String downloadIdentifier;
    final long bytesRead;

    public ProgressEvent(String id, long totalBytes, long bytesRead) {
        this.totalBytes = totalBytes;
        // Percent done, e.g. 800 of 2000 bytes gives 800 / 20.0 = 40. It is a real percentage only
        // when totalBytes is positive, which percentIsAvailable reports.
        this.progress = (int)(bytesRead / (totalBytes / 100f));
        this.downloadIdentifier = id;
        this.bytesRead = bytesRead;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public String getDownloadIdentifier() {
        return downloadIdentifier;

    }

    public int getProgress() {
        return progress;
    }

    public boolean percentIsAvailable() {
        return totalBytes > 0;
    }
}
