/*
 * Exercises the three note tabs of Home (Bible study, sermon and testimony) through their editor
 * activities under Robolectric. openTab starts Home, switches to a tab and taps its add menu item,
 * and startedEditor builds whatever activity the next started intent names. The home field set by
 * openTab is what list, listWith and startedEditorOfAdd read, so they need openTab first. noteJob
 * runs one note's whole life on a tab: add, update in place, listing with today's date, reopen,
 * edit and delete. List contents are polled with await, because the rows appear only after the
 * editor's click has returned.
 */
package introspect.christiannotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NotesTest extends AppTest {

    Home home;

    RecyclerView list() {
        // All three note tabs use this same list id, so it finds the list of whichever tab is
        // shown.
        return home.findViewById(R.id.biblestudyrecyclerview);
    }

    /** The tab's rows once the list shows count notes, laid out. */
    RecyclerView listWith(final int count) throws Exception {
        // Polls until the adapter holds count items, then advances the clock so the rows are also
        // laid out as children.
        await(() -> list().getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list();
    }

    /** Opens the tab of navItem and returns the editor that its add item opens. */
    Activity openTab(int navItem) {
        home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.navigation).findViewById(navItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Add is an options menu item of Home; the click starts the editor by an intent, which
        // startedEditor builds.
        shadowOf(home).clickMenuItem(R.id.add);
        return startedEditor();
    }

    Activity startedEditor() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The activity class is taken from the intent, so one helper serves every editor type.
        return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Edits title and detail with the fab, then taps done. The host gives the title focus. */
    static void write(Activity editor, String title, String detail) {
        shadowOf(editor).setCurrentFocus(editor.findViewById(R.id.edTitle));
        editor.findViewById(R.id.floatingActionButton).performClick();
        ((EditText) editor.findViewById(R.id.edTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.edDetails)).setText(detail);
        editor.findViewById(R.id.ibdone).performClick();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Add, list with date, open, change and delete a note of the tab of navItem. */
    void noteJob(int navItem, Class<? extends Activity> editorClass) throws Exception {
        Activity editor = openTab(navItem);
        assertEquals(editorClass, editor.getClass());
        // A new note's editor opens with an empty title.
        assertEquals("", ((EditText) editor.findViewById(R.id.edTitle)).getText().toString());
        // The empty-list background shows while the tab has no notes and is hidden once a note is
        // listed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.background).getVisibility());
        write(editor, "Draft", "Saved\nby faith");
        listWith(1);
        // Done once more on the new note updates it: it stays one row.
        write(editor, "Grace", "Saved\nby faith");
        await(() -> list().getChildCount() > 0
                && text(list().getChildAt(0), R.id.tvtitle).equals("Grace"));

        View row = listWith(1).getChildAt(0);
        assertEquals("Grace", text(row, R.id.tvtitle));
        // The row drops the line break: "Saved\nby faith" is listed as "Savedby faith", while the
        // editor keeps the break, as checked after reopening.
        assertEquals("Savedby faith", text(row, R.id.tvdetail));
        // The row date is today's date in dd/MMM/yyyy with English month names, for example
        // 15/Jan/2027.
        assertEquals(new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date()),
                text(row, R.id.tvexportdate));
        assertEquals(View.GONE, home.findViewById(R.id.background).getVisibility());

        // Tapping the row reopens the same editor class with the note's text loaded.
        row.performClick();
        editor = startedEditor();
        assertEquals(editorClass, editor.getClass());
        assertEquals("Saved\nby faith", ((EditText) editor.findViewById(R.id.edDetails)).getText().toString());
        write(editor, "Mercy", "New every morning");
        // Waits on the title as well as the count, because the adapter holds one item both before
        // and after the edit.
        await(() -> list().getChildCount() == 1
                && text(list().getChildAt(0), R.id.tvtitle).equals("Mercy"));
        assertEquals(1, list().getAdapter().getItemCount());

        list().getChildAt(0).performClick();
        editor = startedEditor();
        shadowOf(editor).clickMenuItem(R.id.delete);
        // Confirming the delete dialog finishes the editor and empties the list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        listWith(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.background).getVisibility());
    }

    @Test
    public void bibleStudyNotes() throws Exception {
        noteJob(R.id.navigation_biblestudy, AddBibleStudy.class);
    }

    @Test
    public void sermons() throws Exception {
        noteJob(R.id.navigation_sermon, AddSermon.class);
    }

    @Test
    public void testimonies() throws Exception {
        noteJob(R.id.navigation_testimony, AddTestimony.class);
    }

    @Test
    public void shareSendsTitleAndDetailThroughAChooser() {
        Activity editor = openTab(R.id.navigation_biblestudy);
        ((EditText) editor.findViewById(R.id.edTitle)).setText("Hope");
        ((EditText) editor.findViewById(R.id.edDetails)).setText("An anchor");
        // The share item wraps a send intent in a chooser; the title becomes the subject and the
        // detail appears within the text.
        shadowOf(editor).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hope", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("An anchor"));
    }

    @Test
    public void doneWithAnEmptyTitleSavesNothingAndBackWarnsOfAnEmptyDetail() throws Exception {
        Activity editor = openTab(R.id.navigation_sermon);
        // Done with an empty title must not save this note.
        write(editor, "", "Only a detail");
        // Writes run in order, so once a later note is listed the first had its chance.
        write(editor, "Later", "Kept");
        // Only the titled note is listed, which shows that the titleless one was dropped.
        assertEquals("Later", text(listWith(1).getChildAt(0), R.id.tvtitle));

        editor = startedEditorOfAdd();
        shadowOf(editor).setCurrentFocus(editor.findViewById(R.id.edTitle));
        editor.findViewById(R.id.ibdone).performClick();
        // Back on a note with nothing written shows the empty-detail toast and still finishes the
        // editor.
        editor.findViewById(R.id.ibback).performClick();
        assertEquals(editor.getString(R.string.empty_detail), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aTabShownAgainFillsOnlyItsNewList() throws Exception {
        Activity editor = openTab(R.id.navigation_sermon);
        // Keeps the sermon tab's first list so the test can check that it is left alone once the
        // tab is rebuilt.
        RecyclerView first = list();
        home.findViewById(R.id.navigation).findViewById(R.id.navigation_testimony).performClick();
        home.findViewById(R.id.navigation).findViewById(R.id.navigation_sermon).performClick();
        idle();
        // Switching away and back builds a new list view.
        assertNotSame(first, list());
        // The editor opened before the switch saves into the new list, and the old list's adapter
        // stays empty.
        write(editor, "Grace", "Kept");
        listWith(1);
        assertEquals(0, first.getAdapter().getItemCount());
    }

    Activity startedEditorOfAdd() {
        shadowOf(home).clickMenuItem(R.id.add);
        return startedEditor();
    }
}
