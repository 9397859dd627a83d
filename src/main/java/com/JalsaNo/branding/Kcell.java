/*
 * Brand configuration that overrides only the name, notification title, download link and about
 * text, and turns on the group-IM slider; every other answer comes from GeneralAvailability.
 */
package com.JalsaNo.branding;

public class Kcell extends GeneralAvailability{
	@Override
	public String getAppName() {
		 return "Zentora";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public String getDownloadUrl() {
		// Returns null rather than a URL, so any caller building a link from this must handle its
		// absence.
		return null;
	}

	@Override
	public boolean isGroupImSliderEnbaled(){
		return true;
	}

	@Override
	public String getAboutData(){
		return "Zentora";
	}


}
