/*
 * Displays the bundled terms and conditions HTML page from the app's assets in a WebView, which is
 * made focusable in touch mode so it can take focus while the user is touching the screen.
 */
package com.JalsaNo.Main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

public class TermsAndConditionActivity extends Activity {
    private WebView Disclaimer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        Disclaimer = (WebView)this.findViewById(R.id.Disclaimer);
        Disclaimer.loadUrl("file:///android_asset/terminos_condiciones_v02.html");
        Disclaimer.setFocusableInTouchMode(true);
    }
}
