/*
 * Turns an image picked for a chat row into a smaller file and hands it to uploadMedia, or records
 * media state 3 when that fails. compressAndSend decides the path: it refuses while
 * isTargetBeingCompressed reports the target busy, uploads at once when isFileCompressed accepts
 * the origin, and otherwise compresses on a worker thread before uploading on the UI thread.
 * compress does the decode, scale and encode. openCamera names the photo file, and verifyMagicNum
 * accepts a file by its first bytes.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.JalsaNo.Main.IM.RowIMData;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Images of instant messages: scaled down and re-encoded before uploading.
 */
public class ImageUtils extends MediaUtils {
    private final static String TAG = "PTT " + ImageUtils.class.getSimpleName();
    // The longer side of a sent image is at most this many pixels.
    private static final int MAX_SIDE = 1280;
    /**
     * Passed to Bitmap.compress for every format; PNG is lossless and ignores it.
     */
    private static final int QUALITY = 80;
    private static ImageUtils instance;

    /**
     * Lazily created; synchronized so that callers on different threads get the same instance.
     */
    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    @Override
    public void compressAndSend(Context context, final String originPath, final int uploadId, final int position, final RowIMData rowIMData) {
        // The context must be an AppCompatActivity, or this cast throws; its runOnUiThread carries
        // the worker's result back.
        final AppCompatActivity activity = (AppCompatActivity) context;
        final String messageId = rowIMData.getIdentifier();
        File compressDir = getCompressDir();
        if (!compressDir.exists())
            compressDir.mkdirs();

        final File originFile = new File(originPath);
        final File targetFile = new File(compressDir, originFile.getName());

        // The request ends with state 3 and no upload; the user is asked to try later.
        if (isTargetBeingCompressed(targetFile)) {
            Toast.makeText(activity.getApplicationContext(), "Failed compress Image File, please try later", Toast.LENGTH_SHORT).show();
            updateMediaState(activity, messageId, 3);
            return;
        }
        if (isFileCompressed(originFile)) {
            Log.v(TAG, "compressed image already exist, uploading..");
            // The compressed copy at targetFile is what gets uploaded, not originPath.
            uploadMedia(activity, originPath, targetFile.getAbsolutePath(), MediaType.IMAGE, uploadId, position, rowIMData);
            return;
        }

        addCompressingTask(rowIMData.msg_id, null, targetFile);
        updateMediaState(activity, messageId, 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding and encoding run off the main thread; the toast, upload and state
                // change below must run on it.
                final boolean compressed = compress(originFile, targetFile);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        compressingTasks.remove(rowIMData.msg_id);
                        if (compressed) {
                            uploadMedia(activity, originPath, targetFile.getAbsolutePath(), MediaType.IMAGE, uploadId, position, rowIMData);
                        } else {
                            // A failed compression leaves no partial target file behind.
                            targetFile.delete();
                            Toast.makeText(activity.getApplicationContext(), "Failed compress Image File", Toast.LENGTH_SHORT).show();
                            updateMediaState(activity, messageId, 3);
                        }
                    }
                });
            }
        }, "ImageCompress").start();
    }

    /**
     * Writes origin scaled so that its longer side is at most MAX_SIDE, in the format its extension
     * names (png and webp stay so, everything else becomes jpeg).
     */
    private boolean compress(File origin, File target) {
        OutputStream out = null;
        try {
            // Sampling alone can leave the longer side above MAX_SIDE, so the scale below finishes
            // it. For example, a 2000x1500 decode gives scale 1280/2000 = 0.64, which is 1280x960.
            Bitmap bitmap = decodeSampled(origin.getAbsolutePath(), MAX_SIDE, MAX_SIDE);
            if (bitmap == null)
                return false;
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                float scale = (float) MAX_SIDE / longer;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            // The target keeps the origin's file name, so an "a.heic" is written as JPEG data
            // under that same name.
            String ext = getFileExtension(origin.getName());
            Bitmap.CompressFormat format = ext.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG
                    : ext.equalsIgnoreCase("webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
            out = new FileOutputStream(target);
            return bitmap.compress(format, QUALITY, out);
        } catch (Exception e) {
            Log.e(TAG, "compress failed: " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // This runs also when encoding threw, so the stream is never left open.
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openCamera(Context context, int requestCode, MediaType type) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + FileLogManager.APP_FOLDER_NAME + "/Camera");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // createTempFile inserts a random part between prefix and suffix. Two photos in the
            // same second therefore still get distinct files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File fileName = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", dir);
            startCameraCapture(context, MediaStore.ACTION_IMAGE_CAPTURE, fileName, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean verifyMagicNum(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // One read of up to 12 bytes. If the file is shorter, the unread bytes stay zero, and
            // the checks below compare against zeros instead of failing.
            byte[] b = new byte[12];
            inputStream.read(b, 0, b.length);
            // jpeg FF D8 FF
            if (toUnsigned(b[0]) == 0xFF && toUnsigned(b[1]) == 0xD8 && toUnsigned(b[2]) == 0xFF)
                return true;
            // png 89 'P' 'N' 'G'
            if (toUnsigned(b[0]) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
                return true;
            // gif "GIF8"
            if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8')
                return true;
            // bmp "BM"
            if (b[0] == 'B' && b[1] == 'M')
                return true;
            // webp "RIFF" .... "WEBP"
            if (b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P')
                return true;
            // heic/heif: "ftyp" at bytes 4-7
            if (b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p')
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no signature matched or the file could not be opened or read.
        return false;
    }
}
