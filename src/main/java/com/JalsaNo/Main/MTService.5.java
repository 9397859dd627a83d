package com.JalsaNo.Main;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import com.JalsaNo.Audio.Bluetooth;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;
import com.JalsaNo.Util.MTJavaFavorite;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

/**
 * Service whose static iprs_ui_* methods are the entry points the core calls. Most of them only
 * pack their arguments into a Message for mChildHandler, so the UI work runs later on that
 * handler's thread, not on the caller's thread.
 */
public class MTService extends Service
{							 					

	/**
	 * Every callback reads this. While it is null most callbacks log and return, so events
	 * arriving then are dropped, not queued.
	 */
	public static MTService theInst = null;
	

	/**
	 * These two flags are static, although the callbacks read them through an instance. Roster and
	 * favorite events are forwarded only while both are true. Events arriving earlier are lost,
	 * not replayed.
	 */
	public static boolean isMainTabsUIAlive = false;
	public static boolean isCoreSigninSuccess = false;

	/**
	 * Single-element final arrays, so the stored values can change while the references stay
	 * final. The detail log callback refreshes both after each write.
	 */
	static final double[] lastMobileRxBytes = new double[1];
	static final double[] gainLevels = new double[1];
	Timer timer;

	/**
	 * When null, every callback that forwards a message skips the send without any error.
	 */
	public Handler mChildHandler;

	

	SharedPreferences preferences = null;	
	 
	/////////////////////////////////// Call Backs From Core \\\\\\\\\\\\\\\\\\\\\\\\\\\

