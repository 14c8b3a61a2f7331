/*
 * Gives one entry point to the four tables of the app database: Bible studies, sermons,
 * testimonies and reminders. Each instance takes its DAOs from AppDatabase.getInstance once, at
 * construction. Every instance shares the single static writer, so writes from any screen queue
 * behind one another in the order they were submitted. Inserts of studies, sermons and testimonies
 * hand back a Future the caller can block on. Reminder inserts, updates and deletes return at once
 * without any result.
 */
package introspect.christiannotes;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import introspect.christiannotes.db.AppDatabase;
import introspect.christiannotes.db.BibleStudyDao;
import introspect.christiannotes.db.BibleStudy;
import introspect.christiannotes.db.Reminder;
import introspect.christiannotes.db.ReminderDao;
import introspect.christiannotes.db.Sermon;
import introspect.christiannotes.db.SermonDao;
import introspect.christiannotes.db.Testimony;
import introspect.christiannotes.db.TestimonyDao;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Reaches the app database's DAOs. Reads return the DAO's LiveData; writes run in order on one
 * background thread, since Room refuses them on the main thread. A note's insert gives the new
 * row's id through its Future.
 */
public class NotesRepository {

    /**
     * Static, so it is shared by every repository instance; a single-thread executor runs tasks
     * one at a time in submission order, e.g. an insert queued before an update of the same note
     * always runs first.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    private final BibleStudyDao bibleStudyDao;
    private final SermonDao sermonDao;
    private final TestimonyDao testimonyDao;
    private final ReminderDao reminderDao;

    /**
     * Only an Application is accepted, so the database reached here is not tied to one screen's
     * lifetime.
     */
    public NotesRepository(Application application) {
        AppDatabase db = AppDatabase.getInstance(application);
        bibleStudyDao = db.getBibleStudyDao();
        sermonDao = db.getSermonDao();
        testimonyDao = db.getTestimonyDao();
        reminderDao = db.getReminderDao();
    }

    /**
     * Package-private; the DAO's LiveData is returned as it stands, so observers are updated when
     * the table changes.
     */
    LiveData<List<BibleStudy>> getNotes() {
        return bibleStudyDao.getAllStudies();
    }

    /**
     * The Future's Long is the DAO insert's return, the new row's id; calling get() blocks until
     * the queued write has run, as AddBibleStudy.saveNote does.
     */
    public Future<Long> insertNote(final BibleStudy note) {
        return writer.submit(new Callable<Long>() {
            public Long call() { return bibleStudyDao.insertStudy(note); }
        });
    }

    /**
     * Returns before the row is removed; observers of getNotes see the change later, and a failure
     * inside the task never reaches the caller.
     */
    public void deleteNote(final int id) {
        writer.execute(new Runnable() {
            public void run() { bibleStudyDao.deleteStudy(id); }
        });
    }

    /**
     * The DAO picks the row to change from the note object itself, so its id must be an existing
     * row's.
     */
    public void updateNote(final BibleStudy note) {
        writer.execute(new Runnable() {
            public void run() { bibleStudyDao.updateStudy(note); }
        });
    }

    LiveData<List<Sermon>> getSermons() {
        return sermonDao.getAllSermons();
    }

    public Future<Long> insertSermon(final Sermon sermon) {
        return writer.submit(new Callable<Long>() {
            public Long call() { return sermonDao.insertSermon(sermon); }
        });
    }

    public void updateSermon(final Sermon sermon) {
        writer.execute(new Runnable() {
            public void run() { sermonDao.updateSermon(sermon); }
        });
    }

    public void deleteSermon(final int id) {
        writer.execute(new Runnable() {
            public void run() { sermonDao.deleteSermon(id); }
        });
    }

    LiveData<List<Testimony>> getTestimonies() {
        return testimonyDao.getAllTestimonies();
    }

    public Future<Long> insertTestimony(final Testimony testimony) {
        return writer.submit(new Callable<Long>() {
            public Long call() { return testimonyDao.insertTestimony(testimony); }
        });
    }

    public void deleteTestimony(final int id) {
        writer.execute(new Runnable() {
            public void run() { testimonyDao.deleteTestimony(id); }
        });
    }

    public void updateTestimony(final Testimony testimony) {
        writer.execute(new Runnable() {
            public void run() { testimonyDao.updateTestimony(testimony); }
        });
    }

    LiveData<List<Reminder>> getReminders() {
        return reminderDao.getAllReminders();
    }

    /**
     * Unlike the other inserts, this gives nothing back, so the caller cannot wait for the write
     * or learn the new row's id.
     */
    public void insertReminder(final Reminder reminder) {
        writer.execute(new Runnable() {
            public void run() { reminderDao.insertReminder(reminder); }
        });
    }

    public void deleteReminder(final int id) {
        writer.execute(new Runnable() {
            public void run() { reminderDao.deleteReminder(id); }
        });
    }

    public void updateReminder(final Reminder reminder) {
        writer.execute(new Runnable() {
            public void run() { reminderDao.updateReminder(reminder); }
        });
    }
}
