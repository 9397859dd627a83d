/*
 * Shows a four-cell layout and answers a tap on each cell with a short toast naming that cell and
 * its row.column position. For example, a tap on the upper second cell shows "upperSecondTextView
 * (1.2)".
 */
package com.JalsaNo.Main.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.JalsaNo.Main.R;

public class SquareMenuDialog extends FragmentActivity {
    private Context context;

    private TextView upperFirstTextView;
    private TextView upperSecondTextView;
    private TextView lowerFirstTextView;
    private TextView lowerSecondTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.square_menu);

        // Inside the anonymous listeners below, this refers to the listener, so the activity is
        // kept in a field for Toast.makeText.
        context = this;

        // These lookups only work after setContentView. An id absent from square_menu yields null,
        // and the matching setOnClickListener call would then throw.
        upperFirstTextView = findViewById(R.id.upperFirstTextView);
        upperSecondTextView = findViewById(R.id.upperSecondTextView);
        lowerFirstTextView = findViewById(R.id.lowerFirstTextView);
        lowerSecondTextView = findViewById(R.id.lowerSecondTextView);

        // Each position is row.column. Row 1 is the upper pair and row 2 the lower pair, while
        // first and second give the column.
        upperFirstTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "upperFirstTextView" + " (1.1)", Toast.LENGTH_SHORT).show();
            }
        });

        upperSecondTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "upperSecondTextView" + " (1.2)", Toast.LENGTH_SHORT).show();
            }
        });

        lowerFirstTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "lowerFirstTextView" + " (2.1)", Toast.LENGTH_SHORT).show();
            }
        });

        lowerSecondTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "lowerSecondTextView" + " (2.2)", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
