/*
 * Runs a two-slide introduction on AppIntro2 with a parallax page transition: a welcome slide with
 * the app name and description, then a location slide. Both Done and Skip lead to
 * MTPermissionActivity and close the intro.
 */
package com.JalsaNo.Main

import android.content.Intent
import android.os.Bundle
import androidx.core.text.BidiFormatter
import androidx.core.text.TextDirectionHeuristicsCompat
import androidx.fragment.app.Fragment
import com.JalsaNo.Main.ui.fragments.CustomSlideIntroFragment
import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroPageTransformerType
import java.util.Locale

public class MTAppIntro : AppIntro2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores this activity in the top-level context property, which the string lookups below
        // read.
        context = this
        val data =
            context.resources.getString(R.string.app_name) + getResources().getString(R.string.space_bar)+context.resources.getString(
                R.string.intro_description_app)
        // In a right-to-left locale, the combined description is wrapped with Unicode direction
        // marks using the ANYRTL_LTR heuristic, so the app name and the translated text lay out
        // correctly together; otherwise the text is used as is.
        val bidiFormatter = BidiFormatter.getInstance()
        var text = data
        if (bidiFormatter.isRtlContext) {
            val bidiFormatter2 = BidiFormatter.getInstance(Locale.getDefault())
            text = bidiFormatter2.unicodeWrap(data, TextDirectionHeuristicsCompat.ANYRTL_LTR)
        }
        addSlide(
            CustomSlideIntroFragment.newInstance(
                R.drawable.app_launcher,
                context.resources.getString(R.string.intro_title_welcome)+
                        "\n"+
                        context.resources.getString(R.string.app_name)+"\n"+
                        context.resources.getString(R.string.by)+
                        context.resources.getString(R.string.copyright_intro),
                text
            )
        )

        addSlide(
            CustomSlideIntroFragment.newInstance(
                R.drawable.ic_baseline_location_on_white,
                context.resources.getString(R.string.intro_title_location),
                context.resources.getString(R.string.intro_description_location),
            )
        )

        setTransformer(AppIntroPageTransformerType.Parallax())
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        // finish() removes the intro from the back stack, so Back from the permission screen does
        // not return here.
        val loginIntent = Intent(this@MTAppIntro, MTPermissionActivity::class.java)
        startActivity(loginIntent)
        finish()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        val loginIntent = Intent(this@MTAppIntro, MTPermissionActivity::class.java)
        startActivity(loginIntent)
        finish()
    }
}
