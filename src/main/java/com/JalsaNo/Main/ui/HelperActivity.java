/*
 * Screen showing a single list filled from the launching intent's extras. A LIST_TYPE of 1 lists
 * the members of group GROUP_ID through MTContactsAdapter; any other value gives an
 * MTGroupsAdapter over an empty vector. Member rows come from the core through JalsaNoMain and are
 * turned into RowData by getRowDataVec.
 */
package com.JalsaNo.Main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.JalsaNo.Main.MTContactsAdapter;
import com.JalsaNo.Main.MTGroupsAdapter;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;
import com.JalsaNo.Main.RowData;
import com.JalsaNo.Util.MTJavaContact;

import java.util.Vector;

public class HelperActivity extends FragmentActivity {
    public static final int CONTACTS_TYPE = 5423;
    private ArrayAdapter<RowData> adapter;
    private Vector<RowData> vector;
    private ListView list;

    private Vector<RowData> getRowDataVec(MTJavaContact[] contacts, int groupId) {

        // Contacts with a non-positive id or a null or empty name are skipped, and null or empty
        // input gives an empty vector.
        Vector<RowData> vector = new Vector<>();
        if (contacts != null && contacts.length > 0) {
            int cnt = 0;
            for (MTJavaContact temp : contacts) {
                if (temp.ContactId > 0 && temp.DisplayName != null && temp.DisplayName.length() > 0) {
                    // Java evaluates arguments left to right, so ++cnt and cnt pass the same
                    // number: the third kept contact gets 3 and 3, and skipped contacts take no
                    // number. IsSelected counts as selected only when it equals 1.
                    RowData data = new RowData(groupId, ++cnt, cnt, temp.ContactId, temp.DisplayName, temp.State, (temp.IsSelected == 1), -1, getPhoneABImage(temp.ContactId));
                    vector.add(data);
                }
            }
        }
        return vector;
    }

    private Bitmap getPhoneABImage(long contactID) {
        // Always returns null, so rows are built without a picture.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper_layout);
        list = (ListView) findViewById(R.id.theList);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Missing extras read as 0, so an intent without LIST_TYPE shows the groups
                // branch.
                int type = bundle.getInt("LIST_TYPE");
                int groupId = bundle.getInt("GROUP_ID");
                if (type == 1) {
                    // Without a JalsaNoMain instance the adapter stays null, and the list is given
                    // no adapter.
                    if (JalsaNoMain.getInstance() != null) {
                        vector = getRowDataVec(JalsaNoMain.getInstance().coreGetGroupMembers(groupId), groupId);
                        // The contacts adapter gets the JalsaNoMain instance as its context, not
                        // this activity.
                        adapter = new MTContactsAdapter(JalsaNoMain.getInstance(), R.layout.contact_entry, R.id.mainListText, vector, true);
                    }
                } else {
                    vector = new Vector<>();
                    adapter = new MTGroupsAdapter(this, R.layout.contact_entry_new, R.id.mainListText, vector);
                }
                list.setAdapter(adapter);
            }
        }
    }
}
