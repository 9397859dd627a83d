/*
 * Runs the periodic update check when its broadcast arrives, unless auto update is off. If the
 * main activity exists but has no network, it marks the check as missed and stops auto update.
 * Otherwise it saves the current time as updateTime in PTT_PREFS and runs the check.
 */
package com.JalsaNo.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.JalsaNo.Net.ConnectivityReceiver;

public class CheckForUpdateReceiveer extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {
		if(!JalsaNoMain.isAutoUpdateEnabled)
			return;
		
		if(JalsaNoMain.getInstance() !=null && !JalsaNoMain.getInstance().isNetworkAvailable()){
				ConnectivityReceiver.isCheckForUpdateMissed=true;
				JalsaNoMain.getInstance().stopAutoUpdate();
				return;
		}
			
		long updateTime = System.currentTimeMillis();
		
		SharedPreferences prefs = context.getSharedPreferences("PTT_PREFS", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("updateTime", updateTime);
		editor.commit();

		if (JalsaNoMain.getInstance() != null) {
			JalsaNoMain.getInstance().checkUpdateOnAlarmExpired();

		} else {
			Intent mainIntent = new Intent(context, JalsaNoMain.class);
			mainIntent.setAction("CheckForUpdate");
			// A receiver context is not an activity, so starting one from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}

		}


}
