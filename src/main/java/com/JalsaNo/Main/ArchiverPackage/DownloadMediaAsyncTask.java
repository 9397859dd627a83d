/*
 * Writes a media download response to a local file on a background thread, then checks the result
 * on the main thread. When the server's Content-Range shows the body starts past byte zero and the
 * file exists, the bytes are appended, which resumes an interrupted download; otherwise the file
 * is overwritten. A write failure is reported on the SimpleEventBus under media_id. After writing,
 * a full-size file whose magic number does not match its guessed media type is deleted; otherwise
 * the optional ArchiverResponse is told of success. The DownloadTaskResponse is notified in every
 * case.
 */
package com.JalsaNo.Main.ArchiverPackage;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.JalsaNo.Main.MediaUtils;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONObject;

import retrofit2.Response;

public class DownloadMediaAsyncTask extends AsyncTask<Response<ResponseBody>, Void, Boolean> {

    private final String TAG = "PTT " + getClass().getCanonicalName();

    private static final String CONTENT_RANGE = "Content-Range";
    private OutputStream outputStream;
    private SimpleEventBus eventBus;
    private JSONObject jsonObject;
    private ArchiverResponse archiverResponse;
    private String targetFilePath; // source file (including path) that download data from net will be write on it
    /**
     * Held weakly so a pending task does not keep its listener alive; onTaskFinished is skipped if
     * the listener has been collected.
     */
    private WeakReference<DownloadTaskResponse> taskResponseWeakReference;
    private String media_id; // media_id JSONObject in Archiver messageIdentifier
    private String filename; // filename of targetFilePath

    public interface DownloadTaskResponse {
        void onTaskFinished();
    }

    public DownloadMediaAsyncTask(String targetFilePath, SimpleEventBus eventBus, JSONObject jsonObject, String media_id, DownloadTaskResponse taskResponse) {
        this.targetFilePath = targetFilePath;
        this.eventBus = eventBus;
        this.jsonObject = jsonObject;
        this.media_id = media_id;
        this.taskResponseWeakReference = new WeakReference<>(taskResponse);
        // extract filename from file path
        int lastIndexOfPathSeparator = targetFilePath.lastIndexOf("/");
        filename = targetFilePath.substring(lastIndexOfPathSeparator + 1);
    }

    /**
     * Parses the first byte of a header such as "bytes 500-1999/2000". Splitting on whitespace
     * gives "500-1999/2000", splitting that on '-' gives "500", so the result is 500. A null,
     * empty or malformed header yields 0.
     */
    private long extractStartServerRange(@Nullable String contentRange) {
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

    @Override
    protected Boolean doInBackground(Response<ResponseBody>... params) {
        BufferedSink sink = null;
        Response<ResponseBody> response = params[0];

        String contentRange = response.headers().get(CONTENT_RANGE);
        long startFromByte = extractStartServerRange(contentRange);
        // Appends only when resuming from a later byte; with a start of 0 the file is rewritten
        // from scratch.
        boolean appendToFile = startFromByte > 0;

        try {
            File targetFile = new File(targetFilePath);
            // An append range with no existing file still creates a new file.
            Sink fileSink = (!appendToFile || !targetFile.exists()) ? Okio.sink(targetFile) : Okio.appendingSink(targetFile);
            sink = Okio.buffer(fileSink);
            String contentLen = response.headers().get("content-length");
            Log.v(TAG, "before write data from net to file range: " + contentRange + ", content length: " + contentLen);
            sink.writeAll(response.body().source());
            Log.v(TAG, "after write data from net to file");
            sink.close();
        } catch (IOException e) {
            Log.v(TAG, "error while downloading file, " + e.getMessage());
            e.printStackTrace();
            // onError ends and removes the media_id channel, so no further progress reaches its
            // subscribers.
            eventBus.onError(e, media_id);
            return false;
        } finally {
            try {
                if (response.body() != null) {
                    response.body().close();
                }
                if (sink != null && sink.isOpen()) {
                    sink.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (success) {
            // verify magic number for full_size download
            try {
                MediaUtils util = MediaUtils.getInstance(MediaUtils.guessType(targetFilePath));
                // full_size defaults to true when absent. Downloads marked as not full size skip
                // the magic-number check and go straight to success.
                if (jsonObject.optBoolean("full_size", true)
                        && (util == null || !util.verifyMagicNum(targetFilePath))) {
                    // file is not valid for this media type
                    File file = new File(targetFilePath);
                    file.delete();
                } else if (archiverResponse != null) {
                    archiverResponse.onProcessSuccess(null);
                }
            } catch (Exception e) {
                Log.v(TAG, "exception while running onPostExecute() func " + e.getMessage());
                e.printStackTrace();
            }
        }

        // notify task is finished
        if (taskResponseWeakReference.get() != null) {
            // Reached after success and after failure alike.
            taskResponseWeakReference.get().onTaskFinished();
        } else {
            Log.v(TAG, "taskResponse is null");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setArchiverResponse(ArchiverResponse archiverResponse) {
        this.archiverResponse = archiverResponse;
    }
}
