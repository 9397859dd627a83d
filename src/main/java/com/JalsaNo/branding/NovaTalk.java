/*
 * Brand configuration over GeneralAvailability with automatic login. Auto-login is shown both on
 * screen and in settings, while the server address is fixed. The call slider is off, the group-IM
 * slider is on and credentials are read from the inbox. Apart from the id length, which is passed
 * through, each answer is a constant.
 */
package com.JalsaNo.branding;

public class NovaTalk extends GeneralAvailability{

	@Override
	public String getAppName() {
		 return "Brisa Voice";
	}

	@Override
	public String getDefaultServerAddress(){
		  return "brisa.cobaltcloud.example";
	}

	@Override
	public LoginLevel getLoginLevel(){
		  return LoginLevel.AUTOMATIC_LOGIN;
	}

	@Override
	public String getNotificationTitle(){
		  return "PTT";
	}

	@Override
	public String getAboutData(){
		return "<b>Brisa Voice</b>";
	}

	@Override
	public String getDownloadUrl(){
		  return "http://download.cobaltwave.example/brisa";
	}

	@Override
	public boolean isAutoLoginShown(){
		  return true;
	}

	@Override
	public boolean isCanOnScreenPTTButtonDisable(){
		  return true;
	}
	
	@Override
	public boolean isServerAddressEditable(){
		  return false;
	}
	
	@Override
	public boolean showAutoLoginInSettings(){
		  return true;
	}
	
	@Override
	public boolean isCallSliderEnabled(){
		  return false;
	}
	
	@Override
	public boolean isGroupImSliderEnbaled(){
		  return true;
	}
	
	@Override
	public boolean isSilentSoS(){
		  return false;
	}
	
	@Override
	public boolean isCredentialReadFromInbox(){
		  return true;
	}
	
	@Override
	public int getMaximumIdLength(){
		// Delegates to the base class, so the maximum id length follows whatever
		// GeneralAvailability returns.
		return super.getMaximumIdLength();
	}

	@Override
	public boolean canShowUsername(){
		return false;
	}

	@Override
	public boolean canCheckSimForServerAddress(){
		return false;
	}

	@Override
	public int countryCode(){
		return 41;
	}

}
