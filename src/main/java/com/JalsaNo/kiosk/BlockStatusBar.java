/*
 * Repeatedly collapses the system status bar panel while the instance is not paused. It looks up
 * StatusBarManager through reflection and invokes its collapse method on the statusbar system
 * service. The constructor stores the pause flag and calls collapseNow at once. Each posted run
 * reposts itself after 100 ms while both flags are false. Because the handler is static, every
 * instance posts to, and clears, the same queue.
 */
package com.JalsaNo.kiosk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.JalsaNo.Util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BlockStatusBar {
    Context context;
    private boolean isPaused;
    private boolean currentFocus;
    /**
     * Created lazily on the first collapseNow, so it binds to the looper of the thread that first
     * calls it; new Handler() needs that thread to have a looper.
     */
    private static Handler collapseNotificationHandler;
    /**
     * Holds the most recently reflected collapse method; each run looks it up again before
     * invoking it.
     */
    private Method collapseStatusBar = null;

    /**
     * The focus argument is stored as isPaused. Passing true only clears pending callbacks, while
     * false starts the collapse loop.
     */
    public BlockStatusBar(Context context,boolean focus) {
        this.context = context;
        this.isPaused=focus;
        collapseNow();
    }

    public void collapseNow() {
        if (collapseNotificationHandler == null) {
            collapseNotificationHandler = new Handler();
        }
        if(!currentFocus && !isPaused)
        {
            // Keep collapsing the status bar via reflection while not paused
            collapseNotificationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Object statusBarService = context.getSystemService("statusbar");
                    Class<?> statusbarManager = null;
                    try {
                        statusbarManager = Class.forName("android.app.StatusBarManager");
                    } catch (ClassNotFoundException e) {
                        Log.e("PTT","BlockStatusBar "+e.getMessage());
                    	e.printStackTrace();
                    }
                    Method collapseStatusBar = null;
                    try {
                        // API levels above JELLY_BEAN expose collapsePanels and older ones expose
                        // collapse. The chosen Method is written to the field before it is made
                        // accessible and invoked.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            collapseStatusBar = statusbarManager.getMethod("collapsePanels");
                        } else {
                            collapseStatusBar = statusbarManager.getMethod("collapse");
                        }
                        BlockStatusBar.this.collapseStatusBar = collapseStatusBar;
                    } catch (NoSuchMethodException e) {
                        Log.e("PTT","BlockStatusBar "+e.getMessage());
                    	e.printStackTrace();
                    }
                    BlockStatusBar.this.collapseStatusBar.setAccessible(true);

                    try {
                        BlockStatusBar.this.collapseStatusBar.invoke(statusBarService);
                    } catch (IllegalArgumentException e) {
                        Log.e("PTT","BlockStatusBar "+e.getMessage());
                    	e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.e("PTT","BlockStatusBar "+e.getMessage());
                    	e.printStackTrace();
                    } catch (InvocationTargetException e) {
                    	Log.e("PTT","BlockStatusBar "+e.getMessage());
                    	e.printStackTrace();
                    }
                    // Reposting with a 100 ms delay collapses the panel roughly ten times a second
                    // for as long as both flags stay false.
                    if(!BlockStatusBar.this.currentFocus && !BlockStatusBar.this.isPaused) {
                        collapseNotificationHandler.postDelayed(this, 100);
                    }
                    if(!BlockStatusBar.this.currentFocus && BlockStatusBar.this.isPaused)
                    {
                        collapseNotificationHandler.removeCallbacksAndMessages(null);
                    }
                }
            }, 1);
        }
        else {
            // When paused, drops every pending run on the shared handler, including runs posted by
            // other instances.
            if(isPaused)
                collapseNotificationHandler.removeCallbacksAndMessages(null);
        }
    }
}
