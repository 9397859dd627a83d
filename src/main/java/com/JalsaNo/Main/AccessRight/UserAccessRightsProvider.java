/*
 * Keeps one access-right record per feature for the whole process and lets the rest of the app
 * read those records through typed getters. Each AccessRightTypeEnum constant owns a single
 * AccessRightsData instance, so these records are shared static state. setAllAccessRights writes
 * their values from a 1-based array received from C++, and setAccessRightsDefaultValues sets each
 * value to the record's own default. The getters return those same live objects, so callers see
 * whichever setter ran last. DisplayedAccessRight names a subset of the records by their position
 * in AccessRightTypeEnum, and getAllDataString prints that subset as localized "name value" lines.
 */
package com.JalsaNo.Main.AccessRight;

import android.content.Context;

import com.JalsaNo.Main.R;
import com.JalsaNo.Util.Log;

/**
 * Every member is static, so all callers read and write the same set of rights, and no instance is
 * ever needed.
 */
public class UserAccessRightsProvider {

	/**
	 * Each number here is a position (ordinal) in AccessRightTypeEnum, not a C++ index, and the
	 * declaration order here sets the order of lines in getAllDataString. A number must stay
	 * within 0 to 63, because AccessRightTypeEnum has 64 constants. Inserting, removing or moving
	 * a constant in AccessRightTypeEnum shifts which right every number here reaches.
	 */
	enum DisplayedAccessRight {
		/**
		 * 28 is the ordinal of AccessRightTypeEnum.USER_PRIORITY (LOG_OFF_AND_EXIT is 0,
		 * CONNECTIVITY is 1, and so on). Because this entry comes first, user priority is the
		 * first line getAllDataString prints.
		 */
		USER_PRIORITY(28),
		/**
		 * 0 selects the first AccessRightTypeEnum constant, LOG_OFF_AND_EXIT, which is declared
		 * first there.
		 */
		LOG_OFF_AND_EXIT(0),
		PRESENCE(5),
		PTT_CALL_PREEMPTION(7),
		LOCATION_DISABLE(9),
		ENABLE_SOS(14),
		MORE_ACCURTE_LOCATION(18),
		PERSONAL_GROUP(2),
		ADHOC_GROUP(3),
		RADIO_CHANNEL(4),
		IM_CAPABILITY(8),
		ONE_TO_ONE_CALL(11),
		MAX_GROUP_SIZE(25),
		BROADCAST_MOBILE(31),
		
		/**
		 * ENCRYPTION_MODE, MULTI_CHANNAL and ENABLE_RECORDING sit at ordinals 41, 42 and 43 in
		 * AccessRightTypeEnum, directly after RADIO_TONE_AFTER_DISCONNECT at 40.
		 */
		ENCRYPTION_MODE(41),
		
		MULTI_CHANNAL(42),
		
		ENABLE_RECORDING(43),
		
		SOFT_PTT_BUTTON(10),
		VIBRATE_ON_CALL(16),
		FORGROUND_IN_SESSION(19),
		ALWAYS_ON_TOP(26),
		AUDIO_CODEC_IN_USE(27),
		PAB_MANAGE(29),
		HARD_PTT_BUTTON(32),
		QUICK_DIAL_IS_DEFAULT(39),
		CALL_ALERT(13),
		SESSION_PTT_TONE_PRESS_(21),
		SESSION_PTT_TONE_RECEIVE(22),
		RADIO_CHANNEL_JOIN_TONE(23),
		
		SPEAKER_TURN_ON_OFF(30),
		RADIO_TONE_AFTER_DISCONNECT(40),
		
		AUTO_RECOVERY(35),
		ACTIVATE_DEBUG_LOG(36),
		
		/**
		 * The emergency-related entries point to consecutive ordinals 44 through 49, matching
		 * their declaration order in AccessRightTypeEnum.
		 */
		MUTE_EMERGENCY_INCOMING_PTT_TONE(44),
		EMERGENCY_MODE_RING(45),
		EMERGENCY_TONE_DURATION(46),
		SEND_EMERGENCY_ALERT_SHORT_PRESS(47),
		DISABLE_INCOMING_EMERGENCY_SOUND(48),
		SESSION_TO_REPEAT(49),
		
		ENABLE_EDIT_GROUPS(50),
		
		ENABLE_SECURITY_MICROPHONE(51),
		ENABLE_SECURITY_MICROPHONE_MONITORING_ON_PTT(52),
		ENABLE_SECURITY_MICROPHONE_USE_SELECTED_APPS(53),
		
		VIBRATE_ON_GROUPS(54),
		MEDIA_ENABLE(55),
		BLOCK_RADIO_GROUP_POPUP(56),
		MAN_DOWN(57),
		MAN_DOWN_TIMER(58),
		ENABLE_CALLWAITPOPUP(59),
		MAN_DOWN_SENSITIVITY(60),
		JITTER_BUFFER(61),
		WAKEUP_SERVICE(62),
		/**
		 * 63 is the ordinal of the last AccessRightTypeEnum constant, so it is the highest number
		 * any entry may use without getAllDataString throwing ArrayIndexOutOfBoundsException.
		 */
		DISABLE_AD_HOC_FOR_EMERGENCY_GROUP(63)
		
		;
		/**
		 * This field is set once by the constructor. getAllDataString reads it only as an index
		 * into AccessRightTypeEnum.values().
		 */
		private int value;
		DisplayedAccessRight(int value) {
			this.value = value;
		}
	}
	
