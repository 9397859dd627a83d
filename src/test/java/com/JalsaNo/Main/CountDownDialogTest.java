/*
 * Shows a CountDownDialog of 3000 ms, idles one second, destroys the hosting activity, then idles
 * four more seconds, past the count's end; the test asserts nothing and passes as long as no
 * exception is thrown.
 */
package com.JalsaNo.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownDialogTest {

    /** The screen under the countdown goes away before the countdown ends. */
    @Test
    public void theCountdownEndsQuietlyAfterItsScreenIsGone() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new CountDownDialog(3000).show(screen.get().getFragmentManager(), "countdown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pause, stop and destroy in lifecycle order remove the screen about two seconds before
        // the count ends.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
