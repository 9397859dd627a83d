package com.JalsaNo.kiosk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.JalsaNo.Main.ArchiverPackage.Model.ApplicationInformation;
import com.JalsaNo.Main.ArchiverPackage.ViewModel.ArchiverVM;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;
import com.JalsaNo.kiosk.model.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed applications the kiosk can show, read from the PackageManager: every app with a
 * launcher entry, and those of them on the kiosk whitelist the archiver server last sent.
 */
public class AppManager {
    private static AppManager instance;
    private final Context context;

    private AppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppManager getInstance(Context context) {
        if (instance == null)
            instance = new AppManager(context);
        return instance;
    }

    /**
     * Every installed app with a launcher entry, one per package, sorted by label.
     */
    public List<App> getNonFilteredApps() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = new ArrayList<>(pm.queryIntentActivities(launcher, 0));
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
        List<App> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            if (seen.add(packageName))
                apps.add(new App(packageName, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
        }
        return apps;
    }

    /**
     * The launchable apps on the kiosk whitelist; empty while no whitelist has arrived. This app
     * itself is left out unless includeOwnApp.
     */
    public List<App> getAllApps(Context context, boolean includeOwnApp) {
        List<App> apps = new ArrayList<>();
        ArchiverVM archiverVM = JalsaNoMain.getArchiverViewModel();
        List<ApplicationInformation.AppList> whiteList = archiverVM != null ? archiverVM.getApplicationInfo().getValue() : null;
        if (whiteList == null || whiteList.isEmpty())
            return apps;
        for (App app : getNonFilteredApps()) {
            if (!includeOwnApp && app._packageName.equals(context.getPackageName()))
                continue;
            for (ApplicationInformation.AppList allowed : whiteList) {
                if (allowed.packageName != null && allowed.packageName.equalsIgnoreCase(app._packageName)) {
                    apps.add(app);
                    break;
                }
            }
        }
        return apps;
    }

    /**
     * Starts the launcher entry of the given package.
     */
    public void openShortcutApplication(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.e("PTT", "AppManager openShortcutApplication no launch intent for " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
