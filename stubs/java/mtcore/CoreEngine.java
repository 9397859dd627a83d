package mtcore;

import com.JalsaNo.Main.MTService;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.MTJavaDialogInfo;
import com.JalsaNo.Util.MTJavaGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the proprietary native PTT engine mt_core (no package can do its work). The JNI
 * library built from stubs/mt_core/*.c forwards every native method of MTService and JalsaNoMain
 * to the static method of the same name and arguments here. This class keeps the engine's state,
 * answers from a small directory file (see Directory) instead of a PTT server, and calls MTService's
 * public static iprs_* callbacks from its own thread, where the real engine calls back
 * asynchronously. It never opens a network connection: the server address coreSignIn receives is
 * only logged.
 *
 * Settings (system properties): "mtcore.directory" (the directory file), "mtcore.keepalive"
 * (keep-alive server "a.b.c.d:port" announced to the client; none when unset), "mtcore.archiver"
 * (archiver URL announced after sign-in; none when unset).
 *
 * Indexes as the client uses them: group index 0 is the contact list, the user's groups are 1..n
 * in directory order; a contact's index is its place in the contact array sent at sign-in.
 * Events of other directory users for a run or a test: talkToGroup, talkToMe, sendTextMessage,
 * clearSos, userSos, alertMe; of the server: setFavorites.
 */
public class CoreEngine {

	/* UI states (iprs_ui_set_state_call_back) */
	static final int STATE_OFFLINE = 0;
	static final int STATE_DISCONNECTING = 1;
	static final int STATE_ACQUIRING_NETWORK = 3;
	static final int STATE_CONNECTING = 4;
	static final int STATE_SYNC = 5;
	/** Presence 1 available, 2 page-me, 3 do-not-disturb is shown as UI state 6, 7, 8. */
	static final int STATE_PRESENCE_BASE = 5;
	static final int PRESENCE_AVAILABLE = 1;
	static final int PRESENCE_DND = 3;

	/* denial reasons (UI/iprs_ui maps them) */
	static final int DENIAL_UNRECOGNIZED = 2;
	static final int DENIAL_AUTH_ERROR = 7;

	/* client services: 0x80 SOS, 0x20 IM */
	static final int CLIENT_SERVICES = 0x80 | 0x20;
	/* private call idle time-out and retry, in seconds */
	static final int PRIVATE_CALL_IDLE_TIMEOUT = 30;
	static final int PRIVATE_CALL_RETRY_TIMEOUT = 10;

	/* session types */
	static final int SESSION_GROUP = 2;
	static final int SESSION_PRIVATE = 6;

	/* call record types (iprs_ui_call_recorded_added_call_back) */
	static final int CALL_INCOMING = 1;
	static final int CALL_MISSED = 2;
	static final int CALL_OUTGOING = 3;

	/* favourite types (iprs_ui_favorite_*_callback), as the client's quick dial shows them */
	static final int FAVORITE_CONTACT = 0;
	static final int FAVORITE_GROUP = 2;

	/* tones (iprs_audio_play_sound_call_back) */
	static final int TONE_TALK_START = 1;
	static final int TONE_TALK_END = 3;
	/** No named tone: MTService plays its error tone. */
	static final int TONE_ERROR = 4;
	static final int TONE_INCOMING_START = 6;
	static final int TONE_INCOMING_END = 7;
	static final int TONE_IM = 12;

	/* originating call failures (UI/iprs_ui maps them) */
	static final int FAIL_INVALID_NUMBER = 2;
	static final int FAIL_OWN_NUMBER = 3;
	static final int FAIL_NO_PERMISSION = 5;
	static final int FAIL_USER_UNAVAILABLE = 7;
	static final int FAIL_GROUP_UNAVAILABLE = 8;

	/* SOS actions (iprs_ui_SOS_Action_Received_call_back) on the own id; 1 and 4 also of others */
	static final int SOS_RAISED = 1;
	static final int SOS_ACKED = 2;
	static final int SOS_CLEARED = 4;
	static final int MAN_DOWN_ACKED = 13;
	static final int MAN_DOWN_CLEARED = 15;
	static final int EMERGENCY_PRIORITY = 29;

	/** UI alarm of the PTT block. */
	static final int ALARM_PTT_BLOCK = 29;

	/** 20 ms of 8 kHz 16-bit mono PCM: one audio frame. */
	static final int FRAME_BYTES = 320;
	static final int FRAME_MS = 20;

	/** How long the address book waits for the client to take the sign-in as done. */
	static final long SYNC_WAIT_MS = 10000;

	/**
	 * The access rights by the client's index (rights[k - 1] is right k): the defaults the client
	 * itself knows for each right, where the directory lists none for the user (Directory.User.rights).
	 */
	static final int[] ACCESS_RIGHTS = {
		0, 1, 1, 1, 1, 1, 0, 1, 4, 1,      // 1..10
		1, 1, 0, 1, 1, 1, 1, 1, 0, 0,      // 11..20
		1, 1, 1, 1, 1, 1, 0, 1, 0, 1,      // 21..30
		1, 0, 0, 1, 0, 0, 1, 0, 0, 0,      // 31..40
		1, 1, 1, 1, 0, 0, 0, 0, 0, 0,      // 41..50
		0, 0, 0, 0, 0, 1, 0, 0, 0, 0,      // 51..60
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,      // 61..70
		0, 0, 0, 0, 0, 0                   // 71..76
	};