	/**
	 * Each constant wraps one AccessRightsData subclass instance. That instance is built once,
	 * when the enum class initializes, and is then shared by every getter and setter in this
	 * class. Declaration order matters to DisplayedAccessRight. Per the argument comment, the last
	 * argument links the constant to the C++ array. These are two separate mappings, and from
	 * MEDIA_ENABLE onward they no longer line up.
	 */
	private enum AccessRightTypeEnum {
		// Arguments: string id, access role, default, index in C++ array
		LOG_OFF_AND_EXIT(new  UserAccessRightType.LogOffAndExit(R.string.access_logoffandexit, 3, 0, 1)),
		/**
		 * CONNECTIVITY has no DisplayedAccessRight entry, so it is set and reset with the others
		 * but never printed by getAllDataString. The same holds for PHONE_CALL_PRESENCE,
		 * QUICK_DIAL, ENABLE_PRIORITY_CALL, HIDE_SOFT_PTT_KEY, PTT_TONES, EDIT_SERVER_IP,
		 * HARD_PTT_BUTTON_MENU, AUTO_CHECK_FOR_UPDATE, ACTIVE_IN_ROAMING and AUTO_SIGN_IN.
		 */
		CONNECTIVITY(new  UserAccessRightType.Connectivity(R.string.access_connectivity, 1, 1 /* Default is allow */, 2)),
		PERSONAL_GROUP(new  UserAccessRightType.PersonalGroup(R.string.access_personal_group, 1, 1 /* Default is allow */, 3)),
		ADHOC_GROUP(new  UserAccessRightType.AdhocGroup(R.string.access_adhoc_group, 1, 1 /* Default is allow */, 4)),
		RADIO_CHANNEL(new  UserAccessRightType.RadioChannelGroup(R.string.access_radiochannelgroup, 1, 1 /* Default is allow */, 5)),
		PRESENCE(new  UserAccessRightType.Presence(R.string.access_presence, 3, 1 /* Default is allow */, 6)),
		PHONE_CALL_PRESENCE(new  UserAccessRightType.PhoneCallPresence(R.string.access_phone_call_presence, 3, 0/* Default is not available*/, 7)),
		
		PTT_CALL_PREEMPTION(new  UserAccessRightType.PTTCallPreemption(R.string.access_ptt_call_preemption, 3, 1 /* Default is allow */, 8)),
		/**
		 * Unlike the allow/deny entries around it, IM_CAPABILITY has a default of 4. After
		 * setAccessRightsDefaultValues, this record is therefore given 4 rather than 0 or 1.
		 */
		IM_CAPABILITY(new  UserAccessRightType.IMCapability(R.string.access_im_capability, 7, 4, 9)),
		LOCATION_DISABLE(new  UserAccessRightType.Location(R.string.access_location, 1, 1 /* Default is allow */, 10)),
		SOFT_PTT_BUTTON(new  UserAccessRightType.SoftPTTButton(R.string.access_softpttbutton, 3, 1 /* Default is allow */, 11)),
		ONE_TO_ONE_CALL(new  UserAccessRightType.OneToOneCallSpare(R.string.access_one_to_one, 1, 1 /* Default is allow */, 12)),
		QUICK_DIAL(new  UserAccessRightType.QuickDial(R.string.access_quick_dial_str, 1, 0 /* Default is not available */, 13)),

		CALL_ALERT(new  UserAccessRightType.CallAlert(R.string.access_initiate_call_alert, 1, 1 /* Default is allow */, 14)),
		ENABLE_SOS(new  UserAccessRightType.CallSOS(R.string.access_call_sos, 1, 1 /* Default is allow */, 15) ),
		
		ENABLE_PRIORITY_CALL(new  UserAccessRightType.EnablePriorityCall(R.string.access_enable_priority_call, 1, 1 /* Default is allow */, 16)),
		VIBRATE_ON_CALL(new  UserAccessRightType.VibrateOnCall(R.string.access_vibrate_on_call, 1, 1 /* Default is allow */, 17)),
		HIDE_SOFT_PTT_KEY(new  UserAccessRightType.HideSoftPTTKey(R.string.access_hide_soft_ptt_key, 1, 1 /* Default is allow */, 18)),
		MORE_ACCURTE_LOCATION(new  UserAccessRightType.MoreAccurteLocation(R.string.access_more_accurate_location, 1, 0 /* Default is deny */, 19)),
		FORGROUND_IN_SESSION(new  UserAccessRightType.ForegroundInSession(R.string.access_foreground_in_session, 1, 0 /* Default is deny */, 20)),
		
		// TONE
		PTT_TONES(new  UserAccessRightType.PTTTones(R.string.access_ptt_tones, 1, 1 /* Default is allow */, 21)),
		SESSION_PTT_TONE_PRESS_(new  UserAccessRightType.InSessionPTTTonePress(R.string.access_ptt_tone_on_press, 1, 1 /* Default is allow */, 22)),
		SESSION_PTT_TONE_RECEIVE(new  UserAccessRightType.InSessionPTTToneReceive(R.string.access_ptt_tone_on_receive, 1, 1 /* Default is allow */, 23)),
		RADIO_CHANNEL_JOIN_TONE(new  UserAccessRightType.RadioChannelJoinTone(R.string.access_radiochanneljointone, 1, 1 /* Default is allow */, 24)),
		
