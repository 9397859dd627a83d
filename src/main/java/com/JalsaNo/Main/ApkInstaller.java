/*
 * Installs an APK kept under the public Downloads folder in the app's folder. installApk picks one
 * of three routes by device type: a vendor installer broadcast for screenless or
 * airplane-and-installer devices, a silent-install broadcast for the other device family, or
 * otherwise the system package installer through an ACTION_VIEW activity. Each route builds the
 * same path: Downloads/APP_FOLDER_NAME/fileName.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.JalsaNo.Manager.FileLogManager;

import java.io.File;
import java.util.List;

public class ApkInstaller {

    public static void installApk(Context context, String fileName) {

        // The first test wins, so a device that matches both device checks takes the first
        // broadcast route.
        if (JalsaNoMain.isScreenLessWithLCDDevices()||AirplaneMode.isWithAirplaneAndInstaller()) {
            sendBroadcastToScreenLessDevice(context, fileName);
        } else if (JalsaNoMain.isCyrusDevice()) {
            sendBroadToCyrusDevices(context, fileName);
        } else {
            runInstaller(context, fileName);
        }
    }

    private static void runInstaller(Context context, String fileName) {
        try {
            String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + FileLogManager.APP_FOLDER_NAME;
            String str = rootPath + "/" + fileName;
            File toInstall = new File(str);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", toInstall);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                apkUri = Uri.fromFile(toInstall);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            // Read and write URI grants go to every package whose activity can handle the intent,
            // so the installer that opens it can read the file.
            List<ResolveInfo> resInfoList =
                    context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // commit writes synchronously, so isAppReInit is stored before the installer activity
            // starts.
            JalsaNoMain.sharedPreferences.edit().putBoolean("isAppReInit", true).commit();
            context.startActivity(intent);
            Log.v("PTT", "update version runInstaller() finished");
        } catch (Exception e) {
            Log.e("PTT", "update version runInstaller() with exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static void sendBroadToCyrusDevices(Context context, String fileName) {

        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + FileLogManager.APP_FOLDER_NAME;
        String str = rootPath + "/" + fileName;
        Intent intent = new Intent("com.tripod.settings.action.SLIENT_INSTALL_APK");
        // "path" gets the full file path and "packagename" gets the bare file name. There is no
        // try block, so exceptions reach the caller.
        intent.putExtra("path", str);
        intent.putExtra("packagename", fileName);
        context.sendBroadcast(intent);
    }

    @SuppressLint("WrongConstant")
    private static void sendBroadcastToScreenLessDevice(Context context, String fileName) {
        try {
            com.JalsaNo.Util.Log.d("PTT", "sendBroadcastToScreenLessDevice()");
            Intent intent = new Intent("com.rich.action_INSTALLER_APK_INTERFACE_SET");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                intent.addFlags(0x01000000);
            String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + FileLogManager.APP_FOLDER_NAME;
            String str = rootPath + "/" + fileName;
            // The full path goes in the state extra; exceptions are logged and not rethrown.
            intent.putExtra("com.rich.extra_INSTALLER_INTERFACE_SET_STATE", str);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            com.JalsaNo.Util.Log.v("PTT", "sendBroadcastToScreenLessDevice apk error!");
            e.printStackTrace();
        }
    }
}
