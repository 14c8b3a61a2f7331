/*
 * Tests the reminder tab. Before each test, Home is started on that tab and Robolectric's shadow
 * of the AlarmManager is kept for reading scheduled alarms. A reminder is made through
 * AddReminder, whose date and time are set by calling the picker fragments' callbacks directly.
 * Saving finishes the editor, lists the reminder in the tab and schedules a repeating alarm whose
 * PendingIntent opens AlarmReceiverActivity. The tests check the trigger time and interval, that
 * an edit keeps the alarm's request code, that delete cancels the alarm, and the order in which
 * save refuses missing fields.
 */
package introspect.christiannotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

public class ReminderTest extends AppTest {

    Home home;
    /**
     * Shadow of the application's AlarmManager; alarms the app schedules through that service are
     * read here.
     */
    ShadowAlarmManager alarms;

    @Before
    public void openReminderTab() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.navigation).findViewById(R.id.navigation_reminder).performClick();
        idle();
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    AddReminder started() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AddReminder.class, intent).setup().get();
    }

    RecyclerView listWith(int count) throws Exception {
        // Reminders are listed in the same list id as the note tabs.
        RecyclerView list = home.findViewById(R.id.biblestudyrecyclerview);
        await(() -> list.getAdapter().getItemCount() == count);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** Picks the date and time through the pickers' callbacks. */
    static void pick(AddReminder editor, int year, int month, int day, int hour, int minute) {
        // Clicking the date and time fields shows the two picker fragments, which are then found
        // by their tags.
        editor.findViewById(R.id.eddate).performClick();
        editor.findViewById(R.id.edtime).performClick();
        // Idling lets the fragment transactions commit, so findFragmentByTag can find both
        // pickers.
        idle();
        ((DatePickerFragment) editor.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, year, month, day);
        ((TimePickerFragment) editor.getSupportFragmentManager().findFragmentByTag("timePicker"))
                .onTimeSet(null, hour, minute);
    }

    static long at(String dateTime) throws Exception {
        // Parses the pattern the editor displays, for example "15/Jan/2027 9:30 AM", to epoch
        // milliseconds in the default time zone.
        return new SimpleDateFormat("dd/MMM/yyyy h:mm a", Locale.ENGLISH).parse(dateTime).getTime();
    }

    @Test
    public void weeklyReminderIsStoredListedAndItsAlarmOpensTheAlarmScreen() throws Exception {
        shadowOf(home).clickMenuItem(R.id.add);
        AddReminder editor = started();
        ((Spinner) editor.findViewById(R.id.sptitle)).setSelection(2);
        ((Spinner) editor.findViewById(R.id.spfrequency)).setSelection(2);
        ((TextView) editor.findViewById(R.id.eddescription)).setText("Psalm 23");
        // The month is zero-based as in DatePicker: 0 is January, so this picks 15 January 2027 at
        // 9:30.
        pick(editor, 2027, 0, 15, 9, 30);
        // The editor shows the date as dd/MMM/yyyy and the time in 12-hour form.
        assertEquals("15/Jan/2027", ((TextView) editor.findViewById(R.id.eddate)).getText().toString());
        assertEquals("9:30 AM", ((TextView) editor.findViewById(R.id.edtime)).getText().toString());
        editor.findViewById(R.id.btsave).performClick();
        assertTrue(editor.isFinishing());

        // The alarm fires at the picked instant, and frequency index 2 gives an interval of seven
        // days.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at("15/Jan/2027 9:30 AM"), alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);

        TextView row = listWith(1).getChildAt(0).findViewById(R.id.tvtitle);
        // The row title is entry 2 of the same string array that fills the title spinner.
        String title = editor.getResources().getStringArray(R.array.reminder_titles)[2];
        assertEquals(title, row.getText().toString());

        // Sending the alarm's PendingIntent starts an activity from the application, as the system
        // would when the alarm goes off.
        alarm.operation.send();
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlarmReceiverActivity screen = Robolectric.buildActivity(AlarmReceiverActivity.class, fired).setup().get();
        assertEquals(title, ((TextView) screen.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals("Psalm 23", ((TextView) screen.findViewById(R.id.tvdetail)).getText().toString());
        // The alarm screen vibrates for 1000 ms.
        assertEquals(1000, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        screen.findViewById(R.id.btdone).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editingKeepsTheRequestCodeAndDeleteCancelsTheAlarm() throws Exception {
        shadowOf(home).clickMenuItem(R.id.add);
        AddReminder editor = started();
        ((Spinner) editor.findViewById(R.id.sptitle)).setSelection(1);
        ((Spinner) editor.findViewById(R.id.spfrequency)).setSelection(1);
        pick(editor, 2027, 5, 1, 18, 0);
        editor.findViewById(R.id.btsave).performClick();
        // Request code of the first alarm, compared again after the edit.
        int requestCode = shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode();

        listWith(1).getChildAt(0).performClick();
        editor = started();
        // Reopening loads the saved title index and date; month 5 is June, so the date shows as
        // 01/Jun/2027.
        assertEquals(1, ((Spinner) editor.findViewById(R.id.sptitle)).getSelectedItemPosition());
        assertEquals("01/Jun/2027", ((TextView) editor.findViewById(R.id.eddate)).getText().toString());
        pick(editor, 2027, 5, 2, 7, 15);
        editor.findViewById(R.id.btsave).performClick();
        // Saving the edit replaces the alarm instead of adding one: there is still one alarm, with
        // the new time and the old request code.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at("02/Jun/2027 7:15 AM"), alarm.triggerAtTime);
        assertEquals(requestCode, shadowOf(alarm.operation).getRequestCode());
        RecyclerView list = home.findViewById(R.id.biblestudyrecyclerview);
        // Waits on the row's date text, because the row count stays 1 across the edit.
        await(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tvexportdate)).getText().toString().equals("02/Jun/2027"));

        list.getChildAt(0).performClick();
        editor = started();
        shadowOf(editor).clickMenuItem(R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // Deleting removes the scheduled alarm as well as the row.
        assertEquals(0, alarms.getScheduledAlarms().size());
        listWith(0);
    }

    @Test
    public void saveRefusesAMissingDateThenAMissingTitleThenAMissingFrequency() {
        shadowOf(home).clickMenuItem(R.id.add);
        AddReminder editor = started();
        ((Spinner) editor.findViewById(R.id.sptitle)).setSelection(1);
        ((Spinner) editor.findViewById(R.id.spfrequency)).setSelection(1);
        // With no date picked, the date check fires first, even though a title and a frequency are
        // set.
        editor.findViewById(R.id.btsave).performClick();
        assertEquals(editor.getString(R.string.add_reminder_setdate), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((Spinner) editor.findViewById(R.id.sptitle)).setSelection(0);
        // With a date now picked, title index 0 is refused as no title.
        pick(editor, 2027, 0, 1, 8, 0);
        editor.findViewById(R.id.btsave).performClick();
        assertEquals(editor.getString(R.string.add_reminder_settitle), ShadowToast.getTextOfLatestToast());

        ((Spinner) editor.findViewById(R.id.sptitle)).setSelection(1);
        ((Spinner) editor.findViewById(R.id.spfrequency)).setSelection(0);
        editor.findViewById(R.id.btsave).performClick();
        // Frequency index 0 is refused in the same way; it is the last of the three checks.
        assertEquals(editor.getString(R.string.add_reminder_setfrequecny), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // None of the refused saves scheduled an alarm.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
