package com.blueparrott.blueparrottsdk;

/**
 * Stand-in for the BlueParrott headset SDK (a vendor library for a Bluetooth headset device, not
 * served by any registry these machines reach): what a BPHeadset tells its listeners.
 */
public interface BPHeadsetListener {
	void onButtonDown(int buttonId);

	void onButtonUp(int buttonId);

	void onTap(int buttonId);

	void onDoubleTap(int buttonId);

	void onLongPress(int buttonId);

	void onConnect();

	void onConnectFailure(int cause);

	void onConnectProgress(int state);

	void onDisconnect();

	void onModeUpdate();

	void onModeUpdateFailure(int cause);

	void onProximityChange(int state);
}
