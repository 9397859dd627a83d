package com.JalsaNo.branding;

/**
 * How a brand signs in once the app has credentials: AUTOMATIC_LOGIN signs in by itself when the
 * service is ready (and is the default of the "canLoginAutomatically" setting), MANUAL_LOGIN waits
 * for the user.
 */
public enum LoginLevel {
	MANUAL_LOGIN,
	AUTOMATIC_LOGIN
}
