package com.britetia.spcclib.spcccommon;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.britetia.spccservice.aidl.ISystemEventListener;

/**
 * This class provides properties and methods that can be used by the client application to gets notified for system events.
 *
 */
public class SystemEventListener {

    // Moves binder callbacks onto the handler's thread: 1 = airplane mode, 2 = shutdown, 4 = factory reset
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs on the Looper of the thread that created this listener, because the Handler was
            // built without an explicit one. These what codes belong to this class only and are
            // not the binder transaction codes. Unknown codes are ignored.
            switch (msg.what) {
                case 1:
                    onAirplaneModeEnabled();
                    break;
                case 2:
                    onDeviceShutdown();
                    break;
                case 4:
                    onFactoryReset();
                    break;
            }
        }
    };

    /**
     * an instance of {@link com.britetia.spccservice.aidl.ISystemEventListener}
     */
    ISystemEventListener callback = new ISystemEventListener.Stub() {

        /**
         * When the Airplane mode is set to ON, this method will be called
         * @see com.britetia.spccservice.aidl.ISystemEventListener#onAirplaneModeEnabled()
         */
        @Override
        public void onAirplaneModeEnabled() {
            // Called on a binder thread; posting moves the overridable callback onto the handler's
            // thread. The code must stay 1 to match handleMessage.
            Message.obtain(handler, 1, 0, 0, null).sendToTarget();
        }

		/**
		 * When the device will be shut down
		 * @see com.britetia.spccservice.aidl.ISystemEventListener#onDeviceShutdown()
		 */
        @Override
        public void onDeviceShutdown() {
            Message.obtain(handler, 2, 0, 0, null).sendToTarget();
        }

        /**
         * When the device is being reset
         * @see com.britetia.spccservice.aidl.ISystemEventListener#onFactoryReset()
         */
        @Override
        public void onFactoryReset() {
            // Uses 4, not the binder's 3, because handleMessage matches factory reset on 4.
            Message.obtain(handler, 4, 0, 0, null).sendToTarget();
        }
    };

    /**
     * If client wants to receive the notification when Airplane mode set to ON
     * this method should be implemented.
     */
    public void onAirplaneModeEnabled() {

    }


    /**
     * If client wants to receive the notification before shutting down the device, this method should be
     * implemented. When the device is about to shut down, this method will be called.
     * SPCCCommon.onSystemEventTaskComplete can be called to report that the required actions are done.
     */
    public void onDeviceShutdown() {

    }

    /**
     * This method will be triggered when the device will be reset.
     */
    public void onFactoryReset() {

    }
}
