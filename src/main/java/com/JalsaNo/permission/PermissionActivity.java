package com.JalsaNo.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Invisible activity that puts a Permission request to the system and hands the answer back to
 * it. Declared in the manifest with a translucent theme.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_REQUEST_ID = "com.JalsaNo.permission.REQUEST_ID";
    static final String EXTRA_PERMISSIONS = "com.JalsaNo.permission.PERMISSIONS";
    private static final int REQUEST_CODE = 0x5050;

    private String[] requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requested = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (requested == null || requested.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(null, null);
            return;
        }
        // After a re-creation the system's request is still open; asking again would stack it.
        if (savedInstanceState == null)
            requestPermissions(requested, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE)
            answer(permissions, grantResults);
    }

    private void answer(String[] permissions, int[] grantResults) {
        Permission.Builder builder = Permission.take(getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
        finish();
        if (builder != null)
            builder.onRequestResult(requested != null ? requested : new String[0], permissions, grantResults != null ? grantResults : new int[0]);
    }
}
