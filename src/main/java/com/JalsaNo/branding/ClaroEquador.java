/*
 * Builds on its parent class. Country code, phone prefix and default login mode are read from
 * JalsaNoMain on every call, so they follow the SIM's network rather than a fixed value.
 * Auto-login visibility in settings is derived from that login mode. The invitation text is built
 * from getDownloadUrl, so a subclass that overrides the download address changes the invitation
 * too. It also hides more home-menu entries than its parent, disables the SOS shortcut and turns
 * the disclaimer off.
 */
package com.JalsaNo.branding;

import android.content.Context;
import android.os.Build;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;

public class ClaroEquador extends Telcel {

	@Override
	public boolean isCountryCodeFromList() {
		return true;
	}

	@Override
	public boolean isGroupImSliderEnbaled() {
		return true;
	}

	@Override
	public int countryCode() {
		return JalsaNoMain.getCountryCodeFromMNC();
	}

	@Override
	public ContactAddingOptions getContactAddOptions() {
		return ContactAddingOptions.BOTH;
	}

	@Override
	public boolean isContactFilterAvailable() {
		return false;
	}

	@Override
	public boolean isNoAutoDormantSet() {
		return false;
	}

	@Override
	public boolean isAddByName() {
		return true;
	}

	@Override
	public boolean isSignoutVisible() {
		return true;
	}

	@Override
	public boolean canVibrateOnPTTIncoming() {
		return true;
	}

	@Override
	public int getMaximumIdLength() {
		return 12;
	}

	@Override
	public int getMinimumIdLength() {
		return 9;
	}

	@Override
	public boolean isCallSliderEnabled() {
		return false;
	}

	@Override
	public boolean isImSliderEnbaled() {
		return true;
	}

	/**
	 * The prefix comes from JalsaNoMain on each call, so it can change with the SIM's network
	 * code.
	 */
	@Override
	public String getPhoneNumValidationDefaultPrefix() {
		return JalsaNoMain.getPhoneNumValidationPrefixFromMNC();
	}

	@Override
	public String getDownloadUrl() {
		String downloadUrl = "http://ec.cloud.example/download/";
		String kioskUrl = downloadUrl + "/kiosk";
		return downloadUrl;
	}

	@Override
	public String getDefaultServerAddress() {
		return "ec.cloud.example";
	}

	@Override
	public String getAppName() {
		return "Brightline Connect";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public boolean canCheckSimForServerAddress() {
		return false;
	}

	@Override
	public boolean isCredentialReadFromInbox() {
		return false;
	}

	@Override
	public boolean showCountryList() {
		return false;
	}

	@Override
	public String getAboutData() {
		return "<b>Brightline Connect</b>";
	}

	/**
	 * Calls the overridable getDownloadUrl, so a subclass's address is used; the context must not
	 * be null.
	 */
	@Override
	public String getInvitationText(Context context) {
		return context.getString(R.string.invitation_text) + " " + getDownloadUrl();
	}

	@Override
	public int getDefaultLoginMode() {
		// Each call asks JalsaNoMain again, so the result follows the current MNC.
		return JalsaNoMain.getLoginModeBasedOnMNC();
	}

	@Override
	public boolean showLoginPopUpWithoutWarning() {
		return true;
	}

	@Override
	public boolean isExitVisible() {
		return true;
	}

	@Override
	public String getHolaUrl() {
		return "http://ec.cloud.example/Hola/service.asmx";
	}

	@Override
	public boolean showAutoLoginInSettings() {
		// Example: a login mode of LOGIN_MODE_NONE (2) hides the option, while 0 or 1 shows it;
		// the mode is fetched afresh on each call.
		return (getDefaultLoginMode() != LOGIN_MODE_NONE);
	}

	@Override
	public boolean defaultAllowGpsTrackingValue() {
		return true;
	}

	@Override
	public boolean isSosGroupSpecial() {
		return false;
	}
	
	@Override
	public boolean isMenuShown(int menuId)
	{
		// Any id without a case stays visible by default.
		boolean show = true;
		switch (menuId)
		{
			case R.id.add_new_contact:
			case R.id.add_by_name:
			case R.id.add_by_id:// No contact adding from home menu
			case R.id.ViewcontactRequests: // no view contact requests
			case R.id.my_sos: // no SoS
			case R.id.inviteContacts: // no inviteContacts
			case R.id.SendPasswordViaSMS: // no send password  via sms
				show=false;
				break;
			case R.id.gps_status:
			case R.id.my_status:
				show=isGpsStatusAvaiable();
				break;
			// isContactFilterAvailable is false here, so the filter entry is hidden unless a
			// subclass overrides it.
			case R.id.filter_contact_menu:
				show=isContactFilterAvailable();
				break;
			case R.id.speaker: // no wired device specific speaker
			case R.id.send_presence_sharing_request:
				show=false;
				break;
			// The update-check entry follows isCheckForUpdatesAvailable.
			case R.id.Check4Update:
				show=isCheckForUpdatesAvailable();
				break;
		}
		return show;			
	}
	
	@Override
	public boolean needToChangeIconsOnHome()
	{
		return true;
	}
	
	@Override
	public boolean allowlocaDbSync()
	{
		return true;
	}
	
	@Override
	public boolean canSetSosShortcut()
	{
		// The model name is lowercased before each substring test, so a model reported as RG310-X
		// matches rg310 and returns false.
		String model = Build.MODEL;
		if (model.toLowerCase().contains("rg310") ||
			model.toLowerCase().contains("tk1000") ||
			model.toLowerCase().contains("telo_te580") ||
			model.toLowerCase().contains("telo_te580_ish") ||
			model.toLowerCase().contains("te580_mt"))
			return false;
		// The manufacturer match ignores case.
		if (Build.MANUFACTURER.equalsIgnoreCase("voyager"))
			return false;
		// The SOS shortcut is disabled for every device in this branding
		return false;
	}

	@Override
	public boolean allowPTTAddressBookSync()
	{
		return false;
	}

	@Override
	public boolean allowAddContactByName()
	{
		return true;
	}

	@Override
	public boolean allowManualLoginOnProvFailed()
	{
		return false;
	}
	
	@Override
	public String getDisclaimerURL()
	{
		return "";
	}
	
	@Override
	public boolean showDisclaimer()
	{
		return false;
	}
	
	@Override
	public boolean automaticCheckForUpdateSetting()
	{
		return true;
	}
}
