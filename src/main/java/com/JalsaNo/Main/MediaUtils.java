package com.JalsaNo.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.ArchiverPackage.API;
import com.JalsaNo.Main.ArchiverPackage.ArchiverResponse;
import com.JalsaNo.Main.ArchiverPackage.DownloadMediaAsyncTask;
import com.JalsaNo.Main.ArchiverPackage.DisposableWrapper;
import com.JalsaNo.Main.ArchiverPackage.ProgressEvent;
import com.JalsaNo.Main.ArchiverPackage.ProgressListener;
import com.JalsaNo.Main.ArchiverPackage.SimpleEventBus;
import com.JalsaNo.Main.ArchiverPackage.UploadProgressRequestBody;
import com.JalsaNo.Main.ArchiverPackage.ViewModel.ArchiverVM;
import com.JalsaNo.Main.IM.MessageListener;
import com.JalsaNo.Main.IM.RowIMData;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;
import com.google.gson.JsonElement;

import java.io.File;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import nl.bravobit.ffmpeg.FFtask;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Media of instant messages: compression before sending (per media type, in the subclasses),
 * upload to the archiver, camera capture and showing a media file in a row.
 * <p>
 * Media states reported to the chat screen (the activity handed in, when it is a MessageListener):
 * 1 compressing, 2 uploading, 3 failed (upload button), 4 sent.
 */
public abstract class MediaUtils {
    private final static String TAG = "PTT " + MediaUtils.class.getSimpleName();

    public enum MediaType {IMAGE, VIDEO}

