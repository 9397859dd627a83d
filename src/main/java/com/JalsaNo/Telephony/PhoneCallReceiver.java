/*
 * Reacts to phone-call broadcasts by reading the current call state and telling the PTT core when
 * a regular call starts or ends, but only once the core has initialised and signed in. Whether the
 * core is told depends on the phone-call presence setting and the GSM-priority preemption rule. On
 * Lollipop and newer the speaker is forced off during a call and restored from the stored
 * preference when the call ends. endCall is a separate helper that silences the ringer and ends
 * the call through reflection.
 */
package com.JalsaNo.Telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.kiosk.KioskKt;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class PhoneCallReceiver extends BroadcastReceiver
{
	TelephonyManager telephonyManager;
	
	/**
	 * Static, so it carries over from an off-hook or ringing broadcast to a later idle one on any
	 * receiver instance; it is cleared only when the activity is restarted on a home-locked
	 * device.
	 */
	public static boolean onCall;
	
	public void endCall()
	{
		Log.v( "PTT" , this.getClass().getSimpleName() +  " endCall" );
	    try {
        // Relies on telephonyManager set by onReceive; if onReceive has not run on this instance,
        // the null dereference is caught and only logged.
        Class<?> c = Class.forName(telephonyManager.getClass().getName());
		Method m = c.getDeclaredMethod("getITelephony");
		m.setAccessible(true);
		ITelephony telephony = (ITelephony)m.invoke(telephonyManager);
		telephony.silenceRinger();
		telephony.endCall();
        JalsaNoMain.m_lastResumeTime = SystemClock.uptimeMillis();
	    } catch (Exception e) {
        	Log.e( "PTT" , this.getClass().getSimpleName() +  " endCall " + e.getMessage());
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.v( "PTT" , this.getClass().getSimpleName() +  " onReceive...." );
		boolean isCoreInitSuccess = MTService.isCoreInitSuccess;
		boolean isCoreSigninSuccess = MTService.isCoreSigninSuccess;
		if(!isCoreInitSuccess || !isCoreSigninSuccess) 
		{
			Log.v( "PTT" , this.getClass().getSimpleName() +  " IPRS Not started...." );
			return;
		}
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = telephonyManager.getCallState();		
		Log.v( "PTT" , this.getClass().getSimpleName() +  " onCallStateChanged state=" + state );
		
		switch (state)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			Log.v( "PTT" , this.getClass().getSimpleName() +  " idle" );
			// If the device is no longer home-locked when the call goes idle, onCall stays true,
			// so a later idle broadcast can still restart the activity.
			if(onCall) {
				if(KioskKt.isDeviceHomeLock()) {
					MTService.startActivity();
					onCall = false;
				}
			}
			// With stateDuringPhoneCall equal to 0, the core hears of the call end only when GSM
			// calls take priority, and the speaker is left unchanged.
			if(UserAccessRightsProvider.getPhoneCallPresence().getStateDuringPhoneCall() == 0)
			{
				if(UserAccessRightsProvider.getPttCallPreemption().isGSMCallPriority()) {
					MTService.coreVoiceCallEndedStaticCall();
				}
				return;
			}
			MTService.coreVoiceCallEndedStaticCall();
			
			//for platform version 21 reset speaker to user's speaker prefs
			SharedPreferences mPrefs = context.getSharedPreferences("PTT_PREFS", 0);
			// The default of true turns the speaker on when no preference has been saved.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    theAudioManager.getAudioManager().SetSpeaker(mPrefs.getBoolean("isSpeakerOn", true));
			}
			break;
			
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.v( "PTT" , this.getClass().getSimpleName() +  " offhook" );
			if(KioskKt.isDeviceHomeLock()) {
				onCall = true;
			}
			// Same rule as the idle case: with setting 0 the core is told only under GSM priority,
			// and the speaker and menu are left alone.
			if(UserAccessRightsProvider.getPhoneCallPresence().getStateDuringPhoneCall() == 0)
			{
				if(UserAccessRightsProvider.getPttCallPreemption().isGSMCallPriority()) {
					MTService.coreVoiceCallStartedStaticCall();
				}
				return;
			}
			int groupIndex = JalsaNoMain.coreGetCurrentCallGroupIndexStaticCall();
			// With no current call group (-1) in UI state 8, the core is not told and the speaker
			// and options menu are left unchanged.
			if(groupIndex == -1 && iprs_ui.state == 8)
			{
				break;
			}

			MTService.coreVoiceCallStartedStaticCall();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				theAudioManager.getAudioManager().SetSpeaker(false); //turns off speaker when getting a phone call
			}
			JalsaNoMain activity = JalsaNoMain.getInstance();
			if(activity!= null)
			{
				activity.closeOptionsMenu();
			}
			break;
			
		case TelephonyManager.CALL_STATE_RINGING:
			Log.v( "PTT" , this.getClass().getSimpleName() +  " ringing" );
			if(KioskKt.isDeviceHomeLock()) {
				onCall = true;
			}
			// The returned group index is discarded here.
			JalsaNoMain.coreGetCurrentCallGroupIndexStaticCall();
			break;
		}
	}
}