		EDIT_SERVER_IP(new  UserAccessRightType.EditServerIP(R.string.access_edit_server_ip, 1, 1 /* Default is allow */, 25)),
		MAX_GROUP_SIZE(new  UserAccessRightType.MaxGroupSize(R.string.access_group_size, 3, 1 /* Default is allow */, 26)),
		ALWAYS_ON_TOP(new  UserAccessRightType.AlwaysOnTop(R.string.access_alwaysontop, 1, 0 /* Default is deny */, 27)),
		/**
		 * The AUDIO_CODEC_IN_USE constant holds a SpeakerBoost record. getSpeakerBoost reads it,
		 * and DisplayedAccessRight reaches it by ordinal 27 under the AUDIO_CODEC_IN_USE name.
		 */
		AUDIO_CODEC_IN_USE(new  UserAccessRightType.SpeakerBoost(R.string.access_speakerboost, 7, 1 /* Default is allow */, 28)),
		USER_PRIORITY(new  UserAccessRightType.UserPriorityInSession(R.string.access_user_priority, 15, 0 /* Default is not available */, 29)),
		PAB_MANAGE(new  UserAccessRightType.PABManage(R.string.access_pab_manage, 1, 1 /* Default is allow */, 30)),
		SPEAKER_TURN_ON_OFF(new UserAccessRightType.Speaker_Turn_On_Off(R.string.access_speaker_turn_on_off, 1, 1, 31)),
		BROADCAST_MOBILE(new  UserAccessRightType.BroadcastCapabilities(R.string.access_broadcast_capabilities, 7, 0 /* Default is deny */, 32)),
		HARD_PTT_BUTTON(new  UserAccessRightType.HardPttButton(R.string.access_hard_ptt_button, 7, 0 /* Default is deny */, 33)),
		HARD_PTT_BUTTON_MENU(new UserAccessRightType.HardPttButtonMenu(R.string.access_hard_ptt_button_menu, 1, 1 /* Default is allow */, 34)),
		AUTO_CHECK_FOR_UPDATE(new  UserAccessRightType.AutoCheckForUpdate(R.string.access_auto_check_for_update, 1, 0 /* Default is deny */, 35)),
		AUTO_RECOVERY(new  UserAccessRightType.AutoRecovery(R.string.access_auto_recovery, 1, 0 /* Default is deny */, 36)),
		ACTIVATE_DEBUG_LOG(new  UserAccessRightType.ActivateDebugLog(R.string.access_active_debug_log, 1, 1 /* Default is allow */, 37)),
		ACTIVE_IN_ROAMING(new  UserAccessRightType.ActiveDataInRoaming(R.string.access_active_in_roaming, 1, 0 /* Default is deny */, 38)),
		AUTO_SIGN_IN(new  UserAccessRightType.AutoSignIn(R.string.access_auto_sign_in, 1, 0 /* Default is deny */, 39)),
		QUICK_DIAL_IS_DEFAULT(new  UserAccessRightType.QuickDialIsDefault(R.string.access_quick_dial_default, 1, 0 /* Default is deny */, 40)),
		
		RADIO_TONE_AFTER_DISCONNECT(new  UserAccessRightType.DisconnectionTone(R.string.access_disconnection_tone, 1, 1 /* Default is allow */, 41)),
		ENCRYPTION_MODE(new UserAccessRightType.EncryptionMode(R.string.access_encryptionmode, 1 , 1 , 42)),
		
		MULTI_CHANNAL(new  UserAccessRightType.MultiChannel(R.string.access_multichannel, 1 , 1 , 43)),

		ENABLE_RECORDING (new UserAccessRightType.EnableRecording(R.string.access_enableRecording, 1, 1, 44)),
		
		MUTE_EMERGENCY_INCOMING_PTT_TONE(new UserAccessRightType.MuteEmergencyIncomingPttTone(R.string.access_mute_emergency_incoming_ptt_tone, 1, 0, 45)),
		EMERGENCY_MODE_RING(new UserAccessRightType.EmergencyModeRing(R.string.access_enable_emergency_mode_ring, 1, 0 /* Default is deny */, 46)),
		EMERGENCY_TONE_DURATION(new UserAccessRightType.EmergencyToneDuration(R.string.access_emergency_tone_duration, 1, 0 /* Default is deny */, 47)),
		SEND_EMERGENCY_ALERT_SHORT_PRESS(new UserAccessRightType.SendEmergencyAlertShortPress(R.string.access_send_emergency_alert_short_press, 1, 0 /* Default is deny */, 48)),
		DISABLE_INCOMING_EMERGENCY_SOUND(new UserAccessRightType.DisableIncomingEmergencySound(R.string.access_disable_incoming_emergency_sound, 1, 0 /* Default is deny */, 49)),
		/**
		 * SESSION_TO_REPEAT uses C++ index 76, the largest in the list. setAllAccessRights
		 * therefore reads rights[75] for it and needs an array of at least 76 entries. The index
		 * also breaks the sequence, since its neighbours use 49 and 50.
		 */
		SESSION_TO_REPEAT(new UserAccessRightType.SessionToRepeat(R.string.access_session_to_repeat, 7, 0 /* Default is deny */, 76)),
				ENABLE_EDIT_GROUPS(new  UserAccessRightType.EnableEditGroups(R.string.access_enableeditGroups, 1, 0 /* Default is deny */, 50)),
		
