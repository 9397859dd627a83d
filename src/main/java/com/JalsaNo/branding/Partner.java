/*
 * Brand configuration with its own name, title and default server. It checks for updates
 * automatically, waits 10 seconds when there is no network and does not always repeat sessions.
 * The download location follows a device check made in JalsaNoMain on each call, and the other
 * answers are constants.
 */
package com.JalsaNo.branding;

import com.JalsaNo.Main.JalsaNoMain;

public class Partner extends GeneralAvailability{

	@Override
	public boolean automaticCheckForUpdateSetting() {
		return true;
	}
	
	@Override
	public String getAppName() {
		 return "Meridia";
	}

	@Override
	public int secondsToWaitForNoNetwrork(){
		return 10;
	}

	@Override
	public String getAppTitle() {
		 return "Meridia";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}
	
	@Override
	public boolean needToChangeIconsOnHome(){
		return false;
	}
	
	/**
	 * When JalsaNoMain.isSonimXp5Device() is true, the Sonim path is returned. Otherwise the
	 * base URL is returned unchanged.
	 */
	@Override
	public String getDownloadUrl() {
		String ret="http://download.cobaltwave.example/android/Meridia";
		final StringBuilder urlString = new StringBuilder().append(ret).append("/kiosk");
		// Evaluated on every call, so the returned link follows the current device check rather
		// than a cached value.
		if(JalsaNoMain.isSonimXp5Device()){
			return new StringBuilder().append("http://download.cobaltwave.example/android/Meridia").append("/Sonim").toString();
		}
		return ret;
	}
	
	@Override
	public String getDefaultServerAddress(){
		return "ptt-il.cobaltcloud.example";
	}
	
	@Override
	public boolean isSessionToRepeatAlways(){
		return false;
	}

	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}
}
