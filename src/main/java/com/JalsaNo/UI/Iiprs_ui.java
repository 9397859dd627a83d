package com.JalsaNo.UI;

/**
 * Core UI events that return whether the UI handled them; implemented by iprs_ui.
 */
public interface Iiprs_ui {
	boolean iprs_ui_contact_state_changed(int contact_id, int contact_status, int status, int ipaddress);

	boolean iprs_ui_set_my_name(String myname);

	boolean iprs_ui_set_state(int state);

	boolean iprs_ui_show_brief_message(int reason);

	boolean iprs_ui_show_message(int messageType);
}
