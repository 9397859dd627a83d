/*
 * Handles each intent on the IntentService worker thread by reading its "version" extra and
 * passing it to downLoadApk, which only writes a log line.
 */
package com.JalsaNo.Main;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;

public class DownloadService extends IntentService {

    private static final String TAG = "PTT " + DownloadService.class.getSimpleName();

    public DownloadService() {
        super("DownloadService");
    }

    @SuppressLint({"NewApi", "SdCardPath"})
    private void downLoadApk(Intent msgIntent, String apk_version) {
        Log.v("PTT", "iprs_ui_update_version_in_client has google version apk do ignore apk updates!!");
    }

    /**
     * Returns the download_url stored in PTT_PREFS, or the branding's default URL when none is
     * stored.
     */
    public String getDownloadUrlFromPrefs() {
        return getSharedPreferences("PTT_PREFS", 0).getString("download_url", BrandingManager.getBranding().getDownloadUrl());
    }

    @Override
    protected void onHandleIntent(Intent msgIntent) {
        String apk_version = msgIntent.getStringExtra("version");

        downLoadApk(msgIntent, apk_version);
    }

}
