/*
 * Exercises MTPermissionManager's request flow. Permissions already held are sorted out up front,
 * and the rest are asked for by a PermissionActivity the manager starts. The outcome comes back to
 * a single PermissionListener as allowed and denied lists. The listener here stores the lists,
 * counts its calls and runs the MTAction it is given, so request() can check that the action ran
 * exactly once.
 */
package com.JalsaNo.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.JalsaNo.Main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private List<String> allowed;
    private List<String> denied;
    private int calls;

    /**
     * Keeps the latest result and a call count; the action, when one is given, is run here, and
     * that run is what request() counts.
     */
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onPermissionResult(List<String> a, List<String> d, MTAction action) {
            allowed = a;
            denied = d;
            calls++;
            if (action != null)
                action.perform();
        }
    };

    /** Starts the request as the app does, and answers the system dialog its PermissionActivity puts up. */
    private void request(int[] answer, String... permissions) {
        // A one-element array lets the lambda below increment a counter it captures.
        final int[] performed = {0};
        new MTPermissionManager(app).callPermissionManager(listener, () -> performed[0]++, permissions);
        Intent asked = shadowOf(app).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // Only RECORD_AUDIO reaches the system dialog, because each test grants READ_PHONE_STATE
        // beforehand; the answer array therefore holds a single result.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, req.requestedPermissions);
        // Replies as the platform would after the dialog; the activity should then finish, having
        // run the action once.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, answer);
        assertTrue(activity.isFinishing());
        assertEquals(1, performed[0]);
    }

    @Test
    public void grantedRequestReachesTheListener() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        request(new int[] {PackageManager.PERMISSION_GRANTED},
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        assertEquals(1, calls);
        // Allowed keeps the requested order, with phone state first even though only audio was
        // asked for, and denied stays null rather than empty.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO), allowed);
        assertNull(denied);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void deniedRequestShowsTheMessageAndListsTheDenied() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        request(new int[] {PackageManager.PERMISSION_DENIED},
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        assertEquals(1, calls);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), allowed);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), denied);
        assertEquals(app.getString(R.string.denied_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allGrantedAsksNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Uses the overload without an action; with everything already held, no activity is
        // started and the listener gets its answer at once.
        new MTPermissionManager(app).callPermissionManager(listener, Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), allowed);
        assertNull(denied);
    }
}
