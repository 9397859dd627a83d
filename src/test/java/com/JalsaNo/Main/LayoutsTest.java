/*
 * Checks with Robolectric that each listed screen layout inflates under the app theme and that
 * every listed id inside it resolves to a view of the expected class. SCREENS holds one row per
 * layout, built by screen(): a layout resource paired with a flat array of alternating id and
 * Class entries. The single test walks the table, inflates each layout, looks up every id, and
 * names the layout and id in its failure messages by their resource entry names.
 */
package com.JalsaNo.Main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layout of each screen inflates with the app theme and holds every view its screen looks up, of the type
 * the screen casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Row index 0 is the boxed layout id and index 1 is the varargs array; with no pairs, as for
     * activity_splash, the array is empty and only inflation is checked. Entries must come in
     * id/class pairs, since an odd count makes the test read past the end at views[i + 1].
     */
    private static Object[] screen(int layout, Object... idAndType) {
        return new Object[] {layout, idAndType};
    }

    private static final Object[][] SCREENS = {
            // activity_jalsano_main is left to the main screen's tests: its MTListView and MTEditText take
            // the main screen itself (an MTController) as their context
            screen(R.layout.activity_splash), // SplashActivity
            screen(R.layout.activity_permission, // MTPermissionActivity
                    R.id.toolbar, Toolbar.class, R.id.txtPermissionText, TextView.class,
                    R.id.txtGetStarted, TextView.class, R.id.txtGiveAccess, TextView.class),
            screen(R.layout.activity_apps, // AppListActivity
                    R.id.toolbar, Toolbar.class, R.id.recyclerApp, RecyclerView.class,
                    R.id.swipeContainer, SwipeRefreshLayout.class),
            screen(R.layout.activity_terms_condition, R.id.Disclaimer, WebView.class), // TermsAndConditionActivity
            screen(R.layout.helper_layout, R.id.theList, ListView.class), // HelperActivity
            screen(R.layout.sosview, // SOSActivity
                    R.id.toolbar, Toolbar.class, R.id.back, Button.class, R.id.sendSos, Button.class,
                    R.id.sosButton, ImageButton.class, R.id.Sosstatus, TextView.class),
            screen(R.layout.square_menu, // SquareMenuDialog
                    R.id.upperFirstTextView, TextView.class, R.id.upperSecondTextView, TextView.class,
                    R.id.lowerFirstTextView, TextView.class, R.id.lowerSecondTextView, TextView.class),
            screen(R.layout.audio_gain_dialogue, // CustomAudioGainDialgue
                    R.id.btnSubmitAudioGain, Button.class, R.id.ediThresold, EditText.class,
                    R.id.ediPostGain, EditText.class, R.id.ediRatio, EditText.class,
                    R.id.rgAudioGain, RadioGroup.class, R.id.rb1, RadioButton.class, R.id.rb2, RadioButton.class,
                    R.id.rb3, RadioButton.class, R.id.rb4, RadioButton.class),
            screen(R.layout.fragment_countdowntimer_dialog, R.id.countdownTimer, TextView.class), // CountDownDialog
            screen(R.layout.empty, R.id.text, TextView.class), // _MTAlertDialog
            screen(R.layout.intro_slide, // CustomSlideIntroFragment (MTAppIntro)
                    R.id.tv_header_app_intro, TextView.class, R.id.tv_description_app_intro, TextView.class,
                    R.id.img_header_app_intro, ImageView.class),
    };

    @Test
    public void screenLayoutsHoldTheViewsTheirScreensLookUp() {
        // Wrapping the application in R.style.AppTheme lets theme attribute references in the
        // layouts resolve against that theme while inflating.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (Object[] screen : SCREENS) {
            int layout = (Integer) screen[0];
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layout);
            // Inflating with a null parent still builds the whole tree, and findViewById on the
            // root searches the root and all its descendants.
            View root = inflater.inflate(layout, null);
            Object[] views = (Object[]) screen[1];
            for (int i = 0; i < views.length; i += 2) {
                View v = root.findViewById((Integer) views[i]);
                String id = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) views[i]);
                // This must come before the type check, which calls v.getClass() and would throw
                // on a missing view instead of reporting it.
                assertNotNull(name + " has no @id/" + id, v);
                // isInstance also accepts subclasses, so a Button at an id expecting
                // TextView.class passes.
                assertTrue(name + " @id/" + id + " is a " + v.getClass().getName(), ((Class<?>) views[i + 1]).isInstance(v));
            }
        }
    }
}
