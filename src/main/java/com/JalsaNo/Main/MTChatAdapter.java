/*
 * Shows each ChatData entry's text in a list, painting selected entries red and the rest in a base
 * text color. The list is held by reference, so changes the caller makes appear after the adapter
 * is told the data changed.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MTChatAdapter extends BaseAdapter 
{
	private Context theInst;
	private ArrayList<ChatData> chatVector;
	/**
	 * If the constructor receives null, this is filled from the first inflated view's colors and
	 * then reused for every later row.
	 */
	private ColorStateList TextViewOrigColor;
	
	public MTChatAdapter(ColorStateList color, Context theInstance,  ArrayList<ChatData> chatVectorList)
	{	
		super();
		TextViewOrigColor = color;
		theInst=theInstance;
		chatVector = chatVectorList;
	}
	
		
	public int getCount() {
		return chatVector.size();
	}

	public Object getItem(int position) {
		return chatVector.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when entries are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores convertView and inflates a new layout on every call. It returns only the TextView
	 * found inside that layout.
	 */
	public View getView(int index, View convertView, ViewGroup parent) 
	{
		
		TextView textMessage = (TextView) LayoutInflater.from(theInst).inflate(R.layout.message_history_list,null )
				.findViewById(R.id.messageHistoryId);
		String nameValue = chatVector.get(index).text;
		
		if(TextViewOrigColor == null)
			TextViewOrigColor = textMessage.getTextColors();
		
		if (chatVector.get(index).selected   == true)
			textMessage.setTextColor(android.graphics.Color.RED);
		else
			textMessage.setTextColor(TextViewOrigColor);
		
		
		textMessage.setText(nameValue);
		return textMessage;
	}
	
	

}
