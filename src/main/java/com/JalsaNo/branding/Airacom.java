/*
 * Keeps every GeneralAvailability setting except a few overrides: its own download, server and
 * title strings, a ten-second no-network wait, no session repeat, no SIM-based server lookup,
 * update checks on by default and unchanged home icons.
 */
package com.JalsaNo.branding;

public class Airacom extends GeneralAvailability {

	@Override
	public String getDownloadUrl() {
		String downloadUrl = "http://download.vendor.example/android/Fieldlink";
		String kioskUrl = downloadUrl + "/kiosk";
		return downloadUrl;
	}

	@Override
	public int secondsToWaitForNoNetwrork() {
		return 10;
	}

	@Override
	public boolean isSessionToRepeatAlways() {
		return false;
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public String getDefaultServerAddress() {
		return "alpha.cloud.example";
	}

	@Override
	public boolean canCheckSimForServerAddress() {
		return false;
	}
	
	@Override
	public boolean automaticCheckForUpdateSetting()
	{
		return true;
	}
	
	@Override
	public String getAppTitle() {
		return "Fieldlink Talk";
	}
	
	@Override
	public String getAppName() {
		return "Fieldlink Talk";
	}
	
	@Override
	public boolean needToChangeIconsOnHome()
	{
		return false;
	}
	
}
