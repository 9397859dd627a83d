/*
 * Binder service whose only working call, setAirplaneModeState, writes 1 or 0 to the global
 * airplane setting and then broadcasts the change with a boolean "state" extra, returning true
 * whatever package name is passed; every other method ignores its arguments and does nothing,
 * returning false, -1, null or an empty list where it returns a value.
 */
package com.britetia.spccservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.britetia.spccservice.aidl.IServiceInterface;
import com.britetia.spccservice.aidl.ISystemEventListener;
import com.britetia.spccservice.aidl.RunningTaskDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the vendor's SPCC system service of rugged handsets (not on this machine). It lets
 * the spcclib clients run: airplane mode is switched through the global setting and its
 * broadcast, the way the device service does it; the other calls take no effect and answer
 * "not done". Register it for a run or a test under SPCCServiceProvider.SERVICE_NAME.
 */
public class SPCCService extends IServiceInterface.Stub {
    private final Context context;

    public SPCCService(Context context) {
        this.context = context;
    }

    @Override
    public boolean setAirplaneModeState(String packageName, boolean enable) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enable);
        context.sendBroadcast(intent);
        return true;
    }

    @Override
    public void onSystemEventTaskComplete(String packageName, int taskId) {
    }

    @Override
    public boolean registerSystemEventListener(String packageName, ISystemEventListener callback, int eventType) {
        return false;
    }

    @Override
    public void setDebugMockLocation(String packageName, int locType, double latitude, double longitude, boolean enable) {
    }

    @Override
    public boolean addPolygonGeoFence(String packageName, int geoId, double[] latitudes, double[] longitudes, PendingIntent pendingIntent) {
        return false;
    }

    @Override
    public boolean addRectangularGeoFence(String packageName, int geoId, double[] latitudes, double[] longitudes, PendingIntent pendingIntent) {
        return false;
    }

    @Override
    public boolean removePolygonGeofence(int geoId, String geoFenceType) {
        return false;
    }

    @Override
    public boolean removeRectangularGeofence(int geoId, String geoFenceType) {
        return false;
    }

    @Override
    public boolean allowPttKeyWakeup(boolean allow) {
        return false;
    }

    @Override
    public boolean isPttKeyWakeupAllowed() {
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public boolean enableVolumeKeyEvent(boolean enable) {
        return false;
    }

    @Override
    public boolean getVolumeKeyEventStatus() {
        return false;
    }

    @Override
    public List<RunningTaskDetail> getRunningTaskDetail(int maxNum) {
        return new ArrayList<>();
    }

    @Override
    public int startCapturingIncomingSMS(String filter, String packageName) {
        return -1;
    }

    @Override
    public boolean enableHideSentSMS(String packageName) {
        return false;
    }

    @Override
    public boolean disableHideSentSMS(String packageName) {
        return false;
    }

    @Override
    public void enableInetStatusUpdate(int duration) {
    }

    @Override
    public void disableInetStatusUpdate() {
    }

    @Override
    public boolean stopCapturingIncomingSMS(String senderNumber, String packageName) {
        return false;
    }

    @Override
    public String getPackageAssignedToKey(int keyCode) {
        return null;
    }
}
