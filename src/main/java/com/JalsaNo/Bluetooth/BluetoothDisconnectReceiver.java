package com.JalsaNo.Bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.JalsaNo.Main.MTService;
import com.JalsaNo.Util.Log;

/**
 * Only notifies a running service; nothing is stored when it is not alive.
 */
public class BluetoothDisconnectReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("PTT", getClass().getSimpleName()+ " onReceive....");
		
		 // If the service is not running, no need to do more
		 if (MTService.isAlive()) {
			 MTService.onBluetoothDisconnectListener();
		 }
		
	}

}
