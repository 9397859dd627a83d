/*
 * Keeps a TCP connection open to a configured server and answers the server's bytes for as long as
 * it stays open. start() checks the shared static connection info, saves the started flag and the
 * ID, and starts a ConnectionThread. That thread connects, sends the 8-byte ID, and then loops,
 * answering each read either through the FCM token handshake or by echoing it, and notifies the
 * core each time. When the thread exits, it cancels the keep-alive alarm and schedules a reconnect
 * alarm; that alarm's RECONNECT action, like the keep-alive action, targets MTService and is
 * dispatched in onStart(). mStarted and mConnection are shared by the caller's thread, connection
 * threads and the unregister task, and are changed under the instance lock.
 */
package com.JalsaNo.KeepAlive;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.JalsaNo.KeepAlive.Entity.AppInfo;
import com.JalsaNo.KeepAlive.Socket.SessionReader;
import com.JalsaNo.KeepAlive.Socket.SessionWriter;
import com.JalsaNo.KeepAlive.Socket.SocketResult;
import com.JalsaNo.Main.AccessRight.UserAccessRightsProvider;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;
import com.JalsaNo.Net.ConnectivityReceiver;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.Brand;
import com.JalsaNo.branding.BrandingManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * A plain object rather than an Android Service: onCreate, onStart and onDestroy mirror the
 * service lifecycle but must be called by whoever holds the instance, and every system call goes
 * through the Context given to the constructor.
 */
public class TCPKeekAliveService extends Object{
	
	public static final String TAG = "TCPKeekAliveService";

    /**
     * Actions dispatched in onStart(). The keep-alive and reconnect actions are also carried by
     * the PendingIntents given to AlarmManager, so cancelling an alarm must rebuild an identical
     * intent.
     */
    private static final String ACTION_START = "com.JalsaNo.TCPKeekAlive.START";
    private static final String ACTION_STOP = "com.JalsaNo.TCPKeekAlive.STOP";
    private static final String ACTION_KEEPALIVE = "com.JalsaNo.TCPKeekAlive.KEEP_ALIVE";
    private static final String ACTION_RECONNECT = "com.JalsaNo.TCPKeekAlive.RECONNECT";
    private static final int NOTIF_CONNECTED = 0;
    private Context mContext;
    private SharedPreferences mPrefs;
    private ConnectivityManager mConnMan;
    /**
     * True between a successful start() and stop(). setStarted mirrors it into PREF_STARTED so
     * that handleCrashedService can restart the connection in a new instance.
     */
    private boolean mStarted;
    private boolean mAbort;
    private static final String PREF_STARTED = "isStarted";
    /**
     * Key under which start() saves the connection ID, so that sendIdToKeepAlive can recover it
     * when the static info holds no ID.
     */
    private static final String PREF_KEEPALIVE_ID="lKeepAliveID";
    /**
     * The current connection thread, or null when none runs. The code in run() and stop() clears
     * it only while it still refers to their own thread.
     */
    private ConnectionThread mConnection;
    // Started by stopStarted(); stop() waits this long for it before aborting the connection.
    private UnRegisterPushTask unregistering;
    private static final long UNREGISTER_WAIT_MS = 3000;
    /**
     * Reset to false on each new connection and set once the device token is written, so repeated
     * 'p' bytes on the same socket do not resend it.
     */
    private boolean noNeedToSendAgain = false;
    private String message;
    private Brand brand;

    public enum INTERVAL {
    	KEEPALIVE,
    	INITIAL_RETRY, 
    	MAX_RETRY;

    	/**
    	 * Maps each interval to milliseconds: KEEPALIVE gives 295000, INITIAL_RETRY gives 10000
    	 * and MAX_RETRY gives 1800000. A null argument matches no case and gives 0.
    	 */
    	static long toMillis(INTERVAL n) {
    		return 1000L * 
    				( (n == KEEPALIVE) ? 295 :
    					 (n == INITIAL_RETRY) ? 10 : 
    						 n == MAX_RETRY ? 30*60 : 0); 
    	}
    }

    /**
     * Holds the server address, port and ID for the single shared instance theTCPConnectionInfo.
     * All three must be set before start() or a reconnect will proceed.
     */
    public static class ConnectionInfo {
    	private String mTCPServerIP = null;
    	private short mTCPServerPort = 0;
    	private Long mID = null;
    	
    	public ConnectionInfo() {
    		
    	}
    	
    	public void setConnectionInfo(String mTCPServerIP, short mTCPServerPort) {
    		Log.v("PTT", "TCP server Ip: " + mTCPServerIP + " & Port : " + mTCPServerPort);
    		this.mTCPServerIP = mTCPServerIP;
        	this.mTCPServerPort = mTCPServerPort;
    	}
    	
    	public void setID(Long id) {
    		mID = id;
    	}
    	
    	public String getConnectionAddress() {
    		return mTCPServerIP;
    	}
    	
    	public short getConnectionPort() {
    		return mTCPServerPort;
    	}
    	
