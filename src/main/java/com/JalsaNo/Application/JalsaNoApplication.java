/*
 * Application object that publishes itself and its context through static getters, switches on
 * crash reporting for most brandings, installs a global exception handler and supplies a lazily
 * created SPCC control manager. In onCreate it registers itself as its own activity lifecycle
 * listener, so a static flag tracks whether JalsaNoMain or AppListActivity is in the foreground.
 * The static getters return null until onCreate has run.
 */
package com.JalsaNo.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.JalsaNo.Main.AirplaneMode;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.ClaroColombia;
import com.JalsaNo.branding.ClaroEquador;
import com.JalsaNo.kiosk.activity.AppListActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.britetia.spcclib.SPCCServiceProvider;
import com.britetia.spcclib.control.SPCCControlManager;

import tracer.ExceptionHandler;

public class JalsaNoApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks{


    private static Context mContext;
    private static JalsaNoApplication mInstance;
    /**
     * Static, so every reader sees the same value; only resume and pause of the two tracked
     * activities change it.
     */
    private static boolean isInterestingActivityVisible = false;

    private TextToSpeech mTextToSpeech;
    private SPCCControlManager ctrlManager;

    public static Context getAppContext() {
        return mContext;
    }

    public static JalsaNoApplication getInstance() {
        return mInstance;
    }

    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * Retries initialisation on every call while ctrlManager is null, using the static context, so
     * a call before onCreate passes a null context; if the service lookup keeps failing the result
     * stays null.
     */
    public SPCCControlManager getCtrlManager() {
        if(ctrlManager == null)
            initSonimManager(mContext);
        return ctrlManager;
    }

    public void init(){
        ExceptionHandler.register();
    }

    /**
     * Any exception from the provider is logged and swallowed, leaving ctrlManager as it was,
     * which is null after a first failure.
     */
    public void initSonimManager(Context context){
        Log.d("PTT", "InitSonim()");

        SPCCServiceProvider spccServiceProvider = SPCCServiceProvider.get(context);
        try {
            ctrlManager = (SPCCControlManager) spccServiceProvider.getSpccService(7);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PTT", e.getMessage());
        }
    }

    public boolean isInterestingActivityVisible() {
        return isInterestingActivityVisible;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplicationContext();
        mInstance = this;
        registerActivityLifecycleCallbacks(this);
        // Crashlytics collection is switched on for every branding except ClaroEquador and
        // ClaroColombia; for those the call is skipped rather than made with false.
        if(!(BrandingManager.getBranding() instanceof ClaroEquador) &&
                !(BrandingManager.getBranding() instanceof ClaroColombia))
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        init();
        // The control manager is fetched eagerly only when this check holds; otherwise it is
        // created on the first getCtrlManager call.
        if(AirplaneMode.isWithAirplaneForSonimDevices())
            initSonimManager(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // When switching between the two tracked activities, Android pauses the outgoing one
        // before resuming the next, so the flag ends true.
        if(activity instanceof JalsaNoMain
                || activity instanceof AppListActivity) {
            Log.d("PTT", "onActivityResumed activity " + activity);
            isInterestingActivityVisible = true;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Pausing any other activity leaves the flag untouched.
        if(activity instanceof JalsaNoMain
                || activity instanceof AppListActivity) {
            Log.d("PTT", "onActivityPaused activity " + activity);
            isInterestingActivityVisible = false;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
