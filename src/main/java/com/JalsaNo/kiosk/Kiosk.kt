/*
 * Helpers that keep this app's activity in front and control whether its screen wakes and shows
 * over the lock screen. turnDeviceOnLock and turnDeviceOffLock work in opposite directions on the
 * same activity and window flags. From API 27 they use activity methods; below that,
 * turnDeviceOnLock uses window flags plus a brief wake lock. The top-level keyguardManager and
 * wakeLock hold the system objects last made by turnDeviceOnLock. Other helpers launch the home
 * intent, move the task to front, or look for a service class among running services.
 */
package com.JalsaNo.kiosk

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.JalsaNo.Application.JalsaNoApplication
import com.JalsaNo.Util.Log

/**
 * Set by turnDeviceOnLock on API 27 and above and cleared by releaseKeyguard; null before the
 * first call.
 */
var keyguardManager: KeyguardManager? = null //锁屏管理器

/**
 * Set only on the pre-API-27 path of turnDeviceOnLock and holds the last lock created there.
 */
var wakeLock: PowerManager.WakeLock? = null //屏幕管理器

fun isDeviceHomeLock(): Boolean {
    return false
}

/**
 * 判断服务是否启动
 * @return true 在运行 false 不在运行
 */
fun isMyServiceRunning(): Boolean {
    val manager: ActivityManager = JalsaNoApplication.getAppContext().getSystemService(AppCompatActivity.ACTIVITY_SERVICE) as ActivityManager
    // Integer.MAX_VALUE asks for every running service the manager reports; matching is by exact
    // class name string.
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        if ("com.JalsaNo.Main.MTService" == service.service.className) {
            return true
        }
    }
    return false
}

fun lockOtherApplication(activity : AppCompatActivity) {
    val activityManager: ActivityManager = activity.applicationContext.getSystemService(
        AppCompatActivity.ACTIVITY_SERVICE) as ActivityManager
    // Moves the activity's own task to the foreground with no extra flags, covering other apps.
    activityManager.moveTaskToFront(activity.taskId, 0)
}

/**
 * 默认应用为kiosk所需
 */
fun openOurHomeActivity(isKill:Boolean) {
    // A MAIN intent with the HOME category resolves to the default launcher, so it opens this app
    // only when the app is set as home.
    val i = Intent(Intent.ACTION_MAIN)
    i.addCategory(Intent.CATEGORY_HOME)
    if (isKill){
        i.putExtra("isKill",true)
    }
    // NEW_TASK is needed because the start comes from the application context; REORDER_TO_FRONT
    // brings an existing instance forward.
    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    JalsaNoApplication.getAppContext().startActivity(i)
}

/**
 * 解锁屏幕
 */
@SuppressLint("InvalidWakeLockTag")
fun releaseKeyguard() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        if (keyguardManager != null) {
            // Only drops the stored reference; no keyguard call is made.
            keyguardManager = null
        }
    }
}

/**
 * 关闭屏幕
 */
fun turnDeviceOffLock(activity : AppCompatActivity) {
    Log.d("PTT", "turnDeviceOff")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(false)
        activity.setTurnScreenOn(false)
    }
    // These window flags are cleared on every API level, not only below 27.
    activity.window.clearFlags(
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
    )
}

@SuppressLint("InvalidWakeLockTag", "WakelockTimeout")
fun turnDeviceOnLock(activity : AppCompatActivity) {
    Log.d("PTT", "turnDeviceOn")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        //唤醒设备
        activity.setShowWhenLocked(true)
        activity.setTurnScreenOn(true)
        keyguardManager = activity.getSystemService(AppCompatActivity.KEYGUARD_SERVICE) as KeyguardManager
        keyguardManager!!.requestDismissKeyguard(activity, null) //这个方法解锁屏幕
    } else {
        try {
            //启用临时的WakeLock来点亮屏幕
            val powerManager = activity.getSystemService(AppCompatActivity.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                activity::class.java.name
            )
            if (wakeLock != null) {
                // Acquired without a timeout and held only while the window flags are added.
                synchronized(wakeLock!!) { wakeLock!!.acquire() }
            }
            activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
            )
            wakeLock!!.release()
        } catch (e: Exception) {
            Log.e("PTT", e.message)
        } finally {
            // Covers an exception thrown after acquire but before the release above; the isHeld
            // check avoids releasing twice.
            if (wakeLock != null && wakeLock!!.isHeld) {
                wakeLock!!.release()
            }
        }
    }
}
