/*
 * Text field that reports user activity to its MTController: each text change, key down and
 * first-finger touch calls onUIEvent(0, 0) before normal handling. It also handles the back key
 * before the soft keyboard sees it, so back cancels the contact or group filter when that tab is
 * open. The Context must implement MTController, and in layout-editor preview mode no controller
 * is assigned.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.JalsaNo.Util.Log;

	public class MTEditText extends AppCompatEditText 

		{
		private MTController controller;
		
		public MTEditText(Context context)
		{
			super(context);
			Log.v("PTT",this.getClass().getSimpleName());
			if(!isInEditMode())
			{
				controller = (MTController)context;
			}			
			addTextChangedListener();
		}
		
		public MTEditText(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			// In edit mode this constructor returns before logging or adding the watcher, unlike
			// the other two constructors.
			if(isInEditMode())
				return;

			Log.v("PTT",this.getClass().getSimpleName());
			if(!isInEditMode())
			{
				controller = (MTController)context;
			}		
			addTextChangedListener();
		}
		
		public MTEditText(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			Log.v("PTT",this.getClass().getSimpleName());
			if(!isInEditMode())
			{
			controller = (MTController)context;
			}				
			addTextChangedListener();
		}
		
		/**
		 * Registers a watcher whose only work is the onUIEvent call on each change; its before and
		 * after callbacks are empty.
		 */
		public void addTextChangedListener()
		{
			TextWatcher tw = new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable p1)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
				{
				}

				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
				{
					controller.onUIEvent(0, 0);
				}
			};
			
			this.addTextChangedListener(tw);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			controller.onUIEvent(0, 0);
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event)
		{
			boolean returnValue = false;
			// The contact tab is checked first, so if both tabs report open only the contact
			// filter is cancelled. Back down returns true so the keyboard does not act on it, and
			// back up cancels the filter and returns false so the release goes on to other
			// handlers.
			if ((controller.isContactTabOpen()) && 
					(keyCode == KeyEvent.KEYCODE_BACK))
			{
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					returnValue = false;
					controller.filterCancelClick();
				}
				else
				{
					returnValue = true;
				}
			} else if ((controller.isGroupTabOpen()) && 
					(keyCode == KeyEvent.KEYCODE_BACK))
			{
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					returnValue = false;
					controller.filterCancelGroupClick();
				}
				else
				{
					returnValue = true;
				}
			}
			else
			{
				returnValue = super.onKeyPreIme(keyCode, event);
			}
			return returnValue;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			return super.onKeyUp(keyCode, event);
		}
		
		@Override
		public boolean onTouchEvent (MotionEvent event)
		{
			int action = event.getAction();
			// Only ACTION_DOWN notifies the controller; moves and releases go straight to the
			// default handling.
			if (action == MotionEvent.ACTION_DOWN)
			{
				controller.onUIEvent(0, 0);
			}
			return super.onTouchEvent(event);
		}
	}
