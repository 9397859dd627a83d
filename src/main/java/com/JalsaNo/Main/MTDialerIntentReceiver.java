/*
 * Broadcast receiver whose only work on each intent is to log a verbose line with its class name.
 */
package com.JalsaNo.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.JalsaNo.Util.Log;

public class MTDialerIntentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
			Log.v("PTT",this.getClass().getSimpleName()+" onReceive....");
	}
	
}