	/** Called when a contact is added to the roster. */
	public static void iprs_ui_contact_added_call_back(int in_group_index, int in_contact_index)
	{		
		if(theInst == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_added_call_back groupIndex="+in_group_index+" contactIndex="+in_contact_index);

		MTService service = theInst;

		// Both the main tabs UI and core sign-in must be up. Otherwise the added contact is never
		// reported to the UI.
		if ((service.isMainTabsUIAlive == true)&&(service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				// The what codes must match the cases the handler switches on. A changed number is
				// silently ignored by the receiver.
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 20; // CORE_UI_CONTACT_ADDED
				msg.arg1 = in_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_added_call_back END");
	}

	public static void iprs_ui_contact_group_call_changed_call_back(int in_active_group_index,int in_contact_index)
	{
		if(theInst == null)
			return;

		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_group_call_changed_call_back active_group_index=" + in_active_group_index + " Contact index = "+in_contact_index);
		
		MTService service = theInst;
		if ((service.isMainTabsUIAlive == true) && (service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 52; // CORE_UI_CONTACT_CALL_ACTIVE_STATE
				msg.arg1 = in_active_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_set_active_group_call_back END");
	}

	/** Called when the name of one of the contacts in the roster changes. */
	public static void iprs_ui_contact_name_changed_call_back(int in_group_index, int in_contact_index)
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_name_changed_call_back group_index"+in_group_index+" contact_index="+in_contact_index);
		
		MTService service = theInst;
		if ((service.isMainTabsUIAlive == true)&&(service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 54; // CORE_UI_CONTACT_NAME_CHANGED
				msg.arg1 = in_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_name_changed_call_back END");
	}

	/** Called when one of the contacts is removed from the roster. */
	public static void iprs_ui_contact_removed_call_back(int in_group_index, int in_contact_index)
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_removed_call_back group_index"+in_group_index+" contact_index="+in_contact_index);
		

		MTService service = theInst;
		if ((service.isMainTabsUIAlive == true)&&(service.isCoreSigninSuccess == true))
		{			
			if (MTService.theInst.mChildHandler != null)
			{
				Message msg = MTService.theInst.mChildHandler.obtainMessage();
				msg.what = 21; // CORE_UI_CONTACT_REMOVED
				msg.arg1 = in_group_index;
				msg.arg2 = in_contact_index;
				MTService.theInst.mChildHandler.sendMessage(msg);			
			}	
		}
		Log.v("PTT", MTService.theInst.getClass().getSimpleName() + " iprs_ui_contact_removed_call_back END");
	}

	/** Called when a new contact is selected. */
	public static void iprs_ui_contact_select_changed_call_back(int in_group_index, int in_contact_index)
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_select_changed_call_back group_index="+in_group_index+" contact_index="+in_contact_index);
		
		// Unlike add, remove and rename, a selection change is forwarded even before sign-in or
		// while the tabs UI is down.
		if (theInst.mChildHandler != null)
		{

			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_select_changed_call_back  ...theInst.mChildHandler");

			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 26; // CORE_UI_CONTACT_SELECT_CHANGED
			msg.arg1 = in_group_index;
			msg.arg2 = in_contact_index;
			theInst.mChildHandler.sendMessage(msg);			
		}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_select_changed_call_back END");
	}

	/** Called when the state of a contact changes. */
	public static void iprs_ui_contact_state_changed_call_back(int in_group_index,int in_contact_index, int in_new_state)
	{ 
		// There is no null check on theInst here. If it is null, the resulting exception is caught
		// and printed, so the core caller never sees it.
		try
		{
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_state_changed_call_back contact_index="+in_contact_index+" new state="+in_new_state);

			if (theInst.mChildHandler != null)
			{
				Message msg = theInst.mChildHandler.obtainMessage();
				msg.what = 28; // CORE_UI_CONTACT_STATE_CHANGED
				// arg1 and arg2 already carry the contact index and the new state, so the group
				// index is boxed into obj. The receiver must read it back as an Integer.
				msg.obj  = in_group_index;
				msg.arg1 = in_contact_index;
				msg.arg2 = in_new_state;
				theInst.mChildHandler.sendMessage(msg);			
			}
			Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_state_changed_call_back END");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * contactId is only logged. The message carries just the name, so the receiver cannot tell
	 * which contact it belongs to.
	 */
	public static void iprs_ui_contact_system_name_call_back(long contactId,  String ContactSystemName)
	{

		Log.v("PTT", "Name is :"+ ContactSystemName);
		
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contact_system_name_call_back contactId="+contactId+" ContactSystemName="+ContactSystemName);
		
		if (theInst.mChildHandler != null)
		{
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.obj = ContactSystemName;
 			msg.what  = 53; // CORE_UI_CONTACT_SYSTEM_NAME_CALL_BACK
 			theInst.mChildHandler.sendMessage(msg);
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_text_message_added_call_back END");
		
	}

	/** Called when the contacts of a group are reordered. */
	public static void iprs_ui_contacts_reordered_call_back(int in_group_index, int in_contact_index)
	{
		if(theInst == null)
			return;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contacts_reordered_call_back groupIndex="+in_group_index);
		
		if (theInst.mChildHandler != null)
		{
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 24; // CORE_UI_CONTACTS_REORDERED
			msg.arg1 = in_group_index;
			msg.arg2 = in_contact_index;
			theInst.mChildHandler.sendMessage(msg);			
		}

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_contacts_reordered_call_back END groupIndex="+in_group_index);
		
	}

	/** Called from the Core to log some more details messages. */
	public static void iprs_ui_detail_log_message_cb(String in_text)
	{
		// Store the log in the detail log file
		if ((UserAccessRightsProvider.getDebugLog().getActivateDebugLog() == false) || (JalsaNoMain.packageName.equalsIgnoreCase("com.PushTelcel.Main") == true))
			return;

		// The time uses hyphens instead of colons. The same string becomes part of a new log file
		// name and also prefixes each line.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss.SSS", Locale.US); //Date and time

		String logTime = sdf.format(cal.getTime());

	    // This check comes after the timestamp but before the first access to instance state
	    // (preferences, storage directory).
	    if (MTService.theInst == null)
	    {
	    	Log.e("PTT", "FileLog MTService Instance is Null");
	    	return;
	    }

	    String sDNS = JalsaNoMain.getNetworkStrength(MTService.theInst);
		String logFileDirectory;
		String FileName = null;	
		// The file name persists across calls and restarts. It is null until a first file has been
		// created.
		FileName = MTService.theInst.preferences.getString("_detailLogFileName", null);	

		if (FileLogManager.getInstance() != null)
		{
			if(FileLogManager.getInstance().isAvailableFreeStorage()==true)
			{
				File mediaFileDirectory =  FileLogManager.getInstance().getStorageDir(MTService.theInst,"FileLog");

				// Keep the current log file only if it exists and was not deleted for being too large
				if((FileLogManager.getInstance().isLogDirectoryCreated()==true)&&FileName!=null
						&&FileLogManager.getInstance().isLogFileCreated(FileName+".txt")==true&&
						(FileLogManager.getInstance().deleteLargeFile(mediaFileDirectory.toString(),
								FileName,".txt")==false))
				{}
				else if((FileLogManager.getInstance().isFileUnderCreation==false))
				{
					// The new name has the form MODEL(dd-MMM-yyyy HH-mm-ss.SSS)_detailLog, and
					// ".txt" is added when writing. If a creation is already in progress, no new
					// name is made and the text goes to the name read above.
					FileName = Build.MODEL+"("+ logTime+ ")" + "_detailLog";
					SharedPreferences.Editor _editPreferences = MTService.theInst.preferences.edit();
					_editPreferences.putString("_detailLogFileName",FileName);
					// commit() writes synchronously. This lets the next callback read the new name
					// before the file is created.
					_editPreferences.commit();//commit data to storage
					FileLogManager.getInstance().createFileLogWithDirectory(MTService.theInst, FileName,0L);

				}

				if (mediaFileDirectory!= null)
				{
					logFileDirectory = mediaFileDirectory.toString();

					// Lines with "Tx Size:" keep their own text with the IP address appended. All
					// other lines get a time, network, signal and cell location prefix, with no
					// separator before the text.
					if(in_text.contains("Tx Size:"))
					{
						in_text = in_text + "IP: " + getLocalIpAddress();
					}
					else
					{
						in_text = logTime +": N/W: " +sDNS+ " (" + JalsaNoMain.signalStrength + ") " + "(CellLocation: " + JalsaNoMain.cellLocationChange + ")" + in_text;
					}

					FileLogManager.getInstance().setDetailFileLog(logFileDirectory, FileName, ".txt","",in_text,true);
				}
			}
			else
			{  // delete the log file when there is no free storage
				// With no free storage, the current log is deleted instead of written to. FileName
				// can still be null here if no file was ever named.
				File mediaFileDirectory =
						FileLogManager.getInstance().getStorageDir( MTService.theInst.getApplicationContext(),"FileLog");
				if (mediaFileDirectory!= null)
				{
					FileLogManager.getInstance().deleteTextToFile(mediaFileDirectory.toString(),FileName,".txt");
				}
			}
		}

		// This is reached only after the debug-log and instance checks pass. TrafficStats returns
		// a long, which is widened to double here, and it may return UNSUPPORTED (-1).
		lastMobileRxBytes[0] = TrafficStats.getMobileRxBytes();
		gainLevels[0] = TrafficStats.getMobileTxBytes();
	}
	
	/** Called when the end call button should be enabled/disabled. */
	public static void iprs_ui_enable_endcall_button_call_back(boolean enable)
	{ 
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_enable_endcall_button_call_back");
		 
			if (theInst.mChildHandler != null)
			{
				Message msg = theInst.mChildHandler.obtainMessage();
				msg.what = 13; // CORE_UI_ENABLE_ENDCALL_BUTTON
				// The boolean is autoboxed, so the receiver must read obj as a Boolean.
				msg.obj = enable;
				theInst.mChildHandler.sendMessage(msg);			
			}
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_enable_endcall_button_call_back END");
	}
	
	/** Called when the PTT button should be enabled/disabled. */
	public static void iprs_ui_enable_ptt_button_call_back(boolean enable)
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_enable_ptt_button_call_back enable="+enable);
			

		if (theInst.mChildHandler != null)
		{
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 12; // CORE_UI_ENABLE_PTT_BUTTON
			msg.obj = enable;
			theInst.mChildHandler.sendMessage(msg);			
		}
			
		Log.v("PTT",theInst.getClass().getSimpleName() + " iprs_ui_enable_ptt_button_call_back END");
	}

	/**
	 * Hangs up the ongoing GSM call, using the service as the context.
	 */
	public static void iprs_ui_end_gsm_call()
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return; }
		
		CallHangup(theInst);
	}

	public static void iprs_ui_favorite_added_callback(int in_fav_type, int in_fav_ord_index, long in_fav_id)
	{
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_favorite_added_callback, ID: "+in_fav_id+" type: "+in_fav_type+" ordinal: "+in_fav_ord_index);
		MTService svc = theInst;
		
		if(svc == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		if (svc.isMainTabsUIAlive && svc.isCoreSigninSuccess) {
			if (svc.mChildHandler != null) {
				Message msg = svc.mChildHandler.obtainMessage();
				msg.what = 73; // CORE_UI_FAVORITE_ADDED
				// Type, ordinal and a long id do not fit into arg1/arg2, so they travel together
				// as one MTJavaFavorite in obj.
				MTJavaFavorite fav = new MTJavaFavorite();
				fav.favoriteType = in_fav_type;
				fav.id = in_fav_id;
				fav.ordinal = in_fav_ord_index;
				msg.obj = fav;
				theInst.mChildHandler.sendMessage(msg);
			}
		}

		
	}

	public static void iprs_ui_favorite_removed_callback(int in_fav_type, int in_fav_ord_index, long in_fav_id)
	{
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_favorite_removed_callback, ID: "+in_fav_id+" type: "+in_fav_type+" ordinal: "+in_fav_ord_index);
		
		MTService svc = theInst;
		
		if(svc == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		if ((svc.isMainTabsUIAlive == true)&&(svc.isCoreSigninSuccess == true))
		{

					if (svc.mChildHandler != null)
					{
						Message msg = svc.mChildHandler.obtainMessage();
						msg.what = 74; // CORE_UI_FAVORITE_REMOVED
						MTJavaFavorite fav = new MTJavaFavorite();
					fav.favoriteType = in_fav_type;
					fav.id = in_fav_id;
					fav.ordinal = in_fav_ord_index;
					msg.obj = fav;
						theInst.mChildHandler.sendMessage(msg);			
					}		}
	}

	public static void iprs_ui_favorite_updated_callback(int in_fav_type, int in_fav_ord_index, long in_fav_id)
	{
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_favorite_updated_callback, ID: "+in_fav_id+" type: "+in_fav_type+" ordinal: "+in_fav_ord_index);
		
		MTService svc = theInst;
		
		if(svc == null)
		{ Log.e("PTT", "theInst is null!!"); return; }
		
		if ((svc.isMainTabsUIAlive == true)&&(svc.isCoreSigninSuccess == true))
		{

					if (svc.mChildHandler != null)
					{
						Message msg = svc.mChildHandler.obtainMessage();
						msg.what = 75; // CORE_UI_FAVORITE_UPDATED
						MTJavaFavorite fav = new MTJavaFavorite();
					fav.favoriteType = in_fav_type;
					fav.id = in_fav_id;
					fav.ordinal = in_fav_ord_index;
					msg.obj = fav;
						theInst.mChildHandler.sendMessage(msg);			
					}
				}
			}
	
	/**
	 * Returns the last cell id cached by JalsaNoMain, not a fresh query. Returns 0 when
	 * there is no service instance.
	 */
	public static int iprs_ui_get_base_station_id_call_back( )
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_base_station_id_call_back");


		int nCellId = JalsaNoMain.cellLocationId;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_base_station_id_call_back value= " + nCellId + "END");

		return nCellId;
	}

	/**
	 * Always reports true. The device details are only requested here, asynchronously through
	 * message 87, and are not returned to the caller.
	 */
	public static boolean iprs_ui_get_device_detail_from_ui_call_back( )
	{		
		
		if(theInst == null)
			return true;

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_device_detail_from_ui_call_back");
	
		if (theInst.mChildHandler != null)
		{
			
			Message msg = theInst.mChildHandler.obtainMessage();
			msg.what = 87; // CORE_UI_GET_DEVICE_DETAIL
			theInst.mChildHandler.sendMessage(msg);				
		}      


		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_device_detail_from_ui_call_back END");
					

		return true;
		
	}
	
	/**
	 * Unlike its neighbours, this has no instance check and reads straight from JalsaNoMain.
	 */
	public static long iprs_ui_get_imsi_call_back( )
	{
		return JalsaNoMain.getImsi();
	}
	
	public static int iprs_ui_get_initial_state_call_back( )
	{
		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		 Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_initial_state_call_back");

		// 3 is returned unchanged when JalsaNoMain has no instance or the core's last state
		// is already 3.
		int iValue = 3;

		// A last state of 3 is passed on unchanged; otherwise the state follows the ringer mode
		if((JalsaNoMain.getInstance() != null) && (JalsaNoMain.getInstance().coreGetInitialUserState() != 3))
		{
			AudioManager audioManager = (AudioManager) theInst.getSystemService(Context.AUDIO_SERVICE);
			int coreState = -1;
	
			// Silent and vibrate both map to 2. A ringer mode outside the three known values
			// yields -1.
			switch ( audioManager.getRingerMode())
			{
			case AudioManager.RINGER_MODE_SILENT:

				iValue = 2;

				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				iValue = 2;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				
				// In normal ringer mode keep a last state of 2 unless it was set by the ringer mode,
				// otherwise report state 1

				iValue = 1;

				if(JalsaNoMain.getInstance() != null)
					coreState = JalsaNoMain.getInstance().coreGetInitialUserState();

				Log.v("PTT", theInst.getClass().getSimpleName() + "coreInitialState - " + coreState);
				
				// getInstance() was already checked non-null above, so it is not rechecked here.
				if((coreState == 2) && (JalsaNoMain.getInstance().getPrefByRingerMode() == false))
				{
					Log.v("PTT", theInst.getClass().getSimpleName() + "changing presence as it was done intentionally");
					iValue = coreState;
				}
				break;

			default:

				iValue = -1;

				break;
			}
		}

		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_initial_state_call_back value= " + iValue + "END");

		return iValue;
	}

	/**
	 * Maps a core query code to a device value. Codes not listed return -1.
	 */
	public static int iprs_ui_get_mdm_int_value_call_back( int value)
	{
		int iRetVal = -1;
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_mdm_int_value_call_back");
		
		switch (value)
		{
				// MDM
	
			case	141:
	
	
				iRetVal = MDM.isGPSOn();
	
			break;
	
			case	135:

				iRetVal = MDM.isWIFIEnable();
	
				break;

			case	136:
				
				iRetVal = MDM.isMobileDataNetEnable();
				
				break;


	
			case	142:
	
				iRetVal = MDM.isBluetoothEnable();
	
				break;
	
			case	143:
	
				iRetVal = MDM.isNFCEnable();
	
				break;
	
			case	132:
	
				iRetVal = MDM.getBatteryLevel();
	
				break;
	
	
			case 131:

				iRetVal = MDM.getSpeakerVol();

			break;

			case 130:

					iRetVal = MDM.getBlockPttRemainTimeMinutes();

				break;

			case 158:

				iRetVal = MDM.getAllowSettingRemainTimeMinutes();

				break;
			case 157:

				iRetVal = MDM.getKioskMode();

				break;

			case 159:

				iRetVal = MDM.getDrawerPermission();

				break;

			default:
			break;
		}

		return iRetVal;

	}

	/**
	 * Maps a core query code to a device string. Unlisted codes return null. Code 153 is read from
	 * Bluetooth rather than MDM.
	 */
	public static String iprs_ui_get_mdm_string_value_call_back(int value)
	{
	
	String stRetVal = null;


		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_mdm_string_value_call_back");
		
		switch (value)
		{
			case	150:
	
				stRetVal = MDM.getAndroidIMEI();
		
			break;
		
			case	149:
	
				stRetVal = MDM.getSimState();
		
			break;
			
			case	148:
				stRetVal = MDM.getNetworkType();
		
			break;

            case    137:
	    		 
                stRetVal = MDM.getWIFINetworkName();
		
            break;

			case    153:
	    		 
                stRetVal = Bluetooth.getBT().getBluetoothConnectedDeviceName();
    		
            break;

            case    151:
	    		 
                stRetVal = MDM.getMobileNetworkConnectedName();
    		
            break;
            
	        case    146:
	    		 
	            stRetVal = MDM.getDeviceName();
		
	        break;
	        
            case    145:
	    		 
                stRetVal = MDM.getFreeMemory();
    		
            break;
            
            case    144:
	    		 
                stRetVal = MDM.getAndroidVersion();
    		
            break;
            
            case    147:
	    		 
                stRetVal = MDM.getBuildNumber();
		
            break;
		}
	

		return stRetVal;
}
							 
	public static int iprs_ui_get_network_strength_call_back( )
	{

		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_strength_call_back");
  
		int nSignal = JalsaNoMain.signalStrength;
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_strength_call_back value= " + nSignal + "END");


         // The core receives the magnitude only, e.g. a stored -85 is returned as 85.
         nSignal = Math.abs(nSignal);
	
	return nSignal;

	}

	public static int iprs_ui_get_network_type_call_back( )
	{

		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		 Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_type_call_back");
  
		// Despite its name, the value comes from getNetworkStrengthForCore, so the core's network
		// type is whatever that returns.
		int nSignal = JalsaNoMain.getNetworkStrengthForCore();
		

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_network_type_call_back value= " + nSignal + "END");

     return nSignal;
	
	}
	
	/**
	 * Nothing is returned to the core. The next server address is handled inside getNextServerIp.
	 */
	public static void iprs_ui_get_next_Server_ip_call_back( )
	{
			getNextServerIp();
		
	}

	public static int iprs_ui_get_num_locations_changed_call_back( )
	{

		if(theInst == null)
		{ Log.v("PTT", "theInst is null!!"); return 0; }

		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_num_locations_changed_call_back");
  
		// Read and reset: each call reports the changes since the previous call. Two calls in a
		// row return the count, then 0.
		int nLocationChanged = JalsaNoMain.numOfLocationsChanged;
		
		JalsaNoMain.numOfLocationsChanged = 0;
		
		Log.v("PTT", theInst.getClass().getSimpleName() + " iprs_ui_get_num_locations_changed_call_back value= " + nLocationChanged + "END");

	return nLocationChanged;
	}
	
}
