package com.android.internal.telephony;

/**
 * Compile-time stand-in for the platform's hidden ITelephony interface, with the two calls of older Android versions
 * that Telephony/PhoneCallReceiver.endCall makes (Android 35's ITelephony no longer declares them). The build deletes
 * its class file after compiling, so at run time the platform's own ITelephony is used.
 */
public interface ITelephony {
    void silenceRinger();

    boolean endCall();
}
