package com.blueparrott.blueparrottsdk;

import android.content.Context;

/**
 * Stand-in for the BlueParrott headset SDK (a vendor library for a Bluetooth headset device, not
 * served by any registry these machines reach): hands out the one stand-in headset.
 */
public class BPSdk {

	private static BPHeadset headset;

	public static synchronized BPHeadset getBPHeadset(Context context) {
		if (headset == null) {
			headset = new BPHeadset();
		}
		return headset;
	}
}
