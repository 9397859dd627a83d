/*
 * Wraps an OkHttp response body so each read from it reports a running byte count to a
 * ProgressListener under an identifier. The count starts at the offset passed in, so a resumed
 * download reports bytes of the whole file rather than of this part. source() builds the read path
 * lazily and reuses it, so all reads share one counter.
 */
package com.JalsaNo.Main.ArchiverPackage;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadProgressResponseBody extends ResponseBody {
    private final String TAG = "PTT " + getClass().getCanonicalName();
    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;
    private long totalBytesRead;
    private String id;

    public DownloadProgressResponseBody(String id, ResponseBody responseBody, ProgressListener progressListener, long totalBytesRead) {
        this.id = id;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.totalBytesRead = totalBytesRead;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {

            /**
             * Removes and returns up to {@code byteCount} bytes from this source.
             *
             * @return the number of bytes read, or {@code -1} if this source is exhausted.
             */
            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                // A listener failure is swallowed, so progress reporting never interrupts the
                // download. The final call, made when the source is exhausted, passes done as true
                // and leaves the count unchanged.
                long bytesRead = super.read(sink, byteCount);
                try {
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                    }

                    if (progressListener != null)
                        progressListener.update(id, totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return bytesRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Created once, so repeated source() calls return the same stream and the count is not
        // restarted.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }
}
