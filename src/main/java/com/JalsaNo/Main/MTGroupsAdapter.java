/*
 * Android list adapter that renders each group row with a type- and status-dependent icon, a bold
 * name and priority number, a selection colour, and an optional swipe-to-send-IM drawer. getView
 * inflates or recycles a row, keeps its ViewHolder in the view tag, and wires the row's "more"
 * image to shared click and touch listeners that read that holder back. The row fields the click
 * handler uses are refreshed on every bind. The click and touch handlers share the longClick flag:
 * a click clears it, and a finger-up while it is set releases PTT.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;

import java.util.Iterator;
import java.util.Vector;

public class MTGroupsAdapter extends MTContactsAdapter
{
	private LayoutInflater mInflater;
	private Bitmap chat_group_online;
	private Bitmap chat_group_offline;
	private Bitmap conf_group_online;
	private Bitmap conf_group_offline;
	private Bitmap private_group_online;
	private Bitmap private_group_offline;
	private Bitmap conf_group_large;
	private Bitmap chat_group_large;
	private Bitmap conf_group_mute;

	private Bitmap conf_group_large_mute;
	private Bitmap chat_group_large_mute;

	private Bitmap chat_group_mute;
	private Bitmap sos_group_online;
	private Bitmap sos_group_offline;
	
	/**
	 * Decided once in the constructor; when true, getView hides any row whose name is "sos",
	 * compared case-insensitively.
	 */
	private boolean isTelcelAndSpecialSos = false;
	
	 /**
	  * Decodes every group icon up front, so binding a row only picks among cached bitmaps and
	  * never decodes.
	  */
	 public MTGroupsAdapter(Context context, int textViewResourceId, int textViewResourceId2, Vector<RowData> groups)
	 {
		super(context, textViewResourceId, textViewResourceId2, groups, true);
	
    	mInflater = LayoutInflater.from(context);

	    chat_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_group_online);
	    chat_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_group_offline);
	    
	    conf_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.conf_group_online);
	    conf_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.conf_group_offline);
	    
	    private_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_online);
	    private_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_offline);
	    
	    conf_group_large = BitmapFactory.decodeResource(context.getResources(), R.drawable.conf_group_large);
	    chat_group_large = BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_group_large);

	    conf_group_mute = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_conf_group_online_mute);
	    conf_group_large_mute = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_conf_group_large_mute);
	    chat_group_large_mute = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_chat_group_large_mute);

	    chat_group_mute  = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_chat_group_online_mute);
	    
	    // Compares the branding object's runtime class name with one branding class,
	    // case-insensitively; that brand reuses the private-group icons for SOS groups.
	    if(brand.getClass().getName().toString().toLowerCase().equals("com.JalsaNo.branding.Orange".toLowerCase()))
	    {
	    	sos_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_online);
	    	sos_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.private_group_offline);
	    }
	    else
	    {
			sos_group_online = BitmapFactory.decodeResource(context.getResources(), R.drawable.sos_group_online);		
			sos_group_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.sos_group_offline);
	    }
	    
	    // Set only when the branding reports SOS groups as not special and the running package
	    // matches one package name, ignoring case.
	    if(!BrandingManager.getBranding().isSosGroupSpecial() && JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
	    {
	    	isTelcelAndSpecialSos = true;
	    }

	 }
	
	/**
	 * Clears the selected flag on every row of the vector passed in, then refreshes the list so
	 * recycled rows redraw unchecked.
	 */
	public void DeSelecetAll(Vector<RowData> groups)
	{
		Iterator<RowData> it = groups.iterator();
		while(it.hasNext())
		{
			RowData data = it.next();
			data.selected = false;
		}
		
        this.notifyDataSetChanged();

	}
	
    /**
     * A new open listener is installed on each call, so a recycled row's drawer always sends to
     * the group it currently shows and not to a group it showed before.
     */
    public SlidingDrawer getIMSlidingDrawer(ViewHolder holder, int groupIndex) 
    {
    	SlidingDrawer sd = (SlidingDrawer) holder.itemView.findViewById(R.id.IMSlidingDrawer);
    	
		sd.setOnDrawerOpenListener(new ImDrawerOpenListener(sd, groupIndex));
    	
		return sd;
	}
	
	public View getViewOfContactsAdapter(int position, View convertView, ViewGroup parent)
	{
		return super.getView(position, convertView, parent);
	}
	
	 /**
	  * Package-visible flag shared by both handlers below. When it is true at finger-up, the touch
	  * handler releases PTT.
	  */
	 boolean longClick = false;
	private View.OnClickListener mGroupClickedHandler = new View.OnClickListener(){

		@Override
		public void onClick(View v) 
		{
			longClick = false;

			// The holder was attached as the tag of the "more" image in getView. Its listPosition
			// and type are overwritten on every bind, so they match the row now on screen.
			ViewHolder holder = (ViewHolder) v.getTag();

			// groups are addressed one-based by the controller
			controller.setActiveGroup(holder.listPosition + 1);
			
			// Type 3 rows are the private groups (the personal-type branch in getView), which get
			// their own action menu.
			if(holder.type == 3)
			{
				controller.showPrivateGroupActionMenu(holder.listPosition + 1);
			}
			else
			{
				controller.showGroupActionMenu(holder.listPosition + 1);
			}
		}
	};


	
	 /**
	  * Returns false in every case, so the event is never consumed and the click listener above
	  * still fires.
	  */
	 private View.OnTouchListener mGroupTouchHandler = new View.OnTouchListener(){

		 @Override
		 public boolean onTouch(View v, MotionEvent event) 
		 {
			Log.v("PTT", this.getClass().getSimpleName() + " onTouch ");
			if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				if (longClick == true) 
				{
					Log.v("PTT", this.getClass().getSimpleName() + " onTouch " + "&& isLongClick");
					controller.onPTTRelease();
					return false;

				}
			}
			return false;
		 }
	 };


	
	 // Inner classes handle events.
	 @SuppressLint("ResourceAsColor")
	 private class ImDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener 
	 {
			 private SlidingDrawer imSlidingDrawer;
			 private int groupIndx;
			
			 public ImDrawerOpenListener(SlidingDrawer sd, int groupIndex) 
			 {
			    imSlidingDrawer = sd;
			    this.groupIndx = groupIndex;
			 }
			
			 @Override
			 public void onDrawerOpened() 
			 {
				controller.sendIm(groupIndx);
			    imSlidingDrawer.close();
			 }
	   }


	  @Override
	  public View getView(int position, View convertView, final ViewGroup parent)
	  {
		ViewHolder holder;
		
	    // On first inflation the listeners are attached once; a recycled view keeps its holder and
	    // listeners, so only the data-dependent state is reset below.
	    if(convertView == null)
	    {
	        convertView = mInflater.inflate(R.layout.contact_entry, null);
	        
	        holder = new ViewHolder(convertView,  controller, 1);
	    
		    convertView.setTag(holder);

		    holder.getMoreImageItem().setTag(holder);
		    holder.getMoreImageItem().setOnClickListener(mGroupClickedHandler);
		    holder.getMoreImageItem().setOnTouchListener(mGroupTouchHandler);
		    
	    }
	    else
	    {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    RowData rowData= getItem(position);
	    
	    
	    // Visibility is set in both branches because a recycled view may come from a row that was
	    // hidden.
	    if((isTelcelAndSpecialSos) && (rowData.name.equalsIgnoreCase("sos")))
	    	{
	    		convertView.findViewById(R.id.contactEntryLinearLayout).setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		convertView.findViewById(R.id.contactEntryLinearLayout).setVisibility(View.VISIBLE);

	    	}
	    
	    
	    holder.getInnerRelative().setEnabled(true);
	    holder.rowType = 1;
	    holder.getStatusIconImageView().setImageBitmap(redDotBitmap);
	    
	    // get slidingdrawer for IM
	    SlidingDrawer sd = null;
	    
	    // Both branches fetch the drawer so that its listener is rebound to this row's index even
	    // when the drawer stays hidden.
	    if(BrandingManager.getBranding().isGroupImSliderEnbaled() && (rowData.type != 3))
	    {
	    	sd = getIMSlidingDrawer(holder,rowData.index);
	        sd.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	sd = getIMSlidingDrawer(holder,rowData.index);
	        sd.setVisibility(View.GONE);
	    }
	    String Model = Build.MODEL;
	    // Java's && binds tighter than ||, so the middle clause reduces to "manufacturer
	    // certificate and density value at most 1.5". Any one of the five conditions hides the
	    // drawer.
	    if(Model.toLowerCase().contains("rg310") || JalsaNoMain.isSonimXp5Device() || JalsaNoMain.IsFlipNonTouchKeypadDevice() ||
	    (JalsaNoMain.isManufacturerCertificate() && (JalsaNoMain.screenSizeMeasure.getDensityName()<=1.5)) && (JalsaNoMain.isManufacturerCertificate()) ||
                    JalsaNoMain.isRuggedDevice())
	    {
	    	sd.setVisibility(View.GONE);
	    }
	    
	    holder.callId= rowData.id;
	    // listPosition holds the group's index from the data, not the adapter position, so the
	    // controller calls address the right group even if list order differs.
	    holder.listPosition = rowData.index;
	    holder.getTextItem().setText(rowData.name);
	    
		// A positive value turns the name bold and, with multi-channel allowed, shows it as the
		// priority text. For example, 2 shows "2"; 0 or less shows normal text and an empty
		// priority.
		int backColor = controller.needToShowGroupInBold(holder.callId);

		if( backColor > 0)
		{
			holder.getTextItem().setTypeface(null,Typeface.BOLD);
			holder.getTextItemPriority().setVisibility(View.VISIBLE);
			if(UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed())
			holder.getTextItemPriority().setText("" + backColor);
			else
			holder.getTextItemPriority().setText("");
	
		}
		else 
		{
			holder.getTextItem().setTypeface(null,Typeface.NORMAL);
			holder.getTextItemPriority().setVisibility(View.VISIBLE);
			holder.getTextItemPriority().setText("");

		}
	    
	    if (rowData.selected)
	    {
		  if(UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed())
		  {
	    	// Only chatroom rows (type 2) show their own priority while selected; other types
	    	// clear it.
	    	if(rowData.type == 2)
	    	{
	    		holder.getTextItemPriority().setVisibility(View.VISIBLE);
	    		holder.getTextItemPriority().setText("" + rowData.priority);
	    	}
	    	else
	    	{
	    		holder.getTextItemPriority().setText("");
	    	}
		  }
	    	
    	// Id 99 is drawn white and unchecked even when selected.
    	if(rowData.id != 99L)
    	{
	      holder.getInnerRelative().setBackgroundColor(Color.GREEN);
	      holder.getCheckBoxImageItem().setImageBitmap(checkBitmap); 
    	}
    	else
    	{
	      holder.getInnerRelative().setBackgroundColor(Color.WHITE);
	      holder.getCheckBoxImageItem().setImageBitmap(this.uncheckBitmap);
    	}
	     }
	     else
	     {
	    	 holder.getInnerRelative().setBackgroundColor(Color.WHITE);
	    	 holder.getCheckBoxImageItem().setImageBitmap(this.uncheckBitmap);
	    	
	    	if(UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed())
	    	{
		    	holder.getTextItemPriority().setVisibility(View.VISIBLE);
	    	}

	     }
	    
	    
	    
		long activeMediaID = holder.callId;

		// Rows for the default PTT contact are drawn in bold.
		if( activeMediaID == JalsaNoMain.getDefaultPTTContactId() )
		{
			holder.getTextItem().setTypeface(null,Typeface.BOLD);
		}
		else
		{
			holder.getTextItem().setTypeface(null,Typeface.NORMAL);
			
		}
	    
	    holder.counter = rowData.status;
	    
		// Status 0 and 1 count as offline; any other value is online and enables the checkbox and
		// icon.
		if(holder.counter != 0 && holder.counter != 1)//online
	    {
			holder.getCheckBoxImageItem().setVisibility(View.VISIBLE);
			holder.getCheckBoxImageItem().setEnabled(true);
			holder.getAddressBookImage().setEnabled(true);
	    }
	    else if((rowData.largeMode ==1))
	    {
	    	int state  = iprs_ui.state ;
	    	if((state != 9) && (state != 10))
	    	{
	    		holder.getCheckBoxImageItem().setEnabled(true);
		    	holder.getCheckBoxImageItem().setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		holder.getCheckBoxImageItem().setEnabled(false);
	    		if (sd != null)
	    			sd.setVisibility(View.GONE);

	    	}
	    }
	    else
	    {
	    	holder.getCheckBoxImageItem().setEnabled(false);
	    	holder.getCheckBoxImageItem().setVisibility(View.INVISIBLE);
	    	if (sd != null)
	    	sd.setVisibility(View.GONE);
	    }
	    
	    // Stored so the click handler can tell private groups (type 3) apart when opening a menu.
	    holder.type = rowData.type;
	    
	    switch(rowData.type)
	    {
	    // Private group: callFlags 4. A group named like the localized SOS string gets the SOS
	    // icons, and status 0 or 1 picks the offline icon and background.
	    case 3:
	    		holder.callFlags = 4;
	    		controller.getString(R.string.EGroupType_EGT_PERSONAL);
	    		
	    		if(( rowData.status == 1 )|| ( rowData.status == 0 ))
	    		{
	    			if(rowData.name.equalsIgnoreCase(controller.getString(R.string.sos)))
	        			holder.getAddressBookImage().setImageBitmap(sos_group_offline);
	        		else
	        			holder.getAddressBookImage().setImageBitmap(private_group_offline);
	    				
	    			holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_offline);
	    		}
	    		else
	    		{
	    			if(rowData.name.equalsIgnoreCase(controller.getString(R.string.sos)))
	        			holder.getAddressBookImage().setImageBitmap(sos_group_online);
	        		else
	        			holder.getAddressBookImage().setImageBitmap(private_group_online);
	    				
	 
	    			holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_online);
	    		}
	    	   
	    	break;
	    	
	    	
	    // Chatroom: large mode wins over status. A nonzero largeMode always uses the online
	    // background, with the mute variant chosen by isMute. For example, largeMode 1 with isMute
	    // true shows the large mute chat icon.
	    case 2:	    	
    			controller.getString(R.string.EGroupType_EGT_CHATROOM);
    			if(rowData.largeMode != 0)
    			{
    				holder.getAddressBookImage().setImageBitmap(rowData.isMute ?chat_group_large_mute : chat_group_large);
    				holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_online);
    			}
    			else if(( rowData.status == 1 )|| ( rowData.status == 0 ))
    			{
    				holder.getAddressBookImage().setImageBitmap(chat_group_offline);
    				holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_offline);
    			}
    			else
    			{
    				holder.getAddressBookImage().setImageBitmap(rowData.isMute ?chat_group_mute : chat_group_online);
    				holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_online);
    			}
	    	break;
	    // Conference group: callFlags 1. The icon choice follows the same largeMode, then status,
	    // then mute order as chatrooms.
	    case 1:
	    		holder.callFlags = 1;
	    		controller.getString(R.string.EGroupType_EGT_CONFERENCE);				
	    		
	    		if(rowData.largeMode != 0)
    			{
    				holder.getAddressBookImage().setImageBitmap(rowData.isMute? conf_group_large_mute : conf_group_large);
    				holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_online);
    			}
    			else if(( rowData.status == 1 )|| ( rowData.status == 0 ))
    			{
    				holder.getAddressBookImage().setImageBitmap(conf_group_offline);
    				holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_offline);

    			}
    			else
    			{
    				holder.getAddressBookImage().setImageBitmap(rowData.isMute? conf_group_mute : conf_group_online);
    				holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_online);

    			}

	    	break;
	    // Unknown types fall back to the base adapter's placeholder or online contact bitmaps.
	    default:{	    	   
	    	    if(( rowData.status == 1 )|| ( rowData.status == 0 ))
	    	    {
	    	    	holder.getAddressBookImage().setImageBitmap(placeholderBitmap);
	    	    	holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_offline);

	    	    }
	    	    else
	    	    {
	    	    	holder.getAddressBookImage().setImageBitmap(onlineIconBitmap);
	    	    	holder.getAddressBookImage().setBackgroundResource(R.drawable.group_bg_online);

	    	    }
	    }
	    }
	    	   
	    // Bind the data efficiently with the holder.
	    holder.getTextItem().setText(rowData.name);
	    holder.getCheckBoxImageItem().setVisibility(View.GONE);
        
        // Hides the row's address-book image view when the holder has no reference to it.
        if(holder.getAddressBookImage() == null)
            convertView.findViewById(R.id.mainUserABImage).setVisibility(View.GONE);
                  
        return convertView;
	  }
}