		ENABLE_SECURITY_MICROPHONE(new UserAccessRightType.EnableMicrophoneMonitor(R.string.Security_enable_microphone_monitoring, 1, 0 /* Default is deny */, 51)),
		ENABLE_SECURITY_MICROPHONE_MONITORING_ON_PTT(new UserAccessRightType.EnableMicrophoneMonitoringOnPTT(R.string.Security_enable_microphone_monitoring_, 1, 0 /* Default is deny */, 52)),
		ENABLE_SECURITY_MICROPHONE_USE_SELECTED_APPS(new UserAccessRightType.EnableMicrophoneUseSelected(R.string.Security_enable_microphone_use_selected_apps, 1, 0 /* Default is deny */, 53)),
		VIBRATE_ON_GROUPS(new UserAccessRightType.VibrateOnGroup(R.string.access_VibrateOnGroup, 1, 0 /* Default is deny */, 54)),
		/**
		 * From MEDIA_ENABLE (56) and MAN_DOWN (55) onward, C++ indices no longer follow
		 * declaration order. A constant's position here cannot be used to work out its C++ index.
		 */
		MEDIA_ENABLE(new UserAccessRightType.MediaEnable(R.string.access_media, 1, 1 /* Default is allow */, 56)),
		
		BLOCK_RADIO_GROUP_POPUP(new UserAccessRightType.BlockRadioGroupPopup(R.string.block_radio_group_popup, 1, 0 /* Default is deny */, 57)),
		MAN_DOWN(new UserAccessRightType.ManDown(R.string.access_man_down, 1, 0 /* Default is deny */, 55)),
		ENABLE_CALLWAITPOPUP(new UserAccessRightType.EnableCallWaitPopup(R.string.access_enablecallwaitpopup, 1, 0, 59)),
		/**
		 * MAN_DOWN_TIMER, MAN_DOWN_SENSITIVITY, WAKEUP_SERVICE and JITTER_BUFFER use C++ indices
		 * 67, 71, 69 and 70, which jump well past the neighbouring 55 to 59.
		 */
		MAN_DOWN_TIMER(new UserAccessRightType.ManDownGraceTime(R.string.access_man_down_grace, 7, 0 /* Default is deny */, 67)),
		MAN_DOWN_SENSITIVITY(new UserAccessRightType.ManDownSensitivity(R.string.access_man_down_sensitivity, 2, 0 /* Default is deny */, 71)),
		WAKEUP_SERVICE(new UserAccessRightType.WakeupService(R.string.access_wake_up_service, 3, 0 /* Default is deny */, 69)),
		JITTER_BUFFER(new UserAccessRightType.JitterBufferAudio(R.string.access_jitter_buffer, 3, 0 /* Default is deny */, 70)),
		/**
		 * Although this constant is declared last (ordinal 63), its C++ index is 58. It shows that
		 * ordinal and C++ index are unrelated here.
		 */
		DISABLE_AD_HOC_FOR_EMERGENCY_GROUP(new UserAccessRightType.DisableAdHocForEmergencyGroup(R.string.disable_adhoc_for_emergency_group, 1, 0 /* Default is deny */, 58)),
		;
		
		/**
		 * This is the record for this right, fixed once per constant. The getters return it
		 * unchanged, so a value stored through setValue is seen by everyone who holds a reference
		 * to it.
		 */
		UserAccessRightType.AccessRightsData rightsData;
		
		AccessRightTypeEnum(UserAccessRightType.AccessRightsData rightsData) {
			this.rightsData = rightsData;
		}
	}

	/** 
	 * Returns the displayed access rights with their values, one per line.
	 */
	public static String getAllDataString(Context context){
		// Lines are built in a single buffer and converted to a String once at the end.
		StringBuffer buff = new StringBuffer();
	    // values() returns a new array on every call, so it is taken once here rather than on each
	    // loop pass.
	    final AccessRightTypeEnum[] values  = AccessRightTypeEnum.values();
	    for (DisplayedAccessRight accessRight : DisplayedAccessRight.values()) {
	    	// The constant is looked up by ordinal and its string resource is resolved through the
	    	// Context. For USER_PRIORITY(28), values[28] is AccessRightTypeEnum.USER_PRIORITY, so
	    	// its localized name starts the output.
	    	buff.append(context.getString(values[accessRight.value].rightsData.getStringToDisplay()));
	    	buff.append(" ");
	    	// The value is appended after a space, so each line reads as the localized name, a
	    	// space, then the number. Every line, including the last, ends with a newline.
	    	buff.append(values[accessRight.value].rightsData.getValue());
	    	buff.append("\n");
	    }
		return buff.toString();
	}

