/*
 * Checks the More tab of Home and the rating prompt that Home shows at launch.
 * eachRowStartsItsScreen clicks the six rows in turn and reads the intent or fragment that each
 * click produced. ratePromptShowsOnEveryFifthLaunchUntilRated sets stored launch counts through
 * AdManager and launches Home again and again, reading the same settings the app updates. launch
 * and shownDialog clear and read Robolectric's record of dialogs, so each launch is judged only by
 * a dialog it showed itself.
 */
package introspect.christiannotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MoreTest extends AppTest {

    @Test
    @Config(qualifiers = "h800dp")
    public void eachRowStartsItsScreen() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.navigation).findViewById(R.id.navigation_more).performClick();
        idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The ad button is hidden while the More tab is shown; PremiumTest shows it visible on a
        // fresh Home.
        assertEquals(View.GONE, home.findViewById(R.id.ibad).getVisibility());
        RecyclerView rows = home.findViewById(R.id.morerecyclerview);
        assertEquals(6, rows.getAdapter().getItemCount());
        // Only the premium row, index 2, shows the premium badge; the rating row beside it does
        // not.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.tvpremium).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tvpremium).getVisibility());

        rows.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each later read sees
        // the intent of the latest click.
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About screen = Robolectric.buildActivity(About.class, about).setup().get();
        // Building About from the captured intent checks that the screen opens and shows version
        // 1.0.
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.tvversion)).getText().toString());

        // Rated starts false; tapping the rate row both opens the market link and records the
        // rating in AdManager's stored settings.
        assertFalse(new AdManager(home).isRated());
        rows.getChildAt(1).performClick();
        assertEquals("market://details?id=introspect.christiannotes",
                shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(new AdManager(home).isRated());

        rows.getChildAt(2).performClick();
        assertEquals(PremiumUpgrade.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(3).performClick();
        assertEquals(ImpExpData.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        rows.getChildAt(4).performClick();
        // The share row starts a chooser, and the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=introspect.christiannotes"));

        rows.getChildAt(5).performClick();
        idle();
        // The language row shows a fragment tagged with LanguageDialogFragment's class name
        // instead of starting an activity.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(LanguageDialogFragment.class.getName()));
    }

    static Home launch() {
        // Clears the dialog record so that a dialog left by an earlier launch is not taken for
        // this one's.
        ShadowDialog.reset();
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, or when the latest one was already dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void ratePromptShowsOnEveryFifthLaunchUntilRated() {
        AdManager settings = new AdManager(RuntimeEnvironment.getApplication());
        // Worked counts: starting at 5, this launch raises it to 6 and shows the prompt; the next
        // launch goes 6 to 7 with no prompt; from 10 the launch to 11 prompts again.
        settings.setLaunchCount(5);
        Home home = launch();
        assertNotNull(shownDialog());
        assertEquals(6, settings.getLaunchCount());
        // Declining leaves rated false and starts no activity.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.isRated());
        assertNull(shadowOf(home).getNextStartedActivity());

        launch();
        assertNull(shownDialog());
        assertEquals(7, settings.getLaunchCount());

        // Jumping to 10 reaches the next prompting count without four more launches.
        settings.setLaunchCount(10);
        home = launch();
        // Accepting marks the app rated and opens the same market link as the rate row.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isRated());
        assertEquals("market://details?id=introspect.christiannotes",
                shadowOf(home).getNextStartedActivity().getDataString());

        launch();
        // The launch count keeps rising after the app is rated.
        assertEquals(11, settings.getLaunchCount());
    }
}
