package com.JalsaNo.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Does the Android host's part of a run under Robolectric: launches the manifest's launcher activity, starts each
 * activity and service the app starts, hands each bound service's binder to the app, and drives the main looper.
 * Used by the start command (RunApp) and by the tests that run the app as a user would.
 */
public final class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ActivityController<? extends Activity> current;
    /** The activities started and not yet destroyed, the current one last. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    /** What happens as soon as a service's onCreate has returned, before anything else runs (or null). */
    public Consumer<Service> created;

    /** The host of the previous test in this JVM: its app's process ends when the next one starts. */
    private static AppHost last;

    public AppHost() {
        if (last != null) {
            last.close();
        }
        last = this;
        // the device's media player: any sound the app plays lasts half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // the device's shared storage is mounted (recorded bursts are kept there)
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // its public folders (Download, ...) lie in it, as on a device
        ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(null).toPath());
        try {
            ServiceInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            if (declared != null) {
                for (ServiceInfo si : declared) {
                    Intent intent = new Intent().setClassName(app, si.name);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                            new ComponentName(app, si.name), lazyBinder(si.name, intent));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The binder the app receives: the service is created, and bound, when the app first uses it. */
    private IBinder lazyBinder(final String name, final Intent intent) {
        return new Binder() {
            private IBinder real;
            private Service of;

            private IBinder real() {
                // a service that has ended is created anew for the next client
                if (real == null || services.get(name) == null || services.get(name).get() != of) {
                    of = service(name, intent);
                    real = of.onBind(intent);
                }
                return real;
            }

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return real().queryLocalInterface(descriptor);
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return real().transact(code, data, reply, flags);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public Service service(String name, Intent intent) {
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, c);
            if (created != null) {
                created.accept(c.get());
            }
        }
        return c.get();
    }

    /** Launches the activity that the manifest names as launcher. */
    public Activity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        return start(launch.setClassName(app, name));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        ActivityController<? extends Activity> previous = current;
        if (previous != null && !previous.get().isFinishing() && intent.getComponent() != null
                && previous.get().getClass().getName().equals(intent.getComponent().getClassName())
                && launchMode(intent.getComponent()) != ActivityInfo.LAUNCH_MULTIPLE) {
            // singleTop/singleTask/singleInstance on top: the system hands the intent to the running instance
            previous.newIntent(intent);
            return previous.get();
        }
        try {
            current = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (previous != null && !previous.get().isDestroyed()) {
            previous.windowFocusChanged(false);
        }
        started.add(current);
        current.setup();
        // the window manager gives the resumed activity's window the focus
        current.windowFocusChanged(true);
        if (previous != null && !previous.get().isDestroyed()) {
            // one that has finished is destroyed by the step (below)
            previous.pause().stop();
        }
        return current.get();
    }

    private int launchMode(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** The user exits the app from the main screen (if it is up); then the host ends what is left. */
    public void exit() {
        if (JalsaNoMain.getInstance() != null) {
            JalsaNoMain.getInstance().performExit();
        }
        for (int i = 0; i < 100 && MTService.theInst != null; i++) {
            drive(100);
        }
        // what the engine still reports about the ended session reaches this run, not the next one
        mtcore.CoreEngine.awaitIdle(5000);
        drive(200);
        close();
        mtcore.CoreEngine.awaitIdle(5000);
    }

    /** The app's process ends: the services it started and its screen are destroyed. */
    public void close() {
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                c.destroy();
            } catch (RuntimeException e) {
                System.out.println("AppHost close " + c.get().getClass().getName() + ": " + e);
            }
        }
        services.clear();
        if (current != null && !current.get().isDestroyed()) {
            try {
                current.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("AppHost close " + current.get().getClass().getName() + ": " + e);
            }
        }
        if (last == this) {
            last = null;
        }
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /** Runs the main looper for the given time, doing the host's part for what the app starts meanwhile. */
    public void drive(long millis) {
        long end = System.nanoTime() + Duration.ofMillis(millis).toNanos();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.nanoTime() < end);
    }

    /** Starts what the app asked for since the last step. */
    public void step() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null) {
                Service s = service(i.getComponent().getClassName(), i);
                s.onStartCommand(i, 0, 1);
            }
        }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            if (i.getComponent() != null && services.containsKey(i.getComponent().getClassName())) {
                services.remove(i.getComponent().getClassName()).destroy();
            }
        }
        for (String name : new java.util.ArrayList<>(services.keySet())) {
            // a service that stopped itself ends (its clients have gone: the app unbinds as its screen ends)
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() == null) {
                i.setPackage(app.getPackageName());
                android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
                if (ri == null) {
                    continue;
                }
                i.setClassName(app, ri.activityInfo.name);
            }
            if (i.getComponent().getPackageName().equals(app.getPackageName())) {
                start(i);
            }
        }
        // the system destroys each activity that has finished, the current one or one below it
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            if (c.get().isFinishing()) {
                if (c == current) {
                    c.pause().stop();
                }
                c.destroy();
                started.remove(c);
            }
        }
        answerPermissions();
    }

    /** The system's permission dialog: the user allows what the app asks for. */
    private void answerPermissions() {
        if (current == null) {
            return;
        }
        ShadowActivity.PermissionsRequest r = shadowOf(current.get()).getLastRequestedPermission();
        if (r != null && r != answered) {
            answered = r;
            shadowOf(app).grantPermissions(r.requestedPermissions);
            int[] results = new int[r.requestedPermissions.length];
            current.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        }
    }

    /**
     * What a user does, step by step: "tap ID", "press ID" / "release ID" (touch down / up), "type ID TEXT",
     * "wait MILLIS", "menu ID" (the item of the bar's overflow), separated by ";". Each step waits
     * (driving the app, up to 20 s) until the current screen shows a view with that id name.
     */
    public void perform(String script) {
        for (String step : script.split(";")) {
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            if (w[0].equals("wait")) {
                drive(Long.parseLong(w[1]));
                continue;
            }
            if (w[0].equals("menu")) {
                android.widget.ListView overflow = overflow();
                int at = position(overflow, app.getResources().getIdentifier(w[1], "id", app.getPackageName()));
                if (at < 0) {
                    throw new IllegalStateException("no menu item @" + w[1] + " on " + current());
                }
                overflow.performItemClick(null, at, 0);
                drive(200);
                continue;
            }
            View v = await(w[1], 20000);
            if (v == null) {
                throw new IllegalStateException("no view @" + w[1] + " on " + current());
            }
            if (w[0].equals("tap")) {
                v.performClick();
            } else if (w[0].equals("press") || w[0].equals("release")) {
                // a finger down on the view, or up from it
                long now = android.os.SystemClock.uptimeMillis();
                android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now,
                        w[0].equals("press") ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP,
                        v.getWidth() / 2f, v.getHeight() / 2f, 0);
                v.dispatchTouchEvent(e);
                e.recycle();
            } else if (w[0].equals("type")) {
                ((TextView) v).setText(w.length > 2 ? w[2] : "");
            } else {
                throw new IllegalArgumentException(step);
            }
            drive(200);
        }
    }

    /** The user opens the overflow of the current screen's bar: the list of the menu items it shows. */
    public android.widget.ListView overflow() {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        current().getWindow().getDecorView().findViewsWithText(found, app.getString(
                androidx.appcompat.R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        drive(200);
        return (android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** The place of the menu item with this id in the overflow's list, or -1. */
    public static int position(android.widget.ListView overflow, int itemId) {
        for (int i = 0; i < overflow.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) overflow.getAdapter().getItem(i)).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /** The user signs in alice from the launcher, until the core has signed her in and PTT is enabled. */
    public JalsaNoMain signInAlice() {
        launch();
        perform("tap txtGiveAccess; type main_edit_user_name alice; type main_edit_password alice-pw; "
                + "type main_edit_server 127.0.0.1; tap main_btn_sign_in");
        for (int i = 0; i < 100 && !(MTService.isCoreSigninSuccess && current().findViewById(R.id.main_btn_ptt).isEnabled()); i++) {
            drive(100);
        }
        org.junit.Assert.assertTrue("PTT not enabled after sign-in", current().findViewById(R.id.main_btn_ptt).isEnabled());
        return (JalsaNoMain) current();
    }

    /** Drives the app until the core's work so far has reached the screen. */
    public void settle() {
        for (int i = 0; i < 3; i++) {
            mtcore.CoreEngine.awaitIdle(5000);
            drive(300);
        }
    }

    /** Drives the app until the current screen shows the view with this id name, or the time is up. */
    public View await(String idName, long millis) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        long end = System.nanoTime() + Duration.ofMillis(millis).toNanos();
        while (true) {
            Activity a = current();
            View v = a == null || id == 0 ? null : a.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
            if (System.nanoTime() > end) {
                return null;
            }
            drive(100);
        }
    }
}
