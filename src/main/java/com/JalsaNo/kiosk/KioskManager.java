/*
 * Helps the app act as the device's home launcher. It checks whether this package holds a
 * preferred HOME filter, opens the system home chooser so a launcher can be picked, and can start
 * this app's own launch activity. resetPreferredLauncherAndOpenChooser enables SplashActivity just
 * before showing the chooser. The class also holds a lazily created second KioskManager built from
 * the same Context.
 */
package com.JalsaNo.kiosk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.JalsaNo.Main.SplashActivity;
import com.JalsaNo.Manager.TextToSpeechManager;

import java.util.ArrayList;
import java.util.List;

public class KioskManager {
	private final String LOG_TAG = KioskManager.class.getSimpleName();
    /**
     * Created on demand by getKioskManager; a separate object from this one, built from the stored
     * Context.
     */
    private KioskManager kioskManager;
    private Context context;
    
    public KioskManager(Context context){
    	this.context = context;
    }
	/**
     * Enables the splash activity, opens the home launcher chooser,
     * then resets the splash activity to its default enabled state.
     */
    public static void resetPreferredLauncherAndOpenChooser(Context context) {
        PackageManager packageManager = context.getPackageManager();

        ComponentName componentName = new ComponentName(context, SplashActivity.class);
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(selector);

        // This reset runs as soon as startActivity returns, without waiting for the user's choice;
        // DONT_KILL_APP keeps the running process alive across both state changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }
    
    /**
     * Double-checked creation: the null test is repeated inside the lock so a caller that waited
     * on the lock does not build a second instance. The lock is on TextToSpeechManager.class, so
     * it is shared with any code that locks that class.
     */
    public KioskManager getKioskManager() {
        if (kioskManager == null) {
            synchronized (TextToSpeechManager.class) {
                if (kioskManager == null) {
                    init(context);
                }
            }
        }
        return kioskManager;
	}
    /**
     * An exception during construction is printed and swallowed, which leaves kioskManager null,
     * so getKioskManager would then return null.
     */
    public void init(Context context)
    {		
		try
		{
			kioskManager = new KioskManager(context);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public boolean isMyLauncherDefault() {
        final String myPackageName = context.getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = (PackageManager) context.getPackageManager();
        
        // Collects the preferred filters of this package. The method returns true if any of
        // them is a HOME filter.
        List<IntentFilter> outFilters = new ArrayList<IntentFilter>();
        packageManager.getPreferredActivities(outFilters, activities, myPackageName);
        
        for (IntentFilter outFilter : outFilters) {
            if (outFilter.hasAction(Intent.ACTION_MAIN) && outFilter.hasCategory(Intent.CATEGORY_HOME)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sends the same HOME chooser intent as the static method but leaves SplashActivity's enabled
     * state alone; FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an Activity.
     */
    public void launchAppChooser(){
    	 Intent selector = new Intent(Intent.ACTION_MAIN);
         selector.addCategory(Intent.CATEGORY_HOME);
         selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(selector);
    }
    
    /**
     * Uses the stored context rather than the parameter. getLaunchIntentForPackage returns null
     * when the package has no launch activity, and any exception from the start is printed and
     * swallowed.
     */
    public void openOurHomeApplication(Context context){
    	try{
    	Intent startIntent = this.context.getPackageManager().getLaunchIntentForPackage("com.JalsaNo.Main");
        this.context.startActivity(startIntent);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
