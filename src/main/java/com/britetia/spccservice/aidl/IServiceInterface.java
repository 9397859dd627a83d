package com.britetia.spccservice.aidl;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the vendor's SPCC system service, as the spcclib clients call it. The
 * service itself belongs to the device firmware; this app only implements the client side.
 */
public interface IServiceInterface extends IInterface
{
	void onSystemEventTaskComplete(String packageName, int taskId) throws RemoteException;

	boolean registerSystemEventListener(String packageName, ISystemEventListener callback, int eventType) throws RemoteException;

	void setDebugMockLocation(String packageName, int locType, double latitude, double longitude, boolean enable) throws RemoteException;

	boolean addPolygonGeoFence(String packageName, int geoId, double[] latitudes, double[] longitudes, PendingIntent pendingIntent) throws RemoteException;

	boolean addRectangularGeoFence(String packageName, int geoId, double[] latitudes, double[] longitudes, PendingIntent pendingIntent) throws RemoteException;

	boolean removePolygonGeofence(int geoId, String geoFenceType) throws RemoteException;

	boolean removeRectangularGeofence(int geoId, String geoFenceType) throws RemoteException;

	boolean allowPttKeyWakeup(boolean allow) throws RemoteException;

	boolean isPttKeyWakeupAllowed() throws RemoteException;

	void startActivity(Intent intent) throws RemoteException;

	boolean enableVolumeKeyEvent(boolean enable) throws RemoteException;

	boolean getVolumeKeyEventStatus() throws RemoteException;

	List<RunningTaskDetail> getRunningTaskDetail(int maxNum) throws RemoteException;

	int startCapturingIncomingSMS(String filter, String packageName) throws RemoteException;

	boolean enableHideSentSMS(String packageName) throws RemoteException;

	boolean disableHideSentSMS(String packageName) throws RemoteException;

	void enableInetStatusUpdate(int duration) throws RemoteException;

	void disableInetStatusUpdate() throws RemoteException;

	boolean stopCapturingIncomingSMS(String senderNumber, String packageName) throws RemoteException;

	String getPackageAssignedToKey(int keyCode) throws RemoteException;

	boolean setAirplaneModeState(String packageName, boolean enable) throws RemoteException;

	public static abstract class Stub extends Binder implements IServiceInterface
	{
		public static final String DESCRIPTOR = "com.britetia.spccservice.aidl.IServiceInterface";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service object behind the binder, when it lives in this process. The firmware's
		 * transaction layout is not known here, so a binder of another process gives null.
		 */
		public static IServiceInterface asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IServiceInterface)
				return (IServiceInterface) iin;
			return null;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
