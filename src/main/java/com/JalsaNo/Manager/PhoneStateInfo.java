package com.JalsaNo.Manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;

import java.util.List;

/**
 * PhoneStateInfo listens to the Telephony Manager and receives information regarding the phone
 * signal strength and network state.
 */

public class PhoneStateInfo extends PhoneStateListener{
    public static String LOG_TAG = "PhoneStateInfo";  // Tag used for logging

    private TelephonyManager mTelephonyManager = null;  // Telephony Manager to get phone information

    private Context mAppContext; // Phone Context to use as parameter and for sending intents

    //Constructor, reads the initial signal strength
    public  PhoneStateInfo(Context context) {
        // Seeds JalsaNoMain.signalStrength once at creation; later updates arrive through
        // onSignalStrengthsChanged.
        this.mAppContext = context;

        // Get Telephony Manager Instance from Context
        this.mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i(LOG_TAG,"Constructor Init ");

        // Check if telephony manager not null
        if(this.mTelephonyManager!= null) {
            // Read the cell info for SDK >= 17
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // Api 17
                try {
                    // Check location permission before reading cell info
                    if (!JalsaNoMain.permissionManager.checkLocationPermission()) {
                        // This return leaves the whole constructor, so without location permission
                        // the API 28+ read further down is skipped as well.
                        return;
                    }

                    List<CellInfo> cellInfo = this.mTelephonyManager.getAllCellInfo();

                    if(cellInfo != null && cellInfo.size() > 0) {
                        // Only the first reported cell is used, even when several cells are
                        // listed.
                        CellInfo info = cellInfo.get(0);

                        // Each CellInfo subclass is distinct, so only branches for the cell's own
                        // type assign; a WCDMA cell on API 29+ matches two branches storing the
                        // same value. Below API 29 the NR and TD-SCDMA checks are never
                        // reached, so a first cell of those types leaves signalStrength unchanged.
                        if (info instanceof  CellInfoLte) {
                            // Cast the cell info to LTE network as Cell Signal Strength instance
                            CellSignalStrength cellSignalStrengthLTE = ((CellInfoLte) info).getCellSignalStrength();
                            JalsaNoMain.signalStrength = cellSignalStrengthLTE.getDbm();
                            Log.i(LOG_TAG,"signalStrength: " + JalsaNoMain.signalStrength);
                        } else if(info instanceof CellInfoCdma) {
                            CellSignalStrength cellSignalStrengthCDMA = ((CellInfoCdma) info).getCellSignalStrength();
                            JalsaNoMain.signalStrength = cellSignalStrengthCDMA.getDbm();
                            Log.i(LOG_TAG,"signalStrength: " + JalsaNoMain.signalStrength);
                        } else if(info instanceof CellInfoGsm) {
                            CellSignalStrength cellSignalStrengthGSM = ((CellInfoGsm) info).getCellSignalStrength();
                            JalsaNoMain.signalStrength = cellSignalStrengthGSM.getDbm();
                            Log.i(LOG_TAG,"signalStrength: " + JalsaNoMain.signalStrength);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && info instanceof CellInfoWcdma) {
                            CellSignalStrength cellSignalStrengthWCDMA = ((CellInfoWcdma) info).getCellSignalStrength();
                            JalsaNoMain.signalStrength = cellSignalStrengthWCDMA.getDbm();
                            Log.i(LOG_TAG,"signalStrength: " + JalsaNoMain.signalStrength);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (info instanceof CellInfoNr) {
                                CellSignalStrength cellSignalStrengthGSM = ((CellInfoNr) info).getCellSignalStrength();
                                JalsaNoMain.signalStrength = cellSignalStrengthGSM.getDbm();
                                Log.i(LOG_TAG, "signalStrength: " + JalsaNoMain.signalStrength);
                            } else if (info instanceof CellInfoTdscdma) {
                                CellSignalStrength cellSignalStrengthGSM = ((CellInfoTdscdma) info).getCellSignalStrength();
                                JalsaNoMain.signalStrength = cellSignalStrengthGSM.getDbm();
                                Log.i(LOG_TAG, "signalStrength: " + JalsaNoMain.signalStrength);
                            } else if (info instanceof CellInfoWcdma) {
                                CellSignalStrength cellSignalStrengthGSM = ((CellInfoWcdma) info).getCellSignalStrength();
                                JalsaNoMain.signalStrength = cellSignalStrengthGSM.getDbm();
                                Log.i(LOG_TAG, "signalStrength: " + JalsaNoMain.signalStrength);
                            }
                        }
                    } else {
                        Log.i(LOG_TAG,"no cell signal info");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG,"signalStrength Exception :- " + e.getMessage());
                }
            }
            // On API 28 and above, this result always replaces whatever the cell-info block
            // stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SignalStrength signalStrength = this.mTelephonyManager.getSignalStrength();
                JalsaNoMain.signalStrength = checkSignalStrength(signalStrength);
            }
        }
    }

    /**
     * Maps a SignalStrength to one int. It returns -120 when the argument is null, or on API 29+
     * when no per-cell strengths are listed. The pre-29 non-GSM path calls mTelephonyManager, so
     * that field must be non-null there.
     */
    public int checkSignalStrength(SignalStrength signalStrength) {
        if (signalStrength == null) {
            return -120;
        }
        Log.i("PTT", "checkSignalStrength: " + signalStrength.toString());
        Log.i(LOG_TAG, "checkSignalStrength: " + signalStrength.toString());

        int currentSignalStrength = -120;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (signalStrength.getCellSignalStrengths().size() > 0) {
                // Takes the dBm of the first entry only.
                currentSignalStrength = signalStrength.getCellSignalStrengths().get(0).getDbm();
            } else {
                Log.i(LOG_TAG, "checkSignalStrength: no cell signal info");
            }
        } else {
            if (signalStrength.isGsm()) {
                // The raw GSM ASU reading (0 to 31, 99 when unknown) is converted to dBm.
                // Callers therefore see dBm on every API level and network type.
                int asu = signalStrength.getGsmSignalStrength();
                currentSignalStrength = (asu == 99) ? -120 : -113 + 2 * asu;
            } else {
                // EVDO networks report through getEvdoDbm. Every other non-GSM network falls back
                // to getCdmaDbm.
                if (mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                        mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                        mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    currentSignalStrength = signalStrength.getEvdoDbm();
                } else {
                    currentSignalStrength = signalStrength.getCdmaDbm();
                }
            }
        }
        return currentSignalStrength;
    }

    /*
    This method is used when the cell location changed event happens,
    it reads the cell Location state information and updates our application local variables
    with the current Cell ID and cell Location Information for further references
     */
    @Override
    public void onCellLocationChanged(CellLocation location)
    {
        super.onCellLocationChanged(location);

        // A null location is ignored before any shared state is touched, so it neither counts as a
        // change nor clears the stored location.
        if(location==null){
            return;
        }

        JalsaNoMain.cellLocationChange = location.toString();
        Log.i("PTT", "onCellLocationChanged: " + location.toString());

        // Update how much locations changed
        ++JalsaNoMain.numOfLocationsChanged;
        Log.i("PTT", "onCellLocationChanged: numOfLocationsChanged: " + JalsaNoMain.numOfLocationsChanged);

        // Only CDMA and GSM locations update cellLocationId. For other types the previous id is
        // kept and this local is unused.
        int cid = 0;

        if(location instanceof CdmaCellLocation){
            // For CDMA, the base station id stands in as the cell id.
            cid=((CdmaCellLocation)location).getBaseStationId();
            JalsaNoMain.cellLocationId = cid;
        }else if (location  instanceof GsmCellLocation){
            cid = ((GsmCellLocation) location).getCid();
            JalsaNoMain.cellLocationId = cid;
        }

        Log.i("PTT", "onCellLocationChanged, cellLocationId: " + JalsaNoMain.cellLocationId);
    }

    /*
    This event is called when the cellular data connectivity state is changed.
    It retrieves our current connection state and update it to have a state information
    in each moment.
     */
    @Override
    public void onDataConnectionStateChanged (int state)
    {
        Log.v("PTT", this.getClass().getSimpleName() + "Telephony Manager Data Connection State Changed, current state :" + state);
        // isOutServiceRaised is shared with onServiceStateChanged. It makes the in-service
        // broadcast fire only after a no-service broadcast, so each recovery is announced once.
        switch(state)
        {
            //Data connected, values can be:TelephonyManager.DATA_ CONNECTED, DATA_ CONNECTING,
            // DATA_ DISCONNECTED, DATA_ SUSPENDED. Values of int.
            case TelephonyManager.DATA_CONNECTED:
                if(JalsaNoMain.isOutServiceRaised)
                {
                    Intent intent = new Intent();
                    intent.setAction("com.jalsano.CustomBroadcastInService");
                    this.mAppContext.sendBroadcast(intent);
                    JalsaNoMain.isOutServiceRaised = false;
                    Log.v("[PTT]", this.getClass().getSimpleName() + "Telephony Manager Data Connection State Connected");
                }
                break;
            case TelephonyManager.DATA_CONNECTING:
                Log.v("[PTT]", this.getClass().getSimpleName() + "Telephony Manager Data Connection State Connecting");
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                // The flag is set before broadcasting, so repeated DATA_DISCONNECTED callbacks
                // send only one no-service broadcast.
                if(!JalsaNoMain.isOutServiceRaised)
                {
                    JalsaNoMain.isOutServiceRaised = true;
                    Intent intent = new Intent();
                    intent.setAction("com.jalsano.CustomBroadcastNoService");
                    this.mAppContext.sendBroadcast(intent);
                    Log.v("[PTT]", this.getClass().getSimpleName() + "Telephony Manager Data Connection State Disconnected");
                }
                break;
            case TelephonyManager.DATA_SUSPENDED:
                Log.v("[PTT]", this.getClass().getSimpleName() + "Telephony Manager Data Connection State Suspended");
                break;
        }
        super.onDataConnectionStateChanged(state);
    }

    /*
     * This method is called when the current state of the mobile network is changed to some
     * other state (In Service, Out Of Service, Emergency Calls etc.). On a change between in
     * service and out of service a broadcast message is sent to pass the event across the
     * application.
     */
    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
        // serviceState is dereferenced without a null check.
        Log.v("PTT", this.getClass().getSimpleName()+"Telephony Manager Service State:"+serviceState.getState());
        String caption = "Service Change: ";
        // Sets the caption to the message based on the state state
        // POWER_OFF, OUT_OF_SERVICE,IN_SERVICE,EMERGENCY_ONLY
        switch(serviceState.getState()) {
            case ServiceState.STATE_IN_SERVICE:
                caption += "In Service";
                if(JalsaNoMain.isOutServiceRaised) {
                    Log.v("[PTT]", this.getClass().getSimpleName() + "Telephony Manager In Service Broadcast Raised");
                    Intent intent = new Intent();
                    intent.setAction("com.jalsano.CustomBroadcastInService");
                    this.mAppContext.sendBroadcast(intent);
                    JalsaNoMain.isOutServiceRaised = false;
                }
                break;
            // Like DATA_DISCONNECTED, this branch checks the flag, so repeated
            // OUT_OF_SERVICE callbacks send only one no-service broadcast.
            case ServiceState.STATE_OUT_OF_SERVICE:
                caption += "Out of Service";
                if(JalsaNoMain.isOutServiceRaised) {
                    break;
                }
                Log.v("[PTT]", this.getClass().getSimpleName() + "Telephony Manager Out Of Service Broadcast Raised");
                Intent intent = new Intent();
                intent.setAction("com.jalsano.CustomBroadcastNoService");
                this.mAppContext.sendBroadcast(intent);
                JalsaNoMain.isOutServiceRaised=true;
                break;
            case ServiceState.STATE_POWER_OFF:
                caption += "Power Off";
                break;
            case ServiceState.STATE_EMERGENCY_ONLY:
                caption += "Emergency";
                break;
        }
        super.onServiceStateChanged(serviceState);
    }

    /*
     * This method is overridden to get the information of Signal Strength whenever signal strength
     * for a network cell changes.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        super.onSignalStrengthsChanged(signalStrength);
        // Each callback overwrites the shared value. Its unit is dBm on every path in
        // checkSignalStrength.
        JalsaNoMain.signalStrength = checkSignalStrength(signalStrength);
        Log.i(LOG_TAG, "checkSignalStrength: Strength:" + JalsaNoMain.signalStrength);
    }
}