	private static final Object LOCK = new Object();

	private static final ExecutorService engine = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "mtcore");
			t.setDaemon(true);
			return t;
		}
	});

	/** A call session: a group call or a private call with one contact. */
	static class Session {
		final long id;
		final int type;
		final String name;
		boolean talking;
		boolean remoteTalking;

		Session(long id, int type, String name) {
			this.id = id;
			this.type = type;
			this.name = name;
		}
	}

	private static Directory directory = new Directory();
	private static boolean initialized = false;
	private static Directory.User me = null;
	/** Bumped at every sign-in and sign-out, so that work of an earlier one stops. */
	private static int generation = 0;
	private static List<Directory.Group> myGroups = new ArrayList<Directory.Group>();
	private static List<Directory.User> myContacts = new ArrayList<Directory.User>();
	/** The signed-in user's favourites (group and user ids), in order. */
	private static List<Long> favorites = new ArrayList<Long>();
	private static int initialUserState = PRESENCE_AVAILABLE;
	private static int presence = PRESENCE_AVAILABLE;
	private static int uiState = STATE_OFFLINE;
	private static int activeGroupIndex = 0;
	private static long selectedContactId = 0;
	private static Session session = null;
	private static boolean pttBlocked = false;
	private static boolean manDown = false;
	private static boolean sosActive = false;
	private static boolean voiceCallOngoing = false;
	private static long recordedBytes = 0;
	private static long recordedFrames = 0;
	private static long watchDogCount = 0;
	private static long lastMessageId = 0;

	/* ================================================================== engine thread */

	private static Future<?> post(final Runnable work) {
		return engine.submit(new Runnable() {
			@Override
			public void run() {
				synchronized (LOCK) {
					watchDogCount++;
				}
				try {
					work.run();
				} catch (Throwable t) {
					Log.e("PTT", "mtcore engine task failed: " + t);
					t.printStackTrace();
				}
			}
		});
	}

	private static void setState(int state) {
		synchronized (LOCK) {
			uiState = state;
		}
		MTService.iprs_ui_set_state_call_back(state);
	}

	/* ================================================================== MTService natives */

	public static int coreInitAndCreate(String serverIPAddress, boolean networkSecurity, boolean regain_leader, boolean waitForSignInResult) {
		Log.v("PTT", "mtcore coreInitAndCreate cache=" + serverIPAddress);
		synchronized (LOCK) {
			initialized = true;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_ui_init_call_back();
			}
		});
		return 0;
	}

	public static int coreSignIn(String name, String pw, String svr_ip_1, int[] svr_ip, String svr_ip_2, int[] svr_ip_port_2, int cWakeUpIntervalHalfSec, boolean artSupported, boolean makeFreshLogin, boolean _isNeedVideoProfile, boolean _can_do_push, long imsi) {
		// The server address is only logged: the stand-in answers from its directory.
		Log.v("PTT", "mtcore coreSignIn user=" + name + " server=" + svr_ip_1 + " " + Arrays.toString(svr_ip) + " fresh=" + makeFreshLogin);
		final int gen;
		final Directory.User user;
		final int denial;
		synchronized (LOCK) {
			if (!initialized) {
				Log.e("PTT", "mtcore coreSignIn before coreInitAndCreate");
				return -1;
			}
			gen = ++generation;
			directory = Directory.load();
			Directory.User found = directory.findUser(name);
			denial = found == null ? DENIAL_UNRECOGNIZED : !found.password.equals(pw) ? DENIAL_AUTH_ERROR : 0;
			user = denial == 0 ? found : null;
			me = user;
			myGroups = user != null ? directory.groupsOf(user.id) : new ArrayList<Directory.Group>();
			myContacts = user != null ? directory.contactsOf(user.id) : new ArrayList<Directory.User>();
			favorites = user != null ? new ArrayList<Long>(user.favorites) : new ArrayList<Long>();
			presence = initialUserState;
			activeGroupIndex = myGroups.isEmpty() ? 0 : 1;
			selectedContactId = 0;
			session = null;
			sosActive = false;
			manDown = false;
		}
		Future<?> registration = post(new Runnable() {
			@Override
			public void run() {
				setState(STATE_ACQUIRING_NETWORK);
				setState(STATE_CONNECTING);
				if (user == null) {
					MTService.iprs_ui_show_denial_call_back(denial);
					setState(STATE_OFFLINE);
					return;
				}
				setState(STATE_SYNC);
				MTService.iprs_ui_set_my_id_call_back(user.id);
				MTService.iprs_ui_approved_from_server_call_back(true);
				int[] rights = ACCESS_RIGHTS.clone();
				for (int k = 1; user.rights != null && k <= rights.length; k++)
					rights[k - 1] = user.rights.optInt(String.valueOf(k), rights[k - 1]);
				MTService.iprs_ui_user_access_right_call_back(rights, rights.length);
				MTService.iprs_ui_set_client_services_call_back(CLIENT_SERVICES);
				MTService.iprs_ui_private_call_idle_timeout_call_back(PRIVATE_CALL_IDLE_TIMEOUT, PRIVATE_CALL_RETRY_TIMEOUT);
			}
		});
		try {
			registration.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.e("PTT", "mtcore coreSignIn registration " + e);
		}
		if (user == null) {
			Log.v("PTT", "mtcore coreSignIn denied, reason " + denial);
			return denial;
		}
		post(new Runnable() {
			@Override
			public void run() {
				syncAddressBook(gen);
			}
		});
		return 0;
	}

	/**
	 * The address book and the rest of the sign-in, once the client takes the sign-in as done
	 * (it drops group callbacks before that).
	 */
	private static void syncAddressBook(int gen) {
		long end = System.currentTimeMillis() + SYNC_WAIT_MS;
		while (!MTService.isCoreSigninSuccess && System.currentTimeMillis() < end) {
			synchronized (LOCK) {
				if (gen != generation)
					return;
			}
			sleep(20);
		}
		final Directory.User user;
		final List<Directory.Group> groups;
		final Object[] contacts;
		final int activeIndex;
		final int state;
		final List<Long> favs;
		synchronized (LOCK) {
			if (gen != generation || me == null)
				return;
			user = me;
			favs = favorites;
			groups = new ArrayList<Directory.Group>(myGroups);
			contacts = new Object[myContacts.size()];
			for (int i = 0; i < contacts.length; i++)
				contacts[i] = contactOf(myContacts.get(i));
			activeIndex = activeGroupIndex;
			state = STATE_PRESENCE_BASE + presence;
		}
		// the first group is the default radio channel
		if (!groups.isEmpty())
			MTService.iprs_ui_set_default_chatroom_id_call_back(groups.get(0).id);
		if (MTService.iprs_ui_can_send_pab_syncpacket_call_back()) {
			if (contacts.length > 0)
				MTService.iprs_ui_send_contact_from_core_ui(contacts);
			for (int i = 0; i < groups.size(); i++)
				MTService.iprs_ui_group_added_call_back(i + 1, activeIndex);
			for (Directory.Group group : groups) {
				long[] members = membersBut(group, user.id);
				MTService.iprs_ui_send_multiple_groupid_and_contactid_from_core_ui_call_back(group.id, members.length, members);
			}
		}
		MTService.iprs_ui_sync_completed();
		MTService.iprs_ui_send_is_pab_sync_done_from_core_to_ui_callback(true);
		MTService.iprs_ui_resume_call_back(0);
		setState(state);
		// PTT talks to the active group: possible once there is one
		MTService.iprs_ui_enable_ptt_button_call_back(activeIndex > 0);
		MTService.iprs_ui_set_my_name_call_back(user.name);
		reportFavorites(new ArrayList<Long>(), favs);
		String archiver = System.getProperty("mtcore.archiver", "");
		if (archiver.length() > 0)
			MTService.iprs_ui_set_archiver_URL(archiver);
	}

	public static int coreTerminate() {
		Log.v("PTT", "mtcore coreTerminate");
		synchronized (LOCK) {
			initialized = false;
		}
		return signOut();
	}

	public static int coreChangeState(int stat) {
		synchronized (LOCK) {
			if (me == null || stat < PRESENCE_AVAILABLE || stat > PRESENCE_DND)
				return -1;
			presence = stat;
		}
		final int state = STATE_PRESENCE_BASE + stat;
		post(new Runnable() {
			@Override
			public void run() {
				setState(state);
			}
		});
		return 0;
	}

	public static boolean coreUpdateRestoreState(int state) {
		Log.v("PTT", "mtcore coreUpdateRestoreState " + state);
		return true;
	}

	public static int[] coreGetTCPKeepAliveServerAddressNBO() {
		String[] hostPort = keepAliveSetting();
		if (hostPort == null)
			return new int[0];
		String[] parts = hostPort[0].split("\\.");
		if (parts.length != 4)
			return new int[0];
		int ipv4 = 0;
		for (int i = 0; i < 4; i++)
			ipv4 |= (Integer.parseInt(parts[i]) & 0xFF) << (8 * i);
		// IPv4-mapped, in the client's int[] form (first byte in the lowest 8 bits)
		return new int[] { 0, 0, 0xFFFF0000, ipv4 };
	}

	public static short coreGetTCPKeepAliveServerPortNBO() {
		String[] hostPort = keepAliveSetting();
		// The client takes the short as the port number as it is.
		return hostPort == null ? 0 : (short) Integer.parseInt(hostPort[1]);
	}

	/** "mtcore.keepalive" as {address, port}, or null when unset. */
	private static String[] keepAliveSetting() {
		String setting = System.getProperty("mtcore.keepalive", "").trim();
		int colon = setting.lastIndexOf(':');
		if (colon <= 0)
			return null;
		return new String[] { setting.substring(0, colon), setting.substring(colon + 1) };
	}

	public static int coreNextServerIPAddress(int[] nextIp) {
		Log.v("PTT", "mtcore coreNextServerIPAddress " + Arrays.toString(nextIp));
		return 0;
	}

	public static int coreIPAddressChanged(int[] nextIpString) {
		Log.v("PTT", "mtcore coreIPAddressChanged " + Arrays.toString(nextIpString));
		return 0;
	}

	public static int coreSetAppVersion(int[] ver) {
		Log.v("PTT", "mtcore coreSetAppVersion " + Arrays.toString(ver));
		return 0;
	}

	public static int coreSetDeviceType(int type) {
		Log.v("PTT", "mtcore coreSetDeviceType " + type);
		return 0;
	}

	public static void coreUpdateCapability(int index, int capability) {
		Log.v("PTT", "mtcore coreUpdateCapability " + index + " " + capability);
	}

	public static boolean coreAllowSettingDevice(int val) {
		Log.v("PTT", "mtcore coreAllowSettingDevice " + val);
		return true;
	}

	public static boolean coreVoiceCallStarted() {
		synchronized (LOCK) {
			voiceCallOngoing = true;
		}
		return true;
	}

	public static boolean coreVoiceCallEnded() {
		synchronized (LOCK) {
			voiceCallOngoing = false;
		}
		return true;
	}

	public static boolean coreIsVoiceCallOngoing() {
		synchronized (LOCK) {
			return voiceCallOngoing;
		}
	}

	/** Java reports events of its own here; (4, true) is "tone finished". */
	public static int coreAsyncCBFunc(int cb_type, boolean bPaused) {
		Log.v("PTT", "mtcore coreAsyncCBFunc " + cb_type + " " + bPaused);
		return 0;
	}

	/** Microphone frames while the user talks: counted, as the engine would send them. */
	public static int coreRecordCBFunc(byte[] sampleData, int offset, int len, boolean data_valodation) {
		synchronized (LOCK) {
			if (session == null || !session.talking)
				return -1;
			recordedBytes += len;
			recordedFrames++;
			watchDogCount++;
		}
		return 0;
	}

	/** Frames carry 16-bit PCM as it is: decoding copies them. */
	public static int DecodeBuffer(byte[] codecdata, int codecdatalen, byte[] pcmdata, int pcmdatalen) {
		int count = Math.min(Math.min(codecdatalen, codecdata.length), Math.min(pcmdatalen, pcmdata.length));
		System.arraycopy(codecdata, 0, pcmdata, 0, count);
		return count;
	}

	public static boolean coreBlockPtt(int val) {
		synchronized (LOCK) {
			pttBlocked = val != 0;
		}
		return true;
	}

	/** A UI alarm the client does not handle itself has elapsed. */
	public static boolean coreSendAlarmCallback(int alarmTyp) {
		Log.v("PTT", "mtcore coreSendAlarmCallback " + alarmTyp);
		if (alarmTyp != ALARM_PTT_BLOCK)
			return false;
		// the PTT block is over
		synchronized (LOCK) {
			pttBlocked = false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_ui_cancel_ui_alarm_call_back(ALARM_PTT_BLOCK);
			}
		});
		return true;
	}

	public static boolean coreLeaveAllActiveSessions() {
		synchronized (LOCK) {
			if (session == null)
				return true;
		}
		post(new Runnable() {
			@Override
			public void run() {
				endSession(0);
			}
		});
		return true;
	}

	public static int coreStopSessionToRepeat() {
		return 0;
	}

	public static void coreSendSos(int req_type, int id, String comment, int sos_type) {
		Log.v("PTT", "mtcore coreSendSos " + req_type + " " + id + " " + comment);
		final long myId;
		final int action;
		synchronized (LOCK) {
			if (me == null)
				return;
			sosActive = true;
			myId = me.id;
			action = manDown ? MAN_DOWN_ACKED : SOS_ACKED;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// the server's acknowledgement comes back a round trip (100 ms) after the request went out
				sleep(100);
				MTService.iprs_ui_set_talker_priority_call_back(EMERGENCY_PRIORITY);
				MTService.iprs_ui_SOS_Action_Received_call_back(action, myId);
			}
		});
	}

	public static void coreSendMicrophoneAlarm(int req_type, String comment, int sos_type) {
		Log.v("PTT", "mtcore coreSendMicrophoneAlarm " + req_type + " " + comment);
	}

	public static long coreGetWatchDockCount() {
		synchronized (LOCK) {
			return watchDogCount;
		}
	}

	/** A keep-alive while dormant: there is no server to send it to. */
	public static int sendDormantKAByTimer() {
		Log.v("PTT", "mtcore sendDormantKAByTimer");
		return 0;
	}

	public static int AudioStatInit() {
		return 0;
	}

	public static int AudioStatUpdate() {
		return 0;
	}

	public static void PositionReady() {
		Log.v("PTT", "mtcore PositionReady");
	}

	/* ================================================================== JalsaNoMain natives */

	public static void coreSendGroupsListFromDB(int count, long[] ids, String[] names, int[] states, int[] isLarge, int[] isType, boolean isOreo) {
		Log.v("PTT", "mtcore groups from the client's database: " + count);
	}

	public static void coreSendContactListFromDB(int count, long[] ids, String[] names, int[] status, boolean isOreo) {
		Log.v("PTT", "mtcore contacts from the client's database: " + count);
	}

	public static void coreSendGroupContactIDMapListFromDB(long groupId, int count, long[] contactIds, boolean isOreo, boolean isLast) {
		Log.v("PTT", "mtcore group " + groupId + " members from the client's database: " + count);
	}

	public static int coreGetInitialUserState() {
		synchronized (LOCK) {
			return initialUserState;
		}
	}

	public static void coreSetInitialUserState(int state) {
		synchronized (LOCK) {
			initialUserState = state;
		}
	}

	public static void coreIsTelcel(boolean isTelcel) {
	}

	public static void coreUseGeo(boolean useGeo) {
	}

	public static void coreSetDNDPersistance(boolean persist) {
	}

	public static void coreSetOldSosFlow(boolean oldFlow) {
	}

	public static void coreManDOwn(boolean manDownRaised) {
		synchronized (LOCK) {
			manDown = manDownRaised;
		}
	}

	/** Any user or group of the directory, while signed in. */
	public static Object coreGetContactFromId(long id, boolean artSupported) {
		synchronized (LOCK) {
			if (me == null)
				return null;
			Directory.User user = directory.findUser(id);
			if (user != null)
				return contactOf(user);
			Directory.Group group = directory.findGroup(id);
			if (group != null)
				return new MTJavaContact(group.id, group.name, 1, myGroups.indexOf(group) + 1 == activeGroupIndex ? 1 : 0);
			return null;
		}
	}

	public static MTJavaContact[] coreGetGroupMembers(int groupId) {
		synchronized (LOCK) {
			Directory.Group group = groupByIdOrIndex(groupId);
			if (me == null || group == null)
				return new MTJavaContact[0];
			MTJavaContact[] members = new MTJavaContact[group.members.length];
			for (int i = 0; i < members.length; i++) {
				Directory.User user = directory.findUser(group.members[i]);
				members[i] = user != null ? contactOf(user) : new MTJavaContact(group.members[i], String.valueOf(group.members[i]), 0, 0);
			}
			return members;
		}
	}

	public static Object coreGetGroup(int groupId, boolean isInARC) {
		synchronized (LOCK) {
			Directory.Group group = groupByIdOrIndex(groupId);
			if (me == null || group == null)
				return null;
			int index = myGroups.indexOf(group) + 1;
			MTJavaGroup result = new MTJavaGroup();
			result.GroupId = group.id;
			result.DisplayName = group.name;
			result.State = session != null && session.id == group.id ? 1 : 0;
			result.IsSelected = index == activeGroupIndex ? 1 : 0;
			result.Type = group.type;
			result.IsLargeGroup = 0;
			return result;
		}
	}

	/** A text dialog is the contact (or group) the messages are exchanged with. */
	public static Object coreGetDialogInfo(int groupId, boolean isInARC) {
		synchronized (LOCK) {
			if (me == null)
				return null;
			Directory.User user = directory.findUser(groupId);
			if (user != null)
				return new MTJavaDialogInfo(groupId, user.name);
			Directory.Group group = directory.findGroup(groupId);
			if (group != null)
				return new MTJavaDialogInfo(groupId, group.name);
			return null;
		}
	}

	/** 6 (move to contact): the contact at that index becomes the party of the next talk. */
	public static boolean coreOnUIEvent(int actionId, int part) {
		synchronized (LOCK) {
			if (actionId == 6 && me != null && part >= 0 && part < myContacts.size()) {
				selectedContactId = myContacts.get(part).id;
				return true;
			}
		}
		return false;
	}

	/**
	 * The user picks the group the next talk goes to: index 1..n, 0 for none (the contact list).
	 * A group replaces the selected contact; the selection is reported back (group select changed).
	 */
	public static boolean coreSetActiveGroup(final int groupIndex) {
		synchronized (LOCK) {
			if (me == null || groupIndex < 0 || groupIndex > myGroups.size())
				return false;
			activeGroupIndex = groupIndex;
			if (groupIndex > 0)
				selectedContactId = 0;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_ui_group_select_changed_call_back(groupIndex);
			}
		});
		return true;
	}

	public static boolean coreOnContactUIEvent(int actionId, int state, int part) {
		return false;
	}

	public static boolean coreOriginateCall(long destId, int type, boolean isAEC, boolean isBiDir, int flags) {
		return originate(destId);
	}

	public static boolean coreOriginateUnknownCall(long destId, int idDigits, boolean isAEC, boolean isBiDir) {
		return originate(destId);
	}

	public static boolean coreRequestCallBack(long contactID, int contactType) {
		synchronized (LOCK) {
			return me != null && contactID != me.id && directory.findUser(contactID) != null;
		}
	}

	public static int coreGetCurrentCallGroupIndex() {
		synchronized (LOCK) {
			if (session == null || session.type != SESSION_GROUP)
				return -1;
			Directory.Group group = directory.findGroup(session.id);
			return group == null ? -1 : myGroups.indexOf(group) + 1;
		}
	}

	public static boolean coreIsEndEnabled() {
		synchronized (LOCK) {
			return session != null;
		}
	}

	public static boolean coreEndCall(boolean doShowAsNotFree) {
		synchronized (LOCK) {
			if (session == null)
				return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				endSession(0);
			}
		});
		return true;
	}

	/** PTT press: talk in the open session, else in one with the selected contact or the active group. */
	public static boolean corePTTPressed() {
		final Session talk;
		final boolean opened;
		final Directory.User user;
		synchronized (LOCK) {
			if (me == null)
				return false;
			user = me;
			if (pttBlocked || (session != null && (session.talking || session.remoteTalking))) {
				post(new Runnable() {
					@Override
					public void run() {
						MTService.iprs_audio_play_sound_call_back(TONE_ERROR);
					}
				});
				return false;
			}
			if (session == null) {
				Session target = null;
				Directory.User contact = selectedContactId != 0 ? directory.findUser(selectedContactId) : null;
				if (contact != null && contact.state != 0) {
					target = new Session(contact.id, SESSION_PRIVATE, contact.name);
				} else if (contact == null && activeGroupIndex > 0 && activeGroupIndex <= myGroups.size()) {
					Directory.Group group = myGroups.get(activeGroupIndex - 1);
					target = new Session(group.id, SESSION_GROUP, group.name);
				}
				if (target == null) {
					final int reason = contact != null ? FAIL_USER_UNAVAILABLE : FAIL_GROUP_UNAVAILABLE;
					post(new Runnable() {
						@Override
						public void run() {
							MTService.iprs_ui_originating_call_failed_call_back(reason);
						}
					});
					return false;
				}
				session = target;
				opened = true;
			} else {
				opened = false;
			}
			talk = session;
			talk.talking = true;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_audio_play_sound_call_back(TONE_TALK_START);
				if (opened) {
					MTService.iprs_ui_set_originating_call_call_back(talk.id, talk.type, talk.name);
					MTService.iprs_ui_originating_call_connected_call_back();
				}
				MTService.iprs_audio_start_record_call_back();
				MTService.iprs_ui_set_current_talker_call_back(true, user.id, user.name, talk.type, talk.id, talk.name, false, true);
				MTService.iprs_ui_enable_endcall_button_call_back(true);
			}
		});
		return true;
	}

	public static boolean corePTTReleased() {
		final Session talk;
		synchronized (LOCK) {
			if (session == null || !session.talking)
				return false;
			talk = session;
			talk.talking = false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				stopTalking(talk);
			}
		});
		return true;
	}

	/**
	 * A text to a dialog (a contact or a group of the user): its message id, 0 when refused. It is
	 * sent, and delivered when the contact (or another member of the group) is online.
	 */
	public static long coreSendTextMessage(int textDialogID, String body, int type) {
		final long messageId;
		final boolean delivered;
		synchronized (LOCK) {
			if (me == null)
				return 0;
			Directory.User user = directory.findUser(textDialogID);
			Directory.Group group = directory.findGroup(textDialogID);
			if (user != null && user.id != me.id) {
				delivered = user.state != 0;
			} else if (group != null && myGroups.contains(group)) {
				boolean online = false;
				for (long member : group.members) {
					Directory.User m = directory.findUser(member);
					online |= m != null && m.id != me.id && m.state != 0;
				}
				delivered = online;
			} else {
				return 0;
			}
			messageId = ++lastMessageId;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_ui_text_message_sent_call_back(messageId);
				if (delivered)
					MTService.iprs_ui_text_message_delivered_call_back(messageId);
			}
		});
		return messageId;
	}

	public static int coreSignOut() {
		Log.v("PTT", "mtcore coreSignOut");
		return signOut();
	}

	/* ================================================================== engine work */

	private static boolean originate(long destId) {
		final Session target;
		final Session previous;
		synchronized (LOCK) {
			if (me == null)
				return false;
			int reason = 0;
			Session found = null;
			Directory.Group group = directory.findGroup(destId);
			Directory.User user = directory.findUser(destId);
			if (group != null && myGroups.contains(group)) {
				found = new Session(group.id, SESSION_GROUP, group.name);
			} else if (group != null) {
				reason = FAIL_NO_PERMISSION;
			} else if (user == null) {
				reason = FAIL_INVALID_NUMBER;
			} else if (user.id == me.id) {
				reason = FAIL_OWN_NUMBER;
			} else if (user.state == 0) {
				reason = FAIL_USER_UNAVAILABLE;
			} else {
				found = new Session(user.id, SESSION_PRIVATE, user.name);
			}
			if (found == null) {
				final int failure = reason;
				post(new Runnable() {
					@Override
					public void run() {
						MTService.iprs_ui_originating_call_failed_call_back(failure);
					}
				});
				return false;
			}
			if (found.type == SESSION_GROUP) {
				activeGroupIndex = myGroups.indexOf(group) + 1;
				selectedContactId = 0;
			} else {
				selectedContactId = found.id;
			}
			if (session != null && session.id == found.id)
				return true;
			if (session != null && (session.talking || session.remoteTalking)) {
				post(new Runnable() {
					@Override
					public void run() {
						MTService.iprs_ui_originating_call_failed_call_back(11);
					}
				});
				return false;
			}
			previous = session;
			target = found;
			session = found;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (previous != null) {
					MTService.iprs_ui_call_disconnecting_call_back();
					MTService.iprs_ui_call_ended_call_back(0);
				}
				MTService.iprs_ui_set_originating_call_call_back(target.id, target.type, target.name);
				MTService.iprs_ui_originating_call_connected_call_back();
				MTService.iprs_ui_enable_endcall_button_call_back(true);
			}
		});
		return true;
	}

	/** Engine thread: the end of the user's own talk burst. */
	private static void stopTalking(Session talk) {
		MTService.iprs_audio_stop_record_call_back();
		MTService.iprs_audio_play_sound_call_back(TONE_TALK_END);
		MTService.iprs_ui_set_current_talker_call_back(false, 0, "", talk.type, talk.id, talk.name, false, false);
		MTService.iprs_ui_call_recorded_added_call_back(talk.id, CALL_OUTGOING, talk.type);
	}

	/** Engine thread: ends the open session, and the user's talk in it. */
	private static void endSession(int reason) {
		Session ended;
		boolean wasTalking;
		synchronized (LOCK) {
			ended = session;
			if (ended == null)
				return;
			wasTalking = ended.talking;
			ended.talking = false;
			session = null;
		}
		if (wasTalking)
			stopTalking(ended);
		MTService.iprs_ui_call_disconnecting_call_back();
		MTService.iprs_ui_call_ended_call_back(reason);
		MTService.iprs_ui_enable_endcall_button_call_back(false);
	}

	private static int signOut() {
		final boolean wasSignedIn;
		synchronized (LOCK) {
			generation++;
			wasSignedIn = me != null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				endSession(0);
				synchronized (LOCK) {
					me = null;
					myGroups = new ArrayList<Directory.Group>();
					myContacts = new ArrayList<Directory.User>();
					selectedContactId = 0;
					activeGroupIndex = 0;
					sosActive = false;
					manDown = false;
				}
				if (wasSignedIn) {
					MTService.iprs_ui_enable_ptt_button_call_back(false);
					setState(STATE_DISCONNECTING);
				}
				setState(STATE_OFFLINE);
			}
		});
		return 0;
	}

	/** Engine thread: another user talks; a busy or do-not-disturb user gets a missed call. */
	private static void incomingTalk(Directory.User talker, long callId, int type, String name, byte[] pcm) {
		final Session talk;
		final boolean opened;
		synchronized (LOCK) {
			if (me == null)
				return;
			boolean busy = session != null && (session.id != callId || session.talking || session.remoteTalking);
			if (busy || presence == PRESENCE_DND) {
				talk = null;
				opened = false;
			} else {
				opened = session == null;
				if (opened)
					session = new Session(callId, type, name);
				talk = session;
				talk.remoteTalking = true;
			}
		}
		MTService.iprs_ui_set_initiator_id_call_back(talker.id);
		if (talk == null) {
			MTService.iprs_ui_call_recorded_added_call_back(callId, CALL_MISSED, type);
			return;
		}
		if (opened)
			MTService.iprs_ui_set_incoming_call_call_back(callId, type, name);
		MTService.iprs_audio_play_sound_call_back(TONE_INCOMING_START);
		MTService.iprs_audio_start_play_call_back();
		MTService.iprs_ui_set_current_talker_call_back(false, talker.id, talker.name, type, callId, name, false, true);
		for (int offset = 0; pcm != null && offset < pcm.length; offset += FRAME_BYTES) {
			MTService.iprs_audio_play_buffer_call_back(Arrays.copyOfRange(pcm, offset, Math.min(pcm.length, offset + FRAME_BYTES)));
			sleep(FRAME_MS);
		}
		MTService.iprs_audio_stop_play_call_back(true);
		MTService.iprs_audio_play_sound_call_back(TONE_INCOMING_END);
		MTService.iprs_ui_set_current_talker_call_back(false, 0, "", type, callId, name, false, false);
		MTService.iprs_ui_call_recorded_added_call_back(callId, CALL_INCOMING, type);
		synchronized (LOCK) {
			talk.remoteTalking = false;
		}
		if (opened)
			endSession(0);
	}

	/** Engine thread: the change from one favourite list to the next (a favourite's ordinal is its place). */
	private static void reportFavorites(List<Long> before, List<Long> after) {
		for (int i = 0; i < before.size(); i++) {
			if (!after.contains(before.get(i)))
				MTService.iprs_ui_favorite_removed_callback(favoriteType(before.get(i)), i, before.get(i));
		}
		for (int i = 0; i < after.size(); i++) {
			long id = after.get(i);
			if (!before.contains(id))
				MTService.iprs_ui_favorite_added_callback(favoriteType(id), i, id);
			else if (before.indexOf(id) != i)
				MTService.iprs_ui_favorite_updated_callback(favoriteType(id), i, id);
		}
	}

	private static int favoriteType(long id) {
		synchronized (LOCK) {
			return directory.findGroup(id) != null ? FAVORITE_GROUP : FAVORITE_CONTACT;
		}
	}

	private static MTJavaContact contactOf(Directory.User user) {
		int state = me != null && user.id == me.id ? presence : user.state;
		return new MTJavaContact(user.id, user.name, state, user.id == selectedContactId ? 1 : 0);
	}

	private static long[] membersBut(Directory.Group group, long userId) {
		List<Long> ids = new ArrayList<Long>();
		for (long member : group.members) {
			if (member != userId)
				ids.add(member);
		}
		long[] result = new long[ids.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ids.get(i);
		return result;
	}

	/** A group of the signed-in user by its id, else by its index (1..n). */
	private static Directory.Group groupByIdOrIndex(int groupId) {
		for (Directory.Group group : myGroups) {
			if (group.id == groupId)
				return group;
		}
		return groupId >= 1 && groupId <= myGroups.size() ? myGroups.get(groupId - 1) : null;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/* ================================================================== events of other users */

	/**
	 * Directory user userName talks to group groupName (a group of the signed-in user that the
	 * talker is a member of); pcm is 8 kHz 16-bit mono, sent in 20 ms frames at their pace.
	 * False when the talk cannot happen; the callbacks follow on the engine thread.
	 */
	public static boolean talkToGroup(String userName, String groupName, final byte[] pcm) {
		final Directory.User talker;
		final Directory.Group group;
		synchronized (LOCK) {
			talker = directory.findUser(userName);
			group = directory.findGroup(groupName);
			if (me == null || talker == null || talker.id == me.id || group == null || !myGroups.contains(group) || !group.hasMember(talker.id))
				return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				incomingTalk(talker, group.id, SESSION_GROUP, group.name, pcm);
			}
		});
		return true;
	}

	/** Directory user userName talks to the signed-in user in a private call; as talkToGroup. */
	public static boolean talkToMe(String userName, final byte[] pcm) {
		final Directory.User talker;
		synchronized (LOCK) {
			talker = directory.findUser(userName);
			if (me == null || talker == null || talker.id == me.id)
				return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				incomingTalk(talker, talker.id, SESSION_PRIVATE, talker.name, pcm);
			}
		});
		return true;
	}

	/** Directory user userName sends a text message to the signed-in user: its message id, or 0. */
	public static long sendTextMessage(String userName, final String body) {
		final Directory.User sender;
		final long messageId;
		synchronized (LOCK) {
			sender = directory.findUser(userName);
			if (me == null || sender == null || sender.id == me.id)
				return 0;
			messageId = ++lastMessageId;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// the dialog is the sender (see coreGetDialogInfo)
				MTService.iprs_ui_text_message_added_call_back((int) sender.id, messageId, sender.id, sender.name, false, System.currentTimeMillis(), 0, body);
				MTService.iprs_audio_play_sound_call_back(TONE_IM);
			}
		});
		return messageId;
	}

	/**
	 * Directory user userName alerts the signed-in user (asks to be called back): the alert
	 * query follows on the engine thread. False when the user is unknown or the signed-in one.
	 */
	public static boolean alertMe(String userName) {
		final Directory.User alerter;
		synchronized (LOCK) {
			alerter = directory.findUser(userName);
			if (me == null || alerter == null || alerter.id == me.id)
				return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_ui_query_incoming_alert_call_back(alerter.name);
			}
		});
		return true;
	}

	/**
	 * The server changes the signed-in user's favourites to these groups and users (names or ids),
	 * in this order; the changes are reported on the engine thread. False when nobody is signed in
	 * or one is unknown.
	 */
	public static boolean setFavorites(String... namesOrIds) {
		final List<Long> before;
		final List<Long> after = new ArrayList<Long>();
		synchronized (LOCK) {
			for (String name : namesOrIds) {
				Directory.Group group = directory.findGroup(name);
				Directory.User user = directory.findUser(name);
				if (group == null && user == null)
					return false;
				after.add(group != null ? group.id : user.id);
			}
			if (me == null)
				return false;
			before = favorites;
			favorites = after;
		}
		post(new Runnable() {
			@Override
			public void run() {
				reportFavorites(before, after);
			}
		});
		return true;
	}

	/** A dispatcher clears the signed-in user's SOS (or man-down). False when none is raised. */
	public static boolean clearSos() {
		final long myId;
		final int action;
		synchronized (LOCK) {
			if (me == null || !sosActive)
				return false;
			myId = me.id;
			action = manDown ? MAN_DOWN_CLEARED : SOS_CLEARED;
			sosActive = false;
			manDown = false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_ui_SOS_Action_Received_call_back(action, myId);
			}
		});
		return true;
	}

	/**
	 * Directory user userName raises an SOS (raised) or has it cleared, as the server reports
	 * another user's SOS. False when the user is unknown or the signed-in one.
	 */
	public static boolean userSos(String userName, final boolean raised) {
		final Directory.User user;
		synchronized (LOCK) {
			user = directory.findUser(userName);
			if (me == null || user == null || user.id == me.id)
				return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				MTService.iprs_ui_SOS_Action_Received_call_back(raised ? SOS_RAISED : SOS_CLEARED, user.id);
			}
		});
		return true;
	}

	/* ================================================================== for a run or a test */

	/** Waits until the engine thread has done everything posted so far. */
	public static boolean awaitIdle(long timeoutMs) {
		try {
			post(new Runnable() {
				@Override
				public void run() {
				}
			}).get(timeoutMs, TimeUnit.MILLISECONDS);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The last UI state the engine reported. */
	public static int getState() {
		synchronized (LOCK) {
			return uiState;
		}
	}

	/** The signed-in user's id, 0 when nobody is signed in. */
	public static long getSignedInUserId() {
		synchronized (LOCK) {
			return me == null ? 0 : me.id;
		}
	}

	/** The id of the open call session (group or contact id), 0 when none. */
	public static long getCurrentCallId() {
		synchronized (LOCK) {
			return session == null ? 0 : session.id;
		}
	}

	/** The active group's index (1..n), 0 when none. */
	public static int getActiveGroupIndex() {
		synchronized (LOCK) {
			return activeGroupIndex;
		}
	}

	public static long getRecordedBytes() {
		synchronized (LOCK) {
			return recordedBytes;
		}
	}

	public static long getRecordedFrames() {
		synchronized (LOCK) {
			return recordedFrames;
		}
	}

	public static boolean isPttBlocked() {
		synchronized (LOCK) {
			return pttBlocked;
		}
	}
}
