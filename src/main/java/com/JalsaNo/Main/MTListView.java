/*
 * Android ListView that lets the hosting context, cast to MTController, handle key presses and
 * releases first, and falls back to normal list handling when the controller declines. Every
 * non-move touch also tells the controller to keep the UI on.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

public class MTListView extends ListView
{
	MTController controller;
	public MTListView(Context context)
	{		
		super(context);
		// In the layout editor the context is not the controller, so the cast is skipped there.
		if(this.isInEditMode() == false)
		{
			controller = (MTController)context;
		}
	}
		
	public MTListView(Context context, AttributeSet attrs)
	{		
		super(context, attrs);
		if(this.isInEditMode() == false)
		{
			controller = (MTController)context;
		}
	}
	public MTListView(Context context, AttributeSet attrs, int defStyle)
	{		
		super(context, attrs, defStyle);
		controller = (MTController)context;
	}
	private int getPreferedPTTKeyFromController()
	{
		return controller.getPreferedPTTKey();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	if(controller.onKeyPressed(keyCode, event))
    		return true;
    	return super.onKeyDown(keyCode, event);
    		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(controller.onKeyReleased(keyCode, event))
    		return true;
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if(event.getAction() != MotionEvent.ACTION_MOVE)
		{
			controller.onUIKeepOnEvent();
		}
		return super.onTouchEvent(event);
	}
}
