/*
 * RecyclerView that routes key and touch events to the hosting MTController, which must be the
 * context it is built with. It also supplies context-menu info for long-pressed rows:
 * showContextMenuForChild records the row's adapter position and item id before the menu opens,
 * and getContextMenuInfo hands that record to the menu callbacks.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MTRecycleView extends RecyclerView {
	private RecyclerViewContextMenuInfo mContextMenuInfo;

	public MTRecycleView(Context context) {
		super(context);
		// Skipped in the layout editor so the preview needs no MTController. The three-argument
		// constructor casts without this check.
		if (!isInEditMode())
			controller = (MTController) context;
	}

	public MTRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			controller = (MTController) context;
	}

	public MTRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		controller = (MTController) context;
	}

	MTController controller;

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return mContextMenuInfo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees keys first. Returning true consumes the event and skips
		// RecyclerView's own key handling.
		if (controller.onKeyPressed(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (controller.onKeyReleased(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch action except moves, such as down and up, notifies the controller.
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			controller.onUIKeepOnEvent();
		}
		return super.onTouchEvent(event);
	}

	public static class RecyclerViewContextMenuInfo implements ContextMenu.ContextMenuInfo {

		public RecyclerViewContextMenuInfo(int position, long id) {
			super();
			this.position = position;
			this.id = id;
		}

		public final int position;
		public final long id;
	}

	@Override
	public boolean showContextMenuForChild(View originalView) {

		final int longPressPosition = getChildAdapterPosition(originalView);
		// A negative position, meaning a view not bound to an adapter row, opens no menu and
		// returns false.
		if (longPressPosition >= 0) {
			final long longPressId = getAdapter()
					.getItemId(longPressPosition);

			mContextMenuInfo = new RecyclerViewContextMenuInfo(
					longPressPosition, longPressId);
			return super.showContextMenuForChild(originalView);
		}

		return false;
	}

}
