/*
 * Wraps a PopupWindow created for the given context and dismisses it when a touch lands outside
 * it. Content can be set as a ready View or as a layout resource that is inflated first.
 * Subclasses work with the context and popupWindow through the protected fields.
 */
package com.JalsaNo.Main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindows {
	protected Context context;
	protected PopupWindow popupWindow;

	public PopupWindows(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch dismisses the popup and is consumed; any other touch returns
				// false and goes on to the popup as usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setBackgroundDrawable(Drawable background) {
	}

	public void setContentView(View root) {
		popupWindow.setContentView(root);
	}

	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated with a null parent, so the layout_ attributes of its root are not
		// applied.
		setContentView(inflator.inflate(layoutResID, null));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

}
