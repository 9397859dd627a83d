/*
 * Starts SdkConnectionService under Robolectric and checks that the BPHeadset from BPSdk becomes
 * connected. In one case the Bluetooth headset profile is already connected when the start command
 * runs; in the others a connection-state broadcast arrives. A dynamic-proxy listener records the
 * name of each headset callback into heard, so tests assert which callbacks fired. Each test idles
 * the main looper after a start command or broadcast so queued work runs, and @After detaches the
 * listener and disconnects the headset.
 */
package com.JalsaNo.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.blueparrott.blueparrottsdk.BPHeadset;
import com.blueparrott.blueparrottsdk.BPHeadsetListener;
import com.blueparrott.blueparrottsdk.BPSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkConnectionServiceTest {
    private final BPHeadset headset = BPSdk.getBPHeadset(RuntimeEnvironment.getApplication());
    private final List<String> heard = new ArrayList<>();
    /**
     * The proxy implements every listener method without naming them and returns null from each,
     * which works only while those methods return void or an object type. equals, hashCode and
     * toString are answered by identity and are not recorded, so adding and removing the same
     * listener behave consistently.
     */
    private final BPHeadsetListener recorder = (BPHeadsetListener) Proxy.newProxyInstance(
            BPHeadsetListener.class.getClassLoader(), new Class<?>[] {BPHeadsetListener.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) // equals, hashCode, toString
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "recorder";
                heard.add(method.getName());
                return null;
            });

    @After
    public void disconnect() {
        // Disconnecting resets the headset, which matters because
        // headsetConnectingLaterConnectsTheSdk expects connected state 0 at its start.
        headset.removeListener(recorder);
        headset.disconnect();
    }

    @Test
    public void connectsToTheHeadsetAndEnablesSdkMode() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // Enabling the adapter and marking the HEADSET profile connected before the start command
        // lets the service find a headset already connected.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        ServiceController<SdkConnectionService> service = Robolectric.buildService(SdkConnectionService.class).create();
        headset.addListener(recorder);

        // Flags 0 and start id 1; the idle below runs the connection work the service queued on
        // the main looper.
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(headset.connected());
        assertTrue(heard.toString(), heard.contains("onConnect"));
        assertTrue(heard.toString(), heard.contains("onModeUpdate")); // SDK mode switched on
        assertTrue(!heard.contains("onModeUpdateFailure"));
        service.destroy();
    }

    @Test
    public void headsetConnectingLaterConnectsTheSdk() {
        ServiceController<SdkConnectionService> service = Robolectric.buildService(SdkConnectionService.class).create();
        headset.addListener(recorder);
        // No profile state is set here, so the start command finds no headset and the state stays
        // 0.
        service.startCommand(0, 1); // no headset yet
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, headset.getConnectedState());

        // Only the STATE_CONNECTED extra changes here, and the idle delivers the broadcast to the
        // service's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(headset.connected());
        assertTrue(heard.toString(), heard.contains("onModeUpdate"));
        service.destroy();
    }

    @Test
    public void anotherConnectedReportKeepsTheHeadsetConnected() {
        ServiceController<SdkConnectionService> service = Robolectric.buildService(SdkConnectionService.class).create();
        // Only create() runs in this test, so the connection comes from handling the broadcast
        // alone. The same intent is then sent again, and that second connected report must leave
        // the headset connected.
        Intent connected = new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(headset.connected());

        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(headset.connected());
        service.destroy();
    }
}
