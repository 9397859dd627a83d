/*
 * Brand configuration over GeneralAvailability. The login mode is derived from the SMS
 * provisioning default, and the menu rules narrow the parent's instead of replacing them. It also
 * sets a 10-second no-network wait and a jitter prefetch of 10, enables address-book sync, local
 * DB sync and sending device details, and allows manual login when provisioning fails.
 */
package com.JalsaNo.branding;

import com.JalsaNo.Main.R;

public class TeamVOX extends GeneralAvailability{

	@Override
	public int getDefaultLoginMode(){
		// Derived from defaultSMSProvisioningValue, which this class sets to false, so this
		// returns 1; if that default became true, it would return 0.
		return !defaultSMSProvisioningValue()?1:0;
	}

	@Override
	public boolean keepPTTEnableForChatRoom(){
		return true;
	}

	@Override
	public int secondsToWaitForNoNetwrork() {
		return 10;
	}

	@Override
	public int jitterPrefetchDefaultValue(){
		return 10;
	}

	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}
	@Override
	public boolean isPTTDebounceRequired() {
		return false;
	}
	@Override
	public boolean isMenuShown(int menuId){
		// Only adhocCall and exit are hidden here; every other id is passed to the parent, so the
		// parent's hiding rules still apply.
		switch(menuId){
		case R.id.adhocCall:
		case R.id.exit:
			return false;
		default:
			return super.isMenuShown(menuId);
		}
	}

	@Override
	public String getAppName() {
		 return "Corvia";
	}
	@Override
	public String getHeaderBrandName(){
		return "TEAMVOX";
	}
	@Override
	public String getAutoGestionURL(){
		return "http://203.0.113.10:8080/MTWebService/AutoGestion.asmx";
	}
	@Override
	public String getDisclaimerURL(){
		return "https://corvia.example/privacy-notice-app/";
	}
	@Override
	public String registerationUrl(){
		return "http://corvia.example/landingpage-licence/";
	}
	@Override
	public boolean isSignoutVisible(){
		return false;
	}
	@Override
	public boolean allowPhoneBookSync() {
		return false;
	}
	@Override
	public boolean allowPTTAddressBookSync() {
		return true;
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}
	@Override
	public boolean needToChangeIconsOnHome(){
		return true;
	}
	@Override
	public String getDownloadUrl() {
		String ret="http://download.cobaltwave.example/android/Corvia";
		final StringBuilder urlString = new StringBuilder().append(ret).append("/kiosk");
		return ret;
	}

	@Override
	public String getDefaultServerAddress(){
		return "iprs.corvia.example";
	}
	@Override
	public boolean defaultSMSProvisioningValue(){
		return false;
	}

	@Override
	public boolean allowManualLoginOnProvFailed(){
		return true;
	}

	@Override
	public boolean allowlocaDbSync(){
		return true;
	}

	@Override
	public boolean allowSendDeviceDetailInfo(){
		return true;
	}

}
