package com.blueparrott.blueparrottsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BlueParrott headset SDK (a vendor library for a Bluetooth headset device, not
 * served by any registry these machines reach). There is no headset here: connect() always
 * succeeds, enableSDKMode() switches the mode while connected, and pressButton() plays the button
 * events a headset would send. Listeners are told on the main thread, as a device answers later.
 * Connection states: 0 disconnected, 1 connecting, 2 connected.
 */
public class BPHeadset {

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BPHeadsetListener> listeners = new ArrayList<BPHeadsetListener>();
	private int state = STATE_DISCONNECTED;
	private boolean sdkMode;

	BPHeadset() {
	}

	public synchronized void addListener(BPHeadsetListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(BPHeadsetListener listener) {
		listeners.remove(listener);
	}

	public synchronized int getConnectedState() {
		return state;
	}

	public synchronized boolean connected() {
		return state == STATE_CONNECTED;
	}

	public synchronized void connect() {
		if (state != STATE_DISCONNECTED) {
			return;
		}
		state = STATE_CONNECTING;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BPHeadsetListener l : snapshot()) {
					l.onConnectProgress(STATE_CONNECTING);
				}
				synchronized (BPHeadset.this) {
					if (state != STATE_CONNECTING) {
						return;
					}
					state = STATE_CONNECTED;
				}
				for (BPHeadsetListener l : snapshot()) {
					l.onConnect();
				}
			}
		});
	}

	public synchronized void disconnect() {
		if (state == STATE_DISCONNECTED) {
			return;
		}
		state = STATE_DISCONNECTED;
		sdkMode = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BPHeadsetListener l : snapshot()) {
					l.onDisconnect();
				}
			}
		});
	}

	/**
	 * Puts the headset's button under the app's control; fails while not connected.
	 */
	public synchronized void enableSDKMode() {
		final boolean ok = state == STATE_CONNECTED;
		if (ok) {
			sdkMode = true;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BPHeadsetListener l : snapshot()) {
					if (ok) {
						l.onModeUpdate();
					} else {
						l.onModeUpdateFailure(STATE_DISCONNECTED);
					}
				}
			}
		});
	}

	/**
	 * The events of one short press of the headset's button (down, up, tap), as the device sends
	 * them in SDK mode; nothing while not connected or not in SDK mode.
	 */
	public void pressButton(final int buttonId) {
		synchronized (this) {
			if (state != STATE_CONNECTED || !sdkMode) {
				return;
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BPHeadsetListener l : snapshot()) {
					l.onButtonDown(buttonId);
					l.onButtonUp(buttonId);
					l.onTap(buttonId);
				}
			}
		});
	}

	private synchronized List<BPHeadsetListener> snapshot() {
		return new ArrayList<BPHeadsetListener>(listeners);
	}
}
