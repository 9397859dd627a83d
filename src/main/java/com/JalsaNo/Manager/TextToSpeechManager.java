package com.JalsaNo.Manager;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.JalsaNo.Util.Log;

import java.util.Locale;

/**
 * Holds the one text-to-speech engine the app speaks its alerts with (JalsaNoMain.speakOut).
 * The engine is created on first use from the application context and set to the device's
 * language once it has started.
 */
public class TextToSpeechManager implements TextToSpeech.OnInitListener {

	private static TextToSpeechManager textToSpeechManager;

	private final Context context;
	private TextToSpeech textToSpeech;

	private TextToSpeechManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static TextToSpeechManager getInstance(Context context) {
		if (textToSpeechManager == null) {
			synchronized (TextToSpeechManager.class) {
				if (textToSpeechManager == null) {
					textToSpeechManager = new TextToSpeechManager(context);
				}
			}
		}
		return textToSpeechManager;
	}

	/**
	 * The engine, started on the first call. Text queued before it has started is not spoken.
	 */
	public synchronized TextToSpeech getTextToSpeech() {
		if (textToSpeech == null) {
			textToSpeech = new TextToSpeech(context, this);
		}
		return textToSpeech;
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS) {
			Log.e("PTT", "TextToSpeechManager engine failed to start: " + status);
			return;
		}
		TextToSpeech tts = textToSpeech;
		if (tts == null) {
			return;
		}
		int result = tts.setLanguage(Locale.getDefault());
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			Log.e("PTT", "TextToSpeechManager language not supported: " + Locale.getDefault());
		}
	}
}
