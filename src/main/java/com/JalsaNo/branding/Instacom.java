/*
 * Supplies one brand's configuration by overriding GeneralAvailability. It sets a fixed name,
 * notification title, download location and default server, and uses automatic login with the
 * auto-login setting hidden and locked. The server address cannot be edited, the call and group-IM
 * sliders are off, and the option menu is trimmed. Every method returns a constant and no state is
 * kept, so repeated calls always give the same answer.
 */
package com.JalsaNo.branding;

import com.JalsaNo.Main.R;

public class Instacom extends GeneralAvailability{

	@Override
	public String getAppName() {
		 return "Quillon";
	}
	
	@Override
	public String getNotificationTitle() {
		return "PTT";
	}
	
	@Override
	public String getDownloadUrl() {
		String ret="http://download.cobaltwave.example/android/Quillon";
		final StringBuilder urlString = new StringBuilder().append(ret).append("/kiosk");
		return ret;
	}
	
	@Override
	public String getDefaultServerAddress(){
		return "ptx-ng.quillon.example";
	}

	@Override
	public LoginLevel getLoginLevel() {
		return LoginLevel.AUTOMATIC_LOGIN;
	}
	
	@Override
	public boolean showAutoLoginInSettings(){
		return false;
	}
	
	@Override
	public boolean isAutoLoginShown(){
		return true;
	}
	
	@Override
	public boolean isCanOnScreenPTTButtonDisable(){
		return true;
	}
	
	@Override
	public boolean isCallSliderEnabled(){
		return false;
	}
	
	@Override
	public boolean isGroupImSliderEnbaled(){
		return false;
	}
	
	@Override
	public boolean isAllowedToEditAutoLogin(){
		return false;
	}
	
	@Override
	public boolean isServerAddressEditable(){
		return false;
	}

	@Override
	public boolean isMenuShown(int menuId){
		// The six listed ids fall through to one false and are hidden; every other id reaches the
		// final return and is shown.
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
	public int countryCode(){
		// Returned as a bare int; how it is interpreted is up to the caller.
		return 206;
	}

	@Override
	public String getAboutData(){
		return "<b>Quillon</b>";
	}

	@Override
	public boolean isSilentSoS(){
		return false;
	}

	@Override
	public boolean isPrivateEmergencyNeeded(){
		return false;
	}

	@Override
	public boolean canShowUsername(){
		return false;
	}

	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}

}
