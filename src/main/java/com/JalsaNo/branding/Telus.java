/*
 * Supplies one brand's configuration by overriding the parent brand class's getters with fixed
 * values that the rest of the app reads for ID lengths, menu icons, tones, contact and sync
 * features, GPS text and server addresses. Most methods return constants. getDefaultServerAddress
 * defers to JalsaNoMain at call time. isMenuShown derives several answers from other overrides in
 * this class, so changing the sync, presence or contact-add options also changes which menu items
 * are visible.
 */
package com.JalsaNo.branding;

import android.content.Context;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;

public class Telus extends Telcel{

	/**
	 * Together with getMinimumIdLength this bounds ID length to 10 through 12, so keep the minimum
	 * no larger than the maximum when editing either.
	 */
	@Override
	public int getMaximumIdLength() {
		return 12;
	}

	@Override
	public int getMinimumIdLength() {
		return 10;
	}

	@Override
	public String getAboutData() {
		return "Operator Talk";
	}

	/**
	 * Only two menu ids get a drawable here; every other id yields -1, which is not a resource id
	 * and so stands for no icon.
	 */
	@Override
	public int getMenuIcons(int id)
	{
		switch(id)
		{
		case R.id.reset_group_ptt_def_menu:
			return R.drawable.remove_default_ptt;
		case R.id.sign_in:
			return R.drawable.start_services;

		default:
			return -1;
		}
	}

	/**
	 * Null means this brand has no download location, so callers must check for null before using
	 * it.
	 */
	@Override
	public String getDownloadUrl() {
		return null;
	}

	@Override
	public boolean isDualServerAvailable() {
		return true;
	}

	@Override
	public boolean isGpsTrackingAllowed(){
		return true;
	}

	@Override
	public String getAppName() {
		return "Operator Talk";
	}

	@Override
	public String getNotificationTitle() {
		return "Operator Talk";
	}

	@Override
	public boolean isContactFilterAvailable() {
		return true;
	}

	@Override
	public boolean showLoginPopUpWithoutWarning() {
		return true;
	}

	@Override
	public boolean defaultInSessionFlagValue() {
		return false;
	}

	@Override
	public boolean inSessionEndToneOn() {
		return true;
	}

	@Override
	public boolean inSessionEndTalkToneOn() {
		return false;
	}

	@Override
	public boolean isSosGroupSpecial() {
		return false;
	}

	@Override
	public boolean canSetSosShortcut() {
		return true;
	}

	@Override
	public boolean isKeepAliveDivisionNeeded() {
		return false;
	}

	@Override
	public boolean isSpeakerStateBtSetManual(){
		return true;
	}

	@Override
	public boolean isSpeakerStateWiredSetManual(){
		return true;
	}

	@Override
	public boolean isPttErrorToneWOContact(){
		return false;
	}

	@Override
	public boolean showLastCallerName(){
		return false;
	}
	
	@Override
	public int getSilentStatus(){
		return 2;
	}
	
	@Override
	public boolean isImSliderEnbaled() {
		return true;
	}
	
	@Override
	public boolean isEndCallOnLongPress(){
		return true;
	}
	
	@Override
	public String getPhoneNumValidationDefaultPrefix(){
		return "ca";
	}
	
	@Override
	public String getHeaderBrandName() {

		return "OPERATORTALK";
	}
	
	@Override
	public boolean playTonesFromNotificationTone() {
	
		return true;
	}

	/**
	 * A fixed endpoint for this brand, independent of the network-code-based host returned by
	 * getDefaultServerAddress.
	 */
	@Override
	public String getHolaUrl() {
		return "http://authentication.ptx.operator-talk.example/Hola/ptx.asmx";
	}

	@Override
	public int countryCode() {

		return 41;
	}
	
	@Override
	public boolean showLegalNoticeForGPS(){
		return false;
	}

