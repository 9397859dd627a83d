package com.JalsaNo.branding;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.R;

import java.util.Locale;

/**
 * The general brand, used for this app's own package and for any package BrandingManager does not
 * know, and the base of most operator brands. Every value is the one an operator brand changes
 * from (what the overrides switch on or off is off or on here). It names no server of its own: the
 * server and the URLs are the ones stored in the settings ("PTT_PREFS"), the server under "ip"
 * like the sign-in reads it. Settings that no brand changes and no code reads keep the feature off.
 */
public class GeneralAvailability implements Brand {

	/** Settings keys of the URLs this brand reads. */
	public static final String PREF_SERVER = "ip";
	public static final String PREF_DOWNLOAD_URL = "download_url";
	public static final String PREF_HOLA_URL = "hola_url";
	public static final String PREF_AUTO_GESTION_URL = "autogestion_url";
	public static final String PREF_DISCLAIMER_URL = "disclaimer_url";
	public static final String PREF_REGISTRATION_URL = "registration_url";

	/**
	 * A value from the app's settings, or def while there is none (or no application yet).
	 */
	protected static String getSetting(String key, String def) {
		Context ctx = JalsaNoApplication.getAppContext();
		if (ctx == null) {
			return def;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
		return prefs.getString(key, def);
	}

	@Override
	public boolean isOpenLockScreenPTT() {
		return false;
	}

	@Override
	public boolean useAMRCodec122() {
		return false;
	}

	/**
	 * 0, as the "natInterval" setting is when never set.
	 */
	@Override
	public int getNatValue() {
		return 0;
	}

	@Override
	public boolean isNatShown() {
		return true;
	}

	/**
	 * Presence sent on a silent or vibrating ringer: 3, busy (1 is online, 2 page-me).
	 */
	@Override
	public int getSilentStatus() {
		return 3;
	}

	@Override
	public boolean enableDisclaimer() {
		return false;
	}

	@Override
	public boolean isExitVisible() {
		return true;
	}

	@Override
	public String getAppName() {
		return "JalsaNo PTT";
	}

	@Override
	public String getAppTitle() {
		return getAppName();
	}

	@Override
	public boolean getAutoLoginValue() {
		return false;
	}

	@Override
	public String getDisclaimerURL() {
		return getSetting(PREF_DISCLAIMER_URL, null);
	}

	@Override
	public boolean isFCMRequired() {
		return true;
	}

	@Override
	public int defaultPttButton() {
		return 0;
	}

	@Override
	public boolean isKeepAliveDivisionNeeded() {
		return true;
	}

	/**
	 * The localized text, then one space and the download URL when there is one.
	 */
	@Override
	public String getInvitationText(Context context) {
		String sms = context.getString(R.string.invitation_text);
		String url = getDownloadUrl();
		if (url != null && url.length() > 0) {
			sms += " " + url;
		}
		return sms;
	}

	@Override
	public boolean isAutomaticLoginSet() {
		return false;
	}

	@Override
	public boolean canVibrateOnPTTIncoming() {
		return false;
	}

	@Override
	public boolean isSignoutVisible() {
		return true;
	}

	@Override
	public boolean isRoamingEnabled() {
		return false;
	}

	@Override
	public boolean isRoamingShown() {
		return true;
	}

	@Override
	public String getHeaderBrandName() {
		return "JALSANO";
	}

	@Override
	public boolean getIgnoreRejectForward() {
		return false;
	}

	@Override
	public boolean callArchiverEveryTime() {
		return false;
	}

	@Override
	public boolean isTcpRestrictedToWifi() {
		return false;
	}

	@Override
	public boolean useAudioBoost() {
		return false;
	}

	@Override
	public String getNotificationTitle() {
		return getAppName();
	}

	@Override
	public boolean isAllowedToEditAutoLogin() {
		return true;
	}

	@Override
	public boolean allowPhoneBookSync() {
		return true;
	}

	@Override
	public int jitterPrefetchDefaultValue() {
		return 0;
	}

	@Override
	public boolean isBackButtontextRequire() {
		return false;
	}

	@Override
	public boolean isAutoLoginShown() {
		return false;
	}

	@Override
	public boolean isLoginPopupRequired() {
		return true;
	}

	/**
	 * No country of its own: 0, and the country is not picked from a list.
	 */
	@Override
	public int countryCode() {
		return 0;
	}

	@Override
	public int getMaximumIdLength() {
		return 17;
	}

	@Override
	public int getMinimumIdLength() {
		return 10;
	}

	@Override
	public int getMaximumGroupLength() {
		return getMaximumIdLength();
	}

	/**
	 * 0: no limit of the brand's own on a message.
	 */
	@Override
	public int getMaxMsgLen() {
		return 0;
	}

	@Override
	public boolean isContactFilterAvailable() {
		return true;
	}

	@Override
	public boolean showLastCallerName() {
		return true;
	}

	@Override
	public boolean isDNDVisible() {
		return true;
	}

	@Override
	public boolean isNoAutoDormantSet() {
		return true;
	}

	@Override
	public boolean isSilentSoSShown() {
		return true;
	}

	@Override
	public boolean isSilentSoS() {
		return true;
	}

	/**
	 * The device's own region (lower case), as operator brands name theirs ("mx", "fr").
	 */
	@Override
	public String getPhoneNumValidationDefaultPrefix() {
		return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
	}

	@Override
	public String getPhoneNumValidationPrefix() {
		return getPhoneNumValidationDefaultPrefix();
	}

	@Override
	public boolean hasNeedToAddPrefix() {
		return true;
	}

	@Override
	public int defaultEmergencyToneMode() {
		return 0;
	}

	@Override
	public boolean keepPTTEnableForChatRoom() {
		return false;
	}

	/**
	 * No wait: network loss is handled at once (brands that wait say 10).
	 */
	@Override
	public int secondsToWaitForNoNetwrork() {
		return 0;
	}

	@Override
	public String getAutoGestionURL() {
		return getSetting(PREF_AUTO_GESTION_URL, null);
	}

	@Override
	public boolean canShowUsername() {
		return true;
	}

	/**
	 * Used when wipeCredentialsOnDenialPacket is false: a denial resets the settings but keeps
	 * user, password and server.
	 */
	@Override
	public boolean clearAllOnDenial() {
		return true;
	}

	@Override
	public boolean allowSubscription() {
		return false;
	}

	@Override
	public boolean getStopAudioInPageMe() {
		return false;
	}

	@Override
	public boolean canSetSosShortcut() {
		return true;
	}

	@Override
	public boolean defaultInSessionFlagValue() {
		return true;
	}

	@Override
	public boolean wipeCredentialOnSIMChange() {
		return false;
	}

	/**
	 * Feeds getDefaultLoginMode.
	 */
	@Override
	public boolean defaultSMSProvisioningValue() {
		return true;
	}

	@Override
	public int wificonnectedmessage() {
		return R.string.wifi_connected_message;
	}

	@Override
	public int gpspermissiontext() {
		return R.string.gps_permission_text;
	}

	@Override
	public boolean isCountryCodeFromList() {
		return false;
	}

	@Override
	public ContactAddingOptions getContactAddOptions() {
		return ContactAddingOptions.BOTH;
	}

	/**
	 * Off, as the "keep_local_db" setting is by default.
	 */
	@Override
	public boolean allowlocaDbSync() {
		return false;
	}

	/**
	 * On, as the "bringAppToForegroundButton" setting is by default.
	 */
	@Override
	public boolean isEnabledBringAppToForgroundOnCall() {
		return true;
	}

	/**
	 * The server stored in the settings; empty while none is.
	 */
	@Override
	public String getDefaultServerAddress() {
		return getSetting(PREF_SERVER, "");
	}

	@Override
	public boolean isServerAddressEditable() {
		return true;
	}

	@Override
	public boolean canCheckSimForServerAddress() {
		return true;
	}

	@Override
	public boolean isGpsStatusAvaiable() {
		return true;
	}

	@Override
	public boolean isPrivateEmergencyNeeded() {
		return true;
	}

	@Override
	public boolean isGpsTrackingAllowed() {
		return true;
	}

	@Override
	public LoginLevel getLoginLevel() {
		return LoginLevel.MANUAL_LOGIN;
	}

	@Override
	public boolean defaultAllowGpsTrackingValue() {
		return true;
	}

	@Override
	public boolean showLegalNoticeForGPS() {
		return false;
	}

	@Override
	public boolean isPriorityCallOn() {
		return false;
	}

	@Override
	public boolean isCallSliderEnabled() {
		return true;
	}

	@Override
	public boolean isImSliderEnbaled() {
		return true;
	}

	@Override
	public boolean isGroupImSliderEnbaled() {
		return false;
	}

	@Override
	public boolean isEditNameSupported() {
		return true;
	}

	@Override
	public boolean isSpeakerStateBtSetManual() {
		return false;
	}

	@Override
	public boolean isSpeakerStateWiredSetManual() {
		return false;
	}

	@Override
	public boolean isProvisioningBoundToCellular() {
		return false;
	}

	@Override
	public boolean isSosGroupSpecial() {
		return true;
	}

	@Override
	public boolean wipeCredentialsOnDenialPacket() {
		return false;
	}

	@Override
	public boolean isPTTDebounceRequired() {
		return true;
	}

	/**
	 * Kiosk mode checks the foreground app through usage stats.
	 */
	@Override
	public boolean isOtherAppUsedStatsListener() {
		return true;
	}

	/**
	 * View.VISIBLE: the in-session PTT tone switches are shown, so their settings decide.
	 */
	@Override
	public int getInSessionPttVisibility() {
		return View.VISIBLE;
	}

	@Override
	public boolean isPttErrorToneWOContact() {
		return true;
	}

	@Override
	public boolean isNormalizeRequiredForSearch() {
		return false;
	}

	@Override
	public boolean defaultUseAlsoGPS() {
		return false;
	}

	/**
	 * Self-provisioning when SMS provisioning is on by default, manual login otherwise.
	 */
	@Override
	public int getDefaultLoginMode() {
		return defaultSMSProvisioningValue() ? LOGIN_MODE_SELFPROVISIONING : LOGIN_MODE_MANUAL;
	}

	@Override
	public boolean showAutoLoginInSettings() {
		return true;
	}

	@Override
	public boolean isAddByName() {
		return true;
	}

	@Override
	public boolean isSpeakerNotificationVisible() {
		return false;
	}

	@Override
	public boolean showLoginPopUpWithoutWarning() {
		return false;
	}

	@Override
	public boolean showCountryList() {
		return false;
	}

	@Override
	public boolean isCanOnScreenPTTButtonDisable() {
		return true;
	}

	/**
	 * Contacts can be synced when either kind of sync is allowed.
	 */
	@Override
	public boolean isSyncContactAvailabel() {
		return allowPTTAddressBookSync() || allowPhoneBookSync();
	}

	@Override
	public boolean isDualServerAvailable() {
		return false;
	}

	@Override
	public boolean isUpdateSOAPBased() {
		return false;
	}

	@Override
	public boolean allowPTTAddressBookSync() {
		return true;
	}

	@Override
	public boolean allowPresenceSharing() {
		return false;
	}

	@Override
	public boolean isCredentialReadFromInbox() {
		return true;
	}

	@Override
	public String getAboutData() {
		return "<b>" + getAppName() + "</b>";
	}

	@Override
	public boolean isMusicPlayerResumeOnCallEnd() {
		return false;
	}

	@Override
	public boolean isCopyrightVisible() {
		return true;
	}

	@Override
	public boolean allowManualLoginOnProvFailed() {
		return true;
	}

	@Override
	public boolean inSessionEndToneOn() {
		return false;
	}

	@Override
	public boolean inSessionEndTalkToneOn() {
		return true;
	}

	@Override
	public boolean allowSendDeviceDetailInfo() {
		return false;
	}

	@Override
	public boolean isSessionToRepeatAlways() {
		return true;
	}

	@Override
	public boolean playTonesFromNotificationTone() {
		return false;
	}

	@Override
	public boolean isDefaultContactAvailable() {
		return false;
	}

	@Override
	public boolean allowCallByNumber() {
		return false;
	}

	@Override
	public boolean allowAddContactByName() {
		return true;
	}

	@Override
	public boolean allowBurstRecording() {
		return true;
	}

	@Override
	public String registerationUrl() {
		return getSetting(PREF_REGISTRATION_URL, null);
	}

	@Override
	public boolean showErrorOnProvFailed() {
		return false;
	}

	@Override
	public boolean needToChangeIconsOnHome() {
		return false;
	}

	@Override
	public boolean isCheckForUpdatesAvailable() {
		return true;
	}

	@Override
	public boolean automaticCheckForUpdateSetting() {
		return false;
	}

	@Override
	public String getHolaUrl() {
		return getSetting(PREF_HOLA_URL, null);
	}

	/**
	 * The download location stored in the settings, or null while there is none.
	 */
	@Override
	public String getDownloadUrl() {
		return getSetting(PREF_DOWNLOAD_URL, null);
	}

	@Override
	public int newVersionAvailable() {
		return R.string.new_version_available;
	}

	/**
	 * Groups can be muted (the mute list the service keeps under "MuteGroup").
	 */
	@Override
	public boolean isMuteGroupNeeded() {
		return true;
	}

	/**
	 * No branded icons: -1 for every id.
	 */
	@Override
	public int getMenuIcons(int menuId) {
		return -1;
	}

	/**
	 * Entries of a feature follow the feature's setting above; any other id is shown.
	 */
	@Override
	public boolean isMenuShown(int menuId) {
		switch (menuId) {
			case R.id.my_sos:
				return isSosGroupSpecial();
			case R.id.filter_contact_menu:
				return isContactFilterAvailable();
			case R.id.gps_status:
				return isGpsStatusAvaiable();
			case R.id.Check4Update:
				return isCheckForUpdatesAvailable();
			case R.id.syncContacts:
				return isSyncContactAvailabel();
			case R.id.send_presence_sharing_request:
				return allowPresenceSharing();
			case R.id.subscriptionStatus:
			case R.id.deactivateSubscription:
				return allowSubscription();
			case R.id.add_by_name:
				return getContactAddOptions() == ContactAddingOptions.BOTH;
		}
		return true;
	}

	@Override
	public boolean isEndCallOnLongPress() {
		return true;
	}

	/**
	 * Shown when a disclaimer URL is set (a brand without one hides it).
	 */
	@Override
	public boolean showDisclaimer() {
		String url = getDisclaimerURL();
		return url != null && url.length() > 0;
	}
}
