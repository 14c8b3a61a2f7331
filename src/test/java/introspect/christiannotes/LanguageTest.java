/*
 * Drives the language choice through Home under Robolectric. openLanguageDialog opens the More
 * tab, taps its sixth row and returns the dialog that tap shows. The tests then pick or dismiss a
 * language and check the toolbar title and the stored settings. The home field is set only by
 * openLanguageDialog, so title(home.get()) and settings() work only after it has run. One test
 * starts Home under a Japanese device configuration and expects English.
 */
package introspect.christiannotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall screen lets the More list lay out its rows as children; getChildAt only returns
 * laid-out children, so index 5 needs the sixth row to fit.
 */
@Config(qualifiers = "h800dp")
public class LanguageTest extends AppTest {

    /**
     * Set by openLanguageDialog; settings() and title(home.get()) read it and need that call
     * first.
     */
    ActivityController<Home> home;

    /** Opens More › Language and returns its dialog. */
    AlertDialog openLanguageDialog() {
        home = Robolectric.buildActivity(Home.class).setup();
        home.get().findViewById(R.id.navigation).findViewById(R.id.navigation_more).performClick();
        idle();
        // Runs main-looper tasks posted up to 100 ms ahead, so delayed work after the tab switch
        // is done before a row is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) home.get().findViewById(R.id.morerecyclerview)).getChildAt(5).performClick();
        idle();
        // The latest dialog is the one the row tap showed, and it has a single-choice list that
        // the tests read.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Home home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    SharedPreferences settings() {
        // Mode 0 is private mode; the language choice and the language_changed flag are read from
        // this file.
        return home.get().getSharedPreferences("christiannotes_settings", 0);
    }

    @Test
    public void choosingGermanShowsItNowAndOnTheNextStart() {
        AlertDialog dialog = openLanguageDialog();
        // Under the default English configuration the checked row is position 0, and German is at
        // position 1.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        assertEquals("Deutsch", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog.getListView()).performItemClick(1);
        answer(DialogInterface.BUTTON_POSITIVE);

        // The recreated Home starts again on the Bible study tab.
        assertEquals("Bibelstudium", title(home.get()));
        // The choice is stored as the string "2", not as a locale code, and a changed flag is set
        // as well.
        assertEquals("2", settings().getString("language", null));
        assertTrue(settings().getBoolean("language_changed", false));

        // A fresh Home reads the stored choice when it starts, so German survives a restart: the
        // fifth bottom-bar item is titled "Mehr".
        Home next = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("Bibelstudium", title(next));
        assertEquals("Mehr", ((BottomNavigationView) next.findViewById(R.id.navigation)).getMenu().getItem(4).getTitle());
    }

    @Test
    public void noChangesNothing() {
        AlertDialog dialog = openLanguageDialog();
        // Row 3 is checked but not confirmed, and the negative button must drop it.
        shadowOf(dialog.getListView()).performItemClick(3);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals("More", title(home.get()));
        // No language key is written at all, so the Home built next starts in English on its Bible
        // Study tab.
        assertFalse(settings().contains("language"));
        assertEquals("Bible Study", title(Robolectric.buildActivity(Home.class).setup().get()));
    }

    @Test
    @Config(qualifiers = "ja")
    public void aDeviceLanguageOutsideTheFourStartsInEnglish() {
        Home started = Robolectric.buildActivity(Home.class).setup().get();
        // Japanese is not one of the supported languages, so both the JVM default locale and the
        // activity's configuration end up English.
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", started.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Bible Study", title(started));
    }
}
