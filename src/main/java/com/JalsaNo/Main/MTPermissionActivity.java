/*
 * Requests runtime permissions through the Permission builder and moves on to JalsaNoMain once the
 * listener reports a result. Clicking the access view disables it and fires one request. On API 30
 * and above, a granted fine-location permission triggers a second request for background location
 * alone, and the static backgroundLocationRequested flag makes that second callback fall through
 * to launching the main screen. Preferences go through the static "PTT_PREFS" handle that other
 * classes can also read. A usage-access and overlay-settings path runs through onActivityResult,
 * and kiosk home lock changes how pause and leave-hint behave.
 */
package com.JalsaNo.Main;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.JalsaNo.Util.Log;
import com.JalsaNo.kiosk.KioskKt;
import com.JalsaNo.permission.MTAction;
import com.JalsaNo.permission.Permission;
import com.JalsaNo.permission.PermissionListener;

import java.util.List;

/**
 * Entry screen for runtime permissions. Tapping the access button requests a permission list that
 * depends on the API level and the package, then opens JalsaNoMain.
 */
public class MTPermissionActivity extends AppCompatActivity implements View.OnClickListener {

    private String CLASS_TAG = MTPermissionActivity.class.getSimpleName();
    /**
     * Public and static, so other classes can read it. onCreate loads it only while it is still
     * null, so the first instance to run sets it for later ones.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Set by checkUsagePermission whenever the app-op mode is not MODE_DEFAULT, and by
     * checkPermissionForKiosk after it opens usage settings. The kiosk request runs only when this
     * is true and usage access is granted.
     */
    private boolean isFirstTime = false;

