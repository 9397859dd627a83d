/*
 * Receives broadcasts and logs each one under the PTT tag with its class name, changing no stored
 * state and forwarding nothing.
 */
package com.JalsaNo.Bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.JalsaNo.Main.MTService;
import com.JalsaNo.Util.Log;

public class BluetoothStateReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("PTT", getClass().getSimpleName()+ " onReceive....");
		
		 if (MTService.isAlive()) {
		 }
		
		
	}

}
