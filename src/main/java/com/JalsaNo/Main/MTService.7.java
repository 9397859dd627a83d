package com.JalsaNo.Main;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.JalsaNo.DB.ContactDBAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Main.ArchiverPackage.API;
import com.JalsaNo.Position.PositionProvider;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.BrandingManager;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Holds the static entry points named iprs_ui_*; most of them turn their arguments into a Message
 * for mChildHandler, with the event code in what. Nearly all of them return early or do nothing
 * while theInst is null.
 */
public class MTService extends Service
{
	
	/**
	 * Set by the default chat room callback. Only a positive value seeds the scan list; zero or
	 * below resets the session type instead.
	 */
	public static long DefaultRadioChannelID = 0l;

	public static MTService theInst;
	/**
	 * A handler that can be used to send messages to this Service
	 */
	
	public Handler mChildHandler;
	
	// Next PTT call targets; index 1 holds the default chat room
    public static final NextPTTCallRowData nextPTTCallVector[] = new NextPTTCallRowData[2];
	
	// Used for burst recording of incoming calls
	private  BurstOperations burstOperations;
	private static String sessionName ;
	private static boolean isIncoming = false;
	
	/**
	 * Stays -1 until the first incoming call callback stores the call id.
	 */
	public static long mCurrentCallId = -1;
	public static long mCurrentinitiatorId = -1;
	private static ContactDBAdapter contactDBAdapter=null;

	private static SharedPreferences mSharedPreferences;
	public static ArrayList<String> networkStrength = new ArrayList<String>();
	static byte[] byteData;
	public static boolean mSOSPermissionAvailable;
	public static boolean mIMPermissionAvailible;
	public static boolean isMainTabsUIAlive;
	public static boolean isMainTabsUIShown;
	public static boolean isCoreSigninSuccess;
	Timer delayTimer;
	SharedPreferences preferences = null;
	Timer timer = null;
	
	
    /**
     * Compares the stored userId with the new id before overwriting it, so both checks below see
     * the previous user. An id of 0 leaves the preferences untouched but is still passed on to the
     * keep-alive connection info.
     */
    public static void iprs_ui_set_my_id_call_back(long id) {
		iprs_ui_detail_log_message_cb("*** User Logged In Id:: " + id + "***");
		if(id != 0 && theInst != null) {
			if (theInst.preferences.getLong("userId", 0) != id) {
				if (JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().clearChatOnUserSwitch();
				}
				// A stored 0 means no earlier user, so the first sign-in never creates a new file.
				// Only a real switch between two users does, and never for the excluded package.
				if (theInst.preferences.getLong("userId", 0) != 0 && !JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main")) {
					createNewFileForNewUser(id);
				}
				SharedPreferences.Editor editor = theInst.preferences.edit();
				editor.putLong("userId", id);
				editor.commit();
			}
		}
		// Runs even when the id is 0 or no service instance exists.
		TCPKeekAliveService.theTCPConnectionInfo.setID(id);
	}
	
