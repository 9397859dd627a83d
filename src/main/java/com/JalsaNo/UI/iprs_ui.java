/*
 * Receives call, message, presence and connection-state callbacks from the core, as an
 * implementation of Iiprs_ui, and turns each one into UI work through the MTController:
 * notifications, dialogs, toasts, and the call log. On screenless devices it also speaks text
 * aloud and draws it on the LCD. Talker-related static fields are shared between calls.
 * iprs_ui_set_current_talker writes them while audio flows and reads them back when it stops,
 * onCallEnded clears them, and the offline state closes the call-log adapter that the talker
 * callback opens lazily. Most callbacks read JalsaNoMain statics, such as device-type checks,
 * sharedPreferences and activity flags, to choose between a dialog, a toast, speech or LCD output.
 */
package com.JalsaNo.UI;

import android.app.Notification;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Main.AirplaneMode;
import com.JalsaNo.Main.CurrentTalkerRowData;
import com.JalsaNo.Main.MTConstants;
import com.JalsaNo.Main.MTController;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;
import com.JalsaNo.Main.RowData;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaDialogInfo;
import com.JalsaNo.Util.MTJavaMessage;
import com.JalsaNo.Util.MTUtil;

/**
 * Holds no UI of its own and delegates every visible action to the controller passed to the
 * constructor.
 */
public class iprs_ui implements Iiprs_ui {

	/**
	 * Written only by iprs_ui_set_my_name, and only when the name given is non-empty.
	 */
	private String myName;
	/**
	 * Set when an outgoing call starts and reset to null when origination fails or the call ends.
	 */
	private String callName;
	/**
	 * Rebuilt from an empty string at the start of iprs_ui_call_modified and
	 * iprs_ui_set_incoming_call, then posted as the text of notification 99.
	 */
	private String sessionTitle;
	MTController controller;
	
	/**
	 * The latest value passed to iprs_ui_set_state, stored before that method acts on it. It is
	 * static, so every instance shares it.
	 */
	public static int state;
	/**
	 * Holds the remote talker's id while someone else talks. It is set to null when the local user
	 * talks or the call ends. When audio stops, it is the fallback used to name the last talker.
	 */
	public static Long LastTalkerId;
	/**
	 * Session type of the last remote talker. A value of 2 makes the idle branch prefer
	 * LastCallTalkerName over LastTalker.
	 */
	public static Long LastCallSessionType;
	/**
	 * Name of the last remote talker. It is set to an empty string when the local user talks and
	 * to null in onCallEnded, so either value means no name is available when audio stops.
	 */
	public static String LastTalker;
	/**
	 * Written only for session type 2 when a session name is present, as "name[session]". It is
	 * read back only while LastCallSessionType is 2.
	 */
	public static String LastCallTalkerName;
	/**
	 * Opened lazily by the first iprs_ui_set_current_talker call and closed by
	 * NullifyCallLogDbAdapter when the state becomes offline. The next talker update then opens a
	 * new one.
	 */
	private static CallLogDbAdapter callLogDbAdapter = null;
	/**
	 * True while remote audio is playing. It is cleared only in the idle branch of
	 * iprs_ui_set_current_talker.
	 */
	public static boolean isSomeoneTalking = false;


	public iprs_ui(MTController c){
		controller = c;
	}
	
	/**
	 * Closes the adapter before dropping the reference so the database is not left open. The null
	 * check lets this run when no talker update has opened one yet.
	 */
	private void NullifyCallLogDbAdapter(){
		if(null != callLogDbAdapter){
			callLogDbAdapter.close();
		}
		callLogDbAdapter = null;
	}