	/**
	 * BOTH is the value isMenuShown compares against to show both the add-by-name and add-by-id
	 * items.
	 */
	@Override
	public ContactAddingOptions getContactAddOptions(){
		return ContactAddingOptions.BOTH;
	}
	
	@Override
	public boolean isAddByName() {
		return true;
	}

	/**
	 * Either this or allowPhoneBookSync being true keeps the syncContacts item visible in
	 * isMenuShown.
	 */
	@Override
	public boolean allowPTTAddressBookSync() {
		return true;
	}

	@Override
	public boolean allowPhoneBookSync() {
		return true;
	}

	@Override
	public boolean showCountryList() {

		return false;
	}

	@Override
	public boolean isCountryCodeFromList() {
		return false;
	}

	@Override
	public String getDefaultServerAddress() {
		// The server host is picked at runtime from the network code by JalsaNoMain rather
		// than fixed per brand.
		return JalsaNoMain.getIpBasedOnMNC();
	}

	/**
	 * Also decides whether isMenuShown shows the send_presence_sharing_request item.
	 */
	@Override
	public boolean allowPresenceSharing() {
		return true;
	}

	/**
	 * Returns a string resource id rather than text, so the caller resolves it through a Context;
	 * wificonnectedmessage and newVersionAvailable work the same way.
	 */
	@Override
	public int gpspermissiontext() 
	{
		return R.string.gps_permission_text_telus;
	}

	/**
	 * Unlike the id-returning text getters, this resolves the text immediately and so needs a
	 * non-null Context.
	 */
	@Override
	public String getInvitationText(Context context) {
		return context.getString(R.string.invitation_text_telus);
	}
	
	@Override
	public boolean defaultAllowGpsTrackingValue(){
		return false;
	}
	
	@Override
	public boolean isCallSliderEnabled() 
	{

		return false;
	}

	@Override
	public boolean isGroupImSliderEnbaled() {

		return true;
	}

	@Override
	public int wificonnectedmessage()
	{
		return R.string.wifi_connected_message;
	}	
	

	@Override
	public boolean isTcpRestrictedToWifi() {

		return true;
	}

	@Override
	public boolean isProvisioningBoundToCellular() {	
		return true;
	}
	
	@Override
	public int newVersionAvailable() 
	{
		return R.string.new_version_available_telus;
	}
	
	@Override
	public boolean allowManualLoginOnProvFailed(){
		return true;
	}
	@Override
	public boolean isSignoutVisible() {
		return true;
	}
	@Override
	public boolean isExitVisible() {
		return true;
	}
	@Override
	public boolean isNormalizeRequiredForSearch() {
		return true;
	}
	@Override
	public boolean isEditNameSupported() {
		return false;
	}
	@Override
	public boolean isCredentialReadFromInbox() {
		return false;
	}
	/**
	 * Decides visibility per menu id. For example, with both sync flags true, syncContacts gives
	 * true. Check4Update follows isCheckForUpdatesAvailable, which is inherited. The add-by-name
	 * and add-by-id items show only when the options equal BOTH. A fixed group of ids is always
	 * hidden.
	 */
	@Override
	public boolean isMenuShown(int id){
		switch(id){
		case R.id.syncContacts:
			if(allowPTTAddressBookSync()||allowPhoneBookSync())
				return true;
			return false;
		case R.id.send_presence_sharing_request:
			return allowPresenceSharing();
		case R.id.SendPasswordViaSMS:
			return false;
		case R.id.add_by_name:
		case R.id.add_by_id:
			if(getContactAddOptions().equals(ContactAddingOptions.BOTH))
				return true;
			return false;
		case R.id.Check4Update:
			return isCheckForUpdatesAvailable();
			
			
		case R.id.speaker:
		case R.id.subscriptionStatus:
		case R.id.deactivateSubscription:
		case R.id.ViewcontactRequests:
			return false;
		}
		// Any id without a case, including a newly added menu item, falls through to visible
		// unless a case is added to hide it.
		return true;
	}
}
