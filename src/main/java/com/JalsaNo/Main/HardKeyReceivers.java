/*
 * Registers one instance of each of seven key and headset receivers on the given Context, each
 * with an IntentFilter of its actions, and unregisters them on request. isSecondDelivery uses
 * three static collections, shared by all instances, to spot the same broadcast arriving at both a
 * manifest-created and a run-time instance of one receiver class. unregister removes only the
 * receivers that this instance's register added.
 */
package com.JalsaNo.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.JalsaNo.Util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hardware-key receivers (vendor PTT/SOS/channel key broadcasts) and the wired-headset handler,
 * registered at run time by the main screen: with targetSdk 26+ implicit broadcasts reach only
 * receivers registered at run time, and the headset plug broadcast never reaches manifest
 * receivers. The actions are those the manifest declares for each receiver.
 */
class HardKeyReceivers {

	/**
	 * The last intent seen per receiver class. It is held weakly, and one that has been collected
	 * counts as no earlier delivery.
	 */
	private static final Map<Class<?>, WeakReference<Intent>> lastIntents = new HashMap<Class<?>, WeakReference<Intent>>();
	/**
	 * Per receiver class, whether that last intent came to a run-time registered instance (true)
	 * or to another instance, such as one created from the manifest (false).
	 */
	private static final Map<Class<?>, Boolean> lastFromRuntime = new HashMap<Class<?>, Boolean>();
	/**
	 * Every instance registered at run time by any HardKeyReceivers. It is guarded by the class
	 * lock, the same lock that isSecondDelivery takes as a static synchronized method.
	 */
	private static final Set<BroadcastReceiver> runtimeReceivers = new HashSet<BroadcastReceiver>();

	private final Context context;
	/**
	 * Only this instance's receivers, so unregister undoes exactly what register did.
	 */
	private final List<BroadcastReceiver> registered = new ArrayList<BroadcastReceiver>();

	HardKeyReceivers(Context context) {
		this.context = context;
	}

	void register() {
		// Seven receivers in all, with the headset handler last; after one register call the count
		// logged at the end is 7.
		add(new MTPTTSOSReceiver(),
			"ACTION_KECODE_DOWN",
			"ACTION_KECODE_UP",
			"android.intent.action.BSOS.down",
			"android.intent.action.BSOS.up",
			"android.intent.action.CAMERA_BUTTON",
			"android.intent.action.CHANNELDOWN",
			"android.intent.action.CHANNELDOWN.down",
			"android.intent.action.CHANNELUP",
			"android.intent.action.CHANNELUP.down",
			"android.intent.action.FUNC_LONG_PRESS",
			"android.intent.action.KEYCODE_CAMERA",
			"android.intent.action.KEY_HANG_UP",
			"android.intent.action.KEY_POUND_LONGPRESS",
			"android.intent.action.P1.down",
			"android.intent.action.P2.down",
			"android.intent.action.P3.down",
			"android.intent.action.P4.down",
			"android.intent.action.PTT.down",
			"android.intent.action.PTT.up",
			"android.intent.action.PTT_CORNER.down",
			"android.intent.action.SOS.down",
			"android.intent.action.SOS.up",
			"android.intent.action.SOS_BUTTON",
			"android.intent.action.SPK.down",
			"android.intent.action.SPK.up",
			"android.intent.action.pocptt.down",
			"android.intent.action.pocptt.up",
			"android.intent.action.pttDown.down",
			"android.intent.action.pttUp.down",
			"android.intent.action.sos.down",
			"android.intent.action.sos.up",
			"android.intent.zrk.button1.down",
			"com.android.action.PTT_DOWN",
			"com.android.action.PTT_UP",
			"com.android.action.SOS",
			"com.android.cusKey.ptt.down",
			"com.android.cusKey.ptt.up",
			"com.android.cusKey.video.longPress",
			"com.android.extKey.one.down",
			"com.android.extKey.one.up",
			"com.android.extKey.three.down",
			"com.android.extKey.three.up",
			"com.android.extKey.two.down",
			"com.android.extKey.voice.down",
			"com.bluebird.android.barcodeservice.KEY_PTT_PRESS",
			"com.bluebird.android.barcodeservice.KEY_PTT_RELEASE",
			"com.bluebird.android.keyevent",
			"com.dfl.a9.camdown",
			"com.dfl.a9.camup",
			"com.dfl.knob",
			"com.dfl.voice.down",
			"com.dfl.voice.up",
			"com.honeywell.intent.action.AUDIO_PTT_STATE_CHANGE",
			"com.intent.action.multi_slot",
			"com.lolaage.keyEvent",
			"com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_DOWN",
			"com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_UP",
			"com.ruggear.intent.action.PTT.CHANNEL.next",
			"com.ruggear.intent.action.PTT.CHANNEL.prev",
			"com.ruggear.intent.action.SOS",
			"com.sonim.intent.action.SOS_KEY_DOWN",
			"com.sonim.intent.action.SOS_KEY_UP",
			"com.symbol.button.L1",
			"lte.trunk.action.KEYEVENT_PTT_DOWN",
			"lte.trunk.action.KEYEVENT_PTT_UP",
			"lte.trunk.action.KEYEVENT_SOS_DOWN",
			"lte.trunk.action.KEYEVENT_SOS_UP");
		add(new CyrusPTTSOSReceiver(),
			"com.cyrus.intent.action.PTT_BUTTON",
			"com.claro.intent.action.PTT_Button",
			"com.dy.ptt.DOWN",
			"com.dy.ptt.UP",
			"android.intent.action.SOS",
			"com.cyrus.intent.action.SOS_BUTTON");
		add(new MTSonimPTTReceiver(),
			"com.sonim.intent.action.PTT_KEY_DOWN",
			"com.sonim.intent.action.PTT_KEY_UP",
			"com.kyocera.android.intent.action.PTT_BUTTON",
			"com.kodiak.intent.action.END_KEY",
			"com.sonim.intent.action.END_KEY_UP");
		add(new PTTButtonReceiver(),
			"com.kodiak.intent.action.PTT_BUTTON");
		add(new PTTBroadcastReceiver(),
			"com.android.ptt.down",
			"com.android.ptt.up");
		add(new SublcdReceiver(),
			"com.android.action.START_PTT",
			"android.intent.action.PTT.down",
			"android.intent.action.PTT.up");
		add(new WiredHeadsetHandler(), Intent.ACTION_HEADSET_PLUG);
		Log.v("PTT", "HardKeyReceivers registered " + registered.size());
	}

