package com.JalsaNo.kiosk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;

import com.JalsaNo.kiosk.model.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void listsAnInstalledLauncherApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field instance = AppManager.class.getDeclaredField("instance"); // singleton of an earlier application
        instance.setAccessible(true);
        instance.set(null, null);

        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.maps";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Maps";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        List<App> apps = AppManager.getInstance(app).getNonFilteredApps();
        App maps = null;
        for (App a : apps)
            if (a._packageName.equals("org.example.maps"))
                maps = a;
        assertTrue(apps.toString(), maps != null);
        assertEquals(1, apps.stream().filter(a -> a._packageName.equals("org.example.maps")).count());

        // no kiosk whitelist from the archiver yet: nothing to show
        assertTrue(AppManager.getInstance(app).getAllApps(app, true).isEmpty());
    }
}
