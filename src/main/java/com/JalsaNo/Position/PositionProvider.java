package com.JalsaNo.Position;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Util.Log;

/**
 * The device positions the core asks for (iprs_position_*), from LocationManager: GPS when it is
 * on, otherwise the network provider. Each new fix is kept and the core is told through
 * MTService.NotifiyPositionReady(); the core then reads the fix field by field:
 * AvailablePositionData() is a mask with bit (1 << type) set for each field the fix has, and
 * GetPositionData(type) gives that field as a long:
 * POS_LATITUDE / POS_LONGITUDE in millionths of a degree, POS_ALTITUDE in metres, POS_SPEED in
 * km/h, POS_HEADING in degrees, POS_ACCURACY in metres, POS_TIME in seconds since 1970 (UTC).
 */
public class PositionProvider implements LocationListener {

	public static final int POS_LATITUDE = 0;
	public static final int POS_LONGITUDE = 1;
	public static final int POS_ALTITUDE = 2;
	public static final int POS_SPEED = 3;
	public static final int POS_HEADING = 4;
	public static final int POS_ACCURACY = 5;
	public static final int POS_TIME = 6;

	/**
	 * Shortest tracking period accepted, in seconds.
	 */
	private static final int MIN_PERIOD_SEC = 1;

	private static PositionProvider positionProvider;

	private final Context context;
	private final LocationManager locationManager;

	private Location lastLocation;

	/**
	 * Answers one RetrieveImmediatePosition request without touching the tracking listener.
	 */
	private final LocationListener immediateListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			try {
				locationManager.removeUpdates(this);
			} catch (Exception e) {
				Log.e("PTT", "PositionProvider removeUpdates " + e.getMessage());
			}
			setPosition(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private PositionProvider(Context context) {
		this.context = context;
		this.locationManager = context == null ? null
				: (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized PositionProvider getPositionProvider() {
		// Made again if it was first asked for before the application context existed
		if (positionProvider == null || positionProvider.context == null) {
			positionProvider = new PositionProvider(JalsaNoApplication.getAppContext());
		}
		return positionProvider;
	}

	/**
	 * Fine and coarse location, and from Android 10 background location too (positions are sent
	 * while the app is in the background).
	 */
	public static boolean checkAllLocationPermissions() {
		Context context = JalsaNoApplication.getAppContext();
		if (context == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		boolean granted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			granted = context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
		}
		return granted;
	}

	/**
	 * Starts (or restarts) tracking: a fix at most every newPeriod seconds and, when newPosition
	 * is above 0, only after moving newPosition metres.
	 */
	public synchronized void TrackPosition(int newPosition, int newPeriod) {
		Log.v("PTT", "PositionProvider TrackPosition distance=" + newPosition + " period=" + newPeriod);
		String provider = getProvider();
		if (locationManager == null || provider == null) {
			Log.e("PTT", "PositionProvider TrackPosition no location provider");
			return;
		}
		long periodMs = Math.max(newPeriod, MIN_PERIOD_SEC) * 1000L;
		float distance = Math.max(newPosition, 0);
		try {
			locationManager.removeUpdates(this);
			locationManager.requestLocationUpdates(provider, periodMs, distance, this, getLooper());
		} catch (SecurityException e) {
			Log.e("PTT", "PositionProvider TrackPosition no permission " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e("PTT", "PositionProvider TrackPosition " + e.getMessage());
		}
	}

	/**
	 * Asks for one fresh fix; the core is told when it arrives.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void RetrieveImmediatePosition() {
		Log.v("PTT", "PositionProvider RetrieveImmediatePosition");
		String provider = getProvider();
		if (locationManager == null || provider == null) {
			Log.e("PTT", "PositionProvider RetrieveImmediatePosition no location provider");
			return;
		}
		try {
			locationManager.removeUpdates(immediateListener);
			locationManager.requestSingleUpdate(provider, immediateListener, getLooper());
		} catch (SecurityException e) {
			Log.e("PTT", "PositionProvider RetrieveImmediatePosition no permission " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e("PTT", "PositionProvider RetrieveImmediatePosition " + e.getMessage());
		}
	}

	/**
	 * Stops tracking; with stopAll a pending immediate request is dropped as well.
	 */
	public synchronized void Stop(boolean stopAll) {
		Log.v("PTT", "PositionProvider Stop stopAll=" + stopAll);
		if (locationManager == null) {
			return;
		}
		locationManager.removeUpdates(this);
		if (stopAll) {
			locationManager.removeUpdates(immediateListener);
		}
	}

	/**
	 * Stops every request and forgets the last fix (location no longer allowed).
	 */
	public void close() {
		Stop(true);
		synchronized (this) {
			lastLocation = null;
		}
	}

	public synchronized long AvailablePositionData() {
		Location location = lastLocation;
		if (location == null) {
			return 0;
		}
		long mask = (1L << POS_LATITUDE) | (1L << POS_LONGITUDE) | (1L << POS_TIME);
		if (location.hasAltitude()) {
			mask |= 1L << POS_ALTITUDE;
		}
		if (location.hasSpeed()) {
			mask |= 1L << POS_SPEED;
		}
		if (location.hasBearing()) {
			mask |= 1L << POS_HEADING;
		}
		if (location.hasAccuracy()) {
			mask |= 1L << POS_ACCURACY;
		}
		return mask;
	}

	/**
	 * One field of the last fix (see the class comment for units); 0 when there is none.
	 */
	public synchronized long GetPositionData(int posDataType) {
		Location location = lastLocation;
		if (location == null) {
			return 0;
		}
		switch (posDataType) {
			case POS_LATITUDE:
				return Math.round(location.getLatitude() * 1000000.0);
			case POS_LONGITUDE:
				return Math.round(location.getLongitude() * 1000000.0);
			case POS_ALTITUDE:
				return Math.round(location.getAltitude());
			case POS_SPEED:
				// metres per second to km/h
				return Math.round(location.getSpeed() * 3.6);
			case POS_HEADING:
				return Math.round(location.getBearing());
			case POS_ACCURACY:
				return Math.round(location.getAccuracy());
			case POS_TIME:
				return location.getTime() / 1000;
			default:
				Log.e("PTT", "PositionProvider GetPositionData unknown type " + posDataType);
				return 0;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		setPosition(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void setPosition(Location location) {
		if (location == null) {
			return;
		}
		synchronized (this) {
			lastLocation = location;
		}
		Log.v("PTT", "PositionProvider new position " + location.getLatitude() + "," + location.getLongitude());
		MTService.NotifiyPositionReady();
	}

	/**
	 * GPS when enabled, else the network provider when enabled, else none.
	 */
	private String getProvider() {
		if (locationManager == null) {
			return null;
		}
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		return null;
	}

	/**
	 * Fixes are delivered on the calling thread's looper (the service's child thread), or on the
	 * main thread when the caller has none.
	 */
	private Looper getLooper() {
		Looper looper = Looper.myLooper();
		return looper != null ? looper : Looper.getMainLooper();
	}
}
