/*
 * Robolectric tests of the import and export screen. Exporting must request storage permissions,
 * copy the database file to external storage and record an export date; importing must copy the
 * backup back over the database. saveNote writes a row first so the copy can be checked for
 * content, and importInto spoils the database so only a real copy passes the byte comparison. The
 * second test checks that after the rationale snackbar and a refusal no folder is made and no
 * export date is stored.
 */
package introspect.christiannotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import introspect.christiannotes.db.AppDatabase;
import introspect.christiannotes.db.BibleStudy;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImpExpDataTest extends AppTest {

    /**
     * One result per requested permission, in request order; the export test checks that the write
     * permission sits at index 1.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    static final int[] REFUSED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    static String shown(ImpExpData screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper first so the posted snackbar exists before its text is read.
     */
    static String snackbar(ImpExpData screen) {
        idle();
        return shown(screen, android.support.design.R.id.snackbar_text);
    }

    /** Saves a note the way the app does, off the main thread. */
    static void saveNote(Application app) throws Exception {
        // Room refuses queries on the main thread by default, hence the separate thread; join
        // waits until the row is written.
        Thread writer = new Thread(() -> AppDatabase.getInstance(app).getBibleStudyDao()
                .insertStudy(new BibleStudy(0, "Faith", "Hebrews 11", new Date())));
        writer.start();
        writer.join();
    }

    @Test
    public void exportAsksForStorageThenCopiesTheDatabaseAndImportCopiesItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        saveNote(app);
        File database = app.getDatabasePath("christiannotes");
        ImpExpData screen = Robolectric.buildActivity(ImpExpData.class).setup().get();
        // No export has happened yet, so the import button starts hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btimport).getVisibility());

        screen.findViewById(R.id.btexport).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[1]);
        // The grant must come before onRequestPermissionsResult, which the test calls by hand with
        // the permissions the screen asked for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(0, shadowOf(screen).getLastRequestedPermission().requestedPermissions, GRANTED);

        File backup = new File(Environment.getExternalStorageDirectory(), "ChristianNotes/christiannotes.db");
        // Opening the backup as its own read-only database proves it is a full copy holding the
        // saved row, not just a file of the right name.
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor notes = copy.rawQuery("SELECT title FROM bible_study", null)) {
            assertTrue(notes.moveToFirst());
            assertEquals("Faith", notes.getString(0));
        }
        assertFalse(shown(screen, R.id.tvexportdate).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btimport).getVisibility());
        importInto(screen, database, backup);

        // A fresh activity must still show the path and export date, so they were persisted rather
        // than held only in the first screen's views.
        screen = Robolectric.buildActivity(ImpExpData.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btimport).getVisibility());
        assertEquals(backup.getPath(), shown(screen, R.id.tvpath));
        assertEquals(new AdManager(app).getExportDate(), shown(screen, R.id.tvexportdate));

        importInto(screen, database, backup);
    }

    /** Spoils the database, imports on screen and finds the backup's bytes back. */
    static void importInto(ImpExpData screen, File database, File backup) throws Exception {
        // Overwrites the database file with three arbitrary bytes so only a real copy from the
        // backup can make the final comparison pass.
        Files.write(database.toPath(), new byte[] {1, 2, 3});
        screen.findViewById(R.id.btimport).performClick();
        // Import asks for confirmation first; tapping the positive button is what starts the copy.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(database.toPath()));
    }

    @Test
    public void afterTheRationaleRefusedPermissionsCopyNothing() throws Exception {
        ImpExpData screen = Robolectric.buildActivity(ImpExpData.class).setup().get();
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        screen.findViewById(R.id.btexport).performClick();
        assertEquals(screen.getString(R.string.permission_storage_rationale), snackbar(screen));
        // While a rationale is due, the screen must show the snackbar and not request permissions
        // yet.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // Tapping the snackbar action is what issues the permission request.
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        screen.onRequestPermissionsResult(0, shadowOf(screen).getLastRequestedPermission().requestedPermissions, REFUSED);
        assertEquals(screen.getString(R.string.permissions_not_granted), snackbar(screen));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ChristianNotes").exists());
        // A refused export must leave no recorded export date behind.
        assertEquals("", new AdManager(screen).getExportDate());
    }
}