	private void add(BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// the keys' broadcasts come from the device's own apps
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		// Recorded both per instance and in the static set, so isSecondDelivery can tell run-time
		// instances from manifest ones.
		registered.add(receiver);
		synchronized (HardKeyReceivers.class) {
			runtimeReceivers.add(receiver);
		}
	}

	void unregister() {
		for (BroadcastReceiver receiver : registered) {
			// Each receiver is unregistered on its own. An IllegalArgumentException for one that
			// is not registered is logged, and the loop goes on with the rest.
			try {
				context.unregisterReceiver(receiver);
				synchronized (HardKeyReceivers.class) {
					runtimeReceivers.remove(receiver);
				}
			} catch (IllegalArgumentException e) {
				Log.e("PTT", "HardKeyReceivers " + e.getMessage());
			}
		}
		// Emptied, so a second unregister call does nothing.
		registered.clear();
	}

	/**
	 * True when this very broadcast was already handled by a receiver of the same class: where a
	 * broadcast reaches both the manifest's receiver and the one registered here, it counts once.
	 */
	static synchronized boolean isSecondDelivery(BroadcastReceiver receiver, Intent intent) {
		Class<?> cls = receiver.getClass();
		boolean fromRuntime = runtimeReceivers.contains(receiver);
		// Example: the manifest receiver gets a PTT.down intent first (fromRuntime false), so it
		// is stored and false is returned. The run-time instance then gets an equal intent
		// (fromRuntime true); the flags differ, so true is returned and the entry is dropped, and
		// the next press counts again.
		WeakReference<Intent> last = lastIntents.get(cls);
		Intent previous = last != null ? last.get() : null;
		// Equal means filterEquals (action, data, type, class, categories) plus equal extras. Two
		// deliveries to the same kind of instance never match, because the flags must differ.
		if (previous != null && lastFromRuntime.get(cls) != fromRuntime
				&& previous.filterEquals(intent) && sameExtras(previous, intent)) {
			lastIntents.remove(cls);
			return true;
		}
		// Any delivery that is not a duplicate replaces the stored entry for its class.
		lastIntents.put(cls, new WeakReference<Intent>(intent));
		lastFromRuntime.put(cls, fromRuntime);
		return false;
	}

	private static boolean sameExtras(Intent a, Intent b) {
		Bundle x = a.getExtras();
		Bundle y = b.getExtras();
		// Both null counts as equal; exactly one null does not.
		if (x == null || y == null) {
			return x == y;
		}
		if (!x.keySet().equals(y.keySet())) {
			return false;
		}
		for (String key : x.keySet()) {
			// Values are compared by their String.valueOf text, so an Integer 1 and a String "1"
			// count as the same.
			if (!String.valueOf(x.get(key)).equals(String.valueOf(y.get(key)))) {
				return false;
			}
		}
		return true;
	}
}
