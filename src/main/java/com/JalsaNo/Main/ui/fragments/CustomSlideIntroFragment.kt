package com.JalsaNo.Main.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.JalsaNo.Main.R

/**
 * Arguments are kept in fields rather than in a Bundle, so onViewCreated reads them from this
 * instance.
 */
class CustomSlideIntroFragment(imageDrawable: Any?, title: CharSequence, description: CharSequence?) : Fragment() {

    private lateinit var textHeader: TextView
    private lateinit var textDescription: TextView
    private lateinit var imgApp: ImageView
    private val titleHeader: CharSequence = title
    private val strDescription: CharSequence? = description
    private val imageApp: Any? = imageDrawable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.intro_slide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textHeader = view.findViewById(R.id.tv_header_app_intro)
        textDescription = view.findViewById(R.id.tv_description_app_intro)
        imgApp = view.findViewById(R.id.img_header_app_intro)

        textHeader.text = titleHeader
        // A null description leaves the text view empty.
        textDescription.text = strDescription
        // imageApp holds a drawable resource id
        imgApp.setImageResource(imageApp as Int)

    }

    companion object {
        /**
         * imageDrawable must be an Int drawable resource id. onViewCreated casts it, and a null or
         * any other type throws there.
         */
        fun newInstance(imageDrawable: Any?,title: CharSequence, description: CharSequence?): CustomSlideIntroFragment {
            return CustomSlideIntroFragment(imageDrawable, title, description)
        }
    }
}
