/*
 * Binds file-backed burst log rows to list views, showing title, date, duration in ms, a
 * session-type icon and a play/pause button, with unread rows in bold. The Context must be an
 * MTController; row taps and play/pause taps are forwarded to it. Two shared fields, isPlaying and
 * checkedIndex, mark the playing row: getView shows the pause icon only there, and completion
 * through finishPlaying or tryFinishing clears isPlaying and redraws. Controller play/pause calls
 * run 100 ms after the tap on a Handler, and isPlaying changes only when they run.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.JalsaNo.Util.Log;

import java.io.File;
import java.util.Comparator;
import java.util.Vector;

public class MTBurstLogAdapter extends ArrayAdapter<BurstLogRowData> {

	private LayoutInflater mInflater;
	MTController controller;
	protected Bitmap incomingIcon;
	protected Bitmap missedIcon;
	protected Bitmap outgoingIcon;
	protected Bitmap incomingAlertIcon;
	protected Bitmap outgoingAlertIcon;
	protected Bitmap missedAlertIcon;
	private Bitmap playIcon;
	private Bitmap pauseIcon;

	/**
	 * checkedIndex starts at 0 and keeps the last tapped row after playback stops; only isPlaying
	 * decides whether a pause icon is shown.
	 */
	protected boolean isPlaying;
	protected int checkedIndex;

	public MTBurstLogAdapter(Context context, int resource,int txtViewResourceId,
			Vector<BurstLogRowData> objects) {
		super(context, resource,txtViewResourceId, objects);
		// Throws ClassCastException unless the context implements MTController.
		controller = (MTController)context;
		mInflater = LayoutInflater.from(context);
		// The icons are decoded once per adapter and shared by every row.
		incomingIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.incoming);
		missedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.missed);
		outgoingIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.outgoing);
		incomingAlertIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.incoming_alert);
		outgoingAlertIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.outgoing_alert);
		missedAlertIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.missed_alert);
		playIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_media_play);
		pauseIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_media_pause);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BurstLogViewHolder holder;
		BurstLogRowData HolderItem = getItem(position);

		// Recycled views reuse the holder stored in their tag. The row click listener is attached
		// only when a view is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.burst_log_entry, null);
			holder = new BurstLogViewHolder(convertView);
			convertView.setTag(holder);
			convertView.setOnClickListener(mMessageClickedHandler);
		} else {
			holder = (BurstLogViewHolder)convertView.getTag();
		}

		// Every bound field is reset on each call because a recycled view still holds the previous
		// row's values.
		holder.rowId = HolderItem.timeMillis;
		holder.position = position;
		holder.getDisplayNameTextItem().setText(HolderItem.title);
		holder.file = HolderItem.file;
		holder.getDateTextItem().setText(HolderItem.date.toLocaleString());
		
		StringBuilder duration = new StringBuilder();
		duration.append("\t\t").append(HolderItem.duration).append(" ms");
		holder.getDurationTextItem().setText(duration.toString());
		
		ImageView play = holder.getPlayPauseButtonItem();
		// The holder is tagged on the button so the listener can find the row position and file.
		play.setTag(holder);
		play.setOnClickListener(playPauseClickListener);
		Log.d("Image", "Image: isPlaying " + isPlaying + " checkedIndex " + checkedIndex + " Position " + position);
		// Example: with isPlaying true and checkedIndex 3, only position 3 shows pause and every
		// other row shows play.
		if (isPlaying && position == checkedIndex) {
			Log.i("Image", "Image: Changing to pause");
			play.setImageBitmap(pauseIcon);
		} else {
			Log.w("Image", "Image: Changing to play");
			play.setImageBitmap(playIcon);
		}

		// Session types: 1 incoming, 2 missed, 3 outgoing, 4 incoming alert, 5 outgoing alert, 6 missed alert
		switch (HolderItem.type) {
		case 1:
			holder.getSessionTypeImageItem().setImageBitmap(incomingIcon);
			break;
		case 2:
			holder.getSessionTypeImageItem().setImageBitmap(missedIcon);
			break;
		case 3:
			holder.getSessionTypeImageItem().setImageBitmap(outgoingIcon);
			break;
		case 4:
			holder.getSessionTypeImageItem().setImageBitmap(incomingAlertIcon);
			break;
		case 5:
			holder.getSessionTypeImageItem().setImageBitmap(outgoingAlertIcon);
			break;
		case 6:
			holder.getSessionTypeImageItem().setImageBitmap(missedAlertIcon);
			break;
		// Types outside 1–6 leave the image unchanged, so a recycled view keeps the previous row's
		// type icon.
		default:
			break;
		}
		if(HolderItem.isRead.equals("0")){
			Log.v("", "Index: files "+position+ "isRead "+HolderItem.isRead);
		}
		// An isRead of "0" shows bold and anything else normal. Normal is set explicitly so a
		// recycled bold view is reset.
		if(HolderItem.isRead.equals("0")){
			holder.getDisplayNameTextItem().setTypeface(null, Typeface.BOLD);
		}else {
			holder.getDisplayNameTextItem().setTypeface(null, Typeface.NORMAL);
		}
		return convertView;
	}

	private View.OnClickListener mMessageClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			BurstLogViewHolder holder = (BurstLogViewHolder)v.getTag();
			File file = holder.file;
			controller.setBurstOperations(file, holder.position);
		}
	};

	/**
	 * Does the same as the click handler but returns true to consume the long press.
	 */
	private View.OnLongClickListener mMessageLongClickedHandler = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			BurstLogViewHolder holder = (BurstLogViewHolder)v.getTag();

			File file = holder.file;

			controller.setBurstOperations(file, holder.position);

			return true;
		}
	};

	private View.OnClickListener playPauseClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			final BurstLogViewHolder holder = (BurstLogViewHolder)v.getTag();
			// Counts as a pause only when something is playing and the tapped row is the marked
			// one; any other tap starts playback of the tapped row.
			final boolean sameRow = isPlaying && checkedIndex == holder.position;
			// Set before any redraw so getView marks the newly tapped row.
			checkedIndex = holder.position;
			final ImageView view = holder.getPlayPauseButtonItem();
			
			if (sameRow){
				Log.w("Image", "Image: Changing to play");
				view.setImageBitmap(playIcon);
				
				new Handler().postDelayed(new Runnable() {
					
					public void run() {
						controller.pauseFile();
						
						isPlaying = false;
						
					}	
				}, 100);
				
			} else {
				Log.i("Image", "Image: Changing to pause");
				view.setImageBitmap(pauseIcon);
				// When another row was playing, a full redraw turns that row's icon back to play,
				// because checkedIndex now points at the new row.
				if (isPlaying) {
					notifyDataSetChanged();
				}
		
				new Handler().postDelayed(new Runnable() {
					
					public void run() {
						controller.playFile(holder.position);
						
						isPlaying = true;
						
					}	
				}, 100);
			}
		}
	};
	
	/**
	 * On completion, playback state is cleared and redrawn first, and then toggleMarking(index,
	 * true) is called on the main screen.
	 */
	public MediaPlayer.OnCompletionListener finishPlaying(final int index, final JalsaNoMain jalsaNoMain) {
		return new MediaPlayer.OnCompletionListener() {
			
			public void onCompletion(MediaPlayer player) {
				Log.i("Image", "Image: onCompletion listener called");
				
				tryFinishing();
				
			    jalsaNoMain.toggleMarking(index,true);
			}
		};
	}
	
	public MediaPlayer.OnSeekCompleteListener finishSeek(final int index) {
		return null;
	}
	
	
	/**
	 * Clears isPlaying and redraws so the pause icon reverts to play on every row.
	 */
	public void tryFinishing() {
		Log.i("Image", "Image: onSeekCompleteListener called");
		isPlaying = false;
		notifyDataSetChanged();

	}
    /**
     * Sorts in descending order by swapping the operands of BurstLogRowData.compareTo.
     */
    public void sort(){
    sort(new Comparator<BurstLogRowData>() {
	@Override
    public int compare(BurstLogRowData lhs, BurstLogRowData rhs) {
		return rhs.compareTo(lhs);
	}
       });
   }

}
