/*
 * Wraps Android runtime-permission checks and requests for the app. Each check method compares
 * ContextCompat.checkSelfPermission for one permission constant with PERMISSION_GRANTED.
 * callPermissionManager hands a listener, an optional MTAction and the permission list to the
 * Permission builder, together with one shared denied-message string. The location and storage
 * checks report true without asking the system when JalsaNoMain.packageName matches one fixed
 * package name, ignoring case; storage is also reported true above Android Q.
 */
package com.JalsaNo.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;

public class MTPermissionManager {
    /**
     * Holds the application context from the constructor, so every check runs against the same
     * context.
     */
    private Context context;
    public static final String CONTACT_PERMISSION = Manifest.permission.READ_CONTACTS;
    public static final String CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String SMS_PERMISSION = Manifest.permission.READ_SMS;
    public static final String PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String BACKGROUND_LOCATION_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
    /**
     * WRITE_EXTERNAL_STORAGE, which checkStoragePermission only queries on Android Q and below.
     */
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public MTPermissionManager(Context context){
        // The application context is kept instead of the passed one, so this manager does not keep
        // an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The denied message is the same string resource for every request; the permissions array is
     * passed on exactly as given, including when it is empty.
     */
    public void callPermissionManager(PermissionListener listener,MTAction action,String... permissions){
        Permission.with(context)
            .setPermissionListener(listener)
            .setDeniedMessage(R.string.denied_message)
            .setPermissions(permissions)
            .setAction(action)
            .check();
    }

    /**
     * Same request with no MTAction, because the action argument is passed as null.
     */
    public void callPermissionManager(PermissionListener listener,String... permissions){
        callPermissionManager(listener,null,permissions);
    }


    public boolean checkAccessCoarseLocation() {
        return ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkAudioPermission(){
        return ContextCompat.checkSelfPermission(context, AUDIO_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keep this in step with requestMandatoryPermissions; both currently cover only
     * READ_PHONE_STATE.
     */
    public boolean checkMandatoryPermissions(){
        return checkPhoneStatePermission();
    }

    public String[] requestMandatoryPermissions(){
        return new String[]{PHONE_STATE_PERMISSION};
    }
    public boolean checkContactPermission() {
       return ContextCompat.checkSelfPermission(context, CONTACT_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkCallPhonePermission() {
        return ContextCompat.checkSelfPermission(context, CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkSMSPermission() {
        return ContextCompat.checkSelfPermission(context, SMS_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPhoneStatePermission(){
        return ContextCompat.checkSelfPermission(context,PHONE_STATE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkLocationPermission(){
        // For this one package name, fine location is reported as granted without asking the
        // system.
        if (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
            return true;
        else
            return ContextCompat.checkSelfPermission(context, LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks ACCESS_BACKGROUND_LOCATION, the permission introduced in Android 10 (Q); no SDK test
     * is made here.
     */
    public boolean checkLocationPermissionQ(){
        if (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
            return true;
        else
            return ContextCompat.checkSelfPermission(context, BACKGROUND_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkStoragePermission(){
        // Example: on SDK 29 (Q) this condition is false unless the package matches, so the real
        // check runs; on SDK 30 it returns true without asking.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main"))
            return true;
        else
            return ContextCompat.checkSelfPermission(context, STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }


}
