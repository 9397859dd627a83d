/*
 * Timer task that reports an SMS code that did not arrive in time. When it fires and the main
 * activity exists, it switches to the UI thread, stops the registration's polling, cancels its
 * inbox-read timer and shows the sms_not_received warning. Unless resetFlags is set, it first
 * closes the registration dialogs and clears four static authentication flags. Any exception there
 * is logged and dropped.
 */
package com.JalsaNo.SelfRegister;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;
import com.JalsaNo.Util.Log;

import java.util.TimerTask;

class SmsTimeoutTask extends TimerTask {

	final boolean resetFlags;
	final SelfRegistration registration;
	SmsTimeoutTask(SelfRegistration sr, boolean flags) {
		super();
		registration = sr;
		resetFlags = flags;
	}
	public void run() {
		// If there is no main activity instance, the timeout does nothing.
		if (JalsaNoMain.getInstance() != null){
			JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					try{
						// When resetFlags is true, the dialog stays open and the static flags keep
						// their values.
						if (!resetFlags){
							if(registration.m_SRDialog!= null) {
								registration.dismissProgressDialog();
								registration.m_SRDialog.dismiss();
								registration.m_SRDialog.cancel();
							}
							
							JalsaNoMain.isAuthenticationScreenOpen = false;
							JalsaNoMain.isSMSCodeBackPress = false;
							
							JalsaNoMain.isProvReceiveError = false;
							JalsaNoMain.isAuthenticationProcessStart = false;
						}
						
							registration.m_Intermediate.stopPooling();
				        	if (registration.tInboxReadTimer!=null){
				        		registration.tInboxReadTimer.cancel();
				        	}
					    	registration.m_Intermediate.showWarningMessage(R.string.sms_not_received);
							
					}catch (Exception e) {
						Log.v("PTT","ParseBeginAuthenticationResponse"+e.getMessage());
					}
				}
			});
		} 
	}
}
