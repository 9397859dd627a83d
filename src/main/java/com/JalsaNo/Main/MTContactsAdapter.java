/*
 * Binds contact rows to contact_entry views. Each row gets its name, bold for the default PTT
 * contact, a width limit, a selection highlight, a circular avatar, and a background, status icon,
 * checkbox state and slider visibility chosen by status. getView stores the row's ids and status
 * in a holder that is tagged on both the row and its "more" image. The click handler on that image
 * reads the holder back to set the active group, send a UI event and open the matching action
 * menu. The bitmaps marked static are shared by all instances and replaced each time one is built.
 * The Context passed in must be an MTController.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.content.res.AppCompatResources;

import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.Brand;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.FlashCom;

import java.util.Vector;

public class MTContactsAdapter extends ArrayAdapter<RowData> {

	private LayoutInflater mInflater;
	MTController controller;

	protected Brand brand;
	
	/**
	 * Every construction reassigns these shared bitmaps. contactBitmap's width also feeds the
	 * text-width calculations, so an adapter must have been built before any width is computed.
	 */
	protected static Bitmap contactBitmap;
	protected static Bitmap unknownBitmap;
	protected Bitmap checkBitmap;
	protected Bitmap uncheckBitmap;
	protected Bitmap redDotBitmap;
	protected Bitmap greenDotBitmap;
	protected static Bitmap onlineIconBitmap;
	protected static Bitmap busyIconBitmap;
	protected static Bitmap pageMeIconBitmap;
	protected static Bitmap placeholderBitmap;

	/**
	 * Zero means not yet computed. Each value is computed once on first use and never refreshed,
	 * so it keeps the display width from that moment. Both values are in pixels.
	 */
	private float screenWidthDp2 = 0;
	private float screenWidthDp = 0;
	private boolean canShowSliders;
	boolean longClicked = false;

	public MTContactsAdapter(Context context, int textViewResourceId, int listItemLayout,
			Vector<RowData> dataVector, boolean canShowSliders) {
		super(context, textViewResourceId, listItemLayout, dataVector);

		controller = (MTController) context;
		// Because && binds tighter than ||, sliders are forced off for any of these: an rg310
		// model, a flip non-touch keypad device, a manufacturer certificate with density at most
		// 1.5, or a rugged device. In every other case the caller's flag is kept.
		if (Build.MODEL.toLowerCase().contains("rg310") ||
				JalsaNoMain.IsFlipNonTouchKeypadDevice() ||
				(JalsaNoMain.isManufacturerCertificate() && JalsaNoMain.screenSizeMeasure.getDensityName() <= 1.5) && JalsaNoMain.isManufacturerCertificate()
				|| JalsaNoMain.isRuggedDevice()) {
			this.canShowSliders = false;
		} else {
			this.canShowSliders = canShowSliders;
		}

		this.brand = BrandingManager.getBranding();

		mInflater = LayoutInflater.from(context);

		unknownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unknown_new);
		contactBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.contact);
		checkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.check);
		uncheckBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.uncheck);
		redDotBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.red_dot);
		greenDotBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.green_dot);
		onlineIconBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.online_icon);
		busyIconBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.busy_icon);
		pageMeIconBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.page_me_icon);
		AppCompatResources.getDrawable(context, R.drawable.avater_bg_online);
		AppCompatResources.getDrawable(context, R.drawable.avater_bg_offline);
		AppCompatResources.getDrawable(context, R.drawable.avater_bg_dnd);
		AppCompatResources.getDrawable(context, R.drawable.avater_bg_page_me);
		AppCompatResources.getDrawable(context, R.drawable.avater_bg_unknown);
	}
	
	/**
	 * Same clipping as the call-log adapter: a circle of radius width/2 at the centre, transparent
	 * outside.
	 */
	private Bitmap getCircularBitmap(Bitmap bitmap) 
	{
		Bitmap output;

	    if (bitmap.getWidth() > bitmap.getHeight()) {
	        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    } else {
	        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    }
	 
	    final BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	    final Paint paint = new Paint();
	    paint.setShader(shader);
	    paint.setAntiAlias(true);
	    Canvas c = new Canvas(output);
	    c.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2, paint);
	    return output;
	}
	
	/**
	 * Subtracts room for the row's icons plus 10 pixels. On a 720-pixel display with a 96-pixel
	 * contact bitmap, showing sliders leaves 720 - (3*96 + 10) = 422. Without sliders it leaves
	 * 720 - (2*96 + 10) = 518.
	 */
	private float getScreenWidth4Text()
	{
		if(this.screenWidthDp == 0)
		{
			DisplayMetrics displayMetrics = ((Context)controller).getResources().getDisplayMetrics();
			screenWidthDp = displayMetrics.widthPixels;
			int innumberOfIcons = canShowSliders ? 3 : 2;
			screenWidthDp = screenWidthDp - ((innumberOfIcons * contactBitmap.getWidth()) + 10);
		}
		
		return screenWidthDp;
	}
	
	/**
	 * Reserves room for one icon plus 5 pixels. The same 720-pixel display with a 96-pixel bitmap
	 * leaves 619.
	 */
	private float getScreenWidth4TextNotOnline()
	{
		if(this.screenWidthDp2 == 0)
		{
			DisplayMetrics displayMetrics = ((Context)controller).getResources().getDisplayMetrics();
			screenWidthDp2 = displayMetrics.widthPixels;
			screenWidthDp2 = screenWidthDp2 - (contactBitmap.getWidth() + 5);
		}
		
		return screenWidthDp2;
	}
	
	/**
	 * Any exception thrown while binding is caught and logged, and the view is returned as far as
	 * it was bound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try 
		{
			ViewHolder holder;
			RowData item = getItem(position);
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.contact_entry, null);
				// The holder is tagged on the "more" image as well as the row, because only that
				// image gets the click listener, and the handler reads the holder from the view
				// that was clicked.
				holder = new ViewHolder(convertView,controller, 0);
				holder.callFlags = 7;
				convertView.setTag(holder);
				holder.getMoreImageItem().setTag(holder);
				holder.getMoreImageItem().setOnClickListener(mMessageClickedHandler);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Refreshed on every bind, because the click handler acts on whatever the recycled
			// holder holds.
			holder.callId = item.id;
			holder.listPosition = item.index;
			holder.sessionId = item.coreIndex;
			holder.contactId = item.groupIndex;
			holder.rowType = 0;
						
			holder.getTextItem().setText(item.name);
			holder.getInnerRelative().setEnabled(true);
			
			// The NORMAL branch matters: a recycled view would otherwise keep bold text from a
			// previous default contact.
			if(holder.callId == JalsaNoMain.getDefaultPTTContactId()){
				holder.getTextItem().setTypeface(null, Typeface.BOLD);
			} else {
				holder.getTextItem().setTypeface(null, Typeface.NORMAL);
			}
			
			// The limit is applied only when the online width exceeds 10 pixels. Once that holds,
			// a status 0 row gets the wider single-icon width.
			if (getScreenWidth4Text() > 10)
			{
				holder.getTextItem().setMaxWidth(  (int) (item.status == 0 ? getScreenWidth4TextNotOnline() : getScreenWidth4Text()));
			}
			
			holder.counter = item.status;//The status code (0= Offline, 1 = availble, 2= Pager me, 3=Busy)
			holder.getCheckBoxImageItem().setSelected(item.selected);
			
			// Background and checkbox image are set in both branches, so a recycled row never
			// keeps the previous row's highlight.
			if (item.selected == true) 
			{
				holder.getInnerRelative().setBackgroundColor(Color.GREEN);
				holder.getCheckBoxImageItem().setImageBitmap(checkBitmap);
			} 
			else
			{
				holder.getInnerRelative().setBackgroundColor(Color.WHITE);
				
				// checkbox default image
				holder.getCheckBoxImageItem().setImageBitmap(uncheckBitmap);
			}
			
			if(item.name.contains("Alex Sample")){
				Log.d("JalsaNoMain", "Alex has arrived");
			}
			
			// The contact image is scaled to 10 pixels less than the default contact bitmap in
			// each dimension, then clipped. For a 96x96 default that gives 86x86. New bitmaps are
			// created on every bind.
			if (item.contactImage != null)
			{
				Bitmap contactImg = Bitmap.createScaledBitmap(item.contactImage, contactBitmap.getWidth() - 10, contactBitmap.getHeight() - 10, false);
				// circular contact image
				contactImg = getCircularBitmap(contactImg);
				holder.getAddressBookImage().setImageBitmap(contactImg);
			}
			else
			{
				holder.getAddressBookImage().setImageBitmap(getCircularBitmap(contactBitmap));
			}
			
            holder.getAddressBookImage().refreshDrawableState();
			
			holder.getAddressBookImage().setEnabled(true);
			holder.getStatusIconImageView().setEnabled(true);
			// Status decides the avatar background, status icon, whether the checkbox is enabled,
			// and whether the slider shows.
			switch (item.status) {

			case 1:
				holder.getAddressBookImage().setBackgroundResource(R.drawable.avater_bg_online);
				if (BrandingManager.getBranding() instanceof FlashCom) {
					holder.getStatusIconImageView().setImageBitmap(onlineIconBitmap);
				}else{
					holder.getStatusIconImageView().setImageBitmap(greenDotBitmap);
				}
				holder.getCheckBoxImageItem().setEnabled(true);
				// Hide slider
				if (canShowSliders == false) {
					holder.getIMSlidingDrawer().setVisibility(View.GONE);
				}
				else {
					holder.getIMSlidingDrawer().setVisibility(View.VISIBLE);
				}
				break;

			case 3:
				holder.getAddressBookImage().setBackgroundResource(R.drawable.avater_bg_dnd);
				holder.getStatusIconImageView().setImageBitmap(busyIconBitmap);
				// Disabled avatar state
				holder.getAddressBookImage().setEnabled(false);
				// Disabled status icon state for busy
				holder.getStatusIconImageView().setEnabled(false);
				holder.getCheckBoxImageItem().setEnabled(false);
				// Hide slider
				if (canShowSliders == false) {
					holder.getIMSlidingDrawer().setVisibility(View.GONE);
				}
				else {
					holder.getIMSlidingDrawer().setVisibility(View.VISIBLE);
				}
				break;

			case 2:
				holder.getAddressBookImage().setBackgroundResource(R.drawable.avater_bg_page_me);
				holder.getStatusIconImageView().setImageBitmap(pageMeIconBitmap);
				holder.getCheckBoxImageItem().setEnabled(true);

				if (canShowSliders == false) {
					holder.getIMSlidingDrawer().setVisibility(View.GONE);
				}
				else {
					holder.getIMSlidingDrawer().setVisibility(View.VISIBLE);
				}
				break;

			case 4:
				holder.getAddressBookImage().setBackgroundResource(R.drawable.avater_bg_unknown);
				holder.getStatusIconImageView().setImageBitmap(unknownBitmap);
				holder.getCheckBoxImageItem().setEnabled(false);

				if (canShowSliders == false) {
					holder.getIMSlidingDrawer().setVisibility(View.GONE);
				}
				else {
					holder.getIMSlidingDrawer().setVisibility(View.VISIBLE);
				}
				break;

			default:
				holder.getAddressBookImage().setBackgroundResource(R.drawable.avater_bg_offline);
				holder.getStatusIconImageView().setImageBitmap(redDotBitmap);

				holder.getCheckBoxImageItem().setEnabled(false);
				// Don't show when this package is running
				if (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")) {
					holder.getIMSlidingDrawer().setVisibility(View.GONE);
				}
				else if (item.status == 0 && canShowSliders) {
					holder.getIMSlidingDrawer().setVisibility(View.VISIBLE);
				}
				else {
					holder.getIMSlidingDrawer().setVisibility(View.GONE);
				}
				break;
			
			}

			// Hide slider when PTT is blocked
			if(JalsaNoMain.isPttBlock())		
				holder.getIMSlidingDrawer().setVisibility(View.GONE);


			holder.getStatusIconImageView().refreshDrawableState();

			// Hide checkbox
			if (item.status == 0) {
				holder.getCheckBoxImageItem().setVisibility(View.INVISIBLE);
			}
			else {
				holder.getCheckBoxImageItem().setVisibility(View.VISIBLE);
			}

			if (item.status == 0) {
				holder.getCheckBoxImageItem().setVisibility(View.INVISIBLE);
			}
			else {
				holder.getCheckBoxImageItem().setVisibility(View.VISIBLE);
			}
			if ((item.hideMask & RowData.HIDESEL) == RowData.HIDESEL) {
				holder.getCheckBoxImageItem().setVisibility(View.GONE);
			}
			
			holder.getCheckBoxImageItem().setVisibility(View.GONE);

			// The contact with the current call id gets a disabled checkbox. Every other row has
			// it re-enabled, which overrides the status-based enabling above.
			if (item.id == MTService.mCurrentCallId) {
				holder.getCheckBoxImageItem().setEnabled(false);
			}else{
				holder.getCheckBoxImageItem().setEnabled(true);
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			Log.w("PTT", e + "");
			if (getCount() <= 0) {
				Log.w("PTT", "Empty collection");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Clears the long-click flag and makes the row's group active, then sends UI event 6 with the
	 * row's session id. The menu opened depends on the row. Group index 0 opens the offline menu
	 * when the stored status is 0 and the contact menu otherwise. Any other group index opens the
	 * group member menu.
	 */
	private View.OnClickListener mMessageClickedHandler = new View.OnClickListener() 
	{
        public void onClick(View v) 
        {  
        	longClicked = false;
        	ViewHolder holder = (ViewHolder) v.getTag();
        	Log.v("PTT", getClass().getSimpleName() + " onClick holder.index=" + holder.listPosition + " holder.groupIndex=" + holder.contactId);
        	
        	controller.setActiveGroup(holder.contactId);
        	
        	// 6: UIE_MOVE_TO_CONTACT
        	boolean moved = controller.onUIEvent(6,holder.sessionId);
        	Log.v("PTT", getClass().getSimpleName() + " coreOnUIEvent(UIE_MOVE_TO_CONTACT) returned " + moved);
        	
        	if (holder.contactId == 0){
				if (holder.counter == 0) {
					controller.showOfflineContactActionMenu(holder.sessionId);
				}
				else {
					controller.showContactActionMenu(holder.sessionId);
				}
        	}else{
        		controller.showGroupMemberActionMenu(holder.sessionId);
        	}

        }
	};
	
	 private View.OnTouchListener mMessageTouchHandler = new View.OnTouchListener()
	 {
		 private float oldTouchValueX; 
		 private float oldTouchValueY;
		 
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	        	ViewHolder holder = (ViewHolder) v.getTag();
	        	Log.v("PTT", getClass().getSimpleName() + " onTouch ");
	        	int action = event.getAction();
	        	switch (action) { 
	                case MotionEvent.ACTION_DOWN:  
	           		 	oldTouchValueX = event.getX();  
	           		 	oldTouchValueY = event.getY();
	                     break;   
	                case MotionEvent.ACTION_UP:
	               	 		if (longClicked)
	               	 		{
	               	 			Log.v("PTT", getClass().getSimpleName() + "onTouch && isLongClick" );
		               	 		
	               	 			controller.onPTTRelease();
	               	 		}
	               	 		break;
	                }   
	        	return false;
	        }
		};

}
