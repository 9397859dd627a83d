/*
 * Caches the child views of one call log row so repeated binding skips view lookups: each getter
 * searches the row view by id the first time, keeps the result in its field and returns that field
 * afterwards. A view that is not found stays null and is searched for again on the next call.
 */
package com.JalsaNo.Main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CallLogViewHolder {

	/**
	 * rowIndex, logId and logSessionType have no getters or setters here; other code reads and
	 * writes them directly.
	 */
	protected int rowIndex;
	protected long logId;
	protected View itemView;
	protected TextView displayNameText;
    protected TextView callerNameText; 
	protected ImageView sessionTypeImage;
	protected  TextView dateText;
	   protected TextView timeText;
	   public int logSessionType;

	private ImageView ivAvatar;
	
	/**
	 * itemView must be the inflated row layout that contains the ids used below, since every
	 * getter searches only inside it.
	 */
	public CallLogViewHolder(View itemView) {
		super();
		this.itemView = itemView;
	}

	public ImageView getAvatarImage() {
		if (ivAvatar == null){
			ivAvatar = (ImageView) itemView .findViewById(R.id.iv_avatar);
		}
		return ivAvatar;
	}
	
	public TextView getCallerNameTextItem() {
		if (callerNameText == null){
			callerNameText = (TextView) itemView .findViewById(R.id.callername_text);
		}
		return callerNameText;
	}
	
	
	public TextView getDateTextItem(){
		if(dateText==null){
			dateText = (TextView) itemView .findViewById(R.id.call_log_date);
		}
		
		return dateText;
	}
	
	
	
	public TextView getDisplayNameTextItem() {
		if (displayNameText == null){
			displayNameText = (TextView) itemView .findViewById(R.id.call_log_text);
		}
		return displayNameText;
	}

	public ImageView getSessionTypeImageItem() {
		if (sessionTypeImage == null){
			sessionTypeImage = (ImageView) itemView .findViewById(R.id.call_log_icon);
		}
		return sessionTypeImage;
	}
	
	public TextView getTimeTextItem(){
		if(timeText==null){
			timeText = (TextView) itemView .findViewById(R.id.call_log_time);
		}
		return timeText;
	}
}
