/*
 * Checks that a location fix from LocationManager turns into the scaled integers and availability
 * mask that MTService's iprs_position_* getters return. PositionProvider is a shared singleton, so
 * setUp clears it by reflection and grants the location permissions. Each test then asks the
 * provider for tracking or an immediate fix, and the shadow delivers a simulated fix. Idling the
 * main looper lets the listener store that fix before the getters are read.
 */
package com.JalsaNo.Position;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.JalsaNo.Main.MTService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;

/** A fix from LocationManager reaches the getters the core reads through MTService.iprs_position_*. */
@RunWith(RobolectricTestRunner.class)
public class PositionProviderTest {

    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        // The singleton keeps the context it was made with; each test has a new application
        Field instance = PositionProvider.class.getDeclaredField("positionProvider");
        instance.setAccessible(true);
        // Setting the static field to null drops any instance kept from an earlier test.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Fixed coordinates and time let the expected values be worked out; for example, 52.520008
     * degrees comes back as 52520008, with six decimal places kept as an integer.
     */
    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(52.520008);
        location.setLongitude(13.404954);
        location.setTime(1700000000123L);
        return location;
    }

    @Test
    public void trackedGpsFixReachesCoreGetters() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PositionProvider.getPositionProvider().TrackPosition(0, 5); // what iprs_position_start_tracking asks for
        Location location = fix(LocationManager.GPS_PROVIDER);
        location.setAltitude(34.4);
        location.setSpeed(10f);
        location.setBearing(90f);
        location.setAccuracy(5f);
        locations.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        // Expects the fuller mask 0x7f here, against 0x43 in the network-only test, where only
        // latitude, longitude and time are given.
        assertEquals(0x7f, MTService.iprs_position_get_available_pos_mask());
        assertEquals(52520008L, MTService.iprs_position_get_pos_data(PositionProvider.POS_LATITUDE));
        assertEquals(13404954L, MTService.iprs_position_get_pos_data(PositionProvider.POS_LONGITUDE));
        assertEquals(34L, MTService.iprs_position_get_pos_data(PositionProvider.POS_ALTITUDE));
        // The expected values show the scaling: a speed of 10 m/s comes back as 36 (10 × 3.6,
        // km/h), an altitude of 34.4 as 34, and a time of 1700000000123 ms as 1700000000 s.
        assertEquals(36L, MTService.iprs_position_get_pos_data(PositionProvider.POS_SPEED));
        assertEquals(90L, MTService.iprs_position_get_pos_data(PositionProvider.POS_HEADING));
        assertEquals(5L, MTService.iprs_position_get_pos_data(PositionProvider.POS_ACCURACY));
        assertEquals(1700000000L, MTService.iprs_position_get_pos_data(PositionProvider.POS_TIME));
    }

    @Test
    public void immediatePositionFallsBackToNetworkWithoutGps() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off and the network provider on, only the network fix simulated next can answer
        // the immediate request.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PositionProvider.getPositionProvider().RetrieveImmediatePosition(); // iprs_position_get_immediate_pos
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();

        // latitude, longitude and time only
        assertEquals(0x43, MTService.iprs_position_get_available_pos_mask());
        assertEquals(52520008L, MTService.iprs_position_get_pos_data(PositionProvider.POS_LATITUDE));
    }
}
