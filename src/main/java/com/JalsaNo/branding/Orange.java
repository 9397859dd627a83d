/*
 * Brand configuration built on Claro rather than directly on GeneralAvailability, so anything not
 * overridden here comes from Claro. It fixes login to automatic, bounds ids to a range of 10 to
 * 12, and enables phone-book and address-book sync, roaming and GPS tracking (default off). It
 * also builds the SMS invitation from a localized resource. Several answers feed one another: the
 * invitation reads getDownloadUrl, and isMenuShown defers some ids to allowPhoneBookSync and other
 * flag methods.
 */
package com.JalsaNo.branding;

import android.content.Context;

import com.JalsaNo.Main.R;

public class Orange extends Claro{
	@Override
	public String getAppName() {
		 return "Crew Link";
	}

	@Override
	public String getHeaderBrandName(){
		return "ORANGEFRANCE";
	}

	@Override
	public String getInvitationText(Context ctx) {
		// The download URL is appended directly with no separator, so any spacing must already be
		// at the end of the resource text.
		String sms= ctx.getString(R.string.invitation_text);
		// Goes through the overridable getDownloadUrl, so a subclass that changes the link also
		// changes the invitation.
		sms+=getDownloadUrl();
		return sms;
	}

	@Override
	public String getNotificationTitle() {
		return "Tangerina Crew Link";
	}

	@Override
	public String getDownloadUrl(){
		  return "http://crewlink.tangerina.example/download";
	}

	@Override
	public boolean isNatShown() {
		  return false;
	}

	@Override
	public int getNatValue() {
		  // Zero is returned while isNatShown is false, so the user cannot change it in the UI.
		  return 0;
	}

	@Override
	public int getSilentStatus() {
		  return 2;
	}

	/**
	 * Paired with getMaximumIdLength below to give an allowed range of 10 to 12.
	 */
	@Override
	public int getMinimumIdLength() {
		  return 10;
	}

	@Override
	public int getMaximumIdLength() {
		  return 12;
	}

	@Override
	public boolean allowPhoneBookSync() {
		  return true;
	}

	@Override
	public boolean allowPTTAddressBookSync() {
		  return true;
	}

	@Override
	public boolean isPttErrorToneWOContact() {
		  return false;
	}

	@Override
	public String getDefaultServerAddress() {
		  return "pushoc.tangerina.example";
	}

	@Override
	public boolean isImSliderEnbaled() {
		  return true;
	}

	@Override
	public boolean isGroupImSliderEnbaled() {
		  return true;
	}

	@Override
	public boolean isAddByName() {
		  return false;
	}

	@Override
	public boolean isMenuShown(int menuId) {
		// Ids mapped to other methods follow them at call time: syncContacts uses
		// allowPhoneBookSync, which is true here, so it is shown, while the update and
		// contact-filter entries use flags inherited from the parent.
		switch(menuId){
			case R.id.Check4Update:
				return isCheckForUpdatesAvailable();
			case R.id.filter_contact_menu:
				return isContactFilterAvailable();
			case R.id.subscriptionStatus:
			case R.id.deactivateSubscription:
			case R.id.SendPasswordViaSMS:
			case R.id.ViewcontactRequests:
			case R.id.speaker:
			case R.id.inviteContacts:
			case R.id.add_new_contact:
				// Seven ids are always hidden, regardless of other settings.
				return false;
			case R.id.syncContacts:
				return allowPhoneBookSync();
			case R.id.send_presence_sharing_request:
				return allowPresenceSharing();

		}
		return true;
	}

	@Override
	public String getHolaUrl() {
		 return "http://crewlink.tangerina.example/Hola/ptx.asmx";
	}

	@Override
	public boolean getAutoLoginValue() {
		return true;
	}

	@Override
	public ContactAddingOptions getContactAddOptions(){
		return ContactAddingOptions.BOTH;
	}

	@Override
	public boolean isAutoLoginShown() {
		return true;
	}

	@Override
	public boolean isCallSliderEnabled() {
		return false;
	}

	@Override
	public boolean isCanOnScreenPTTButtonDisable() {
		return false;
	}

	@Override
	public boolean isAutomaticLoginSet() {
		return true;
	}

	@Override
	public boolean isProvisioningBoundToCellular() {
		return true;
	}

	@Override
	public boolean showAutoLoginInSettings() {
		return true;
	}

	@Override
	public LoginLevel getLoginLevel() {
		return LoginLevel.AUTOMATIC_LOGIN;
	}

	@Override
	public boolean isSilentSoS() {
		return false;
	}

	@Override
	public String getAboutData() {
		return "Crew Link";
	}

	@Override
	public boolean isRoamingShown() {
		return false;
	}

	@Override
	public boolean isRoamingEnabled() {
		return true;
	}

	@Override
	public boolean isNormalizeRequiredForSearch() {
		return true;
	}

	@Override
	public int getMenuIcons(int menuId) {
		// Only sign-in and the reset-default-PTT entry get a custom drawable; every other id gets
		// -1 instead of a resource id.
		switch(menuId){
			case R.id.sign_in:
				return R.drawable.start_services;
			case R.id.reset_group_ptt_def_menu:
				return R.drawable.remove_default_ptt;
		}
		return -1;
	}

	@Override
	public boolean isGpsTrackingAllowed() {
		return true;
	}

	@Override
	public boolean defaultAllowGpsTrackingValue() {
		return false;
	}

	@Override
	public boolean isSilentSoSShown(){
		return false;
	}

	/**
	 * A lowercase two-letter region code used as the default when validating phone numbers.
	 */
	@Override
	public String getPhoneNumValidationDefaultPrefix(){
		return "fr";
	}

	/**
	 * The country code comes from countryCode below instead of a list, which matches
	 * showCountryList returning false.
	 */
	@Override
	public boolean isCountryCodeFromList() {
		return false;
	}

	@Override
	public boolean isCredentialReadFromInbox(){
		return false;
	}

	@Override
	public boolean canSetSosShortcut(){
		return false;
	}

	@Override
	public boolean isSosGroupSpecial(){
		return false;
	}

	@Override
	public int countryCode(){
		return 33;
	}

	@Override
	public boolean showLegalNoticeForGPS(){
		return true;
	}

	@Override
	public boolean showCountryList(){
		return false;
	}
}
