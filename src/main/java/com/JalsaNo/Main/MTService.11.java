package com.JalsaNo.Main;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import com.JalsaNo.Audio.AudioPlayer;
import com.JalsaNo.Audio.AudioRecorder;
import com.JalsaNo.Audio.MTSoundPool;
import com.JalsaNo.Audio.theAudioManager;
import com.JalsaNo.KeepAlive.AlarmManagerUI;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.BrandingManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * Main background service of the application.
 */
public class MTService extends Service {
	private ChildThread childThread;
	private BurstOperations burstOperations;

	private DataOutputStream outFile;

	/**
	 * These static fields are shared across the app. theInst is non-null only between a successful
	 * onCreate and onDestroy.
	 */
	public static MTService theInst = null;
	public static boolean isMainTabsUIAlive = false;
	public static boolean isMainTabsUIShown = false;
	public static boolean isCoreSigninSuccess = false;
	public static boolean isApprovedByServer = false;

	public Handler mChildHandler;

	// Audio related
	private AudioPlayer audioPlayerVoiceCall;
	private AudioPlayer audioPlayerMusic;

	private ManDownSimulation mManDownSimulation;
	private AudioPlayer audioPlayer = null;
	private static AudioRecorder audioRecorder;
	private MTSoundPool m_SoundPool = null;
	private SensorManager senSensorManager;
	private MediaPlayer mPlayer;

	public AlarmManager ui_alarm;
	
	private KeyguardManager keyguardManager;
	private ConnectivityManager mConnectivityManager;

	private Messenger mainTabsUIMessenger = null;
	

	/**
	 * Clients bind to this messenger. Its handler runs on the thread that creates the service.
	 */
	public final Messenger mMessenger = new Messenger(new IncomingHandler());

	SharedPreferences preferences = null;
	private TCPKeekAliveService tcpKAService = null;
	Timer dormantKeepAliveTimer = null;
	Timer timer;
	NotificationManager notificationManager;

	// assigned in the class's static initializer
	final static double[] gainLevels;
	int batteryAlarmCount = 0;
	int savedSpeakerVolume = 0;

	public void moveActivityToBack() {
		Log.v("PTT", this.getClass().getSimpleName() + " moveActivityToBack");

		Message msg = Message.obtain(null,
				26, (Integer) 0);
		try {
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		}

		// The shown flag is cleared whether or not the message was delivered. moveActivityToFront
		// does not set it back to true.
		isMainTabsUIShown = false;
	}

	public void moveActivityToFront() {
		Log.v("PTT",
				this.getClass().getSimpleName() + " moveActivityToFront");

		Message msg = Message.obtain(null,
				27, (Integer) 0);
		try {
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		}

	}

