/*
 * Runs TCPKeekAliveService against a local KeepAliveServer and checks connecting, echoing the
 * wake-up, reconnecting after a drop and stopping. It also checks exiting and the
 * push-registration path. The tests share static state: the connection info,
 * MTService.isApprovedByServer, JalsaNoMain.sharedPreferences and the mtcore.keepalive property.
 * Reconnects are observed as RECONNECT alarms in the shadow alarm manager and fired by hand.
 */
package com.JalsaNo.KeepAlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.JalsaNo.Main.AppHost;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.MTService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import keepalive.KeepAliveServer;

/**
 * The keep-alive client as MTService runs it, against the keep-alive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TCPKeekAliveServiceTest {
    private static final long ID = 101;
    private KeepAliveServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getPort.
        server = new KeepAliveServer(0);
    }

    @After
    public void tearDown() {
        // The client is stopped before the server closes, and the static flag and property the
        // tests set are reset for the next test.
        TCPKeekAliveService.actionStop(app);
        server.close();
        MTService.isApprovedByServer = false;
        System.clearProperty("mtcore.keepalive");
    }

    @Test
    public void connectsAnswersWakeUpAndReconnectsAfterDrop() throws Exception {
        JalsaNoMain.sharedPreferences = app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        AppHost host = new AppHost();
        // Creates MTService through AppHost without starting it, so it exists when the client is
        // started.
        host.service(MTService.class.getName(), new Intent(app, MTService.class));
        // what the core's sign-in callbacks set before MTService starts the client
        MTService.isApprovedByServer = true;
        TCPKeekAliveService.theTCPConnectionInfo.setID(ID);
        TCPKeekAliveService.theTCPConnectionInfo.setConnectionInfo("127.0.0.1", (short) server.getPort());
        TCPKeekAliveService.actionStart(app);
        // step hands the pending service start to its service's onStartCommand.
        host.step();

        assertNotNull("the client connects and sends its id", server.awaitClient(ID, 5000));
        assertTrue("the client echoes the wake-up", server.wake(ID, 5000));

        server.drop(ID);
        ShadowAlarmManager.ScheduledAlarm reconnect = null;
        // Polls every 50 ms for up to 5 s, since the drop is noticed on another thread.
        for (long end = System.currentTimeMillis() + 5000; reconnect == null && System.currentTimeMillis() < end; Thread.sleep(50))
            reconnect = reconnectAlarm();
        assertNotNull("a reconnect is scheduled", reconnect);
        // first step of the backoff: 10 s + 10 s x 1 attempt
        assertEquals(20000, reconnect.triggerAtTime - System.currentTimeMillis(), 2000);
        // Sends the alarm's PendingIntent at once instead of waiting the 20 s; step then delivers
        // what it starts.
        reconnect.operation.send();
        host.step();
        assertNotNull("the client comes back", server.awaitClient(ID, 5000));
        // Two connections: the first one and the one after the reconnect.
        assertEquals(2, server.connectionCount(ID));
    }

    /** alice signs in (the core names this server to the client) and exits the app: the connection ends. */
    @Test
    public void exitClosesTheConnection() throws Exception {
        System.setProperty("mtcore.keepalive", server.getAddress());
        AppHost host = new AppHost();
        host.launch();
        host.perform("tap txtGiveAccess; type main_edit_user_name alice; type main_edit_password alice-pw; "
                + "type main_edit_server 127.0.0.1; tap main_btn_sign_in");
        // A timeout of 0 only checks; each round drives the app 100 ms, up to about 10 s in all.
        for (int i = 0; i < 100 && server.awaitClient(ID, 0) == null; i++)
            host.drive(100);
        assertNotNull("the client connects after sign-in", server.awaitClient(ID, 0));

        host.exit();
        // Polls for up to 5 s for the server to see the client gone.
        for (int i = 0; i < 50 && server.awaitClient(ID, 0) != null; i++)
            Thread.sleep(100);
        assertNull("the connection is closed", server.awaitClient(ID, 0));
    }

    /** With the push setting on, the service stops while the server answers the unregistration and closes. */
    @Test
    public void stopReturnsWhenTheServerClosesAfterTheUnregistration() throws Exception {
        final TCPKeekAliveService service = startOnThePushPath();
        KeepAliveServer.Client client = server.awaitClient(ID, 5000);
        assertNotNull("the client connects", client);
        for (int i = 0; i < 50 && !client.push; i++)
            Thread.sleep(100);
        assertTrue("the client is on the push path", client.push);

        // Stopping runs on its own thread so join can bound it at 10 s. A stop that blocked would
        // then fail the assertion instead of hanging the test.
        Thread stopping = new Thread(service::onDestroy);
        stopping.start();
        stopping.join(10000);
        assertFalse("stopping returns", stopping.isAlive());
        assertNull("the connection is closed", server.awaitClient(ID, 0));
    }

    /** The push unregistration waits its turn behind other background work (300 ms) while the service stops. */
    @Test
    public void anUnregistrationQueuedBehindOtherWorkIsStillSent() throws Exception {
        TCPKeekAliveService service = startOnThePushPath();
        KeepAliveServer.Client client = server.awaitClient(ID, 5000);
        for (int i = 0; i < 50 && !client.push; i++)
            Thread.sleep(100);
        assertTrue("the client is on the push path", client.push);

        // Queues 300 ms of work on the serial executor ahead of anything the stop queues, so the
        // unregistration must wait its turn.
        busyFor(300);
        Thread stopping = new Thread(service::onDestroy);
        stopping.start();
        stopping.join(10000);
        assertFalse("stopping returns", stopping.isAlive());
        assertTrue("the server got the unregistration", client.unregistered);
        assertNull("the connection is closed", server.awaitClient(ID, 0));
    }

    /** The same, while the connection is down: nothing connects again after the stop. */
    @Test
    public void stoppingWhileTheConnectionIsDownLeavesNoReconnect() throws Exception {
        TCPKeekAliveService service = startOnThePushPath();
        assertNotNull("the client connects", server.awaitClient(ID, 5000));
        server.drop(ID);
        // Waits up to 5 s for the drop to schedule a reconnect.
        for (int i = 0; i < 50 && reconnectAlarm() == null; i++)
            Thread.sleep(100);
        assertNotNull("the drop schedules a reconnect", reconnectAlarm());

        busyFor(300);
        service.onDestroy();
        // Watches for 3 s after the stop. The assertion needs the alarm scheduled by the drop to
        // be gone, and no new one to be set.
        for (int i = 0; i < 30 && reconnectAlarm() == null; i++)
            Thread.sleep(100);
        assertNull("no reconnect after the stop", reconnectAlarm());
    }

    private TCPKeekAliveService startOnThePushPath() {
        JalsaNoMain.sharedPreferences = app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        // Turning prefsFcmSupport on is what sends the client down the push path.
        JalsaNoMain.sharedPreferences.edit().putBoolean("prefsFcmSupport", true).commit();
        TCPKeekAliveService.theTCPConnectionInfo.setID(ID);
        TCPKeekAliveService.theTCPConnectionInfo.setConnectionInfo("127.0.0.1", (short) server.getPort());
        // Built directly rather than through AppHost, so the caller holds the instance and can
        // call onDestroy itself.
        TCPKeekAliveService service = new TCPKeekAliveService(app);
        service.onCreate();
        service.onStart(new Intent("com.JalsaNo.TCPKeekAlive.START"), 1);
        return service;
    }

    /** Other work of the app on the background tasks' queue. */
    private static void busyFor(long millis) {
        // The serial executor runs one task at a time, so tasks queued after this one start only
        // after the sleep.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The first scheduled alarm whose saved intent has the RECONNECT action, or null.
     */
    private ShadowAlarmManager.ScheduledAlarm reconnectAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if ("com.JalsaNo.TCPKeekAlive.RECONNECT".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                return a;
        return null;
    }
}
