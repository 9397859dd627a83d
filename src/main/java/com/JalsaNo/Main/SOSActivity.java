/*
 * Shows the SOS screen. Either of two buttons sends an SOS through MTService.sendSos, and an
 * intent whose action is SEND_SOS sends one as soon as the screen is created. A broadcast receiver
 * registered in onCreate replaces the status text with the string resource whose id arrives in the
 * SOSStatus extra. The back button and onDestroy both unregister the receiver, whichever runs
 * first. Each clears the field afterwards so the other path skips it, because unregistering the
 * same receiver twice throws.
 */
package com.JalsaNo.Main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.JalsaNo.Util.Log;

public class SOSActivity extends AppCompatActivity {
    ImageButton sosButton = null;
    Button sendSosButton = null;
    Button backButton = null;
    TextView statusText = null;


    BroadcastReceiver statusReceiver = null;
    /**
     * Status text shown before any broadcast arrives.
     */
    static int defaultStatus = R.string.sos_status_cleared;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sosview);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Any exception while reading the intent or sending is swallowed, so the screen still
        // opens.
        try
        {
            Intent intent = getIntent();
            String action = intent.getAction();
            if(( action != null) && (action.equalsIgnoreCase("SEND_SOS")))
            {
                Log.w("Fotcut Test", " Have to send SOS here");
                MTService.sendSos("Sos From UI");
            }
        }
        catch(Exception e)
        {
        }


        sosButton = (ImageButton)findViewById(R.id.sosButton);
        sendSosButton = (Button) findViewById(R.id.sendSos);
        backButton = (Button) findViewById(R.id.back);
        statusText = (TextView) findViewById(R.id.Sosstatus);

        sosButton.setOnClickListener(sendSosListener);
        sendSosButton.setOnClickListener(sendSosListener);
        // Turn the screen on and show over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


        // Unregisters the status receiver before finishing. onDestroy also unregisters it.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(statusReceiver != null)
                {
                    unregisterReceiver(statusReceiver);
                    statusReceiver = null;
                }
                //If called internally.
                if(getIntent().getAction() == null)
                {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
            }
        });
        statusText.setText(defaultStatus);
        if(statusReceiver == null) {
            statusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if(statusText == null)
                        return;
                    // The extra carries a string resource id; a broadcast without it falls back to
                    // the cleared status text.
                    int iStatusToShow = intent.getIntExtra("SOSStatus", -1);
                    if(iStatusToShow == -1)
                        iStatusToShow = R.string.sos_status_cleared;
                    statusText.setText(iStatusToShow);
                }
            };
            // Listen for SOS status updates
            registerReceiver(statusReceiver, new IntentFilter("com.JalsaNoMain.SOSActivity.SOS_STATUS_ACTION"));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(statusReceiver != null)
        {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Shared by the image button and the text button, so both send the same SOS message.
     */
    private View.OnClickListener sendSosListener = new View.OnClickListener() {

        public void onClick(View v) {
            MTService.sendSos("Sos From UI");
        }
    };

}
