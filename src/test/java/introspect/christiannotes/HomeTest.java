/*
 * Checks the Home screen's bottom bar under Robolectric: each tap must swap the fragment in
 * frame_container and check the matching menu item, and back presses must retrace the tabs in
 * reverse before the activity finishes.
 */
package introspect.christiannotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    /**
     * Class of the fragment now in frame_container; throws NullPointerException if none is
     * attached.
     */
    static Class<?> shownTab(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass();
    }

    @Test
    public void tabsFollowTheBarAndBackStepsLeft() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        BottomNavigationView bar = home.findViewById(R.id.navigation);
        assertEquals(BibleStudyFragment.class, shownTab(home));

        int[] items = {R.id.navigation_biblestudy, R.id.navigation_sermon, R.id.navigation_testimony,
                R.id.navigation_reminder, R.id.navigation_more};
        Class<?>[] tabs = {BibleStudyFragment.class, SermonFragment.class, TestimonyFragment.class,
                ReminderFragment.class, MoreFragment.class};
        // Starts at 1 because the first tab is already shown at launch.
        for (int i = 1; i < items.length; i++) {
            bar.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], shownTab(home));
            assertTrue(bar.getMenu().getItem(i).isChecked());
        }
        // Starts at the second-to-last tab: four forward taps leave four steps back, ending on the
        // first tab.
        for (int i = items.length - 2; i >= 0; i--) {
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], shownTab(home));
            assertTrue(bar.getMenu().getItem(i).isChecked());
        }
        // Only the back press from the first tab, with no tabs left to retrace, finishes the
        // activity.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