	/**
	 * Tears down an unanswered incoming alert. It stops the tone and vibration, cancels the
	 * incoming notification, posts a missed-alert notification, removes dialog 11 (shown by the
	 * alert overload of iprs_ui_query_incoming_call) and locks the screen. An
	 * IllegalArgumentException from any step is logged, and the remaining steps are skipped.
	 */
	public void iprs_ui_abort_query_incoming_alert() {

		try{
			// On other devices the repeating alert tone is cancelled here only while the call-log
			// tab is open. On the two screenless device families it is always cancelled, together
			// with the flag.
			if(JalsaNoMain.getInstance()!=null){
				if(JalsaNoMain.getInstance().isCalllogTabOpen()){
					controller.cancelRepeatAlertTone();
				}
			}
			if(JalsaNoMain.isInricoScreenLessDevices() || JalsaNoMain.isScreenLessWithLCDDevices()){
				controller.cancelRepeatAlertTone();
				controller.sendFlag(false);
			}
			controller.cancelVibrate();
			// The incoming notification id depends on the platform level: 108 on Android O and
			// later, 93 before. The incoming-alert path posts its LED notification under the same
			// 108.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				controller.notificationBarCancel(108);
			}else {
				controller.notificationBarCancel(93);
			}
			
			// Posted under id 97, the same id used for the missed-call notification and for
			// contact requests.
			controller.notificationBar(97, R.drawable.missed_alert_notification, controller.getString(R.string.missed_alert), 17);
			controller.removeDialog(11);
			
			controller.lockScreen();
		}catch(IllegalArgumentException exp){
			Log.e("PTT",iprs_ui.class.getSimpleName()+" "+exp.getMessage());
		}
	}

	/**
	 * Same teardown as the alert case, but for incoming calls. Tone and vibration are cancelled
	 * unconditionally, ids 107 or 93 are cancelled, dialog 10 is removed, and an
	 * IllegalArgumentException is swallowed without logging.
	 */
	public void iprs_ui_abort_query_incoming_call() {
		try{
			controller.cancelRepeatAlertTone();
			controller.cancelVibrate();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				controller.notificationBarCancel(107);
			}else {
				controller.notificationBarCancel(93);
			}
			controller.notificationBar(97, R.drawable.missed_notification, controller.getString(R.string.missed_call), 17);
			controller.removeDialog(10);
			controller.lockScreen();
		}catch(IllegalArgumentException exp){}
	}

	/**
	 * The allowed-history argument is ignored. The call log is always reloaded in full.
	 */
	public void iprs_ui_call_history_changed(int AllowedCallHistory) {
		controller.refreshCallLog();
	}

	/**
	 * Updates the current call name and the active-call notification 99 for the new session type,
	 * and always returns true. For example, session type 2 with display name "Team" gives
	 * "<in_call_with> Team". Type 3 ignores the display name and uses the adhoc label. Unlisted
	 * types fall to the generic incoming-call text and leave strCurrentCallText unchanged.
	 */
	public boolean iprs_ui_call_modified(int session_type, String displayName) {
		// Only the default branch fills this in, and it serves solely as the session title.
		String message = "";
		sessionTitle = "";
		switch(session_type)
		{
			case 3:
				JalsaNoMain.strCurrentCallText = "adhoc";
				sessionTitle = controller.getString(R.string.in_call_with)+" "+controller.getString(R.string.ESessionType_EST_ADHOC);
				controller.UpdateCurrentCallName(session_type, displayName);
				controller.notificationBar(99, R.drawable.active_call, sessionTitle, 0);
				break;
			case 1:
			case 2:
			case 4:
			case 6:
			case 7:
				JalsaNoMain.strCurrentCallText = displayName;
				sessionTitle = controller.getString(R.string.in_call_with)+" "+ displayName;
				controller.UpdateCurrentCallName(session_type, displayName);
				controller.notificationBar(99, R.drawable.active_call, sessionTitle, 0);
				break;
				
			default:
				message = controller.getString(R.string.incoming_call);
				sessionTitle = message;
				controller.UpdateCurrentCallName(session_type, displayName);
				controller.notificationBar(99, R.drawable.active_call, sessionTitle, 0);
		}
		return true;
	}
	
	/**
	 * Clears the pending flag first, so an alert postponed by iprs_ui_show_message while unfocused
	 * is not shown later. Dialog 110 is removed only if it is the one currently active.
	 */
	public void iprs_ui_close_service_discovery_alert(){
		MTService.needToShowServiceAlert = false;
		if(null != JalsaNoMain.getInstance()){
			if(JalsaNoMain.getInstance().activeDialogID == 110){
				JalsaNoMain.getInstance().removeDialog(JalsaNoMain.getInstance().activeDialogID);
			}
		}
	}

	@Override
	public boolean iprs_ui_contact_state_changed(int contact_id,
			int contact_status, int status, int ipaddress) {
		// Contact state changes produce no UI action and always report false.
		return false;
	}

	public void iprs_ui_contact_system_name(String system_name) {
		// The text reaches dialog 38 through the controller's temp object, the same handoff used
		// for dialogs 10, 11 and 33. It must be set before showDialog.
		controller.setTempObject(system_name);
		controller.showDialog(38);
	}

	/**
	 * Resolves which dialog the message belongs to and copies that dialog's id and name onto the
	 * message before handing it to the controller. The cast assumes the core returns an
	 * MTJavaDialogInfo.
	 */
	public void iprs_ui_message_added(int MessageID, MTJavaMessage message) {
		MTJavaDialogInfo dialogInfo = (MTJavaDialogInfo)controller.coreGetDialogInfo(MessageID, JalsaNoMain.isArtSupported);
		message.dialogId = dialogInfo.mId;
		message.dialogName = dialogInfo.mDialogName;
		controller.message_added(MessageID, message);
	}

	public void iprs_ui_message_bulk_read(int[] MessageIDVec, int nCount) {
		Log.v("PTT","iprs_ui_message_bulk_read "+nCount+" : Read");
		// Bulk read uses status code 5. The single-message callbacks below use 1 for failed, 2 for
		// sent, 3 for delivered and 4 for read.
		controller.updateMsgBulkStatus(5, MessageIDVec, nCount);
	}

	public void iprs_ui_message_delivered(long MessageID) {
		Log.v("PTT",MessageID+" : Delivered");
		controller.updateMsgStatus(3, MessageID);
	}

	public void iprs_ui_message_failed(long MessageID) {
		Log.v("PTT",MessageID+" : Failed");
		controller.updateMsgStatus(1, MessageID);
	}
	public void iprs_ui_message_read(long MessageID) {
		Log.v("PTT",MessageID+" : Read");
		controller.updateMsgStatus(4, MessageID);
	}

	public void iprs_ui_message_sent(long MessageID) {
		Log.v("PTT",MessageID+" : Sent");
		controller.updateMsgStatus(2, MessageID);
	}

	/**
	 * Asks the user whether to accept an incoming call with dialog 10. If the activity is
	 * finishing, no dialog can be shown: the flag is reset, UI event 30 is raised, and a
	 * missed-call toast is shown instead.
	 */
	public void iprs_ui_query_incoming_call(int session_type, String callername) {
		String queryIncomingCall;
		
		if(JalsaNoMain.isActivityStateFinishing){
			Log.v("PTT","iprs_ui_query_incoming_call is finishing");
			JalsaNoMain.isActivityStateFinishing = false;
			controller.onUIEvent(30, 0);
			controller.makeText(controller.getString(R.string.missed_call_notification_toast), Toast.LENGTH_LONG);
		}else{
			// Session type 3 always shows the adhoc group label. Other types keep the caller name
			// unless it is null or empty, in which case the generic group label is used. For
			// example, type 1 with "Alpha" gives "<query_incoming_call> Alpha?".
			if(3 == session_type){
				callername = controller.getString(R.string.adhoc_group); 
			}else{
				if(callername == null || callername.equalsIgnoreCase("")){
					callername = controller.getString(R.string.EGroupType_EGT_GROUP);;
				}
			}
			queryIncomingCall = controller.getString(R.string.query_incoming_call)+" "+callername+"?";
			// cancelActiveDialog reports whether a dialog was open. If one was, dialog 10 is shown
			// 50 ms later on a new Handler, which binds to the calling thread's Looper, so this
			// must run on a looper thread.
			boolean isActiveDlg = controller.cancelActiveDialog();
			controller.setTempObject(queryIncomingCall);
			if(isActiveDlg)
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						controller.showDialog(10);
					}
				},50);
			else
				controller.showDialog(10);
		}
	}

	/**
	 * Alert counterpart of the incoming-call query. It uses dialog 11, UI event 34 and a
	 * missed-alert toast when the activity is finishing.
	 */
	public void iprs_ui_query_incoming_call(String alertee) {
		String queryIncomingAlert;
		
		if(JalsaNoMain.isActivityStateFinishing){
			Log.v("PTT","iprs_ui_query_incoming_call is finishing");
			JalsaNoMain.isActivityStateFinishing = false;
			controller.onUIEvent(34, 0);
			controller.makeText(controller.getString(R.string.missed_alert_notification_toast), Toast.LENGTH_LONG);
		}else{
			Log.v("PTT","iprs_ui_query_incoming_call is not finishing");
			queryIncomingAlert = controller.getString(R.string.query_incoming_alert)+" "+alertee+"?";
			
			// On screenless devices the alertee name is spoken, with speech on by default when the
			// preference is unset.
			if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || JalsaNoMain.isScreenLessWithLCDDevices() || JalsaNoMain.isInricoScreenLessDevices()){
				JalsaNoMain.speakOut(alertee, JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", true));
				
				if(JalsaNoMain.isScreenLessWithLCDDevices()){
					// The name is drawn on the LCD only if it passes one of the MTUtil text
					// checks. The call passes 5000 as its delay argument.
					if(MTUtil.isValidNummbers(alertee) || MTUtil.isValid(alertee) || !MTUtil.isContainHebrew(alertee))
							controller.drawTextForLcdScreenWithDelay(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, alertee, 16777215, 1, 0,5000);
				}
			}
				
			boolean isActiveDlg = controller.cancelActiveDialog();
			controller.setTempObject(queryIncomingAlert);
			// In the delayed path, screenless, e880 and LCD devices call
			// avoidAlertMEFromScreenlessUI instead of showing dialog 11. All other devices get the
			// dialog.
			if(isActiveDlg)
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || JalsaNoMain.isScreenLessWithLCDDevices()){
							if(JalsaNoMain.getInstance() != null){
								JalsaNoMain.getInstance().avoidAlertMEFromScreenlessUI();
							}
						}else{
							controller.showDialog(11);
						}
					}
				},50);
			else{
				// In the immediate path, the two screenless families get a repeating alert tone
				// and an LED notification under id 108 instead of dialog 11.
				// iprs_ui_abort_query_incoming_alert undoes both.
				if(JalsaNoMain.isInricoScreenLessDevices() || JalsaNoMain.isScreenLessWithLCDDevices()){
					// This is paired with sendFlag(false) in iprs_ui_abort_query_incoming_alert
					// for Inrico screenless and LCD devices.
					controller.sendFlag(true);
					JalsaNoMain.getInstance().repeatAlertTone(9);
					JalsaNoMain.getInstance().notificationLed(108, R.drawable.incoming_alert_notification);
				}else {
					controller.showDialog(11);
				}
			}
		}
	}
	
	/**
	 * Records the request with the controller, then posts it under notification id 97 as "<name>
	 * <contactRequest>".
	 */
	public void iprs_ui_query_incoming_contact_request(String contact_name) {

		controller.addContactRequest(contact_name);
		String query = contact_name+" "+controller.getString(R.string.contactRequest);
		controller.showCRNotification(R.drawable.active_call, query,97, 10);
	}

	/**
	 * Clears the status bar and rebuilds the tabs. An id of 0 marks the end of synchronization,
	 * pairing with iprs_ui_suspend(1), which shows the please-wait text.
	 */
	public void iprs_ui_resume(int CallMessageID) {
		controller.setPTTStatusBar("");
		controller.initTabs();
		if(CallMessageID == 0){	//resume por synchronization
			controller.EndSynchronization();
		}
	}


	/**
	 * Updates the UI for whoever holds the floor. isPlaying true means the local user is talking.
	 * Otherwise a non-empty talker name or a positive id means a remote talker, and neither means
	 * the channel is idle. Remote talkers are remembered in the static Last* fields, so the idle
	 * branch can still name who spoke last. When isPttDisable is set, each talk turn is also
	 * written to the call log.
	 */
	public void iprs_ui_set_current_talker(CurrentTalkerRowData currentTalker, boolean isPlaying) {
		
		Long contactID = currentTalker.getID();
		String currentTalkerName = currentTalker.getName();
		String talkerID = "";
		// The adapter needs a Context: the activity if it is alive, otherwise the service
		// instance. The database is keyed by the local user's id from the TCP connection info.
		if(null == callLogDbAdapter){
			callLogDbAdapter = new CallLogDbAdapter((JalsaNoMain.getInstance() == null)? MTService.theInst : JalsaNoMain.getInstance(), String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
			callLogDbAdapter.open();
		}

		if(MTService.isUserInEmergencyAndSpeaking()){
			controller.UpdateCurrentTalkerListenerAnimation(isPlaying);
		}

		// Local talk: for session type 2 with a non-empty session name the text gets a suffix, so
		// session "North" gives "<you_are_talking>[North]".
		if(isPlaying){

			String msg = controller.getString(R.string.you_are_talking);
			if(null != currentTalker && currentTalker.currentSessionType != 0 && currentTalker.currentSessionType == 2 && !TextUtils.isEmpty(currentTalker.currentSessionName)){
				msg += "["+currentTalker.currentSessionName+"]";
			}

			controller.notificationBar(99, R.drawable.active_call, msg, 0);
			// Clears the remote-talker memory so the local user is never reported as the last
			// talker once audio stops.
			LastTalkerId = null;
			
			controller.ShowTalker(msg, currentTalker.isAudioPacketEncrypted);
			
			// With multi-channel allowed, alarm 28 is cancelled while anyone talks. The idle
			// branch starts it again.
			if(UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed())
				MTService.iprs_ui_cancel_ui_alarm_call_back(28);
			LastTalker = "";
			
			// Outgoing turns are logged with direction code 3. Incoming turns below use 1.
			if(currentTalker.isPttDisable){
				int session_type=(int) currentTalker.currentSessionType;

				Log.e("PTT", "call sessiontype isME:-"+session_type);
				// contactid is the local user's own id, while contactID is the id carried by the
				// talker row. Each case compares the two.
				long contactid=TCPKeekAliveService.theTCPConnectionInfo.getID(); 
				String who= controller.getString(R.string.you_are_talking);

				switch(session_type)
				{
					case 3:
						// Adhoc turns are logged with a peer id of 0.
						callLogDbAdapter.insertCallLog(0, 3, (int)currentTalker.currentSessionType, who,contactid, -1, 2);
						break;
					case 6:
					case 7:
						// For types 6 and 7, when the talker row carries the user's own id, the
						// log uses the current call id as the peer instead.
						if(contactid != contactID){
							if(JalsaNoMain.getInstance() != null) JalsaNoMain.getInstance().getNameFromId(contactID);
						}else{
							contactID = MTService.mCurrentCallId;
						}
						callLogDbAdapter.insertCallLog(contactID, 3, (int)currentTalker.currentSessionType, who, contactid, -1, 2);
						break;
					case 4:
						if(contactid == contactID){
							contactID = MTService.mCurrentCallId;
						}
						callLogDbAdapter.insertCallLog(contactID, 3, (int)currentTalker.currentSessionType, who, contactid, -1, 2);
						break;
					// Other session types are logged against the session id rather than a contact
					// id.
					default:
						if(contactid != currentTalker.currentSessionId && JalsaNoMain.getInstance() != null)
						{
							JalsaNoMain.getInstance().getNameFromId(currentTalker.currentSessionId);
						}
						callLogDbAdapter.insertCallLog(currentTalker.currentSessionId, 3,(int)currentTalker.currentSessionType, who, contactid, -1, 2);
				}
				
				controller.refreshCallLog();
			}
		
		}else{
			// Stays null unless the idle branch finds a last talker. The final ShowTalker then
			// falls back to talkerID.
			String lastTalkerName = null;
			if(currentTalkerName.length() > 0){
				controller.notificationBar(99, R.drawable.active_call, null, 0);
				if(UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed())
					MTService.iprs_ui_cancel_ui_alarm_call_back(28);


				talkerID = currentTalkerName;
				// For session type 2 with a session name, "Bob" talking in "North" becomes
				// "Bob[North]". The scan list selection moves to that session, and the label is
				// kept for the idle branch.
				if(null != currentTalker && currentTalker.currentSessionType != 0 && currentTalker.currentSessionType == 2 && !TextUtils.isEmpty(currentTalker.currentSessionName)){
					talkerID = currentTalkerName+"["+currentTalker.currentSessionName+"]";
					controller.setCurrentSelectedRadioInScanList(currentTalker.currentSessionId);
					LastCallTalkerName = talkerID;
				}

				// Recorded so the idle branch that follows can name this talker after audio stops.
				LastCallSessionType = currentTalker.currentSessionType;
				LastTalkerId = contactID;
				LastTalker = currentTalkerName;
				isSomeoneTalking = true;
				controller.clearSelectionForAccessRight(false);
				controller.startAudioPlay();

				// The priority button is shown on every device except the one excluded by this
				// check.
				if (JalsaNoMain.isSonimXp5Device()==false){
					controller.showPriorityButton(true);
				}
				if(JalsaNoMain.isScreenLessWithLCDDevices()){
					if(MTUtil.isValidNummbers(LastTalker) || MTUtil.isValid(LastTalker) || !MTUtil.isContainHebrew(LastTalker))
						controller.drawTextForLcdScreenWithDelay(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, LastTalker, 16777215, 1, 0, 5000);
				}

				if(currentTalker.isPttDisable){
				int session_type=(int)currentTalker.currentSessionType;
				Log.e("sss", "call sessiontype :-" + session_type);
				// Adhoc turns log peer 0. The talker is removed from callprio before being added,
				// so it appears only once afterwards.
				if (session_type==3) {
					callLogDbAdapter.insertCallLog(0,1, (int)currentTalker.currentSessionType, currentTalker.getName(), contactID, -1, 2);

					if(JalsaNoMain.callprio.contains(contactID)){
						JalsaNoMain.callprio.remove(contactID);
					}
						JalsaNoMain.callprio.add(contactID);
				}
				else if(session_type==6 || session_type==7){
					callLogDbAdapter.insertCallLog(contactID,1, (int)currentTalker.currentSessionType, currentTalker.getName(), contactID, -1, 2);
				}
				else if(session_type==4){
					callLogDbAdapter.insertCallLog(MTService.mCurrentCallId,1, (int)currentTalker.currentSessionType, currentTalker.getName(), contactID, -1, 2);
				}
				else{
					callLogDbAdapter.insertCallLog(currentTalker.currentSessionId,1, (int)currentTalker.currentSessionType, currentTalker.getName(), contactID, -1, 2);
				}
				controller.refreshCallLog();
				}
			}else if(contactID != null && contactID>0){
				if(UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed())
					MTService.iprs_ui_cancel_ui_alarm_call_back(28);
				controller.notificationBar(99, R.drawable.active_call, null, 0);
				LastTalkerId = contactID;
				isSomeoneTalking = true;
				controller.clearSelectionForAccessRight(false);
				controller.startAudioPlay();
				if(JalsaNoMain.isScreenLessWithLCDDevices()){
					if(MTUtil.isValidNummbers(LastTalker) || MTUtil.isValid(LastTalker) || !MTUtil.isContainHebrew(LastTalker))
						controller.drawTextForLcdScreenWithDelay(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, LastTalker, 16777215, 1, 0, 5000);
				}
			}else{
				controller.notificationBarCancel(99);
				isSomeoneTalking = false;
				
				if(null != JalsaNoMain.getInstance() && JalsaNoMain.sharedPreferences != null){
					
					// The interval is read in seconds and converted to milliseconds, so a stored
					// 30 starts alarm 28 with 30000.
					if((UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed() && MTService.isApprovedByServer)){
						int restartReSlInterval = JalsaNoMain.sharedPreferences.getInt(
								"privateIdleTOWithinInterval",
								MTService.privateCallTimeOutMax);
						Log.v("PTT","reselectDrcInScanlistInterval : "+restartReSlInterval);
						MTService.iprs_ui_start_ui_alarm_call_back(28, restartReSlInterval*1000, 0, false);
					}
				}
					
				// Name lookup order: LastTalker, preferring LastCallTalkerName for session type 2;
				// then the contact name for LastTalkerId; then the id's digits. For example, id
				// 1234 with no matching contact shows "1234".
				if(null != LastTalker && LastTalker.length() > 0){
					if((null != LastCallSessionType && LastCallSessionType == 2)){
						if((null != LastCallTalkerName && LastCallTalkerName.length()>0)){
							lastTalkerName = LastCallTalkerName;
						}else{
							lastTalkerName = LastTalker;
						}
					}else{
						lastTalkerName = LastTalker;
					}
				}else if(null != LastTalkerId && LastTalkerId > 0){
					if(null != LastTalkerId && LastTalkerId > 0 && controller.getContactNameFromId(LastTalkerId) != null){
						lastTalkerName = controller.getContactNameFromId(LastTalkerId);
					}else{
						lastTalkerName = String.valueOf(LastTalkerId);
					}
				}else{
					controller.notificationBarCancel(99);
				}
				controller.stopAudioPlay();
			}
			// In the idle branch talkerID is still empty, so the UI shows an empty talker when no
			// last talker could be named.
			controller.ShowTalker((lastTalkerName != null)? lastTalkerName : talkerID, currentTalker.isAudioPacketEncrypted);
		}
	}

	/**
	 * Handles a call arriving from the network. It titles the call by session type, brings the app
	 * forward when allowed, updates the call name, and reports the call start with preemption off.
	 * It always returns true.
	 */
	public boolean iprs_ui_set_incoming_call(int session_type, String name) {
		sessionTitle = "";
		
		switch(session_type)
		{
			case 3:
				sessionTitle = controller.getString(R.string.in_call_with)+" "+controller.getString(R.string.ESessionType_EST_ADHOC);
				JalsaNoMain.strCurrentCallText = "adhoc";
				break;
			case 6:
			case 7:
				// Types 6 and 7 join with a colon and no space, for example "<in_call_with>:Bob".
				// Types 1, 2 and 4 put the name before the group label.
				sessionTitle = controller.getString(R.string.in_call_with)+":"+name;
				break;
			case 1:
			case 2:
			case 4:
				sessionTitle = name+" "+controller.getString(R.string.EGroupType_EGT_GROUP);
				break;
				
			default:
			sessionTitle = controller.getString(R.string.incoming_call);
		}
		
		if(JalsaNoMain.getInstance() != null){
			// The app is never brought forward during a GSM call in progress or ringing. Otherwise
			// the preference, on by default, decides, and types 6 and 7 are brought forward even
			// when it is off.
			if( !MTUtil.isGSmCallInProgress(JalsaNoMain.getInstance()) 
					&& !MTUtil.isGSmCallRinging(JalsaNoMain.getInstance()) ){
				 boolean isBringToFG = false;
				if(null != JalsaNoMain.sharedPreferences && JalsaNoMain.sharedPreferences.getBoolean("bringAppToForegroundButton", true)){
					isBringToFG = true;
				}
				if(isBringToFG){
					Log.v("PTT","IPRS_UI->Set Incoming Call bring to FG when session type"+session_type);
					controller.bringToForeground();
				}else if(session_type == 7 || session_type == 6){
					Log.v("PTT","IPRS_UI->Set Incoming Call bring to FG when session type"+session_type);
					controller.bringToForeground();
				}
			}
		}
		controller.UpdateCurrentCallName(session_type, name);
		// Session type 2 does not post notification 99 here.
		if(session_type != 2)
			controller.notificationBar(99, R.drawable.active_call, sessionTitle, 0);
		controller.onCallStarted(session_type, false);
		return true;
	}

	@Override
	public boolean iprs_ui_set_my_name(String myname) {
		// Null or empty names are ignored and reported as false, keeping the previous name.
		boolean rVal = false;
		if(myname != null && myname.length()>0)
		{
			this.myName = myname;
			rVal = true;
		}
		return rVal;
	}

	public boolean iprs_ui_set_originate_call(int session_type, String name) {
		callName = name;
		// Preemption is allowed only when the name is exactly "<default>", ignoring case. A null
		// name throws here.
		boolean allowPreempt = name.equalsIgnoreCase("<default>");
		controller.UpdateCurrentCallName(session_type, name);
		controller.onCallStarted(session_type, allowPreempt);
		return true;
	}


	/**
	 * Maps the failure reason to a string. A known reason gives a long toast and UI event 9; an
	 * unlisted reason gets neither. The shared cleanup at the end always runs. For example, reason
	 * 5 shows the no-permission toast and then ends the call. Reasons 0 and 7 are also spoken on
	 * screenless devices.
	 */
	public boolean iprs_ui_set_originate_call_failed(int reason) {
		Log.v("PTT","iprs_ui_set_originate_call_failed with"+reason);
		int message = -1;
		switch(reason){
			case 0:
				message = R.string.ECallFailReason_CALL_FAILED_UNKNOWN_REASON;
				// For reason 0, screenless and e880 devices only need the radio-group vector to
				// exist. LCD devices also need a network and at least one group before anything is
				// spoken or drawn.
				if(null != JalsaNoMain.getRadioGroupsVector() && (JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || (JalsaNoMain.isScreenLessWithLCDDevices() && JalsaNoMain.getInstance().isNetworkAvailable() && !JalsaNoMain.getRadioGroupsVector().isEmpty()))){
					JalsaNoMain.speakOut(controller.getString(R.string.ECallFailReason_CALL_FAILED_UNKNOWN_REASON), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
					if(JalsaNoMain.isScreenLessWithLCDDevices())
						JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance(), 0, 20, 128, 20, 20, controller.getString(R.string.ECallFailReason_CALL_FAILED_UNKNOWN_REASON), 16777215, 1, 0);
				}
				break;
			case 10:
				message = R.string.ECallFailReason_CALL_FAILED_NO_VOCODER;
				break;
			case 5:
				message = R.string.ECallFailReason_CALL_FAILED_NO_PERMISSION;
				break;
			case 6:
				message = R.string.ECallFailReason_CALL_FAILED_NO_CREDIT;
				break;
			case 1:
				message = R.string.ECallFailReason_CALL_FAILED_ORIGINATION_ABORTED;
				break;
			case 7:
				message = R.string.ECallFailReason_CALL_FAILED_USER_UNAVAILABLE;
				if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || JalsaNoMain.isScreenLessWithLCDDevices()){
					JalsaNoMain.speakOut(controller.getString(R.string.ECallFailReason_CALL_FAILED_USER_UNAVAILABLE), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
					if(JalsaNoMain.isScreenLessWithLCDDevices())
						controller.drawTextForLcdScreenWithDelay(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, controller.getString(R.string.ECallFailReason_CALL_FAILED_USER_UNAVAILABLE), 16777215, 1, 0,5000);
				}
				break;
			case 8:
				message = R.string.ECallFailReason_CALL_FAILED_GROUP_UNAVAILABLE;
				break;
			case 9:
				message = R.string.ECallFailReason_CALL_FAILED_SERVER_CONFIG;
				break;
			case 2:
				message = R.string.ECallFailReason_CALL_FAILED_INVALID_NUMBER;
				break;
			case 3:
				message = R.string.ECallFailReason_CALL_FAILED_OWN_NUMBER;
				break;
                case 11:
                        message = R.string.UIM_CONTACT_IN_ANOTHER_CALL;
                        break;
			default:
				message = -1;
		}
		if(message != -1){
				controller.makeText(message, Toast.LENGTH_LONG);
				controller.onUIEvent(9, 0);
			}
		// Cleanup runs for every reason: call name cleared, call ended with the reason, name reset
		// to no-session, status bar cleared, and notification 99 cancelled.
		callName = null;
		controller.onCallEnded(reason);
		controller.UpdateCurrentCallName(R.string.UIM_NO_SESSION);
		controller.setPTTStatusBar("");
		controller.notificationBarCancel(99);
		return true;
	}

	@Override
	public boolean iprs_ui_set_state(int state) {
		Log.v("PTT",this.getClass().getSimpleName()+" iprs_ui_set_state state="+state);
		iprs_ui.state = state;
		JalsaNoMain.isConnectionInProgress = false;
		int message = R.string.UI_STATE_CONNECTED_SYNC;
		int icon =	R.drawable.sync;
		// Used by states 3, 4 and 5. On devices that need a delay, the sign-in progress change is
		// posted 100 ms later instead of applied at once.
		Handler h = new Handler();
		JalsaNoMain.isPresenceChangeinProgress = false;		
		switch(state)
		{	
			case 10:
				controller.showSignInProgress(false, false);
				message = R.string.UI_STATE_ERROR_NO_SERVICE;
				icon =	R.drawable.no_service;
				if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || JalsaNoMain.isScreenLessWithLCDDevices()){
					JalsaNoMain.speakOut(controller.getString(R.string.UI_STATE_ERROR_NO_SERVICE), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
					if(JalsaNoMain.isScreenLessWithLCDDevices())
						JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, controller.getString(R.string.UI_STATE_ERROR_NO_SERVICE), 16777215, 1, 0);
				}
				controller.forceUIOffline();
				break;
			case 9:
				controller.showSignInProgress(false, false);
				message = R.string.UI_STATE_ERROR_NO_NETWORK;
				icon =	R.drawable.no_network;
				if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || JalsaNoMain.isScreenLessWithLCDDevices()){
					JalsaNoMain.speakOut(controller.getString(R.string.UI_STATE_ERROR_NO_NETWORK), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", true));
					if(JalsaNoMain.isScreenLessWithLCDDevices()){
						JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, controller.getString(R.string.UI_STATE_ERROR_NO_NETWORK), 16777215, 1, 0);
					}

				}

				// On airplane-capable configurations with no network, airplane mode is toggled if
				// it is on. Otherwise mobile data is toggled and the UI forced offline. The UI is
				// not forced offline when airplane mode was toggled.
				if(JalsaNoMain.getInstance() != null && (AirplaneMode.isWithAirplaneAndInstaller() || AirplaneMode.isWithAirplaneForSonimDevices() || AirplaneMode.isCyrusHasFW(JalsaNoMain.getInstance().getBaseContext()))){
					AirplaneMode airplaneMode = new AirplaneMode();
					Log.d("PTT", "No NetWork is Airplane mode status? ");
					if(airplaneMode.IsAirModeOn(JalsaNoMain.getInstance().getBaseContext())){
						JalsaNoMain.getInstance().toggleAirplaneMode();
					} else{
						JalsaNoMain.getInstance().toggleDataMode(JalsaNoMain.getInstance().getBaseContext());
						Log.d("PTT", "No NetWork, change Data");
						controller.forceUIOffline();
					}
				}
				else{
					controller.forceUIOffline();
				}
				break;
			case 3:
				message = R.string.UI_STATE_ACQUIRING_NETWORK;
				icon =	R.drawable.connecting;
				if(!JalsaNoMain.isDeviceReuireDelay())
					controller.showSignInProgress(true, false);
				else
					h.postDelayed(new Runnable() {
					@Override
					public void run() {
						controller.showSignInProgress(true, false);					}
				}, 100);
				break;
			case 5:
				// Connected and signed in, but the default sync text and icon are kept for the
				// notification.
				JalsaNoMain.isConnectionInProgress = true;
				MTService.isCoreSigninSuccess = true;
				MTService.setNeedToSignInAfterConnected(false);
				if(!JalsaNoMain.isDeviceReuireDelay())
					controller.showSignInProgress(false, false);
				else
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							controller.showSignInProgress(false, false);
						}
					}, 100);
				break;
			case 6:
				controller.showSignInProgress(false, true);
				message = R.string.UI_STATE_CONNECTED_ONLINE;
				icon =	R.drawable.online_notification;
				controller.restoreUIState();

				// On LCD devices the selected slot is shown as a 1-based number before the group
				// name, with -1 treated as slot 0. For example, slot 2 holding "Ops" shows "3
				// Ops". Having no groups shows the no-groups text, and any exception is only
				// logged.
				if (JalsaNoMain.isScreenLessWithLCDDevices()) {
					int slot = -1;
					String groupName = "null";
					try {
						if (null != JalsaNoMain.getRadioGroupsVector() &&
								!JalsaNoMain.getRadioGroupsVector().isEmpty()) {
							slot = JalsaNoMain.getSelectedSlot(
									JalsaNoMain.getInstance().getBaseContext());
							if (slot == -1) {
								slot = 0;
							}
							groupName = String.valueOf(slot + 1) + " " + JalsaNoMain.getRadioGroupsVector().get(slot).getName();
						} else {
							Log.d("PTT", "UI state Online, group is null");
							groupName = controller.getString(R.string.no_groups);
						}
						JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, groupName,16777215, 1, 0);
					} catch (Exception e) {
						Log.e("PTT", e.getMessage());
					}
				}
				break;
			case 8:
				controller.showSignInProgress(false, true);
				message = R.string.UI_STATE_CONNECTED_DND;
				icon =	R.drawable.busy_notification;
				controller.restoreUIState();
				break;
			case 7:
				controller.showSignInProgress(false, true);
				message = R.string.UI_STATE_CONNECTED_PAGE_ME;
				icon =	R.drawable.pageme_notification;
				controller.restoreUIState();
				if(JalsaNoMain.isScreenLessWithLCDDevices()){
					JalsaNoMain.speakOut(controller.getString(R.string.UI_STATE_CONNECTED_PAGE_ME), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
					controller.drawTextForLcdScreenWithDelay(JalsaNoMain.getInstance().getBaseContext(), 0, 20,128, 20, 20, controller.getString(R.string.UI_STATE_CONNECTED_PAGE_ME), 16777215, 1, 0,5000);
				}
				break;
			case 0:
				message = R.string.UI_STATE_OFFLINE;
				icon =	R.drawable.offline_notification;
				// Going offline closes the call-log adapter, so the next talker update reopens it.
				controller.restartOnOffline();
				NullifyCallLogDbAdapter();
				break;
				
			case 4:
				message = R.string.UI_STATE_CONNECTING;
				icon = R.drawable.connecting;
				if(!JalsaNoMain.isDeviceReuireDelay())
					controller.showSignInProgress(true, false);
				else
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							controller.showSignInProgress(true, false);
						}
					}, 100);
				if(JalsaNoMain.isScreenLessWithLCDDevices()){
					Log.d("PTT", "UI State, conection to server");
					// While connecting, the LCD shows the sync text rather than the connecting
					// text used for the notification.
					JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, controller.getString(R.string.UI_STATE_CONNECTED_SYNC), 16777215, 1, 0);
				}
				break;
			case 1:
				message = R.string.UI_STATE_DISCONNECTING;
				icon = R.drawable.disconnecting;
				// Tone and vibration teardown is guarded, so a failure there is logged without
				// stopping the disconnect handling.
				try{
					controller.cancelRepeatAlertTone();
					controller.cancelVibrate();
				}catch (Exception e) {
					Log.e("PTT",iprs_ui.class.getSimpleName()+" "+e.getMessage());
				}
				if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || JalsaNoMain.isScreenLessWithLCDDevices()){
					// The disconnect is spoken only when not in the middle of a login.
					if(JalsaNoMain.LOGIN_STAGE == MTConstants.LoginStage.NO_LOGIN || JalsaNoMain.LOGIN_STAGE == MTConstants.LoginStage.LOGIN_COMPLETED){
						JalsaNoMain.speakOut(controller.getString(R.string.UI_STATE_DISCONNECTING), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
					}
					if(JalsaNoMain.isScreenLessWithLCDDevices())
						JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, controller.getString(R.string.UI_STATE_DISCONNECTING), 16777215, 1, 0);
				}
				break;
			case 2:
				controller.showSignInProgress(false, false);
				// Shutdown removes the status notification and returns before the final post, so
				// no new one appears.
				JalsaNoMain.getInstance().isShutDown = true;
				controller.notificationBarCancel(98);
				return true; 
				
			default:
				controller.showSignInProgress(false, false);
				return false;
		}
		controller.notificationBar(98, icon, controller.getString(message), Notification.FLAG_ONGOING_EVENT);
		return true;
	}

	@Override
	public boolean iprs_ui_show_brief_message(int reason) {
		int message = R.string.UIM_CONTACT_UNAVAILABLE;
		switch(reason){
		
			case 0:
				message = R.string.UIM_GENERAL_ERROR;
				break;
			case 1:
				message = R.string.UIM_BAD_DEFAULT_GROUP;
				break;
			case 2:
				message = R.string.UIM_CONTACT_OFFLINE;
				break;
			case 3:
				message = R.string.UIM_BAD_PTT;
				break;
			case 4:
				message = R.string.UIM_NO_ADD_CONTACT;
				break;
			case 5:
				message = R.string.UIM_NO_EDIT_CONTACT;
				break;
			case 6:
				message = R.string.UIM_NO_REMOVE_CONTACT;
				break;
			case 7:
				message = R.string.UIM_CONTACT_NOT_FOUND;
				break;
			case 8:
				message = R.string.UIM_ADD_OWN_ID;
				break;
			case 9:
				message = R.string.UIM_CONTACT_ALREADY_EXISTS;
				break;
			case 10:
				message = R.string.UIM_NO_ADD_GROUP;
				break;
			case 11:
				message = R.string.UIM_NO_EDIT_GROUP;
				break;
			case 12:
				message = R.string.UIM_NO_REMOVE_GROUP;
				break;
			case 13:
				JalsaNoMain.isGroupAddedMessageShown = false;
				message = R.string.UIM_GROUP_ALREADY_EXISTS;
				break;
			case 14:
				message = R.string.UIM_INVALID_ID_ENTERED;
				break;
			case 15:
				message = R.string.UIM_NO_CREDIT;
				break;
			case 16:
				message = R.string.UIM_INVALID_CHARACTERS;
				break;
			case 17:
				JalsaNoMain.isNoSessionActive = true;
				message = R.string.UIM_NO_SESSION;
				break;
			case 18:
				message = R.string.UIM_NO_PERMISSION;
				break;
			case 19:
				message = R.string.UIM_NOT_SUPPORTED;
				break;
			case 20:
				// Reason 20 is spoken on screenless devices, and drawn on LCD devices only when
				// the string passes the MTUtil checks.
				if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") ||  JalsaNoMain.isScreenLessWithLCDDevices()){
					JalsaNoMain.speakOut(controller.getString(R.string.UIM_CONTACT_UNAVAILABLE), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
					if(JalsaNoMain.isScreenLessWithLCDDevices() && (MTUtil.isValidNummbers(controller.getString(R.string.UIM_CONTACT_UNAVAILABLE)) || MTUtil.isValid(controller.getString(R.string.UIM_CONTACT_UNAVAILABLE))))
						controller.drawTextForLcdScreenWithDelay(JalsaNoMain.getInstance().getBaseContext(), 0, 20, 128, 20, 20, controller.getString(R.string.UIM_CONTACT_UNAVAILABLE), 16777215, 1, 0,5000);
				}
				message = R.string.UIM_CONTACT_UNAVAILABLE;
				break;
			case 41:
			case 21:
				message = R.string.UIM_NO_SEND_TEXT_MESSAGE;
				break;
			case 22:
				message = R.string.UIM_NOT_SUPPORTED_BY_RECIPIENTS;
				break;
			case 24:
				message = R.string.UIM_NO_ADD_GROUP_MAX_LIMIT;
				break;
			case 25:
				message = R.string.UIM_NO_ADD_MEMBER_MAX_LIMIT;
				break;
			case 26:
				message = R.string.UIM_SELECT_CONTACT_MAX_LIMIT;
				break;
			case 27:
				message = R.string.UIM_NO_PERMISSION_OCL_CONTACT;
				break;
			case 28:
				// A successful contact add reloads the contact vector before the success toast.
				if (JalsaNoMain.getInstance() != null)
					JalsaNoMain.getInstance().updateContactVector();
				message = R.string.add_new_contact_success_msg;
				break;
			case 29:
				message = R.string.UIM_NO_CALL_TO_REPEAT;
				break;
			
			case 30:
				controller.showSignInProgress(false, false);
				// A web-service error toast is shown for 10000, hides progress, and moves sign-in
				// to the next server.
				controller.makeText(controller.getString(R.string.web_service_error), 
						10000);
				MTService.getNextServerIp();
				MTService.theInst.doSignIn();
				return true;
				
			case 31:
				message = R.string.group_permission_denied;
				controller.clearSelectionForAccessRight(true);
				break;
				
			case 32:
				message = R.string.access_denied_adhoc;
				controller.clearSelectionForAccessRight(true);
				break;
				
			case 33:
				message = R.string.access_denied_radio;
				controller.clearSelectionForAccessRight(true);
				break;
				
			case 34:
				message = R.string.access_denied_private;
				controller.clearSelectionForAccessRight(true);
				break;
			case 35:
				message = R.string.access_denied_pgroup;
				controller.clearSelectionForAccessRight(true);
				break;
			case 37:
				message = R.string.sos_not_supported;
				break;
			case 38:
				message = R.string.UIM_GROUP_EDITED_SUCCESSFULLY;
				break;
			case 39:
				message = R.string.UIM_TOO_MANY_GROUPS_FOR_USER;
				break;
			case 40:
				message = R.string.UIM_TOO_MANY_USERS_IN_GROUP;
				break;
			default:
				return false;
		}
		// Cases 32 to 35 append the not-allowed text. Case 2 also cancels the pending dialog. All
		// others show the message as it is.
		switch(reason){
			case 2:
				controller.cancelDialogForPending();
				controller.makeText(controller.getString(message), Toast.LENGTH_LONG);
				break;
			case 32:
			case 33:
			case 34:
			case 35:
				String str = controller.getString(message)+" "+controller.getString(R.string.not_allowed);
				controller.makeText(str, Toast.LENGTH_LONG);
				break;
			case 18:
			case 22:
			default:
				controller.makeText(controller.getString(message), Toast.LENGTH_LONG);
				break;
		}
		return true;
	}

	/**
	 * Unlisted reasons, such as 11, 12 or anything above 13, keep the edrNone text. The toast is
	 * skipped only for reason 13 when sign-in was not started by the button. Sign-in progress is
	 * always hidden, and the method always returns true.
	 */
	public boolean iprs_ui_show_denial_reason(int reason) {
		int message = R.string.EDenialReason_edrNone;
		
		switch(reason)
		{
			case 0:
				message = R.string.EDenialReason_edrNone;
				break;
			case 1:
				message = R.string.EDenialReason_edrWrongVersion;
				break;
			case 2:
				message = R.string.EDenialReason_edrUnrecognized;
				break;
			case 3:
				message = R.string.EDenialReason_edrUnknownNetwork;
				break;
			case 4:
				message = R.string.EDenialReason_edrOutOfSync;
				break;
			case 5:
				message = R.string.EDenialReason_edrInvalidParams;
				break;
			case 6:
				message = R.string.EDenialReason_edrTransientAuthError;
				break;
			case 7:
				message = R.string.EDenialReason_edrAuthError;
				break;
			case 8:
				message = R.string.EDenialReason_edrCreditError;
				break;
			case 9:
				message = R.string.EDenialReason_edrServerError;
				break;
			case 10:
				message = R.string.EDenialReason_edrNatAddress;
				break;
			case 13:
				message = R.string.EDenialReason_edrWrongIMSI;
				break;
		}
		
		if(JalsaNoMain.isSignInButtonPress || reason != 13)
			controller.makeText(controller.getString(message), Toast.LENGTH_LONG);
		
		controller.showSignInProgress(false, false);
		
		return true;
	}

	@Override
	public boolean iprs_ui_show_message(int messageType) {
		int message = R.string.UIM_LOGGED_OUT_LOGGED_IN_ELSEWHERE;
		switch(messageType)
		{
			case 1:
				if(JalsaNoMain.isScreenLessDevices() || Build.MODEL.toLowerCase().contains("e880") || JalsaNoMain.isScreenLessWithLCDDevices()){
					JalsaNoMain.speakOut(controller.getString(R.string.UIM_LOGGED_OUT_LOGGED_IN_ELSEWHERE), JalsaNoMain.sharedPreferences.getBoolean("text_to_speech_enable", false));
					if(JalsaNoMain.isScreenLessWithLCDDevices())
						JalsaNoMain.drawTextForLcdScreen(JalsaNoMain.getInstance(), 0, 20, 128, 20, 20, controller.getString(R.string.UIM_LOGGED_OUT_LOGGED_IN_ELSEWHERE), 16777215, 1, 0);
				}
				// Set only for type 1, after the logged-in-elsewhere text has been spoken or
				// drawn.
				MTService.isWakerShouldNotSigned = true;
				break;
			case 2:
				message = R.string.UIM_LOGGED_OUT_SUSPENDED_OR_DELETED;
				MTService.cancelTonesOnFroceSignout();
				break;
			case 3:
				message = R.string.UIM_LOGGED_OUT_NO_CREDIT;
				break;
			case 4:
				message = R.string.UIM_ERROR_BINDING_SOCKET;
				break;
			case 5:
				if(JalsaNoMain.bHaveFocus)
				{
						controller.showDialog(110);
						MTService.needToShowServiceAlert = false;
				}
				else {
						MTService.needToShowServiceAlert = true;
				}
				return true;
			case 6:
				Log.v("PTT","start login with imsi. reason: imsi filed is set by admin in ITO");
				controller.startLoginWithIMSIAfterDelay();
				return true;
			default:
				return false;
		}
		
		if(!JalsaNoMain.isActivityFinishing()){
			controller.setTempObject(message);
			JalsaNoMain.show_Sign_In_Progress(false, false);
			controller.showDialog(33);
		}else{
			// The finishing flag is reset once the toast replaces the dialog, as in the
			// incoming-call paths.
			JalsaNoMain.isActivityStateFinishing = false;
			controller.makeText(controller.getString(R.string.UIM_GENERAL_ERROR)+": "+controller.getString(message), Toast.LENGTH_LONG);
		}
		return true;
	}

	/**
	 * Reason 1 shows the please-wait text until iprs_ui_resume(0) clears it. Any other reason is
	 * only logged.
	 */
	public void iprs_ui_suspend(int CallMessageID) {
		Log.v("PTT",this.getClass().getSimpleName()+" iprs_ui_suspend reason="+CallMessageID);
		if(CallMessageID == 1){	//suspend por synchronization
			controller.setPTTStatusBar(R.string.please_wait);
		}else{
			Log.v("PTT",this.getClass().getSimpleName()+" iprs_ui_suspend reason="+CallMessageID);
		}
	}
	
	/**
	 * Clears the call name and talker memory and shows an empty talker. LastCallSessionType and
	 * LastCallTalkerName are left as they are.
	 */
	public void onCallEnded(){
		callName = null;
		controller.UpdateCurrentCallName(R.string.UIM_NO_SESSION);
		controller.unregisterProximitySensor();
		LastTalkerId = null;
		LastTalker = null;
		controller.ShowTalker("", false);
	}
	
	
	
}
