package com.britetia.spcclib;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;

import com.britetia.spcclib.control.SPCCControlManager;
import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * Entry point of the SPCC client library: looks up the vendor's SPCC system service and hands out
 * the client for a service id.
 */
public class SPCCServiceProvider {
	/** Name the SPCC service is registered under with the system service manager. */
	public static final String SERVICE_NAME = "spccservice";
	/** Service id of the device control client, SPCCControlManager. */
	public static final int CONTROL_SERVICE = 7;

	private final Context context;

	private SPCCServiceProvider(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static SPCCServiceProvider get(Context context) {
		return new SPCCServiceProvider(context);
	}

	/**
	 * The client for the given service id, or null for an unknown id.
	 * @throws IllegalStateException when the device has no SPCC service
	 */
	public Object getSpccService(int id) {
		IBinder binder = ServiceManager.getService(SERVICE_NAME);
		IServiceInterface service = IServiceInterface.Stub.asInterface(binder);
		if (service == null)
			throw new IllegalStateException("SPCC service not available");
		switch (id) {
			case CONTROL_SERVICE:
				return new SPCCControlManager(service, context);
		}
		return null;
	}
}
