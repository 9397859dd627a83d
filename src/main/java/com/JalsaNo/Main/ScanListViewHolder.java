/*
 * Holds the TextView that shows a contact name in a row.
 */
package com.JalsaNo.Main;

import android.widget.TextView;

class ScanListViewHolder
{
    public TextView contactNameTextView;
}
