package com.JalsaNo.Main.ArchiverPackage;

import io.reactivex.disposables.Disposable;

/**
 * An upload or download in flight: its RxJava subscription, to cancel it, and its last progress in
 * percent (0-100), for rows bound again while it runs.
 */
public class DisposableWrapper {
    private final Disposable disposable;
    private volatile int progress;

    public DisposableWrapper(Disposable disposable) {
        this.disposable = disposable;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }
}
