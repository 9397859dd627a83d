/*
 * Brand configuration over GeneralAvailability with automatic login, ids from 10 to 12, a country
 * code chosen from a list, and phone-book sync and presence sharing turned on. GPS tracking, the
 * IM sliders, auto-dormant, exit and sign-out are turned off. Several answers depend on each
 * other. isMenuShown reads isSosGroupSpecial, which reads canSetSosShortcut, and it also reads
 * isContactFilterAvailable. getInvitationText joins a localized resource to a private link helper.
 * Every other method returns a constant.
 */
package com.JalsaNo.branding;

import android.content.Context;

import com.JalsaNo.Main.R;

public class Telcel extends GeneralAvailability{

	@Override
	public boolean allowlocaDbSync(){
		return false;
	}

	@Override
	public boolean allowCallByNumber(){
		return true;
	}

	@Override
	public boolean allowPresenceSharing(){
		return true;
	}

	@Override
	public boolean allowPhoneBookSync(){
		return true;
	}

	@Override
	public String getAppName() {
		 return "Movira Talk";
	}
	@Override
	public String getAutoGestionURL(){
		return "http://mx.cobaltcloud.example/MTWebService/AutoGestion.asmx";
	}
	@Override
	public String getDisclaimerURL(){
		return "https://www.movira.example/legales";
	}
	@Override
	public String getHeaderBrandName(){
		return "PUSHTELCEL";
	}
	@Override
	public int getDefaultLoginMode(){
		return 0;
	}
	@Override
	public boolean isNormalizeRequiredForSearch() {
		return true;
	}
	@Override
	public boolean inSessionEndToneOn() {
		return true;
	}
	@Override
	public boolean canShowUsername(){
		return false;
	}
	@Override
	public boolean isLoginPopupRequired() {
		return false;
	}
	@Override
	public boolean isSilentSoS() {
		return false;
	}
	@Override
	public boolean isSilentSoSShown(){
		return false;
	}
	@Override
	public int countryCode(){
		return 144;
	}

	@Override
	public boolean isCountryCodeFromList() {
		return true;
	}
	
	@Override
	public boolean hasNeedToAddPrefix() {
		return false;
	}
	@Override
	public boolean isRoamingEnabled() {
		return true;
	}
	@Override
	public int getMaximumIdLength() {
		return 12;
	}
	@Override
	public boolean allowAddContactByName() {
		return false;
	}

	@Override
	public boolean isDefaultContactAvailable() {
		return true;
	}
	
	@Override
	public boolean isRoamingShown() {
		return false;
	}
	@Override
	public String getDefaultServerAddress() {
		return "mx.cobaltcloud.example";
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
		String ret="http://download.cobaltwave.example/android/MoviraTalk";
		final StringBuilder urlString = new StringBuilder().append(ret).append("/kiosk");
		return ret;
	}
	
	@Override
	public int getNatValue() {
		return 0;
	}
	@Override
	public boolean isNatShown() {
		return false;
	}
	@Override
	public int getSilentStatus() {
		return 2;
	}
	@Override
	public int getMinimumIdLength() {
		return 10;
	}
	@Override
	public int getMenuIcons(int menuId) {
		// Returns -1 for every id, so no menu entry gets a custom icon from this brand.
		return -1;
	}
	
	@Override
	public boolean isPttErrorToneWOContact() {
		return false;
	}
	@Override
	public boolean isImSliderEnbaled() {
		return false;
	}
	@Override
	public boolean isGroupImSliderEnbaled() {
		return false;
	}
	@Override
	public boolean isAddByName() {
		return false;
	}
	@Override
	public boolean isExitVisible(){
		return false;
	}
	@Override
	public boolean isSignoutVisible(){
		return false;
	}
	@Override
	public boolean isEndCallOnLongPress(){
		return false;
	}
	@Override
	public boolean isNoAutoDormantSet() {
		return false;
	}
	@Override
	public boolean canSetSosShortcut(){
		return false;
	}
	@Override
	public boolean isSosGroupSpecial(){
		// Mirrors canSetSosShortcut, so both are false; because isMenuShown reads this for my_sos,
		// turning the shortcut on would also show that entry.
		return canSetSosShortcut();
	}

	@Override
	public String getAboutData() {
		return "<b>Movira</b> Talk ";
	}
	@Override
	public boolean isGpsStatusAvaiable(){
		return false;
	}

	@Override
	public boolean isMenuShown(int menuId){
		// Four kinds of answer: my_sos and the filter entry follow other flags, nine ids are
		// always hidden, and any id not listed is shown.
		switch(menuId){
			case R.id.my_sos:
				return isSosGroupSpecial();
			case R.id.ViewcontactRequests:
			case R.id.adhocCall:
			case R.id.my_status:
			case R.id.add_by_id:
			case R.id.add_by_name:
			case R.id.user_profile:
			case R.id.gps_status:
			case R.id.speaker:
			case R.id.exit:
				return false;
			case R.id.filter_contact_menu:
				// isContactFilterAvailable is false in this class, so the filter entry is hidden
				// unless a subclass overrides it.
				return isContactFilterAvailable();
		}
		return true;
	}

	@Override
	public boolean isContactFilterAvailable(){
		return false;
	}

	@Override
	public LoginLevel getLoginLevel() {
		return LoginLevel.AUTOMATIC_LOGIN;
	}
	@Override
	public boolean getAutoLoginValue() {
		return true;
	}
	
	@Override
	public String getHolaUrl() {
		return "http://aloha.cobaltwave.example/Hola/ptx.asmx";
	}

	@Override
	public ContactAddingOptions getContactAddOptions(){
		return ContactAddingOptions.ADD_BY_ID;
	}
	@Override
	public boolean showAutoLoginInSettings() {
		return false;
	}
	@Override
	public boolean isAutoLoginShown() {
		return false;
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
	public boolean isCredentialReadFromInbox(){
		return false;
	}
	@Override
	public String getPhoneNumValidationDefaultPrefix(){
		return "mx";
	}
	@Override
	public String getInvitationText(Context ctx) {
		// The localized text and the invitation link are joined with a single space.
		String sms= ctx.getString(R.string.invitation_text);
		sms+=" ";
		sms+=getSMSInvitationURL();
		return sms;
	}
	/**
	 * Private, so the invitation link can only be changed here, not by a subclass; it is separate
	 * from the download link used by getDownloadUrl.
	 */
	private String getSMSInvitationURL(){
		return "https://www.movira.example/empresas/soluciones/comunicacion-empresarial/movira-talk";
	}
	@Override
	public boolean isAutomaticLoginSet() {
		return true;
	}

	@Override
	public int newVersionAvailable(){
		// Returns a string resource id rather than text; the caller resolves it.
		return R.string.new_version_available;
	}

	@Override
	public boolean showLastCallerName(){
		return false;
	}

	@Override
	public boolean allowBurstRecording(){
		return false;
	}

	@Override
	public boolean canVibrateOnPTTIncoming(){
		return true;
	}

	@Override
	public boolean isGpsTrackingAllowed() {
		return false;
	}
	@Override
	public boolean defaultAllowGpsTrackingValue() {
		return false;
	}

	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}

	@Override
	public boolean allowSubscription(){
		return true;
	}

	@Override
	public boolean showCountryList(){
		return true;
	}

	@Override
	public boolean allowManualLoginOnProvFailed(){
		// A provisioning failure does not lead to manual login; showErrorOnProvFailed below is
		// true instead.
		return false;
	}

	@Override
	public boolean showErrorOnProvFailed(){
		return true;
	}

}
