/*
 * Loads an organization's branding settings from a JSON file in the app's external files folder
 * and applies their colors to toolbars, action bars, views and the status bar. Callers get the
 * instance through getInstance, then call init, which stores the Application and reads the file by
 * evaluating the jsonData getter, which fills config. Until config holds a non-empty color, the
 * color-changing methods do nothing. primaryColorInt and secondaryColorInt instead fall back to a
 * fixed color or a color resource.
 */
package com.JalsaNo.branding

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.JalsaNo.Application.JalsaNoApplication
import com.JalsaNo.Main.R
import com.JalsaNo.Manager.FileLogManager
import com.JalsaNo.Util.Log
import com.google.gson.Gson

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class OrganizationBranding private constructor() {
    private var app: Application? = null
    private var config: JSONData? = null

    /**
     * Reading jsonData runs its getter, which loads the file into config, so each call to init
     * reads the file again.
     */
    fun init(app: Application) {
        this.app = app
        jsonData
    }

    /**
     * Color.parseColor is not guarded here, so a color string it cannot parse throws out of this
     * method.
     */
    @JvmOverloads
    fun changeColor(obj: Any, setColorFilterinsteadOfBackGround: Boolean = false) {
        if (config == null) return
        if (config?.color.isNullOrEmpty()) return

        // Toolbar is tested before ViewGroup because a Toolbar is also a ViewGroup. TextView and
        // ImageView are not ViewGroups, so they reach their own branches. ActionBar is not a View
        // and has its own branch.
        if (obj is Toolbar) {
            obj.setBackgroundColor(Color.parseColor(config!!.color))
        } else if (obj is ActionBar) {
            obj.setBackgroundDrawable(ColorDrawable(Color.parseColor(config!!.color)))
        } else if (obj is ViewGroup) {
            obj.setBackgroundColor(Color.parseColor(config!!.color))
        } else if (obj is TextView) {
            // With the flag set, a TextView takes the color as its text color. Without it, the
            // color becomes its background.
            if (setColorFilterinsteadOfBackGround) {
                obj.setTextColor(Color.parseColor(config!!.color))
            } else {
                obj.setBackgroundColor(Color.parseColor(config!!.color))
            }
        } else if (obj is ImageView) {
            if (setColorFilterinsteadOfBackGround) {
                obj.setColorFilter(Color.parseColor(config!!.color))
            } else {
                obj.setBackgroundColor(Color.parseColor(config!!.color))
            }
        } else if (obj is View) {
            obj.setBackgroundColor(Color.parseColor(config!!.color))
        }
    }

    /**
     * Works like changeColor but has no ActionBar branch and logs each call, so an ActionBar
     * passed here matches no branch and is left unchanged.
     */
    @JvmOverloads
    fun changeColorFotToolbar(obj: Any, setColorFilterinsteadOfBackGround: Boolean = false) {
        if (config == null) return
        if (config?.color.isNullOrEmpty()) return

        Log.d("PTT", "changeColorFotToolbar object " + obj + " " + setColorFilterinsteadOfBackGround)

        if (obj is Toolbar) {
            Log.d("PTT", "changeColorFotToolbar object " + obj.toString() + " " + config.toString() + " color " + config?.color)
            obj.setBackgroundColor(Color.parseColor(config!!.color))
        } else if (obj is ViewGroup) {
            obj.setBackgroundColor(Color.parseColor(config!!.color))
        } else if (obj is TextView) {
            if (setColorFilterinsteadOfBackGround) {
                obj.setTextColor(Color.parseColor(config!!.color))
            } else {
                obj.setBackgroundColor(Color.parseColor(config!!.color))
            }
        } else if (obj is ImageView) {
            if (setColorFilterinsteadOfBackGround) {
                obj.setColorFilter(Color.parseColor(config!!.color))
            } else {
                obj.setBackgroundColor(Color.parseColor(config!!.color))
            }
        } else if (obj is View) {
            obj.setBackgroundColor(Color.parseColor(config!!.color))
        }
    }

    /**
     * Returns config as it stands, which is null until a file has been parsed.
     */
    fun getConfig(): JSONData? {
        return if (config == null) null else config
    }

    @SuppressLint("ResourceType")
    fun changeColorPrimaryDark(activity: AppCompatActivity) {
        // statusBarColor is only set on API 21 and later, using the branded color passed through
        // ColorUtils.darken with 12. Without a non-empty color nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (config != null && !config?.color.isNullOrEmpty()) {
                activity.getWindow().statusBarColor = ColorUtils.darken(Color.parseColor(config!!.color), 12)
            }
        }
    }

    val primaryColorInt: Int?
        get() {
            try {
                // A null color throws at the !! and is caught below. An empty or unparsable color
                // also ends in the fixed default after the try.
                if (config != null && config?.color!!.isNotEmpty()) {
                    return Color.parseColor(config!!.color)
                }
            } catch (e: Exception) {
                Log.v("PTT", "getPrimaryColorInt : " + e.toString())
            }
            return Color.parseColor("#0b7f94")
        }

    val secondaryColorInt: Int?
        get() {
            try {
                // Same pattern as primaryColorInt but for sec_color. The fallback comes from a
                // color resource instead of a fixed string.
                if (config != null && config?.sec_color!!.isNotEmpty()) {
                    return Color.parseColor(config!!.sec_color)
                }
            } catch (e: Exception) {
                Log.v("PTT", "getPrimaryColorInt : " + e.toString())
            }

            // When init has not run, app is null, so the resource is read through the application
            // singleton's context.
            if (app == null) {
                return JalsaNoApplication.getInstance().baseContext?.resources?.getColor(R.color.actionBarTitleBGColor)
            } else {
              return app?.baseContext?.resources?.getColor(R.color.actionBarTitleBGColor)
            }
        }

    val splashUrl: String?
        get() {
            try {
                // Returns splash_image, which may be null, when a config was loaded, and an empty
                // string otherwise.
                if (config != null) {
                    return config!!.splash_image
                }
            } catch (e: Exception) {
                Log.v("PTT", "getPrimaryColorInt : " + e.toString())
            }
            return ""
        }

    private val jsonData: Unit
        get() {
            val appContext: Context = JalsaNoApplication.getAppContext()
            // Uses the app-specific external directory named by FileLogManager.APP_FOLDER_NAME and
            // creates it when missing.
            var rootPath = appContext.getExternalFilesDir(FileLogManager.APP_FOLDER_NAME as String)
            if (rootPath != null && !rootPath.exists()) {
                rootPath.mkdirs()
            }

            // When getExternalFilesDir returns null, the path becomes "/" + CONFIG_FILE_NAME, for
            // example "/org_config.json".
            val path = File((if (rootPath == null) "" else rootPath.path) + "/" + CONFIG_FILE_NAME)
            Log.v("PTT", "OrganizationBranding json path : " + path.absolutePath)
            // A missing file leaves config as it was. A read or parse failure is printed and also
            // leaves it unchanged, while an empty file makes Gson return null and the !! in the
            // log line throws into the catch.
            if (path.exists()) {
                val gson1 = Gson()
                try {
                    val inputStream = FileInputStream(path)
                    // use closes the reader, which also closes the FileInputStream.
                    InputStreamReader(inputStream).use { reader ->
                        config = gson1.fromJson(reader, JSONData::class.java)
                    }
                    Log.v("PTT", " OrganizationBranding config : " + config!!.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Gson fills these fields by matching JSON keys to the property names, so the keys must be
     * spelled the same way. Absent keys stay null.
     */
    class JSONData {
        var color: String? = null
        var splash_image: String? = null
        var name: String? = null
        var sec_color: String? = null
        var last_updated: String? = null

        override fun toString(): String {
            return ("JSONData{" + "color='" + color + '\'' + ", splash_image='" + splash_image + '\'' + ", name='" + name + '\'' + ", sec_color='" + sec_color + '\'' + ", last_updated='" + last_updated + '\'' + '}')
        }
    }

    companion object {
        /**
         * Because this is a var, setting it before init changes which file is read.
         */
        var CONFIG_FILE_NAME: String = "org_config.json"

        private var branding: OrganizationBranding? = null

        /**
         * Creates the instance on the first call. Its config stays null until init is called.
         */
        fun getInstance(): OrganizationBranding {
            if (branding == null) {
                synchronized(OrganizationBranding::class.java) {
                    branding = OrganizationBranding()
                }
            }
            return branding!!
        }
    }
}
