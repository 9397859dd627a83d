/*
 * Brand configuration with its own name, default server and icon swap on the home screen. The
 * download location depends on a device check made in JalsaNoMain on each call, so its result can
 * vary while every other answer is constant.
 */
package com.JalsaNo.branding;

import com.JalsaNo.Main.JalsaNoMain;

public class NexusTalk extends GeneralAvailability{
	@Override
	public String getAppName() {
		 return "Lumora";
	}
	
	@Override
	public String getNotificationTitle() {
		return "PTT";
	}
	
	@Override
	public boolean needToChangeIconsOnHome(){
		return true;
	}
	
	/**
	 * When JalsaNoMain.isSonimXp5Device() is true, the Sonim-specific path is returned.
	 * Every other device gets the plain base URL.
	 */
	@Override
	public String getDownloadUrl() {
		String ret="http://download.cobaltwave.example/android/Lumora/";
		final StringBuilder urlString = new StringBuilder().append(ret).append("/kiosk");
		if(JalsaNoMain.isSonimXp5Device()){
			// A new builder is created on each call, so nothing is shared between callers.
			return new StringBuilder().append("http://download.cobaltwave.example/android/Lumora/").append("/Sonim").toString();
		}
		return ret;
	}
	
	@Override
	public String getDefaultServerAddress(){
		return "ptt.lumora.example";
	}

	/**
	 * Disables the SIM-based server lookup, leaving getDefaultServerAddress as the server source.
	 */
	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}
}
