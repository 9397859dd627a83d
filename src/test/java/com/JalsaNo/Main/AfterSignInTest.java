/*
 * Signs a user in through AppHost, lets the core's work reach the screen with settle, and then
 * checks the results. It checks the quick-dial grid, the network-loss and update-check alarms, and
 * the answers to an incoming alert. Alarms are read from the shadow alarm manager as target class
 * plus request code. After each test, exitApp ends the session and waits for the engine to go
 * idle, so reports from one test do not reach the next.
 */
package com.JalsaNo.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.JalsaNo.KeepAlive.AlarmManagerUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtcore.CoreEngine;

/**
 * What the app does once alice (101) is signed in through the core stand-in: her favourites from the
 * directory (Dispatch, bob) in the quick-dial grid, the network-loss timer, the update-check alarm, the
 * answers to another user's alert.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Constructing an AppHost closes the previous test's host, so each test starts with the app's
     * services and screen destroyed.
     */
    private final AppHost host = new AppHost();

    /** The user exits the app (the service ends the core's session), then its process ends. */
    @After
    public void exitApp() {
        host.exit();
    }

    private List<String> quickDial() {
        GridView grid = host.current().findViewById(R.id.main_quick_dial);
        List<String> names = new ArrayList<String>();
        // isShown is in the loop condition, so a hidden grid gives an empty list.
        for (int i = 0; grid.isShown() && i < grid.getAdapter().getCount(); i++) {
            names.add(((RowData) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The service class and request code of each alarm set now. */
    private List<String> alarms() {
        List<String> set = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms without a PendingIntent carry no target class and are skipped.
            if (a.operation != null) {
                set.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName() + " " + shadowOf(a.operation).getRequestCode());
            }
        }
        return set;
    }

    @Test
    public void favouritesShowInTheQuickDialInTheirOrderAndATapSelects() {
        host.signInAlice();
        host.settle();
        assertEquals(Arrays.asList("Dispatch", "bob"), quickDial());

        // the server changes them: carol first, bob gone
        assertTrue(CoreEngine.setFavorites("carol", "Dispatch"));
        host.settle();
        assertEquals(Arrays.asList("carol", "Dispatch"), quickDial());

        // a tap on Dispatch (group 2) makes it the active group, as its row in the group list does
        GridView grid = host.current().findViewById(R.id.main_quick_dial);
        // Position 1 is the second name of the new order, Dispatch; its view is built so the click
        // has a view to pass.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        host.settle();
        assertEquals(2, CoreEngine.getActiveGroupIndex());
    }

    @Test
    public void aLostNetworkStartsTheNetworkLossTimerAndItsReturnCancelsIt() {
        host.signInAlice();
        host.settle();
        // The alarm AlarmManagerUI sets with request code 250.
        String timer = AlarmManagerUI.class.getName() + " 250";
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Kept so the same network can be restored below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ServiceState state = new ServiceState();

        // Both the data network and the cellular service go, then the app gets 300 ms to react.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        state.setState(ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf(telephony).setServiceState(state);
        host.drive(300);
        assertTrue(alarms().toString(), alarms().contains(timer));

        // Restoring both takes the timer's alarm away again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        state.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(telephony).setServiceState(state);
        host.drive(300);
        assertFalse(alarms().toString(), alarms().contains(timer));
    }

    @Test
    public void theUpdateCheckAlarmIsSetAfterSignIn() {
        // the brand's update location, a setting
        app.getSharedPreferences("PTT_PREFS", 0).edit().putString("download_url", "http://127.0.0.1:9/update").commit();
        host.signInAlice();
        host.settle();
        // The update check is an alarm aimed at CheckForUpdateReceiveer with request code 0.
        assertTrue(alarms().toString(), alarms().contains(CheckForUpdateReceiveer.class.getName() + " 0"));
    }

    @Test
    public void anAlertAnsweredOkCallsTheAlerterBackAndCancelledIsMissed() {
        host.signInAlice();
        host.settle();
        assertTrue(CoreEngine.alertMe("bob"));
        host.settle();
        // The prompt is the query_incoming_alert text followed by the alerting user's name and a
        // question mark.
        AlertDialog query = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.query_incoming_alert) + " bob?",
                ((TextView) query.findViewById(android.R.id.message)).getText().toString());
        query.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // After the positive answer the core reports a current call (102); endCallStatic ends it
        // before the next alert.
        assertEquals(102, CoreEngine.getCurrentCallId());
        JalsaNoMain.endCallStatic(true);
        host.settle();

        assertTrue(CoreEngine.alertMe("carol"));
        host.settle();
        query = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer shows the missed-alert toast and leaves no call, so the current call
        // id is 0.
        query.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.missed_alert_notification_toast)));
        assertEquals(0, CoreEngine.getCurrentCallId());
    }
}
