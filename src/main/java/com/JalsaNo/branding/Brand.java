/*
 * Declares every branding setting the app reads, and BrandingManager.getBranding picks the
 * implementing class by package name. Most implementations shown return fixed constants. Some
 * compute the answer on each call from device or network data, such as the build model or the
 * current MNC. Settings can depend on one another, as when an implementation decides whether
 * auto-login appears in settings from getDefaultLoginMode. Callers that need a string resource, as
 * for the invitation text, must pass an Android Context.
 */
package com.JalsaNo.branding;

import android.content.Context;

public interface Brand {
	
	/**
	 * Login-mode codes returned by getDefaultLoginMode; an implementation compares against
	 * LOGIN_MODE_NONE to hide the auto-login option, so the three values must stay distinct.
	 */
	int LOGIN_MODE_SELFPROVISIONING = 0;
	int LOGIN_MODE_MANUAL = 1;
	int LOGIN_MODE_NONE = 2;

	boolean isOpenLockScreenPTT();

	boolean useAMRCodec122();

	int getNatValue();

	boolean isNatShown();

	int getSilentStatus();

	boolean enableDisclaimer();

	boolean isExitVisible();

	String getAppName();

	String getAppTitle();
	
	boolean getAutoLoginValue();

	String getDisclaimerURL();
	
	boolean isFCMRequired();

	int defaultPttButton();

	boolean isKeepAliveDivisionNeeded();

	/**
	 * Implementations shown build this from the invitation_text string resource of the given
	 * Context plus a space and a URL, so context must not be null.
	 */
	String getInvitationText(Context context);
	
	boolean isAutomaticLoginSet();

	boolean canVibrateOnPTTIncoming();

	boolean isSignoutVisible();

	boolean isRoamingEnabled();

	boolean isRoamingShown();

	String getHeaderBrandName();

	boolean getIgnoreRejectForward();

	boolean callArchiverEveryTime();

	boolean isTcpRestrictedToWifi();

	boolean useAudioBoost();

	String getNotificationTitle();

	boolean isAllowedToEditAutoLogin();

	boolean allowPhoneBookSync();

	int jitterPrefetchDefaultValue();

	boolean isBackButtontextRequire();

	boolean isAutoLoginShown();

	boolean isLoginPopupRequired();

	int countryCode();

	int getMaximumIdLength();

	int getMinimumIdLength();

	int getMaximumGroupLength();

	int getMaxMsgLen();

	boolean isContactFilterAvailable();

	boolean showLastCallerName();

	boolean isDNDVisible();

	boolean isNoAutoDormantSet();

	boolean isSilentSoSShown();

	boolean isSilentSoS();

	String getPhoneNumValidationDefaultPrefix();

	String getPhoneNumValidationPrefix();

	boolean hasNeedToAddPrefix();

	int defaultEmergencyToneMode();

	boolean keepPTTEnableForChatRoom();

	/**
	 * The count is in seconds; one implementation returns 10.
	 */
	int secondsToWaitForNoNetwrork();

	String getAutoGestionURL();

	boolean canShowUsername();

	boolean clearAllOnDenial();

	boolean allowSubscription();

	boolean getStopAudioInPageMe();

	boolean canSetSosShortcut();

	boolean defaultInSessionFlagValue();

	boolean wipeCredentialOnSIMChange();

	boolean defaultSMSProvisioningValue();

	int wificonnectedmessage();

	int gpspermissiontext();

	boolean isCountryCodeFromList();

	/**
	 * Implementations shown return ContactAddingOptions.BOTH or inherit the parent's choice.
	 */
	ContactAddingOptions getContactAddOptions();

	boolean allowlocaDbSync();

	boolean isEnabledBringAppToForgroundOnCall();

	String getDefaultServerAddress();

	boolean isServerAddressEditable();

	boolean canCheckSimForServerAddress();

	boolean isGpsStatusAvaiable();

	boolean isPrivateEmergencyNeeded();

	boolean isGpsTrackingAllowed();

	LoginLevel getLoginLevel();

	boolean defaultAllowGpsTrackingValue();

	boolean showLegalNoticeForGPS();

	boolean isPriorityCallOn();

	boolean isCallSliderEnabled();

	boolean isImSliderEnbaled();

	boolean isGroupImSliderEnbaled();

	boolean isEditNameSupported();

	boolean isSpeakerStateBtSetManual();

	boolean isSpeakerStateWiredSetManual();

	boolean isProvisioningBoundToCellular();

	boolean isSosGroupSpecial();

	boolean wipeCredentialsOnDenialPacket();

	boolean isPTTDebounceRequired();

	boolean isOtherAppUsedStatsListener();

	int getInSessionPttVisibility();

	boolean isPttErrorToneWOContact();

	boolean isNormalizeRequiredForSearch();

	boolean defaultUseAlsoGPS();
	
	/**
	 * Implementations shown compare this result against the LOGIN_MODE constants above.
	 */
	int getDefaultLoginMode();

	boolean showAutoLoginInSettings();

	boolean isAddByName();

	boolean isSpeakerNotificationVisible();

	boolean showLoginPopUpWithoutWarning();

	boolean showCountryList();

	boolean isCanOnScreenPTTButtonDisable();

	boolean isSyncContactAvailabel();

	boolean isDualServerAvailable();

	boolean isUpdateSOAPBased();

	boolean allowPTTAddressBookSync();

	boolean allowPresenceSharing();

	boolean isCredentialReadFromInbox();

	String getAboutData();

	boolean isMusicPlayerResumeOnCallEnd();

	boolean isCopyrightVisible();

	boolean allowManualLoginOnProvFailed();

	boolean inSessionEndToneOn();

	boolean inSessionEndTalkToneOn();

	boolean allowSendDeviceDetailInfo();

	boolean isSessionToRepeatAlways();

	boolean playTonesFromNotificationTone();

	boolean isDefaultContactAvailable();

	boolean allowCallByNumber();

	boolean allowAddContactByName();

	boolean allowBurstRecording();

	String registerationUrl();

	boolean showErrorOnProvFailed();

	boolean needToChangeIconsOnHome();
	
	boolean isCheckForUpdatesAvailable();
	
	boolean automaticCheckForUpdateSetting();
	
	public String getHolaUrl();
	
	/**
	 * May return null; one implementation shown does.
	 */
	public String getDownloadUrl();
	
	public int newVersionAvailable();
	
	public boolean isMuteGroupNeeded();
	
	public int getMenuIcons(int menuId);
	
	/**
	 * Takes the Android resource id of a menu item; implementations shown return true for any id
	 * they do not list, so new menu items appear unless a branding hides them.
	 */
	public boolean isMenuShown(int menuId);
	
	public boolean isEndCallOnLongPress();
	
	public boolean showDisclaimer();
}
