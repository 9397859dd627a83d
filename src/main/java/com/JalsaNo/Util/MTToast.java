/*
 * Builds toasts that use a custom TextView as their view and a duration given in milliseconds.
 * Configure with the chained setters, then call build(). build() reuses one process-wide Toast
 * from getInstance and starts a CountDownTimer that calls show() on each one-second tick and at
 * the finish. Because the Toast is shared, building again replaces the view and gravity of any
 * toast still showing.
 */
package com.JalsaNo.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class MTToast {
    /**
     * Created with whichever context first reaches getInstance and kept afterwards, so contexts
     * passed in later calls are not used for it.
     */
    private static Toast toastInstance;
    private int backgroundColor;
    private CharSequence message;
    private int messageTextColor;
    private int messageTextSize;
    private int duration;
    private int gravity;
    private int gravityOffsetX;
    private int gravityOffsetY;
    private Context mContext;
    public MTToast(Context context){
        backgroundColor = Color.BLACK;
        messageTextColor = Color.WHITE;
        messageTextSize = 16;
        // Milliseconds for the CountDownTimer in build(), not a Toast length constant.
        duration = 2000;
        gravity = Gravity.BOTTOM;
        gravityOffsetX = 0;
        gravityOffsetY = 32;
        mContext = context;
    }
    /**
     * Synchronized so that two threads cannot each create a Toast on first use.
     */
    public static synchronized Toast getInstance (Context context){
        if (toastInstance == null){
            toastInstance = new Toast(context);
        }
        return toastInstance;
    }

    @SuppressLint("ShowToast")
    public Toast build(){
        // Fetches the shared Toast, so the view and gravity set here overwrite those from any
        // earlier build.
        final Toast toast = MTToast.getInstance(mContext);
        TextView textView = new TextView(mContext);
        textView.setText(message);
        textView.setTextColor(messageTextColor);
        textView.setBackgroundColor(backgroundColor);
        textView.setPadding(16,16,16,16);
        textView.setGravity(Gravity.CENTER);
        toast.setGravity(gravity,gravityOffsetX,gravityOffsetY);
        toast.setView(textView);

        // re-show the toast every second so it stays visible for the whole duration
        new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {toast.show();}
            public void onFinish() {toast.show();}
        }.start();
        return toast;
    }
    public MTToast setBackGroundColor(int color){
        this.backgroundColor = color;
        return this;
    }
    /**
     * Takes milliseconds for the timer in build(), not Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public MTToast setDuration(int duration){
        this.duration = duration;
        return this;
    }
    public MTToast setGavityOffsetX(int offset){
        this.gravityOffsetX = offset;
        return this;
    }
    public MTToast setGravity(int gravity){
        this.gravity = gravity;
        return this;
    }
    public MTToast setGravityOffsetY(int offset){
        this.gravityOffsetY = offset;
        return this;
    }
    public MTToast setMessage(CharSequence message){
        this.message = message;
        return this;
    }
    public MTToast setMessageTextColor(int color){
        this.messageTextColor = color;
        return this;
    }
}
