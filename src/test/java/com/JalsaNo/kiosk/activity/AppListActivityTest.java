/*
 * Checks that the kiosk app list shows only apps that are both installed and whitelisted, and that
 * tapping a row starts that app. Two packages are installed with launcher activities and the
 * whitelist is written encrypted through Crypt. The screen is then started through AppHost and
 * driven until its list is filled.
 */
package com.JalsaNo.kiosk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.JalsaNo.Main.AppHost;
import com.JalsaNo.Main.R;
import com.JalsaNo.Security.Crypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The kiosk app list from the stored (encrypted) whitelist: only whitelisted installed apps are
 * shown, and a tap launches one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package together with a MAIN/LAUNCHER activity named packageName + ".Main", so
     * the package manager resolves it as a launchable app.
     */
    private void install(String packageName) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void showsOnlyWhitelistedInstalledAppsAndLaunchesOne() throws Exception {
        install("org.example.maps");
        // Games is installed but not whitelisted, and Notes is whitelisted but not installed, so
        // Maps is the only app expected in the list.
        install("org.example.games");
        // the whitelist as stored for use without the archiver server
        new Crypt().startEncrypt(app, "[{\"name\":\"Maps\",\"packageName\":\"org.example.maps\",\"versionName\":\"1\"},"
                + "{\"name\":\"Notes\",\"packageName\":\"org.example.notes\",\"versionName\":\"1\"}]");
        new FileOutputStream(new File(app.getFilesDir(), "kiosk_scure.json")).close();

        AppHost host = new AppHost();
        AppListActivity screen = (AppListActivity) host.start(new Intent(app, AppListActivity.class));
        host.drive(500);
        RecyclerView list = screen.findViewById(R.id.recyclerApp);
        // RecyclerView creates its row views only when laid out, so without this measure and
        // layout getChildAt(0) below would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        // The shadow application records the launch instead of running it, so the next started
        // intent shows which app the tap chose.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals("org.example.maps", launched.getComponent().getPackageName());
    }
}
