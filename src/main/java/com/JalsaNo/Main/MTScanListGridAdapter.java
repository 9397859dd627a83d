/*
 * Grid adapter that renders a Vector of RowData as name tiles, styling each by mute and selection
 * state. It reads the caller's Vector directly instead of ArrayAdapter's own list, so
 * setAllSelectedFalseExcept changes the shared rows and the next getView reflects them. Selected
 * rows use the organization branding secondary color when a branding config exists, with the text
 * color picked by isColorDark.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.OrganizationBranding;

import java.util.ArrayList;
import java.util.Vector;

public class MTScanListGridAdapter extends ArrayAdapter<RowData> {
	private LayoutInflater mInflater;
	Vector<RowData> rows;
	MTController controller;

	public MTScanListGridAdapter(Context context, int textViewResourceId,
			Vector<RowData> rows) {
		// The superclass gets no data. getCount and getView use rows instead.
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.controller = (MTController) context;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		try {
			ScanListViewHolder holder;
			RowData conversion = rows.get(position);
			if (view == null) {
				// The holder is stored as the view tag, so recycled views skip findViewById.
				view = mInflater.inflate(R.layout.scan_list_grid_entry, null);

				holder = new ScanListViewHolder();
				holder.contactNameTextView = view
						.findViewById(R.id.contactNameTextView);
				view.setTag(holder);
			} else {
				holder = (ScanListViewHolder) view.getTag();
			}
			holder.contactNameTextView.setText(conversion.getName());
			holder.contactNameTextView.setSelected(true);
			// The style applied here carries its own text color, so the explicit black must come
			// after it.
			holder.contactNameTextView.setTextAppearance(parent.getContext(), android.R.style.TextAppearance_DeviceDefault_Medium);
			holder.contactNameTextView.setTextColor(parent.getContext().getResources().getColor(R.color.black));

			// Mute wins over selection: a muted selected row still shows the mute background.
			if (conversion.isMute) {// for mute
				holder.contactNameTextView
						.setBackgroundResource(R.drawable.button_background_mute);
			} else {
				if (conversion.selected) {
					holder.contactNameTextView
							.setBackgroundResource(R.drawable.button_background_selected);
					// Without a branding config, the selected drawable stays and the text stays
					// black. With one, a flat color replaces the drawable.
					if (OrganizationBranding.Companion.getInstance().getConfig() != null) {
						Integer color = OrganizationBranding.Companion.getInstance().getSecondaryColorInt();
						holder.contactNameTextView.setBackgroundColor(color);
						boolean isDarkColor = isColorDark(color);
						holder.contactNameTextView.setTextColor(isDarkColor ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.black));

					}
				} else {
					holder.contactNameTextView
							.setBackgroundResource(R.drawable.background_selecter_focused);
				}
			}

		} catch (Exception e) {
			// Any error is logged, and the view is returned as it stands.
			Log.w("PTT", "" + e);
		}

		return view;
	}
	public boolean isColorDark(int color){
		// Darkness is 1 minus the weighted brightness (0.299 red, 0.587 green, 0.114 blue) over
		// 255. Pure red gives 1 - 0.299 = 0.701, dark, so white text. Gray 128,128,128 gives about
		// 0.498, light, so black text.
		double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
		android.util.Log.d("System out", "darkness check"+darkness);
		if(darkness<0.5){
			return false; // It's a light color
		}else{
			return true; // It's a dark color
		}
	}
	public void setAllSelectedFalseExcept(long talkgroupidselected,
			ArrayList<Long> mutedGroupIDs) {
		for (int m = 0; m < rows.size(); m++) {
			long id = rows.get(m).id;
			RowData data = rows.get(m);
			// Rows other than the chosen id are deselected and take their mute flag from
			// mutedGroupIDs. The chosen row keeps its mute flag unchanged. contains compares boxed
			// Long values with equals.
			if (id != talkgroupidselected) {
				data.selected = false;
				if (mutedGroupIDs.contains(rows.get(m).id)) {
					rows.get(m).isMute = true;
				} else {
					rows.get(m).isMute = false;
				}

			} else {
				data.selected = true;
			}
		}

	}
}
