package com.JalsaNo.Main;
import android.app.Service;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaGroup;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.BrandingManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static entry points called by the iprs service. Each one looks up the running instance in
 * theInst and forwards events to mChildHandler as numbered messages. The "what" codes must match
 * those the handler switches on.
 */
public class MTService extends Service {
	public static MTService theInst = null;
	public Handler mChildHandler;
	/**
	 * Slot 1 holds the target of the session to repeat, and group removal compares against it.
	 */
	public static final NextPTTCallRowData[] nextPTTCallVector = new NextPTTCallRowData[2];
	public static ArrayList<String> networkStrength = new ArrayList<>();
	public static long mCurrentCallId = -1;
	public static boolean isSessionToRepeatOngoing = false;
	final static double[] lastMobileRxBytes;
	final static double[] gainLevels;

	private static SharedPreferences mSharedPreferences = null;
	private static CallLogDbAdapter callLogDbAdapter = null;
	/**
	 * Time of the last stored-presence log line, used to throttle that log.
	 */
	private static long current = 0;
	static int storedPresence;
	SharedPreferences preferences = null;
	int savedSpeakerVolume = 0;
	static boolean hasBandWidth;
	Timer timer;
	public static long DefaultRadioChannelID;
	static byte[] cachedBytes = null;
	public static  boolean isMainTabsUIAlive;
	public static  boolean isCoreSigninSuccess;

	public static int privateCallTimeOutMax;
	public static int privateCallTimeOutMin;

	public static long iprs_ui_get_session_to_repeat_call_back() {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return 0;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_session_to_repeat");
			if (callLogDbAdapter == null) {
				// The adapter is created once and bound to the connection ID current at first use.
				// The service itself serves as context when the main activity is not running.
				callLogDbAdapter = new CallLogDbAdapter(JalsaNoMain.getInstance() == null ? theInst : JalsaNoMain.getInstance(), String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
				callLogDbAdapter.open();
			}

			long l = 0;
			// A stored preference of 3 is assumed when "sessionToRepeat" is unset. 0 is returned
			// when no matching log row exists.
			CallLogRowData callLogRowData = callLogDbAdapter.getLastPttForTypeForSessionToRepeat(theInst.preferences.getInt("sessionToRepeat", 3));
			if (callLogRowData != null) {
				l = callLogRowData.id;
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_session_to_repeat value= " + l + "END");
			return l;
		}
	}

	public static int iprs_ui_get_stored_presence_call_back() {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return 0;
		}


		if (mSharedPreferences == null) {
			mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", 0);
		}
		// The value is -1 when no presence has been stored yet.
		storedPresence = mSharedPreferences.getInt("psps", -1);

		// Log stored presence at most every three seconds
		if (System.currentTimeMillis() - current > 3000) {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_stored_presence_call_back " + "value= " + storedPresence + "END" + current);
			current = System.currentTimeMillis();
			
		}
		return storedPresence;
	}

	// This function handle group add callback from iprs service
	public static void iprs_ui_group_added_call_back(int group_index, int active_group_index) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_added_call_back group_index=" + group_index + " active_group_index=" + active_group_index);
		MTService service = theInst;

		// Group additions reach the UI only while the main tabs UI is alive and core sign-in has
		// succeeded.
		if (isMainTabsUIAlive && isCoreSigninSuccess) {
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 22;
				msg.arg1 = group_index;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_added_call_back END");
	}

