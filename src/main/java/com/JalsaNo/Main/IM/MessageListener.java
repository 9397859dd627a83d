package com.JalsaNo.Main.IM;

import android.view.View;

import com.JalsaNo.Main.ArchiverPackage.DisposableWrapper;

import java.util.Map;

/**
 * Implemented by the chat screen that owns a MessagesAdapter. MediaUtils also reaches it through
 * the activity it is given.
 */
public interface MessageListener {
    /**
     * Uploads and downloads in flight, keyed by RowIMData.getIdentifier().
     */
    Map<String, DisposableWrapper> getDisposableItemsMap();

    /**
     * A click on a row's media, cancel, download or upload view; v.getId() tells which.
     */
    void onItemClick(View v, int position);

    /**
     * The media status of the row with this identifier changed and must be stored and shown.
     */
    void onMediaStateChanged(String identifier, int mediaStatus);
}
