/*
 * Intercepts every request that is not a POST. For full-size media downloads that carry an
 * identifier header, it replaces the response body with one that reports progress. Progress goes
 * as ProgressEvent posts to the SimpleEventBus channel named by the identifier, and the end of the
 * stream completes that channel. The Content-Range start is added to the counts, so a resumed
 * download reports against the whole file.
 */
package com.JalsaNo.Main.ArchiverPackage;

import com.JalsaNo.Main.ArchiverPackage.Model.MediaModel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor{
    private final String TAG = "PTT " + getClass().getCanonicalName();

    private final SimpleEventBus eventBus;

    public ProgressInterceptor(SimpleEventBus eventBus){
        this.eventBus = eventBus;
    }

    private Response onGetMethod(Chain chain) throws IOException {
        Request request = chain.request();

        Response originalResponse = chain.proceed(request);
        Response.Builder builder = originalResponse.newBuilder();
        String identifier = originalResponse.request().header("identifier");
        String contentRange = originalResponse.header("Content-Range");
        long startRange = MediaModel.extractStartServerRange(contentRange);
        String fullSizeStr = request.url().queryParameter("full_size");
        // Progress is wired only when the request has full_size=true; other downloads keep their
        // original body.
        boolean canContinueDownload = fullSizeStr != null && fullSizeStr.equals("true");


        try {
            if (canContinueDownload && identifier != null && !identifier.equals("")) {
                DownloadProgressResponseBody progressResponseBody = new DownloadProgressResponseBody(identifier, originalResponse.body(), new ProgressListener() {
                    @Override
                    public void update(String id, long bytesRead, long contentLength, boolean done) {
                        // An unknown length (0 or less) is passed through unchanged, so the event
                        // reports no percentage. Example: resuming at 500 with a 1500-byte body
                        // gives a total of 2000.
                        if (!done) {
                            // bytesRead counts from startRange, so the whole length is startRange plus this body's length.
                            ProgressEvent progressEvent = new ProgressEvent(id, contentLength > 0 ? startRange + contentLength : contentLength, bytesRead);
                            eventBus.post(progressEvent, id);
                        } else {
                            eventBus.onComplete(id);
                        }
                    }
                }, startRange);
                builder.body(progressResponseBody);
            } else {
                builder.body(originalResponse.body());
            }

        } catch (Exception e) {
            // On failure the builder still holds the original body copied by newBuilder, so the
            // response is returned unwrapped.
            e.printStackTrace();
        }

        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        String method = chain.request().method();
        if (method.equals("POST")) {
            return chain.proceed(chain.request());
        } else {
            return onGetMethod(chain);
        }
    }
}
