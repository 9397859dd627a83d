/*
 * Shows a modal alert whose title comes from the title extra, over an empty layout whose text view
 * displays the msg extra. Either button ends the activity, and the back button cancels the dialog
 * first. Touches outside the dialog do not dismiss it.
 */
package com.JalsaNo.Main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.JalsaNo.Util.Log;

public class _MTAlertDialog extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);

        String message = getIntent().getStringExtra("msg");
        TextView text = (TextView) findViewById(R.id.text);
        text.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getIntent().getStringExtra("title"));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("PTT", getClass().getSimpleName() + " keyCode=" + keyCode + " KeyEvent=" + event.getAction());
                // Returning true consumes every key, including Back, so the dialog's default key
                // handling never runs and only the two buttons close it.
                return true;
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }
}
