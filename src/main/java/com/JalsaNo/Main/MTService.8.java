package com.JalsaNo.Main;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.MTJavaMessage;
import com.JalsaNo.Util.MTToast;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.Orange;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Static entry points named iprs_ui_*, each forwarding an event to theInst.mChildHandler as a
 * Message whose what code the handler must match. Most return early when no service instance
 * exists and drop the event when the handler is null.
 */
public class MTService extends Service {
	public static ArrayList<String> networkStrength = new ArrayList<String>();
	public static boolean isServiceDiscoveryON = false;
	public Handler mChildHandler;
	public static MTService theInst;
	public static boolean isPabSyncCompleted;
	private static SharedPreferences mSharedPreferences;
	static byte[] buffer;
	public static boolean isCoreSigninSuccess;
	public static boolean isApprovedByServer;
	public static long talkerPriority;
	static int storedPresence;
	private BurstOperations burstOperations;
	Timer timer;
	
	public static void iprs_ui_show_brief_message_call_back(int type) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_brief_message_call_back " + type);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
            // Brief messages use code 15 and full messages code 14; both pass the type in arg1.
            m.arg1 = type;
			m.what = 15;
			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_brief_message_call_back END");
	}
	
	public static void iprs_ui_show_call_back() {
		if (theInst == null) {
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_call_back");
		
		if (theInst.mChildHandler != null) {
			// The finishing state is recorded before message 4 is posted, so the handler sees the
			// state from the moment of the callback.
			JalsaNoMain.isActivityStateFinishing = JalsaNoMain.isActivityFinishing();
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 4;
			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_call_back END");
	}
	
	public static void iprs_ui_show_message_call_back(int type) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_message_call_back " + type);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.arg1 = type;
			m.what = 14;
            theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_message_call_back END");
	}
	
	public static boolean takerIsInEmergancy = false;
	public static String emergancyUserName;
	public static void iprs_ui_set_userInemergency_call_back(long userID) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_userInemergency_call_back" + userID);
		// The decimal user id is the fallback name, so user 1234 shows as "1234" unless a contact
		// with a DisplayName is found.
		emergancyUserName = (userID) + "";
		MTJavaContact contact = (MTJavaContact)JalsaNoMain.getInstance().coreGetContactFromId(userID, JalsaNoMain.getInstance().isArtSupported);
		if(contact != null) {
			emergancyUserName = contact.DisplayName;
		}
		takerIsInEmergancy = true;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_userInemergency_call_back END");
	}
	
	
	/**
	 * Stays -1 until the first originating call callback stores a call instance id.
	 */
	public static long mCurrentCallId = -1;
	private static boolean isIncoming ;
	private static String sessionName ;
	static StringBuilder logBuilder;
	public static void iprs_ui_set_originating_call_call_back(long callInstanceID,int callType ,String callerName) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.e("PTT", "iprs_ui_set_originating_call_call_back UtilFunation Size:  "+callInstanceID);
        mCurrentCallId = callInstanceID;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back callType=" + callType + " callName=" + callerName);
		if(JalsaNoMain.getInstance() != null){
			// The return value only picks which log line is written; the call is made whenever
			// JalsaNoMain has an instance, even if the handler is missing.
			if(JalsaNoMain.getInstance().getIsGroupMuted_doUnmuted(callInstanceID)) // It is need to check that has it been muted before
				Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back callType=" + callType + " callName=" + callerName + "id =" + callInstanceID + " dounmuted");
			else
				Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back callType=" + callType + " callName=" + callerName + "id =" + callInstanceID + "alredy unmuted");

		}
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();

			m.what = 17;
			m.obj = callerName;
			// sessionName and isIncoming are updated only when a handler exists; without one just
			// mCurrentCallId changes.
			MTService.sessionName = callerName;
			isIncoming = false;
			// burstOperations is used only when the branding allows burst recording.
			if (BrandingManager.getBranding().allowBurstRecording()){
				theInst.burstOperations.setSessionName(callerName);
			}
			
			m.arg1 = callType;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back END");
	}
	
	public static void iprs_ui_set_state_call_back(int state) {
		if (theInst == null) {
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_state_call_back state=" + state);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 16;
			m.arg1 = state;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_state_call_back END state=" + state);
	}
	
	public static void iprs_ui_set_stored_presence_call_back(int presence) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_stored_presence_call_back");
		
		//dont always create shared preferences
		if(MTService.mSharedPreferences == null)
			MTService.mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);

		// commit() writes synchronously, so the stored value is on disk before the cached copy is
		// updated. The preferences object is fetched once and kept in the static field.
		MTService.mSharedPreferences.edit().putInt("psps", presence).commit();
		MTService.storedPresence = presence;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_stored_presence_call_back value= " + MTService.storedPresence + "END");
		
	}
	
	public static void iprs_ui_sos_received_call_back(int sosState, long MacuserID) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_sos_received =" + MacuserID + "SOSID" + sosState + " END");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 48;
			// sosState goes in arg1 and the message code is 48; the state-changed callback uses 49
			// with no user id.
			m.obj = MacuserID;
			m.arg1 = sosState;
			// The full id travels boxed as a Long in obj; arg2 keeps only the low 32 bits of the
			// long, so a handler that needs the whole id must read obj.
			m.arg2=(int)MacuserID;
			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_add_member_groups_call_back END");
	}

	public static void iprs_ui_set_talker_priority_call_back(int priority) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + "iprs_ui_set_talker_priority_call_back : " + priority);
		// The int priority is widened into the long field before it is logged beside the user's
		// own priority in the session.
		talkerPriority = priority;
		Log.v("PTT", theInst.getClass().getSimpleName() + "User priority : " + UserAccessRightsProvider.getUserPriorityInSession().getUser_priority_in_session() + ", talkerPriority : "+ talkerPriority);
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_talker_priority_call_back END");
	}

	public static void iprs_ui_toggle_airplane_mode() {
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_toggle_airplane_mode");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 80;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + "END iprs_ui_toggle_airplane_mode");
	}
	
	public static void iprs_ui_sos_state_changed_call_back(int sosState) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_sos_state_changed =" + sosState + " END");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 49;
			m.arg1 = sosState;

			theInst.mChildHandler.sendMessage(m);
		}
	}

	public static void iprs_ui_sos_acked_call_back(int sosState, int senderID) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		// The acknowledgement is only logged; nothing is posted to the handler.
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_sos_action_acked =" + sosState+"SOSID"+senderID + " END");
		
	}
	
	public static void iprs_ui_start_ui_alarm_call_back(int timerType, int count,int milliSecs, boolean shouldReset) {
		if (theInst == null) {
			Log.v("PTT", "iprs_ui_start_ui_alarm_call_back theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_start_ui_alarm_call_back for " + timerType);
		
		theInst.startUIAlarm(timerType, count, milliSecs, shouldReset);
		// timer type 3 is the service discovery timer
		if(timerType == 3) {
			isServiceDiscoveryON = true;
			Log.v("PTT", "iprs_ui_start_ui_alarm_call_back isServiceDiscoveryON = " + isServiceDiscoveryON);
		}
	}
	
	public static void iprs_ui_show_search_results_call_back(Object[] results) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_search_results_call_back");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 8;
			m.obj = results;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_search_results_call_back END");
	}
	
	public static void iprs_ui_show_denial_call_back(int reason) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_denial_call_back denial_reason=" + reason);
		isCoreSigninSuccess = false;
		
		// Denial 7 during SMS login with a non-blank stored original password retries login with
		// it and returns, so no denial message 19 is posted. isCoreSigninSuccess is already
		// cleared either way.
		if (reason==7 && JalsaNoMain.LOGIN_STAGE == MTConstants.LoginStage.LOGIN_SMS) {
			String op = JalsaNoMain.sharedPreferences.getString( "original_password", "");
			if(op!=null && op.trim().length() > 0) {
				JalsaNoMain.getInstance().loginWithOriginalSMSPassword();
				return;
			}
		}
		if (theInst != null && theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 19;
			m.arg1 = reason;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_denial_call_back denial_reason=" + reason + " END");
	}
	
	public static void iprs_ui_show_add_member_groups_call_back( Object [] groups) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_add_member_groups_call_back");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 30;
			m.obj = groups;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_show_add_member_groups_call_back END");
	}
	
	/**
	 * Only sets the flag; it needs no service instance.
	 */
	public static void iprs_ui_sync_completed() {
		isPabSyncCompleted = true;
	}
	
	public static void iprs_ui_terminate_call_back() {
		if (theInst == null) {
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_terminate_call_back");
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 37;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_terminate_call_back END");
	}
	
	public static void iprs_ui_text_message_added_call_back(int textDialogID, long message_id, long pid_from, String src_uri, boolean read_status, long timestamp ,int type, String body) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_added_call_back textDialogID= "+textDialogID+" message_id= "+message_id);
		// A failure while building or posting the message is logged and swallowed; the END line is
		// still logged.
		try{
			if (theInst.mChildHandler != null) {
				Message m = theInst.mChildHandler.obtainMessage();
				MTJavaMessage message = new MTJavaMessage(pid_from, src_uri, read_status, timestamp, type, message_id, body);

				m.arg1 = textDialogID;
				m.obj =message;
				m.what = 31;
				theInst.mChildHandler.sendMessage(m);
			}
		}catch(Exception e) {
			e.printStackTrace();
			Log.e("PTT", "error in iprs_ui_text_message_added_call_back: " + e.getMessage());
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_added_call_back END");
	}
	
	public static void iprs_ui_text_message_bulk_read_call_back(int[] messageID, int maxID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		// messageID must be non-null, since its length is read before anything else.
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_bulk_read_call_back messageId size="+messageID.length);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.arg1 = maxID;
			m.what = 63;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_bulk_read_call_back END");
	}
	
	public static void iprs_ui_text_message_read_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_read_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			// The long id is boxed into obj because arg1 and arg2 hold only ints; the read,
			// delivered, failed and sent callbacks use what codes 62, 61, 60 and 59.
			m.obj = messageID;
			m.what = 62;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_read_call_back END");
	}
	
	public static void iprs_ui_text_message_delivered_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_delivered_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.what = 61;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_delivered_call_back END");
	}
	
	public static void iprs_ui_text_message_failed_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_failed_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.what = 60;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_failed_call_back END");
	}
	
	public static void iprs_ui_text_message_sent_call_back(long messageID) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_sent_call_back messageId="+messageID);
		
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.obj = messageID;
			m.what = 59;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_sent_call_back END");
	}
	
	public static void iprs_ui_update_version_in_client(String apk_version,
			String apk_path) {
		// The version and path are only logged; no update is started.
		String msg = " apk version :- " + apk_version + " , URL :- " + apk_path;
		Log.v("PTT","iprs_ui_update_version_in_client "+msg);
		Log.v("PTT","iprs_ui_update_version_in_client has google version apk do ignore apk updates!!");
	
	}
	public static boolean iprs_ui_shall_send_dummy_header_on_keepAlive_call_back() {
		boolean send = false;
		if (theInst == null) {
			return send;
		}
		// Only the Orange branding ever gets true; every other branding, and a missing service
		// instance, gets false.
		if(!(BrandingManager.getBranding() instanceof Orange))
			return send;
		TelephonyManager telephonyManager = ((TelephonyManager)theInst.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
		// The non-short-circuit | calls getNetworkType twice. GPRS or EDGE counts as 2G, and on 2G
		// no dummy header is sent.
		boolean is2gNetwork= (telephonyManager.getNetworkType() ==TelephonyManager.NETWORK_TYPE_GPRS) |
		(telephonyManager.getNetworkType() ==TelephonyManager.NETWORK_TYPE_EDGE);
		send = !is2gNetwork;
		Log.v("PTT",theInst.getClass().getSimpleName() + " iprs_ui_shall_send_dummy_header_on_keepAlive_call_back " + send);
		return send;
	}
	
	
	public static void iprs_ui_user_access_right_call_back(int[] rights, int length)
	{
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_user_access_right_call_back");
		// Multi channel state before the new rights are applied
		boolean multiChannelExisted = UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed();
		
		UserAccessRightsProvider.setAllAccessRights(rights, length);
		
		boolean isMultiChannelChanged = false;
		boolean multiChannelIsFinally = UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed();
		
		// A multichannel change is reported only after server approval; before that arg1 of
		// message 68 stays 0 even if the right flipped.
		if(isApprovedByServer && multiChannelExisted != multiChannelIsFinally)
			isMultiChannelChanged = true;

		boolean isMediaEnable = UserAccessRightsProvider.getMediaEnable().canSendMedia();

		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		
		// Two messages go out in order: 68 carries the multichannel change flag and 88 carries
		// whether media may be sent, each as 1 or 0 in arg1.
		if (theInst.mChildHandler != null) {
			//update for multichannel
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 68;
			// A true flag becomes 1 and a false one 0, since arg1 holds only an int.
			m.arg1 = isMultiChannelChanged ? 1 : 0;

			theInst.mChildHandler.sendMessage(m);

			//update for Media
			m = theInst.mChildHandler.obtainMessage();
			m.what = 88;
			m.arg1 = isMediaEnable ? 1 : 0;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_user_access_right_call_back END");
	}
	
	public static void iprs_ui_suspend_call_back(int reason) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_suspend_call_back reason=" + reason);
		
		if (theInst.mChildHandler != null) {
			Message m = theInst.mChildHandler.obtainMessage();
			m.what = 44;
			m.arg1 = reason;

			theInst.mChildHandler.sendMessage(m);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_suspend_call_back END");
	}
	
	public static void iprs_ui_show_toast_call_back(String message) {
		// A new builder replaces the static one on every call, holding the message plus network
		// strength and signal strength in brackets.
		logBuilder = new StringBuilder();
		logBuilder.append(message);
		// hasBandWidth defaults to false, so the low bandwidth tag is appended until something
		// sets it.
		if(!hasBandWidth){
			logBuilder.append(" \n["+ JalsaNoMain.getNetworkStrength(theInst)+", "+ JalsaNoMain.signalStrength+", Low BandWidth]");
		}else{
			logBuilder.append(" \n["+ JalsaNoMain.getNetworkStrength(theInst)+", "+ JalsaNoMain.signalStrength+"]");
		}
		// The toast is built on the main looper, so this callback may be called from any thread.
		// The Runnable reads the static logBuilder when it runs, not when it is posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Toast duration is 5000 ms.
				new MTToast(theInst).setMessage(logBuilder).setDuration(5000).build().show();
			}
		});
		
	}
	 
	public static void iprs_ui_set_network_strength() {
		// The list is refreshed first, then each entry is logged with its index as the tag.
		setNetworkStrength();
		for(int i=0;i<networkStrength.size();i++){
			Log.e(""+i,networkStrength.get(i)+"");
			
		}
	}
	
	static boolean hasBandWidth;
	
	
}