	/**
	 * The name is forwarded as what=2 only after core sign-in succeeded; otherwise it is only
	 * logged.
	 */
	public static void iprs_ui_set_my_name_call_back(String name) {
		
		if(MTService.theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_my_name_call_back name=" + name);
		MTService inst = MTService.theInst;
		if(MTService.isCoreSigninSuccess) {
			if(inst.mChildHandler != null) {
				Message message = inst.mChildHandler.obtainMessage();
				message.what = 2;
				message.obj = name;
				MTService.theInst.mChildHandler.sendMessage(message);
			}
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_my_name_call_back END");
	}
	
	/**
	 * Records the call id before the handler check, so mCurrentCallId is updated even if no
	 * message can be posted.
	 */
	public static void iprs_ui_set_incoming_call_call_back(long id, int mid, String name) {
		if(MTService.theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.e("PTT", "iprs_ui_set_incoming_call_call_back UtilFunation Size:  "+id +"typr:"+ mid );
		mCurrentCallId = id;
		
		// Must run before setSessionName below, which uses burstOperations.
		MTService.theInst.initializeBurstOperations();
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_incoming_call_call_back callType=" + mid + " callName=" + name);
		// call type 10 is a group broadcast
		if(mid == 10) {
			name = MTService.theInst.getResources().getString(R.string.group_broadcast);
		}
		// Runs after the broadcast check, so a broadcast always shows the resource string. Any
		// other empty name falls back to the id, e.g. id 4711 shows "4711".
		if(JalsaNoMain.isEmptyString(name)) {
			name = String.valueOf(id);
		}
		if(MTService.theInst.mChildHandler != null) {
			Message message = MTService.theInst.mChildHandler.obtainMessage();
			message.what = 9;
			message.obj = name;
			sessionName= name;
			message.arg1 = mid;
			isIncoming =true;
			if (BrandingManager.getBranding().allowBurstRecording()) {
				MTService.theInst.burstOperations.setSessionName(name);
			}
			// Preferences are loaded lazily, only when vibrate-on-call is enabled and they are not
			// yet cached.
			if (MTService.theInst.preferences.getBoolean("vibrateOnCall", BrandingManager.getBranding().canVibrateOnPTTIncoming())
					&& MTService.mSharedPreferences == null) {
				MTService.mSharedPreferences = MTService.theInst.getSharedPreferences("PTT_PREFS", MODE_PRIVATE);
			}

			// With sync calling on (the default), the call only clears syncDone and does not
			// vibrate. Vibration happens only when this preference is false.
			if (MTService.mSharedPreferences.getBoolean("PREFS_SYNC_CALLING", true)) {
				SharedPreferences.Editor editor = MTService.mSharedPreferences.edit();
				editor.putBoolean("syncDone", false);
				editor.commit();
			} else {
				MTService.theInst.vibrate();
			}
			
			
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_incoming_call_call_back END");
	}
	
	
	public static void iprs_ui_set_initiator_id_call_back(long initiator_id) {
		
		if(MTService.theInst != null) {
			MTService.mCurrentinitiatorId  = initiator_id;

			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_initiator_id_call_back" + initiator_id );
		}
		
	}
	
	public static void iprs_ui_set_current_talker_call_back(boolean talking, long talkerid, String talkerName,long channelID, long talkerUserId,String talkerLabel,boolean isEmergency,boolean isPrivate) {
		if(theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		// A null name becomes "" so the checks and RowData below never see null.
		String name = talkerName == null ? "" : talkerName;
		// Only the log line depends on this. The message below is sent even for talker id 0 with
		// an empty name.
		if((talkerid != 0 || !TextUtils.isEmpty(name)) && TCPKeekAliveService.theTCPConnectionInfo != null) {
			String talkerDisplay;
			// Our own id is displayed as "ME" whatever name was passed.
			if(TCPKeekAliveService.theTCPConnectionInfo.getID() == talkerid) {
				talkerDisplay = "ME";
			} else if(TextUtils.isEmpty(name)) {
				talkerDisplay = String.valueOf(talkerid);
			} else {
				talkerDisplay = name;
			}
			
			Log.v("[PTT]", theInst.getClass().getSimpleName() + " DT=Current talker = " + talkerDisplay);
		}
		RowData talker = new RowData(0, 0, talkerid, name, 0, false, 0, 0);
		CurrentTalkerRowData currentTalkerRowData = new CurrentTalkerRowData(talker,channelID, talkerUserId,talkerLabel,isEmergency, isPrivate);
		if(theInst.mChildHandler != null) {
			Message message = theInst.mChildHandler.obtainMessage();
			message.what = 1;
			message.obj = currentTalkerRowData;
			// arg1 is 1 while talking and 0 when the talk ended.
			message.arg1 = talking ? 1 : 0;
			theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_current_talker_call_back END");
	}
	
	/**
	 * The argument is a bit mask. For example, 0xA0 sets both 0x80 and 0x20, and 0x20 alone
	 * enables IM only. SOS also needs the user's access right, so the bit by itself is not enough.
	 */
	public static void iprs_ui_set_client_services_call_back(int clientServices) {
		Log.v("PTT", "Current Client Service are: " + clientServices);
		// bit 0x80: SOS call service
		if((clientServices & 0x80) != 0 && UserAccessRightsProvider.getCallSos().canCallSos()){
			Log.v("PTT", "SOS Supported");
			mSOSPermissionAvailable = true;
		}
		else {
			Log.v("PTT", "SOS not Supported");
			mSOSPermissionAvailable = false;
		}

		// bit 0x20: send IM service
		if((clientServices & 0x20) != 0){
			Log.v("PTT", "send IM Supported");
			mIMPermissionAvailible = true;
		}
		else{
			Log.v("PTT", "send IM not Supported");
			mIMPermissionAvailible  = false;
		}
		
		if(theInst != null) {
			int[] TCPAddr = MTService.coreGetTCPKeepAliveServerAddressNBO();
			Log.v("PTT", "TCPAddr: " + TCPAddr);
			try {
				// An empty address is thrown into the catch, so both kinds of failure share one
				// path: clear the connection info, record IPRSWasStarted=false and stop the
				// keep-alive service.
				if(MTUtil.isIpEmpty(TCPAddr)) throw new Exception("no defined");
				TCPKeekAliveService.theTCPConnectionInfo.setConnectionInfo(MTUtil.intToIpv6(TCPAddr), MTService.coreGetTCPKeepAliveServerPortNBO());
				theInst.preferences.edit().putBoolean("IPRSWasStarted", true).commit();
				TCPKeekAliveService.actionStart(theInst.getBaseContext());
			} catch (Exception e) {
				e.printStackTrace();
				TCPKeekAliveService.theTCPConnectionInfo.setConnectionInfo("", (short)0);
				theInst.preferences.edit().putBoolean("IPRSWasStarted", false).commit();
				TCPKeekAliveService.actionStop(theInst.getBaseContext());
			}
			// Message 68 is posted whether the keep-alive setup succeeded or failed.
			if(theInst.mChildHandler != null) {
				Message message = theInst.mChildHandler.obtainMessage();
				message.what = 68;
				theInst.mChildHandler.sendMessage(message);
			}
		}
	}
	
	
	/**
	 * Stores the default chat room in slot 1 of nextPTTCallVector. The display name is "" when the
	 * main instance is absent.
	 */
	public static void iprs_ui_set_default_chatroom_id_call_back(long id) {
		if(theInst != null) {

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_default_chatroom_id_call_back");
			NextPTTCallRowData nextPTTCallRowData = new NextPTTCallRowData(id, JalsaNoMain.getInstance() != null ? JalsaNoMain.getInstance().getNameFromId(id) : "", 2, 0, null, false, false);
			Log.v("PTT", "Set default chat room: " + nextPTTCallRowData.getDisplayName());
			nextPTTCallVector[1] = nextPTTCallRowData;
			
			 	DefaultRadioChannelID = id;
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance();
					// For a positive id, the channel is written into the scan list only when no
					// list is saved, or the saved list is empty or its first entry has an id of 0
					// or less.
					if(DefaultRadioChannelID > 0) {
						String scanListString = JalsaNoMain.sharedPreferences.getString("ScanListData", "");
						if(!scanListString.equalsIgnoreCase("")) {
							Gson gson = new Gson();
							ScanListRowData scanListRowData = gson.fromJson(scanListString, ScanListRowData.class);
							Vector <RowData> scanListVector = scanListRowData.scanListVector;
							// A saved list whose vector is null is left as is.
							if(scanListVector != null) {
								if(scanListVector.size() == 0 || scanListRowData.scanListVector.get(0).id <= 0) {
									JalsaNoMain.getInstance().saveSingleRadioChannelInScanList(DefaultRadioChannelID, 1, false);
								}
							}
						} else {
							JalsaNoMain.getInstance().saveSingleRadioChannelInScanList(DefaultRadioChannelID, 1, false);
						}
						// The second argument is the number of decimal digits of the id, e.g.
						// 12345 gives 5.
						JalsaNoMain.getInstance().setOrResetDefaultContactFromIM(DefaultRadioChannelID, String.valueOf(DefaultRadioChannelID).length());
					} else {
						// A zero or negative id resets the session type to 0.
						JalsaNoMain.mCurrentSessionType = 0;
					}
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_default_chatroom_id_call_back END");
		}
	}
	
	public static void iprs_ui_set_active_group_call_back(int NewActiveGroupIndex) {
		if(MTService.theInst == null) {
			return;
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_active_group_call_back active_group_index=" + NewActiveGroupIndex);
		MTService inst = MTService.theInst;
		// The active group index is forwarded only while the main tabs UI is alive and core
		// sign-in succeeded.
		if(MTService.isMainTabsUIAlive && MTService.isCoreSigninSuccess) {
			if(inst.mChildHandler != null) {
				Message message = inst.mChildHandler.obtainMessage();
				message.what = 32;
				message.arg1 = NewActiveGroupIndex;
				MTService.theInst.mChildHandler.sendMessage(message);
			}
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_active_group_call_back END");
	}
		
	
	public static void iprs_ui_send_contact_from_core_ui(Object clientObject[]){
		if(theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		// A null or empty contact array is dropped without a message.
		if(clientObject != null && clientObject.length > 0){
			if(theInst.mChildHandler != null) {
				 Message message = theInst.mChildHandler.obtainMessage();
				 message.what = 90;
				 message.obj = clientObject;
				 theInst.mChildHandler.sendMessage(message);
			}
		 }	
		
	}	
	
	
	public static void iprs_ui_send_groupid_and_contactid_from_core_ui_call_back(boolean isAdded,long groupID, long contactID) {
		if(theInst == null) {
			Log.e("PTT", "iprs_ui_send_groupid_and_contactid_from_core_ui_call_back theInst is null!!");
			return;
		}
		Log.e("AAAA111", "AAAA111 isAddMember = "+isAdded+" ,groupID ="+groupID+", contact id = "+contactID);
		// One adapter is opened on first use and then shared with the multiple-mapping callback.
		if(contactDBAdapter==null){
			contactDBAdapter=new ContactDBAdapter(MTService.theInst.getApplicationContext());
			contactDBAdapter.open();
		}
		contactDBAdapter.addContactGroupMappingObjectonchanged(isAdded,groupID, contactID);

	}

	public static void iprs_ui_send_multiple_groupid_and_contactid_from_core_ui_call_back(long groupID, int count, long[] contactIDArray) {
		if(MTService.theInst == null) {
			Log.e("PTT", "group theInst is null!!");
			return;
		}
		List<Long> contactList = new ArrayList<Long>();

		if(contactDBAdapter==null){
			contactDBAdapter=new ContactDBAdapter(MTService.theInst.getApplicationContext());
			contactDBAdapter.open();
		}
		for(int i=0;i<contactIDArray.length;i++){
			contactList.add(contactIDArray[i]);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + "iprs_ui_send_groupid_and_contactid_from_core_ui groupID ="+groupID+"size="+contactIDArray.length);
		contactDBAdapter.addMultipleContactGroupMappingObject(groupID, contactList);

	}
	
	
	
	/**
	 * Posts what=81, with the call status in arg1, the flag as 1/0 in arg2 and the group ids in
	 * obj.
	 */
	public static void iprs_ui_remove_groups_from_scanList_call_back(long[] scanGroupsToRemove,int call_status, boolean status){
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + "iprs_ui_remove_groups_from_scanList_call_back: " + call_status + " : " + Arrays.toString(scanGroupsToRemove) + " , "+ status);
		MTService inst = MTService.theInst;
		if(inst == null) {
			Log.v("PTT", "theInst is null!!");
		} else {
			if(inst.mChildHandler != null) {
				 Message message = inst.mChildHandler.obtainMessage();
				 message.what = 81;
				 message.arg1 = call_status;
				 message.arg2 = status? 1 : 0;
				 message.obj = scanGroupsToRemove;
				 MTService.theInst.mChildHandler.sendMessage(message);
			}
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_remove_groups_from_scanList_call_back END");
		}
	}
	
	public static void iprs_ui_save_single_group_in_scanList_call_back(long groupID,  boolean result) {
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + "iprs_ui_save_single_group_in_scanList_call_back: " + groupID + " : " + result);
		MTService inst = MTService.theInst;
		if(inst == null) {
			Log.v("PTT", "theInst is null!!");
		} else {
			if(inst.mChildHandler != null) {
				Message message = inst.mChildHandler.obtainMessage();
				message.what = 82;
				message.arg1 = result? 1 : 0;
				// groupID is boxed to a Long to fit into obj.
				message.obj = groupID;
				MTService.theInst.mChildHandler.sendMessage(message);
			}
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_save_single_group_in_scanList_call_back END");
		}
	}
	
	/**
	 * The license flag is saved before the permission check, so it is stored even when GPS ends up
	 * disabled.
	 */
	public static void iprs_ui_set_client_gps_license_call_back(boolean gpsLicense) {
		if(theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", "Current Client GPS license: " + gpsLicense);
		theInst.preferences.edit().putBoolean("gps_license", gpsLicense).commit();
		if (PositionProvider.checkAllLocationPermissions()) {
			updateGPSCapabilities(true);
		} else {
			boolean hasPermission;
			hasPermission = Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q ? JalsaNoMain.permissionManager.checkLocationPermissionQ() : JalsaNoMain.permissionManager.checkLocationPermission();
			// GPS is disabled only when the location permission is missing or tracking is not
			// allowed. The position provider is closed in this branch either way.
			if (!hasPermission || !theInst.preferences.getBoolean("allowGpsTracking", BrandingManager.getBranding().defaultAllowGpsTrackingValue())) {
				updateGPSCapabilities(false);
			}
			PositionProvider.getPositionProvider().close();
		}
	}
	
	public static void iprs_ui_set_archiver_URL(String url) {

		if(theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_archiver_URL: " + url);
		// A URL rejected by testUrl leaves the base URL as it was and posts no message.
		if (!API.testUrl(url)) {
			Log.v("PTT", "failed set Archiver url, reason: bad url");
			return;
		}
		API.setBaseUrl(url);		
		if(theInst.mChildHandler != null) {
			Message message = theInst.mChildHandler.obtainMessage();
			message.arg1 = 0;
			message.arg2 = 0;
			message.what = 84;
			theInst.mChildHandler.sendMessage(message);
		}
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_set_archiver_URL END");
	}

	public static void iprs_ui_query_incoming_call_call_back(long id, int callType, String callName) {
		if(theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_call_call_back callType=" + callType + " callName=" + callName);
		if(theInst.mChildHandler != null) {
			Message message = theInst.mChildHandler.obtainMessage();
			message.what = 33;
			message.obj = callName;
			message.arg1 = callType;
			theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_call_call_back END");
	}
	
	public static void iprs_ui_query_incoming_contact_request_call_back(int i, long id) {
		if(MTService.theInst == null) {
			Log.e("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_contact_request_call_back=" + String.valueOf(id));
		MTService inst = MTService.theInst;
		if(inst.mChildHandler != null) {
			Message message = inst.mChildHandler.obtainMessage();
			message.what = 51;
			message.obj = String.valueOf(id);
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_query_incoming_contact_request_call_back END");
	}
	
	/**
	 * Leaves an empty list, creating a new one if the field was null.
	 */
	public static void iprs_ui_reset_network_strength() {
		if(networkStrength == null) {
			networkStrength = new ArrayList<String>();
		} else {
			networkStrength.clear();
		}
	}

	public static void iprs_ui_resume_call_back(int resumeState) {
		if(MTService.theInst == null) {
			return;
		}
		// A hidden UI is only logged; the resume state is still posted.
		if(!MTService.isMainTabsUIShown) {
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_resume_call_back UI !visible");
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_resume_call_back");
		if(MTService.theInst.mChildHandler != null) {
			Message message = MTService.theInst.mChildHandler.obtainMessage();
			message.what = 42;
			message.arg1 = resumeState;
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_resume_call_back END");
	}

	public static void iprs_ui_save_nonce(int nonce) {
		if(theInst == null) {
			Log.v("PTT", "theInst is null!!");
			return;
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_save_nonce nonce= " + nonce);
		JalsaNoMain.SaveNonceToSharedPrefs(nonce);
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_save_nonce nonce= " + nonce + "END");
	}

	/**
	 * Keys not listed below are ignored. Key 135 is only logged. Keys 142 and 131 pass the value
	 * truncated to int, while 158 passes the full long.
	 */
	public static void iprs_ui_set_mdm_value_call_back(int key, long value) {
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_mdm_pair_call_back");
		switch (key) {
			case 142:
				MDM.setBluetoothKey((int) value);
				break;
			case 135:
				Log.e("PTT", "iprs_ui_set_mdm_pair_call_back WIFI_ENABLE 'Not allow in Google Version App'");
				break;
			case 131:
				MDM.setSpeakerVol((int) value);
				break;
			case 158:
				MDM.setAllowSettingRemainTimeMinutes(value);
				break;
			case 138:
				// Restart, sign-out and exit run on the main activity's UI thread, and are skipped
				// when no main instance exists.
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							JalsaNoMain.getInstance().restart();
						};
					});
				}
				break;
			case 140:
				if(JalsaNoMain.getInstance() != null) {
					JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							JalsaNoMain.getInstance().signOutApp();
						};
					});
				}
				break;
			case 139:
				if(JalsaNoMain.getInstance() != null ) {
					JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							JalsaNoMain.getInstance().exitApp();
						};
					});
				}
				break;

		}
	}
	
	/**
	 * Posts what=888 with arg1 1 when the sync is done and 0 otherwise.
	 */
	public static void iprs_ui_send_is_pab_sync_done_from_core_to_ui_callback(boolean state) {
		Log.d("System out", "isPabSyncCompleted test " + state);
		
		MTService inst = MTService.theInst;
		if(inst == null) {
			return;
		} else if (inst.mChildHandler != null) {
			Message message = inst.mChildHandler.obtainMessage();
			message.what = 888;
			message.arg1 = state ? 1 : 0;
			MTService.theInst.mChildHandler.sendMessage(message);
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_send_is_pab_sync_done_from_core_to_ui_callback END state="+state);
	}
	
	
	public static void iprs_ui_replay_message(String msg) {
		Log.e("TestLooog", "inside of return message function!!" + msg);
	}
}
