/*
 * Base for chat row holders. It keeps the owning adapter so subclasses and clicks can reach its
 * MessageListener, and it marks each row long-clickable. Binding, progress display and media-state
 * layout are left to subclasses.
 */
package com.JalsaNo.Main.IM;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.JalsaNo.Main.MediaUtils;
import com.JalsaNo.Main.JalsaNoMain;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final int MAX_UPLOADS_MEDIA = 3;
    final MessagesAdapter adapter;

    public BaseMessageViewHolder(@NonNull View itemView, MessagesAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setLongClickable(true);
    }

    public abstract void bind(RowIMData data);

    @Nullable
    protected AppCompatActivity getActivity(View v) {
        if (v.getContext() instanceof AppCompatActivity) {
            return (AppCompatActivity) v.getContext();
        } else {
            return JalsaNoMain.getInstance();
        }
    }

    public boolean canUploadMedia(MediaUtils mediaUtils) {
        // Items still compressing plus entries in the listener's disposable map are counted
        // against the cap of 3. For example, 2 compressing and 1 in the map gives 3, which is not
        // below 3, so the result is false.
        return mediaUtils.getMapCompressingItems().size() + adapter.getMessageListener().getDisposableItemsMap().size() < MAX_UPLOADS_MEDIA;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view and the holder's current adapter position to the listener.
        if (adapter.getMessageListener() != null)
            adapter.getMessageListener().onItemClick(v, getAdapterPosition());
    }

    public abstract void setProgress(int progress);

    public abstract void updateMediaLayouts(int media_status, String text);
}
