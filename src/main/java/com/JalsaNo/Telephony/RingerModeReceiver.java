/*
 * Maps ringer-mode broadcasts onto the user's PTT presence. Silent or vibrate switches the core to
 * the branding's silent status and usually turns the speaker off. Any other mode sets state 1 and
 * turns the speaker on. Early returns stop this when the core is not initialised, presence changes
 * are not permitted, or a presence change the user asked for is in progress. Before sign-in or
 * server approval, the change is only recorded as a flag on the main activity, if it exists.
 * Null-pointer and other exceptions are caught and logged.
 */
package com.JalsaNo.Telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Messenger;

import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.BrandingManager;

public class RingerModeReceiver extends BroadcastReceiver
{
	private Messenger mService = null;
	
	public RingerModeReceiver()
    {		
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
	 	Log.v( "PTT" , this.getClass().getSimpleName() +  " onReceive...." );
		try
		{
			if(!MTService.isCoreInitSuccess)
			{
				Log.v( "PTT" , this.getClass().getSimpleName() +  " IPRS Not started...." );
				return;
			}
			AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            int tmpRingerMode = audio.getRingerMode();

            Log.v( "PTT" , this.getClass().getSimpleName() +  " Current ringer mode :" + tmpRingerMode );
			if(!UserAccessRightsProvider.getPresence().canChangePresence())
				return;

			// Without paging rights, silent and vibrate are ignored entirely, so only a switch to
			// another mode changes presence.
			if(!UserAccessRightsProvider.getPresence().canPageme())
			{
				if((tmpRingerMode == AudioManager.RINGER_MODE_SILENT) || (tmpRingerMode == AudioManager.RINGER_MODE_VIBRATE))
					return;
			}

			if(!MTService.isCoreSigninSuccess)
			{
				Log.v( "PTT" , this.getClass().getSimpleName() +  " not signed In...." );
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().setPrefChangedRingerModeWhileRegistering(true);
				}
				return;
			}

			if(!MTService.isApprovedByServer)
			{
				Log.v( "PTT" , this.getClass().getSimpleName() +  " not approved...." );
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().setPrefChangedRingerModeWhileRegistering(true);
				}
				return;
			}

			// In UI state 8 the change is ignored unless a GSM call is in progress.
			if(iprs_ui.state == 8 && !MTUtil.isGSmCallInProgress(context))
				return;
            Log.i("PTT", "MTService.iprs_ui_get_stored_presence_call_back() : " + MTService.iprs_ui_get_stored_presence_call_back());
			if(JalsaNoMain.isPresenceChangeinProgress) {
                Log.v( "PTT" , this.getClass().getSimpleName() +  " Return as user requested state is in progress." );
                return;
            }
			if((tmpRingerMode == AudioManager.RINGER_MODE_SILENT) || (tmpRingerMode == AudioManager.RINGER_MODE_VIBRATE))
			{
				// On the silent path the preference flag is set only in UI state 6, while the
				// other path sets it whenever the activity exists.
				if((iprs_ui.state == 6) && JalsaNoMain.getInstance()!=null) {
					JalsaNoMain.getInstance().setPrefByRingerMode(true);
				}
				MTService.coreChageStateStaticCall(BrandingManager.getBranding().getSilentStatus());
				// In UI state 7 the speaker is left as it is.
				if (iprs_ui.state!=7) {

					JalsaNoMain.staticCallSetSpeakerOn(false);
				}
			}
			else
			{
				MTService.coreChageStateStaticCall(1);
				JalsaNoMain.staticCallSetSpeakerOn(true);
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().setPrefByRingerMode(true);
				}
			}
		}
		catch(NullPointerException e)
		{
			Log.e( "PTT" , this.getClass().getSimpleName() +  " NullPointerException " + e.getMessage() );
		}
		catch(Exception e)
		{
			Log.e( "PTT" , this.getClass().getSimpleName() +  " Exception " + e.getMessage() );
		}
	}
}
