/*
 * Image view that, when constructed, shows splash.png from the app's external files folder if
 * LocalImage reports the splash as changed and the file exists, and the bundled splash drawable
 * otherwise. The decoded picture is kept in a static weak reference, so views created while it is
 * still strongly held elsewhere reuse it instead of decoding again. onSplashImageChanged drops
 * that reference so the next view reads the file anew.
 */
package com.JalsaNo.Main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.R;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

public class SplashImageView extends AppCompatImageView {

    public static final String SPLASH_IMAGE_NAME = "/splash.png";
    /**
     * Shared by all instances, and the garbage collector may clear it once nothing else holds the
     * drawable.
     */
    private static WeakReference<Drawable> bitmapWeakReference;

    public SplashImageView(@NonNull Context context) {
        super(context);
        setImageDrawable(getSplashDrawable());
    }

    public SplashImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(getSplashDrawable());
    }

    public SplashImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageDrawable(getSplashDrawable());
    }

    private Drawable getSplashDrawable() {
        File sdCardDirectory = JalsaNoApplication.getAppContext().getExternalFilesDir(FileLogManager.APP_FOLDER_NAME);
        // The folder is created if missing, before the file path inside it is built.
        if (!sdCardDirectory.exists())
            sdCardDirectory.mkdirs();
        File file = new File(sdCardDirectory.getPath() + SPLASH_IMAGE_NAME);
        Log.v("PTT", " splash_image_path : " + file.getAbsolutePath());

        boolean splashChanged = new LocalImage(getContext()).getValue();
        // Both the stored flag and the file must be present; if either is missing, the bundled
        // image is used.
        if (splashChanged && file.exists()) {
            if (bitmapWeakReference != null && bitmapWeakReference.get() != null) {
                return bitmapWeakReference.get();
            }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                // decodeFile returns null for an unreadable or non-image file, which falls through
                // to the bundled image.
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    // The target density makes the bitmap scale for this display.
                    drawable.setTargetDensity(getResources().getDisplayMetrics());
                    bitmapWeakReference = new WeakReference<>(drawable);
                    return drawable;
                }
        }

        return AppCompatResources.getDrawable(getContext(), R.drawable.splash);
    }

    public static void onSplashImageChanged() {
        // Call this after replacing splash.png; views already showing the old drawable keep it.
        bitmapWeakReference = null;
    }
}
