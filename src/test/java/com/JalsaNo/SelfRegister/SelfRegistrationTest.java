/*
 * Runs SMS self-provisioning end to end against a SelfRegServer started for each test and reached
 * through the "hola_url" setting. beginAuthentication sends a phone number and should end with the
 * code dialog. endAuthentication sends the code and should end either with credentials stored in
 * PTT_PREFS or with a warning, which the Intermediate stub collects.
 */
package com.JalsaNo.SelfRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.MTConstants;
import com.JalsaNo.Main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import selfreg.SelfRegServer;

/**
 * SMS self-provisioning against the provisioning service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfRegistrationTest {
    private SelfRegServer server;
    private Activity activity;
    private final List<Integer> warnings = new ArrayList<>();
    /**
     * Stub for the flow's callbacks: stopping the polling does nothing here, and each warning's
     * string resource id is recorded in order for warnings.get(0) to check.
     */
    private final SelfRegistration.Intermediate intermediate = new SelfRegistration.Intermediate() {
        @Override
        public void stopPooling() {
        }

        @Override
        public void showWarningMessage(int resId) {
            warnings.add(resId);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new SelfRegServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // Points the flow at this test's server before any request is made.
        prefs().edit().putString("hola_url", server.getUrl()).commit();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so each test's instance is released.
        server.stop();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the flow has had its answer (the code dialog, or a warning). */
    private void awaitAnswer(SelfRegistration sr) throws InterruptedException {
        // Bounded to 100 rounds of 50 ms, about five seconds, so a flow that never answers fails
        // on the assertions instead of hanging; the sleep gives the network side real time while
        // idleFor runs main-thread work.
        for (int i = 0; i < 100 && sr.m_SRDialog == null && warnings.isEmpty()
                && !prefs().contains("userName"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void directoryUserIsProvisionedWithTheSmsCode() throws Exception {
        SelfRegistration sr = SelfRegistration.getInst();
        sr.beginAuthentication(activity, intermediate, "5550101");
        awaitAnswer(sr);
        assertNotNull("the SMS code is asked for", sr.m_SRDialog);

        // codeOf gives the code the server issued for this number, so this is the correct answer.
        sr.endAuthentication(server.codeOf("5550101"));
        awaitAnswer(sr);
        assertEquals("alice", prefs().getString("userName", null));
        assertEquals("alice-pw", prefs().getString("password", null));
        assertEquals(MTConstants.LoginStage.LOGIN_SMS, JalsaNoMain.LOGIN_STAGE);
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        SelfRegistration sr = SelfRegistration.getInst();
        sr.beginAuthentication(activity, intermediate, "5550102");
        awaitAnswer(sr);
        // A code the server did not issue; the expected result is an auth-error warning and no
        // stored user name.
        sr.endAuthentication("0000");
        awaitAnswer(sr);
        assertEquals(R.string.EDenialReason_edrAuthError, (int) warnings.get(0));
        assertTrue(!prefs().contains("userName"));
    }
}
