/*
 * Brand configuration over GeneralAvailability that hides exit, do-not-disturb and sign-out and
 * turns on automatic update checks. It shows auto-login but keeps it out of settings and not
 * editable, and it pins a default server. All answers are constants.
 */
package com.JalsaNo.branding;

import com.JalsaNo.Main.R;

public class MTNBusiness extends GeneralAvailability{

	@Override
	public boolean isExitVisible(){
		return false;
	}

	@Override
	public boolean isDNDVisible(){
		return false;
	}

	@Override
	public boolean automaticCheckForUpdateSetting() {
		return true;
	}

	@Override
	public boolean isSignoutVisible(){
		return false;
	}

	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}

	@Override
	public boolean isAutoLoginShown(){
		return true;
	}

	@Override
	public boolean isMenuShown(int menuId){
		// Same six hidden ids as the other trimmed brands; unlisted ids fall to the final true.
		switch(menuId){
			case R.id.SendPasswordViaSMS:
			case R.id.ViewcontactRequests:
			case R.id.inviteContacts:
			case R.id.speaker:
			case R.id.sign_out:
			case R.id.exit:
				return false;
		}
		return true;
	}

	@Override
	public boolean isAllowedToEditAutoLogin(){
		return false;
	}

	@Override
	public String getAppName() {
		return "VerdanetPro";
	}
	@Override
	public String getAppTitle() {
		return "Powered by Quillon";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public boolean needToChangeIconsOnHome(){
		return false;
	}

	@Override
	public boolean showAutoLoginInSettings(){
		return false;
	}

	@Override
	public String getDownloadUrl() {
		String ret="http://download.cobaltwave.example/android/Verdanet/";
		final StringBuilder urlString = new StringBuilder().append(ret).append("/kiosk");
		return ret;
	}
	
	@Override
	public String getDefaultServerAddress(){
		return "iprs-ptx.verdanet.example";
	}
}
