package com.JalsaNo.Main;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drawer of the group and contact rows (IM and call sliders). It is the platform drawer:
 * the listeners, getHandle() and close() that ViewHolder and MTGroupsAdapter use are
 * android.widget.SlidingDrawer's, so this class only carries the name the app's code uses.
 * Layouts declare it with the handle and content attributes the platform drawer requires.
 */
@SuppressWarnings("deprecation")
public class SlidingDrawer extends android.widget.SlidingDrawer {

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
