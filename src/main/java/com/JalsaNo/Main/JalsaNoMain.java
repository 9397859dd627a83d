package com.JalsaNo.Main;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.ISublcdManager;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SublcdManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelProvider;

import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.DB.Chat.ChatDatabase;
import com.JalsaNo.DB.ContactDBAdapter;
import com.JalsaNo.DB.DbAdapter;
import com.JalsaNo.KeepAlive.Entity.AppInfo;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightType;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Main.ArchiverPackage.ViewModel.ArchiverVM;
import com.JalsaNo.Main.IM.IMManager;
import com.JalsaNo.Main.ui.HelperActivity;
import com.JalsaNo.Manager.TextToSpeechManager;
import com.JalsaNo.Model.ServerIps;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.SelfRegister.SelfRegistration;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.MTJavaFavorite;
import com.JalsaNo.Util.MTJavaGroup;
import com.JalsaNo.Util.MTJavaMessage;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.Brand;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.OrganizationBranding;
import com.JalsaNo.kiosk.KioskKt;
import com.JalsaNo.permission.MTAction;
import com.JalsaNo.permission.MTPermissionManager;
import com.JalsaNo.permission.PermissionListener;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The app's main screen. It starts and binds MTService, hands it its Messenger and itself as the
 * MTController (message 16), reports the authorization result (message 6) and shows what the
 * service and the core report: sign-in form and progress, state, lists, calls.
 */
public class JalsaNoMain extends AppCompatActivity implements MTController {

	/** The app's package; BrandingManager picks the brand from it, also before any instance exists. */
	public static String packageName = BuildConfig.APPLICATION_ID;
	/** "PTT_PREFS"; receivers load it themselves while it is null. */
	public static SharedPreferences sharedPreferences = null;
	public static MTPermissionManager permissionManager = null;
	public static TextToSpeechManager textToSpeechManager = null;
	public static ScreenSizeMeasure screenSizeMeasure = null;

	public static boolean bHaveFocus = false;
	public static List<Long> callprio = new ArrayList<Long>();
	public static String cellLocationChange = "";
	public static int cellLocationId = 0;
	public static boolean enableSetting = false;
	public static boolean goFromBackground = false;
	public static List<GroupRow> groupRows = new Vector<GroupRow>();
	public static boolean isActivityStateFinishing = false;
	public static boolean isArtSupported = false;
	public static boolean isAuthenticationProcessStart = false;
	public static boolean isAuthenticationScreenOpen = false;
	public static boolean isAutoUpdateEnabled = false;
	public static boolean isConnectionInProgress = false;
	public static boolean isGroupAddedMessageShown = false;
	public static boolean isNoSessionActive = false;
	public static boolean isOutServiceRaised = false;
	public static boolean isPresenceChangeinProgress = false;
	public static boolean isProvReceiveError = false;
	public static boolean isSignInButtonPress = false;
	public static boolean isSignInProgressVisible = false;
	public static boolean isSMSCodeBackPress = false;
	public static boolean isWiredHeadsetAvailable = false;
	public static long keyPressTime = 0;
	public static SIGN_IN_STATE last_sign_in = SIGN_IN_STATE.IMSI;
	public static MTConstants.LoginStage LOGIN_STAGE = MTConstants.LoginStage.NO_LOGIN;
	/** 0 = default login. */
	public static int LOGIN_TYPE_SET = 0;
	public static long m_lastResumeTime = 0;
	/** 0 = no session, 2 = group/radio session. */
	public static int mCurrentSessionType = 0;
	/** The PTT is held ("in"); it is released only while this is true. */
	public static boolean mIn = false;
	public static int numOfLocationsChanged = 0;
	public static Vector<RowData> radioGroups = new Vector<RowData>();
	public static Vector<RowData> radioGroupsVector = new Vector<RowData>();
	public static boolean sDebug = false;
	public static int signalStrength = 0;
	public static String strCurrentCallText = "";

	private static JalsaNoMain theInstance = null;
	private static ArchiverVM archiverVM = null;
	private static boolean isSpeakerDisabled = false;

	public enum SIGN_IN_STATE { IMSI, SIP }

	/** A group row of the emergency-group lookup (MTService.sendSos). */
	public static class GroupRow {
		public int groupType;
		public String groupName;
		public long groupId;

		public GroupRow(long groupId, String groupName, int groupType) {
			this.groupId = groupId;
			this.groupName = groupName;
			this.groupType = groupType;
		}
	}

	/** Screen density of the device, as the list adapters compare it. */
	public static class ScreenSizeMeasure {
		private final float density;

		public ScreenSizeMeasure(Context context) {
			density = context.getResources().getDisplayMetrics().density;
		}

		public float getDensityName() {
			return density;
		}
	}

	public int activeDialogID = -1;
	public AirplaneMode airplaneMode = new AirplaneMode();
	public android.app.AlertDialog alertDialog = null;
	public AppInfo appInfo = null;
	public long chanelFirstTime = 0;
	public long channelLastTime = 0;
	public Vector<RowData> contactRows2 = new Vector<RowData>();
	public Messenger incomingMessenger = null;
	public boolean isShutDown = false;
	public ScanListRowData scanListVectorData = emptyScanList();
	public Messenger serviceMessenger = null;

