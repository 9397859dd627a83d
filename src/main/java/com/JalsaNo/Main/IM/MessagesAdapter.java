/*
 * Supplies chat rows to a RecyclerView from a list held by reference, so the adapter reads
 * whatever changes the caller makes to that list. Rows with isIncoming use the incoming layout and
 * holder, and all others use the outgoing one. Screen size is measured once at construction, and
 * holders read it to size media. Lookups by timestamp or msg_id scan the list linearly, most of
 * them from the end. Full binds call holder.bind, while payload binds only push a progress value.
 */
package com.JalsaNo.Main.IM;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.R;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<BaseMessageViewHolder> {
    public static final int MSG_TYPE_LEFT = 0;
    public static final int MSG_TYPE_RIGHT = 1;
    /**
     * The list is static, so every adapter instance shares one pending-upload list that outlives
     * this adapter, and the getter returns that same list.
     */
    private static List<Long> listPendingUploadItems = new ArrayList<>();
    private final MessageListener messageListener;
    private int screenHeight;
    private int screenWidth;
    private int textDialogID = -1;
    private List<RowIMData> mData;
    private Context mContext;

    public MessagesAdapter(Context mContext, List<RowIMData> messages, MessageListener messageListener, int dialogID) {
        this.mData = messages;
        this.mContext = mContext;
        this.messageListener = messageListener;
        textDialogID = dialogID;
        calculateScreenDims();
    }

    private void calculateScreenDims() {
        // The size is measured once here, so a later rotation or window resize is not reflected in
        // getScreenWidth or getScreenHeight.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
    }

    public RowIMData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder maps these two values back to the incoming and outgoing layouts.
        if (mData.get(position).isIncoming) {
            return MSG_TYPE_LEFT;
        } else {
            return MSG_TYPE_RIGHT;
        }
    }

    @Nullable
    public Pair<RowIMData, Integer> getItemWithIndex(long timestamp) {
        // Scanning from the end returns the latest row with this timestamp when several rows share
        // it. The result is null when none matches.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).timestamp == timestamp) {
                return new Pair<>(mData.get(i), i);
            }
        }
        return null;
    }

    public List<Long> getListPendingUploadItems() {
        return listPendingUploadItems;
    }

    public int getMediaPosition(long timestamp) {
        return getMediaPosition(timestamp, -1);
    }

    public int getMediaPosition(long timestamp, int estimatedPosition) {
        int position = -1;
        if (mData.isEmpty())
            return position;

        // estimatedPosition must be -1 or a valid index. A matching estimate is returned without
        // scanning, and a wrong one falls through to the full scan, which gives -1 when no row has
        // the timestamp.
        if (estimatedPosition != -1 && mData.get(estimatedPosition).timestamp == timestamp)
            return estimatedPosition;

        // iterate from last
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).timestamp == timestamp) {
                position = i;
                break;
            }
        }
        return position;
    }

    public String getMessageFromItem(int pos) {
        return getItem(pos).message;
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public RowIMData getSenderItem(long msg_id) {
        RowIMData rowIMData = null;
        // Unlike the other lookups, this one scans from the start. It returns the first row with
        // this msg_id sent under the connection's own ID, or null.
        for (RowIMData item : mData) {
            if (item.msg_id == msg_id && item.senderId.equals(String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()))) {
                rowIMData = item;
                break;
            }
        }
        return rowIMData;
    }

    @Nullable
    public Pair<RowIMData, Integer> getSentItemWithIndex(String senderID, long msg_id) {
        for (int i = mData.size() - 1; i >= 0; i--) {
            // Matching on both msg_id and sender tells apart equal msg_ids from different senders,
            // and the latest match wins.
            if (mData.get(i).msg_id == msg_id && mData.get(i).senderId.equals(senderID)) {
                return new Pair<>(mData.get(i), i);
            }
        }
        return null;
    }

    public int getTextDialogID() {
        return textDialogID;
    }

    public boolean idContainsInPendingList(long timestamp) {
        for (Long pendingTimestamp : listPendingUploadItems) {
            // pendingTimestamp is unboxed, so this compares values rather than Long identities.
            if (pendingTimestamp == timestamp) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageViewHolder holder, int position) {
        // Looks the item up by the position argument passed to this bind.
        RowIMData item = mData.get(position);
        holder.bind(item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageViewHolder holder, int position, @NonNull List<Object> payloads) {
        RowIMData item = mData.get(position);
        // Only the first payload is read, and it must be an Integer progress value; any other type
        // throws ClassCastException.
        if (payloads.isEmpty()) {
            //full refresh
            holder.bind(item);
        } else {
            //partial update
            holder.setProgress((int) payloads.get(0));
        }
    }

    @NonNull
    @Override
    public BaseMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        BaseMessageViewHolder viewHolder;

        // Any view type other than MSG_TYPE_RIGHT gets the incoming layout and holder.
        if (viewType == MSG_TYPE_RIGHT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.out_message, parent, false);
            viewHolder = new OutMessageViewHolder(view, this);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.in_message, parent, false);
            viewHolder = new InMessageViewHolder(view, this);
        }

        return viewHolder;
    }
}