	/**
	 * Returns the binder of mMessenger, through which clients send messages
	 * to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.v("PTT", this.getClass().getSimpleName() + " onBind()");
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.v("PTT", this.getClass().getSimpleName() + " onCreate()");

		// If an earlier instance is still registered in theInst, this instance skips all
		// initialisation and returns early. onDestroy clears theInst.
		if (theInst != null)
			return;
		theAudioManager.getAudioManager().Init(
				(AudioManager) getSystemService(Context.AUDIO_SERVICE));

		// theInst must be set before the crash-restart block below, which starts the activity
		// through it.
		theInst = this;
		burstOperations = new BurstOperations(this);
		if (tcpKAService == null) {
			tcpKAService = new TCPKeekAliveService(this);
		}
		tcpKAService.onCreate();
		
		ui_alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mManDownSimulation = new ManDownSimulation(this, senSensorManager);
		preferences = getSharedPreferences("PTT_PREFS", 0);
		// This flag is only ever set to true here and never cleared. Once it is set,
		// onStartCommand and onDestroy skip man-down handling.
		if (!mManDownSimulation.hasSensorListInTheDevice())
		preferences.edit().putBoolean("man_down_no_sensor", true).commit();
		Log.d("PTT","get all device sensor list "+senSensorManager.getSensorList(Sensor.TYPE_ALL)+" has sensor "+preferences.getBoolean("man_down_no_sensor", false));
		try {
			if (Build.DEVICE.equalsIgnoreCase("TC55")) {
				audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_MUSIC);
			} else {
				audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
			}
			audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_MUSIC);
			// On flip non-touch keypad devices this overrides the stream choice made above,
			// including the one for the listed device model.
			if (JalsaNoMain.IsFlipNonTouchKeypadDevice()) {
				audioPlayerVoiceCall = new AudioPlayer(AudioManager.STREAM_VOICE_CALL);
				audioPlayerMusic = new AudioPlayer(AudioManager.STREAM_NOTIFICATION);
			}
			audioRecorder = new AudioRecorder();
		} catch (Exception e) {
			Log.e("PTT", this.getClass().getSimpleName() + " " + e.getMessage());
		}

		soundPoolLoad(preferences.getBoolean("isSpeakerOn", true));

		keyguardManager = (KeyguardManager) getSystemService(Service.KEYGUARD_SERVICE);
		childThread = new ChildThread();

		/*
		 * Start up the ChildThread
		 */
		childThread.start();

		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// in case of app crash
		HandleCrashedService();
		// when the app crashed on screenless LCD devices, start the UI
		if (JalsaNoMain.isScreenLessWithLCDDevices() && JalsaNoMain.getInstance() == null) {
		Log.d("PTT", "app crash and start activity in telo390");	
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(theInst, JalsaNoMain.class);
			theInst.startActivity(intent);
			isMainTabsUIAlive = true;
			isMainTabsUIShown = true;
		} catch (RuntimeException e) {
			Log.d("PTT", e.getMessage());
			e.getMessage();
		}
		
		}
		
		UserAccessRightsProvider.setAccessRightsDefaultValues();
		
		
		// The UI is started only if it is not running and the last shutdown was not a swipe from
		// recents. The flag is then reset to false, so only the first create after a swipe skips
		// the launch.
		if (JalsaNoMain.getInstance() == null) {
			boolean isAppSwipe = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isAppSwipe",
					false);
			if (!isAppSwipe) {
				startActivity();
			}
		}
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("isAppSwipe",
				false).commit();

	}

	@Override
	public void onDestroy() {

		Log.v("PTT", this.getClass().getSimpleName() + " onDestroy()");
		if (!preferences.getBoolean("man_down_no_sensor", false)) {
		if (mManDownSimulation != null)
		mManDownSimulation.stopSimulation();
		}
		if (JalsaNoMain.getInstance().isNetworkAvailable())
		stopSendingKeepAlives();
		// Quitting the child looper ends ChildThread's message loop. The handler is then cleared
		// so nothing posts to a dead looper.
		if (mChildHandler != null) {
			mChildHandler.getLooper().quit();
		}
		mChildHandler = null;
		childThread = null;
		theInst = null;
		// audioRecorder is static, so it is shared across service instances and released here.
		if (audioRecorder != null) {
			audioRecorder.Terminate();
			audioRecorder = null;
		}

		if (m_SoundPool != null) {
			m_SoundPool.release();
			m_SoundPool = null;
		}

	}

	@Override
	public void onLowMemory() {
		Log.e("PTT", this.getClass().getSimpleName() + " onLowMemory()");
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v("PTT", this.getClass().getSimpleName() + " onRebind()");
	}


	/**
	 * Called every time someone starts our service with
	 * Context.startService(..). To stop the service call
	 * Context.stopService() or Service.stopSelf()
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.v("PTT", this.getClass().getSimpleName() + " onStartCommand() "
				+ (intent != null ? intent.getAction() : "-"));

		// Keep-alive start commands are forwarded only after the server has approved the client.
		if (tcpKAService != null && isApprovedByServer) {
			tcpKAService.onStart(intent, startId);
		}
		
		if (!preferences.getBoolean("man_down_no_sensor", false)) {
		if(mManDownSimulation == null) {
			if(senSensorManager == null) {
				senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			}
			mManDownSimulation = new ManDownSimulation(this,
					senSensorManager);
		}
		mManDownSimulation.startSimulation();
		}
		// START_STICKY makes the system recreate the service after it is killed and call this
		// method with a null intent, which is why the log line above checks intent for null.
		return START_STICKY;
	}


	/**
	 * When swiped for close from recent apps, below function get called
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.e("[PTT]", getClass().getSimpleName() + " : onTaskRemoved : isCoreSigninSuccess -> " + MTService.isCoreSigninSuccess);
		
		// On the listed device models, a swipe from recents relaunches the main activity with the
		// isKill extra.
		if (Build.MODEL.toLowerCase().equalsIgnoreCase("rg500") || Build.MODEL.toLowerCase().equalsIgnoreCase("kyocera-e4710t") || Build.MODEL.toLowerCase().equalsIgnoreCase("rg730") || Build.MODEL.toLowerCase().contains("tk1000") ||  Build.MODEL.toLowerCase().contains("telo_te580") || Build.MODEL.toLowerCase().contains("telo_te580_ish") || Build.MODEL.toLowerCase().contains("te580_mt") || Build.MODEL.toLowerCase().contains("e880") || Build.MODEL.toLowerCase().contains("e980") || Build.MODEL.toLowerCase().contains("887") || Build.MODEL.toLowerCase().contains("rg740"))
		{
		Intent restartIntent = new Intent(this, JalsaNoMain.class);
		restartIntent.putExtra("isKill", true);
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(restartIntent);
		}
		// This marks the swipe so that the next onCreate does not relaunch the UI. onCreate resets
		// the flag.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("isAppSwipe",
				true).commit();
	}
	
	
	public native int sendDormantKAByTimer();

	private static final String	CHANNELID = "M_CH_ID";

	public void sendNormalNotification(int nNoitifId,int icon,String msg,int extraFlags,PendingIntent contentIntent)
	{
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this, CHANNELID);
		Notification notification =  new Notification(); //<--- creating a notification object;
	
		mBuilder.setContentTitle(BrandingManager.getBranding().getNotificationTitle())
		.setContentText(msg)
        .setSmallIcon(icon)
        .setContentIntent(contentIntent);

		notification = mBuilder.build();

		// Caller flags are ORed onto the flags from the builder, so they add to them rather than
		// replace them. The LED blinks red, 100 ms on and 1000 ms off.
		notification.flags = notification.flags | extraFlags;
        notification.ledARGB = 0xFFFF0000;
        notification.ledOnMS = 100; //Set led blink
        notification.ledOffMS = 1000;
        notification.vibrate = new long[]{};
			
		notificationManager.notify(nNoitifId, notification);
	}
	
	@TargetApi(26)
	public void sendOreoNotification(int nNoitifId,int icon,String msg,int extraFlags,PendingIntent contentIntent)
	{
		// The channel id is the app name string, so a different app name gives a different
		// channel. A channel is created only once, after which its settings stay as they were
		// first created.
		String channelID_int = getApplicationContext().getResources().getString(R.string.app_name); 
        String channel_descr = getApplicationContext().getResources().getString(R.string.app_name); 
        
        // Check our notification set-up on Oreo, 
        if( notificationManager.getNotificationChannel( channelID_int ) == null)
        {
        	 // Says if we do not have it add it
		     NotificationChannel myNotificationChannel =
		            new NotificationChannel(channelID_int, 
		            		channel_descr, NotificationManager.IMPORTANCE_DEFAULT);
		        myNotificationChannel.enableLights(true);
		        notificationManager.createNotificationChannel(myNotificationChannel); 
	        
        }
        
        Notification.Builder mBuilder =
		        new Notification.Builder(this);
	
		mBuilder.setChannelId(channelID_int)
		.setContentText(msg)
        .setSmallIcon(icon);
      
		// contentIntent may be null here. It is set only when one is given.
		if(contentIntent != null)
			mBuilder.setContentIntent(contentIntent);

		Notification notification = mBuilder.build();

		
		notification.flags = notification.flags | extraFlags;
        notification.ledARGB = 0xFFFF0000;
        notification.ledOnMS = 100; //Set led blink
        notification.ledOffMS = 1000;
        notification.vibrate = new long[]{};
		
		notificationManager.notify(nNoitifId, notification);
	}

	/**
	 * Sets the parameters of the Audio gain Limiter
	 * 
	 * @param paramA_ms_db
	 *            in dB
	 * @param paramR_db_s
	 *            in dB
	 * @param paramT_db
	 *            in dB
	 */
	public void setAudioGainParameters(float paramA_ms_db, float paramR_db_s,
			float paramT_db) {
		// The audio player is created lazily on first use.
		if (audioPlayer == null)
			initAudioPlayer();

		audioPlayer.setLimiterParams(paramA_ms_db, paramT_db, paramR_db_s);
	}

	public void setSpeaker() {
		if (audioPlayer == null)
			initAudioPlayer();

		// During a cellular call the voice-call player is used and the speaker preference is not
		// applied.
		if (MTUtil.isGSmCallInProgress(theInst)) {
			audioPlayer = audioPlayerVoiceCall;
		} else {
			boolean isSpeaker = theInst.preferences.getBoolean("isSpeakerOn",
					true);
			theAudioManager.getAudioManager().SetSpeaker(isSpeaker);
			// Flip non-touch keypad devices always use the voice-call player. Other devices use it
			// only when the speaker is off.
			audioPlayer = (JalsaNoMain.IsFlipNonTouchKeypadDevice() || !isSpeaker ? audioPlayerVoiceCall
					: audioPlayerMusic);

			if (isSpeaker) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				float curVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float speakerSettingInPercentage = preferences.getInt("volumecontrol;",
						100);
				curVolume = curVolume * speakerSettingInPercentage / 1000;
				audioPlayer.setStereoVolume(curVolume, curVolume);
			}
		}

	}

	/**
	 * Asks the main UI to show the sign-in screen
	 */
	public void showSignIn() {
		Log.v("PTT", this.getClass().getSimpleName() + " showSignIn");

		try {
			Message msg = Message.obtain(null,
					10, (Integer) 0);
			// replyTo lets the UI answer through this service's messenger.
			msg.replyTo = mMessenger;
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		} catch (Exception e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " Exception " + e.getMessage());
		}

	}

	/**
	 * Asks the main UI to show the sign-in options
	 */
	public void showSignInOptions() {
		Log.v("PTT", this.getClass().getSimpleName() + " showSignInOptions");

		try {
			Message msg = Message.obtain(null,
					701,
					(Integer) 0);
			msg.replyTo = mMessenger;
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		}

	}

	/**
	 * Show the Sign In progress activity
	 * 
	 * @param registerM2M
	 * @param requestToken
	 * @param connect
	 */
	public void showSignInProgress(boolean registerM2M, boolean requestToken,
			boolean connect) {
		Log.v("PTT", this.getClass().getSimpleName() + " showSignInProgress");

		try {
			// The three flags are packed in this order: registerM2M, requestToken, connect. The
			// receiver must read them by the same indexes.
			Message msg = Message.obtain(null,
					35,
					new boolean[] { registerM2M, requestToken, connect });
			msg.replyTo = mMessenger;
			if (mainTabsUIMessenger != null)
				mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " RemoteException " + e.getMessage());
		} catch (Exception e) {
			Log.e("PTT", "MTService " + this.getClass().getSimpleName()
					+ " Exception " + e.getMessage());
		}

	}
	
	/*
	 * start the ringtone with media player,
	 * set speaker volume to maximum while it plays
	 */
	public void startMediaPlayerFromResource(int resource , boolean doLoop) {

		mPlayer = MediaPlayer.create(getBaseContext(),
				resource);
		// The current speaker volume is saved before it is forced to 15, and stopMediaPlayer
		// restores it.
		savedSpeakerVolume = MDM.getSpeakerVol();
		MDM.setSpeakerVol(15);
		try{
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
			}
		}
		catch(IllegalStateException e){
			Log.e("PTT", "startMediaPlayerFromResource ILE"+e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
			Log.e("PTT", "startMediaPlayerFromResource IO"+e.getMessage());
			e.printStackTrace();
		} 
		// Exceptions from prepare are only logged; playback is started anyway.
		mPlayer.start();
		mPlayer.setLooping(doLoop);
		mPlayer.setOnCompletionListener(onCompletionListener);
	}

	/**
	 * Schedule an alarm that is delivered to AlarmManagerUI after delayMS
	 * milliseconds. If repeatAlarm is set, intervalMS is passed on as the
	 * repeat interval.
	 * 
	 * @param nType
	 * @param delayMS
	 * @param intervalMS
	 * @param repeatAlarm
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void startUIAlarm(int nType, int delayMS, int intervalMS,
			boolean repeatAlarm) {
		Intent intent = new Intent(this, AlarmManagerUI.class);
		intent.putExtra("requestCode", nType);
		intent.putExtra("repeatAlarm", repeatAlarm);
		intent.putExtra("pid", android.os.Process.myPid());
		
		//dormant keep-alive timer
		if (nType == 2 && preferences.getBoolean("WatchDock", false)) {
			Log.v("PTT",
					"Start Dormant Keep Alive Timer DORMANT_HOUSE_KEEPING_TIMER : 2 time_interval : " + intervalMS); 
			if (dormantKeepAliveTimer == null) {
				startDormantKeepAliveTimer(intervalMS);
			}
		}
		
		
		if(nType == 29) {
			// leave all sessions and block PTT until the given time
			coreLeaveAllActiveSessions();
			if(JalsaNoMain.getInstance() != null)
			JalsaNoMain.getInstance().setPttDrawables(false);
			// This stores the absolute end time of the block. For example, with delayMS 60000 the
			// block lasts until now plus 60 seconds.
			long milsec = System.currentTimeMillis() + delayMS ;
			SharedPreferences.Editor editor = theInst.preferences.edit();
			editor.putLong("pttblocktimeraspunishment", milsec);
			editor.commit();
		} 
		if (nType == 31) {

			long milsec = System.currentTimeMillis() + delayMS ;
			SharedPreferences.Editor editor = theInst.preferences.edit();
			editor.putLong("kioskModeOpenTimerForSettingsDevice", milsec);
			editor.commit();
			// This work runs on the UI thread because it changes the activity's status bar and
			// settings state.
			JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JalsaNoMain.enableSetting = true;
					JalsaNoMain.getInstance().setKioskModeStatusBar();
					AirplaneMode.clearPasswordFromSettingForEtera980(theInst);
				}
			});
		}

		if (repeatAlarm) {
			intent.putExtra("repeatInterval", intervalMS);
		}

		// The request code is nType, so there is one pending alarm per type. Scheduling the same
		// type again replaces the earlier alarm, and FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent pintent = PendingIntent.getService(this, nType, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// setAlarmClock is used where available because it fires at the exact time even in idle
		// states. Older releases fall back to an exact alarm, then to a plain wakeup alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ui_alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis()+ delayMS, null), pintent);
		} else if (Build.VERSION.SDK_INT >= 19) {
			ui_alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMS, pintent);
		} else {
		ui_alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ delayMS, pintent);
		}
	}

	/**
	 * Stop the activity
	 */
	public void stopActivity() {
		Log.v("PTT", this.getClass().getSimpleName() + " stopActivity");

		Message msg = Message.obtain(null, 12,
				(Integer) 0);

		try {
			if(mainTabsUIMessenger != null)
			mainTabsUIMessenger.send(msg);
		} catch (RemoteException e) {
			Log.e("PTT", "MTService "
					+ this.getClass().getSimpleName()
					+ " HANDLER_ID_TERMINATE RemoteException " + e.getMessage());
		}

		// Both UI flags are cleared even when there is no messenger or the send failed.
		isMainTabsUIAlive = false;
		isMainTabsUIShown = false;
	}


	/**
	 * Stop Ringtone, set preset volume
	 */
	public void stopMediaPlayer() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			MDM.setSpeakerVol(savedSpeakerVolume);
		}
	}

	/**
	 * The burst file is opened lazily on the first frame.
	 */
	public void writeBurstInBuffer(byte[] frame) {
		if (outFile == null) {
			createBurstFile(false);
		}

		try {
			outFile.write(frame);
		} catch (IOException ie) {
			Log.e("Files", "Files: IOE while writing array OG" + ie);
			ie.printStackTrace();
		} catch (Exception er) {
			Log.e("Files", "Files: Exception while writing array OG"
					+ er.getMessage());
			er.printStackTrace();
			createBurstFile(false);
		}
	}
}
