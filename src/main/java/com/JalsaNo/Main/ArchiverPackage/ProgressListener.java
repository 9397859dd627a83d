package com.JalsaNo.Main.ArchiverPackage;

/**
 * Progress of one upload or download, named by its id. done is true once, after the last byte.
 */
public interface ProgressListener {
    void update(String id, long bytesRead, long contentLength, boolean done);
}
