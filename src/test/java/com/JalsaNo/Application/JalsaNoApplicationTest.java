package com.JalsaNo.Application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracer.ExceptionHandler;

@RunWith(RobolectricTestRunner.class)
public class JalsaNoApplicationTest {

    /** The manifest names the Application class; its onCreate publishes it and installs the crash handler. */
    @Test
    public void applicationFromManifestRunsOnCreate() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JalsaNoApplication);
        assertSame(app, JalsaNoApplication.getInstance());
        assertSame(app.getApplicationContext(), JalsaNoApplication.getAppContext());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }
}
