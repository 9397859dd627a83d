package com.britetia.spcclib.spcccommon;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * This class provides properties and methods that enables the client application to utilize SPCC Location APIs to
 * perform polygon and rectangular fencing.
 *
 */
public class SPCCLocation {

    /**
     * constant
     */
    public static final String SPCC_GEOFENCE_STATE = "geofence_state";
    /**
     * Public constants, so clients may depend on these string values; changing them affects every
     * caller that uses them.
     */
    public static final String GEO_ID = "geoId";

    /**
     * an instance of {@link IServiceInterface}
     */
    IServiceInterface service;

    /**
     * an instance of application {@link android.content.Context}
     */
    Context context;

    /**
     * Constructor
     * @param service - an instance of {@link IServiceInterface}
     * @param context - an instance of application {@link android.content.Context}
     */
    public SPCCLocation(IServiceInterface service, Context context) {
        this.service = service;
        this.context = context;
    }

    /**
     * This method can be used to run geofence test in debug mode.
     * @param locType
     * @param latitude
     * @param longitude
     * @param enable
     */
    private void setDebugMockLocation(int locType, double latitude, double longitude, boolean enable) {

        try {
            service.setDebugMockLocation(context.getPackageName(), locType, latitude, longitude, enable);
        } catch (RemoteException e) {
        }
    }

    /**
     * Polygon geofence allows as many vertices as client wants.
     * geoFenceInfo parameter is the geofence information,
     * PendingIntent parameter is the callback that client will receive for action to be taken
     * when geofence is entered, exited, dwelled
     *
     * @param geoFenceInfo
     * @param pendingIntent
     * @return Values are as per the below list:
     * 		true: If the startPolygonGeofenceTracking is success
     * 		false: If the startPolygonGeofenceTracking is failed due to the following reasons
     * 			   if the input is invalid
     *                 service not available, remote exception etc.
     */
    public boolean startPolygonGeofenceTracking(GeoFenceInfo geoFenceInfo,
                                                PendingIntent pendingIntent) {
        // Stays false unless the service is actually called and returns true. Null inputs and a
        // RemoteException both end with false.
        boolean ret = false;

        if (null != geoFenceInfo && null != pendingIntent) {
            // Without braces, the try block is the whole body of this if. Only nulls are rejected
            // here. The two array lengths are not compared, and empty arrays still reach the
            // service.
            if (null != geoFenceInfo.latitudes
                    && null != geoFenceInfo.longitudes)
                try {
                    // The caller's package name goes with every add request, and geoId is passed
                    // unchanged.
                    ret = service.addPolygonGeoFence(context.getPackageName(),
                            geoFenceInfo.geoId, geoFenceInfo.latitudes,
                            geoFenceInfo.longitudes, pendingIntent);
                } catch (RemoteException e) {
                }
        }
        return ret;
    }

    /**
     * Rectangular geofence is deprecated. Use polygon geofence.
     *
     * @param geoFenceInfo
     * @param pendingIntent for callback
     * @return Values are as per the below list:
     * 		true: If the startRectangularGeofenceTracking is success
     * 		false: If the startRectangularGeofenceTracking is failed due to the following reasons
     * 			   if the input is invalid
     *                 service not available, remote exception etc.
     */
    @Deprecated
    public boolean startRectangularGeofenceTracking(GeoFenceInfo geoFenceInfo,
                                                    PendingIntent pendingIntent) {
        boolean ret = false;

        if (null != geoFenceInfo && null != pendingIntent) {
            // Same checks as the polygon variant: any null gives false without calling the
            // service.
            if (null != geoFenceInfo.latitudes && null != geoFenceInfo.longitudes)
                try {
                    ret = service.addRectangularGeoFence(context.getPackageName(),
                            geoFenceInfo.geoId, geoFenceInfo.latitudes, geoFenceInfo.longitudes,
                            pendingIntent);
                } catch (RemoteException e) {
                }
        }
        return ret;
    }

    /** Removes the polygon geofence specified by geoId.
     * @param geoId
     * @param geoFenceType
     * @return Values are as per the below list:
     * 		true: If the stopPolygonGeofenceTracking is success
     * 		false: If the stopPolygonGeofenceTracking is failed due to the following reasons
     * 			   if the input is invalid
     *                 service not available, remote exception etc.
     */
    public boolean stopPolygonGeofenceTracking(int geoId, String geoFenceType) {
        boolean ret = false;

        try {
            // No input checks: geoId and geoFenceType go to the service as given, without the
            // package name.
            ret = service.removePolygonGeofence(geoId, geoFenceType);
        } catch (RemoteException e) {
        }
        return ret;
    }

    /** Removes the rectangular geofence specified by geoId
     * @param geoId
     * @param geoFenceType
     * @return Values are as per the below list:
     * 		true: If the stopRectangularGeofenceTracking is success
     * 		false: If the stopRectangularGeofenceTracking is failed due to the following reasons
     * 			   if the input is invalid
     *                 service not available, remote exception etc.
     */
    @Deprecated
    public boolean stopRectangularGeofenceTracking(int geoId, String geoFenceType) {
        boolean ret = false;

        try {
            // Same contract as the polygon removal, but routed to the rectangular fence call.
            ret = service.removeRectangularGeofence(geoId, geoFenceType);
        } catch (RemoteException e) {
        }
        return ret;
    }
}
