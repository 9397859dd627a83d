/*
 * Keeps a headset SDK connection in step with the Bluetooth link while running as a service.
 * onCreate posts a quiet foreground notification on API 26 and up, gets the BPHeadset, registers
 * this class as its listener and registers a receiver for Bluetooth connection-state changes.
 * onStartCommand connects if a headset is already linked. The receiver connects when a device
 * connects and disconnects when one drops. Once the SDK reports a connection, onConnect switches
 * the headset into SDK mode, and other callbacks only log. Bound clients reach the instance
 * through SDKBinder.
 */
package com.JalsaNo.Main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.JalsaNo.Util.MTUtil;
import com.blueparrott.blueparrottsdk.BPHeadset;
import com.blueparrott.blueparrottsdk.BPHeadsetListener;
import com.blueparrott.blueparrottsdk.BPSdk;

public class SdkConnectionService extends Service implements BPHeadsetListener {

    /**
     * Public state codes from 0 to 4, in the order disconnected, connecting, connected, down, up.
     */
    public static final int BUTTON_STATE_DISCONNECTED = 0;
    public static final int BUTTON_STATE_CONNECTING   = 1;
    public static final int BUTTON_STATE_CONNECTED    = 2;
    public static final int BUTTON_STATE_DOWN         = 3;
    public static final int BUTTON_STATE_UP           = 4;

    /**
     * Set in onCreate and read by the receiver, onStartCommand, onConnect and onDestroy, so all of
     * them rely on onCreate having run first.
     */
    private BPHeadset headsetSdk;
    private final SDKBinder localBinder = new SDKBinder();
    /**
     * Registered in onCreate for ACTION_CONNECTION_STATE_CHANGED and unregistered in onDestroy.
     */
    private final BroadcastReceiver btReceiver = new BroadcastReceiver()
    {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action == null) return;

            // If the extra is absent the value is BluetoothAdapter.ERROR, which falls to the
            // default branch and is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
            // Only the disconnected state gets past this switch to the connected()
            // check below. Every other state returns early.
            switch (state) {
            case BluetoothAdapter.STATE_DISCONNECTED:
                break;
            case BluetoothAdapter.STATE_CONNECTED:
                // Calls connect only when getConnectedState reports 0; any other value leaves the
                // SDK as it is.
                if (SdkConnectionService.this.headsetSdk.getConnectedState() == 0) {
                    Log.v("PTT", "BluetoothAdapter.STATE_CONNECTED Connecting to headsetSDK");
                    SdkConnectionService.this.headsetSdk.connect();
                }
                return;
            default:
                // Other connection states are ignored
                return;
            }
            // Only STATE_DISCONNECTED reaches here, and disconnect is called only while the SDK
            // still reports a connection.
            if (SdkConnectionService.this.headsetSdk.connected()) {
                Log.v("PTT","Disconnecting from headsetSDK");
                SdkConnectionService.this.headsetSdk.disconnect();
            }
        }
    };

    /**
     * Returned from onBind so a client in the same process can cast the IBinder and call
     * getService to reach this instance directly.
     */
    public class SDKBinder extends Binder {
        public SdkConnectionService getService() {
            return SdkConnectionService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onButtonDown(int buttonId) {
        Log.d("PTT", "ButtonDown");
    }

    @Override
    public void onButtonUp(int buttonId) {
        Log.d("PTT", "ButtonUp");
    }

    @Override
    public void onConnect() {
        // Runs after a connect started either from onStartCommand or from the receiver, and
        // switches the headset into SDK mode.
        headsetSdk.enableSDKMode();
    }

    @Override
    public void onConnectFailure(int cause) {
        // The cause code is turned into text only for the log; nothing retries the connection
        // here.
        Log.d("PTT", MTUtil.getConnectErrorDescription(cause));
    }

    @Override
    public void onConnectProgress(int state) {
        Log.v("PTT", MTUtil.getStatusDescription(state));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Notification notification;
        // This creation of the notification channel is needed for Foreground Services in APP_API >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app name serves as both channel id and display name, and the builder below must
            // use the same id string.
            String NOTIFICATION_CHANNEL_ID = getApplicationContext().getResources().getString(R.string.app_name);
            String channelName = getApplicationContext().getResources().getString(R.string.app_name);
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            chan.enableLights(false);
            chan.enableVibration(false);
            chan.setShowBadge(false);
            chan.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            chan.setSound(null, null);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
            }

            notification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.speaker_notification_on)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSound(null)
                    .setShowWhen(false)
                    .build();
            try {
                // Promotes the service with notification id 2 and then calls cancelAll; an
                // exception from either is printed and setup continues below.
                startForeground(2, notification);
                if (manager != null) manager.cancelAll();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Below API 26 no notification or startForeground call is made and setup starts here.
        try {
            Log.d("PTT", "SdkConnectionService onCreate ");
            headsetSdk = BPSdk.getBPHeadset(this);
            headsetSdk.addListener(this);
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            registerReceiver(btReceiver, filter);
        } catch (NoClassDefFoundError e) {
            Log.e("PTT", "SdkConnectionService " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate.
        headsetSdk.removeListener(this);
        unregisterReceiver(btReceiver);
    }

    @Override
    public void onDisconnect() {
        Log.d("PTT", "onDisconnect()");
    }

    @Override
    public void onDoubleTap(int buttonId) {
    }

    @Override
    public void onLongPress(int buttonId) {
    }

    @Override
    public void onModeUpdate() {
    }

    @Override
    public void onModeUpdateFailure(int i) {
    }

    @Override
    public void onProximityChange(int i) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("PTT", "Starting Service");
        // Connects only when a Bluetooth headset is already linked; otherwise the connect waits
        // for the receiver to see STATE_CONNECTED.
        if (MTUtil.isBluetoothHeadsetConnected()) {
            Log.v("PTT", "Headset is connected");
            if (!headsetSdk.connected()) {
                Log.v("PTT", "About to connect to headsetSDK from onStartCommand");
                headsetSdk.connect();
            }
        }
        else {
            Log.v("PTT", "No Headset is connected.");
        }


        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then runs this connect check again.
        return Service.START_STICKY;
    }

    @Override
    public void onTap(int buttonId) {
    }

}