	/** Runs the action a permission request carried once everything asked for is granted. */
	public PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionResult(List<String> allowed, List<String> denied, MTAction action) {
			int deniedSize = denied != null ? denied.size() : 0;
			Log.v("PTT", "JalsaNoMain onPermissionResult allowed " + allowed + " denied " + deniedSize);
			if (deniedSize == 0) {
				if (action != null) {
					action.perform();
				}
			} else {
				// Permission has shown its denied message; the sign-in waits for the user.
				showSignInProgress(false, false);
			}
		}
	};

	private boolean isBound = false;
	private boolean isExiting = false;
	private boolean isSignedOutByUser = false;
	private boolean flagAlertPending = false;
	private boolean isGroupSelectionBlocked = false;
	private int sosState = 0;
	private boolean isSpeakerOn = true;
	private String currentStateText = "";
	private Object tempObject = null;
	private Object[] tempObjectArr = null;
	private String openTab = "";

	private TextView statusText;
	private TextView userNameText;
	private View signInForm;
	private EditText editUserName;
	private EditText editPassword;
	private EditText editServer;
	private View progressLayout;
	private View tabsLayout;
	private TextView callNameText;
	private TextView talkerText;
	private Button pttButton;
	private Button endButton;
	private Button speakerButton;

	private NotificationManager notificationManager;
	private static final String STATUS_CHANNEL = "PTT_STATUS";

	private final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// The core's name for the user arrives through the service as pref nick_name.
			if ("nick_name".equals(key)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setNameOnActionBar();
					}
				});
			}
		}
	};

	/*
	 * The core library (mt_core, also loaded by MTService) is loaded in onCreate rather than in a
	 * static block: BrandingManager reads packageName from JalsaNoApplication.onCreate, long
	 * before any native method is needed.
	 */
	public native void coreSendGroupsListFromDB(int count, long[] ids, String[] names, int[] states, int[] isLarge, int[] isType, boolean isOreo);
	public native void coreSendContactListFromDB(int count, long[] ids, String[] names, int[] status, boolean isOreo);
	public native void coreSendGroupContactIDMapListFromDB(long groupId, int count, long[] contactIds, boolean isOreo, boolean isLast);
	public native int coreGetInitialUserState();
	public native void coreSetInitialUserState(int state);
	public native void coreIsTelcel(boolean isTelcel);
	public native void coreUseGeo(boolean useGeo);
	public native void coreSetDNDPersistance(boolean persist);
	public native Object coreGetContactFromId(long id, boolean artSupported);
	public native MTJavaContact[] coreGetGroupMembers(int groupId);
	public native void coreManDOwn(boolean manDown);
	public native void coreSetOldSosFlow(boolean oldFlow);
	public native boolean coreOriginateUnknownCall(long destId, int idDigits, boolean isAEC, boolean isBiDir);
	public native boolean coreOnContactUIEvent(int actionId, int state, int part);
	public native boolean coreOriginateCall(long destId, int type, boolean isAEC, boolean isBiDir, int flags);
	public native boolean coreRequestCallBack(long contactID, int contactType);
	public native Object coreGetGroup(int groupId, boolean isInARC);
	public native Object coreGetDialogInfo(int groupId, boolean isInARC);
	public native boolean coreOnUIEvent(int actionId, int part);
	public native int coreGetCurrentCallGroupIndex();
	public native boolean coreIsEndEnabled();
	public native boolean coreEndCall(boolean doShowAsNotFree);
	public native boolean corePTTPressed();
	public native boolean corePTTReleased();
	public native int coreSignOut();
	/** Sends a text (type 0) to a text dialog (contact or group id): the core's message id, 0 when refused. */
	public native long coreSendTextMessage(int textDialogID, String body, int type);
	/** The group the next talk goes to: index 1..n of the group list, 0 for none (the contact list). */
	public native boolean coreSetActiveGroup(int groupIndex);

	public static JalsaNoMain getInstance() {
		return theInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("PTT", "JalsaNoMain onCreate");
		System.loadLibrary("mt_core");
		theInstance = this;
		isActivityStateFinishing = false;
		isExiting = false;
		sharedPreferences = getSharedPreferences("PTT_PREFS", 0);
		sharedPreferences.registerOnSharedPreferenceChangeListener(prefListener);
		permissionManager = new MTPermissionManager(this);
		textToSpeechManager = TextToSpeechManager.getInstance(getApplicationContext());
		screenSizeMeasure = new ScreenSizeMeasure(this);
		isArtSupported = isArt();
		appInfo = AppInfo.createAppInfo(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		createStatusChannel();

		setContentView(R.layout.activity_jalsano_main);
		statusText = (TextView) findViewById(R.id.main_status_text);
		userNameText = (TextView) findViewById(R.id.main_user_name_text);
		signInForm = findViewById(R.id.main_sign_in_form);
		editUserName = (EditText) findViewById(R.id.main_edit_user_name);
		editPassword = (EditText) findViewById(R.id.main_edit_password);
		editServer = (EditText) findViewById(R.id.main_edit_server);
		progressLayout = findViewById(R.id.main_progress_layout);
		tabsLayout = findViewById(R.id.main_tabs_layout);
		callNameText = (TextView) findViewById(R.id.main_call_name_text);
		talkerText = (TextView) findViewById(R.id.main_talker_text);
		pttButton = (Button) findViewById(R.id.main_btn_ptt);
		endButton = (Button) findViewById(R.id.main_btn_end);
		speakerButton = (Button) findViewById(R.id.main_btn_speaker);

		findViewById(R.id.main_btn_sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSignInForm();
			}
		});
		findViewById(R.id.main_tab_groups).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabChanged("groups");
			}
		});
		findViewById(R.id.main_tab_contacts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabChanged("contacts");
			}
		});
		findViewById(R.id.main_tab_call_log).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabChanged("calllog");
			}
		});
		pttButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onPTT();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					onPTTRelease();
				}
				return false;
			}
		});
		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endCall(false);
			}
		});
		speakerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSpeakerButton();
			}
		});
		isSpeakerOn = sharedPreferences.getBoolean("isSpeakerOn", true);
		setPTTButton(false);
		setENDButton(false);

		// a branding stored by an earlier run (org_config.json) is applied
		MTBranding.getInstance(this).checkForLocalReplace();
		setBranding();
		setNameOnActionBar();
		currentStateText = getString(R.string.UI_STATE_OFFLINE);
		setPTTStatusBar(currentStateText);

		registerDeviceReceivers();

		incomingMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));
		Intent serviceIntent = new Intent(this, MTService.class);
		startService(serviceIntent);
		isBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_lastResumeTime = SystemClock.uptimeMillis();
		sharedPreferences.edit().putBoolean("is_activity_active", true).apply();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sharedPreferences.edit().putBoolean("is_activity_active", false).apply();
		if (isFinishing()) {
			isActivityStateFinishing = true;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		bHaveFocus = hasFocus;
	}

	@Override
	protected void onDestroy() {
		Log.v("PTT", "JalsaNoMain onDestroy");
		isActivityStateFinishing = true;
		sendToService(17, 0);
		if (isBound) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				Log.e("PTT", "JalsaNoMain unbindService " + e.getMessage());
			}
			isBound = false;
		}
		if (sharedPreferences != null) {
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(prefListener);
		}
		unregisterDeviceReceivers();
		if (burstDb != null) {
			burstDb.close();
		}
		clearInstance();
		super.onDestroy();
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v("PTT", "JalsaNoMain onServiceConnected");
			serviceMessenger = new Messenger(service);
			// Message 16: the service keeps our messenger for its UI messages and us as controller.
			try {
				Message started = Message.obtain(null, 16, JalsaNoMain.this);
				started.replyTo = incomingMessenger;
				serviceMessenger.send(started);
			} catch (RemoteException e) {
				Log.e("PTT", "JalsaNoMain MSG_MAIN_TABS_UI_STARTED " + e.getMessage());
			}
			sendAuthorizationResult();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v("PTT", "JalsaNoMain onServiceDisconnected");
			serviceMessenger = null;
		}
	};

	/**
	 * Message 6: 1 = authorized; 4 = the network check failed (the service answers with
	 * UI_STATE_ERROR_NO_NETWORK). The other codes the service knows (2 IMEI, 3 APN, 5 model,
	 * 6 operator) have no check in this app.
	 */
	private void sendAuthorizationResult() {
		int result = isNetworkAvailable() ? 1 : 4;
		Log.v("PTT", "JalsaNoMain MSG_AUTH_CHECK_COMPLETE " + result);
		sendToService(6, result);
	}

	private void sendToService(int what, int arg1) {
		if (serviceMessenger == null) {
			return;
		}
		try {
			Message msg = Message.obtain(null, what, Integer.valueOf(0));
			msg.arg1 = arg1;
			msg.replyTo = incomingMessenger;
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "JalsaNoMain send " + what + " RemoteException " + e.getMessage());
		}
	}

	/** Messages MTService sends to the screen. */
	class IncomingHandler extends Handler {
		IncomingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.v("PTT", "JalsaNoMain handleMessage what=" + msg.what);
			switch (msg.what) {
				case 5: // the service took the UI messenger
					if (msg.replyTo != null) {
						serviceMessenger = msg.replyTo;
					}
					break;
				case 9: // error; arg1 = string id
					showError(msg.arg1);
					break;
				case 10: // show sign-in
					showSignInDialog();
					break;
				case 12: // stop the activity
					finish();
					break;
				case MTService.MSG_BLUETOOTH_CONNECTED:
				case MTService.MSG_BLUETOOTH_DISCONNECTED:
					Log.v("PTT", "JalsaNoMain Bluetooth " + (msg.what == MTService.MSG_BLUETOOTH_CONNECTED ? "connected" : "disconnected"));
					updateSpeakerButton();
					break;
				case 22: // the core's UI handler is ready
					Log.v("PTT", "JalsaNoMain core initialised");
					break;
				case MTService.SERVICE_MSG_MOVE_ACTIVITY_TO_BACK:
					moveTaskToBack(true);
					break;
				case MTService.SERVICE_MSG_MOVE_ACTIVITY_TO_FRONT:
					bringToForeground();
					break;
				case MTService.SERVICE_MSG_PERFORM_POST_LOGIN_OPERATIONS:
					LoginSucessfullyCompleted();
					break;
				case MTService.MSG_SHOW_SIGNIN_PRGRESS: { // {registerM2M, requestToken, connect}
					showSignInProgress(true, false);
					break;
				}
				case MTService.MSG_SHOW_LOGIN_OPTIONS:
					showSignInDialog();
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	/**
	 * An error the service reports (authorization, core init, no network), asked through
	 * AlertDialogRunnable: OK stops the service and the screen (only closes it for no network),
	 * the other button goes on (message 6 again, as authorized).
	 */
	private void showError(int resId) {
		showSignInProgress(false, false);
		String text = resId != 0 ? getString(resId) : getString(R.string.core_init_failed);
		setPTTStatusBar(text);
		if (!isFinishing()) {
			runOnUiThread(new AlertDialogRunnable(this, text));
		}
	}

	private void handleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		Log.v("PTT", "JalsaNoMain intent action " + action);
		if (intent.getBooleanExtra("isKill", false)) {
			Log.v("PTT", "JalsaNoMain restarted after the task was removed");
		}
		if ("GPS".equals(action)) {
			showGpsDialog();
		} else if ("CheckForUpdate".equals(action)) {
			checkUpdateOnAlarmExpired();
		} else if ("SEND_SOS".equals(action) || "com.android.launcher.action.INSTALL_SHORTCUT".equals(action)) {
			MTService.sendSos("Sos From UI");
		} else if ("com.android.action.START_PTT".equals(action)) {
			bringToForeground();
		}
	}

	@Override
	public void showSignInDialog() {
		Log.v("PTT", "JalsaNoMain showSignInDialog");
		showSignInProgress(false, false);
		if (SelfRegistration.getInst().offerTo(this)) {
			return;
		}
		closeTabs();
		editUserName.setText(sharedPreferences.getString("userName", ""));
		editPassword.setText(sharedPreferences.getString("password", ""));
		String server = sharedPreferences.getString("ip", "");
		editServer.setText(server.length() > 0 ? server : getServerIP());
		signInForm.setVisibility(View.VISIBLE);
		isAuthenticationScreenOpen = true;
	}

	/** The form's button: every field is needed; the service then signs in with the prefs. */
	private void submitSignInForm() {
		String user = editUserName.getText().toString().trim();
		String password = editPassword.getText().toString();
		String server = editServer.getText().toString().trim();
		if (isEmptyString(user) || isEmptyString(password) || isEmptyString(server)) {
			makeText(R.string.EDenialReason_edrInvalidParams, Toast.LENGTH_LONG);
			return;
		}
		sharedPreferences.edit()
				.putString("userName", user)
				.putString("password", password)
				.putString("ip", server)
				.putBoolean("sign_in_with_imsi", false)
				// signing in again ends the sign-out's hold on automatic sign-in (back to the brand's default)
				.remove("canLoginAutomatically")
				.commit();
		isSignInButtonPress = true;
		isSignedOutByUser = false;
		isAuthenticationScreenOpen = false;
		signInForm.setVisibility(View.GONE);
		startLoginProcess();
	}

	@Override
	public void startLoginProcess() {
		Log.v("PTT", "JalsaNoMain startLoginProcess");
		showSignInProgress(true, false);
		if (serviceMessenger == null) {
			return;
		}
		if (MTService.isCoreInitSuccess) {
			// Message 11: the service signs in once the mandatory permissions are granted.
			sendToService(11, 0);
		} else {
			sendAuthorizationResult();
		}
	}

	@Override
	public void showSignInProgress(final boolean b, final boolean isCancelAllowed) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSignInProgress(b, isCancelAllowed);
				}
			});
			return;
		}
		isSignInProgressVisible = b;
		if (progressLayout != null) {
			progressLayout.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	public static void show_Sign_In_Progress(boolean show, boolean cancelAllowed) {
		if (theInstance != null) {
			theInstance.showSignInProgress(show, cancelAllowed);
		}
	}

	@Override
	public void LoginSucessfullyCompleted() {
		Log.v("PTT", "JalsaNoMain LoginSucessfullyCompleted");
		LOGIN_STAGE = MTConstants.LoginStage.LOGIN_COMPLETED;
		isSignInButtonPress = false;
		isSignedOutByUser = false;
		isAuthenticationScreenOpen = false;
		showSignInProgress(false, true);
		signInForm.setVisibility(View.GONE);
		setNameOnActionBar();
		initTabs();
		showTabs();
	}

	@Override
	public void HandleLoginDenial() {
		Log.v("PTT", "JalsaNoMain HandleLoginDenial");
		LOGIN_STAGE = MTConstants.LoginStage.NO_LOGIN;
		isSignInButtonPress = false;
		showSignInProgress(false, false);
		forceUIOffline();
		showSignInDialog();
	}

	@Override
	public void UnkownHostError() {
		Log.v("PTT", "JalsaNoMain UnkownHostError");
		// The service has already said why (EDenialReason_edrHostUnknown).
		showSignInProgress(false, false);
		showSignInDialog();
	}

	public void loginWithOriginalSMSPassword() {
		String original = sharedPreferences.getString("original_password", "");
		Log.v("PTT", "JalsaNoMain loginWithOriginalSMSPassword");
		if (isEmptyString(original)) {
			return;
		}
		// One retry: a denial of it is shown as any other.
		LOGIN_STAGE = MTConstants.LoginStage.NO_LOGIN;
		sharedPreferences.edit().putString("password", original).commit();
		if (MTService.theInst != null) {
			MTService.theInst.doSignIn();
		}
	}

	@Override
	public void startLoginWithIMSIAfterDelay() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				sharedPreferences.edit().putBoolean("sign_in_with_imsi", true).commit();
				startLoginProcess();
			}
		}, 2000);
	}

	@Override
	public void Login_JSON_UP(boolean in) {
		Log.v("PTT", "JalsaNoMain Login_JSON_UP " + in);
	}

	@Override
	public void changeLogin() {
		// Sign out from the present account and offer the form for another one.
		Log.v("PTT", "JalsaNoMain changeLogin");
		signOutApp();
		showSignInDialog();
	}

	@Override
	public void setPTTStatusBar(String deviceRegistered) {
		if (statusText == null) {
			return;
		}
		statusText.setText(isEmptyString(deviceRegistered) ? currentStateText : deviceRegistered);
	}

	@Override
	public void setPTTStatusBar(int resId) {
		setPTTStatusBar(getString(resId));
	}

	@Override
	public void notificationBar(int imrcv, int im, String toast, int notifyFlags) {
		if (isExiting) {
			// The app ends: the core's last states (disconnecting, offline) leave nothing in the tray.
			return;
		}
		Notification notification = buildNotification(im, toast, notifyFlags);
		if (imrcv == 98) {
			// The state: shown on the screen and in the service's foreground notification.
			currentStateText = toast == null ? "" : toast;
			setPTTStatusBar(currentStateText);
			try {
				if (serviceMessenger != null) {
					Message msg = Message.obtain(null, MTService.MSG_SET_FOREGROUND_NOTIFICATION, notification);
					msg.replyTo = incomingMessenger;
					serviceMessenger.send(msg);
				}
			} catch (RemoteException e) {
				Log.e("PTT", "JalsaNoMain MSG_SET_FOREGROUND_NOTIFICATION " + e.getMessage());
			}
		}
		notificationManager.notify(imrcv, notification);
	}

	public void notificationBarTemp(int id, int iconRes, String text, int flags) {
		notificationBar(id, iconRes, text, flags);
	}

	@Override
	public void notificationBarCancel(int in) {
		notificationManager.cancel(in);
	}

	public void notificationLed(int id, int iconRes) {
		Notification notification = new NotificationCompat.Builder(this, STATUS_CHANNEL)
				.setSmallIcon(iconRes)
				.setContentTitle(BrandingManager.getBranding().getNotificationTitle())
				.setLights(0xFFFF0000, 500, 500)
				.setContentIntent(contentIntent())
				.build();
		notificationManager.notify(id, notification);
	}

	@Override
	public void showCRNotification(int im, String toast, int notifyFlags, int defaultSound) {
		Notification notification = new NotificationCompat.Builder(this, STATUS_CHANNEL)
				.setSmallIcon(im)
				.setContentTitle(BrandingManager.getBranding().getNotificationTitle())
				.setContentText(toast)
				.setDefaults(defaultSound)
				.setAutoCancel(true)
				.setContentIntent(contentIntent())
				.build();
		notificationManager.notify(notifyFlags, notification);
	}

	private Notification buildNotification(int icon, String text, int flags) {
		Notification notification = new NotificationCompat.Builder(this, STATUS_CHANNEL)
				.setSmallIcon(icon)
				.setContentTitle(BrandingManager.getBranding().getNotificationTitle())
				.setContentText(text)
				.setContentIntent(contentIntent())
				.build();
		notification.flags |= flags;
		return notification;
	}

	private PendingIntent contentIntent() {
		Intent intent = new Intent(this, JalsaNoMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void createStatusChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(STATUS_CHANNEL,
					getString(R.string.main_status_channel), NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public void restoreUIState() {
		// Online, page-me or DND: the user works with the lists again.
		isPresenceChangeinProgress = false;
		signInForm.setVisibility(View.GONE);
		showTabs();
	}

	@Override
	public void forceUIOffline() {
		setPTTButton(false);
		setENDButton(false);
		mCurrentSessionType = 0;
	}

	@Override
	public void restartOnOffline() {
		// Offline: nothing to talk with; a sign-in the user did not end comes back through the
		// service (sign-in after reconnect) or the form.
		forceUIOffline();
		if (isSignedOutByUser || isExiting) {
			closeTabs();
		}
	}

	/** Message 18: the user picks a presence (the core's user states). */
	public void changePresence(int state) {
		isPresenceChangeinProgress = true;
		sendToService(MTService.MSG_CORE_CHANGE_STATE, state);
	}

	public void setNameOnActionBar() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// MTService calls it from the core's thread (site list received)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setNameOnActionBar();
				}
			});
			return;
		}
		String name = sharedPreferences.getString("nick_name", "");
		if (isEmptyString(name)) {
			name = sharedPreferences.getString("userName", "");
		}
		if (userNameText != null) {
			userNameText.setText(name);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setSubtitle(name);
			setBranding();
		}
	}

	/** The brand's title; with MTBranding.allowBranding, the organisation's name and colours on the bar and the status bar. */
	public void setBranding() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// MTBranding calls it from the archiver's answer
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setBranding();
				}
			});
			return;
		}
		Brand brand = BrandingManager.getBranding();
		ActionBar bar = getSupportActionBar();
		if (bar == null) {
			return;
		}
		OrganizationBranding org = OrganizationBranding.Companion.getInstance();
		CharSequence title = brand.getAppTitle();
		CharSequence subtitle = bar.getSubtitle();
		if (MTBranding.allowBranding && org.getConfig() != null) {
			if (!isEmptyString(org.getConfig().getName())) {
				title = org.getConfig().getName();
			}
			org.changeColor(bar);
			org.changeColorPrimaryDark(this);
			// the text white on a dark organisation colour, black on a light one
			int text = ColorUtils.calculateLuminance(org.getPrimaryColorInt()) < 0.5 ? 0xFFFFFFFF : 0xFF000000;
			title = colored(title, text);
			subtitle = colored(subtitle, text);
		}
		bar.setTitle(title);
		bar.setSubtitle(subtitle);
	}

	private static CharSequence colored(CharSequence text, int color) {
		if (text == null) {
			return null;
		}
		SpannableString s = new SpannableString(text.toString());
		s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
		return s;
	}

	@Override
	public Brand getBrand() {
		return BrandingManager.getBranding();
	}

	@Override
	public void reflectSignOut() {
		Log.v("PTT", "JalsaNoMain reflectSignOut");
		LOGIN_STAGE = MTConstants.LoginStage.NO_LOGIN;
		forceUIOffline();
		closeTabs();
		notificationBarCancel(99);
		currentStateText = getString(R.string.UI_STATE_OFFLINE);
		setPTTStatusBar(currentStateText);
		showSignInDialog();
	}

	public void signOutApp() {
		Log.v("PTT", "JalsaNoMain signOutApp");
		isSignedOutByUser = true;
		sharedPreferences.edit().putBoolean("canLoginAutomatically", false).commit();
		if (MTService.isCoreSigninSuccess) {
			coreSignOut();
		}
		MTService.isCoreSigninSuccess = false;
		// Message 29: keep-alives stop and the call log is released.
		sendToService(29, 0);
		reflectSignOut();
	}

	public void performExit() {
		Log.v("PTT", "JalsaNoMain performExit");
		isExiting = true;
		notificationBarCancel(98);
		notificationBarCancel(99);
		doStopService();
		finish();
	}

	public static void performExitStaticCall() {
		if (theInstance != null) {
			theInstance.performExit();
		}
	}

	public void exitApp() {
		performExit();
	}

	/** On exit the service still uses the screen until it has stopped (its last reports, the keep-alive stop). */
	private void clearInstance() {
		if (theInstance != this) {
			return;
		}
		if (isExiting && MTService.theInst != null) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					clearInstance();
				}
			}, 100);
		} else {
			theInstance = null;
		}
	}

	/** Message 13: the service ends the core, tells the screen to stop and then stops itself. */
	public void doStopService() {
		sendToService(13, 0);
	}

	public void restart() {
		Log.v("PTT", "JalsaNoMain restart");
		Intent intent = new Intent(getApplicationContext(), JalsaNoMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		doStopService();
		finish();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				getApplicationContext().startActivity(intent);
			}
		}, 1000);
	}

	@Override
	public void bringToForeground() {
		Intent intent = new Intent(this, JalsaNoMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void gotoBackground() {
		moveTaskToBack(true);
	}

	@Override
	public void makeText(final String toastMsg, final int toastDur) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(JalsaNoMain.this, toastMsg, toastDur).show();
			}
		});
	}

	@Override
	public void makeText(int resId, int duration) {
		makeText(getString(resId), duration);
	}

	@Override
	public void setTempObject(Object obj) {
		tempObject = obj;
	}

	@Override
	public void setTempObjectArr(Object[] object) {
		tempObjectArr = object;
	}

	/**
	 * The dialogs asked for by id through Activity.showDialog (iprs_ui and this screen); their
	 * text comes through setTempObject (a string or a string id).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("");
		switch (id) {
			case 10: // incoming call query
			case 11: // incoming alert query: OK calls the alerter back
				final boolean alert = id == 11;
				builder.setPositiveButton(R.string.ok, !alert ? null : new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callAlerterBack();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// missed, as iprs_ui reports a query the finishing screen cannot ask (UI events 30, 34)
						onUIEvent(alert ? 34 : 30, 0);
						makeText(alert ? R.string.missed_alert_notification_toast : R.string.missed_call_notification_toast, Toast.LENGTH_LONG);
					}
				});
				break;
			default:
				builder.setPositiveButton(R.string.ok, null);
				break;
		}
		return builder.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		String text = null;
		if ((id == 8 || id == 30) && tempObjectArr != null) {
			// search results (8), groups a member can be added to (30): one name a line
			StringBuilder names = new StringBuilder();
			for (Object o : tempObjectArr) {
				names.append(o instanceof MTJavaContact ? ((MTJavaContact) o).DisplayName
						: o instanceof MTJavaGroup ? ((MTJavaGroup) o).DisplayName : String.valueOf(o)).append('\n');
			}
			text = names.toString().trim();
		} else if (tempObject instanceof Integer) {
			text = getString((Integer) tempObject);
		} else if (tempObject != null) {
			text = tempObject.toString();
		}
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).setMessage(text);
		}
		activeDialogID = id;
	}

	@Override
	public boolean cancelActiveDialog() {
		if (activeDialogID < 0) {
			return false;
		}
		removeDialog(activeDialogID);
		activeDialogID = -1;
		return true;
	}

	@Override
	public void cancelDialogForPending() {
		removeDialog(10);
	}

	/** The name of the last incoming alert's sender (MTUIHandler 35). */
	public String alerter = null;

	/** A private call to the contact who sent the alert. */
	private void callAlerterBack() {
		for (RowData row : contactRows2) {
			if (row.getName().equals(alerter)) {
				coreOriginateCall(row.getID(), String.valueOf(row.getID()).length(), false, true, 7);
				return;
			}
		}
		Log.v("PTT", "JalsaNoMain no contact " + alerter + " to call back");
	}

	/** The brand's word on sharing the location, with the permission asked for; AskGPSReceiver asks again after 30 days. */
	@Override
	public void showGpsDialog() {
		Log.v("PTT", "JalsaNoMain showGpsDialog");
		if (isFinishing()) {
			return;
		}
		long shown = System.currentTimeMillis();
		sharedPreferences.edit().putBoolean("GPS_DIALOG_SHOWN", true)
				.putLong("gpsPermissionDisplayTime", shown).commit();
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, shown + GPS_ASK_AGAIN_MS,
				PendingIntent.getBroadcast(this, 0, new Intent(this, AskGPSReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		new AlertDialog.Builder(this).setMessage(BrandingManager.getBranding().gpspermissiontext())
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						askPermission(Manifest.permission.ACCESS_FINE_LOCATION);
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Groups 1..n of the core at rows 0..n-1 (RowData index = row, coreIndex = group index). */
	private final Vector<RowData> groupsVector = new Vector<RowData>();
	/** What the group tab shows: groupsVector, filtered. */
	private final Vector<RowData> groupsShown = new Vector<RowData>();
	/** What the contact tab shows: contactRows2 (index = row, coreIndex = the core's contact index), filtered. */
	private final Vector<RowData> contactsShown = new Vector<RowData>();
	private final Vector<CallLogRowData> callLogRows = new Vector<CallLogRowData>();
	private final Vector<BurstLogRowData> burstLogRows = new Vector<BurstLogRowData>();
	private MTGroupsAdapter groupsAdapter;
	private MTContactsAdapter contactsAdapter;
	private MTCallLogAdapter callLogAdapter;
	private MTBurstLogAdapter burstLogAdapter;
	private MTScanListGridAdapter scanListAdapter;
	private MTListView mainList;
	private MTEditText filterText;
	private GridView scanListGrid;
	private BurstOperations burstOperations;
	private DbAdapter burstDb;
	private CallLogDbAdapter callLogDb;
	/** The active group (1..n), 0 for none. */
	private int activeGroupIndex = 0;

	private static ScanListRowData emptyScanList() {
		ScanListRowData data = new ScanListRowData();
		data.scanListVector = new Vector<RowData>();
		return data;
	}

	/** Builds the lists once (at sign-in and on resume from synchronization) and shows the open tab. */
	@Override
	public void initTabs() {
		if (mainList == null) {
			mainList = (MTListView) findViewById(R.id.main_list);
			filterText = (MTEditText) findViewById(R.id.main_filter_text);
			scanListGrid = (GridView) findViewById(R.id.main_scan_list);
			findViewById(R.id.main_tab_burst_log).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabChanged("burstlog");
				}
			});
			filterText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					applyFilter();
				}
			});
			scanListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onScanGridItemClick(position, scanListVectorData.scanListVector.get(position));
				}
			});
		}
		if (groupsAdapter == null) {
			groupsAdapter = new MTGroupsAdapter(this, R.layout.contact_entry, R.id.contactNameTextView, groupsShown);
			contactsAdapter = new MTContactsAdapter(this, R.layout.contact_entry, R.id.contactNameTextView, contactsShown, true);
			callLogAdapter = new MTCallLogAdapter(this, R.layout.call_log_entry, R.id.callername_text, callLogRows);
			burstLogAdapter = new MTBurstLogAdapter(this, R.layout.burst_log_entry, R.id.call_log_text, burstLogRows);
			loadScanList();
			scanListAdapter = new MTScanListGridAdapter(this, R.layout.scan_list_grid_entry, scanListVectorData.scanListVector);
			scanListGrid.setAdapter(scanListAdapter);
			quickDialGrid = (GridView) findViewById(R.id.main_quick_dial);
			quickDialAdapter = new MTContactsQuickDialAdapter(this, R.layout.contact_entry_quickdial, quickDialRows);
			quickDialGrid.setAdapter(quickDialAdapter);
			quickDialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onQuickDialClick(quickDialRows.get(position));
				}
			});
			refreshQuickDial();
		}
		if (openTab.length() == 0) {
			openTab = "groups";
		}
		refreshCallLog();
		loadBurstLogs();
		onTabChanged(openTab);
	}

	@Override
	public void showTabs() {
		if (tabsLayout != null) {
			tabsLayout.setVisibility(View.VISIBLE);
		}
	}

	/** The tabs close when the user is signed out: the lists were that user's. */
	@Override
	public void closeTabs() {
		if (tabsLayout != null) {
			tabsLayout.setVisibility(View.GONE);
		}
		groupsVector.clear();
		contactRows2.clear();
		radioGroupsVector.clear();
		radioGroups.clear();
		activeGroupIndex = 0;
		favorites.clear();
		applyFilter();
	}

	@Override
	public void gotoFirstTab() {
		onTabChanged("groups");
	}

	/** "groups", "contacts", "calllog" or "burstlog": the list shows that tab's adapter. */
	@Override
	public void onTabChanged(String tabName) {
		openTab = tabName;
		if (mainList == null || groupsAdapter == null) {
			return;
		}
		boolean filterable = isGroupTabOpen() || isContactTabOpen();
		if (!filterable) {
			filterText.setVisibility(View.GONE);
		}
		scanListGrid.setVisibility(isGroupTabOpen() && UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()
				&& !scanListVectorData.scanListVector.isEmpty() ? View.VISIBLE : View.GONE);
		if (isGroupTabOpen()) {
			mainList.setAdapter(groupsAdapter);
		} else if (isContactTabOpen()) {
			mainList.setAdapter(contactsAdapter);
		} else if (isCalllogTabOpen()) {
			mainList.setAdapter(callLogAdapter);
		} else {
			mainList.setAdapter(burstLogAdapter);
		}
	}

	@Override
	public boolean isGroupTabOpen() {
		return "groups".equals(openTab);
	}

	@Override
	public boolean isContactTabOpen() {
		return "contacts".equals(openTab);
	}

	public boolean isCalllogTabOpen() {
		return "calllog".equals(openTab);
	}

	@Override
	public void showMenu() {
		openOptionsMenu();
	}

	private RowData groupRowFromCore(int groupIndex) {
		Object o = coreGetGroup(groupIndex, isArtSupported);
		if (!(o instanceof MTJavaGroup)) {
			return null;
		}
		MTJavaGroup group = (MTJavaGroup) o;
		RowData row = new RowData(groupIndex, groupIndex - 1, groupIndex, group.GroupId, group.DisplayName,
				group.State, group.IsSelected == 1, group.Type, null);
		row.setIsLarge(group.IsLargeGroup);
		row.isMute = isGroupMuted(group.GroupId);
		return row;
	}

	/** Rows, indexes and the radio channel slots after a change of the group list. */
	private void groupsChanged() {
		for (int i = 0; i < groupsVector.size(); i++) {
			RowData row = groupsVector.get(i);
			row.setIndex(i);
			row.setCoreIndex(i + 1);
			row.setGroupIndex(i + 1);
			row.setSelected(i + 1 == activeGroupIndex);
		}
		radioGroupsVector.clear();
		radioGroupsVector.addAll(groupsVector);
		radioGroups.clear();
		radioGroups.addAll(groupsVector);
		applyFilter();
	}

	/** The group at this index (1..n) of the core was added. */
	@Override
	public void addGroup(int in) {
		RowData row = groupRowFromCore(in);
		if (row == null) {
			return;
		}
		groupsVector.remove(row);
		groupsVector.add(Math.min(Math.max(in - 1, 0), groupsVector.size()), row);
		if (row.getIsSelected()) {
			activeGroupIndex = in;
		}
		groupsChanged();
	}

	@Override
	public void removeGroup(int id) {
		if (id >= 1 && id <= groupsVector.size()) {
			groupsVector.remove(id - 1);
			if (activeGroupIndex == id) {
				activeGroupIndex = 0;
			} else if (activeGroupIndex > id) {
				activeGroupIndex--;
			}
			groupsChanged();
		}
	}

	/** The core's group list again, in its order. */
	@Override
	public void reorderGroups() {
		groupsVector.clear();
		for (int i = 1; ; i++) {
			RowData row = groupRowFromCore(i);
			if (row == null) {
				break;
			}
			if (row.getIsSelected()) {
				activeGroupIndex = i;
			}
			groupsVector.add(row);
		}
		groupsChanged();
	}

	@Override
	public void groupSizeChanged() {
		reorderGroups();
	}

	@Override
	public void groupStateChanged(int in) {
		RowData row = groupRowFromCore(in);
		if (row != null && in <= groupsVector.size()) {
			groupsVector.get(in - 1).setStatus(row.getStatus());
			applyFilter();
		}
	}

	/** The core's contact list (sent after sign-in): the contact tab shows it. */
	@Override
	public void getContactsFromCoreLatest(MTJavaContact[] contact_list) {
		contactRows2.clear();
		for (int i = 0; i < contact_list.length; i++) {
			MTJavaContact c = contact_list[i];
			contactRows2.add(new RowData(0, i, i, c.ContactId, c.DisplayName, c.State, c.IsSelected == 1, 0, null));
		}
		applyFilter();
	}

	/** Contacts of the contact list (group 0) are refreshed from the core: name and state. */
	private void refreshContactsFromCore() {
		for (RowData row : contactRows2) {
			Object o = coreGetContactFromId(row.getID(), isArtSupported);
			if (o instanceof MTJavaContact) {
				row.setName(((MTJavaContact) o).DisplayName);
				row.setStatus(((MTJavaContact) o).State);
			}
		}
		applyFilter();
	}

	@Override
	public void addContact(int id, int groupId) {
		if (groupId == 0) {
			refreshContactsFromCore();
		} else {
			groupSizeChanged();
		}
	}

	@Override
	public void removeContact(int id, int groupId) {
		if (groupId != 0) {
			groupSizeChanged();
			return;
		}
		for (int i = 0; i < contactRows2.size(); i++) {
			if (contactRows2.get(i).getCoreIndex() == id) {
				contactRows2.remove(i);
				break;
			}
		}
		for (int i = 0; i < contactRows2.size(); i++) {
			RowData row = contactRows2.get(i);
			row.setIndex(i);
			if (row.getCoreIndex() > id) {
				row.setCoreIndex(row.getCoreIndex() - 1);
			}
		}
		applyFilter();
	}

	@Override
	public void reorderContacts(int groupId) {
		refreshContactsFromCore();
	}

	@Override
	public void reorderViewGroupMembers(int groupId) {
		groupSizeChanged();
	}

	@Override
	public void contactNameChanged(int in, int in2) {
		refreshContactsFromCore();
	}

	public void updateContactVector() {
		refreshContactsFromCore();
	}

	@Override
	public void contactStateChanged(int contact_id, int contact_type, int contact_state) {
		if (contact_type == 0) {
			for (RowData row : contactRows2) {
				if (row.getCoreIndex() == contact_id) {
					row.setStatus(contact_state);
				}
			}
			applyFilter();
		}
	}

	/** The core selected a contact: arg contact index, group index. */
	@Override
	public void contactSelectChanged(int contact_id, int contact_type) {
		for (RowData row : contactRows2) {
			row.setSelected(contact_type == 0 && row.getCoreIndex() == contact_id);
		}
		applyFilter();
	}

	/** The PAB sync is done (1): the address book is kept for the next sign-in. */
	@Override
	public void setSyncCompleted(int in) {
		if (in != 1) {
			return;
		}
		ContactDBAdapter db = null;
		try {
			db = new ContactDBAdapter(getApplicationContext()).open();
			db.addContactLatestObject(new ArrayList<RowData>(contactRows2));
			db.addGroupLatestObject(new ArrayList<RowData>(groupsVector));
			sharedPreferences.edit().putBoolean("pabsynccomplete", true).apply();
		} catch (Exception e) {
			Log.e("PTT", "JalsaNoMain setSyncCompleted " + e.getMessage());
		} finally {
			if (db != null) {
				// The two stores run as serial AsyncTasks: the database closes after them.
				final ContactDBAdapter stored = db;
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						stored.close();
					}
				});
			}
		}
	}

	/** Group index 1..n becomes the active group (0: none) in the core and on the list. */
	@Override
	public void setActiveGroup(int in) {
		coreSetActiveGroup(in);
		groupSelectChanged(in);
	}

	/** The core reports the active group. */
	@Override
	public void groupSelectChanged(int in) {
		activeGroupIndex = in;
		for (RowData row : groupsVector) {
			row.setSelected(row.getCoreIndex() == in);
		}
		if (in > 0) {
			for (RowData row : contactRows2) {
				row.setSelected(false);
			}
		}
		applyFilter();
	}

	/** A group row was tapped: its list position (0-based). */
	@Override
	public void on_group_select_changed(int in) {
		setActiveGroup(in + 1);
	}

	/** A contact row was tapped: the contact (its core index) becomes the party of the next talk. */
	@Override
	public void on_contact_select_changed(int in, int in2, int state) {
		if (activeGroupIndex != 0) {
			setActiveGroup(0);
		}
		boolean selected = onUIEvent(6, state);
		for (RowData row : contactRows2) {
			row.setSelected(selected && row.getCoreIndex() == state);
		}
		applyFilter();
	}

	@Override
	public void on_contact_long_click(int id, int state) {
		on_contact_select_changed(0, id, state);
	}

	/** A contact was tapped while another call is on: the user may end it and select the contact. */
	public void callSelectionForwait(final int contactId, final int listPosition, final int sessionId) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.end_call_to_select)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						endCall(false);
						on_contact_select_changed(contactId, listPosition, sessionId);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** The core dropped the current group and contact. */
	@Override
	public void clearCurrentGroupContact() {
		activeGroupIndex = 0;
		for (RowData row : groupsVector) {
			row.setSelected(false);
		}
		for (RowData row : contactRows2) {
			row.setSelected(false);
		}
		applyFilter();
	}

	private void applyFilter() {
		String text = filterText != null ? filterText.getText().toString().trim().toLowerCase(Locale.ROOT) : "";
		groupsShown.clear();
		for (RowData row : groupsVector) {
			if (text.length() == 0 || row.getName().toLowerCase(Locale.ROOT).contains(text)) {
				groupsShown.add(row);
			}
		}
		contactsShown.clear();
		for (RowData row : contactRows2) {
			if (text.length() == 0 || row.getName().toLowerCase(Locale.ROOT).contains(text)) {
				contactsShown.add(row);
			}
		}
		if (groupsAdapter != null) {
			groupsAdapter.notifyDataSetChanged();
			contactsAdapter.notifyDataSetChanged();
		}
		refreshQuickDial();
	}

	@Override
	public void filterCancelClick() {
		filterText.setText("");
		filterText.setVisibility(View.GONE);
	}

	@Override
	public void filterCancelGroupClick() {
		filterCancelClick();
	}

	@Override
	public boolean isEditTextEmpty() {
		return filterText == null || filterText.getText().length() == 0;
	}

	/** Id > 0 makes that contact or group the default PTT target (shown bold); 0 or less resets it. */
	public void setOrResetDefaultContact(long id, int idDigits) {
		if (id <= 0) {
			id = 0;
			idDigits = 0;
		}
		sharedPreferences.edit().putLong("defaultPTTContact", id).putInt("defaultPTTContactLength", idDigits).apply();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyFilter();
			}
		});
	}

	/** The server's default channel becomes the default PTT target while the user has none. */
	public void setOrResetDefaultContactFromIM(long id, int idDigits) {
		if (getDefaultPTTContactId() <= 0) {
			setOrResetDefaultContact(id, idDigits);
		}
	}

	/** Rows as the preferences keep them (MuteGroup, ScanListData): without their pictures. */
	private static Gson rowGson() {
		return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				return f.getDeclaredClass() == Bitmap.class;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		}).create();
	}

	private Vector<RowData> mutedGroups() {
		Vector<RowData> muted = rowGson().fromJson(sharedPreferences.getString("MuteGroup", ""),
				new TypeToken<Vector<RowData>>() {
				}.getType());
		return muted != null ? muted : new Vector<RowData>();
	}

	private boolean isGroupMuted(long groupId) {
		for (RowData row : mutedGroups()) {
			if (row.getID() == groupId) {
				return true;
			}
		}
		return false;
	}

	private void setGroupMuted(RowData group, boolean mute) {
		Vector<RowData> muted = mutedGroups();
		muted.remove(group);
		if (mute) {
			muted.add(new RowData(group));
		}
		sharedPreferences.edit().putString("MuteGroup", rowGson().toJson(muted)).commit();
		group.isMute = mute;
		applyFilter();
	}

	private boolean scanListLoaded = false;

	/** The scan list kept in the preferences, read once. */
	private void loadScanList() {
		if (scanListLoaded) {
			return;
		}
		scanListLoaded = true;
		ScanListRowData saved = null;
		try {
			saved = rowGson().fromJson(sharedPreferences.getString("ScanListData", ""), ScanListRowData.class);
		} catch (Exception e) {
			Log.e("PTT", "JalsaNoMain ScanListData " + e.getMessage());
		}
		scanListVectorData.scanListVector.clear();
		if (saved != null && saved.scanListVector != null) {
			scanListVectorData.scanListVector.addAll(saved.scanListVector);
		}
	}

	private void saveScanList() {
		sharedPreferences.edit().putString("ScanListData", rowGson().toJson(scanListVectorData)).commit();
		if (scanListAdapter != null) {
			scanListAdapter.notifyDataSetChanged();
			onTabChanged(openTab);
		}
		applyFilter();
	}

	private int scanListPosition(long id) {
		for (int i = 0; i < scanListVectorData.scanListVector.size(); i++) {
			if (scanListVectorData.scanListVector.get(i).getID() == id) {
				return i;
			}
		}
		return -1;
	}

	private RowData groupRowById(long id) {
		for (RowData row : groupsVector) {
			if (row.getID() == id) {
				return row;
			}
		}
		return null;
	}

	/** A channel row of the scan list: the group's row, or one made from the core's name. */
	private RowData scanRow(long id) {
		RowData group = groupRowById(id);
		RowData row = group != null ? new RowData(group) : new RowData(0, 0, 0, id, getNameFromId(id), 1, false, 2, null);
		row.isMute = isGroupMuted(id);
		return row;
	}

	/** Radio channel id at place position (1-based) of the scan list, or out of it when isDel. */
	public void saveSingleRadioChannelInScanList(final long id, final int position, final boolean isDel) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					saveSingleRadioChannelInScanList(id, position, isDel);
				}
			});
			return;
		}
		loadScanList();
		int at = scanListPosition(id);
		if (at >= 0) {
			scanListVectorData.scanListVector.remove(at);
		}
		if (!isDel) {
			int place = Math.min(Math.max(position - 1, 0), scanListVectorData.scanListVector.size());
			scanListVectorData.scanListVector.add(place, scanRow(id));
		}
		saveScanList();
	}

	/** The group joins the scan list, or (isdel) becomes its only group; either way it is the current radio. */
	@Override
	public void saveSingleGroupInScanList(long group_id, boolean isdel) {
		loadScanList();
		if (isdel) {
			scanListVectorData.scanListVector.clear();
		}
		if (scanListPosition(group_id) < 0) {
			scanListVectorData.scanListVector.add(scanRow(group_id));
		}
		saveScanList();
		setCurrentSelectedRadioInScanList(group_id);
	}

	@Override
	public void removeGroupsFromScanList(long[] groupIds, boolean b) {
		if (groupIds == null) {
			return;
		}
		loadScanList();
		for (long id : groupIds) {
			int at = scanListPosition(id);
			if (at >= 0) {
				scanListVectorData.scanListVector.remove(at);
			}
		}
		saveScanList();
	}

	/** The scan list goes back to the default radio channel alone. */
	@Override
	public void resetScanListToDRC() {
		loadScanList();
		scanListVectorData.scanListVector.clear();
		if (MTService.DefaultRadioChannelID > 0) {
			scanListVectorData.scanListVector.add(scanRow(MTService.DefaultRadioChannelID));
		}
		saveScanList();
		if (MTService.DefaultRadioChannelID > 0) {
			setCurrentSelectedRadioInScanList(MTService.DefaultRadioChannelID);
		}
	}

	/** The channel becomes the selected one of the scan list and the active group. */
	@Override
	public void setCurrentSelectedRadioInScanList(long in2) {
		ArrayList<Long> muted = new ArrayList<Long>();
		for (RowData row : mutedGroups()) {
			muted.add(row.getID());
		}
		if (scanListAdapter != null) {
			scanListAdapter.setAllSelectedFalseExcept(in2, muted);
			scanListAdapter.notifyDataSetChanged();
		}
		RowData group = groupRowById(in2);
		if (group != null) {
			setActiveGroup(group.getCoreIndex());
		}
	}

	/** The scan list's selected channel (else its first) is joined again. */
	public void callScanListRadio(final boolean b, final boolean b2) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callScanListRadio(b, b2);
				}
			});
			return;
		}
		Vector<RowData> scan = scanListVectorData.scanListVector;
		if (scan.isEmpty()) {
			return;
		}
		RowData current = scan.get(0);
		for (RowData row : scan) {
			if (row.getIsSelected()) {
				current = row;
			}
		}
		setCurrentSelectedRadioInScanList(current.getID());
	}

	@Override
	public void onScanGridItemClick(int position, RowData rowData) {
		setCurrentSelectedRadioInScanList(rowData.getID());
	}

	/** A scan-list group's priority (its place, 1-based) while multi-channel is allowed; 0 otherwise. */
	@Override
	public int needToShowGroupInBold(long groupId) {
		if (!UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
			return 0;
		}
		return scanListPosition(groupId) + 1;
	}

	@Override
	public void clearSelectionForAccessRight(boolean b) {
		if (b) {
			onTabChanged(openTab);
			applyFilter();
		}
	}

	/** The call log again from its database (the service has added a call). */
	@Override
	public void refreshCallLog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (callLogAdapter == null) {
					return;
				}
				if (callLogDb == null || callLogDb.isClosed()) {
					callLogDb = new CallLogDbAdapter(JalsaNoMain.this,
							String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID()));
					callLogDb.open();
				}
				callLogRows.clear();
				callLogRows.addAll(callLogDb.getAllCallLog());
				callLogAdapter.sort();
				callLogAdapter.notifyDataSetChanged();
			}
		});
	}

	private String burstFolder() {
		return sharedPreferences.getString("burstFolder", BrandingManager.getBranding().getAppName());
	}

	/** The recorded bursts again, newest first. */
	public void loadBurstLogs() {
		if (burstLogAdapter == null) {
			return;
		}
		if (burstOperations == null) {
			burstOperations = new BurstOperations(this);
			burstOperations.setController(this);
		}
		if (burstDb == null || burstDb.isClosed()) {
			burstDb = new DbAdapter(this).open();
		}
		Vector<BurstLogRowData> rows = burstOperations.getBurstLogs(burstDb, burstFolder());
		burstLogRows.clear();
		burstLogRows.addAll(rows);
		burstLogAdapter.sort();
		burstLogAdapter.notifyDataSetChanged();
	}

	/** A burst was recorded (the service closed its file). */
	@Override
	public void updateBursts() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadBurstLogs();
			}
		});
	}

	@Override
	public void playFile(int key_code) {
		if (burstOperations != null && key_code >= 0 && key_code < burstLogRows.size()) {
			burstOperations.playBurst(key_code, burstLogAdapter, this, burstDb);
		}
	}

	@Override
	public void pauseFile() {
		if (burstOperations != null) {
			burstOperations.pauseBurst();
		}
	}

	/** The burst at this row is stored as read (true) or unread. */
	public void toggleMarking(int index, boolean read) {
		if (burstOperations == null || index < 0 || index >= burstLogRows.size()) {
			return;
		}
		burstOperations.toggleMarking(index, read, burstLogRows, burstDb);
		loadBurstLogs();
	}

	/** A burst row was tapped: what to do with it. */
	@Override
	public void setBurstOperations(final File file_string, final int burst_operation) {
		String[] items = {getString(R.string.action_play), getString(R.string.action_mark_read),
				getString(R.string.action_mark_unread), getString(R.string.action_delete), getString(R.string.action_delete_all)};
		new AlertDialog.Builder(this).setTitle(file_string.getName())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						switch (which) {
							case 0:
								playFile(burst_operation);
								break;
							case 1:
								toggleMarking(burst_operation, true);
								break;
							case 2:
								toggleMarking(burst_operation, false);
								break;
							default:
								burstOperations.deleteBursts(which == 3 ? burst_operation : -1, burstLogRows);
								loadBurstLogs();
								break;
						}
					}
				}).show();
	}

	private interface MenuAction {
		void run();
	}

	private void showActionMenu(String title, final List<String> labels, final List<MenuAction> actions) {
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						actions.get(which).run();
					}
				}).show();
	}

	/** The group at index 1..n: select, members, default, mute, scan list, message. */
	private void groupMenu(final int groupIndex, boolean isPrivate) {
		if (groupIndex < 1 || groupIndex > groupsVector.size()) {
			return;
		}
		final RowData group = groupsVector.get(groupIndex - 1);
		List<String> labels = new ArrayList<String>();
		List<MenuAction> actions = new ArrayList<MenuAction>();
		labels.add(getString(R.string.action_select));
		actions.add(new MenuAction() {
			public void run() {
				setActiveGroup(groupIndex);
			}
		});
		labels.add(getString(R.string.action_members));
		actions.add(new MenuAction() {
			public void run() {
				Intent intent = new Intent(JalsaNoMain.this, HelperActivity.class);
				intent.putExtra("LIST_TYPE", 1);
				intent.putExtra("GROUP_ID", groupIndex);
				startActivity(intent);
			}
		});
		labels.add(getString(R.string.action_set_default));
		actions.add(new MenuAction() {
			public void run() {
				setOrResetDefaultContact(group.getID(), String.valueOf(group.getID()).length());
			}
		});
		if (!isPrivate && BrandingManager.getBranding().isMuteGroupNeeded()) {
			labels.add(getString(group.isMute ? R.string.action_unmute : R.string.action_mute));
			actions.add(new MenuAction() {
				public void run() {
					setGroupMuted(group, !group.isMute);
				}
			});
		}
		if (!isPrivate && UserAccessRightsProvider.getMultiChannel().isMultiChannelAllowed()) {
			final boolean inScanList = scanListPosition(group.getID()) >= 0;
			labels.add(getString(inScanList ? R.string.action_remove_scan_list : R.string.action_add_scan_list));
			actions.add(new MenuAction() {
				public void run() {
					if (inScanList) {
						removeGroupsFromScanList(new long[]{group.getID()}, true);
					} else {
						saveSingleGroupInScanList(group.getID(), false);
					}
				}
			});
		}
		if (!isPrivate) {
			labels.add(getString(R.string.action_send_message));
			actions.add(new MenuAction() {
				public void run() {
					sendIm(groupIndex);
				}
			});
		}
		showActionMenu(group.getName(), labels, actions);
	}

	@Override
	public void showGroupActionMenu(int groupId) {
		groupMenu(groupId, false);
	}

	@Override
	public void showPrivateGroupActionMenu(int groupId) {
		groupMenu(groupId, true);
	}

	private RowData contactByCoreIndex(int coreIndex) {
		for (RowData row : contactRows2) {
			if (row.getCoreIndex() == coreIndex) {
				return row;
			}
		}
		return null;
	}

	/** A contact (its core index): private call, message, call-back request, default PTT. */
	private void contactMenu(final int coreIndex, boolean online, boolean member) {
		final RowData contact = contactByCoreIndex(coreIndex);
		if (contact == null) {
			return;
		}
		final long id = contact.getID();
		List<String> labels = new ArrayList<String>();
		List<MenuAction> actions = new ArrayList<MenuAction>();
		if (online) {
			labels.add(getString(R.string.action_private_call));
			actions.add(new MenuAction() {
				public void run() {
					coreOriginateCall(id, String.valueOf(id).length(), false, true, 7);
				}
			});
		}
		labels.add(getString(R.string.action_send_message));
		actions.add(new MenuAction() {
			public void run() {
				sendIm(0, coreIndex);
			}
		});
		if (!member) {
			labels.add(getString(R.string.action_call_back));
			actions.add(new MenuAction() {
				public void run() {
					coreRequestCallBack(id, 0);
				}
			});
			labels.add(getString(R.string.action_set_default));
			actions.add(new MenuAction() {
				public void run() {
					setOrResetDefaultContact(id, String.valueOf(id).length());
				}
			});
		}
		showActionMenu(contact.getName(), labels, actions);
	}

	@Override
	public void showContactActionMenu(int destId) {
		contactMenu(destId, true, false);
	}

	@Override
	public void showOfflineContactActionMenu(int groupId) {
		contactMenu(groupId, false, false);
	}

	@Override
	public void showGroupMemberActionMenu(int groupId) {
		contactMenu(groupId, true, true);
	}

	/** A call-log row: call back the party, or clear the log. */
	@Override
	public void showCallLogActionMenu(int callLogId) {
		if (callLogId < 0 || callLogId >= callLogRows.size()) {
			return;
		}
		final CallLogRowData row = callLogRows.get(callLogId);
		List<String> labels = new ArrayList<String>();
		List<MenuAction> actions = new ArrayList<MenuAction>();
		labels.add(getString(R.string.action_call));
		actions.add(new MenuAction() {
			public void run() {
				establishPTTFromCallLog(row.id, row.logSessionType);
			}
		});
		labels.add(getString(R.string.action_clear_call_log));
		actions.add(new MenuAction() {
			public void run() {
				if (callLogDb != null) {
					callLogDb.clearAllCallLog();
				}
				refreshCallLog();
			}
		});
		showActionMenu(row.displayName, labels, actions);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_options, menu);
		return true;
	}

	/** The brand shows or hides each item and may give it an icon; sign-in and sign-out follow the state. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Brand brand = BrandingManager.getBranding();
		boolean signedIn = MTService.isCoreSigninSuccess;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int id = item.getItemId();
			boolean shown = brand.isMenuShown(id);
			if (id == R.id.sign_in) {
				shown &= !signedIn;
			} else if (id != R.id.exit && id != R.id.Check4Update) {
				shown &= signedIn;
			}
			// the server's log-off/exit access right
			if (id == R.id.sign_out) {
				shown &= UserAccessRightsProvider.getLogOffAndExit().canLogOff();
			} else if (id == R.id.exit) {
				shown &= UserAccessRightsProvider.getLogOffAndExit().canExit();
			}
			item.setVisible(shown);
			int icon = brand.getMenuIcons(id);
			if (icon != -1) {
				item.setIcon(icon);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.my_status) {
			String[] states = {getString(R.string.status_available), getString(R.string.status_page_me), getString(R.string.status_dnd)};
			new AlertDialog.Builder(this).setTitle(R.string.menu_my_status)
					.setItems(states, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							changePresence(which + 1);
						}
					}).show();
		} else if (id == R.id.speaker) {
			handleSpeakerButton();
		} else if (id == R.id.my_sos) {
			MTService.sendSos("Sos From UI");
		} else if (id == R.id.filter_contact_menu) {
			if (!isGroupTabOpen() && !isContactTabOpen()) {
				onTabChanged("contacts");
			}
			filterText.setVisibility(View.VISIBLE);
			filterText.requestFocus();
		} else if (id == R.id.reset_group_ptt_def_menu) {
			setOrResetDefaultContact(0, 0);
		} else if (id == R.id.gps_status) {
			showGpsDialog();
		} else if (id == R.id.Check4Update) {
			checkUpdateOnAlarmExpired();
		} else if (id == R.id.sign_in) {
			startLoginProcess();
		} else if (id == R.id.sign_out) {
			signOutApp();
		} else if (id == R.id.exit) {
			performExit();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** The members of the radio groups arrived: the groups and the radio channel slots again from the core. */
	@Override
	public void onRadioGroupMembersReceived() {
		reorderGroups();
	}

	@Override
	public void on_group_selected(int currentSelectedRadioInScanList) {
	}

	/** A contact's call state changed (arg group index, 0 = the contact list; contact index): its row shows it. */
	@Override
	public void groupCallChanged(int in, int call_flag) {
		if (in == 0) {
			refreshContactsFromCore();
		} else {
			groupStateChanged(in);
		}
	}

	/** The synchronization is over: the lists again from the core. */
	@Override
	public void EndSynchronization() {
		reorderGroups();
		refreshContactsFromCore();
	}

	/** The core reports (1) or ends (0) a session to repeat; a removed group stops it while it is on. */
	@Override
	public void isSessionToRepeat(int target_id) {
		MTService.isSessionToRepeatOngoing = target_id == 1;
	}

	@Override
	public void getGroupsFromCoreLatest(MTJavaGroup[] tempCoGroupEntry) {
	}

	/** A group's session was joined or left (arg group index): its row again from the core. */
	@Override
	public void largeGroupCallModified(int groupId, int subscriberId, int sos_mode) {
		groupStateChanged(groupId);
	}

	@Override
	public void showSyncOperation() {
	}

	@Override
	public void favoriteListModified() {
		refreshQuickDial();
	}

	/** The core's favourites (MTUIHandler 73 added, 74 removed, 75 updated), in their order (ordinal). */
	private final List<MTJavaFavorite> favorites = new ArrayList<MTJavaFavorite>();
	private final Vector<RowData> quickDialRows = new Vector<RowData>();
	private MTContactsQuickDialAdapter quickDialAdapter;
	private GridView quickDialGrid;

	public void favoriteChanged(int what, MTJavaFavorite favorite) {
		for (Iterator<MTJavaFavorite> it = favorites.iterator(); it.hasNext(); ) {
			if (it.next().id == favorite.id) {
				it.remove();
			}
		}
		if (what != 74) {
			int at = 0;
			while (at < favorites.size() && favorites.get(at).ordinal <= favorite.ordinal) {
				at++;
			}
			favorites.add(at, favorite);
		}
	}

	/**
	 * The quick-dial grid: the favourites as the rows of the groups (favourite types 1-3, as the
	 * adapter shows them) and contacts the core reported; shown while the QuickDial right allows.
	 */
	private void refreshQuickDial() {
		if (quickDialAdapter == null) {
			return;
		}
		quickDialRows.clear();
		for (MTJavaFavorite favorite : favorites) {
			boolean group = favorite.favoriteType >= 1 && favorite.favoriteType <= 3;
			for (RowData source : group ? groupsVector : contactRows2) {
				if (source.getID() == favorite.id) {
					RowData row = new RowData(source);
					row.isMute = source.isMute;
					row.contactType = favorite.favoriteType;
					quickDialRows.add(row);
				}
			}
		}
		quickDialGrid.setVisibility(UserAccessRightsProvider.getQuickDial().isQuickDialAllowed() && !quickDialRows.isEmpty() ? View.VISIBLE : View.GONE);
		quickDialAdapter.notifyDataSetChanged();
	}

	/** A quick-dial row does what the row's ViewHolder does in its own list: a group is selected, a contact too (or, during another call, offered). */
	private void onQuickDialClick(RowData row) {
		if (getIsGroupSelectionBlocked()) {
			return;
		}
		if (row.contactType >= 1 && row.contactType <= 3) {
			on_group_select_changed(row.index);
		} else if (mCurrentSessionType != 2 && mCurrentSessionType != 0 && MTService.mCurrentCallId != row.getID()) {
			callSelectionForwait(row.groupIndex, row.index, row.coreIndex);
		} else {
			on_contact_select_changed(row.groupIndex, row.index, row.coreIndex);
		}
	}

	@Override
	public boolean getIsGroupSelectionBlocked() {
		return isGroupSelectionBlocked;
	}

	@Override
	public void setIsGroupSelectionBlocked(int val) {
		isGroupSelectionBlocked = val != 0;
	}

	@Override
	public String getNameFromId(long id) {
		Object contact = coreGetContactFromId(id, isArtSupported);
		if (contact instanceof MTJavaContact) {
			return ((MTJavaContact) contact).DisplayName;
		}
		return String.valueOf(id);
	}

	@Override
	public String getContactNameFromId(Long con_id) {
		if (con_id == null) {
			return null;
		}
		Object contact = coreGetContactFromId(con_id, isArtSupported);
		if (contact instanceof MTJavaContact) {
			return ((MTJavaContact) contact).DisplayName;
		}
		return null;
	}

	/** The channel keys with multi-channel: the next ("up") or previous scan-list channel, wrapping, becomes the selected one. */
	public void addRadioThoughChannel(String direction) {
		Vector<RowData> scan = scanListVectorData.scanListVector;
		if (scan.isEmpty()) {
			return;
		}
		int at = 0;
		for (int i = 0; i < scan.size(); i++) {
			if (scan.get(i).getIsSelected()) {
				at = i;
			}
		}
		at = (at + ("up".equals(direction) ? 1 : scan.size() - 1)) % scan.size();
		setCurrentSelectedRadioInScanList(scan.get(at).getID());
	}

	/** Another user signed in on this device: the previous user's chats go. */
	public void clearChatOnUserSwitch() {
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ChatDatabase.getInstance(context).clearAllTables();
				} catch (Exception e) {
					Log.e("PTT", "JalsaNoMain clearChatOnUserSwitch " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The user presses PTT (screen button, PTT key or a hardware-key broadcast): the core takes the
	 * floor in the open session, else with the selected contact or the active group, and answers
	 * through its callbacks (tone, talker, call log). Nothing while signed out or PTT is blocked.
	 */
	@Override
	public void onPTT() {
		if (mIn) {
			return;
		}
		if (!MTService.isCoreSigninSuccess) {
			Log.v("PTT", "JalsaNoMain onPTT while not signed in");
			return;
		}
		if (isPttBlocked()) {
			makeText(R.string.ptt_blocked, Toast.LENGTH_SHORT);
			return;
		}
		mIn = true;
		keyPressTime = SystemClock.uptimeMillis();
		if (pttButton != null) {
			pttButton.setPressed(true);
		}
		boolean granted = corePTTPressed();
		Log.v("PTT", "JalsaNoMain onPTT corePTTPressed " + granted);
	}

	@Override
	public void onPTTRelease() {
		if (!mIn) {
			return;
		}
		mIn = false;
		if (pttButton != null) {
			pttButton.setPressed(false);
		}
		corePTTReleased();
	}

	/** The core enables PTT when there is something to talk to; a PTT block keeps it off. */
	@Override
	public void setPTTButton(boolean enablePTT) {
		pttEnabledByCore = enablePTT;
		setPttDrawables(enablePTT && !isPttBlocked());
	}

	/** The PTT button's look and state: off while blocked (UI alarm 29) or not enabled by the core. */
	public void setPttDrawables(boolean enable) {
		if (pttButton == null) {
			return;
		}
		boolean on = enable && pttEnabledByCore;
		pttButton.setEnabled(on);
		pttButton.setAlpha(on ? 1.0f : 0.5f);
		if (!enable && mIn) {
			onPTTRelease();
		}
	}

	/** The block of MTService's UI alarm 29: pref "pttblocktimeraspunishment" holds its end time. */
	private static boolean isPttBlocked() {
		long until = 0;
		try {
			until = sharedPreferences.getLong("pttblocktimeraspunishment", 0);
		} catch (ClassCastException e) {
			Log.e("PTT", "JalsaNoMain pttblocktimeraspunishment " + e.getMessage());
		}
		return until > System.currentTimeMillis();
	}

	@Override
	public void setENDButton(boolean b) {
		if (endButton != null) {
			endButton.setEnabled(b);
		}
	}

	@Override
	public boolean endCall(boolean doShowAsNotFree) {
		return coreEndCall(doShowAsNotFree);
	}

	public static boolean endCallStatic(boolean doShowAsNotFree) {
		return theInstance != null && theInstance.endCall(doShowAsNotFree);
	}

	public static boolean coreIsEndEnabledStaticCall() {
		return theInstance != null && theInstance.coreIsEndEnabled();
	}

	public static int coreGetCurrentCallGroupIndexStaticCall() {
		return theInstance != null ? theInstance.coreGetCurrentCallGroupIndex() : -1;
	}

	@Override
	public boolean onUIEvent(int actionId, int part) {
		return coreOnUIEvent(actionId, part);
	}

	/** A touch on a list is user activity, as MTEditText's touches and keys: UI event 0. */
	@Override
	public void onUIKeepOnEvent() {
		onUIEvent(0, 0);
	}

	@Override
	public void UpdateCurrentCallName(int resourceId) {
		UpdateCurrentCallName(getString(resourceId));
	}

	@Override
	public void UpdateCurrentCallName(int resId, String groupcallTalker) {
		UpdateCurrentCallName(groupcallTalker);
	}

	@Override
	public void UpdateCurrentCallName(String string) {
		if (callNameText != null) {
			callNameText.setText(string);
			callNameText.setVisibility(TextUtils.isEmpty(string) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void ShowTalker(String string, boolean ptt_release) {
		if (talkerText != null) {
			talkerText.setText(string);
			talkerText.setVisibility(TextUtils.isEmpty(string) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void UpdateCurrentTalkerListenerAnimation(boolean b) {
	}

	@Override
	public void onCallStarted(int message, boolean isGroup) {
		mCurrentSessionType = message;
		setENDButton(true);
	}

	@Override
	public void onCallConnected() {
	}

	@Override
	public void onCallEnded(int messageId) {
		mCurrentSessionType = 0;
		setENDButton(false);
	}

	/** A call-log row: a call with the same group or contact, at the priority the user chose. */
	@Override
	public void establishPTTFromCallLog(long destId, int type) {
		if (!MTService.isCoreSigninSuccess || destId <= 0) {
			return;
		}
		Log.v("PTT", "JalsaNoMain establishPTTFromCallLog " + destId + " type " + type);
		coreOriginateCall(destId, String.valueOf(destId).length(), false, true, getCallPriority());
	}

	/**
	 * While another user talks, a long press on PTT offers the call priority (PriorityDialog),
	 * when the user's rights allow priority calls.
	 */
	@Override
	public void showPriorityButton(boolean b) {
		priorityButtonShown = b && UserAccessRightsProvider.getEnablePriorityCall().isPriorityCallEnabled();
	}

	private void showPriorityDialog() {
		new PriorityDialog().setLastPriority(getCallPriority())
				.setPriorityDialogClickListener(new PriorityDialog.PriorityDialogRes() {
					@Override
					public void onOkClicked(int callPriority) {
						Log.v("PTT", "JalsaNoMain call priority " + callPriority);
						sharedPreferences.edit().putInt("callPriority", callPriority).apply();
					}
				}).show(getSupportFragmentManager(), "PriorityDialog");
	}

	/** The index of R.array.priorityEntries (0 normal, 1 high, 2 emergency): the calls' flags. */
	private int getCallPriority() {
		return sharedPreferences.getInt("callPriority", 0);
	}

	@Override
	public void unregisterProximitySensor() {
	}

	/** The incoming query is over: the screen may lock again (MTService.startActivity turned it on). */
	@Override
	public void lockScreen() {
		KioskKt.turnDeviceOffLock(this);
	}

	/** The incoming call/alert vibration stops with the query. */
	@Override
	public void cancelVibrate() {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
	}

	@Override
	public void cancelRepeatAlertTone() {
		alertToneHandler.removeCallbacksAndMessages(null);
	}

	/** The incoming alert is taken (screenless devices: a key instead of dialog 11). */
	@Override
	public void cancelAlertCall() {
		flagAlertPending = false;
		cancelRepeatAlertTone();
		notificationBarCancel(108);
		removeDialog(11);
	}

	@Override
	public void sendFlag(boolean b) {
		flagAlertPending = b;
	}

	@Override
	public void startAudioPlay() {
	}

	@Override
	public void stopAudioPlay() {
	}

	/** Another user asks to be added: kept until the user answers (pref "contactRequests"). */
	@Override
	public void addContactRequest(String in) {
		if (isEmptyString(in)) {
			return;
		}
		String requests = sharedPreferences.getString("contactRequests", "");
		for (String r : requests.split("\n")) {
			if (r.equals(in)) {
				return;
			}
		}
		sharedPreferences.edit().putString("contactRequests", requests.isEmpty() ? in : requests + "\n" + in).apply();
	}

	@Override
	public void askPermission(String permission) {
		permissionManager.callPermissionManager(permissionlistener, permission);
	}

	@Override
	public void getUserDeviceInformation() {
	}

	/** The screen of other users' SOS, shown while any is raised (MTService.arrEmergencyUserId). */
	private AlertDialog receivedSosDialog;

	/**
	 * Another user's SOS (MTUIHandler 48 and 70 raised, 71 acknowledged or cleared; in 0 = over, in2
	 * the user): the users in emergency stay listed by name until each one's SOS is over; a new one
	 * plays the incoming-SOS tone (14) unless the user's rights disable that sound.
	 */
	@Override
	public void ShowReceivedSosScreen(long in, long in2) {
		Long userId = in2;
		boolean isNew = !MTService.arrEmergencyUserId.contains(userId);
		MTService.arrEmergencyUserId.remove(userId);
		if (in != 0) {
			MTService.arrEmergencyUserId.add(userId);
			if (isNew && !UserAccessRightsProvider.getDisableIncomingEmergencySound().getisDisableIncomingEmergencySound()) {
				MTService.iprs_audio_play_sound_call_back(14);
			}
		}
		if (receivedSosDialog != null) {
			receivedSosDialog.dismiss();
			receivedSosDialog = null;
		}
		if (MTService.arrEmergencyUserId.isEmpty() || isFinishing()) {
			return;
		}
		StringBuilder names = new StringBuilder();
		for (Long id : MTService.arrEmergencyUserId) {
			names.append(getString(R.string.sos_received_from, getNameFromId(id))).append('\n');
		}
		receivedSosDialog = new AlertDialog.Builder(this).setTitle(R.string.sos)
				.setMessage(names.toString().trim()).setPositiveButton(R.string.ok, null).show();
	}

	@Override
	public void connectToArchiver(int in, int in2) {
		ArchiverVM vm = getArchiverViewModel();
		if (vm != null) {
			vm.connectToArchiver(this, in, in2);
		}
	}

	@Override
	public void message_added(int incomingId, MTJavaMessage in) {
		IMManager.onMessageAdded(this, in);
	}

	@Override
	public boolean updateMsgBulkStatus(int status, int[] msgIds, int length) {
		return IMManager.onBulkStatus(this, status, msgIds, length);
	}

	@Override
	public boolean updateMsgStatus(int status, long cpaasId) {
		return IMManager.onMessageStatus(this, status, cpaasId);
	}

	/** The conversation with the contact at index destId of list destType (0 = contacts). */
	@Override
	public void sendIm(int destType, int destId) {
		for (RowData row : contactRows2) {
			if (row.groupIndex == destType && row.coreIndex == destId) {
				IMManager.openChat(this, row.id, row.name);
				return;
			}
		}
		Log.v("PTT", "JalsaNoMain sendIm: no contact " + destType + "/" + destId);
	}

	/** The conversation with the group at this index. */
	@Override
	public void sendIm(int destId) {
		Object group = coreGetGroup(destId, isArtSupported);
		if (group instanceof MTJavaGroup) {
			IMManager.openChat(this, ((MTJavaGroup) group).GroupId, ((MTJavaGroup) group).DisplayName);
		}
	}

	@Override
	public void setMultiMediaMessaging(boolean enabled) {
		IMManager.setMultiMediaMessaging(enabled);
	}

	@Override
	public void setUserProfile(boolean countryCodeEnabled) {
	}

	@Override
	public void clearCache() {
	}

	/**
	 * The update check (CheckForUpdateReceiveer's alarm) when the brand or the user's rights ask
	 * for it and the brand has an update location: once a day.
	 */
	@Override
	public void startAutomaticUpdate() {
		boolean wanted = BrandingManager.getBranding().automaticCheckForUpdateSetting()
				|| UserAccessRightsProvider.getAutoCheckForUpdate().getAutoCheckForUpdate();
		if (!wanted || !BrandingManager.getBranding().isCheckForUpdatesAvailable() || isEmptyString(getUpdateUrl())) {
			Log.v("PTT", "JalsaNoMain no automatic update check");
			stopAutoUpdate();
			return;
		}
		isAutoUpdateEnabled = true;
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long last = sharedPreferences.getLong("updateTime", 0);
		long next = Math.max(System.currentTimeMillis(), last + UPDATE_INTERVAL_MS);
		alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, next, UPDATE_INTERVAL_MS, updateAlarmIntent());
		Log.v("PTT", "JalsaNoMain automatic update check at " + next);
	}

	private PendingIntent updateAlarmIntent() {
		return PendingIntent.getBroadcast(this, 0, new Intent(this, CheckForUpdateReceiveer.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** The brand's update location (pref "download_url" when set, as DownloadService reads it). */
	private String getUpdateUrl() {
		return sharedPreferences.getString("download_url", BrandingManager.getBranding().getDownloadUrl());
	}

	/** The update check: DownloadService fetches what the brand's location offers. */
	public void checkUpdateOnAlarmExpired() {
		String url = getUpdateUrl();
		if (isEmptyString(url)) {
			Log.v("PTT", "JalsaNoMain checkUpdate: the brand has no update location");
			return;
		}
		Intent download = new Intent(this, DownloadService.class);
		download.putExtra("url", url);
		download.putExtra("version", BuildConfig.VERSION_NAME);
		startService(download);
	}

	public void stopAutoUpdate() {
		isAutoUpdateEnabled = false;
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (alarms != null) {
			alarms.cancel(updateAlarmIntent());
		}
	}

	/** Airplane mode on and off again (the core asks for it to recover the network) where the device lets the app. */
	@Override
	public void toggleAirplaneMode() {
		if (AirplaneMode.isCyrusHasFW(getBaseContext())) {
			airplaneMode.toggleAirplaneForCyrus(getBaseContext());
		} else if (AirplaneMode.isWithAirplaneAndInstaller()) {
			airplaneMode.toggleAirplaneModeTello();
		} else if (AirplaneMode.isWithAirplaneForSonimDevices()) {
			airplaneMode.toggleAirplaneMode();
		} else {
			Log.v("PTT", "JalsaNoMain toggleAirplaneMode: not on this device");
		}
	}

	/** Mobile data off and on again, where the device lets the app. */
	public void toggleDataMode(Context context) {
		AirplaneMode mode = new AirplaneMode(context);
		if (AirplaneMode.isCyrusHasFW(context)) {
			mode.toggleDataModeCyrus(context);
		} else if (AirplaneMode.isWithAirplaneAndInstaller()) {
			mode.setDataModeTello(mode.isDataConnected());
		} else {
			Log.v("PTT", "JalsaNoMain toggleDataMode: not on this device");
		}
	}

	/** The core asks to join the radio channel the knob is on (the selected slot). */
	@Override
	public boolean joinRadioBasedOnKnob() {
		int slot = getSelectedSlot(this);
		if (slot < 0 || slot >= radioGroupsVector.size()) {
			return false;
		}
		long id = radioGroupsVector.get(slot).getID();
		if (id == MTService.mCurrentCallId) {
			return true;
		}
		return coreOriginateUnknownCall(id, String.valueOf(id).length(), false, false);
	}

	/** The key the user's rights make the PTT key, else the one set in the preferences (0 = none). */
	@Override
	public int getPreferedPTTKey() {
		UserAccessRightType.HardPttButton key = UserAccessRightsProvider.getHardPttButton();
		if (key.hardPttVolumeUp()) {
			return KeyEvent.KEYCODE_VOLUME_UP;
		}
		if (key.hardPttVolumeDown()) {
			return KeyEvent.KEYCODE_VOLUME_DOWN;
		}
		if (key.hardPttCameraKey()) {
			return KeyEvent.KEYCODE_CAMERA;
		}
		return sharedPreferences.getInt("preferedPTTKey", 0);
	}

	/** The PTT key talks; volume keys set the volume of the app's sound (the lists hand their keys here too). */
	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		int pttKey = getPreferedPTTKey();
		if (pttKey != 0 && keyCode == pttKey) {
			if (event == null || event.getRepeatCount() == 0) {
				onPTT();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			adjustSpeakerVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyReleased(int keyCode, KeyEvent event) {
		int pttKey = getPreferedPTTKey();
		if (pttKey != 0 && keyCode == pttKey) {
			onPTTRelease();
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyPressed(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return onKeyReleased(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	/** The volume of the stream the app plays on, shown in the volume dialog (kept up to date by SettingsContentObserver). */
	@Override
	public void adjustSpeakerVolume(int direction, int flags) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int stream = theAudioManager.GetStreamType();
		audio.adjustStreamVolume(stream, direction, flags);
		showVolumeDialog(audio.getStreamVolume(stream), audio.getStreamMaxVolume(stream));
	}

	private void showVolumeDialog(int volume, int max) {
		if (isFinishing()) {
			return;
		}
		if (volumeDialog == null) {
			volumeBar = new SeekBar(this);
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					if (fromUser) {
						((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(theAudioManager.GetStreamType(), progress, 0);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
			volumeDialog = new AlertDialog.Builder(this).setTitle(R.string.volume_title).setView(volumeBar)
					.setPositiveButton(R.string.ok, null).create();
		}
		volumeBar.setMax(max);
		volumeBar.setProgress(volume);
		if (!volumeDialog.isShowing()) {
			volumeDialog.show();
		}
	}

	/** The system volume changed (SettingsContentObserver): the volume dialog follows. */
	public void updateDailog(int volume) {
		if (volumeBar != null) {
			volumeBar.setProgress(volume);
		}
	}

	@Override
	public void drawTextForLcdScreenWithDelay(final Context context, final int coord_x, final int coord_y, final int text_size, final int text_length, final int num_texts, final String display_text, final int item_type, final int text_style, final int text_colour, long timeDelay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				drawTextForLcdScreen(context, coord_x, coord_y, text_size, text_length, num_texts, display_text, item_type, text_style, text_colour);
			}
		}, timeDelay);
	}

	/** A text on the sub-LCD of the screenless devices that have one (the firmware's "sublcd" service). */
	public static void drawTextForLcdScreen(Context context, int x, int y, int textSize, int textLength, int numTexts, String text, int itemType, int textStyle, int textColour) {
		if (!isScreenLessWithLCDDevices() || context == null || text == null) {
			return;
		}
		SublcdManager lcd = getSublcdManager(context);
		if (lcd == null) {
			Log.v("PTT", "JalsaNoMain no sub-LCD service");
			return;
		}
		lcd.clearContentArea(context, true);
		lcd.drawText(context, x, y, textSize, textLength, numTexts, text, itemType, textStyle, textColour);
	}

	/** The app gives the sub-LCD back (shutdown). */
	public static void releaseSublcd() {
		Context context = theInstance != null ? theInstance : MTService.theInst;
		if (!isScreenLessWithLCDDevices() || context == null) {
			return;
		}
		SublcdManager lcd = getSublcdManager(context);
		if (lcd != null) {
			lcd.clearContentArea(context, true);
			lcd.unregisterEvent(context);
		}
	}

	private static SublcdManager getSublcdManager(Context context) {
		Object manager = context.getSystemService("sublcd");
		if (manager instanceof SublcdManager) {
			return (SublcdManager) manager;
		}
		IBinder binder = ServiceManager.getService("sublcd");
		return binder == null ? null : new SublcdManager(context, ISublcdManager.Stub.asInterface(binder));
	}

	/** Call type 5 (a call that waited while the user was busy): offered to the user to call back. */
	public void showDailogForPending(final long callId) {
		if (isFinishing()) {
			return;
		}
		String name = getNameFromId(callId);
		new AlertDialog.Builder(this).setMessage(getString(R.string.call_waiting, name))
				.setPositiveButton(R.string.action_call_back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						endCall(true);
						coreOriginateCall(callId, String.valueOf(callId).length(), false, true, getCallPriority());
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Screenless devices: the incoming alert is let go without an answer. */
	public void avoidAlertMEFromScreenlessUI() {
		flagAlertPending = false;
		cancelRepeatAlertTone();
		notificationBarCancel(108);
	}

	/** An incoming alert waits for the user's key (screenless devices). */
	public boolean getFlag() {
		return flagAlertPending;
	}

	/** The alert tone again every few seconds while the alert waits. */
	public void repeatAlertTone(final int tone) {
		cancelRepeatAlertTone();
		alertToneHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!flagAlertPending) {
					return;
				}
				MTService.iprs_audio_play_sound_call_back(tone);
				alertToneHandler.postDelayed(this, ALERT_TONE_REPEAT_MS);
			}
		});
	}

	/** A call to a group the user muted: the group is unmuted (true), or was not muted (false). */
	public boolean getIsGroupMuted_doUnmuted(final long callId) {
		for (final RowData row : mutedGroups()) {
			if (row.getID() == callId) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RowData group = groupRowById(callId);
						setGroupMuted(group != null ? group : row, false);
					}
				});
				return true;
			}
		}
		return false;
	}

	/**
	 * The hardware SOS key: held for SOS_KEY_HOLD_MS it sends the SOS (1 = down, 2 = up; an
	 * earlier release cancels it). Devices that send no key-up still send after the hold time.
	 */
	public void hardSosKeyPress(int action) {
		if (action == 1) {
			if (sosKeyDownTime != 0) {
				return;
			}
			sosKeyDownTime = SystemClock.uptimeMillis();
			sosKeyHandler.postDelayed(sosKeyHeld, SOS_KEY_HOLD_MS);
		} else if (action == 2) {
			if (SystemClock.uptimeMillis() - sosKeyDownTime < SOS_KEY_HOLD_MS) {
				sosKeyHandler.removeCallbacks(sosKeyHeld);
			}
			sosKeyDownTime = 0;
		}
	}

	private final Runnable sosKeyHeld = new Runnable() {
		@Override
		public void run() {
			Log.v("PTT", "JalsaNoMain SOS key held");
			MTService.sendSos("Sos From UI");
		}
	};

	/** The allowed-settings window ended (MTService, with enableSetting false): the menu is built again. */
	public void setSOSString(boolean b) {
		invalidateOptionsMenu();
	}

	/** Kiosk (home lock): the status bar stays closed. */
	public void setKioskModeStatusBar() {
		if (KioskKt.isDeviceHomeLock()) {
			MTService.hideStatusBar();
		}
	}

	@Override
	public int getSosState() {
		return sosState;
	}

	/**
	 * The own SOS was sent (true) or cleared (false) (MTUIHandler 72; the reason is 4, or 15 for
	 * man-down). It only reports the state: it sends nothing.
	 */
	@Override
	public void sendSos(boolean sosActivated, int sos_reason) {
		sosState = sosActivated ? SOS_STATE_SENT : 0;
		broadcastSosStatus(sosActivated ? R.string.sos_status_sent : R.string.sos_status_cleared);
	}

	/** The core's word on the own SOS: 4 (15 for man-down) acknowledged, otherwise over. */
	@Override
	public void OnSosStatusUpdate(int sos_status) {
		boolean acked = sos_status == 4 || sos_status == 15;
		sosState = acked ? SOS_STATE_ACKED : 0;
		broadcastSosStatus(acked ? R.string.sos_status_acked : R.string.sos_status_cleared);
	}

	/** SOSActivity shows the status it receives (a string id). */
	private void broadcastSosStatus(int statusText) {
		Intent status = new Intent("com.JalsaNoMain.SOSActivity.SOS_STATUS_ACTION");
		status.setPackage(getPackageName());
		status.putExtra("SOSStatus", statusText);
		sendBroadcast(status);
	}

	public void handleSpeakerButton() {
		handleSpeakerButton(!isSpeakerOn);
	}

	/**
	 * Sound through the loudspeaker (on) or the earpiece: the preference the service plays by, the
	 * audio route and the tones' stream. A wired headset keeps the speaker off.
	 */
	public void handleSpeakerButton(boolean on) {
		if (isSpeakerDisabled && on) {
			makeText(R.string.speaker_disabled_headset, Toast.LENGTH_SHORT);
			return;
		}
		isSpeakerOn = on;
		sharedPreferences.edit().putBoolean("isSpeakerOn", on).commit();
		theAudioManager.getAudioManager().SetSpeaker(on);
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.setSpeakerphoneOn(on);
		MTService.speakerOn(on);
		if (MTService.theInst != null) {
			MTService.theInst.setSpeaker();
		}
		updateSpeakerButton();
	}

	/** The audio gain dialog (long press on the speaker button): the limiter of the played sound. */
	private void showAudioGainDialog() {
		new CustomAudioGainDialgue(this, new CustomAudioGainDialgue.OnItemClick() {
			@Override
			public void onItemClick(float thresold, float postGain, float ratio) {
				Log.v("PTT", "JalsaNoMain audio gain " + thresold + " " + postGain + " " + ratio);
				if (MTService.theInst != null) {
					MTService.theInst.setAudioGainParameters(postGain, ratio, thresold);
				}
			}
		});
	}

	/**
	 * Hardware-key and headset broadcasts are implicit: with targetSdk 26+ they reach only
	 * receivers registered at run time (HardKeyReceivers); the volume observer keeps the volume
	 * dialog up to date.
	 */
	private void registerDeviceReceivers() {
		deviceReceivers = new HardKeyReceivers(this);
		deviceReceivers.register();
		volumeObserver = new SettingsContentObserver(this, new Handler(Looper.getMainLooper()));
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
		isWiredHeadsetAvailable = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
		pttButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!priorityButtonShown) {
					return false;
				}
				showPriorityDialog();
				return true;
			}
		});
		speakerButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showAudioGainDialog();
				return true;
			}
		});
		// the BlueParrott headset service: started, so that a headset already there connects, and bound while the screen lives
		Intent headsetIntent = new Intent(this, SdkConnectionService.class);
		startService(headsetIntent);
		isHeadsetBound = bindService(headsetIntent, headsetConnection, Context.BIND_AUTO_CREATE);
	}

	private void unregisterDeviceReceivers() {
		if (deviceReceivers != null) {
			deviceReceivers.unregister();
			deviceReceivers = null;
		}
		if (volumeObserver != null) {
			getContentResolver().unregisterContentObserver(volumeObserver);
			volumeObserver = null;
		}
		if (volumeDialog != null) {
			volumeDialog.dismiss();
			volumeDialog = null;
			volumeBar = null;
		}
		sosKeyHandler.removeCallbacks(sosKeyHeld);
		cancelRepeatAlertTone();
		if (isHeadsetBound) {
			unbindService(headsetConnection);
			isHeadsetBound = false;
		}
	}

	private static final long UPDATE_INTERVAL_MS = 24L * 60 * 60 * 1000;
	/** AskGPSReceiver asks again once 30 days have passed since the GPS dialog. */
	private static final long GPS_ASK_AGAIN_MS = 2592000000L;
	private static final long ALERT_TONE_REPEAT_MS = 3000;
	private static final long SOS_KEY_HOLD_MS = 1000;
	/** getSosState: 0 none, 1 sent, 2 acknowledged. */
	private static final int SOS_STATE_SENT = 1;
	private static final int SOS_STATE_ACKED = 2;
	private boolean pttEnabledByCore = false;
	private boolean priorityButtonShown = false;
	private long sosKeyDownTime = 0;
	private final Handler sosKeyHandler = new Handler(Looper.getMainLooper());
	private final Handler alertToneHandler = new Handler(Looper.getMainLooper());
	private HardKeyReceivers deviceReceivers = null;
	private SettingsContentObserver volumeObserver = null;
	private AlertDialog volumeDialog = null;
	private SeekBar volumeBar = null;
	private boolean isHeadsetBound = false;
	/** SdkConnectionService's local binder (SDKBinder); the service runs the headset by itself. */
	private final ServiceConnection headsetConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v("PTT", "JalsaNoMain headset service connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v("PTT", "JalsaNoMain headset service disconnected");
		}
	};

	private void updateSpeakerButton() {
		if (speakerButton != null) {
			speakerButton.setSelected(isSpeakerOn);
		}
	}

	public static void toggleSpeakerStatic() {
		if (theInstance != null) {
			theInstance.handleSpeakerButton();
		}
	}

	public static void staticCallSetSpeakerOn(boolean on) {
		if (theInstance != null) {
			theInstance.handleSpeakerButton(on);
		}
	}

	/** A wired headset takes the sound: the speaker is disabled (and switched off if asked). */
	public static void setSpeakerDisableAndOff(boolean disable, boolean off) {
		if (off) {
			staticCallSetSpeakerOn(false);
		}
		isSpeakerDisabled = disable;
	}

	public static void speakOut(String text, boolean ttsEnabled) {
		if (!ttsEnabled || text == null) {
			return;
		}
		if (textToSpeechManager != null && textToSpeechManager.getTextToSpeech() != null) {
			textToSpeechManager.getTextToSpeech().speak(text, TextToSpeech.QUEUE_FLUSH, null, "PTT");
		}
	}

	public boolean getPrefByRingerMode() {
		return sharedPreferences.getBoolean("prefByRingerMode", false);
	}

	public void setPrefByRingerMode(boolean b) {
		sharedPreferences.edit().putBoolean("prefByRingerMode", b).apply();
	}

	public void setPrefChangedRingerModeWhileRegistering(boolean b) {
		sharedPreferences.edit().putBoolean("prefChangedRingerModeWhileRegistering", b).apply();
	}

	@Override
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isServiceReceachable() {
		return MTService.isCoreSigninSuccess;
	}

	public boolean isAppOnForeground(Context context) {
		return theInstance != null && bHaveFocus;
	}

	public boolean isGeoClient() {
		return BuildConfig.USE_GEO;
	}

	public void setMediaVolume() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public String getToken() {
		return sharedPreferences.getString("fcm_token", "");
	}

	private static boolean isArt() {
		String vmVersion = System.getProperty("java.vm.version");
		return vmVersion != null && vmVersion.startsWith("2");
	}

	public static boolean isActivityFinishing() {
		return theInstance == null || theInstance.isFinishing();
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Android ID (hex) as the decimal number the core takes as subscriber id. */
	public static String convertFromStringToLong(String androidId) {
		if (isEmptyString(androidId)) {
			return androidId;
		}
		try {
			return String.valueOf(new BigInteger(androidId, 16).longValue());
		} catch (NumberFormatException e) {
			return androidId;
		}
	}

	public static long getImsi() {
		if (sharedPreferences == null) {
			return 0;
		}
		try {
			return Long.parseLong(sharedPreferences.getString("subscriberID", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getImsiString() {
		return String.valueOf(getImsi());
	}

	/** The server to sign in to: the user's setting, else the brand's, else the one for the SIM's network. */
	public static String getServerIP() {
		String ip = sharedPreferences != null ? sharedPreferences.getString("ip", "") : "";
		if (isEmptyString(ip)) {
			ip = BrandingManager.getBranding().getDefaultServerAddress();
		}
		if (isEmptyString(ip)) {
			ip = getIpBasedOnMNC();
		}
		if (isEmptyString(ip)) {
			ip = BuildConfig.SERVER_IP;
		}
		return ip == null ? "" : ip.trim();
	}

	/** The server ServerConfig lists for the SIM's MCC/MNC; "" without a SIM. */
	public static String getIpBasedOnMNC() {
		int[] mccMnc = getMccMnc();
		if (mccMnc == null) {
			return "";
		}
		ServerConfig serverConfig = new ServerConfig();
		serverConfig.getServerConfigs();
		return serverConfig.getServerInfo(mccMnc[0], mccMnc[1]);
	}

	public static int getLoginModeBasedOnMNC() {
		int[] mccMnc = getMccMnc();
		if (mccMnc == null) {
			return Brand.LOGIN_MODE_MANUAL;
		}
		for (ServerConfig config : new ServerConfig().getServerConfigs()) {
			if (config.getMcc() == mccMnc[0] && config.getMnc() != null && config.getMnc().contains(mccMnc[1])) {
				return config.getServer().getLoginMethod() == ServerConfig.ELoginMethod.LOGIN_METHOD_IMSI_AS_USERNAME
						? Brand.LOGIN_MODE_SELFPROVISIONING : Brand.LOGIN_MODE_MANUAL;
			}
		}
		return Brand.LOGIN_MODE_MANUAL;
	}

	public static int getCountryCodeFromMNC() {
		int[] mccMnc = getMccMnc();
		return mccMnc == null ? 0 : mccMnc[0];
	}

	public static String getPhoneNumValidationPrefixFromMNC() {
		int[] mccMnc = getMccMnc();
		return mccMnc == null ? "" : String.valueOf(mccMnc[0]);
	}

	private static int[] getMccMnc() {
		Context context = theInstance != null ? theInstance : MTService.theInst;
		if (context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm != null ? tm.getSimOperator() : null;
		if (operator == null || operator.length() < 5) {
			return null;
		}
		try {
			return new int[]{Integer.parseInt(operator.substring(0, 3)), Integer.parseInt(operator.substring(3))};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** False when the brand binds sign-in to the cellular network and the device is on Wi-Fi. */
	public static boolean getIsWifiOffRequired() {
		if (!BrandingManager.getBranding().isProvisioningBoundToCellular()) {
			return true;
		}
		Context context = theInstance != null ? theInstance : MTService.theInst;
		if (context == null) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
	}

	/** The site list the core sent (pref "server_ips", written by MTService.iprs_ui_on_site_list_received). */
	public static ArrayList<ServerIps> readServerFromJson() {
		ArrayList<ServerIps> list = new ArrayList<ServerIps>();
		if (sharedPreferences == null) {
			return list;
		}
		try {
			JSONArray array = new JSONObject(sharedPreferences.getString("server_ips", "{\"serverInfo\":[]}")).getJSONArray("serverInfo");
			for (int i = 0; i < array.length(); i++) {
				JSONObject entry = array.getJSONObject(i);
				Iterator<String> keys = entry.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if ("Isprimary".equals(key)) {
						continue;
					}
					ServerIps server = new ServerIps();
					server.ipStr = entry.getString(key);
					server.ip = MTUtil.ipToIntSync(server.ipStr);
					server.isPrimary = entry.optBoolean("Isprimary", false);
					server.isActive = false;
					list.add(server);
				}
			}
		} catch (Exception e) {
			Log.e("PTT", "JalsaNoMain readServerFromJson " + e.getMessage());
		}
		return list;
	}

	/** The core moves the client to another site: later sign-ins use it. */
	public static void changeFqdnIfNeed(String fqdn) {
		if (isEmptyString(fqdn) || sharedPreferences == null) {
			return;
		}
		if (!fqdn.trim().equalsIgnoreCase(sharedPreferences.getString("ip", ""))) {
			Log.v("PTT", "JalsaNoMain changeFqdnIfNeed " + fqdn);
			sharedPreferences.edit().putString("ip", fqdn.trim()).commit();
		}
	}

	public static int GetNonceFromSharedPrefs() {
		return sharedPreferences != null ? sharedPreferences.getInt("nonce", 0) : 0;
	}

	public static void SaveNonceToSharedPrefs(int nonce) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putInt("nonce", nonce).commit();
		}
	}

	public static long getDefaultPTTContactId() {
		return sharedPreferences != null ? sharedPreferences.getLong("defaultPTTContact", 0) : 0;
	}

	public static Vector<RowData> getRadioGroupsVector() {
		return radioGroupsVector;
	}

	public static int getSelectedSlot(Context context) {
		return context.getSharedPreferences("PTT_PREFS", 0).getInt("selectedSlot", -1);
	}

	public static void setSelectedSlot(Context context, int slot) {
		context.getSharedPreferences("PTT_PREFS", 0).edit().putInt("selectedSlot", slot).apply();
	}

	public static void setSelectedSlotFromBroadcastTime(Context context, long time) {
		context.getSharedPreferences("PTT_PREFS", 0).edit().putLong("selectedSlotTime", time).apply();
	}

	public static String getNetworkStrength(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		String type = info != null ? info.getTypeName() + "/" + info.getSubtypeName() : "none";
		return type + " signal " + signalStrength;
	}

	public static int getNetworkStrengthForCore() {
		return signalStrength;
	}

	public static File createImagesDir() {
		Context context = theInstance != null ? theInstance : MTService.theInst;
		if (context == null) {
			return null;
		}
		File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static void IncrementDialogIDUnreadMessage(long dialogId) {
		if (sharedPreferences != null) {
			String key = "unread_" + dialogId;
			sharedPreferences.edit().putInt(key, sharedPreferences.getInt(key, 0) + 1).apply();
		}
	}

	public static ArchiverVM getArchiverViewModel() {
		if (archiverVM == null && theInstance != null) {
			archiverVM = new ViewModelProvider(theInstance).get(ArchiverVM.class);
		}
		return archiverVM;
	}

	public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	public static boolean getWidthBiggerThanHeight() {
		Context context = theInstance != null ? theInstance : MTService.theInst;
		if (context == null) {
			return false;
		}
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPttBlock() {
		return sharedPreferences != null && isPttBlocked();
	}

	private static String model() {
		return Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.ROOT);
	}

	private static String manufacturer() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
	}

	public static boolean isSonimXp5Device() {
		return model().contains("xp5");
	}

	public static boolean isCyrusDevice() {
		return manufacturer().contains("cyrus");
	}

	public static boolean isRuggedDevice() {
		return isSonimXp5Device() || manufacturer().contains("sonim") || isCyrusDevice();
	}

	public static boolean isManufacturerCertificate() {
		return isRuggedDevice();
	}

	public static boolean isMobileCar() {
		return false;
	}

	public static boolean IsFlipNonTouchKeypadDevice() {
		return model().contains("e4710") || model().contains("xp3");
	}

	public static boolean IsFlipClosed() {
		return false;
	}

	public static boolean isInricoScreenLessDevices() {
		return manufacturer().contains("inrico");
	}

	public static boolean isScreenLessDevices() {
		return model().contains("rg500") || model().contains("rg730") || model().contains("rg740");
	}

	public static boolean isScreenLessWithLCDDevices() {
		return model().contains("tk1000") || model().contains("te580");
	}

	public static boolean isAllScreenLessDevices() {
		return isScreenLessDevices() || isScreenLessWithLCDDevices() || isInricoScreenLessDevices();
	}

	public static boolean isDeviceReuireDelay() {
		return isAllScreenLessDevices();
	}

	public static boolean isDeviceLock() {
		Context context = theInstance != null ? theInstance : MTService.theInst;
		if (context == null) {
			return false;
		}
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km != null && km.isKeyguardLocked();
	}
}
