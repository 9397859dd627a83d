/*
 * Wraps one list row's view and finds its child views lazily, caching each one on first access so
 * later calls skip findViewById. The file, position, rowId and sessionType fields carry row data
 * and are not set in this class.
 */
package com.JalsaNo.Main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

class BurstLogViewHolder {

    protected File file;

    protected int position;

    protected long rowId;

    public int sessionType;

    protected View itemView;

    protected TextView displayNameText;

    protected TextView dateText;

    protected TextView durationText;

    protected ImageView playPauseButton;

    protected ImageView sessionTypeImage;

    public BurstLogViewHolder(View itemView)
    {
       this.itemView = itemView;
    }

    public TextView getDateTextItem()
    {
        // If the layout lacks the id, null is returned and the lookup is repeated on the next
        // call, because the field stays null.
        if(dateText == null) {
            dateText = (TextView) itemView.findViewById(R.id.call_log_date);
        }

        return dateText;
    }

    public TextView getDisplayNameTextItem()
    {
        if(displayNameText == null) {
            displayNameText = (TextView) itemView.findViewById(R.id.call_log_text);
        }

        return displayNameText;
    }

    public TextView getDurationTextItem()
    {
        if(durationText == null) {
            durationText = (TextView) itemView.findViewById(R.id.duration_text);
        }

        return durationText;
    }

    public ImageView getPlayPauseButtonItem()
    {
        if(playPauseButton == null) {
            playPauseButton = (ImageView) itemView.findViewById(R.id.play_pause_icon);
        }

        return playPauseButton;
    }

    public ImageView getSessionTypeImageItem()
    {
        if(sessionTypeImage == null) {
            sessionTypeImage = (ImageView) itemView.findViewById(R.id.call_log_icon);
        }

        return sessionTypeImage;
    }

}