	// This function handle group removed callback from iprs service
	public static void iprs_ui_group_removed_call_back(int group_index, int active_group_index, long group_id, int what_remove) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		// Call-log entries are cleared and the default PTT contact reset only when what_remove is
		// 0. The mute list cleanup and the handler message below run for every value.
		if (what_remove == 0) {
			if (callLogDbAdapter == null) {
				callLogDbAdapter = new CallLogDbAdapter(JalsaNoMain.getInstance(), String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
				callLogDbAdapter.open();
			}
			callLogDbAdapter.clearAllCallLogOfId(group_id);

			if (JalsaNoMain.getInstance() != null) {

				// Reset the default PTT contact when the removed group was the default one
				if (group_id == JalsaNoMain.getDefaultPTTContactId()) {
					mSharedPreferences.edit().putLong("defaultPTTContact_new", -1).commit();

					if (JalsaNoMain.mCurrentSessionType == 0)
						JalsaNoMain.getInstance().setPTTButton(false);

				}
			}
		}
		// When a session to repeat is ongoing, slot 1 must already hold an entry, or getId()
		// throws.
		if (isSessionToRepeatOngoing && group_id == nextPTTCallVector[1].getId()) {
			theInst.coreStopSessionToRepeat();

			long agPeer = DefaultRadioChannelID;
			// The slot is replaced with the default radio channel only when the session type is
			// not 0.
			if (JalsaNoMain.mCurrentSessionType != 0) {
				String groupName = JalsaNoMain.getInstance().getNameFromId(agPeer);
				MTService.nextPTTCallVector[1] = new NextPTTCallRowData(agPeer, groupName, 2, 0, new Date(0), true, true);

			}
		}

		// The TypeToken keeps the element type RowData, which would otherwise be lost to erasure
		// when Gson parses the list.
		Type listType = new TypeToken<Vector<RowData>>() {
		}.getType();
		Gson gson = new Gson();
		String decodedString = mSharedPreferences.getString("MuteGroup", "");
		// Gson returns null for the empty default, so a missing "MuteGroup" entry is covered by
		// the null check below.
		Vector<RowData> muteContacts = gson.fromJson(decodedString, listType);
		if (muteContacts != null && muteContacts.size() > 0) {
			// Only the first matching entry is removed, and preferences are rewritten only when a
			// match is found.
			for (int i = 0; i < muteContacts.size(); i++) {
				RowData id = muteContacts.get(i);
				if (id.id == group_id) {
					muteContacts.removeElementAt(i);
					mSharedPreferences.edit().putString("MuteGroup", new Gson().toJson(muteContacts)).commit();
					break;
				}
			}
		}


		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_removed_call_back group_index=" + group_index + " active_group_index=" + active_group_index);
		MTService service = theInst;
		// Unlike the add and reorder callbacks, removal is forwarded whenever sign-in has
		// succeeded, even if the main tabs UI is not alive.
		if (isCoreSigninSuccess) {
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.arg1 = group_index;
				msg.what = 23;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_removed_call_back END");
	}

	// This function handle set active group callback
	public static void iprs_ui_group_select_changed_call_back(int group_index) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_select_changed_call_back group_index=" + group_index);
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 27;
			msg.arg1 = group_index;
			theInst.mChildHandler.sendMessage(msg);
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_select_changed_call_back END");
	}

	// This function handle group on session join info changed callback from
	// iprs service
	public static void iprs_ui_group_session_info_changed_call_back(int result, int group_index, int state) {

		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}

		// Session info changes are dropped, not queued, when the main activity is absent,
		// unfocused, or sign-in has not succeeded.
		if (JalsaNoMain.getInstance() == null) {
			return;
		}

		if (JalsaNoMain.bHaveFocus == false) {
			return;
		}

		MTService service = theInst;