	/**
	 * Setting the access rights for all the functions from the values delivered in the C++ array.
	 * 
	 * @param rights
	 *            - the access right for all the function according a C++ array.
	 * @param length
	 *            - the length of the rights parameter.
	 */
	public static void setAllAccessRights(int rights[], int length) {
		// The array sent from C++ is by index, so checking index matching according the enum value
		AccessRightTypeEnum[] values = AccessRightTypeEnum.values();
		// Every constant is updated, not only the displayed ones. Each constant reads its own
		// slot, so loop order does not change the result. If the array is shorter than the highest
		// C++ index in use (76), an ArrayIndexOutOfBoundsException ends the loop partway, and the
		// rights handled before it keep their new values.
		for (int i = 0; i < values.length; i++) {
			// Subtracting one turns the 1-based C++ index into a Java index. LOG_OFF_AND_EXIT
			// (index 1) reads rights[0], and DISABLE_INCOMING_EMERGENCY_SOUND (index 49) reads
			// rights[48]. An index of 0 would read rights[-1] and throw.
			values[i].rightsData.setValue(rights[values[i].rightsData.getCppIndexRole() - 1]); // Array from C++ is index 1 based
			// One verbose line is logged per right under the "PTT" tag, using the record's
			// toString after its value is set.
			Log.v("PTT", "AccessRight : " + values[i].rightsData.toString());
		}
	}

	/**
	 * Set all access rights to default.
	 */
	public static void setAccessRightsDefaultValues() {
		// A single log line marks the reset; the individual rights are not logged here, unlike in
		// setAllAccessRights.
		Log.v("PTT", "setAccessRightsDefaultValues : ");
		AccessRightTypeEnum[] values = AccessRightTypeEnum.values();
		// Every constant is reset, including those with no DisplayedAccessRight entry. This puts
		// all records into a known state without needing data from C++.
		for (int i = 0; i < values.length; i++) {
			// Each record receives its own default, for example 0 for ALWAYS_ON_TOP, 1 for
			// PRESENCE and 4 for IM_CAPABILITY.
			values[i].rightsData.setValue(values[i].rightsData.getDefaultValue());
		}
	}

	/**
	 * 
	 * @return the AdhocGroupRights
	 */
	public static UserAccessRightType.AdhocGroup getAdhocGroup() {
		// The shared record itself is returned, not a copy, so the caller later sees changes made
		// by setAllAccessRights or setAccessRightsDefaultValues. The cast matches the AdhocGroup
		// type constructed for ADHOC_GROUP, and each getter below follows the same pattern.
		return (UserAccessRightType.AdhocGroup) AccessRightTypeEnum.ADHOC_GROUP.rightsData;
	}

	/**
	 * 
	 * @return the AlwaysOnTopRights
	 */
	public static UserAccessRightType.AlwaysOnTop getAlwaysOnTop() {
		// ALWAYS_ON_TOP is built with default 0, so after a reset this record holds 0 until C++
		// values are applied.
		return (UserAccessRightType.AlwaysOnTop) AccessRightTypeEnum.ALWAYS_ON_TOP.rightsData;
	}

	/**
	 * 
	 * @return the EnableAutoCheckForUpdate
	 */
	public static UserAccessRightType.AutoCheckForUpdate getAutoCheckForUpdate() {
		return (UserAccessRightType.AutoCheckForUpdate) AccessRightTypeEnum.AUTO_CHECK_FOR_UPDATE.rightsData;
	}

	/**
	 * 
	 * @return the AutoRecovery
	 */
	public static UserAccessRightType.AutoRecovery getAutoRecovery() {
		return (UserAccessRightType.AutoRecovery) AccessRightTypeEnum.AUTO_RECOVERY.rightsData;
	}

	/**
	 * 
	 * @return the getAutoSignIn
	 */
	public static UserAccessRightType.AutoSignIn getAutoSignIn() {
		return (UserAccessRightType.AutoSignIn) AccessRightTypeEnum.AUTO_SIGN_IN.rightsData;
	}

	/**
	 * 
	 * @return the getBlockRadioGroupPopup
	 */
	public static UserAccessRightType.BlockRadioGroupPopup getBlockRadioGroupPopup() {
		return (UserAccessRightType.BlockRadioGroupPopup) AccessRightTypeEnum.BLOCK_RADIO_GROUP_POPUP.rightsData;
	}

	/**
	 * 
	 * @return the BroadcastCapabilitiesRights
	 */
	public static UserAccessRightType.BroadcastCapabilities getBroadcastCapabilities() {
		// The constant is named BROADCAST_MOBILE while its record type is BroadcastCapabilities;
		// DisplayedAccessRight reaches it by ordinal 31.
		return (UserAccessRightType.BroadcastCapabilities) AccessRightTypeEnum.BROADCAST_MOBILE.rightsData;
	}

	/**
	 * 
	 * @return the CallAlertRights
	 */
	public static UserAccessRightType.CallAlert getCallAlert() {
		return (UserAccessRightType.CallAlert) AccessRightTypeEnum.CALL_ALERT.rightsData;
	}

	/**
	 * 
	 * @return the CallSOSRights
	 */
	public static UserAccessRightType.CallSOS getCallSos() {
		// This reads the ENABLE_SOS constant, whose C++ index is 15.
		return (UserAccessRightType.CallSOS) AccessRightTypeEnum.ENABLE_SOS.rightsData;
	}

	public static UserAccessRightType.PhoneCallPresence getChangePresenceOnCall() {
		// This returns the same PHONE_CALL_PRESENCE object as getPhoneCallPresence, so the two
		// getters are interchangeable.
		return (UserAccessRightType.PhoneCallPresence) AccessRightTypeEnum.PHONE_CALL_PRESENCE.rightsData;
	}

	public static UserAccessRightType.Connectivity getConnectivity() {
		// CONNECTIVITY is reachable only through this getter, since getAllDataString does not
		// print it.
		return (UserAccessRightType.Connectivity) AccessRightTypeEnum.CONNECTIVITY.rightsData;
	}

