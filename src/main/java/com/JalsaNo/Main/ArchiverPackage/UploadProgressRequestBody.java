/*
 * Request body that streams a file and reports upload progress to a ProgressListener under an
 * identifier. The length comes from the file at call time, and the content type is parsed from the
 * string given.
 */
package com.JalsaNo.Main.ArchiverPackage;

import com.JalsaNo.Util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.jetbrains.annotations.NotNull;

public class UploadProgressRequestBody extends RequestBody {
    private final String TAG = "PTT " + getClass().getCanonicalName();
    private static final int SEGMENT_SIZE = 8 * 1024; // okio.Segment.SIZE

    private final String contentType;
    private File file;
    private ProgressListener progressListener;
    private String id;
    private boolean isWritten;

    public UploadProgressRequestBody(String id, String contentType, File file, ProgressListener progressListener) {
        this.id = id;
        this.file = file;
        this.progressListener = progressListener;
        this.contentType = contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(@NotNull BufferedSink sink) throws IOException {
        Source source = null;
        long total = 0;
        try {
            source = Okio.source(file);
            long read;

            // Reads up to 8 KiB into the sink's buffer and flushes it each time, so the reported
            // total tracks bytes passed on to the connection rather than bytes merely read.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                sink.flush();
                total += read;

                if (progressListener != null && !isWritten) {
                    progressListener.update(id, total, contentLength(), false);
                }
            }

            // After one complete pass, isWritten stops all further reports, so a second writeTo on
            // the same body sends the file again without progress events.
            if (progressListener != null && !isWritten) {
                progressListener.update(id, total, contentLength(), true);
                isWritten = true;
            }
        } catch (Exception e) {
            Log.v(TAG, "exception, file upload total len: " + total + ", content-length = " + contentLength());
            e.printStackTrace();
            // Rethrown after logging so OkHttp still sees the failure; the source is closed in
            // finally either way.
            throw e;
        } finally {
            if (source != null) {
                Util.closeQuietly(source);
            }
        }
    }
}
