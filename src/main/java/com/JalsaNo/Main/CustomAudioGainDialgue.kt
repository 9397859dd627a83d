/*
 * Shows a dialog for choosing one of four audio gain presets. Each preset fills the threshold,
 * post-gain and ratio fields, which the user may then edit. The init block wires the views,
 * restores the last level saved under AUDIO_GAIN_1 in JalsaNoMain.sharedPreferences, and calls
 * show(), so constructing the object displays it. Picking a radio button reloads the fields
 * through setEdtValues. Submitting stores the level, parses the three fields and hands them to
 * OnItemClick before dismissing.
 */
package com.JalsaNo.Main

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

class CustomAudioGainDialgue(context: Context, val onItemClick: OnItemClick)  : Dialog(context) {
    /**
     * Receives the three values on submit, and is called only when all three fields parse as
     * floats.
     */
    interface OnItemClick {
        fun onItemClick(
            thresold: Float,
            postGain: Float,
            ratio : Float,
        )
    }
    private lateinit var btnSubmitAudioGain: Button
    private lateinit var ediRatio: EditText
    private lateinit var ediThresold: EditText
    private lateinit var ediPostGain: EditText
    private lateinit var radiogroup: RadioGroup
    private lateinit var rb1: RadioButton
    private lateinit var rb2: RadioButton
    private lateinit var rb3: RadioButton
    private lateinit var rb4: RadioButton

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.audio_gain_dialogue)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        btnSubmitAudioGain = findViewById(R.id.btnSubmitAudioGain)
        ediThresold = findViewById(R.id.ediThresold)
        ediPostGain = findViewById(R.id.ediPostGain)
        ediRatio = findViewById(R.id.ediRatio)
        radiogroup = findViewById(R.id.rgAudioGain)
        rb1 = findViewById(R.id.rb1)
        rb2 = findViewById(R.id.rb2)
        rb3 = findViewById(R.id.rb3)
        rb4 = findViewById(R.id.rb4)
        // Maps the checked button to its level 1 to 4 and overwrites all three fields with that
        // level's presets, which discards any edits; an unknown id leaves the fields untouched.
        radiogroup.setOnCheckedChangeListener { group, checkedId ->
            var index=0
            index = when(checkedId){
                R.id.rb1->1
                R.id.rb2->2
                R.id.rb3->3
                R.id.rb4->4
                else->return@setOnCheckedChangeListener
            }
            setEdtValues(index)
        }
        // Falls back to level 4 when no level has been saved yet.
        val gain = JalsaNoMain.sharedPreferences.getInt("AUDIO_GAIN_1",4)
        setEdtValues(gain)
        // Checking a button here fires the listener above, which calls setEdtValues again with the
        // same level; any stored value other than 1, 2 or 3 selects rb4.
        if(gain == 1) {
            rb1.isChecked = true
        }
        else  if(gain == 2) {
            rb2.isChecked = true
        }
        else  if(gain == 3) {
            rb3.isChecked = true
        }
        else
            rb4.isChecked = true
        btnSubmitAudioGain.setOnClickListener {
            // The checked level is stored first, so it is saved even if the field parsing below
            // stops the submit.
            if(rb1.isChecked) {
                JalsaNoMain.sharedPreferences.edit().putInt("AUDIO_GAIN_1",1).apply()
            }
            else  if(rb2.isChecked) {
                JalsaNoMain.sharedPreferences.edit().putInt("AUDIO_GAIN_1",2).apply()
            }
            else  if(rb3.isChecked) {
                JalsaNoMain.sharedPreferences.edit().putInt("AUDIO_GAIN_1",3).apply()
            }
            else
                JalsaNoMain.sharedPreferences.edit().putInt("AUDIO_GAIN_1",4).apply()
            // Each field goes through toFloatOrNull. A blank or non-numeric entry returns from the
            // listener, so neither the callback nor dismiss runs and the dialog stays open.
            onItemClick.onItemClick(
                ediThresold.text.toString().toFloatOrNull() ?: return@setOnClickListener,
                ediPostGain.text.toString().toFloatOrNull() ?: return@setOnClickListener,
                ediRatio.text.toString().toFloatOrNull() ?: return@setOnClickListener)
            dismiss()
        }
        show()
    }

    // Fills the fields with the preset values of the given gain level
    private fun setEdtValues(index: Int) {
        val thresold: String
        val postGain: String
        // Any index other than 1, 2 or 3 uses the level 4 preset; for example, level 2 sets
        // threshold -20, post-gain 15 and ratio 15.
        if(index ==1) {
            thresold = "-25"
            postGain = "18"
            ediRatio.setText("25")
        }
        else if(index == 2) {
            thresold = "-20"
            postGain = "15"
            ediRatio.setText("15")
        }
        else if(index == 3) {
            thresold = "-15"
            postGain = "10"
            ediRatio.setText("25")
        }
        else {
            thresold = "-15"
            postGain = "5"
            ediRatio.setText("60")
        }
        ediThresold.setText(thresold)
        ediPostGain.setText(postGain)
    }
}
