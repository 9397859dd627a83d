package com.JalsaNo.Main;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Util.Log;

/**
 * Man-down detection from the accelerometer. A fall is a free-fall reading (total acceleration
 * below FREE_FALL_G) followed within IMPACT_WINDOW_NS by an impact at or above the threshold the
 * ManDownSensitivity access right selects. When the user's ManDown right allows it, a fall marks
 * the man-down as raised, tells the core, and starts UI alarm 30, which sends the SOS when the
 * ManDownGraceTime has passed.
 */
public class ManDownSimulation implements SensorEventListener {

    private static final float FREE_FALL_G = 0.4f;
    private static final long IMPACT_WINDOW_NS = 1000000000L;
    /** Impact threshold in g for sensitivity 0, 1 and 2 (higher sensitivity, smaller impact). */
    private static final float[] IMPACT_G = {2.5f, 2.0f, 1.6f};

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private boolean isListening = false;
    /** Time stamp (ns) of the last free-fall reading, -1 when none is pending. */
    private long freeFallTime = -1;

    public ManDownSimulation(Context context, SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        this.accelerometer = (sensorManager == null) ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /** True when the device has the accelerometer the detection needs. */
    public boolean hasSensorListInTheDevice() {
        return accelerometer != null;
    }

    public void startSimulation() {
        if (isListening || accelerometer == null)
            return;
        isListening = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        Log.v("PTT", "ManDownSimulation started " + isListening);
    }

    public void stopSimulation() {
        if (!isListening)
            return;
        sensorManager.unregisterListener(this);
        isListening = false;
        freeFallTime = -1;
        Log.v("PTT", "ManDownSimulation stopped");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values == null || event.values.length < 3)
            return;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float g = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;

        if (g < FREE_FALL_G) {
            freeFallTime = event.timestamp;
            return;
        }
        if (freeFallTime < 0)
            return;
        if (event.timestamp - freeFallTime > IMPACT_WINDOW_NS) {
            freeFallTime = -1;
            return;
        }
        if (g >= impactThreshold()) {
            freeFallTime = -1;
            raiseManDown();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private float impactThreshold() {
        int sensitivity = UserAccessRightsProvider.getManDownSensitivity().getSensitiveSize();
        return IMPACT_G[Math.max(0, Math.min(sensitivity, IMPACT_G.length - 1))];
    }

    private void raiseManDown() {
        if (!UserAccessRightsProvider.getManDown().isManDownAllow()) {
            Log.v("PTT", "ManDownSimulation fall detected, man down not allowed");
            return;
        }
        // One man-down at a time: the SOS action callbacks clear isManDownRaise, alarm 30 clears
        // isManDownAlramStarted.
        if (MTService.isManDownRaise || MTService.isManDownAlramStarted)
            return;
        MTService.isManDownRaise = true;
        MTService.isManDownAlramStarted = true;
        if (JalsaNoMain.getInstance() != null)
            JalsaNoMain.getInstance().coreManDOwn(true);
        int graceTime = UserAccessRightsProvider.getManDownGraceTime().getManDownGraceTime();
        Log.v("PTT", "ManDownSimulation man down raised, SOS in " + graceTime + " ms");
        MTService.iprs_ui_start_ui_alarm_call_back(30, graceTime, 0, false);
    }
}