	/**
	 * 
	 * @return the DataInRoamingRights
	 */
	public static UserAccessRightType.ActiveDataInRoaming getDataInRoaming() {
		return (UserAccessRightType.ActiveDataInRoaming) AccessRightTypeEnum.ACTIVE_IN_ROAMING.rightsData;
	}

	public static UserAccessRightType.ActivateDebugLog getDebugLog() {
		return (UserAccessRightType.ActivateDebugLog) AccessRightTypeEnum.ACTIVATE_DEBUG_LOG.rightsData;
	}

	public static UserAccessRightType.DisableAdHocForEmergencyGroup getDisableAdHocForEmergencyGroup() {
		return (UserAccessRightType.DisableAdHocForEmergencyGroup) AccessRightTypeEnum.DISABLE_AD_HOC_FOR_EMERGENCY_GROUP.rightsData;
	}

	public static UserAccessRightType.DisableIncomingEmergencySound getDisableIncomingEmergencySound() {
		return (UserAccessRightType.DisableIncomingEmergencySound) AccessRightTypeEnum.DISABLE_INCOMING_EMERGENCY_SOUND.rightsData;
	}

	/**
	 * 
	 * @return the getDisconnectionTone
	 */
	public static UserAccessRightType.DisconnectionTone getDisconnectionTone() {
		// This reads the RADIO_TONE_AFTER_DISCONNECT constant, whose record type is
		// DisconnectionTone.
		return (UserAccessRightType.DisconnectionTone) AccessRightTypeEnum.RADIO_TONE_AFTER_DISCONNECT.rightsData;
	}

	/**
	 * 
	 * @return the EditServerIPRights
	 */
	public static UserAccessRightType.EditServerIP getEditServerIP() {
		return (UserAccessRightType.EditServerIP) AccessRightTypeEnum.EDIT_SERVER_IP.rightsData;
	}

	public static UserAccessRightType.EmergencyModeRing getEmergencyMode() {
		return (UserAccessRightType.EmergencyModeRing) AccessRightTypeEnum.EMERGENCY_MODE_RING.rightsData;
	}

	public static UserAccessRightType.EmergencyToneDuration getEmergencyToneDuration() {
		return (UserAccessRightType.EmergencyToneDuration) AccessRightTypeEnum.EMERGENCY_TONE_DURATION.rightsData;
	}

	public static UserAccessRightType.EnableCallWaitPopup getEnableCallwaitPopup() {
		return (UserAccessRightType.EnableCallWaitPopup) AccessRightTypeEnum.ENABLE_CALLWAITPOPUP.rightsData;
	}

	/**
	 * 
	 * @return the EnableEditGroupsRights
	 */
	public static UserAccessRightType.EnableEditGroups getEnableEditGroups() {
		return (UserAccessRightType.EnableEditGroups) AccessRightTypeEnum.ENABLE_EDIT_GROUPS.rightsData;
	}

	/**
	 * 
	 * @return the EnableMicrophoneMonitor
	 */
	public static UserAccessRightType.EnableMicrophoneMonitor getEnableMicrophoneMonitor() {
		return (UserAccessRightType.EnableMicrophoneMonitor) AccessRightTypeEnum.ENABLE_SECURITY_MICROPHONE.rightsData;
	}

	/**
	 * 
	 * @return the EnableMicrophoneMonitoringOnPTT
	 */
	public static UserAccessRightType.EnableMicrophoneMonitoringOnPTT getEnableMicrophoneMonitoringOnPTT() {
		return (UserAccessRightType.EnableMicrophoneMonitoringOnPTT) AccessRightTypeEnum.ENABLE_SECURITY_MICROPHONE_MONITORING_ON_PTT.rightsData;
	}

	/**
	 * 
	 * @return the EnableMicrophoneUseSelected
	 */
	public static UserAccessRightType.EnableMicrophoneUseSelected getEnableMicrophoneUseSelected() {
		return (UserAccessRightType.EnableMicrophoneUseSelected) AccessRightTypeEnum.ENABLE_SECURITY_MICROPHONE_USE_SELECTED_APPS.rightsData;
	}

	/**
	 * 
	 * @return the EnablePriorityCallRights
	 */
	public static UserAccessRightType.EnablePriorityCall getEnablePriorityCall() {
		return (UserAccessRightType.EnablePriorityCall) AccessRightTypeEnum.ENABLE_PRIORITY_CALL.rightsData;
	}

	public static UserAccessRightType.ForegroundInSession getForegroundInSession() {
		return (UserAccessRightType.ForegroundInSession) AccessRightTypeEnum.FORGROUND_IN_SESSION.rightsData;
	}
	
	/**
	 * 
	 * @return the MaxGroupSizeRights
	 */
	public static UserAccessRightType.MaxGroupSize getGroupSize() {
		// This reads the MAX_GROUP_SIZE constant; DisplayedAccessRight prints it at ordinal 25.
		return (UserAccessRightType.MaxGroupSize) AccessRightTypeEnum.MAX_GROUP_SIZE.rightsData;
	}
	
	/**
	 * 
	 * @return the HardPttButtonRights
	 */
	public static UserAccessRightType.HardPttButton getHardPttButton() {
		return (UserAccessRightType.HardPttButton) AccessRightTypeEnum.HARD_PTT_BUTTON.rightsData;
	}

