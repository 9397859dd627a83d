/*
 * Brand configuration that only sets the same name string for app name, title and notification
 * title, and leaves everything else to GeneralAvailability.
 */
package com.JalsaNo.branding;

public class Pager extends GeneralAvailability{

	@Override
	public String getAppName() {
		 return "Pager";
	}
	
	@Override
	public String getAppTitle() {
		return "Pager";
	}
	
	@Override
	public String getNotificationTitle() {
		return "Pager";
	}
	
	
}
