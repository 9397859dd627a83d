/*
 * Shows a splash screen for four seconds, then opens MTPermissionActivity or JalsaNoMain and
 * finishes itself. A Handler carries the delayed launch, and onDestroy cancels it and calls
 * releaseKeyguard.
 */
package com.JalsaNo.Main

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.JalsaNo.Util.Log
import com.JalsaNo.kiosk.isDeviceHomeLock
import com.JalsaNo.kiosk.releaseKeyguard
import com.JalsaNo.kiosk.turnDeviceOnLock

class SplashActivity: AppCompatActivity() {
    private val CLASS_TAG = SplashActivity::class.java.simpleName
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("PTT", CLASS_TAG + "onCreate ")
        val prefs: SharedPreferences = getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        turnDeviceOnLock(this)
        handler.postDelayed(Runnable
        {
            // The permission screen opens on API 23 and above while
            // isPermissionActivityFirstTimeOpened in PTT_PREFS is true or unset; otherwise
            // JalsaNoMain opens.
            val loginIntent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefs.getBoolean("isPermissionActivityFirstTimeOpened", true)) {
                Intent(this@SplashActivity, MTPermissionActivity::class.java)
            }
            else{
                Intent(this@SplashActivity, JalsaNoMain::class.java)
            }
            startActivity(loginIntent)
            finish()
        }, 4000)
    }

    override fun onDestroy() {
        Log.d("PTT", CLASS_TAG + "onDestroy")
        // Dropping pending callbacks stops the delayed launch if the splash is destroyed before
        // the four seconds pass.
        handler.removeCallbacksAndMessages(null)
        releaseKeyguard()
        super.onDestroy()
    }

    override fun onPause() {
        // Only logs when isDeviceHomeLock returns true; pausing is otherwise left to the
        // superclass.
        if(isDeviceHomeLock()) {
            Log.d("PTT", CLASS_TAG + "onPause() lock windows")
        }
        super.onPause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onUserLeaveHint() {
        Log.d("PTT", CLASS_TAG + "onUserLeaveHint ")
        super.onUserLeaveHint()
    }
}
