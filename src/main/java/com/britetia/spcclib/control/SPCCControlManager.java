package com.britetia.spcclib.control;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * Device control through the SPCC service.
 */
public class SPCCControlManager {

	IServiceInterface service;

	Context context;

	public SPCCControlManager(IServiceInterface service, Context context) {
		this.service = service;
		this.context = context;
	}

	/**
	 * Turns airplane mode on or off.
	 * @return true if the service did it, false if it refused or the call failed
	 */
	public boolean setAirplaneModeState(boolean enable) {
		boolean ret = false;
		try {
			ret = service.setAirplaneModeState(context.getPackageName(), enable);
		} catch (RemoteException ignored) {
		}
		return ret;
	}
}
