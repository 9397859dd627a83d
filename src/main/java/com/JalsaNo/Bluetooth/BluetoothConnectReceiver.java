/*
 * Handles Bluetooth link broadcasts. When the service is running, it hands the event to MTService
 * and stops. Otherwise it stores the connected device's address in the default shared preferences
 * under btConnectedDevice. It writes an empty string there on disconnect, or when a connect intent
 * carries no device.
 */
package com.JalsaNo.Bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.JalsaNo.Main.MTService;
import com.JalsaNo.Util.Log;

public class BluetoothConnectReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("PTT", getClass().getSimpleName()+ " onReceive....");
		
		 // Because of this early return, the stored address is not touched while the service is
		 // alive.
		 if (MTService.isAlive()) {
			 MTService.onBluetoothConnectListener();
			 return;
		 }
		
		
		Log.v("PTT", getClass().getSimpleName() + intent.getAction());	
		if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			
    		BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          
            if (btd != null )
           		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("btConnectedDevice",btd.getAddress()).commit();
          
         else 
        	 PreferenceManager.getDefaultSharedPreferences(context).edit().putString("btConnectedDevice","").commit();
         
		}
		
		
		if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
           PreferenceManager.getDefaultSharedPreferences(context).edit().putString("btConnectedDevice","").commit();
		}
		
	}

}
