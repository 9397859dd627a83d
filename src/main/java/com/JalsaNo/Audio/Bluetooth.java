package com.JalsaNo.Audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Util.Log;

import java.util.List;

/**
 * Bluetooth headset state, from the BluetoothAdapter and its headset profile proxy. Without an
 * adapter, with Bluetooth off or without the Bluetooth permission every answer is "no headset".
 */
public class Bluetooth implements BluetoothProfile.ServiceListener {

	/**
	 * True while SCO audio is really connected (set by AudioFocusManager from the SCO audio
	 * state broadcasts), not merely requested.
	 */
	public static boolean ACTUAL_SCO_CONNECTED = false;

	private static Bluetooth bt;

	private final Context context;
	private final BluetoothAdapter adapter;
	private BluetoothHeadset headset;

	@SuppressWarnings("deprecation")
	private Bluetooth(Context context) {
		this.context = context;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && context != null) {
			try {
				adapter.getProfileProxy(context, this, BluetoothProfile.HEADSET);
			} catch (SecurityException e) {
				Log.e("PTT", "Bluetooth getProfileProxy " + e.getMessage());
			}
		}
	}

	public static synchronized Bluetooth getBT() {
		// Made again if it was first asked for before the application context existed
		if (bt == null || bt.context == null) {
			bt = new Bluetooth(JalsaNoApplication.getAppContext());
		}
		return bt;
	}

	/**
	 * A headset (HFP/HSP) is connected.
	 */
	public boolean isBluetoothHeadsetConnected() {
		if (adapter == null) {
			return false;
		}
		try {
			if (!adapter.isEnabled()) {
				return false;
			}
			BluetoothHeadset proxy = headset;
			if (proxy != null) {
				return !proxy.getConnectedDevices().isEmpty();
			}
			return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
		} catch (SecurityException e) {
			Log.e("PTT", "Bluetooth isBluetoothHeadsetConnected " + e.getMessage());
			return false;
		}
	}

	/**
	 * A connected headset that can carry the app's audio over SCO outside phone calls.
	 */
	public boolean isAvailable() {
		if (!isBluetoothHeadsetConnected()) {
			return false;
		}
		AudioManager audioManager = context == null ? null
				: (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager != null && audioManager.isBluetoothScoAvailableOffCall();
	}

	/**
	 * Name of the connected headset, "" when none.
	 */
	public String getBluetoothConnectedDeviceName() {
		BluetoothHeadset proxy = headset;
		if (proxy == null || !isBluetoothHeadsetConnected()) {
			return "";
		}
		try {
			List<BluetoothDevice> devices = proxy.getConnectedDevices();
			if (devices.isEmpty()) {
				return "";
			}
			String name = devices.get(0).getName();
			return name == null ? "" : name;
		} catch (SecurityException e) {
			Log.e("PTT", "Bluetooth getBluetoothConnectedDeviceName " + e.getMessage());
			return "";
		}
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		if (profile == BluetoothProfile.HEADSET) {
			headset = (BluetoothHeadset) proxy;
		}
	}

	@Override
	public void onServiceDisconnected(int profile) {
		if (profile == BluetoothProfile.HEADSET) {
			headset = null;
		}
	}
}
