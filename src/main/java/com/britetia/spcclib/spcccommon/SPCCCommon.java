package com.britetia.spcclib.spcccommon;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * This class provides properties and methods that are common for the SPCC APIs.
 *
 */
public class SPCCCommon {

	/**
	 * an instance of {@link IServiceInterface}
	 */
	IServiceInterface service;

	/**
	 * an instance of application {@link android.content.Context}
	 */
	Context context;

	/**
	 * constructor
	 * @param service - an instance of {@link IServiceInterface}
	 * @param context - an instance of application {@link android.content.Context}
	 */
	public SPCCCommon(IServiceInterface service, Context context) {
		this.service = service;
		this.context = context;
	}

	/**
	 * Tells the service that the client has finished handling a system event.
	 * @param taskId
	 * @throws RemoteException if the service call fails
	 */
	public void onSystemEventTaskComplete(int taskId) throws RemoteException{
		// Unlike registerSystemEventListener, a RemoteException here reaches the caller. taskId is
		// passed to the service unchanged, together with this client's package name.
		service.onSystemEventTaskComplete(context.getPackageName(), taskId);
	}

	/**
	 * Register listener to get notified about certain system events.
	 *
	 * @param systemEventListener
	 * @param eventType
	 * @return Values are as per the below list:
	 * 		true: If the registration is successful
	 * 		false: If the input is invalid or registration is failed
	 */
	public boolean registerSystemEventListener(
			SystemEventListener systemEventListener, int eventType) {

		boolean ret = false;
		try {
			// A RemoteException is swallowed, so false covers both a refused registration and a
			// failed service call. Only the listener's binder callback goes to the service, not
			// the listener object.
			ret = service.registerSystemEventListener(context.getPackageName(),
					systemEventListener.callback, eventType);
		} catch (RemoteException e) {
		}

		return ret;

	}
}