		if (!isCoreSigninSuccess) {
			return;
		}

		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.arg1 = group_index;
			msg.arg2 = state;
			// result is boxed to an Integer, so the handler must unbox msg.obj rather than read an
			// argument field.
			msg.obj = result;
			msg.what = 57;
			theInst.mChildHandler.sendMessage(msg);

		}

	}


	// This function handle group on size events callback from iprs service
	public static void iprs_ui_group_size_changed_call_back(int group_size) {

		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}

		MTService service = theInst;

		// Size changes are dropped unless the main tabs UI is alive and sign-in has succeeded.
		if (!isMainTabsUIAlive || !isCoreSigninSuccess) {
			return;
		}

		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 58;

			theInst.mChildHandler.sendMessage(msg);

		}

	}

	// This function handle group state changed callback from iprs service
	public static void iprs_ui_group_state_changed_call_back(int group_index) {

		// Any exception in this callback is swallowed, so the UI notification is silently skipped.
		try {

			if (theInst == null) {
				return;
			}

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_state_changed_call_back group_index=" + group_index);

			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 29;
				msg.arg1 = group_index;
				theInst.mChildHandler.sendMessage(msg);
			}

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_group_state_changed_call_back END");

		} catch (Exception e) {
		}
	}

	// This function handle group reorder callback from iprs service
	public static void iprs_ui_groups_reordered_call_back(int active_group_index) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + "iprs_ui_groups_reordered_call_back active_group_index=" + active_group_index);

		MTService service = theInst;


		// Reorders are forwarded only while the main tabs UI is alive and sign-in has succeeded.
		if (isMainTabsUIAlive && isCoreSigninSuccess) {
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 25;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_groups_reordered_call_back END active_group_index=" + active_group_index);
	}

	// Function to handle hide callback from iprs service
	public static void iprs_ui_hide_call_back() {

		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_hide_call_back");
			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 3;
				theInst.mChildHandler.sendMessage(msg);
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_hide_call_back END");
		}
	}

	// Function to handle init callback from iprs service
	public static void iprs_ui_init_call_back() {

		if (theInst == null) {
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_init_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 43;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_init_call_back END");

	}

	// Function to get block group selected
	public static void iprs_ui_is_block_group_selection_call_back(boolean is_block_group_selection) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_block_group_selection_call_back");
			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 65;
				// The boolean travels as arg1, 1 for true and 0 for false.
				msg.arg1 = is_block_group_selection == true ? 1 : 0;
				theInst.mChildHandler.sendMessage(msg);
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_block_group_selection_call_back END");
		}
	}

	// Function to enable to disable session to repeat button
	public static void iprs_ui_is_session_to_repeat_call_back(boolean show) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_session_to_repeat_call_back");
			MTService service = theInst;
			if (service.mChildHandler != null) {
				Message msg = service.mChildHandler.obtainMessage();
				msg.what = 64;
				// The boolean travels as arg1, 1 for true and 0 for false.
				msg.arg1 = show == true ? 1 : 0;
				theInst.mChildHandler.sendMessage(msg);
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_is_session_to_repeat_call_back END");
		}
	}

	// Function to get access network connectivity available
	public static boolean iprs_ui_is_good_network() {

		return isGoodNetwork();
	}

	// Function returns whether the client has to stay always on top
	public static boolean iprs_ui_is_no_auto_dormant_set_call_back() {
		return UserAccessRightsProvider.getAlwaysOnTop().shouldClientNeedToBeAlwaysOnTop();
	}

	// Method to get whether sign in is done with IMSI
	public static boolean iprs_ui_is_sign_in_with_imsi() {

		return JalsaNoMain.sharedPreferences.getBoolean("sign_in_with_imsi", true);

	}

	// Method to check if a GSM call is in progress or not
	public static boolean iprs_ui_is_voicecall_ongoing_call_back() {
		// theInst is passed without a null check, unlike the other callbacks.
		boolean isGSmCallInProgress = MTUtil.isGSmCallInProgress(theInst);
		if (isGSmCallInProgress) {
			Log.i("PTT", "isGSmCallInProgress : " + isGSmCallInProgress);
		}

		return isGSmCallInProgress;
	}

	//Method to check if GSM call is in ringing or not
	public static boolean iprs_ui_is_voicecall_ringing_call_back() {
		boolean isGSmCallRinging = MTUtil.isGSmCallRinging(theInst);
		Log.i("PTT", "isGSmCallRinging : " + isGSmCallRinging);
		return isGSmCallRinging;
	}

	// Method to ask the UI to join the radio selected by the knob
	public static void iprs_ui_join_radio_based_on_knob_call_back() {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_join_radio_based_on_knob_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 69;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_join_radio_based_on_knob_call_back END");
	}

	// Function to load stored nonce
	public static int iprs_ui_load_nonce() {

		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return 0;
		} else {

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_load_nonce");

			int nonce = JalsaNoMain.GetNonceFromSharedPrefs();

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_load_nonce nonce= " + nonce + "END");

			return nonce;
		}
	}

	// Log messages from core are ignored
	public static void iprs_ui_log_message_cb(String msg) {
	}

	// Function to move client site to the given fqdn
	public static void iprs_ui_move_client_site(String ext) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_move_client_site, iprs fqdn-> " + ext);
			JalsaNoMain.changeFqdnIfNeed(ext);
		}
	}

	// Function when ACK comes for overheat
	public static void iprs_ui_on_device_overheat_ack_call_back(int action) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_on_device_overheat_ack_call_back with acion =" + action + " END");
		String receiveActionString = "";
		// Only actions 6 and 7 are named. Any other action leaves an empty name in the written
		// message.
		if (action == 6) {
			receiveActionString = "cpu";
		} else if (action == 7) {
			receiveActionString = "battery";
		}

		String time = MDM.getDateInPattern("yyyy-MM-dd'T'HH:mm:ss", new Date());
		String message = time + " : server receive " + receiveActionString + " overheat";
		Log.v("PTT", theInst.getClass().getSimpleName() + " " + message);
		MDM.writeTemperatureToFile(JalsaNoApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/" + FileLogManager.APP_FOLDER_NAME + "/Temperature", ".txt", message);
	}

	/*---------------------------- Manages net unavailable notification ---------------------------- */
	public static boolean iprs_ui_on_net_unavailable_call_back(int status) {
		// Always reports true, whatever the status.
		Log.v("PTT", "Status i = " + status);
		return true;
	}

	public static void iprs_ui_on_radio_group_members_received() {
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.arg1 = 0;
			msg.what = 85;
			theInst.mChildHandler.sendMessage(msg);
		}
	}

	/*
		Stores the server site list in preferences; the first entry is the primary server.
	* */
	public static void iprs_ui_on_site_list_received(Object[] ips) {

		Log.v("PTT", "iprs_ui_on_site_list_received, " + "numOfIps: " + ips.length);

		JSONObject jsonParent = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < ips.length; i++) {
				JSONObject jsonObject = new JSONObject();
				// Only the first entry in the array is marked primary.
				boolean isPrimary = (i == 0);
				// GroupId carries the server IPv4 address. The cast keeps its low 32 bits for
				// conversion.
				int ipInt = (int) ((MTJavaGroup) ips[i]).GroupId;
				String ipv4 = MTUtil.intToIpv4(ipInt);
				// Each object maps the display name to the dotted address, next to an "Isprimary"
				// flag. An empty array stores {"serverInfo":[]}.
				jsonObject.put(((MTJavaGroup) ips[i]).DisplayName, ipv4);
				jsonObject.put("Isprimary", isPrimary);
				jsonArray.put(i, jsonObject);
				Log.v("PTT", "Server Ip : " + ipv4 + " Server Name :" + ((MTJavaGroup) ips[i]).DisplayName);
			}
			jsonParent.put("serverInfo", jsonArray);
			String serverIpsCore = jsonParent.toString() ;
			if (mSharedPreferences == null) {
				mSharedPreferences = theInst.getSharedPreferences("PTT_PREFS", 0);
			}
			//Write to pref
			mSharedPreferences.edit().putString("server_ips", serverIpsCore).commit();

			if (JalsaNoMain.getInstance() != null) {
				JalsaNoMain.getInstance().setNameOnActionBar();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("PTT", "Fail to Copied Server Ip's to File...");
		}
	}

	// Function to handle originating call connected
	public static void iprs_ui_originating_call_connected_call_back() {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_originating_call_connected_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 50;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_originating_call_connected_call_back END");
	}

	// Function to Handle outgoing call failed during originating
	public static void iprs_ui_originating_call_failed_call_back(int reason) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		// The call ID is reset before the UI is told, so the handler already sees no current call.
		mCurrentCallId = -1;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_originating_call_failed_call_back");
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 18;
			msg.arg1 = reason;
			theInst.mChildHandler.sendMessage(msg);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_originating_call_call_back END");
	}


	// Method to print current internet speed
	public static boolean iprs_ui_print_speed_call_back() {

		if (theInst == null) {
			Log.v("PTT", "MTService iprs_ui_set_active_group_call_back " + "active_group_index=");
			return false;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Process p1 = Runtime.getRuntime().exec("ping -c 1 google.com");
					// The ping runs on its own thread, so the hasBandWidth value logged below can
					// still come from an earlier ping.
					hasBandWidth = (p1.waitFor() == 0);
					if (networkStrength == null) {
						networkStrength = new ArrayList<>();
					}
					// The list is cleared completely on reaching 10 entries, so after each add it
					// holds between 1 and 10 samples.
					if (networkStrength.size() == 10) {
						networkStrength.clear();
					}
					networkStrength.add(hasBandWidth + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();


		// The ping thread is started even when debug is off; only the byte-count logging is
		// skipped.
		if (JalsaNoMain.sDebug == false) {
			return false;
		}

		double currMobileRxBytes = TrafficStats.getMobileRxBytes();
		double currMobileTxBytes = TrafficStats.getMobileTxBytes();

		// Calculate difference
		double statsRx = (double)(currMobileRxBytes - lastMobileRxBytes[0]);
		// gainLevels[0] holds the mobile transmit byte total from the previous call, so this is
		// the upload delta. For example, 4,000,000 before and 4,300,000 now gives 300,000 bytes.
		double statsTx = (double)(currMobileTxBytes - gainLevels[0]);

		// The current totals are stored only after both deltas are taken, so the next call
		// measures from this point.
		lastMobileRxBytes[0] = currMobileRxBytes;
		gainLevels[0] = currMobileTxBytes;

		Log.v("PTT", "Internet Speed : " + "Download Speed = " + statsRx + " , Upload Speed = " + statsTx + " hasBandWidth = "+hasBandWidth);
		iprs_ui_detail_log_message_cb("Internet Speed : " + "Download Speed = "+ statsRx+" , Upload Speed = "+statsTx+" hasBandWidth = "+hasBandWidth);
		return true;
	}

	// Function to get maximum idle time out of private call
	public static void iprs_ui_private_call_idle_timeout_call_back(int value, int retry_timeout) {
		if (theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		} else {
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_private_call_idle_timeout_call_back");
			privateCallTimeOutMax = value;
			// The minimum is twice the retry timeout unless that is not strictly below the
			// maximum, in which case it falls back to 3. For example, value 30 and retry 10 give
			// 20, while value 15 and retry 10 give 3.
			privateCallTimeOutMin = retry_timeout * 2;
			if (privateCallTimeOutMin >= privateCallTimeOutMax) {
				privateCallTimeOutMin = 3;
			}

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_private_call_idle_timeout_call_back" + " value= " + value + " retry_timeout :" + retry_timeout + " END");

		}

	}

	// Function to handle incoming alert call back from iprs
	public static void iprs_ui_query_incoming_alert_call_back(String name) {
		if (theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_alert_call_back name=" + name);
		MTService service = theInst;
		if (service.mChildHandler != null) {
			Message msg = service.mChildHandler.obtainMessage();
			msg.what = 35;
			msg.obj = name;
			theInst.mChildHandler.sendMessage(msg);

			// Vibration happens only when a handler exists. The branding default applies when the
			// user has not set the preference.
			if (theInst.preferences.getBoolean("vibrateOnCall", BrandingManager.getBranding().canVibrateOnPTTIncoming())) {
				theInst.vibrate();
			}
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_alert_call_back END");
	}

}
