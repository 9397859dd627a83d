/*
 * Binds quick-dial RowData rows to the contact_entry_quickdial layout for a list widget. The
 * constructor decodes three drawables and crops each to a circle once, so getView only has to pick
 * a ready bitmap. Contact types 1 to 3 get a group avatar, muted or not, and every other type gets
 * the contact avatar with a status background. Inflated rows are reused through a ViewHolder kept
 * in the view's tag, and every bind rewrites all shown state so a recycled row never keeps the
 * previous row's name, avatar, background or typeface. The Context given must implement
 * MTController, which is handed to each holder.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalsaNo.Util.Log;

import java.util.Vector;

public class MTContactsQuickDialAdapter extends ArrayAdapter<RowData>
{
	private final MTController controller;
	private final LayoutInflater mInflater;
	private Context mContext;

	protected static Bitmap groupsBitmap;
	protected static Bitmap contactBitmap;
		
	protected static Bitmap muteGroupsBitmap;
	
	Bitmap groupsAvatar;
	Bitmap contactAvatar;
	Bitmap muteGroupsAvatar;

	public MTContactsQuickDialAdapter(Context context, int resource, Vector<RowData> tableData)
	{
		super(context, resource, tableData);
		// Throws ClassCastException unless the Context also implements MTController.
		this.controller = (MTController)context;
		
		mInflater = LayoutInflater.from(context);
		mContext=context;
		// The static source bitmaps are overwritten by every new adapter; getView draws only the
		// circular copies held in the instance fields.
		groupsBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.groups);
		groupsAvatar=getCircularBitmap(groupsBitmap);
	
		contactBitmap=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.contact);
		contactAvatar=getCircularBitmap(contactBitmap);
	
		muteGroupsBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.groups_mute);
		muteGroupsAvatar=getCircularBitmap(muteGroupsBitmap);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the source's size in which only a centred circle shows the
	 * source through a clamped shader, and everything outside it stays transparent. The radius is
	 * half the width, so a 96 by 96 source gives centre (48, 48) and radius 48; integer division
	 * makes a 97-wide source use centre 48 and radius 48 as well.
	 */
	private Bitmap getCircularBitmap(Bitmap srcBitmap) {
		Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
				srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(shader);
		paint.setAntiAlias(true);
		Canvas c = new Canvas(dstBitmap);
		c.drawCircle(srcBitmap.getWidth()/2, srcBitmap.getHeight()/2,
				srcBitmap.getWidth()/2, paint);
		return dstBitmap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try {
			RowData tempRowData = getItem(position);
			ViewHolder holder;
			// A null convertView means there is nothing to recycle, so a row is inflated and a
			// fresh holder is attached to its tag; otherwise the holder stored in the tag is
			// reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contact_entry_quickdial, null);
				holder = new ViewHolder(convertView, controller, 0, tempRowData);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Copied on every bind because a reused holder may still carry the values of the row
			// it showed before.
			holder.contactId = tempRowData.id;
			holder.groupType = tempRowData.groupType;
			holder.priority = tempRowData.priority;
			holder.sosState = tempRowData.sosState;

			holder.getTextItem().setText(tempRowData.name);
			// contact types 1, 2 and 3 are shown with a group avatar
			if ((tempRowData.contactType == 2)
					|| (tempRowData.contactType == 1)
					|| (tempRowData.contactType == 3)) {

				if (tempRowData.isMute) {
					holder.getAvatarImageView().setImageBitmap(muteGroupsAvatar);
				} else {
					holder.getAvatarImageView().setImageBitmap(groupsAvatar);
				}
				// Group rows never show a status ring, so any background left by a recycled
				// contact row is removed.
				holder.getAvatarImageView().setBackgroundResource(0);
				
			} else {
				holder.getAvatarImageView().setImageBitmap(contactAvatar);
				// A status other than 1 or 2 clears any status background a recycled row may carry.
				switch (tempRowData.status) {

				case 1:
					holder.getAvatarImageView().setBackgroundResource(
							R.drawable.avater_bg_online);

					break;
				case 2:
					holder.getAvatarImageView().setBackgroundResource(
							R.drawable.avater_bg_page_me);

					break;
				default:
					holder.getAvatarImageView().setBackgroundResource(0);
					break;
				}

			}
			holder.getAvatarImageView().refreshDrawableState();

			// Bold marks the default PTT contact; the explicit NORMAL branch resets rows recycled
			// from that contact.
			if (holder.contactId == JalsaNoMain.getDefaultPTTContactId()) {
				holder.getTextItem().setTypeface(null, Typeface.BOLD);
			} else {
				holder.getTextItem().setTypeface(null, Typeface.NORMAL);
			}
			holder.statusType = tempRowData.status;

		} catch (ArrayIndexOutOfBoundsException e) {
			// Errors are only logged and the view is returned as far as it was bound; the second
			// warning tells when the adapter holds no rows at all.
			Log.w("PTT", e+"");
			if (getCount() <= 0)
				Log.w("PTT", "Empty collection");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the subviews of one inflated row and the ids of the row last bound to it; each getter
	 * looks up its subview on first use and returns the cached one afterwards.
	 */
	class ViewHolder
	{
		// Your "view holder" that holds references to each subview
		protected TextView nameView;
		protected ImageView avatarView;
		protected View itemView;
		protected int statusType;
		protected int groupType;
		protected int priority;
		protected int sosState;
		protected long contactId;
		private RowData rowData;
		MTController controller;
		public int type;
		
		public ViewHolder(View itemView, MTController controller, int position2, RowData rowData)
		{
			this.itemView = itemView;
			this.controller = controller;
			this.rowData = rowData;
		}


		public ImageView getAvatarImageView()
		{
			if (avatarView == null)
			{
				avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
			}
			return avatarView;
		}
		
		public TextView getTextItem()
		{
			if (nameView == null)
				nameView = (TextView) itemView.findViewById(R.id.contactNameTextView);
			return nameView;
		}
		
	}
}
