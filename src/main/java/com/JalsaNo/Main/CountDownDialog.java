package com.JalsaNo.Main;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CountDownDialog extends DialogFragment{

    private TextView mCountdownView;
    private int mCountdownTime;
    private CountDownTimer mTimer;

    public CountDownDialog(int countdownTime) {
        this.mCountdownTime = countdownTime;
    }

    /*Constructor no parameters*/
    public CountDownDialog(){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Counts down mCountdownTime ms with a tick each second. The no-argument constructor
        // leaves this at 0. The timer is cancelled with the view, so it never outlives the dialog.
        mTimer = new CountDownTimer(mCountdownTime, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the rounded remaining seconds minus one, e.g. 2600 ms rounds to 3 and
                // displays 2.
                mCountdownView.setText(""+(((int)Math.round(((double)millisUntilFinished)/1000))-1));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs before onActivityCreated, so mCountdownView is set before the first
        // tick uses it.
        View v = inflater.inflate(R.layout.fragment_countdowntimer_dialog, container);
        mCountdownView = (TextView) v.findViewById(R.id.countdownTimer);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTimer.cancel();
    }

}
