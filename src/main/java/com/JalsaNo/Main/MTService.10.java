package com.JalsaNo.Main;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import com.JalsaNo.KeepAlive.AlarmManagerUI;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Model.ServerIps;
import com.JalsaNo.SelfRegister.SelfRegistration;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTUtil;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.LoginLevel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MTService extends Service {
	
	public static long mWatchDockCount=0;
	
	public static boolean isMainTabsUIAlive = false;
	public static boolean isMainTabsUIShown = false;
	public static MTService theInst;
	public static long lastDisablePTTVibrate = 0; // last disable-ptt vibration time
	
	SharedPreferences preferences = null;
	private BurstOperations burstOperations;
	private TCPKeekAliveService tcpKAService = null;
	
	private MTController controller;
	
	public Handler mChildHandler;
	
	public static ArrayList<ServerIps> serverIps = new ArrayList<ServerIps>(); 
	public static boolean isCoreSigninSuccess=false;
	public static boolean isWakerShouldNotSigned=false;
	
	private SensorManager senSensorManager;
	private ManDownSimulation mManDownSimulation;
	
	native public int coreSignIn(String name, String pw, String svr_ip_1,int[] svr_ip, String svr_ip_2,int[] svr_ip_port_2, int cWakeUpIntervalHalfSec, boolean artSupported, boolean makeFreshLogin, boolean _isNeedVideoProfile, boolean _can_do_push, long imsi);
	protected native void coreSendSos(int req_type, int id, String comment, int sos_type);
	native public int coreTerminate();
	protected native void coreSendMicrophoneAlarm(int req_type, String comment, int sos_type );
	native public int coreChangeState(int stat);
	public native long coreGetWatchDockCount();
	
	native public int coreInitAndCreate( String serverIPAddress,boolean networkSecurity, boolean regain_leader, boolean waitForSignInResult );
	native public int coreNextServerIPAddress( int[] nextIp );
	native public boolean coreVoiceCallStarted();
	public native boolean coreIsVoiceCallOngoing();
	
	native public boolean coreVoiceCallEnded();
	public native boolean coreUpdateRestoreState(int state);

	native public int coreAsyncCBFunc(int cb_type, boolean bPaused );
	native public int coreRecordCBFunc(byte[] sampleData, int offset, int len, boolean data_valodation);
	native public int coreSetAppVersion(int[] ver);
	public native int coreSetDeviceType(int type);
	public native boolean coreBlockPtt(int val);
	public native boolean coreAllowSettingDevice(int val);
	public native boolean coreSendAlarmCallback(int alarmTyp);
	public native int AudioStatInit();
	public native int AudioStatUpdate();
	public native void PositionReady();
	public native int coreIPAddressChanged( int[] nextIpString);
	
	 public native int coreStopSessionToRepeat();
	
	int counter=0;
	
	public AlarmManager ui_alarm;
	
	/**
	 * Brings the main UI to the front only if the bringAppToFGButton preference allows it (default
	 * true) and the activity is not both focused and marked active. Does nothing while theInst is
	 * null.
	 */
	public static void startActivity()
	{
		if(MTService.theInst!=null)
		{
			Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " startActivity");
			if(MTService.theInst.preferences==null)
			{
				MTService.theInst.preferences = MTService.theInst.getSharedPreferences("PTT_PREFS", 0);
			}
			boolean retVal = MTService.theInst.preferences.getBoolean("bringAppToFGButton", true);			
			if( MTService.theInst != null && !(JalsaNoMain.bHaveFocus  && MTService.theInst.preferences.getBoolean("is_activity_active", false)) && retVal )	
			{
				if(JalsaNoMain.getInstance()!=null && JalsaNoMain.isDeviceHomeLock()){
					Log.d("PTT", "startActivity() onKioskMode");
				// Kiosk handling runs first, and the activity is still started afterwards.
				handleWithStartActivityForKiosk();
				}
				Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " MainTabUI is not alive");
				Intent new_intent = new Intent();
				new_intent.setClass(MTService.theInst, JalsaNoMain.class);
				// Needed because the activity is started from a service context, not from an
				// activity.
				new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        MTService.theInst.startActivity(new_intent);
		        isMainTabsUIAlive = true;
		        isMainTabsUIShown = true;
			}
		}			
	}

	/**
	 * Depends on theInst being set. A call before the service instance exists throws
	 * NullPointerException.
	 */
	public static void startAlram( int id, int millisec, int interval,boolean one_shot ) {
		theInst.startUIAlarm( id, millisec, interval, one_shot );		
	}

	Timer timer;
	/**
	 * Runs the first check at once and then every alaram_interval ms. A value of zero or less
	 * starts no timer.
	 */
	private void startDormantKeepAliveTimer(int alaram_interval)
	{

		if(alaram_interval>0)
		{
			dormantKeepAliveTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				// Task to be run on timer-trigger
				public void run() {
					
					long mWatchDockCountNow= coreGetWatchDockCount();
					Log.v("PTT","coreGetWatchDockCount : "  +mWatchDockCountNow+ " mWatchDockCount : "+mWatchDockCount);
					// If the core watch-dog count rose since the last tick, the core was active in
					// between, so no dormant keep-alive is sent for this tick.
					if(mWatchDockCountNow>mWatchDockCount){
						Log.v("PTT","Dormant KeepAlive Timer trigger But not send mWatchDockCount : "+mWatchDockCountNow);
					}
					else{
						MTService.iprs_ui_detail_log_message_cb("Dormant KeepAlive Timer trigger");
						Log.v("PTT","Dormant KeepAlive Timer trigger");
						sendDormantKAByTimer();
					}
					
					// Stored on every tick, so each tick compares against the previous tick only.
					mWatchDockCount=mWatchDockCountNow;
					
					
				}
			};
			dormantKeepAliveTimer.schedule(timerTask, 0, alaram_interval);
		}
	}

	public void cancelUIAlarm( int id ) {		
		Intent new_intent = new Intent(this, AlarmManagerUI.class);
		new_intent.putExtra( "requestCode", id );
		// Built with the same component and request code used to start the alarm, so cancel()
		// matches it. Intent extras play no part in that match.
		PendingIntent pi = PendingIntent.getService(this, id, new_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ui_alarm.cancel(pi);
		Log.v("PTT", "UI Alarm cancelled for " + id);
	}

	public void checkForBattery() {
		int battery_status = MDM.getBatteryLevel();
		batteryAlarmCount=0;
		// Clears any earlier battery alarm so a repeated check never leaves two alarms running.
		theInst.cancelUIAlarm( 32 );
		// Below 10% gives 4 tones and a 300000 ms (5 min) reminder. 11–30% gives 2 tones and a
		// 600000 ms (10 min) reminder. Reminders are used on screen-less devices only.
		if(battery_status < 10){
			if( JalsaNoMain.isAllScreenLessDevices() )
				theInst.startUIAlarm(32, 300000,300000,true);
			batteryAlarmCount=4;
		}else if(battery_status > 10 && battery_status < 31){
			if( JalsaNoMain.isAllScreenLessDevices() )
				theInst.startUIAlarm(32, 600000,600000,true);
			batteryAlarmCount=2;
		}

		// play the battery warning tone batteryAlarmCount times
		if(batteryAlarmCount !=0){
			// Daemon timer: the first tone plays at once and the rest follow 500 ms apart. With 4
			// tones the last one plays at 1500 ms.
			timer = new Timer( true );
			timer.scheduleAtFixedRate(new TimerTask() {			
				@Override
				public void run() {
					MTService.theInst.PlaySoundFromRes(22);
					batteryAlarmCount--;
					if(batteryAlarmCount <=0){
						if(timer!=null)
							timer.cancel();
						timer=null;
					}
				}
			}, 0, 500 );
		}
	}

	public void deActiveAllServer()
	{
		for(int i=0;i<serverIps.size();i++)
		{
			serverIps.get(i).isActive=false;
		}
	}

	/**
	 * Runs on a new thread because coreSignIn blocks. Any UI work is posted back through
	 * runOnUiThread.
	 */
	public void doSignIn() {		
		new Thread() { 
			public void run() { 
				super.run();
				if(JalsaNoMain.getInstance()!=null){
					JalsaNoMain.getInstance().coreIsTelcel(JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main") ? true : false );
					JalsaNoMain.getInstance().coreUseGeo( JalsaNoMain.getInstance().isGeoClient() );
				}
				Log.v("PTT", this.getClass().getSimpleName() + " doSignIn");
				if(JalsaNoMain.getInstance()!=null){
					JalsaNoMain.getInstance().setMediaVolume();
				}
				
				String userName = null;
				String password = null;
				String svr_name = null;
				String svr_name_2=null;
				
				long stored_crc = 0;
				long crc = 0;
				
				String currentID = null;
				String prevID = null;
				boolean needToDoFreshLogin=false;
				
				TelephonyManager mTelManager = (TelephonyManager) MTService.this.getSystemService(Context.TELEPHONY_SERVICE);
				if(MTService.this.preferences==null)
				 {
					 MTService.this.preferences = MTService.this.getSharedPreferences("PTT_PREFS", 0);
				 }
			
				try {
					
					// If the value in preference does not exist, fetch the value from TM
					if(Build.VERSION.SDK_INT >= 29){
						prevID = JalsaNoMain.convertFromStringToLong(MTUtil.getAndroidIDInsteadIMSI(JalsaNoMain.getInstance()));
					}else{
						// The default argument is evaluated even when a stored ID exists. A
						// SecurityException from it is caught below and leaves both IDs null.
						prevID =MTService.this.preferences.getString("subscriberID", mTelManager.getSubscriberId());
					}
					
					// Read from TM
					if(Build.VERSION.SDK_INT >= 29){
						currentID = JalsaNoMain.convertFromStringToLong(MTUtil.getAndroidIDInsteadIMSI(JalsaNoMain.getInstance()));
					}else{
						currentID = mTelManager.getSubscriberId();
					}



				} catch (SecurityException e) {
					Log.v("crash","yes");
				}
				
				// After this, currentID is never null: it falls back to the stored ID, then to "".
				if(currentID==null)
				{
					if(prevID!=null)
					{
						currentID =prevID;
					}
					else
					{
						currentID ="";
					}
				}
				
				// Save the current subscriber ID when it differs from the stored one
				if(!currentID.equals(prevID))
				{
					MTService.this.preferences.edit().putString("subscriberID",currentID).apply();
				}
				
				Log.v("PTT", this.getClass().getSimpleName() + " currentSubscriberID=" + currentID + " savedSubscriberID=" + prevID);
				MTService.this.preferences.getBoolean("canLoginAutomatically", BrandingManager.getBranding().getLoginLevel()==LoginLevel.AUTOMATIC_LOGIN);
				if(JalsaNoMain.getInstance()!=null)
				{
					JalsaNoMain.getInstance().coreSetDNDPersistance(MTService.this.preferences.getBoolean("setUserInDNDOnGSMCall", false));
				}
				
				stored_crc =  MTService.this.preferences.getLong("PasswordValidator", 0);
				userName = MTService.this.preferences.getString("userName", "");
				password = MTService.this.preferences.getString("password", "");
				svr_name = MTService.this.preferences.getString("ip", "").trim();
				
				if(svr_name.equals(""))
				{
					svr_name=JalsaNoMain.getServerIP();     
				}
				
				Log.i("PTT", "SMS doLogin userName" + userName + " password :***" + " svr_name" + svr_name  );
				MTService.iprs_ui_detail_log_message_cb("doLogin userName" + userName + " password :***" + " svr_name" + svr_name  );
				
				// Any change to user name, password or server changes the CRC. The new CRC is
				// stored below, so the next sign-in with the same values is not fresh.
				crc = SelfRegistration.getCRC(userName + password + svr_name);

				// if the credentials or the server changed
				if(crc != stored_crc){
					needToDoFreshLogin=true;
				}
										
				// A changed subscriber ID also requires a fresh login
				if(!needToDoFreshLogin){
					// A missing stored ID never forces a fresh login on its own.
					if(prevID!=null){
						if(!prevID.equals(currentID)){
							needToDoFreshLogin=true;
						}
					}
				}				
				// Switching between IMSI and SIP sign-in since the last attempt forces a fresh
				// login and resets the archiver token to 0.
				if(!(MTService.this.preferences.getBoolean("sign_in_with_imsi", true)==(JalsaNoMain.last_sign_in==JalsaNoMain.SIGN_IN_STATE.IMSI)))
				{
					MTService.theInst.preferences.edit().putLong("archiver_time_stamp_token", 0).commit();
					needToDoFreshLogin=true;
				}
				if(MTService.this.preferences.getBoolean("sign_in_with_imsi", true)){
					JalsaNoMain.last_sign_in=JalsaNoMain.SIGN_IN_STATE.IMSI;
				}
				else{
					JalsaNoMain.last_sign_in=JalsaNoMain.SIGN_IN_STATE.SIP;
				}
				
				MTService.theInst.preferences.edit().putLong("PasswordValidator", crc).commit();
				
				try {
					if( BrandingManager.getBranding().isDualServerAvailable()){
						if(BrandingManager.getBranding().getAppName().equalsIgnoreCase("TELUS Link"))
							svr_name_2= MTService.this.preferences.getString("ip_sec", svr_name).trim();
						else
							svr_name_2= MTService.this.preferences.getString("ip_sec", "").trim();
					}
					
					// Wake-up interval in half seconds, 0 when never set.
					int cWakeUpIntervalHalfSec = (int)(MTService.this.preferences.getInt("natInterval", 0) );

					int submit_result=-1;
					
					// The secondary server is used when no primary server is configured.
					if(JalsaNoMain.isEmptyString(svr_name)&& !JalsaNoMain.isEmptyString(svr_name_2))
					{
						svr_name=svr_name_2;
					}
					
					// Sign-in is tried when credentials are present or IMSI sign-in is enabled.
					// For one package with LOGIN_TYPE_SET 2, only credentials qualify.
					if ( (userName != null && !password.equalsIgnoreCase("") && !svr_name.equalsIgnoreCase(""))	||  (JalsaNoMain.packageName.equalsIgnoreCase("com.JalsaNo.Main.claroColombia")? JalsaNoMain.LOGIN_TYPE_SET==2? 
							false : MTService.this.preferences.getBoolean("sign_in_with_imsi", true)  : MTService.this.preferences.getBoolean("sign_in_with_imsi", true) ) ) {
				    
				    // ip_1 stays empty until a server address is found, and coreSignIn is called
				    // only when it is not empty.
				    int[] ip_1 = new int[1];
				    int[] ip_2 = new int[4];
					// When this is false, nothing is attempted, submit_result stays -1, and the
					// host-unknown path below runs.
					if(JalsaNoMain.getIsWifiOffRequired())
					{			
						ip_1[0] = 0;
						if(MTService.theInst!=null){
							MTService.theInst.showSignInProgress(true, false, true);
						}
						String tempipString = MTService.this.preferences.getString("server_ips", "");
						if( JalsaNoMain.getInstance().isGeoClient() && !tempipString.equals("") )
						{
							Log.i("PTT","get Primary server IP from Json file sss");
							 // The server list is loaded from JSON only once. The first primary
							 // entry is used and marked active. Without a primary entry, ip_1
							 // stays empty.
							 if(serverIps.size()<=0)
							 {
								 serverIps = JalsaNoMain.readServerFromJson(); 
							 }
							 if(serverIps.size()>0)
							 {
								 
								 for(int i=0;i<serverIps.size();i++)
								 {
									 if(serverIps.get(i).isPrimary)
									 {
										 ip_1 = serverIps.get(i).ip;	
										 serverIps.get(i).isActive = true;
										 break;
									 }								 
								 }								 
							 }									
						}
						else
						{	
							// known cloud host names are mapped to a fixed address
							if(svr_name.contains("il.voicecloud.example") || svr_name.contains("ptt-il.voicecloud.example") ||  svr_name.contains("ptt.voicecloud.example")) {
								svr_name="203.0.113.21";
							}
							
							// Up to 5 lookups. From the second one on, each waits 500 ms first, so
							// at most 2000 ms of waiting. The loop stops as soon as an address is
							// found.
							for (int i = 0; i < 5; i++) {
								
								if(!MTUtil.isIpEmpty(ip_1)){
									break;
								}
								
								Log.i("PTT", " trying to get host address "+ i);
								if(i > 0){
									Thread.sleep(500);
								}
							 
							 ip_1 = MTUtil.ipToIntSync(svr_name);
							}
						}
						loginBasedOnDeviceProfile();
						
						if(JalsaNoMain.getInstance()!=null)
						{
							long square_id = 0;
							int remainder_sign_in_id = 1;
							square_id = MTService.this.preferences.getLong( "defaultPTTContact", 0);
							remainder_sign_in_id = MTService.this.preferences.getInt( "defaultPTTContactLength", 1);
							JalsaNoMain.getInstance().setOrResetDefaultContact(square_id, remainder_sign_in_id);
						}
						
						if(!MTUtil.isIpEmpty(ip_1)) {
						    
							coreSetAppVersion(getAppVersionArray());

						    long imsi = JalsaNoMain.getImsi();	// note we are reading IMSI and using as SIGNIN
						    // The video-profile argument below is false on screen-less devices.
						    int deviceType = getCurrentBuildType();
						    coreSetDeviceType(deviceType);
						    // Push is used only when the branding requires FCM and the user has
						    // enabled it.
						    boolean can_do_push = BrandingManager.getBranding().isFCMRequired() && MTService.this.preferences.getBoolean("prefsFcmSupport", false);
						    
						    // finally do the sign in
							submit_result = coreSignIn(userName, password, svr_name, ip_1, null,  ip_2, cWakeUpIntervalHalfSec , JalsaNoMain.isArtSupported, needToDoFreshLogin, !JalsaNoMain.isScreenLessDevices() && !JalsaNoMain.isInricoScreenLessDevices(), can_do_push, imsi );
						}
						if(MTService.theInst!=null)
						{
							MTService.theInst.showSignInProgress(true, false, false);
						}
					}
						Log.v("PTT",this.getClass().getSimpleName() + " coreSignInResult="+submit_result + "userName=" + userName);
						isWakerShouldNotSigned=false;
						if(!MTService.this.preferences.getString("last_login_user_name", "").equalsIgnoreCase(MTService.this.preferences.getString( "userName", "" )))
						{
							Log.e("login","loginxxx new");
							MTService.this.preferences.edit().putString("last_login_user_name",  userName ).apply();
						}
						else{
							Log.e("login","loginxxx old");
						}
						
						// Result 0 runs the post-login steps. Result 5 counts as signed in but
						// skips them. Result -1 also covers a lookup failure or no attempt. Any
						// other value is handled as a registration failure.
						if ( submit_result == 0 )
						{
							isCoreSigninSuccess=true;
							setNeedToSignInAfterConnected(false);
							performPostLoginOperations();
							return;
						}
						else if(submit_result ==5 ) {
							isCoreSigninSuccess=true;
							setNeedToSignInAfterConnected(false);
							return;
						} else 	if ( submit_result == -1 )
						{
							isCoreSigninSuccess=false;
							if( MTService.this.preferences.getBoolean("canLoginAutomatically", false) )
							{
								// Sign-in is retried after the connection comes up, but only if
								// automatic login is allowed.
								setNeedToSignInAfterConnected(true);
							}
							if (JalsaNoMain.getInstance()!=null){
								JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										int failurereason = R.string.EDenialReason_edrHostUnknown;
										if(MTService.theInst.mChildHandler!=null)
								    	  {	
											Message msg;
											msg = MTService.theInst.mChildHandler.obtainMessage();
											// Message 77 with arg1 1 goes to the child handler on
											// a host-unknown failure.
											msg.what = 77;
											msg.arg1 = 1;
											MTService.theInst.mChildHandler.sendMessage(msg);
											msg = null;
								    	  }
										JalsaNoMain.getInstance().makeText(failurereason, 0);
										if( JalsaNoMain.isAllScreenLessDevices() )
										{
											if(JalsaNoMain.isScreenLessWithLCDDevices())
												JalsaNoMain.getInstance().drawTextForLcdScreen(MTService.theInst, 0, 20, 128, 20, 20, getString(R.string.EDenialReason_edrHostUnknown), 16777215, 1, 0);
										}
										try {
											SelfRegistration.getInst().cancelEarlierTimer();
										} catch (Exception e) {
										}

									}
								});

							  }
							if(MTService.theInst!=null)
							{
								MTService.theInst.showSignInProgress(false,false,false);
							}
							return;
								
						} 
						else {//REG_FAILURE
							if(JalsaNoMain.getInstance()!=null)
							{
								JalsaNoMain.getInstance().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(JalsaNoMain.LOGIN_STAGE == MTConstants.LoginStage.LOGIN_SMS)
										{
											// In the SMS login stage, a retry with the original
											// SMS password happens only when one is stored.
											String old_pwd = JalsaNoMain.sharedPreferences.getString("original_password", "");
											if(old_pwd != null && old_pwd.trim().length() > 0)
											{ 	
												JalsaNoMain.getInstance().loginWithOriginalSMSPassword();
											}
										}
										else
										{
											int failurereason = R.string.EDenialReason_edrInvalidParams;
											
											JalsaNoMain.getInstance().makeText(failurereason,0);
										}
									}			
								});
							}

							isCoreSigninSuccess=false;
						}
					} else {

						isCoreSigninSuccess=false;
					}

				} 
				catch (Exception e) {
					Log.v("PTT", "Login exception:" + e.toString());
				} 
				// Reached only on paths that did not return: a registration failure, no sign-in
				// attempt, or an exception.
				MTService.this.showSignIn();
			} 
		}.start(); 
		
	}

	private void vibrate()
	{
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 0, 150, 100, 150 };
		vibrator.vibrate(pattern, -1);
	}

	int batteryAlarmCount=0;

	public void VibrateForDisablePTT()
	{
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		int tempMCurrentSessionType=JalsaNoMain.mCurrentSessionType;
		if( tempMCurrentSessionType== 6 ||tempMCurrentSessionType == 7)
		{
			if(!UserAccessRightsProvider.getVibrateOnCall().needToVibrateOnCall())
			{
				return;
			}
			vibrator.vibrate(300);		
		}
		else if(UserAccessRightsProvider.getVibrateOnGroup().canVibrateOnGroup())
		{
			long current_time = System.currentTimeMillis();
			// Group vibration happens at most once every 10 seconds.
			if((current_time-lastDisablePTTVibrate) <= 10 * 1000) // not more than every 10 seconds
				return;
			// Read again because the session type can change while this method runs.
			tempMCurrentSessionType=JalsaNoMain.mCurrentSessionType;
			if( tempMCurrentSessionType != 6 && tempMCurrentSessionType != 7)
			{
				lastDisablePTTVibrate=current_time;
				vibrator.vibrate(500);
			}
		}
	}

	public long generateTone( int tone_id )
	{
		initializeBurstOperations();
		// No tone plays during a voice call, and 0 is returned.
		if( coreIsVoiceCallOngoing() )
			return 0;
	
		long playTime = 0;
		// After a reboot, tone 21 always plays once and the reboot flag is cleared.
		if( preferences.getBoolean("deviceRebooted", false) && tone_id == 21 ){
			playTime=PlaySoundFromRes(tone_id);
			JalsaNoMain.sharedPreferences.edit().putLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0).apply();
			SharedPreferences.Editor mEdt=preferences.edit();
			mEdt.putBoolean("deviceRebooted", false);
			mEdt.commit();
		}else{
		// In session type 2, tone 21 is muted if the network was lost within the last 600000 ms
		// (10 min). Every branch clears the loss timestamp.
		if( theInst.preferences.getLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0) != 0 && tone_id == 21 &&
				JalsaNoMain.mCurrentSessionType==2 && Math.abs( theInst.preferences.getLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0) - System.currentTimeMillis() ) < (10 * 60 * 1000) ){
				JalsaNoMain.sharedPreferences.edit().putLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0).apply();
		}else{
			playTime = PlaySoundFromRes(tone_id);

				JalsaNoMain.sharedPreferences.edit().putLong("PREFS_NETWORK_LOSS_TIMESTAMP_RADIO", 0).apply();
		}
		}
		if(BrandingManager.getBranding().allowBurstRecording() )
		{
			// Tones 1, 2 and 6 open a burst file. Tones 3 and 7 close it.
			if(tone_id==1 || tone_id==2 || tone_id==6)
			{
				burstOperations.createBurstFile(isIncoming);
			}else if(tone_id==3 || tone_id==7)
			{
				burstOperations.closeStream();
				try {
					// new Handler() needs a Looper on the calling thread. If creating it throws,
					// the burst list is updated at once instead of after 100 ms plus 50 ms.
					final  Handler mHandler = new Handler();
					final Runnable mRunnable = new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							controller.updateBursts();
						}
					};
					mHandler.postDelayed(mRunnable, 100);
				} catch (Exception e) {
					controller.updateBursts();
				}
				
			}
		}
		return playTime;
	}
	
	/**
	 * 29 entries, rising from 0.20 at index 0 to 1.00 at index 28. The trailing counts mark
	 * entries 10, 15, 20 and 25.
	 */
	static final double gainLevels[] = new double[] 
			{ 
				0.20, 0.21, 0.22, 0.23, 0.24,
				0.26, 0.29, 0.32, 0.35, 0.38, // 10
				0.42, 0.45, 0.49, 0.54, 0.59, // 15
				0.63, 0.68, 0.72, 0.76, 0.80, // 20
				0.84, 0.87, 0.90, 0.92, 0.95, // 25
				0.97, 0.98, 0.99, 1.00 
				
			};

	private static boolean isIncoming;

	public void createBurstFile(boolean isIncoming2) {
		initializeBurstOperations();
			burstOperations.createBurstFile(isIncoming2);
	}
	
	Timer dormantKeepAliveTimer=null;
	
	private void stopDormantKeepAliveTimer()
	{
		if(dormantKeepAliveTimer!=null)
		{
			dormantKeepAliveTimer.cancel();
			// Set to null so a stop with no running timer is harmless.
			dormantKeepAliveTimer=null;
		}
	}
	private void stopSendingKeepAlives()
	{		
		if( tcpKAService != null )
			tcpKAService.onDestroy();
	}


	public static void updateGPSCapabilities(boolean gps_status) {

		int val=0;
		if (gps_status)
		{
			val=1;
		}
		coreUpdateCapability(0x000040, val);

	}
	
	public ManDownSimulation getManDownSimulation(){
		return mManDownSimulation;
	}

	public SensorManager getSensorManager() {
		return senSensorManager; 
	}
	
	static byte[] cachedBytes;

}
