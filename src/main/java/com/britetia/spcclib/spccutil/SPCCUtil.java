package com.britetia.spcclib.spccutil;

import android.content.Context;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.britetia.spcclib.protect.SensorEventListener;
import com.britetia.spccservice.aidl.IServiceInterface;
import com.britetia.spccservice.aidl.RunningTaskDetail;

import java.util.List;

/**
 * This class provides properties and methods to get some SPCC utilities.
 *
 */
public class SPCCUtil {

	/** Hardware keycode Push To Talk(PTT) */
	public static final int PTT = 1;
	/** Hardware keycode SOS */
	public static final int SOS = 2;
	/** Hardware keycode Yellow_Side_Key */
	public static final int YELLOW = 3;

	IServiceInterface service;

	Context context;
	int poorBandwidth = 10;
	int moderateBandwidth = 14;
	int goodBandwidth = 20;

	public SPCCUtil(IServiceInterface service, Context context) {
		this.service = service;
		this.context = context;
	}

	/**
	 * Gets details of the running tasks.
	 * @param maxNum -- Maximum number of running task details client wants.
	 * @return Running Task Details, or null if the call failed
	 */
	public List<RunningTaskDetail> getRunningTaskInfo(int maxNum) {
		List<RunningTaskDetail> runningTaskInfoList = null;
		try {
			// Null on RemoteException, so callers must tell a failed call apart from an empty
			// list.
			runningTaskInfoList = service.getRunningTaskDetail(maxNum);
		} catch (RemoteException ignored) {
		}
		return runningTaskInfoList;
	}

	/**
	 * Start capturing the SMS from a specific sender(short code) so that it will not appear on the Phone UI
	 * @param filter
	 * @return The result from the service, or -1 if the call failed
	 */
	public int startCapturingIncomingSMS(String filter) {
		int ret = -1;
		try {
			// -1 marks a failed service call. Any other value comes from the service unchanged.
			ret = service.startCapturingIncomingSMS(filter, context.getPackageName());
		} catch (RemoteException ignored) {
		}
		return ret;
	}

	/** Enables the SMS from sender is hidden from UI
	 * @return Boolean value. True or False.
	 */
	public boolean enableHideSentSMS() {
		boolean ret = false;
		try {
			// False both when the service refuses and when the call fails.
			ret = service.enableHideSentSMS(context.getPackageName());
		} catch (RemoteException ignored) {
		}
		return ret;
	}

	/**
	 * @return Boolean value. True or False.
	 */
	public boolean disableHideSentSMS() {
		boolean ret = false;
		try {
			ret = service.disableHideSentSMS(context.getPackageName());
		} catch (RemoteException ignored) {
		}
		return ret;
	}

	/**
	 * To enable bandwidth updates
	 * @param duration in second
	 */
	public void enableInetStatusUpdate(int duration){
		try {
			// duration goes to the service in seconds, with no range check. Failures are ignored.
			service.enableInetStatusUpdate(duration);
		} catch (RemoteException ignored) {
		}
	}

	/**
	 * To disable bandwidth updates
	 */
	public void disableInetStatusUpdate(){
		try {
			service.disableInetStatusUpdate();
		} catch (RemoteException ignored) {
		}
	}

	/**
	 * To stop capturing the sms and the SMS will appear on the Phone UI
	 * @param senderNumber -- ShortCode from sender
	 * @return Values are as per the below list:
	 * 		true: if the SMS capturing stopped
	 * 		false: otherwise
	 */
	public boolean stopCapturingIncomingSMS(String senderNumber) {
		boolean ret = false;
		try {
			// Sends the same package name as startCapturingIncomingSMS, with the sender number as
			// given.
			ret = service.stopCapturingIncomingSMS(senderNumber, context.getPackageName());
		} catch (RemoteException ignored) {
		}
		return ret;
	}
	
	/**
	 * To get the package assigned to a Hardware key
      * @param keyType  - Can be any one value of the below list
	 *		SPCCUtil.PTT            -- For the Push To Talk(PTT) key
	 *      SPCCUtil.SOS            -- For the SOS key
	 *      SPCCUtil.YELLOW         -- For the yellow side key
	 * @return Values are as per the below list:
	 * 		Package assigned to the key
	 * 		null: If invalid input
	 */
	public String getPackageAssignedToKey(int keyType) {
		String pck = null;
		try {
			String key_name = null;
			// Each key type becomes a key name, and KeyEvent turns that name into the key code the
			// service looks up. YELLOW uses KEYCODE_CAMERA. Any other keyType skips the service
			// and returns null.
			switch (keyType) {
			case PTT:
				key_name = "KEYCODE_PTT";
				pck = service.getPackageAssignedToKey(KeyEvent
						.keyCodeFromString(key_name));
				break;
			case SOS:
				key_name = "KEYCODE_SOS";
				pck = service.getPackageAssignedToKey(KeyEvent
						.keyCodeFromString(key_name));
				break;
			case YELLOW:
				key_name = "KEYCODE_CAMERA";
				pck = service.getPackageAssignedToKey(KeyEvent
						.keyCodeFromString(key_name));
				break;
			}
		} catch (RemoteException ignored) {
		}
		return pck;

	}

	/** Default poorBandwidth value is 10
	 *  Default moderateBandwidth value is 14
	 *  Default goodBandwidth value is 20
	 * @param poorBandwidth
	 * @param moderateBandwidth
	 * @param goodBandwidth
	 * @throws SensorEventListener.OutOfRangeException - if the moderate value is less than the poor value,
	 *                  			or the good value is less than the poor or moderate value.
	 */
	public void setBandwidthLimit(int poorBandwidth, int moderateBandwidth , int goodBandwidth) throws SensorEventListener.OutOfRangeException{
		// Fields are assigned one at a time between the checks, so when an exception is thrown,
		// the fields assigned before it keep their new values.
		this.poorBandwidth = poorBandwidth;
		if(moderateBandwidth < poorBandwidth)
			throw new SensorEventListener.OutOfRangeException("Moderate bandwidth value cannot be less then poor bandwidth value");
		this.moderateBandwidth = moderateBandwidth;
		if(goodBandwidth < moderateBandwidth || goodBandwidth < poorBandwidth)
			throw new SensorEventListener.OutOfRangeException("good bandwidth value cannot be less then poor or moderate bandwidth value");
		this.goodBandwidth = goodBandwidth;
	}
}
