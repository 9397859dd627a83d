/*
 * Narrows its parent branding to its own about text, server, download address and app name; the
 * inherited getInvitationText calls getDownloadUrl, so invitations carry this class's download
 * address.
 */
package com.JalsaNo.branding;

public class ClaroColombia extends ClaroEquador {

	@Override
	public String getAboutData() {
		return "<b>Brightline Connect</b>";
	}
	
	@Override
	public String getDefaultServerAddress() {
		return "ptt.brightline-co.example";
	}

	@Override
	public String getDownloadUrl() {
		String downloadUrl = "http://co.cloud.example/android/download/";
		String kioskUrl = downloadUrl + "/kiosk";
		return downloadUrl;
	}

	@Override
	public String getAppName() {
		return "Brightline Connect";
	}
	
	@Override
	public boolean allowPTTAddressBookSync()
	{
		return false;
	}
}
