/*
 * Builds on GeneralAvailability with its own names and a numeric default server, and gives no
 * download address. It turns off several features, such as SIM-based server lookup, inbox
 * credential reading, address-book sync, username display and silent SOS.
 */
package com.JalsaNo.branding;

public class ClaroPTX extends GeneralAvailability {

	@Override
	public String getAboutData() {
		return "Brightline Voice";
	}

	@Override
	public String getAppName() {
		return "Brightline Voice";
	}

	@Override
	public String getDownloadUrl()
	{
		// Callers receive no download address for this branding and must handle the null.
		return null;
	}
	
	@Override
	public String getDefaultServerAddress() {
		return "203.0.113.147";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public boolean canCheckSimForServerAddress()
	{
		return false;
	}
	
	@Override
	public boolean isCanOnScreenPTTButtonDisable()
	{
		return false;
	}
	
	@Override
	public boolean isCredentialReadFromInbox()
	{
		return false;
	}
	
	@Override
	public boolean allowPTTAddressBookSync()
	{
		return false;
	}
	
	@Override
	public boolean canShowUsername()
	{
		return false;
	}
	
	@Override
	public boolean isSilentSoS()
	{
		return false;
	}
}
