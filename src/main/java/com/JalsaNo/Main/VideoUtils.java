/*
 * Compresses a picked video with FFmpeg before handing it to the shared upload path, or uploads
 * the original when compression does not apply. compressAndSend chooses between the two by API
 * level and file extension, gets the FFmpeg instance lazily and calls executeBinaryFFmpeg. That
 * method writes its result into a compressImg folder under the app's external files directory and
 * registers the running task with the superclass by message id, so that its callbacks can find it
 * again. The same singleton also starts camera capture into a fresh mp4 file and checks a file's
 * leading bytes against known video container headers.
 */
package com.JalsaNo.Main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.IM.RowIMData;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import nl.bravobit.ffmpeg.FFcommandExecuteResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

import org.jetbrains.annotations.NotNull;

/**
 * This class to compress video file before uploading it.
 */
public class VideoUtils extends MediaUtils {
    private final static String TAG = "PTT " + VideoUtils.class.getCanonicalName();
    private static VideoUtils instance;
    /**
     * Created by the first compressAndSend call that reaches the compression branch, then reused
     * by every later call through the shared instance.
     */
    private FFmpeg ffmpeg;
    /**
     * rowIMData must be non-null, because its identifier is read before anything else. messageId
     * drives the media state updates, and msg_id keys the task map.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void executeBinaryFFmpeg(final AppCompatActivity activity, final String originPath, int uploadId, final int position, final RowIMData rowIMData) {
        final String messageId = rowIMData.getIdentifier();
        File compressDir = new File(JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME), "compressImg");
        if (!compressDir.exists())
            compressDir.mkdirs();

        File originFile = new File(originPath);
        // The target keeps the original's file name. For example, a source ending in clip.mp4 is
        // written to compressImg/clip.mp4, and every request for that same original lands on the
        // same target.
        final File targetFile = new File(compressDir + "/" + originFile.getName());

        // While the target is reported as still being compressed, this request stops at once with
        // state 3 and no upload, and no second FFmpeg run is started on the same output file.
        if (isTargetBeingCompressed(targetFile)) {
            Toast.makeText(activity.getApplicationContext(), "Failed compress Video File, please try later", Toast.LENGTH_SHORT).show();
            updateMediaState(activity, messageId, 3);
            return;
        }

        // When the superclass reports the original as already compressed, FFmpeg is skipped and
        // the existing target path is uploaded.
        if (isFileCompressed(originFile)) {
            Log.v(TAG, "compressed video already exist, uploading..");
            uploadMedia(activity, originPath, targetFile.getAbsolutePath(), MediaType.VIDEO, uploadId, position, rowIMData);
        } else {
            // Compressed parameters
            int bitrate = 1500;
            String preset = "ultrafast";
            // With bitrate 1500 the argument list contains -b:v 1500k. Video is re-encoded with
            // libx264 and audio with aac, and the ultrafast preset favours encoding speed over
            // output size.
            final String[] command = {"-i", originPath, "-vcodec", "libx264", "-acodec", "aac", "-b:v", bitrate + "k", "-preset", preset, targetFile.getAbsolutePath()};

            FFtask ffTask = ffmpeg.execute(command, new FFcommandExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Log.v(TAG, "onSuccess compressed video file");
                    // The map entry is dropped before the upload starts, so the map no longer
                    // holds the finished task for this message.
                    compressingTasks.remove(rowIMData.msg_id);
                    uploadMedia(activity, originPath, targetFile.getAbsolutePath(), MediaType.VIDEO, uploadId, position, rowIMData);
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onFailure(String message) {
                    // A wrapper flagged as canceled by the user only suppresses the toast; the
                    // cleanup below still runs. Without a registered wrapper, the partial target
                    // file is not deleted.
                    WrapperFFTask wrapperFFTask = compressingTasks.get(rowIMData.msg_id);
                    if (!(wrapperFFTask != null && wrapperFFTask.isCanceledByUser()))
                        Toast.makeText(activity.getApplicationContext(), "Failed compress Video File", Toast.LENGTH_SHORT).show();

                    Log.e(TAG, "onFailure when execute FFmpeg command, message:" + message);
                    if (wrapperFFTask != null) {
                        boolean ret = wrapperFFTask.deleteTargetFile();
                        Log.v(TAG, "compress item: success delete? " + ret);
                        compressingTasks.remove(rowIMData.msg_id);
                    }
                    updateMediaState(activity, messageId, 3);
                }

                @Override
                public void onStart() {
                    // State 1 is set as soon as FFmpeg starts. From there, success leads on to the
                    // upload and failure sets state 3.
                    updateMediaState(activity, messageId, 1);
                }

                @Override
                public void onFinish() {
                    // DO Nothing
                }
            });
            // The task is registered only after execute returns, keyed by msg_id, together with
            // the target file that a failure deletes.
            super.addCompressingTask(rowIMData.msg_id, ffTask, targetFile);
        }
    }

    /**
     * Lazily creates the single instance while holding the class lock, so concurrent first calls
     * still share one object.
     */
    public static VideoUtils getInstance() {
        synchronized (VideoUtils.class) {
            if (instance == null) {
                synchronized (VideoUtils.class) {
                    instance = new VideoUtils();
                }
            }
        }
        return instance;
    }