	/**
	 * 
	 * @return the HardPttButtonMenu
	 */
	public static UserAccessRightType.HardPttButtonMenu getHardPttButtonMenu() {
		return (UserAccessRightType.HardPttButtonMenu) AccessRightTypeEnum.HARD_PTT_BUTTON_MENU.rightsData;
	}

	/**
	 * 
	 * @return the Access right for HideSoftPTTKey
	 */
	public static UserAccessRightType.HideSoftPTTKey getHideSoftPTTKey() {
		return (UserAccessRightType.HideSoftPTTKey) AccessRightTypeEnum.HIDE_SOFT_PTT_KEY.rightsData;
	}

	/**
	 * 
	 * @return the IMCapabilityRights
	 */
	public static UserAccessRightType.IMCapability getIMCapability() {
		return (UserAccessRightType.IMCapability) AccessRightTypeEnum.IM_CAPABILITY.rightsData;
	}

	/**
	 * 
	 * @return the InSessionPTTTonePress
	 */
	public static UserAccessRightType.InSessionPTTTonePress getInSessionPTTTonePress() {
		return (UserAccessRightType.InSessionPTTTonePress) AccessRightTypeEnum.SESSION_PTT_TONE_PRESS_.rightsData;
	}

	/**
	 * 
	 * @return the InSessionPTTToneReceiveRights
	 */
	public static UserAccessRightType.InSessionPTTToneReceive getInSessionPTTToneReceive() {
		return (UserAccessRightType.InSessionPTTToneReceive) AccessRightTypeEnum.SESSION_PTT_TONE_RECEIVE.rightsData;
	}

	public static UserAccessRightType.JitterBufferAudio getJitterBufferAudio() {
		return (UserAccessRightType.JitterBufferAudio) AccessRightTypeEnum.JITTER_BUFFER.rightsData;
	}

	/**
	 * 
	 * @return the LocationRights
	 */
	public static UserAccessRightType.Location getLocation() {
		// This reads the LOCATION_DISABLE constant, which holds a Location record.
		return (UserAccessRightType.Location) AccessRightTypeEnum.LOCATION_DISABLE.rightsData;
	}

	/**
	 * 
	 * @return the LogOffAndExitRights
	 */
	public static UserAccessRightType.LogOffAndExit getLogOffAndExit() {
		return (UserAccessRightType.LogOffAndExit) AccessRightTypeEnum.LOG_OFF_AND_EXIT.rightsData;
	}

	public static UserAccessRightType.ManDown getManDown() {
		return (UserAccessRightType.ManDown) AccessRightTypeEnum.MAN_DOWN.rightsData;
	}

	public static UserAccessRightType.ManDownGraceTime getManDownGraceTime() {
		// This reads MAN_DOWN_TIMER, whose record type is ManDownGraceTime and whose C++ index is
		// 67.
		return (UserAccessRightType.ManDownGraceTime) AccessRightTypeEnum.MAN_DOWN_TIMER.rightsData;
	}

	public static UserAccessRightType.ManDownSensitivity getManDownSensitivity() {
		return (UserAccessRightType.ManDownSensitivity) AccessRightTypeEnum.MAN_DOWN_SENSITIVITY.rightsData;
	}

	public static UserAccessRightType.MediaEnable getMediaEnable() {
		return (UserAccessRightType.MediaEnable) AccessRightTypeEnum.MEDIA_ENABLE.rightsData;
	}

	/**
	 * @return the MoreAccurteLocationRights
	 */
	public static UserAccessRightType.MoreAccurteLocation getMoreAccurteLocation() {
		return (UserAccessRightType.MoreAccurteLocation) AccessRightTypeEnum.MORE_ACCURTE_LOCATION.rightsData;
	}

	/**
	 * 
	 * @return the MultiChannel
	 */
	public static UserAccessRightType.MultiChannel getMultiChannel() {
		return (UserAccessRightType.MultiChannel) AccessRightTypeEnum.MULTI_CHANNAL.rightsData;
	}

	 /**
	 * @return the mute emergency incoming PTT tone right.
	 */
	public static UserAccessRightType.MuteEmergencyIncomingPttTone getMuteEmergencyIncomingPttTone() {
		  return (UserAccessRightType.MuteEmergencyIncomingPttTone) AccessRightTypeEnum.MUTE_EMERGENCY_INCOMING_PTT_TONE.rightsData;
	}

	/**
	 * @return the one to one call spare
	 */
	public static UserAccessRightType.OneToOneCallSpare getOneToOneCallSpare() {
		// This reads the ONE_TO_ONE_CALL constant, which holds a OneToOneCallSpare record.
		return (UserAccessRightType.OneToOneCallSpare) AccessRightTypeEnum.ONE_TO_ONE_CALL.rightsData;
	}

	/**
	 * Returns the DefaultPTTTonesRights
	 */
	 public static UserAccessRightType.PTTTones getPTTTones(){
		 return (UserAccessRightType.PTTTones) AccessRightTypeEnum.PTT_TONES.rightsData;
	 }

	/**
	 * 
	 * @return the PAB manage rule
	 */
	public static UserAccessRightType.PABManage getPabManage() {
		return (UserAccessRightType.PABManage) AccessRightTypeEnum.PAB_MANAGE.rightsData;
	}