    /**
     * The plain arrays are for levels below API 29. The _Q arrays add ACCESS_BACKGROUND_LOCATION
     * for API 29. The _R arrays drop WRITE_EXTERNAL_STORAGE for API 30 and above, where the
     * listener asks for background location separately.
     */
    private String[] withoutSMS = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String[] withoutSMS_Q = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String[] withoutSMS_R = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    private String[] withSMS = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] withSMS_Q = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] withSMS_R = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS};


    /**
     * The kiosk sets add SYSTEM_ALERT_WINDOW. checkPermissionForKiosk picks the _R one when
     * SDK_INT is above Q.
     */
    private String[] withSMSKiosk = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW};
    private String[] withSMSKiosk_R = {Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.SYSTEM_ALERT_WINDOW};

    private static final int REQUEST_CODE_BACKGROUND = 36;

    /**
     * Public and static. It has no location permission, so the listener never sees
     * ACCESS_FINE_LOCATION allowed for this list and goes straight to the main screen.
     */
    public static String[] withoutSMSTelcel = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    private String[] withSMSTelcel = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] withSMSTelcel_R = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MODE_PRIVATE file named "PTT_PREFS", the same name the PTT receiver opens.
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_permission);
        init();
    }

    private void init() {
        String model = Build.MODEL;
        // Because && groups before ||, the manufacturer test applies only to the last model
        // substring. Any of the other model substrings alone selects landscape.
        if (model.toLowerCase().contains("inrico-tm7plus") || model.toLowerCase().contains("tm-7")
                || model.toLowerCase().contains("tvx50m")
                || model.toLowerCase().contains("telo_m5")
                || model.toLowerCase().contains("m5_mt")
                || model.toLowerCase().contains("tvx80m")
                || model.toLowerCase().contains("r610")
                && Build.MANUFACTURER.toLowerCase().contains("tokie")) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (model.toLowerCase().contains("e880")) {
            // One other model substring gets reverse landscape. Every other device keeps the
            // orientation the manifest sets.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int actionBarTitleBGColor = getResources().getColor(R.color.actionBarTitleBGColor);
        TextView tvToolbar = findViewById(R.id.txtGetStarted);
        tvToolbar.setTextColor(actionBarTitleBGColor);

        TextView txtGiveAccess = findViewById(R.id.txtGiveAccess);
        txtGiveAccess.setTextColor(actionBarTitleBGColor);
        txtGiveAccess.setOnClickListener(this);

        TextView tvPermission = findViewById(R.id.txtPermissionText);
        // The explanation text depends on package and API level: one fixed string for the special
        // package, otherwise one of three variants for below API 29, API 29, and API 30 and above.
        if (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")) {
            tvPermission.setText(R.string.permission_text_google_telcel);
        } else {
            tvPermission.setText(getText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? R.string.permission_text_googleq_R : R.string.permission_text_googleq : R.string.permission_text_google));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A single callback serves the access-button request, the background-location follow-up and
     * the kiosk request. It decides between asking again and leaving this screen.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionResult(List<String> allowed, List<String> denied, MTAction action) {
            // denied may be null and is then counted as zero for the log line.
            int denied_size = denied != null ? denied.size() : 0;
            Log.v("PTT", "onPermissionResult  allowed : " + allowed.toString());
            Log.v("PTT", "onPermissionResult  denied : " + ((denied_size > 0) ? denied.toString() : denied_size));
            if (allowed.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // This only ever writes true. Nothing here sets it back to false when location is
                // denied.
                sharedPreferences.edit().putBoolean("is_permission_location_currently_on", true).apply();
            }
            // Two-stage flow on API 30 and above. Example on API 31: the first result allows
            // READ_CONTACTS and ACCESS_FINE_LOCATION, so background location is requested and the
            // flag is set. The second result contains no fine location, so the else branch resets
            // the flag, starts JalsaNoMain and finishes.
            if (allowed.contains(Manifest.permission.ACCESS_FINE_LOCATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !backgroundLocationRequested && !JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")
            ) {
                // The builder gets the base context here, not the activity.
                Permission.with(getBaseContext())
                        .setPermissionListener(permissionListener)               // receive callback about action.
                        .setDeniedMessage(R.string.denied_message)                            // default denied message.
                        .setPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        .check();
                backgroundLocationRequested =true;

            } else {
                // Cleared so a later visit to this screen can run the two-stage flow again.
                backgroundLocationRequested=false;
                Intent intent = new Intent(MTPermissionActivity.this, JalsaNoMain.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the main screen does not
                // return here.
                finish();
            }
        }
    };

    /**
     * Static, so it survives across instances of this activity for the life of the process.
     */
    static boolean backgroundLocationRequested =false;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtGiveAccess) {
            // commit writes synchronously, so the flag is stored before the request starts.
            sharedPreferences.edit().putBoolean("isPermissionActivityFirstTimeOpened", false).commit();
            // Disabled to block repeat requests. onActivityResult re-enables it once overlay
            // permission is held.
            v.setEnabled(false);
            Permission.Builder builder;
            // The special package skips this branch even on API 29 and above, and always uses its
            // location-free list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")) {
                // This overwrites the field itself, so on API 30 and above withoutSMS_Q holds the
                // _R list for the rest of this instance.
                withoutSMS_Q = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ? withoutSMS_R : withoutSMS_Q;
                builder = Permission.with(this)
                        .setPermissionListener(permissionListener)               // receive callback about action.
                        .setDeniedMessage(R.string.denied_message)                            // default denied message.
                        .setPermissions(withoutSMS_Q);
            } else {
                String[] perms = (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main") ? withoutSMSTelcel : withoutSMS);
                builder = Permission.with(this)
                        .setPermissionListener(permissionListener)               // receive callback about action.
                        .setDeniedMessage(R.string.denied_message)                            // default denied message.
                        .setPermissions(perms);
            }
            builder.check();

        }
    }

    /**
     * Kiosk sequence. If usage access is missing, it first opens usage-access settings with
     * request code 43450, and onActivityResult then chains to overlay settings. The kiosk
     * permission request runs only on a call where usage access is already granted and isFirstTime
     * is set.
     */
    private void checkPermissionForKiosk() {
        Log.d("PTT", MTPermissionActivity.class.getSimpleName() + " checkPermissionForKiosk");
        AirplaneMode.clearPasswordFromSettingForEtera980(this);
        boolean isUsage = checkUsagePermission(MTPermissionActivity.this);
        if (!isUsage) {
            Intent intent=new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // On models containing one specific substring, a custom broadcast goes out before the
            // usage settings open.
            if (Build.MODEL.toLowerCase().contains("e980")) {
                Intent intent1 = new Intent("com.android.action_MT_PASSWORD_CLEAR");
                sendBroadcast(intent1);
            }
            // isFirstTime is set right after, so a later call made once usage access is granted
            // goes on to the request.
            startActivityForResult(intent, 43450);
            isFirstTime = true;
        }

        if (isFirstTime && isUsage) {
            Permission.Builder builder;
            // Strictly greater than Q means API 30 and above, which matches the _R list.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                builder = Permission.with(this)
                        .setPermissionListener(permissionListener)               // receive callback about action.
                        .setDeniedMessage(R.string.denied_message_q)                            // default denied message.
                        .setPermissions(withSMSKiosk_R);
            } else {
                builder = Permission.with(this)
                        .setPermissionListener(permissionListener)               // receive callback about action.
                        .setDeniedMessage(R.string.denied_message)                            // default denied message.
                        .setPermissions(withSMSKiosk);
            }
            builder.check();
            sharedPreferences.edit().putBoolean("isPermissionActivityFirstTimeOpened", false).commit();
        }
    }

    /**
     * Returns the raw usage-stats app-op mode, or 0 below API 21. It is used only in the log line
     * of onActivityResult.
     */
    public int getUsagePermission() {
        Log.d("PTT", "MTPermission getUsagePermission()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), getPackageName());
        }
        return 0;
    }

    /**
     * Returns true only for an explicit MODE_ALLOWED, or, when the mode is MODE_DEFAULT, when
     * PACKAGE_USAGE_STATS is granted. A null context, API below 21, or anything thrown gives
     * false.
     */
    public boolean checkUsagePermission(Context context) {
        try {
            if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return false;
            int mode = ((AppOpsManager) context.getSystemService(APP_OPS_SERVICE)).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
            } else {
                // Side effect: any non-default mode, granted or refused, marks isFirstTime.
                isFirstTime = true;
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Throwable e) {
            Log.d("PTT", e.getMessage());
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("PTT", getClass().getSimpleName() + " onActivityResult requestCode " + requestCode + " resultCode " + resultCode + " intent " + intent + " getUSage " + getUsagePermission());
        TextView txtGiveAccess = findViewById(R.id.txtGiveAccess);
        // 43450 returns from usage-access settings and 43452 from overlay settings. Both land
        // here, so the overlay screen reopens until overlay is granted. Example: the user comes
        // back without overlay, settings open again with 43452; once canDrawOverlays is true, the
        // access view is enabled.
        if (requestCode == 43450 || requestCode == 43452) {
            // Below API 23 nothing happens here, and the access view stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(MTPermissionActivity.this)) {
                    AirplaneMode.clearPasswordFromSettingForEtera980(this);
                    String packageName = MTPermissionActivity.this.getBaseContext().getPackageName();
                    // The package: URI points overlay settings at this app's own entry.
                    Uri uri = Uri.fromParts("package", packageName, null);
                    Intent drawOverIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                    startActivityForResult(drawOverIntent, 43452);
                } else {
                    AirplaneMode.resetPasswordFromSettingForEtera980(this);
                    txtGiveAccess.setEnabled(true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onPause() {
        // While device home lock is on, pausing this screen calls lockOtherApplication before the
        // normal pause.
        if (KioskKt.isDeviceHomeLock()) {
            Log.d("PTT", CLASS_TAG + "onPause() lock windows");
            KioskKt.lockOtherApplication(this);
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("PTT", CLASS_TAG + "onUserLeaveHint ");
        // Under home lock, a Home press brings the app back through MTService instead of the
        // default handling.
        if (KioskKt.isDeviceHomeLock()) {
            MTService.startActivity();
        } else {
            super.onUserLeaveHint();
        }
    }
}
