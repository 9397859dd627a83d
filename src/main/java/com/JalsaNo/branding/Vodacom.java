/*
 * Configures a brand on top of GeneralAvailability with fixed names, download URL and server host.
 * It enables automatic update checks and hides sign-out, exit, DND and auto-login editing, along
 * with the auto-login setting.
 */
package com.JalsaNo.branding;

import com.JalsaNo.Main.R;

public class Vodacom extends GeneralAvailability{

	@Override
	public String getAppName() {
		return "Operator Three PTT";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public boolean automaticCheckForUpdateSetting(){
		return true;
	}
	
	@Override
	public boolean showAutoLoginInSettings(){
		return false;
	}

	@Override
	public boolean isDNDVisible() {
		return false;
	}
	
	@Override
	public boolean needToChangeIconsOnHome(){
		return true;
	}
	
	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}
	
	@Override
	public String getDownloadUrl() {
		String path = "http://download.vendor.example/android/OperatorThree" + "/kiosk";
		return "http://download.vendor.example/android/OperatorThree";
	}
	
	@Override
	public boolean isAllowedToEditAutoLogin() {	
		return false;
	}
	
	/**
	 * Hides a fixed set of ids, among them sign_out and exit, which keeps the menu consistent with
	 * isSignoutVisible and isExitVisible returning false; every other id is shown.
	 */
	@Override
	public boolean isMenuShown(int id){
		switch(id){
		case R.id.sign_out:			
		case R.id.SendPasswordViaSMS:
		case R.id.inviteContacts:
		case R.id.exit:
		case R.id.speaker:
		case R.id.ViewcontactRequests:
			return false;
		
		}
		return true;
	}
	@Override
	public boolean isSignoutVisible() {
		return false;
	}

	@Override
	public String getAppTitle() {
		return "Operator Three PTT";
	}
	
	@Override
	public String getDefaultServerAddress(){
		return "iprs.ptx.operator-three.example";
	}
	@Override
	public boolean isExitVisible() {
		return false;
	}
}
