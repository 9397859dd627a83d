package com.JalsaNo.Manager;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.JalsaNo.Util.Log;
import com.JalsaNo.kiosk.KioskKt;
import com.JalsaNo.kiosk.manager.AppManager;
import com.JalsaNo.kiosk.model.App;

import java.util.List;

/**
 * Kiosk enforcement by usage stats: finds the app in the foreground and, when it is neither this
 * app nor on the kiosk whitelist, brings this app back to the front.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class StatsManager {

	/**
	 * How far back the usage events are read to find the app last moved to the foreground.
	 */
	private static final long FOREGROUND_LOOKBACK_MS = 60 * 1000;

	private final Context context;

	public StatsManager(Context context) {
		this.context = context;
	}

	public StatsManager getStatsManager() {
		return this;
	}

	/**
	 * Without usage access the user is sent to the system screen that grants it.
	 */
	public void checkingOnPermission() {
		if (hasUsageAccess()) {
			return;
		}
		Log.v("PTT", "StatsManager usage access missing, opening its settings");
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Brings this app back when the foreground app is not allowed by the kiosk. Does nothing
	 * without usage access or when no foreground change is recorded.
	 */
	public void checkKioskApplicationList() {
		if (!hasUsageAccess()) {
			return;
		}
		String foreground = getForegroundPackage();
		Log.v("PTT", "StatsManager foreground app: " + foreground);
		if (foreground == null || isAllowed(foreground)) {
			return;
		}
		Log.v("PTT", "StatsManager " + foreground + " is not on the kiosk list, bringing the app back");
		KioskKt.openOurHomeActivity(false);
	}

	private boolean isAllowed(String packageName) {
		if (packageName.equals(context.getPackageName())) {
			return true;
		}
		List<App> whiteListed = AppManager.getInstance(context).getAllApps(context, true);
		for (App app : whiteListed) {
			if (packageName.equalsIgnoreCase(app._packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The package of the last activity moved to the foreground within the look-back window.
	 */
	private String getForegroundPackage() {
		UsageStatsManager usageStatsManager =
				(UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		if (usageStatsManager == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		UsageEvents events = usageStatsManager.queryEvents(now - FOREGROUND_LOOKBACK_MS, now);
		if (events == null) {
			return null;
		}
		String foreground = null;
		UsageEvents.Event event = new UsageEvents.Event();
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				foreground = event.getPackageName();
			}
		}
		return foreground;
	}

	@SuppressWarnings("deprecation")
	private boolean hasUsageAccess() {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		if (appOps == null) {
			return false;
		}
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
				context.getPackageName());
		return mode == AppOpsManager.MODE_ALLOWED;
	}
}
