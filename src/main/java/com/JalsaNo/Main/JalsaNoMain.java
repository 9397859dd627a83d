package com.JalsaNo.Main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.ViewModelProvider;

import com.JalsaNo.KeepAlive.Entity.AppInfo;
import com.JalsaNo.Main.ArchiverPackage.ViewModel.ArchiverVM;
import com.JalsaNo.Manager.TextToSpeechManager;
import com.JalsaNo.Model.ServerIps;
import com.JalsaNo.UI.iprs_ui;
import com.JalsaNo.SelfRegister.SelfRegistration;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaContact;
import com.JalsaNo.Util.MTJavaGroup;
import com.JalsaNo.Util.MTJavaMessage;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.Brand;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.permission.MTAction;
import com.JalsaNo.permission.MTPermissionManager;
import com.JalsaNo.permission.PermissionListener;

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

	/* ------------------------------------------------------------------ statics read by others */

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

	/* ------------------------------------------------------------------ instance fields */

	public int activeDialogID = -1;
	public AirplaneMode airplaneMode = new AirplaneMode();
	public android.app.AlertDialog alertDialog = null;
	public AppInfo appInfo = null;
	public long chanelFirstTime = 0;
	public long channelLastTime = 0;
	public Vector<RowData> contactRows2 = new Vector<RowData>();
	public Messenger incomingMessenger = null;
	public boolean isShutDown = false;
	public ScanListRowData scanListVectorData = null;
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
	private int errorTextId = 0;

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

	/* ------------------------------------------------------------------ native core */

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

	/* ------------------------------------------------------------------ instance access */

	public static JalsaNoMain getInstance() {
		return theInstance;
	}

	/* ------------------------------------------------------------------ life cycle */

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

		setBranding();
		setNameOnActionBar();
		currentStateText = getString(R.string.UI_STATE_OFFLINE);
		setPTTStatusBar(currentStateText);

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
		if (theInstance == this) {
			theInstance = null;
		}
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
				case 19: // Bluetooth headset connected
				case 20: // Bluetooth headset disconnected
					Log.v("PTT", "JalsaNoMain Bluetooth " + (msg.what == 19 ? "connected" : "disconnected"));
					updateSpeakerButton();
					break;
				case 22: // the core's UI handler is ready
					Log.v("PTT", "JalsaNoMain core initialised");
					break;
				case 26:
					moveTaskToBack(true);
					break;
				case 27:
					bringToForeground();
					break;
				case 31:
					LoginSucessfullyCompleted();
					break;
				case 35: { // sign-in progress {registerM2M, requestToken, connect}
					showSignInProgress(true, false);
					break;
				}
				case 701: // sign-in options
					showSignInDialog();
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	/**
	 * An error the service reports. Before the core is up (authorization or init failed) the app
	 * cannot work: the error is shown and the app exits when it is dismissed.
	 */
	private void showError(int resId) {
		showSignInProgress(false, false);
		String text = resId != 0 ? getString(resId) : getString(R.string.core_init_failed);
		setPTTStatusBar(text);
		if (MTService.isCoreInitSuccess) {
			makeText(text, Toast.LENGTH_LONG);
			return;
		}
		if (isFinishing()) {
			return;
		}
		errorTextId = resId != 0 ? resId : R.string.core_init_failed;
		showDialog(9);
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

	/* ------------------------------------------------------------------ sign-in */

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

	/* ------------------------------------------------------------------ state */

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
		Notification notification = buildNotification(im, toast, notifyFlags);
		if (imrcv == 98) {
			// The state: shown on the screen and in the service's foreground notification.
			currentStateText = toast == null ? "" : toast;
			setPTTStatusBar(currentStateText);
			try {
				if (serviceMessenger != null) {
					Message msg = Message.obtain(null, 34, notification);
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
		if (Build.VERSION.SDK_INT >= 26) {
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
		sendToService(18, state);
	}

	public void setNameOnActionBar() {
		String name = sharedPreferences.getString("nick_name", "");
		if (isEmptyString(name)) {
			name = sharedPreferences.getString("userName", "");
		}
		if (userNameText != null) {
			userNameText.setText(name);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(BrandingManager.getBranding().getAppTitle());
			getSupportActionBar().setSubtitle(name);
		}
	}

	public void setBranding() {
		Brand brand = BrandingManager.getBranding();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(brand.getAppTitle());
		}
	}

	@Override
	public Brand getBrand() {
		return BrandingManager.getBranding();
	}

	/* ------------------------------------------------------------------ sign-out, exit */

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

	/* ------------------------------------------------------------------ messages and dialogs */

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
	 * text comes through setTempObject (a string or a string id). 9 is the error that ends the app.
	 */
	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("");
		switch (id) {
			case 9:
				builder.setCancelable(false).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface d, int which) {
						performExit();
					}
				});
				break;
			case 10: // incoming call query
			case 11: // incoming alert query
				builder.setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null);
				break;
			default:
				builder.setPositiveButton(R.string.ok, null);
				break;
		}
		return builder.create();
	}

	@Override
	protected void onPrepareDialog(int id, android.app.Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		String text = null;
		if (id == 9) {
			text = getString(errorTextId);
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

	@Override
	public void showGpsDialog() {
		Log.v("PTT", "JalsaNoMain showGpsDialog");
	}

	/* ------------------------------------------------------------------ tabs and lists (part 2) */

	@Override
	public void initTabs() {
		openTab = "groups";
	}

	@Override
	public void showTabs() {
		if (tabsLayout != null) {
			tabsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void closeTabs() {
		if (tabsLayout != null) {
			tabsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void gotoFirstTab() {
		onTabChanged("groups");
	}

	@Override
	public void onTabChanged(String tabName) {
		openTab = tabName;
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

	@Override public void addGroup(int in) { }
	@Override public void reorderGroups() { }
	@Override public void groupSizeChanged() { }
	@Override public void removeGroup(int id) { }
	@Override public void addContact(int id, int groupId) { }
	@Override public void reorderContacts(int groupId) { }
	@Override public void removeContact(int id, int groupId) { }
	@Override public void showGroupActionMenu(int groupId) { }
	@Override public void showGroupMemberActionMenu(int groupId) { }
	@Override public void showOfflineContactActionMenu(int groupId) { }
	@Override public void showPrivateGroupActionMenu(int groupId) { }
	@Override public void showContactActionMenu(int destId) { }
	@Override public void showCallLogActionMenu(int callLogId) { }
	@Override public void contactNameChanged(int in, int in2) { }
	@Override public void reorderViewGroupMembers(int groupId) { }
	@Override public void refreshCallLog() { }
	@Override public void filterCancelClick() { }
	@Override public void filterCancelGroupClick() { }
	@Override public void clearCurrentGroupContact() { }
	@Override public void resetScanListToDRC() { }
	@Override public void saveSingleGroupInScanList(long group_id, boolean isdel) { }
	@Override public void removeGroupsFromScanList(long[] groupIds, boolean b) { }
	@Override public void setCurrentSelectedRadioInScanList(long in2) { }
	@Override public void on_contact_select_changed(int in, int in2, int state) { }
	@Override public void on_contact_long_click(int id, int state) { }
	@Override public void onRadioGroupMembersReceived() { }
	@Override public void groupSelectChanged(int in) { }
	@Override public void setSyncCompleted(int in) { }
	@Override public void setActiveGroup(int in) { }
	@Override public void on_group_selected(int currentSelectedRadioInScanList) { }
	@Override public void clearSelectionForAccessRight(boolean b) { }
	@Override public void groupStateChanged(int in) { }
	@Override public void groupCallChanged(int in, int call_flag) { }
	@Override public void on_group_select_changed(int in) { }
	@Override public void EndSynchronization() { }
	@Override public void contactSelectChanged(int contact_id, int contact_type) { }
	@Override public void contactStateChanged(int contact_id, int contact_type, int contact_state) { }
	@Override public void isSessionToRepeat(int target_id) { }
	@Override public void getContactsFromCoreLatest(MTJavaContact[] contact_list) { }
	@Override public void getGroupsFromCoreLatest(MTJavaGroup[] tempCoGroupEntry) { }
	@Override public void largeGroupCallModified(int groupId, int subscriberId, int sos_mode) { }
	@Override public void onScanGridItemClick(int position, RowData rowData) { }
	@Override public void showSyncOperation() { }
	@Override public void favoriteListModified() { }
	@Override public void setBurstOperations(File file_string, int burst_operation) { }
	@Override public void updateBursts() { }
	@Override public void playFile(int key_code) { }
	@Override public void pauseFile() { }

	@Override
	public boolean getIsGroupSelectionBlocked() {
		return isGroupSelectionBlocked;
	}

	@Override
	public void setIsGroupSelectionBlocked(int val) {
		isGroupSelectionBlocked = val != 0;
	}

	@Override
	public int needToShowGroupInBold(long groupId) {
		return 0;
	}

	@Override
	public boolean isEditTextEmpty() {
		return true;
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

	public void updateContactVector() { }
	public void loadBurstLogs() { }
	public void toggleMarking(int index, boolean read) { }
	public void callSelectionForwait(int contactId, int listPosition, int sessionId) { }
	public void callScanListRadio(boolean b, boolean b2) { }
	public void saveSingleRadioChannelInScanList(long id, int digits, boolean isDefault) { }
	public void addRadioThoughChannel(String direction) { }
	/** Another user signed in on this device: the previous user's chats go. */
	public void clearChatOnUserSwitch() {
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					com.JalsaNo.DB.Chat.ChatDatabase.getInstance(context).clearAllTables();
				} catch (Exception e) {
					Log.e("PTT", "JalsaNoMain clearChatOnUserSwitch " + e.getMessage());
				}
			}
		}).start();
	}
	public void setOrResetDefaultContact(long id, int idDigits) {
		sharedPreferences.edit().putLong("defaultPTTContact", id).putInt("defaultPTTContactLength", idDigits).apply();
	}
	public void setOrResetDefaultContactFromIM(long id, int idDigits) {
		setOrResetDefaultContact(id, idDigits);
	}

	/* ------------------------------------------------------------------ talk and calls (part 3) */

	@Override
	public void onPTT() {
		if (mIn) {
			return;
		}
		mIn = true;
		corePTTPressed();
	}

	@Override
	public void onPTTRelease() {
		if (!mIn) {
			return;
		}
		mIn = false;
		corePTTReleased();
	}

	@Override
	public void setPTTButton(boolean enablePTT) {
		if (pttButton != null) {
			pttButton.setEnabled(enablePTT);
		}
	}

	public void setPttDrawables(boolean enable) {
		setPTTButton(enable);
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

	@Override
	public void onUIKeepOnEvent() { }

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
		}
	}

	@Override
	public void ShowTalker(String string, boolean ptt_release) {
		if (talkerText != null) {
			talkerText.setText(string);
		}
	}

	@Override
	public void UpdateCurrentTalkerListenerAnimation(boolean b) { }

	@Override
	public void onCallStarted(int message, boolean isGroup) {
		mCurrentSessionType = message;
		setENDButton(true);
	}

	@Override
	public void onCallConnected() { }

	@Override
	public void onCallEnded(int messageId) {
		mCurrentSessionType = 0;
		setENDButton(false);
	}

	@Override public void establishPTTFromCallLog(long destId, int type) { }
	@Override public void showPriorityButton(boolean b) { }
	@Override public void unregisterProximitySensor() { }
	@Override public void lockScreen() { }
	@Override public void cancelVibrate() { }
	@Override public void cancelRepeatAlertTone() { }
	@Override public void cancelAlertCall() { flagAlertPending = false; }
	@Override public void sendFlag(boolean b) { flagAlertPending = b; }
	@Override public void startAudioPlay() { }
	@Override public void stopAudioPlay() { }
	@Override public void addContactRequest(String in) { }
	@Override public void askPermission(String permission) { permissionManager.callPermissionManager(permissionlistener, permission); }
	@Override public void getUserDeviceInformation() { }
	@Override public void ShowReceivedSosScreen(long in, long in2) { }
	@Override
	public void connectToArchiver(int in, int in2) {
		ArchiverVM vm = getArchiverViewModel();
		if (vm != null) {
			vm.connectToArchiver(this, in, in2);
		}
	}
	@Override public void message_added(int incomingId, MTJavaMessage in) { com.JalsaNo.Main.IM.IMManager.onMessageAdded(this, in); }
	@Override public boolean updateMsgBulkStatus(int status, int[] msgIds, int length) { return com.JalsaNo.Main.IM.IMManager.onBulkStatus(this, status, msgIds, length); }
	@Override public boolean updateMsgStatus(int status, long cpaasId) { return com.JalsaNo.Main.IM.IMManager.onMessageStatus(this, status, cpaasId); }

	/** The conversation with the contact at index destId of list destType (0 = contacts). */
	@Override
	public void sendIm(int destType, int destId) {
		for (RowData row : contactRows2) {
			if (row.groupIndex == destType && row.coreIndex == destId) {
				com.JalsaNo.Main.IM.IMManager.openChat(this, row.id, row.name);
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
			com.JalsaNo.Main.IM.IMManager.openChat(this, ((MTJavaGroup) group).GroupId, ((MTJavaGroup) group).DisplayName);
		}
	}
	@Override public void setMultiMediaMessaging(boolean enabled) { com.JalsaNo.Main.IM.IMManager.setMultiMediaMessaging(enabled); }
	@Override public void setUserProfile(boolean countryCodeEnabled) { }
	@Override public void clearCache() { }
	@Override public void startAutomaticUpdate() { }
	@Override public void toggleAirplaneMode() { }
	@Override public boolean joinRadioBasedOnKnob() { return false; }
	@Override public int getPreferedPTTKey() { return sharedPreferences.getInt("preferedPTTKey", 0); }

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyReleased(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void adjustSpeakerVolume(int direction, int flags) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
	}

	@Override
	public void drawTextForLcdScreenWithDelay(Context context, int coord_x, int coord_y, int text_size, int text_length, int num_texts, String display_text, int item_type, int text_style, int text_colour, long timeDelay) {
		drawTextForLcdScreen(context, coord_x, coord_y, text_size, text_length, num_texts, display_text, item_type, text_style, text_colour);
	}

	public static void drawTextForLcdScreen(Context context, int x, int y, int textSize, int textLength, int numTexts, String text, int itemType, int textStyle, int textColour) {
		if (!isScreenLessWithLCDDevices()) {
			return;
		}
		Log.v("PTT", "JalsaNoMain LCD text " + text);
	}

	public static void releaseSublcd() { }

	public void showDailogForPending(long callId) { }
	public void avoidAlertMEFromScreenlessUI() { flagAlertPending = false; }
	public boolean getFlag() { return flagAlertPending; }
	public void repeatAlertTone(int tone) { }
	public boolean getIsGroupMuted_doUnmuted(long callId) { return false; }
	public void hardSosKeyPress(int action) { }
	public void setSOSString(boolean b) { }
	public void setKioskModeStatusBar() { }
	public void toggleDataMode(Context context) { }
	public void updateDailog(int volume) { }
	public void checkUpdateOnAlarmExpired() { }
	public void stopAutoUpdate() { isAutoUpdateEnabled = false; }

	@Override
	public int getSosState() {
		return sosState;
	}

	/** The own SOS was sent (true) or cleared (false) (MTUIHandler 72); the reason is 4, or 15 for man-down. */
	@Override
	public void sendSos(boolean sosActivated, int sos_reason) {
		sosState = sosActivated ? sos_reason : 0;
	}

	@Override
	public void OnSosStatusUpdate(int sos_status) {
		sosState = sos_status;
	}

	public void handleSpeakerButton() {
		handleSpeakerButton(!isSpeakerOn);
	}

	public void handleSpeakerButton(boolean on) {
		if (isSpeakerDisabled && on) {
			return;
		}
		isSpeakerOn = on;
		sharedPreferences.edit().putBoolean("isSpeakerOn", on).apply();
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.setSpeakerphoneOn(on);
		updateSpeakerButton();
	}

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
			textToSpeechManager.getTextToSpeech().speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "PTT");
		}
	}

	/* ------------------------------------------------------------------ presence by ringer mode */

	public boolean getPrefByRingerMode() {
		return sharedPreferences.getBoolean("prefByRingerMode", false);
	}

	public void setPrefByRingerMode(boolean b) {
		sharedPreferences.edit().putBoolean("prefByRingerMode", b).apply();
	}

	public void setPrefChangedRingerModeWhileRegistering(boolean b) {
		sharedPreferences.edit().putBoolean("prefChangedRingerModeWhileRegistering", b).apply();
	}

	/* ------------------------------------------------------------------ device and network */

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

	/** The server ServerConfig lists for the SIM's MCC/MNC; "" if none. */
	public static String getIpBasedOnMNC() {
		int[] mccMnc = getMccMnc();
		if (mccMnc == null) {
			return "";
		}
		for (ServerConfig config : new ServerConfig().getServerConfigs()) {
			if (config.getMcc() == mccMnc[0] && config.getMnc() != null
					&& (config.getMnc().isEmpty() || config.getMnc().contains(mccMnc[1]))) {
				return config.getServer().getServerUrl();
			}
		}
		return "";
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
		return sharedPreferences != null && sharedPreferences.getBoolean("pttblocktimeraspunishment", false);
	}

	/* ------------------------------------------------------------------ device models */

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

	public static boolean isDeviceHomeLock() {
		return BuildConfig.USE_KIOSK && sharedPreferences != null && sharedPreferences.getBoolean("isDeviceHomeLock", false);
	}

	public static boolean isDeviceLock() {
		Context context = theInstance != null ? theInstance : MTService.theInst;
		if (context == null) {
			return false;
		}
		android.app.KeyguardManager km = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km != null && km.isKeyguardLocked();
	}
}
