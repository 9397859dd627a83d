/*
 * Binds call-log rows to reusable list item views and turns taps on them into controller calls.
 * The constructor decodes every session-type icon and two circular avatars once, so getView only
 * assigns shared bitmaps. getView copies each row's id, position and log session type into the
 * view's holder. The click, long-click and touch listeners read those values back through the view
 * tag when the user acts. The Context passed in must be an MTController, because it is cast and
 * kept for those calls. The longClicked flag is shared by all rows: a long click sets it, a plain
 * click clears it, and the touch listener reads it.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Util.Log;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Vector;

public class MTCallLogAdapter  extends ArrayAdapter<CallLogRowData> 
{

	private LayoutInflater mInflater;
	/**
	 * Set by casting the constructor's Context, so building the adapter with any other Context
	 * throws ClassCastException.
	 */
	MTController controller;
	
	protected Bitmap incomingBitmap;
	protected Bitmap missedBitmap;
	protected Bitmap outgoingBitmap;
	protected Bitmap incomingAlertBitmap;
	protected Bitmap outgoingAlertBitmap;
	protected Bitmap missedAlertBitmap;
	
	protected Bitmap groupBitmap;
	protected Bitmap groupCircularBitmap;
	protected Bitmap oneToOneBitmap;
	protected Bitmap oneToOneCircularBitmap;
	/**
	 * One flag for the whole adapter, not per row. It stays true after a long click until some row
	 * receives a plain click.
	 */
	boolean longClicked = false;
	
	/**
	 * getView inflates call_log_entry itself, so the layout ids handed to the superclass do not
	 * decide how rows look here. Only the data vector matters to the superclass.
	 */
	public MTCallLogAdapter(Context context, int textViewResourceId,
			int listItemLayout, Vector<CallLogRowData> dataVector) {
		super(context, textViewResourceId,listItemLayout,dataVector);
		controller = (MTController)context;
		mInflater = LayoutInflater.from(context);
		
		incomingBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.incoming);
		missedBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.missed);
		outgoingBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.outgoing);
		incomingAlertBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.incoming_alert);
		outgoingAlertBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.outgoing_alert);
		missedAlertBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.missed_alert);
		
		groupBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_logcat);
		// Scaling to the bitmap's own width and height gives a copy of the same size. The decoded
		// original stays in groupBitmap and the clipped copy replaces it in groupCircularBitmap.
		groupCircularBitmap = Bitmap.createScaledBitmap(groupBitmap, groupBitmap.getWidth(), groupBitmap.getHeight(), false);
		groupCircularBitmap = getCircularBitmap(groupCircularBitmap);
		
		oneToOneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.one_to_one);
		oneToOneCircularBitmap = Bitmap.createScaledBitmap(oneToOneBitmap, oneToOneBitmap.getWidth(), oneToOneBitmap.getHeight(), false);
		oneToOneCircularBitmap = getCircularBitmap(oneToOneCircularBitmap);
	}
	
	/**
	 * Fills a circle of radius width/2, centred on the bitmap's midpoint, with the source pixels
	 * through a shader, on a new ARGB_8888 bitmap of the same size. Everything outside the circle
	 * stays transparent. For an 80x80 icon the circle has centre (40,40) and radius 40. Integer
	 * division means an 81-pixel width still gives centre 40 and radius 40.
	 */
	private Bitmap getCircularBitmap(Bitmap bitmap) {
	    Bitmap output;
	 
	    if (bitmap.getWidth() > bitmap.getHeight()) {
	        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    } else {
	        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    }
	 
	    // CLAMP repeats the edge pixels wherever the circle reaches past the source, which happens
	    // when the bitmap is wider than it is tall.
	    final BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	    final Paint paint = new Paint();
	    paint.setShader(shader);
	    paint.setAntiAlias(true);
	    Canvas c = new Canvas(output);
	    c.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2, paint);
	    return output;
	}

	
	/**
	 * Uses the holder pattern. Listeners are attached only when a view is first inflated, because
	 * they look up row data from the tag when they fire. A recycled view therefore needs only its
	 * holder fields and widgets refreshed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogRowData item = getItem(position);
	
		
		CallLogViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.call_log_entry, null);
			holder = new CallLogViewHolder(convertView);
			convertView.setTag(holder);
			convertView.setOnClickListener(mMessageClickedHandler);
			convertView.setOnLongClickListener(mMessageLongClickedHandler);
			convertView.setOnTouchListener(mMessageTouchHandler);
		} else {
			holder = (CallLogViewHolder) convertView.getTag();
		}
	
		
		// These must be rewritten on every bind, because a recycled view's holder still holds the
		// previous row's values and the click handlers act on them.
		holder.logId = item.id;
		holder.rowIndex = position;
		holder.logSessionType = item.logSessionType;
		
		
		// A row with id 0 shows the localized ad hoc label instead of any name.
		if (item.id == 0)
		{
			TextView tv = holder.getDisplayNameTextItem();
			String value = JalsaNoMain.getInstance().getResources().getString(R.string.ad_hoc);
			tv.setText(value);
		}
		else
		{
			// A display name equal to the id's decimal text marks an unresolved name. For example,
			// id 42 with displayName "42" falls through to the stored nick name, which is empty
			// when none is saved.
			String tempDisplayNameStr = String.valueOf(item.id);
			if (!tempDisplayNameStr.equals(item.displayName))
			{
				holder.getDisplayNameTextItem().setText(item.displayName);
			}
			else
			{
				// The shared preferences are loaded the first time they are needed and kept on
				// JalsaNoMain.
				if (JalsaNoMain.sharedPreferences == null) {
					JalsaNoMain.sharedPreferences = JalsaNoMain.getInstance().getSharedPreferences("PTT_PREFS",
							Context.MODE_PRIVATE);
				}
				holder.getDisplayNameTextItem().setText(JalsaNoMain.sharedPreferences.getString("nick_name", ""));
			}
			holder.getCallerNameTextItem().setSelected(true);
		}
		
		
		holder.getCallerNameTextItem().setText(item.talkerName);
		holder.getCallerNameTextItem().setSelected(true);
		
	    // Both formatters use the default locale and time zone. The time is shown on a 24-hour
	    // clock.
	    SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
	    SimpleDateFormat myTime = new SimpleDateFormat("HH:mm");
	    
	    holder.getDateTextItem().setText(mySimpleDateFormat.format(item.date));
	    holder.getTimeTextItem().setText(myTime.format(item.date));
		
	    // Session type icon: incoming, missed, outgoing and their alert variants
	    switch (item.sessionType) 
	    {
		case 1:
			holder.getSessionTypeImageItem().setImageBitmap(incomingBitmap);
			break;
		case 2:
			holder.getSessionTypeImageItem().setImageBitmap(missedBitmap);
			break;
		case 3:
			holder.getSessionTypeImageItem().setImageBitmap(outgoingBitmap);
			break;
		case 4:
			holder.getSessionTypeImageItem().setImageBitmap(incomingAlertBitmap);
			break;
		case 5:
			holder.getSessionTypeImageItem().setImageBitmap(outgoingAlertBitmap);
			break;
			
		case 6:
			holder.getSessionTypeImageItem().setImageBitmap(missedAlertBitmap);
			break;
			
		// For any other value the image is not touched, so a recycled view keeps the icon of the
		// row it showed before.
		default:
			break;
		}
	    // Log session types 6 and 7 are one-to-one entries
		if(item.logSessionType == 6 || item.logSessionType == 7)
		{
			holder.getAvatarImage().setImageBitmap(oneToOneCircularBitmap);
		}
		else
		{
			// Every log session type other than 6 and 7 gets the group avatar.
			holder.getAvatarImage().setImageBitmap(groupCircularBitmap);
		}
		
		return convertView;
	}
	
	/**
	 * Clears the long-click flag and opens the action menu for the position the row had when it
	 * was last bound.
	 */
	private View.OnClickListener mMessageClickedHandler = new View.OnClickListener() 
	{
        public void onClick(View v) 
        {  
        	longClicked = false;
        	CallLogViewHolder holder = (CallLogViewHolder) v.getTag();
        	Log.v("PTT", "MTCallAdapter " + getClass().getSimpleName() + " onClick holder.index=" + holder.rowIndex);
        	controller.showCallLogActionMenu(holder.rowIndex);
        }
	};
	
	/**
	 * Always returns true, so the long press is consumed and no click follows it. The reachability
	 * check is skipped when no main instance exists. Type 7 always starts a PTT call from the log.
	 * Any other type starts one only when multi-channel access is not allowed, and otherwise the
	 * press does nothing.
	 */
	private View.OnLongClickListener mMessageLongClickedHandler = new View.OnLongClickListener() 
	{
        public boolean onLongClick(View v) { 
        	
				// Skip when the network or the service is unreachable
				if(JalsaNoMain.getInstance()  != null){
					if(!JalsaNoMain.getInstance().isNetworkAvailable() || !JalsaNoMain.getInstance().isServiceReceachable()) {
						return true;
					}
				}

        	Log.v("PTT", getClass().getSimpleName() + "onLongClick ");
        	CallLogViewHolder holder = (CallLogViewHolder) v.getTag();
        	// Set before the call is placed. The touch handler reads it on the following
        	// ACTION_UP.
        	longClicked = true;
        	if(holder.logSessionType == 7)      // one-to-one call log entry
    		{
    			controller.establishPTTFromCallLog(holder.logId, holder.logSessionType);
    		}
    		else
    		{
    			if(!UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()){
    				controller.establishPTTFromCallLog(holder.logId, holder.logSessionType);
    			}
    		}
        	return true;
        }
	};
	
	/**
	 * Returns false so that the view's own click and long-click detection still receive the
	 * events. On release after a long click it only logs.
	 */
	private View.OnTouchListener mMessageTouchHandler = new View.OnTouchListener() 
	{
		
        public boolean onTouch(View v, MotionEvent event) 
        {
        	if (event.getAction() == MotionEvent.ACTION_UP) 
        	{
        		if (longClicked)
        		{
        			Log.v("PTT", getClass().getSimpleName() + "onTouch && isLongClick" );
        		}
        	}
        	return false;
        }
	};
	
	/**
	 * The comparator swaps its arguments, so rows end up in descending compareTo order.
	 * ArrayAdapter.sort also notifies observers while notifyOnChange is on, which is its default.
	 */
	public void sort() {
		super.sort(new Comparator<CallLogRowData>() {
			public int compare(CallLogRowData lhs, CallLogRowData rhs) {
				return rhs.compareTo(lhs);
			}
		});
	}

}
