package com.JalsaNo.Main.ArchiverPackage;

import androidx.annotation.Nullable;

/**
 * Told when an archiver request chain (token fetch, then the request itself) has finished its work.
 */
public interface ArchiverResponse {
    void onProcessSuccess(@Nullable Object result);
}
