/*
 * Drives ConnectivityReceiver through a network loss and return by sending its ACTION_FROM_TCP
 * broadcast after changing what ConnectivityManager reports. The receiver works on static flags
 * held by JalsaNoMain, MTService and itself. The test sets those flags before each broadcast and
 * checks them after, and tearDown puts them back.
 */
package com.JalsaNo.Net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.JalsaNo.Main.CheckForUpdateReceiveer;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.MTService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The receiver TCPKeekAliveService registers follows the network on its broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    @After
    public void tearDown() {
        // Restores every static this test sets, so later tests in the same run start from the
        // cleared values.
        JalsaNoMain.mCurrentSessionType = 0;
        ConnectivityReceiver.isCheckForUpdateMissed = false;
        MTService.setNeedToSignInAfterConnected(false);
    }

    @Test
    public void lossAndReturnOnTcpBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(ConnectivityReceiver.ACTION_FROM_TCP);
        app.registerReceiver(new ConnectivityReceiver(), filter);
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

        // Lost during a radio-channel session: the loss time is kept for the reconnect tone
        JalsaNoMain.mCurrentSessionType = 2;
        // A null active network is how the shadow reports no connection, which the receiver takes
        // as a loss.
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityReceiver.ACTION_FROM_TCP));
        // The broadcast is only queued until now; idling the main looper delivers it to the
        // receiver before the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE)
                .getLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0) > 0);

        // Back: the waiting sign-in is resumed and the missed update check runs again
        MTService.setNeedToSignInAfterConnected(true);
        ConnectivityReceiver.isCheckForUpdateMissed = true;
        // Drops the broadcasts recorded so far, so the scan below sees only what the receiver
        // sends once the network is back.
        shadowOf(app).clearBroadcastIntents();
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityReceiver.ACTION_FROM_TCP));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MTService.isNeedToSignInAfterConnected());
        assertFalse(ConnectivityReceiver.isCheckForUpdateMissed);
        boolean updateCheck = false;
        // Looks for an explicit broadcast aimed at CheckForUpdateReceiveer; intents without a
        // component are skipped so getClassName is never called on null.
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            updateCheck |= sent.getComponent() != null
                    && CheckForUpdateReceiveer.class.getName().equals(sent.getComponent().getClassName());
        assertTrue(updateCheck);
    }
}
