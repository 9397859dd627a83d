/*
 * Keeps GeneralAvailability's settings but supplies its own about text, names and download
 * address, uses a numeric IPv4 default server, and turns silent SOS off.
 */
package com.JalsaNo.branding;

public class Bupa extends GeneralAvailability {

	@Override
	public String getAboutData() {
		return "<b>Carewell</b>";
	}

	@Override
	public String getDownloadUrl() {
		return "http://uk.cloud.example";
	}

	@Override
	public boolean isSilentSoS() {
		return false;
	}

	@Override
	public String getDefaultServerAddress() {
		return "203.0.113.10";
	}

	@Override
	public String getAppName() {
		return "Carewell";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}
}
