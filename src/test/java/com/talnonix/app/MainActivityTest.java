/*
 * Checks under Robolectric that the activity starts on Today, and that clicking each nav entry
 * selects it and shows its title.
 */
package com.talnonix.app;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] ENTRIES = {R.id.nav_onda_today, R.id.nav_onda_trends, R.id.nav_onda_coach, R.id.nav_onda_settings};
    /**
     * Must match the menu titles in ENTRIES order, since index i pairs the two arrays.
     */
    private static final String[] TITLES = {"Today", "Trends", "Coach", "Settings"};

    private static void assertShown(MainActivity activity, int shown) {
        assertEquals(TITLES[shown], activity.getActionBar().getTitle());
        ViewGroup nav = activity.findViewById(R.id.bottom_nav);
        assertEquals(ENTRIES.length, nav.getChildCount());
        // The title serves as the failure message, and only the shown entry may be selected.
        for (int i = 0; i < ENTRIES.length; i++) assertEquals(TITLES[i], i == shown, activity.findViewById(ENTRIES[i]).isSelected());
    }

    @Test public void startShowsTodayAndEachEntryShowsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(activity, 0);
        // Walking back from the last entry makes the first click a real change away from Today.
        // Views are looked up again on each pass because every click rebuilds the nav row.
        for (int i = ENTRIES.length - 1; i >= 0; i--) {
            activity.findViewById(ENTRIES[i]).performClick();
            assertShown(activity, i);
        }
    }
}
