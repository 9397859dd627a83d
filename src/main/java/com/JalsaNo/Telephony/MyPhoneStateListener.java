/*
 * Keeps a controller and uses reflection to reach the hidden getITelephony method on the
 * TelephonyManager's runtime class, storing both that method and the ITelephony handle it returns.
 */
package com.JalsaNo.Telephony;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.JalsaNo.Main.MTController;
import com.JalsaNo.Util.Log;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class MyPhoneStateListener extends PhoneStateListener
{
	MTController controller;
	Method telephonyGetter;
	ITelephony telephony;

	public MyPhoneStateListener(MTController controllerIn, TelephonyManager telephonyManager)
	{
		controller = controllerIn;
        try {
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            this.telephonyGetter = m;
            //Get the instance of the ITelephony class
            this.telephony = (ITelephony)telephonyGetter.invoke(telephonyManager);
        } catch (Exception e) {
        	// Failures are only logged, so telephonyGetter and telephony can stay null, or just
        	// telephony if only the invoke failed.
        	Log.e( "PTT" , this.getClass().getSimpleName() +  " MyPhoneStateListener " + e.getMessage());
        }
	}
}
