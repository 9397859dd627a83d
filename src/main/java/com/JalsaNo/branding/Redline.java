package com.JalsaNo.branding;

public class Redline extends GeneralAvailability{
	@Override
	public String getAppName() {
		 return "Arcspeak";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public String getDownloadUrl() {
		// Returns null rather than a URL, so callers must handle the missing link.
		return null;
	}

	@Override
	public boolean isCopyrightVisible() {
		return false;
	}

	@Override
	public String getAboutData() {
		return "<b>Arcspeak</b>";
	}

	@Override
	public boolean isCredentialReadFromInbox(){
		return false;
	}

	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}

	@Override
	public String getDefaultServerAddress(){
		return "";
	}

}
