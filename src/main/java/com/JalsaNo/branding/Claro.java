/*
 * Builds on its parent class and fixes the country code, id-length range and phone prefix. It
 * enables both contact-adding ways and the IM sliders, and hides a set of home-menu entries. Its
 * invitation text joins the invitation_text resource with a fixed link from a private helper.
 */
package com.JalsaNo.branding;

import android.content.Context;

import com.JalsaNo.Main.R;

public class Claro extends Telcel {

	/**
	 * Only getInvitationText in this class uses this link, so the invitation link does not change
	 * when getDownloadUrl is overridden.
	 */
	private String getSMSInvitationURL()
	{
		return "http://www.brightline.example/app/download";
	}
	
	@Override
	public String getAboutData() {
		return "<b>Brightline Connect</b>";
	}

	@Override
	public boolean isCountryCodeFromList() {
		return true;
	}

	@Override
	public boolean isGroupImSliderEnbaled() {
		return true;
	}

	@Override
	public ContactAddingOptions getContactAddOptions()
	{
		return ContactAddingOptions.BOTH;
	}

	@Override
	public int countryCode() {
		return 32;
	}
	
	@Override
	public boolean isContactFilterAvailable() {
		return false;
	}

	@Override
	public boolean isNoAutoDormantSet() {
		return false;
	}

	@Override
	public boolean isAddByName() {
		return false;
	}

	@Override
	public boolean isSignoutVisible() {
		return true;
	}

	@Override
	public boolean canVibrateOnPTTIncoming() {
		return true;
	}

	/**
	 * Together with getMinimumIdLength this gives an allowed id length of 10 to 17.
	 */
	@Override
	public int getMaximumIdLength() {
		return 17;
	}

	@Override
	public int getMinimumIdLength() {
		return 10;
	}

	@Override
	public boolean isCallSliderEnabled() {
		return false;
	}

	@Override
	public boolean isImSliderEnbaled() {
		return true;
	}

	@Override
	public String getPhoneNumValidationDefaultPrefix() {
		return "br";
	}

	@Override
	public String getDownloadUrl() {
		return "http://br.cloud.example/download";
	}

	@Override
	public String getDefaultServerAddress() {
		return "br.cloud.example";
	}

	@Override
	public String getAppName() {
		return "Brightline Connect";
	}

	@Override
	public String getNotificationTitle() {
		return "PTT";
	}

	@Override
	public boolean isCredentialReadFromInbox() {
		return false;
	}
	
	@Override
	public boolean showCountryList()
	{
		return false;
	}

	@Override
	public boolean showLoginPopUpWithoutWarning()
	{
		return true;
	}

	@Override
	public String getInvitationText(Context context) {
		// The result is the resource text, one space, then the helper's URL; context must not be
		// null.
		return context.getString(R.string.invitation_text) + " " + getSMSInvitationURL();
	}
	
	@Override
	public boolean allowManualLoginOnProvFailed() {
		return true;
	}	
	
	@Override
	public boolean isExitVisible() {
		return true;
	}
	
	@Override
	public boolean allowPTTAddressBookSync()
	{
		return false;
	}
	
	@Override
	public boolean allowAddContactByName()
	{
		return true;
	}
	@Override
	public boolean isMenuShown(int menuId)
	{
		// Ids not matched by any case keep this default and stay visible.
		boolean show = true;
		switch (menuId)
		{
			case R.id.add_new_contact:
			case R.id.add_by_name:
			case R.id.add_by_id:// No contact adding from home menu
			case R.id.ViewcontactRequests: // no view contact requests
			case R.id.my_sos: // no SoS
				show=false;
				break;
			// Visibility follows the inherited isGpsStatusAvaiable, so the GPS and status entries
			// change with the parent's setting.
			case R.id.gps_status:
			case R.id.my_status:
				show=isGpsStatusAvaiable();
				break;
			// isContactFilterAvailable returns false in this class, so the filter entry stays
			// hidden unless a subclass overrides it.
			case R.id.filter_contact_menu:
				show=isContactFilterAvailable();
				break;
			case R.id.speaker: // no wired device specific speaker
			case R.id.send_presence_sharing_request:
				show=false;
				break;
		}
		return show;			
	}
}