    	public Long getID() {
    		// A missing ID is reported as 0, which sendIdToKeepAlive treats as a signal to reload
    		// the saved ID and, if that is also 0, to send nothing.
    		return mID == null ? 0L : mID;
    	}
    	
    	public boolean isValid() {
        	// A port of 0 counts as unset. The ID only has to be non-null, so an ID of 0 still
        	// passes this check.
        	return (mTCPServerIP != null) && (mTCPServerPort != 0) && (mID != null);
        }
    }
    
    /**
     * Shared static configuration read by start(), reconnectIfNecessary() and the unregister task;
     * callers fill it before sending ACTION_START.
     */
    public static ConnectionInfo theTCPConnectionInfo = new ConnectionInfo();


    /**
     * Registered for CONNECTIVITY_ACTION in start() and unregistered in stopStarted(). Only a
     * change to connected triggers a reconnect attempt; a loss of network is left to the
     * connection thread failing.
     */
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = (NetworkInfo)intent.getParcelableExtra
                (ConnectivityManager.EXTRA_NETWORK_INFO);
            boolean hasConnectivity = (info != null && info.isConnected()) ? true : false;

            log("tcp : Connecting changed: connected=" + hasConnectivity);
           
            if (hasConnectivity) {
                reconnectIfNecessary();
            }
        }
    };

    /**
     * Created and registered lazily on the first reconnect, for a custom action at very high
     * priority. stopStarted() unregisters it and resets it to null, so the next reconnect
     * registers a fresh one.
     */
    private ConnectivityReceiver connectivityReceiver = null;


    /***********************************************************************************************
     *
     * This class represent static function to help to access this service from the application
     *
     ***********************************************************************************************/
    
    public static void actionStart(Context ctx) {
        // Sends ACTION_START to MTService; onStart() maps that action to start(). actionStop and
        // actionPing follow the same pattern with their own actions.
        Intent i = new Intent(ctx, MTService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, MTService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    public static void actionPing(Context ctx) {
        Intent i = new Intent(ctx, MTService.class);
        i.setAction(ACTION_KEEPALIVE);
        ctx.startService(i);
    }

    /***********************************************************************************************
     *
     * Constructor
     *
     ***********************************************************************************************/

    public TCPKeekAliveService(Context ctx){
    	mContext = ctx;
    }

    public void onCreate() {
        // Must run before onStart: it loads the preferences and the connectivity manager, and
        // handleCrashedService may restart the connection straight away if the stored started flag
        // is still set.
        mPrefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        mConnMan
            = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        handleCrashedService();
    }

    public void onDestroy() {
        log("Service destroyed (started=" + mStarted + ")");

        // Stop the services, if it has been started
        if (mStarted) {
            stop();
        }
    }

    
    public void onStart(Intent intent, int startId) {

        // A null intent, or one without an action, is ignored.
        if (intent == null) {
            return;
        }

        log("Service started with intent=" + intent);

        if (intent.getAction() == null) {
            return;
        }

        // Do an appropriate action based on the intent.
        if (intent.getAction().equals(ACTION_STOP)) {
            stop();
            
        } else if (intent.getAction().equals(ACTION_START)) {
            start();
            
        } else if (intent.getAction().equals(ACTION_KEEPALIVE)) {
            // The keep-alive alarm is one-shot, so each firing sends one ping and, without FCM,
            // arms the next alarm.
            keepAlive();
            if(!hasFCM())
	            startKeepAlives();
            
        } else if (intent.getAction().equals(ACTION_RECONNECT)) {
            reconnectIfNecessary();
        }
    }

    // Checks whether FCM is supported and required by the branding
    public static boolean hasFCM(){
    	try {
    			if(JalsaNoMain.sharedPreferences == null)
    				JalsaNoMain.sharedPreferences =
        				JalsaNoMain.getInstance().getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
       	
    	// Do we have a valid FCM configuration?
    	final boolean hasFCM = JalsaNoMain.sharedPreferences.getBoolean(
    			"prefsFcmSupport", false);
    	// True only when the stored prefsFcmSupport flag is set and the current branding requires
    	// FCM; if either is false, the result is false.
    	boolean retVal = (hasFCM && BrandingManager.getBranding().isFCMRequired());

    	if(retVal) Log.d("PTT", "have FCM and it requried");
	    else Log.d("PTT", "FCM isn't requried or isn't have");

    	return retVal;
    }
    
	// Sends a keep-alive over the current connection; reconnects on I/O failure
	private synchronized void keepAlive() {
        try {
            if (mStarted == true && mConnection != null) {
                mConnection.sendKeepAlive();
            }
        } catch (IOException e) {
        	
        	log("Sending TcpKeepAlive from sendIdToKeepAlive 03");
            reconnectIfNecessary();
        }
    }

    /**
     * Called on connectivity changes, keep-alive failures and the reconnect alarm. It builds a new
     * connection only when the service is started and no thread is current, so duplicate triggers
     * while connected do nothing.
     */
    private synchronized void reconnectIfNecessary() {
    	
    	// With the Wi-Fi-only right set and no Wi-Fi, the keep-alive alarm is cancelled and no
    	// connection is made; a later connectivity change can try again.
    	if(UserAccessRightsProvider.getConnectivity().need_To_Send_TCP_KA_Only_In_Wifi() &&
    			!isWifiNetworkAvailable()) {
    		log("TCP KA ,we need to reconnect only in wifi but wifi not connected");
    		stopKeepAlives();
    		return;
    	}
    		
        if (mStarted == true && mConnection == null) {
            log("Reconnecting...");
            
            // An invalid configuration stops the service instead of retrying. mConnection is null
            // at this point, so stop() has no thread to wait for while this lock is held.
            if (!theTCPConnectionInfo.isValid()) {
            	log("TCP Invalid configuration...");
            	stop();
            	return;
            }
            
            if (mConnection != null) {
                mConnection.abort();
                mConnection = null;
            }

            log("registerReceiver connectivityReceiver");
            
            if(connectivityReceiver == null) {
            	connectivityReceiver = new ConnectivityReceiver ();
            
            	IntentFilter filter = new IntentFilter ();
            	filter.addAction ("com.jalsano.CustomBroadcastFromTCP");
            
            	// Integer.MAX_VALUE - 5 places this receiver near the front of ordered broadcasts
            	// for that action.
            	filter.setPriority (Integer.MAX_VALUE - 5);
            	mContext.registerReceiver (connectivityReceiver, filter);
            }

            // The new thread copies the address and port at this moment, so later changes to
            // theTCPConnectionInfo only affect the next connection.
            mConnection = new ConnectionThread(theTCPConnectionInfo.getConnectionAddress(), 
            		theTCPConnectionInfo.getConnectionPort());
            mConnection.start();
        }
    }
    
    /**
     * Arms a single wake-up alarm 295000 ms ahead that delivers ACTION_KEEPALIVE to MTService.
     * FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so a new call replaces the
     * pending alarm instead of adding another.
     */
    @TargetApi(21)
    private void startKeepAlives() {
    	
        Intent i = new Intent();
      	i.setClass(mContext, MTService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
         
        // On API 21 and later this uses an alarm-clock alarm, on 19 and 20 an exact alarm, and
        // below 19 plain set(), which is exact on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alarmMgr.setAlarmClock(
					new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + INTERVAL.toMillis(INTERVAL.KEEPALIVE), null), 
					pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL.toMillis(INTERVAL.KEEPALIVE),
    				pi);
        } else {
	        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL.toMillis(INTERVAL.KEEPALIVE),
	        		pi);
        }
	}

    /**
     * Rebuilds the same class, action and request code as startKeepAlives, so the PendingIntent
     * matches and cancel() removes the armed alarm.
     */
    private void stopKeepAlives() {
   	
        Intent i = new Intent();
       	i.setClass(mContext, MTService.class);
     	i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }
    
    /***********************************************************************************************
	*
	* handles the starting of the service
	*
	* @return		Nothing
	*
	***********************************************************************************************/

	private synchronized void start() {
    	
    	// Same Wi-Fi-only check as in reconnectIfNecessary. Failing it cancels the keep-alive
    	// alarm and leaves mStarted unchanged.
    	if(UserAccessRightsProvider.getConnectivity().need_To_Send_TCP_KA_Only_In_Wifi() &&
    			!isWifiNetworkAvailable()) {
    		log("TCP KA service,we need to start only in wifi but wifi not connected");
    		stopKeepAlives();
    		return;
    	}
    	
        // A second ACTION_START while started is ignored, so the connectivity receiver is never
        // registered twice.
        if (mStarted == true) {
            log("Attempt to start connection that is already active");
            return;
        }
        
        // When not started, stop() only logs. setStarted(false) still clears the stored flag, so a
        // restart after a crash will not retry a bad configuration.
        if (!theTCPConnectionInfo.isValid() ) {
        	log("Invalid parameter " + "mIdString" + "- unable to start keep alive");
        	stop();
        	setStarted(false);
            return;
        }
        
        if (mPrefs == null) {
        	log("start() mPref is null: reinitialize");
        	mPrefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        
        // Save it to pref - we need it each time
        mPrefs.edit().putLong(PREF_KEEPALIVE_ID,
    		theTCPConnectionInfo.getID()).commit();
        
        // Registered only after the started check, so each start pairs with one unregister in
        // stopStarted().
        mContext.registerReceiver(mConnectivityChanged, 
        		new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
        log("Connecting...");

        // mStarted is set before the thread starts because run() sends the ID only when mStarted
        // is true and mConnection is set; mConnection is assigned below, also before start().
        setStarted(true);

        if (mConnection != null) {
            mConnection.abort();
            mConnection = null;
        }

        mConnection = new ConnectionThread(theTCPConnectionInfo.getConnectionAddress(), 
        		theTCPConnectionInfo.getConnectionPort());
        
        mConnection.start();
    }
 
	/**
	 * Saves the flag with commit(), which writes synchronously, before updating the field, so the
	 * stored value is on disk before the caller continues.
	 */
	private void setStarted(boolean started) {
    		
    		if (mPrefs == null) {
    			log("setStarted mPref is null: reinitialize");
    			mPrefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    		}
    		
	    	mPrefs.edit().putBoolean(PREF_STARTED, started).commit();
	        mStarted = started;
    }

    private void stop() {
        // The connection is aborted outside the service's lock: abort() waits for run(), whose
        // teardown may take that lock. A push unregistration on it is first given up to
        // UNREGISTER_WAIT_MS to finish.
        ConnectionThread connection = stopStarted();
        // get() blocks for up to 3000 ms. A timeout or a failure is only logged, and the
        // connection is aborted anyway.
        if (unregistering != null) {
            try {
                unregistering.get(UNREGISTER_WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                log("Unregistration not finished: " + e);
            }
            unregistering = null;
        }
        if (connection != null) {
            connection.abort();
        }
        // Clears mConnection only if no newer thread replaced it while the lock was released.
        synchronized (this) {
            if (mConnection == connection) {
                mConnection = null;
            }
        }
    }

    /** The part of stop() done under the service's lock; returns the connection to abort. */
    private synchronized ConnectionThread stopStarted() {
        // Returns null when not started, so stop() then only waits for a pending unregistration.
        if (mStarted == false) {
            log("Attempt to stop connection not active.");
            return null;
        }
        
		// Push unregistration runs on an AsyncTask when waker action is not 2 and FCM is in use,
		// on the connection that is about to be aborted.
		if (UserAccessRightsProvider.getWakerAction().getAction() != 2 && hasFCM()) {
			UnRegisterPushTask UnregisterFromPush = new TCPKeekAliveService.UnRegisterPushTask(mConnection);
			UnregisterFromPush.execute();
			unregistering = UnregisterFromPush;
		} 
		
        // The flag is cleared while the lock is held, so a connectivity broadcast handled after
        // this finds mStarted false and does nothing.
        setStarted(false);

        try {
        	// unregisterReceiver throws if the receiver was not registered, for example when
        	// start() returned early; that exception is printed and ignored.
        	mContext.unregisterReceiver(mConnectivityChanged);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        if (connectivityReceiver != null) {
        	try {
        		mContext.unregisterReceiver(connectivityReceiver);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	connectivityReceiver = null;
        }

        // Cancels any pending reconnect alarm. Passing false keeps the UI message and onDestroy()
        // out of the stop path.
        cancelReconnect(false);

        // mConnection stays set here; stop() aborts it outside the lock and then clears it.
        return mConnection;
    }

    /***********************************************************************************************
     *
     * This is the Thread that responsible for establishing the TCPConnection by creating TCP socket
     * with IP and Port taken from theTCPConnectionInfo
     * In addition, the Thread also responsible for Launching the timers that are used to send
     * the keep alive message
     *
     ***********************************************************************************************/

    private  class ConnectionThread extends Thread {
    	
        /**
         * Created unconnected in the constructor so that abort() can close it before or during
         * connect().
         */
        private final Socket mSocket;
        private final String mHost;
        private final int mPort;
        /**
         * Volatile because abort() sets it from another thread and run()'s finally reads it to
         * choose between a silent shutdown and a reconnect.
         */
        private volatile boolean mAbort = false;

        public ConnectionThread(String host, int port) {
            mHost = host;
            mPort = port;
            mSocket = new Socket ();
        }

        /**
         * Closing the socket makes a blocked connect() or read() in run() throw, which lets the
         * join below return. Each shutdown step ignores its own failure, such as shutting down a
         * socket that never connected.
         */
        public void abort() {
            log("Connection aborting.");
            mAbort = true;
            try {
                mSocket.shutdownOutput();
            } catch (IOException e) { }

            try {
                mSocket.shutdownInput();
            } catch (IOException e) { }

            try {
                log(" socket close 3");
                mSocket.close();
            } catch (IOException e) { }
            
            Log.v("PTT","Thread State : " + getState());
            
            // Blocks until run() has finished, retrying through interrupts. run()'s teardown may
            // take the service's lock, so stop() calls this without holding it.
            for(;;) {
                try {
                    join();
                    break;
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            
            Log.v("PTT","Thread State : " + getState());
        }

        /**
         * Java's Socket.isConnected stays true after close once a connect succeeded, so this
         * reports whether the socket ever connected, not whether it is still open.
         */
        public boolean isConnected () {
            return mSocket.isConnected();
        }	// boolean isConnected ()
        
        @Override
        public void run() {
            Socket s = mSocket;
            // The start time of this attempt, passed to scheduleReconnect when the thread ends.
            long when = System.currentTimeMillis();
            PowerManager.WakeLock wakeLock = null;

            try {
            	
            	// The wake lock is taken only when waker action is not 1 and FCM is not in use.
            	// It is held while the connection is set up, and released in finally if still
            	// held.
            	if (UserAccessRightsProvider.getWakerAction().getAction() != 1 &&
            			!hasFCM()) {
            	
	                PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
	                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:JalsaNo");
	                if(wakeLock != null && wakeLock != null) 
	                {
	                    synchronized(wakeLock) 
	                    {
	                    	wakeLock.acquire();
	                    }
					}
            	}

            	// Gives up after 20000 ms. A timeout or refusal lands in the IOException catch,
            	// and then the finally schedules a reconnect.
            	s.connect(new InetSocketAddress(mHost, mPort), 20000);
            	
                if (this.isConnected()) {
                	
                    // Now that the connection is established, reset the attempt count to 1
                    mPrefs.edit().putLong("TCPRetry", 1).commit();

                    // No-delay sends the small ID and reply writes at once; TCP keep-alive lets
                    // the OS probe an idle link.
                    s.setTcpNoDelay(true);
                    s.setKeepAlive(true);

                    if(s.getInetAddress() != null)
                    	log("Connection established to " + s.getInetAddress() + ":" + mPort);

                    // Same condition as for the wake lock: the keep-alive alarm is armed only when
                    // the waker action is not 1 and FCM is not in use.
                    if (UserAccessRightsProvider.getWakerAction().getAction() != 1 &&
                    		!hasFCM()) {
                    	startKeepAlives();
                    }
                    
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();

                    // Cleared for each connection so the token handshake can run once on every new
                    // socket.
                    noNeedToSendAgain = false;
                    Log.d("PTT"," need to check mStart: " + mStarted + " mConnection " + mConnection);
                    
                    // The wake lock covers only the setup. It is released before the blocking read
                    // loop, which can last as long as the connection.
                    if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();

                    // send the ID over the new connection
                    if(mStarted == true && mConnection != null) 
                    	sendIdToKeepAlive(in, out);
                }
            } catch (IOException e) {
                log("Unexpected I/O error: " + e.getMessage());
            } catch (Exception e) {
                log("Unexpected Exception error: " + e.getMessage());
            } finally {

            	if (wakeLock != null && wakeLock.isHeld()) {
	                wakeLock.release();
            	}

            	// Teardown runs on every exit from run(). The core is notified, the keep-alive
            	// alarm is cancelled, and unless aborted the socket is closed and, while this is
            	// still the current connection, a reconnect is scheduled from the stored attempt
            	// count.
            	SendIPRSKeepAlive();
                
                stopKeepAlives();
               
                if (mAbort) {
                    log("Connection aborted, shutting down.");

                } else {
                    try {
                        log(" socket close 1");
                        s.close();
                    } catch (IOException e) { }
                    
                    // Cleared under the service lock, matching the synchronized methods that test
                    // mConnection, and only while this thread is still the current connection.
                    boolean current;
                    synchronized (TCPKeekAliveService.this) {
                        current = (mConnection == this);
                        if (current) {
                            mConnection = null;
                        }
                    }

                    if (current) {
                        scheduleReconnect(when);
                    }
                }
            }
        }

        /**
         * Writes a two-byte marker to the current connection's socket from the caller's thread,
         * not the connection thread. On failure it repeats run()'s teardown, but it clears
         * mConnection whichever thread is current and reconnects with start time 0; the failure is
         * handled here rather than passed on.
         */
        public void sendKeepAlive() throws IOException {
            Socket s = mConnection.mSocket;
            boolean error = false;

            try {
                String mIdString = "ab";
                log("Sending TcpKeepAlive from sendIdToKeepAlive 02");
                s.getOutputStream().write(mIdString.getBytes());
                
            } catch (IOException e) {
                error = true;
                log("Unexpected I/O error: " + e.getMessage());
            } catch (Exception e) {
                error = true;
                log("Unexpected I/O error: " + e.getMessage());
            } finally {
            	if (error) {
            		SendIPRSKeepAlive();
                    stopKeepAlives();

                    if (mAbort) {
                        log("Connection aborted, shutting down.");

                    } else {
                        try {
                            log(" socket close 2");
                            s.close();
                        } catch (IOException e) { }
                        
                        synchronized (TCPKeekAliveService.this) {
                            mConnection = null;
                        }

                        scheduleReconnect(0L);
                    }
                }
            }

            if (!error) {
                log("Keep-alive sent.");
            }
        }
        
        private boolean isNetworkAvailable() {
        	NetworkInfo info = mConnMan.getActiveNetworkInfo();
        	if(info == null)
        		return false;
        	return info.isConnected();
        }
        
		/**
		 * Notifies the core on a new short-lived thread, so the socket thread does not wait for
		 * the call. Each call passes a four-int array whose last element is 12345.
		 */
		private void SendIPRSKeepAlive() {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					int[] keepAlivePacket = new int[4];
					keepAlivePacket[0] = 0;
					keepAlivePacket[1] = 0;
					keepAlivePacket[2] = 0;
					keepAlivePacket[3] = 12345;
					MTService.coreIPAddressChangedStaticCall(keepAlivePacket);
				}
			}).start();
			
		}
     }
    

    /**
     * Runs on the connection thread and returns only when the read loop ends, so it occupies that
     * thread for the whole connection. The ID goes out as 8 bytes in ByteBuffer's default
     * big-endian order; for example, ID 258 is sent as 00 00 00 00 00 00 01 02.
     */
    private void sendIdToKeepAlive(InputStream in, OutputStream out) throws IOException {
        final ByteBuffer idBuffer = ByteBuffer.allocate(8);
        
        // A 0 ID is replaced by the value start() saved. If that is also 0, nothing is written and
        // the method falls through to the final log.
        if(theTCPConnectionInfo.getID() == 0L) {
        	if(mPrefs == null) {
        		log("sendIdToKeepAlive() mPref is null: reinitialize");
        		mPrefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        	}
        	theTCPConnectionInfo.setID(mPrefs.getLong(PREF_KEEPALIVE_ID, 0));
        }
        
        if(theTCPConnectionInfo.getID() != 0)
        {
        	long Id = Long.valueOf(theTCPConnectionInfo.getID()).longValue();
        	idBuffer.putLong(Id);
        	
        	log("TCP !!Send ID");
            out.write(idBuffer.array());
            
            // Mirrors stopStarted's unregister check: a waker action other than 2 with FCM selects
            // the token handshake, and anything else selects the echo loop.
            if (UserAccessRightsProvider.getWakerAction().getAction() != 2 &&
            		hasFCM()) {
                sendIDToWakerViaFCM(in, out);
            } else
            	sendIDToWakerWithoutFCM(in, out);
            	
        }
        
        // Reached when the read loop ends; the message is logged unless abort() caused the end.
        if (mConnection == null || !mConnection.mAbort) {
        	log("Server closed connection unexpectedly.");
        }
    }

    /**
     * Reads up to 1024 bytes at a time until end of stream, and the length of each read picks the
     * reply. How TCP splits the bytes decides these lengths, so replies follow reads, not
     * messages. An IOException is printed and ends the loop, so the caller sees a normal return.
     */
    private void sendIDToWakerViaFCM(InputStream in, OutputStream out) {
    	byte[] data = new byte[1024];
        int dataRead = -1;
        
        Log.d("PTT","sendIDToWakerViaFCM()");
        Log.d("PTT", " read " + Arrays.toString(data));

        try 
        {
	        while (true) 
	        {
	            dataRead = in.read(data);
	            
	            if(dataRead < 0) return;

	            Log.d("PTT","Send value to our waker");
	            
	            log("Sending TcpKeepAlive from sendIdToKeepAlive 01");
	            log("!!Got " + dataRead + " bytes ");
	
	            // A 2-byte read is answered with a single 'p'. Reads of 3 or more bytes get no
	            // reply and do not notify the core.
	            if(dataRead == 2) {
	            
		        	String string = new String(data, 0, dataRead);
		
		            Log.d("PTT"," string value is: " + string);
		            
		            out.write("p".getBytes());
		            log("TCP !!Send 'p");
	            }
	            else if(dataRead == 1){
	
	            	// A 1-byte read of 'p' sends the device token once per connection, if the
	            	// application instance exists; any other single byte only notifies the core,
	            	// as does the 'p' case.
	            	String string = new String(data, 0, dataRead);
	            	Log.d("PTT"," string value is3: " + string + " n " + dataRead);
	
		            if((string.equals("p")) && (noNeedToSendAgain == false) && JalsaNoMain.getInstance() != null) {
		            	Log.d("PTT","TCP GOT 1 bytes 'p'");
		            	// A fresh SessionWriter wraps the socket's output; sendDeviceToken writes
		            	// through this same field.
		            	sessionWriter = new SessionWriter(out);

		            	final AppInfo appInfo = JalsaNoMain.getInstance().appInfo;
		            	Log.d("PTT", appInfo.toString());
		            	
			        	// With no token yet, the token is checked again once after 50 ms on this thread.
			        	boolean tokenSent = true;
			        	if (JalsaNoMain.getInstance() != null
			        			&& TextUtils.isEmpty(JalsaNoMain.getInstance().getToken())) {
							try { Thread.sleep(50); } catch (InterruptedException e) { }
							tokenSent = !TextUtils.isEmpty(JalsaNoMain.getInstance().getToken());
							if (tokenSent) {
								sendDeviceToken(appInfo);
							}
						} else {
							// With a token already present, the message is built and written
							// inline from the same AppInfo fields that sendDeviceToken uses.
							final DeviceTokenMessage message = new DeviceTokenMessage
									(appInfo.getOptcode(),
											JalsaNoMain.getInstance().getToken(),
											appInfo.isDebug(),
											appInfo.getPushService(),
											appInfo.getPackageName(),
											appInfo.getOsName(),
											appInfo.getDeviceModel(),
											appInfo.getOsVersion());
							sessionWriter.writeMessage(message);
						}
			        	// Set once the token has been sent, so later "p" bytes do not send it again.
			        	if (tokenSent) {
			        		noNeedToSendAgain = true;
			        	}
			        	SocketResult.withEmptyData();
		            }
		            
		        	if(mConnection != null)
		        		mConnection.SendIPRSKeepAlive();
		            
		        	log(" !! notified to core by waker");
	            } 
	        }
        } catch (IOException e) { e.printStackTrace();}
    }

	/**
	 * Write errors are printed and not passed on, so the caller still marks the token as sent.
	 */
	private void sendDeviceToken(AppInfo appInfo) {
		try {
			sessionWriter.writeMessage
					(new DeviceTokenMessage
							(appInfo.getOptcode(),
									JalsaNoMain.getInstance().getToken(),
									appInfo.isDebug(),
									appInfo.getPushService(),
									appInfo.getPackageName(),
									appInfo.getOsName(),
									appInfo.getDeviceModel(),
									appInfo.getOsVersion()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Echoes each read back unchanged and then notifies the core, except 2-byte reads whose first
     * byte is not 'c', which are dropped. For example, "cx" is echoed, "ab" is skipped and a
     * 3-byte read is echoed. End of stream returns normally; an I/O error goes up to run(), whose
     * finally tears down and reconnects.
     */
    private void sendIDToWakerWithoutFCM(InputStream in, OutputStream out) throws IOException {
    	byte[] data = new byte[1024];
        int dataRead = -1;

        while (true) 
        {
            dataRead = in.read(data);
            
            if(dataRead < 0) return;
            	
            log("Sending TcpKeepAlive from sendIdToKeepAlive 01");
            log("!!Got " + dataRead + " bytes ");

            String string = new String(data, 0, dataRead);
            
            if((dataRead == 2) && (string.charAt(0) != 'c'))
            
            	continue;
            
        	out.write(data, 0, dataRead);
            
        	log(" !!Send " + dataRead + " bytes ");
            
        	if(mConnection != null)
        		mConnection.SendIPRSKeepAlive();
            
        	log(" !! notified to core by waker");
        }
    }
    
    /**
     * The delay is 10000 + 10000 × min(attempts, 6) ms, using the stored attempt count that a
     * successful connect resets to 1. Attempt 1 waits 20000 ms, attempt 3 waits 40000 ms, and from
     * attempt 6 on the delay stays at 70000 ms. The count is then incremented and retryInterval is
     * overwritten.
     */
    public void scheduleReconnect(long startTime) {
        
    	if(mPrefs == null) {
    		log("scheduleReconnect() mPref is null: reinitialize");
    		mPrefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    	}
    	
    	long interval = mPrefs.getLong("retryInterval", INTERVAL.toMillis(INTERVAL.INITIAL_RETRY));
        long attempts = mPrefs.getLong("TCPRetry", 1);
        long now = System.currentTimeMillis();
        long lower = INTERVAL.toMillis(INTERVAL.INITIAL_RETRY);
        long upper = INTERVAL.toMillis(INTERVAL.INITIAL_RETRY);
        long cappedAttempts = (attempts > 6 ? 6 :  attempts);
        interval = lower + (upper * cappedAttempts);
        
        log("Rescheduling connection ( Atpt L:" + attempts + " " + theTCPConnectionInfo.getConnectionAddress()
        		+ ":" + theTCPConnectionInfo.getConnectionPort() + ") in "+ interval + "ms.");
        
        mPrefs.edit().putLong("retryInterval", interval).commit();
        
        mPrefs.edit().putLong("TCPRetry", attempts + 1).commit();

        Intent i = new Intent();
   	 	i.setClass(mContext, MTService.class);
    	i.setAction(ACTION_RECONNECT);
        // Request code 0 and flags 0 match cancelReconnect's PendingIntent, so that method can
        // cancel this alarm, and a new schedule replaces an earlier pending one.
        PendingIntent pi = PendingIntent.getService(mContext, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // set() may be delivered late on API 19 and later, unlike the exact keep-alive alarm.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, (now + interval), pi);
        
    }


    /**
     * Runs off the caller's thread so that stopStarted() does not block on network I/O while
     * holding the lock; stop() then waits up to UNREGISTER_WAIT_MS through get().
     */
    @SuppressLint("StaticFieldLeak")
	class UnRegisterPushTask extends AsyncTask<String, Void, Void> 
	{
		private ConnectionThread connection;

		UnRegisterPushTask(ConnectionThread connection) {
			this.connection = connection;
		}

		@Override
		protected Void doInBackground(final String... type) {
			try {
				Log.d("PTT","doinggBackground");
				
		    	// Creates and starts a connection thread if stop() found none, then uses its socket
		    	// from this background thread. That thread is not the service's connection.
		    	if(connection == null) {
		            connection = new ConnectionThread(theTCPConnectionInfo.getConnectionAddress(),
		            		theTCPConnectionInfo.getConnectionPort());
		            
		            connection.start();
		        }
		    	
		    	Socket socket = connection.mSocket;
		    	 try {
	                 socket.setTcpNoDelay(true);
	                 socket.setKeepAlive(true);
	             } catch (SocketException e) {
	                 e.printStackTrace();
	             }
	
		             try {
		                 InputStream in = socket.getInputStream();
		                 OutputStream out = socket.getOutputStream();
		                 
		                 // Replaces the shared sessionWriter and sessionReader fields that the
		                 // token handshake also uses.
		                 sessionWriter = new SessionWriter(out);
		     			 sessionReader = new SessionReader(in);
		     			 unRegisterPushNotification(in, out);
		     			 
		     			 } catch (final IOException e) {
		     				e.printStackTrace();
		     			}
		    	
		         return null;
			} catch (Exception e) {
				Log.e("PTT", e.getMessage());
			}
			return null;
		}
	}

	
 	/**
 	 * Shared by the token handshake and the unregister task, and replaced each time either one
 	 * runs.
 	 */
 	SessionWriter sessionWriter;
    SessionReader sessionReader;

    /**
     * Picks its path from the first two bytes of its buffer: a "ka" prefix compares the message
     * field against two codes to stop the reader, and anything else writes a single 'r'. After
     * that, one raw read and one string-message read are tried; an IOException there is printed,
     * while a failed 'r' write goes up to the task.
     */
    private void unRegisterPushNotification(InputStream in, OutputStream out) throws IOException {
    	
    	Log.d("PTT","unRegisterPushNotification()");
    	sessionReader = new SessionReader(in);
    	byte[] data = new byte[1024];
         
		String string = new String(data, 0, 2);
		Log.d("PTT","Get String " + string + " length " +  data.length);
		if(string.equals("ka"))
		{
			 if(message.equals("rs")) {
		    	Log.d("PTT","Got rs");
		    	sessionReader.stopAcceptingMessages();
		    	
			} else if(message.equals("re")) {
				Log.d("PTT","Got re " + message);
				sessionReader.stopAcceptingMessages();
			}
		} else
		{
			out.write("r".getBytes());
		}
		try {
			if((in != null) && (in.read(data) >= 0) && (sessionReader.readStringMessage() != null) )
			{
				Log.d("PTT","start to read ", sessionReader.readStringMessage());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    private void log(String string) {
    	  Log.v("PTT", "TCP " + string);
    }
    

    /**
     * Reads the persisted flag, which outlives the process, unlike mStarted. mPrefs must already
     * be set, as onCreate does before calling handleCrashedService.
     */
    private boolean wasStarted() {
        return mPrefs.getBoolean(PREF_STARTED, false);
    }

	/**
	 * True only when some network is active and the Wi-Fi network reports connected. Any exception
	 * from the connectivity service is printed and gives false.
	 */
	public boolean isWifiNetworkAvailable() {
		Context ctx = mContext;

		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm == null) {
				log(" Connectivity Manager is null!!");
				return false;
			}

			NetworkInfo nwNfo = cm.getActiveNetworkInfo();
			
			if(nwNfo == null)
				return false;
			else {
				
				NetworkInfo wifiNfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				
				if (wifiNfo != null)
					return wifiNfo.isConnected();
				else
					return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Reports on the current thread's socket. Because Socket.isConnected stays true after close, a
	 * thread that connected and later failed still reports true until mConnection is cleared.
	 */
	public boolean isTcpSocketConnected() {
		if (mConnection != null) {
			return mConnection.isConnected();
		}
		return false;
	}
	

	/**
	 * In a new instance the stored flag can be true while mStarted is false, so start() does not
	 * return early as already active; the old keep-alive alarm is cancelled first.
	 */
	private void handleCrashedService() {
        if (wasStarted() == true) {
            // We probably didn't get a chance to clean up gracefully, so do it now.

			stopKeepAlives();
            
           start();
        }
    }

    /**
     * Cancels the reconnect alarm by rebuilding the PendingIntent that scheduleReconnect used:
     * same class, action, request code 0 and flags 0.
     */
    public void cancelReconnect(boolean alreadyInService) 
	{
    	log("cancelReconnect");
		Intent intent = new Intent();
		intent.setClass(mContext, MTService.class);
		intent.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(mContext, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		
		// Report the missing network to the UI and shut the service down
		if (alreadyInService) {
			// MTService.theInst must be set here. The message carries that messenger as replyTo
			// and the no-network string resource ID in arg1.
			Messenger aMessenger = MTService.theInst.mMessenger;
			Message aMessage = Message.obtain(null, MTService.MSG_NO_NETWORK, Integer.valueOf(0));
			aMessage.replyTo = aMessenger;

			aMessage.arg1 = R.string.UI_STATE_ERROR_NO_NETWORK;
			
			try {
				aMessenger.send (aMessage);
				
			} catch (RemoteException eRM) {
				eRM.printStackTrace ();
				
			} catch (Exception eRV) {
				eRV.printStackTrace ();
			}
			
            // onDestroy() calls stop() only if still started, and stop() reaches this method with
            // false, so the call does not recurse.
            onDestroy();
		}
		
	}	// void cancelReconnect ()
	
}
