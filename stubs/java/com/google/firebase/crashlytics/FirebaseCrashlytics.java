package com.google.firebase.crashlytics;

/**
 * Stand-in for the Firebase Crashlytics client (a crash-report service; its library is not served
 * by any registry these machines reach). It sends nothing anywhere: it only records whether crash
 * collection was switched on, so the app's start can run. Only the members the app calls.
 */
public class FirebaseCrashlytics {

	private static FirebaseCrashlytics instance;

	private volatile boolean collectionEnabled;

	private FirebaseCrashlytics() {
	}

	public static synchronized FirebaseCrashlytics getInstance() {
		if (instance == null) {
			instance = new FirebaseCrashlytics();
		}
		return instance;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}
}