    // gif counts as video: it is sent uncompressed and gets the video mark (see VideoUtils).
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "avi", "mov", "webm", "ts", "mpeg", "mpg", "m4v", "gif"));
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "bmp", "webp", "heic", "heif"));

    private static SimpleEventBus localEventBus;
    private static String lastCapturePath;

    /**
     * Compressions in flight, by the msg_id of their row.
     */
    protected final Map<Long, WrapperFFTask> compressingTasks = new ConcurrentHashMap<>();

    protected MediaUtils() {
    }

    @Nullable
    public static MediaUtils getInstance(@Nullable MediaType type) {
        if (type == null)
            return null;
        switch (type) {
            case IMAGE:
                return ImageUtils.getInstance();
            case VIDEO:
                return VideoUtils.getInstance();
        }
        return null;
    }

    /**
     * The media type of a path or file name, by its extension; null when it is neither image nor
     * video.
     */
    @Nullable
    public static MediaType guessType(@Nullable String path) {
        if (path == null)
            return null;
        String ext = extensionOf(path).toLowerCase();
        if (VIDEO_EXTENSIONS.contains(ext))
            return MediaType.VIDEO;
        if (IMAGE_EXTENSIONS.contains(ext))
            return MediaType.IMAGE;
        String mime = URLConnection.guessContentTypeFromName(path);
        if (mime != null) {
            if (mime.startsWith("video/"))
                return MediaType.VIDEO;
            if (mime.startsWith("image/"))
                return MediaType.IMAGE;
        }
        return null;
    }

    /**
     * Shows a downloaded full-size file. When it cannot be decoded the row goes back to state 5
     * (download icon), the listener is told, and the preview is shown instead.
     */
    public static void loadMedia(@Nullable AppCompatActivity activity, File fullFile, File previewFile, ImageView imageView,
                                 RowIMData data, @Nullable MessageListener listener) {
        if (activity == null || activity.isFinishing())
            return;
        Bitmap bitmap = decodeForView(fullFile, imageView);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        Log.v(TAG, "cannot show " + fullFile + ", showing preview");
        data.media_status = 5;
        if (listener != null)
            listener.onMediaStateChanged(data.getIdentifier(), data.media_status);
        loadMedia(activity, previewFile, imageView);
    }

    /**
     * Shows an image, or the first frame of a video, scaled down to the view's size; nothing when
     * the file is missing or cannot be decoded.
     */
    public static void loadMedia(@Nullable AppCompatActivity activity, File file, ImageView imageView) {
        if (activity == null || activity.isFinishing())
            return;
        imageView.setImageBitmap(decodeForView(file, imageView));
    }

    @Nullable
    private static Bitmap decodeForView(@Nullable File file, ImageView imageView) {
        if (file == null || !file.exists())
            return null;
        try {
            String path = file.getAbsolutePath();
            if (guessType(path) == MediaType.VIDEO && !extensionOf(path).equalsIgnoreCase("gif"))
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            int width = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
            int height = imageView.getLayoutParams() != null ? imageView.getLayoutParams().height : 0;
            return decodeSampled(path, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes a bitmap no smaller than the wanted size (a size of 0 or less is not limited).
     */
    @Nullable
    static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        int sample = 1;
        while ((width > 0 || height > 0)
                && (width <= 0 || options.outWidth / (sample * 2) >= width)
                && (height <= 0 || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static String extensionOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The path the last camera capture writes to, for the activity's result.
     */
    @Nullable
    public static String getLastCapturePath() {
        return lastCapturePath;
    }

    public Map<Long, WrapperFFTask> getMapCompressingItems() {
        return compressingTasks;
    }

    /**
     * Compresses the file when its type needs it, then uploads it to the archiver for dialog
     * uploadId. context must be the AppCompatActivity of the chat.
     */
    public abstract void compressAndSend(Context context, String originPath, int uploadId, int position, RowIMData rowIMData);

    public abstract void openCamera(Context context, int requestCode, MediaType type);

    /**
     * Whether the file starts as a file of this media type does.
     */
    public abstract boolean verifyMagicNum(String filePath);

    protected void addCompressingTask(long msgId, @Nullable FFtask task, File targetFile) {
        compressingTasks.put(msgId, new WrapperFFTask(task, targetFile));
    }

    protected boolean isTargetBeingCompressed(File targetFile) {
        for (WrapperFFTask task : compressingTasks.values()) {
            if (task.getTargetPath().getAbsolutePath().equals(targetFile.getAbsolutePath()))
                return true;
        }
        return false;
    }

    /**
     * Compressed copies are kept under the origin's name in the compressImg folder.
     */
    protected boolean isFileCompressed(File originFile) {
        File target = new File(getCompressDir(), originFile.getName());
        return target.exists() && target.length() > 0 && !isTargetBeingCompressed(target);
    }

    protected File getCompressDir() {
        return new File(JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME), "compressImg");
    }

    protected String getFileExtension(String path) {
        return extensionOf(path);
    }

    protected int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Tells the chat screen (when the activity is a MessageListener) the new media state of the
     * row with this identifier, on the UI thread.
     */
    protected void updateMediaState(final AppCompatActivity activity, final String messageId, final int state) {
        if (!(activity instanceof MessageListener)) {
            Log.v(TAG, "media state " + state + " of " + messageId + " has no listener");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MessageListener) activity).onMediaStateChanged(messageId, state);
            }
        });
    }

    /**
     * The bus that carries upload and download progress (ProgressEvent) under each row's identifier.
     */
    public static SimpleEventBus getEventBus() {
        ArchiverVM archiverVM = JalsaNoMain.getArchiverViewModel();
        if (archiverVM != null)
            return archiverVM.getEventBus();
        synchronized (MediaUtils.class) {
            if (localEventBus == null)
                localEventBus = new SimpleEventBus();
            return localEventBus;
        }
    }

    /**
     * Uploads targetPath to the archiver (POST /uploadMedia) for receiver uploadId; the archiver
     * keeps originPath as the sender's file path. The upload is kept in the listener's disposable
     * map while it runs, its progress goes to the event bus under the row identifier, and the row
     * ends in state 4 (sent) or 3 (failed). Call on the UI thread.
     */
    protected void uploadMedia(final AppCompatActivity activity, String originPath, String targetPath, MediaType type,
                               int uploadId, int position, RowIMData rowIMData) {
        final String id = rowIMData.getIdentifier();
        File file = new File(targetPath);
        if (activity == null || !file.exists() || !API.isApiAvailable()) {
            Log.e(TAG, "cannot upload " + targetPath + " (position " + position + ")");
            updateMediaState(activity, id, 3);
            return;
        }
        final SimpleEventBus eventBus = getEventBus();
        final DisposableWrapper[] wrapper = new DisposableWrapper[1];
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null)
            contentType = type == MediaType.IMAGE ? "image/*" : "video/*";
        UploadProgressRequestBody body = new UploadProgressRequestBody(id, contentType, file, new ProgressListener() {
            @Override
            public void update(String progressId, long bytesRead, long contentLength, boolean done) {
                if (wrapper[0] != null && contentLength > 0)
                    wrapper[0].setProgress((int) (bytesRead * 100 / contentLength));
                if (!done)
                    eventBus.post(new ProgressEvent(progressId, contentLength, bytesRead), progressId);
            }
        });
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        final Call<JsonElement> call = API.getApi(activity.getApplicationContext(), eventBus).uploadMedia(originPath, uploadId, part);

        updateMediaState(activity, id, 2);
        Disposable disposable = execute(call).subscribe(new Consumer<Response<JsonElement>>() {
                    @Override
                    public void accept(Response<JsonElement> response) {
                        Log.v(TAG, "upload " + id + " answered " + response.code() + ": " + response.body());
                        finishTransfer(activity, id, response.isSuccessful() ? 4 : 3);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        Log.e(TAG, "upload " + id + " failed: " + t.getMessage());
                        finishTransfer(activity, id, 3);
                    }
                });
        wrapper[0] = new DisposableWrapper(disposable);
        if (activity instanceof MessageListener && !disposable.isDisposed())
            ((MessageListener) activity).getDisposableItemsMap().put(id, wrapper[0]);
    }

    /**
     * Downloads the media of a received row (its text after the first newline is
     * "<key>_<ts>_<name>") from the archiver: the preview into <ext files>/<APP_FOLDER_NAME>/ss,
     * or with fullSize the file itself into Downloads/<APP_FOLDER_NAME>/hs, going on from the
     * bytes a former attempt wrote. A full download is kept in the listener's disposable map and
     * reports 6 at its start and 7 (done) or 5 (failed) at its end; a preview only makes the row
     * bind again. Call on the UI thread.
     */
    public static void downloadMedia(final AppCompatActivity activity, final RowIMData data, final boolean fullSize) {
        final String id = data.getIdentifier();
        String[] values = data.message.substring(data.message.indexOf("\n") + 1).split("_", 3);
        if (activity == null || values.length < 3 || !API.isApiAvailable()) {
            Log.e(TAG, "cannot download media of " + id);
            if (fullSize)
                notifyState(activity, id, 5);
            return;
        }
        File dir = fullSize
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + FileLogManager.APP_FOLDER_NAME), "hs")
                : new File(activity.getExternalFilesDir(FileLogManager.APP_FOLDER_NAME), "ss");
        if (!dir.exists())
            dir.mkdirs();
        final File target = new File(dir, new File(values[1] + "_" + values[2]).getName());
        long written = fullSize && target.exists() ? target.length() : 0;
        final SimpleEventBus eventBus = getEventBus();
        final Call<ResponseBody> call = API.getApi(activity.getApplicationContext(), eventBus)
                .downloadMedia("bytes=" + written + "-", id, values[0], fullSize);
        if (fullSize)
            notifyState(activity, id, 6);
        Disposable disposable = execute(call).subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(final Response<ResponseBody> response) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                writeDownload(activity, response, target, eventBus, id, fullSize, data.media_status);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        Log.e(TAG, "download " + id + " failed: " + t.getMessage());
                        finishTransfer(activity, id, fullSize ? 5 : data.media_status);
                    }
                });
        if (fullSize && activity instanceof MessageListener && !disposable.isDisposed())
            ((MessageListener) activity).getDisposableItemsMap().put(id, new DisposableWrapper(disposable));
    }

    private static void writeDownload(final AppCompatActivity activity, Response<ResponseBody> response, final File target,
                                      SimpleEventBus eventBus, final String id, final boolean fullSize, final int previousState) {
        if (response.code() == 416 && target.exists()) { // a former attempt wrote it all
            finishTransfer(activity, id, fullSize ? 7 : previousState);
            return;
        }
        if (!response.isSuccessful() || response.body() == null) {
            Log.e(TAG, "download " + id + " answered " + response.code());
            finishTransfer(activity, id, fullSize ? 5 : previousState);
            return;
        }
        final boolean[] done = new boolean[1];
        JSONObject json = new JSONObject();
        try {
            json.put("full_size", fullSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadMediaAsyncTask task = new DownloadMediaAsyncTask(target.getAbsolutePath(), eventBus, json, id,
                new DownloadMediaAsyncTask.DownloadTaskResponse() {
                    @Override
                    public void onTaskFinished() {
                        finishTransfer(activity, id, fullSize ? (done[0] ? 7 : 5) : previousState);
                    }
                });
        task.setArchiverResponse(new ArchiverResponse() {
            @Override
            public void onProcessSuccess(@Nullable Object result) {
                done[0] = true;
            }
        });
        task.execute(response);
    }

    /** An upload or download has ended: its subscription goes and the screen shows its state. */
    private static void finishTransfer(final AppCompatActivity activity, final String id, final int state) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof MessageListener) {
                    ((MessageListener) activity).getDisposableItemsMap().remove(id);
                    ((MessageListener) activity).onMediaStateChanged(id, state);
                }
            }
        });
    }

    private static void notifyState(AppCompatActivity activity, String id, int state) {
        if (activity instanceof MessageListener)
            ((MessageListener) activity).onMediaStateChanged(id, state);
    }

    /**
     * Starts the camera app writing to outFile (shared through the app's FileProvider) and keeps
     * the path for getLastCapturePath().
     */
    protected void startCameraCapture(Context context, String action, File outFile, int requestCode) {
        Intent intent = new Intent(action);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", outFile)
                : Uri.fromFile(outFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        lastCapturePath = outFile.getAbsolutePath();
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Runs the call on the io scheduler; disposing of the subscription cancels it. */
    private static <T> Observable<Response<T>> execute(final Call<T> call) {
        return Observable.fromCallable(new Callable<Response<T>>() {
                    @Override
                    public Response<T> call() throws Exception {
                        return call.execute();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnDispose(new Action() {
                    @Override
                    public void run() {
                        call.cancel();
                    }
                });
    }
}