	/**
	 * 
	 * @return the PersonalRights
	 */
	public static UserAccessRightType.PersonalGroup getPersonalGroup() {
		return (UserAccessRightType.PersonalGroup) AccessRightTypeEnum.PERSONAL_GROUP.rightsData;
	}

	/**
	 * 
	 * @return the PhoneCallPresenceRights
	 */
	public static UserAccessRightType.PhoneCallPresence getPhoneCallPresence() {
		// This returns the same object as getChangePresenceOnCall.
		return (UserAccessRightType.PhoneCallPresence) AccessRightTypeEnum.PHONE_CALL_PRESENCE.rightsData;
	}

	/**
	 * 
	 * @return the PresenceRights
	 */
	public static UserAccessRightType.Presence getPresence() {
		return (UserAccessRightType.Presence) AccessRightTypeEnum.PRESENCE.rightsData;
	}

	/**
	 * 
	 * @return the PTTCallPreemptionRights
	 */
	public static UserAccessRightType.PTTCallPreemption getPttCallPreemption() {
		return (UserAccessRightType.PTTCallPreemption) AccessRightTypeEnum.PTT_CALL_PREEMPTION.rightsData;
	}

	/**
	 * 
	 * @return the quick dial rule according role 
	 */
	public static UserAccessRightType.QuickDial getQuickDial() {
		return (UserAccessRightType.QuickDial) AccessRightTypeEnum.QUICK_DIAL.rightsData;
	} 

	public static UserAccessRightType.QuickDialIsDefault getQuickDialIsDefault() {
		return (UserAccessRightType.QuickDialIsDefault) AccessRightTypeEnum.QUICK_DIAL_IS_DEFAULT.rightsData;
	}

	/**
	 * 
	 * @return the RadioChannel AccessRights
	 */
	public static UserAccessRightType.RadioChannelGroup getRadioChannel() {
		return (UserAccessRightType.RadioChannelGroup) AccessRightTypeEnum.RADIO_CHANNEL.rightsData;
	}

	/**
	 * 
	 * @return the RadioChannelJoinToneRights
	 */
	public static UserAccessRightType.RadioChannelJoinTone getRadioChannelJoinTone() {
		return (UserAccessRightType.RadioChannelJoinTone) AccessRightTypeEnum.RADIO_CHANNEL_JOIN_TONE.rightsData;
	}

	/**
	 * 
	 * @return the SendEmergencyAlertShortPressRight
	 */
	public static UserAccessRightType.SendEmergencyAlertShortPress getSendEmergencyAlertShortPress() {
		return (UserAccessRightType.SendEmergencyAlertShortPress) AccessRightTypeEnum.SEND_EMERGENCY_ALERT_SHORT_PRESS.rightsData;
	}

	/**
	 * 
	 * @return the SessionToRepeatRights
	 */
	public static UserAccessRightType.SessionToRepeat getSessionToRepeat() {
		// This reads SESSION_TO_REPEAT, the right filled from the highest C++ slot, rights[75].
		return (UserAccessRightType.SessionToRepeat) AccessRightTypeEnum.SESSION_TO_REPEAT.rightsData;
	}

	/**
	 * 
	 * @return the SoftPTTButtonRights
	 */
	public static UserAccessRightType.SoftPTTButton getSoftPTTButton() {
		return (UserAccessRightType.SoftPTTButton) AccessRightTypeEnum.SOFT_PTT_BUTTON.rightsData;
	}

	/**
	 * 
	 * @return the speaker boost rule
	 */
	public static UserAccessRightType.SpeakerBoost getSpeakerBoost() {
		// This reads the AUDIO_CODEC_IN_USE constant, which holds the SpeakerBoost record.
		return (UserAccessRightType.SpeakerBoost) AccessRightTypeEnum.AUDIO_CODEC_IN_USE.rightsData;
	}

	public static UserAccessRightType.Speaker_Turn_On_Off getSpeaker_turn_on_off(){
		return (UserAccessRightType.Speaker_Turn_On_Off) AccessRightTypeEnum.SPEAKER_TURN_ON_OFF.rightsData;
	}

	/**
	 * 
	 * @return user priority
	 */
	public static UserAccessRightType.UserPriorityInSession getUserPriorityInSession() {
		// This is the USER_PRIORITY record, which getAllDataString prints first.
		return (UserAccessRightType.UserPriorityInSession) AccessRightTypeEnum.USER_PRIORITY.rightsData;
	}

	/**
	 * 
	 * @return the VibrateOnCall
	 */
	public static UserAccessRightType.VibrateOnCall getVibrateOnCall() {
		return (UserAccessRightType.VibrateOnCall) AccessRightTypeEnum.VIBRATE_ON_CALL.rightsData;
	}

	/**
	 * 
	 * @return the VibrateOnGroup
	 */
	public static UserAccessRightType.VibrateOnGroup getVibrateOnGroup() {
		return (UserAccessRightType.VibrateOnGroup) AccessRightTypeEnum.VIBRATE_ON_GROUPS.rightsData;
	}

	/**
	 * 
	 * @return the getWakerAction
	 */
	public static UserAccessRightType.WakeupService getWakerAction() {
		// This reads the WAKEUP_SERVICE constant, whose C++ index is 69 and whose default is 0.
		return (UserAccessRightType.WakeupService) AccessRightTypeEnum.WAKEUP_SERVICE.rightsData;
	}

}
