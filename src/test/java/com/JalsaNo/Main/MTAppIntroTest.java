/*
 * Drives the MTAppIntro activity under Robolectric and checks its two slides, the Next and Done
 * buttons, and recreation. The first test lays the decor view out at 1080x1920, finds the
 * ViewPager and buttons by walking the view tree, then reads each slide's header through
 * shownTitle. shownTitle idles the main looper first, so fragment work queued by a page change has
 * run before the slide is read.
 */
package com.JalsaNo.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MTAppIntroTest {

    /**
     * The search is depth-first and pre-order, and it returns the first match or null. A null text
     * matches any view of the type, while a non-null text casts the view to TextView, so it is
     * only usable with TextView types.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text)))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Title of the slide the pager shows. */
    private static String shownTitle(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        // The isResumed check holds only if getItem returns the attached fragment for that
        // position; a newly built fragment would never be resumed.
        Fragment slide = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(slide.isResumed());
        return ((TextView) slide.requireView().findViewById(R.id.tv_header_app_intro)).getText().toString();
    }

    @Test
    public void showsTwoSlidesAndDoneOpensThePermissionScreen() {
        MTAppIntro intro = Robolectric.buildActivity(MTAppIntro.class).setup().get();
        View root = intro.getWindow().getDecorView();
        // Gives the window a fixed phone-sized layout, so the pager and buttons have real sizes
        // before they are searched and clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewPager pager = find(root, ViewPager.class, null);
        assertNotNull(pager);
        assertEquals(2, pager.getAdapter().getCount());
        String welcome = shownTitle(pager);
        assertNotNull(welcome);
        // The welcome title must begin with the welcome string and also include the app name.
        assertTrue(welcome, welcome.startsWith(intro.getString(R.string.intro_title_welcome)));
        assertTrue(welcome, welcome.contains(intro.getString(R.string.app_name)));

        // The buttons are matched by their literal labels, so a changed label makes find return
        // null and this click throws.
        find(root, Button.class, "Next").performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(intro.getString(R.string.intro_title_location), shownTitle(pager));

        find(root, Button.class, "Done").performClick();
        // Reads the intent the intro started when Done was pressed, then compares its target
        // class.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MTPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /** The system recreates the intro (a rotation): its slides come back with their texts. */
    @Test
    public void aRecreatedIntroShowsItsSlides() {
        // recreate() destroys and rebuilds the activity as a configuration change would. The idle
        // lets the restored fragments attach before the lookup, and findViewById returns the first
        // matching header in the tree.
        MTAppIntro intro = Robolectric.buildActivity(MTAppIntro.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = intro.findViewById(R.id.tv_header_app_intro);
        assertNotNull(title);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith(intro.getString(R.string.intro_title_welcome)));
    }
}
