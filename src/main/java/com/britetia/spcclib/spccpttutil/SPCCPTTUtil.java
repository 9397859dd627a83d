package com.britetia.spcclib.spccpttutil;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * Every call swallows RemoteException, so false from a getter means either a real false or a
 * failed service call. The context argument is not kept.
 */
public class SPCCPTTUtil {

	IServiceInterface service;

	public SPCCPTTUtil(IServiceInterface service, Context context) {
		this.service = service;
	}

	/**
	 * Allows/Disallows to wake up the device with PTT key in lockscreen mode
	 * @param allow
	 * @return true if the device supports waking up using PTT key, otherwise false
	 */
	public boolean allowPttKeyWakeup(boolean allow)
	{
		boolean ret=false;
		try {
			ret=service.allowPttKeyWakeup(allow);
		} catch (RemoteException e) {
		}
		return ret;

	}

	public boolean isPttKeyWakeupAllowed()
	{
		boolean ret = false;
		try {
			ret = service.isPttKeyWakeupAllowed();
		} catch (RemoteException e) {
		}
		return ret;
	}
	public void startActivity(Intent intent)
	{
		try {
			// If the service call fails, the launch request is dropped without telling the caller.
			service.startActivity(intent);
		} catch (RemoteException e) {
		}

	}

	public boolean enableVolumeKeyEvent(boolean enable)
	{
		boolean ret=false;
		try {
			ret=service.enableVolumeKeyEvent(enable);
		} catch (RemoteException e) {
		}
		return ret;
	}


	public boolean getVolumeKeyEventStatus()
	{
		boolean ret=false;
		try {
			ret= service.getVolumeKeyEventStatus();
		} catch (RemoteException e) {
		}

		return ret;
	}



}