    @Override
    public void compressAndSend(Context context, final String originPath, int uploadId, final int position, final RowIMData rowIMData) {
        // Compression runs only from Jelly Bean up to, but not including, Q. For example, on API
        // 29 the original path is passed as both origin and target to uploadMedia.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !getFileExtension(originPath).equalsIgnoreCase("gif")) {
            // gif files are sent uncompressed
            try {
                if (ffmpeg == null)
                    ffmpeg = FFmpeg.getInstance(context.getApplicationContext());

                // The cast to AppCompatActivity sits inside this try, so a non-activity context is
                // only printed. On an unsupported device only a toast appears and nothing is
                // uploaded.
                if (ffmpeg.isSupported())
                    executeBinaryFFmpeg((AppCompatActivity) context, originPath, uploadId, position, rowIMData);
                else
                    Toast.makeText(context, "Failed compress Video File", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This cast is outside any try, so a context that is not an AppCompatActivity throws
            // to the caller.
            uploadMedia((AppCompatActivity) context, originPath, originPath, MediaType.VIDEO, uploadId, position, rowIMData);
        }
    }

    @Override
    public void openCamera(@NotNull Context context, int requestCode, MediaType type) {
        try {
            // Captures go to Downloads, then the app folder, then Camera in public storage; the
            // directory is created on demand.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + FileLogManager.APP_FOLDER_NAME + "/Camera");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // createTempFile inserts a generated unique part between the VIDEO_ timestamp prefix
            // and .mp4, so two captures in the same second still get distinct files. Any exception
            // here is printed and the camera is not started.
            File fileName = File.createTempFile("VIDEO_" + timeStamp + "_", ".mp4", dir);
            startCameraCapture(context, MediaStore.ACTION_VIDEO_CAPTURE, fileName, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean verifyMagicNum(String filePath) {
        // Failure to open or read the file, such as a missing path, is printed and yields false. A
        // header that matches none of the three checks also yields false.
        try (InputStream inputStream = new FileInputStream(filePath)) {
            byte[] byteArr = new byte[8];
            inputStream.read(byteArr, 0, byteArr.length);
            // MP4 header: bytes 4-7 spell "ftyp"
            Log.v(TAG, "magic number: " + Arrays.toString(byteArr));
            if (toUnsigned(byteArr[4]) == 102 && toUnsigned(byteArr[5]) == 116 && toUnsigned(byteArr[6]) == 121 && toUnsigned(byteArr[7]) == 112)
                return true;
                // MPEG start code 0,0,1 or transport stream sync byte 71
            else if (((toUnsigned(byteArr[0]) == 0 && toUnsigned(byteArr[1]) == 0 && toUnsigned(byteArr[2]) == 1) || toUnsigned(byteArr[0]) == 71))
                return true;
                // starts with 'R','I','F': RIFF container such as avi
            else if (toUnsigned(byteArr[0]) == 82 && toUnsigned(byteArr[1]) == 73 && toUnsigned(byteArr[2]) == 70)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
