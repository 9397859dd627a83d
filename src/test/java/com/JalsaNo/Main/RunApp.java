package com.JalsaNo.Main;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: starts the app as a user would (the manifest's launcher activity, then whatever the app starts),
 * does what -Dapp.script says a user does (see AppHost.perform, e.g. "tap txtGiveAccess; type main_edit_user_name
 * alice"), drives it for -Dapp.seconds more (default 8), then prints the current screen's view tree. Not a test (its
 * name matches no surefire include):
 *   mvn test -Dtest=RunApp -Drobolectric.logging=stdout -Dapp.seconds=8 -Dapp.script="..." [-Dapp.selfreg=true]
 * It starts the archiver and keep-alive server replacements on 127.0.0.1 first (and, with app.selfreg, the
 * self-provisioning service, whose URL goes into the "hola_url" setting).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // the archiver replacement (stubs/java/archiver); the core stand-in hands its URL to the app after sign-in
        System.setProperty("mtcore.archiver", archiver.ArchiverServer.start().getUrl());
        // the keep-alive server replacement (stubs/java/keepalive); the core hands its address over after sign-in
        System.setProperty("mtcore.keepalive", new keepalive.KeepAliveServer(0).getAddress());
        if (Boolean.getBoolean("app.selfreg")) {
            // the self-provisioning service replacement (stubs/java/selfreg), at the URL setting the app reads
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("PTT_PREFS", 0).edit()
                    .putString("hola_url", new selfreg.SelfRegServer(0).getUrl()).commit();
        }
        AppHost host = new AppHost();
        Activity first = host.launch();
        System.out.println("== launched " + first.getClass().getName() + " (application "
                + first.getApplication().getClass().getName() + ")");
        String script = System.getProperty("app.script", "");
        if (!script.isEmpty()) {
            host.perform(script);
        }
        long seconds = Long.getLong("app.seconds", 8);
        host.drive(seconds * 1000);
        Activity a = host.current();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== view tree of " + a.getClass().getName() + " after " + seconds + " s");
        dump(root, "");
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
