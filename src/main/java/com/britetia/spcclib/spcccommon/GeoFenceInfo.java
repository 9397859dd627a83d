package com.britetia.spcclib.spcccommon;

/**
 * A geofence for SPCCLocation: its id and the latitudes and longitudes of its vertices, in order.
 */
public class GeoFenceInfo {
	public int geoId;
	public double[] latitudes;
	public double[] longitudes;
}
