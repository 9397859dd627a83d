/*
 * Feeds synthetic accelerometer events through Robolectric's shadow SensorManager into
 * ManDownSimulation, then checks the static MTService man-down flags. setUp grants only the
 * ManDown right, clears the flags, registers a shadow accelerometer and starts the simulation.
 * tearDown stops it and restores the default rights and cleared flags, because both are static and
 * would otherwise leak into later tests. reading turns g multiples into m/s² and milliseconds into
 * nanoseconds.
 */
package com.JalsaNo.Main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.robolectric.Shadows.shadowOf;

/** Accelerometer readings: a free fall followed by an impact raises the man-down; ordinary movement does not. */
@RunWith(RobolectricTestRunner.class)
public class ManDownSimulationTest {

    /**
     * One g in m/s² (9.80665), so readings can be written as multiples of g.
     */
    private static final float G = SensorManager.GRAVITY_EARTH;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private ManDownSimulation manDown;

    @Before
    public void setUp() {
        // Access rights as the core sends them (C++ index 1 based): ManDown (55) allowed, sensitivity (71) 0
        int[] rights = new int[100];
        // Right numbers count from 1 and the array from 0, so right 55 sits at index 54; every
        // other entry stays 0, including index 70.
        rights[55 - 1] = 1;
        UserAccessRightsProvider.setAllAccessRights(rights, rights.length);
        MTService.isManDownRaise = false;
        MTService.isManDownAlramStarted = false;

        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sensorManager);
        // Added before startSimulation; freeFallThenImpactRaisesManDown checks that the simulation
        // listens on this sensor.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        manDown = new ManDownSimulation(RuntimeEnvironment.getApplication(), sensorManager);
        manDown.startSimulation();
    }

    @After
    public void tearDown() {
        manDown.stopSimulation();
        UserAccessRightsProvider.setAccessRightsDefaultValues();
        MTService.isManDownRaise = false;
        MTService.isManDownAlramStarted = false;
    }

    /**
     * Example: reading(400, 0.5f, 1, 2.8f) sends about 4.9, 9.8 and 27.5 m/s² with timestamp
     * 400,000,000 ns.
     */
    private void reading(long ms, float gx, float gy, float gz) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(new float[] {gx * G, gy * G, gz * G})
                .setTimestamp(ms * 1000000L)
                .build());
    }

    @Test
    public void freeFallThenImpactRaisesManDown() {
        assertTrue(sensors.hasListener(manDown, accelerometer));
        reading(0, 0, 0, 1);          // at rest
        // Magnitude sqrt(0.05² + 0.1²) ≈ 0.11 g, then sqrt(0.25 + 1 + 7.84) ≈ 3.02 g about 300 ms
        // later.
        reading(100, 0.05f, 0, 0.1f); // free fall
        reading(400, 0.5f, 1, 2.8f);  // impact, about 3 g
        assertTrue(MTService.isManDownRaise);
        assertTrue(MTService.isManDownAlramStarted);
    }

    @Test
    public void ordinaryMovementDoesNotRaiseManDown() {
        // walking, a jolt of 2.7 g with no free fall before it, a brief dip to 0.6 g
        reading(0, 0, 0.2f, 1);
        reading(200, 0.3f, 0.5f, 1.3f);
        // Magnitudes run 1.02, 1.42, 2.74, 0.61 and 1.50 g; the low 0.61 g reading comes after the
        // jolt, and no reading approaches the 0.11 g of the free-fall case.
        reading(400, 0.5f, 1, 2.5f);
        reading(600, 0, 0.1f, 0.6f);
        reading(800, 0.3f, 0.5f, 1.4f);
        assertFalse(MTService.isManDownRaise);
        assertFalse(MTService.isManDownAlramStarted);
    }

    @Test
    public void fallIsIgnoredWhenManDownRightIsDenied() {
        // Replaces the rights while the simulation started in setUp is still running; the all-zero
        // array denies every right, ManDown included.
        UserAccessRightsProvider.setAllAccessRights(new int[100], 100);
        reading(100, 0.05f, 0, 0.1f);
        reading(400, 0.5f, 1, 2.8f);
        assertFalse(MTService.isManDownRaise);
    }
}
