/*
 * Gives a brand its app name, about text and a short notification title on top of the
 * GeneralAvailability defaults, returns null for the download URL and turns on the group IM
 * slider.
 */
package com.JalsaNo.branding;

public class Turkcell extends GeneralAvailability{

	@Override
	public String getAboutData() {
		return "Operator Two PTT";
	}
	
	@Override
	public String getAppName() {
		return "Operator Two PTT";
	}
	
	@Override
	public String getNotificationTitle() {
		
		return "PTT";
	}

	@Override
	public String getDownloadUrl() {	
		return null;
	}
	
	@Override
	public boolean isGroupImSliderEnbaled() {	
		
		return true;
	}
}
