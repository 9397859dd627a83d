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
 * Arguments are kept in the fragment's arguments Bundle, so a fragment that the system recreates
 * (through the no-argument constructor) reads the same ones in onViewCreated.
 */
class CustomSlideIntroFragment() : Fragment() {

    constructor(imageDrawable: Any?, title: CharSequence, description: CharSequence?) : this() {
        arguments = Bundle().apply {
            putInt("image", imageDrawable as Int)
            putCharSequence("title", title)
            putCharSequence("description", description)
        }
    }

    private lateinit var textHeader: TextView
    private lateinit var textDescription: TextView
    private lateinit var imgApp: ImageView
    private val titleHeader: CharSequence? get() = requireArguments().getCharSequence("title")
    private val strDescription: CharSequence? get() = requireArguments().getCharSequence("description")
    private val imageApp: Any? get() = requireArguments().getInt("image")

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
         * imageDrawable must be an Int drawable resource id. The constructor casts it, and a null or
         * any other type throws there.
         */
        fun newInstance(imageDrawable: Any?,title: CharSequence, description: CharSequence?): CustomSlideIntroFragment {
            return CustomSlideIntroFragment(imageDrawable, title, description)
        }
    }
}
