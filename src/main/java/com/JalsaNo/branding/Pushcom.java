/*
 * Brand configuration with its own name, header brand, about text, download link and default
 * server, with the group-IM slider turned on. Every value is a constant.
 */
package com.JalsaNo.branding;

public class Pushcom extends GeneralAvailability{
	@Override
	public String getAppName() {
		 return "Signalo";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public String getDownloadUrl() {
		return "http://mx.cobaltcloud.example/download/signalo/" ;
	}

	@Override
	public boolean isGroupImSliderEnbaled(){
		return true;
	}

	@Override
	public boolean isNoAutoDormantSet() {
		return false;
	}

	@Override
	public String getAboutData(){
		return "<b>Signalo</b>";
	}

	@Override
	public String getHeaderBrandName(){
		return "PUSHCOM";
	}

	@Override
	public String getDefaultServerAddress(){
		return "mx.cobaltcloud.example";
	}
}
