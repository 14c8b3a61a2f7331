/*
 * Groups reads and writes for bible study notes, sermons, testimonies and reminders behind one
 * lifecycle-scoped object that screens can share. The get methods return LiveData lists so
 * observers see later changes, while update and delete return nothing to the caller.
 */
package introspect.christiannotes;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import introspect.christiannotes.db.BibleStudy;
import introspect.christiannotes.db.Reminder;
import introspect.christiannotes.db.Sermon;
import introspect.christiannotes.db.Testimony;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Passes each call to a NotesRepository built from the application.
 */
public class NotesViewModel extends AndroidViewModel {

    private NotesRepository repository;

    public NotesViewModel(Application application) {
        super(application);
        // The repository is built from the Application rather than an activity, so it lasts as
        // long as this view model across configuration changes.
        repository = new NotesRepository(application);
    }

    LiveData<List<BibleStudy>> getNotes() {
        return repository.getNotes();
    }

    /**
     * The Future carries the result of repository.insertNote; a caller that needs it must call
     * get, which blocks until the insert has finished.
     */
    public Future<Long> insertNote(BibleStudy note) {
        return repository.insertNote(note);
    }

    public void deleteNote(int id) {
        repository.deleteNote(id);
    }

    public void updateNote(BibleStudy note) {
        repository.updateNote(note);
    }

    LiveData<List<Sermon>> getSermons() {
        return repository.getSermons();
    }

    public Future<Long> insertSermon(Sermon sermon) {
        return repository.insertSermon(sermon);
    }

    public void updateSermon(Sermon sermon) {
        repository.updateSermon(sermon);
    }

    public void deleteSermon(int id) {
        repository.deleteSermon(id);
    }

    LiveData<List<Testimony>> getTestimonies() {
        return repository.getTestimonies();
    }

    public Future<Long> insertTestimony(Testimony testimony) {
        return repository.insertTestimony(testimony);
    }

    public void deleteTestimony(int id) {
        repository.deleteTestimony(id);
    }

    public void updateTestimony(Testimony testimony) {repository.updateTestimony(testimony); }

    LiveData<List<Reminder>> getReminders() {
        return repository.getReminders();
    }

    /**
     * Unlike the other insert methods this returns nothing, so a caller gets no result for the new
     * reminder.
     */
    public void insertReminder(Reminder reminder) {
        repository.insertReminder(reminder);
    }

    public void deleteReminder(int id) {
        repository.deleteReminder(id);
    }

    public void updateReminder(Reminder reminder) {repository.updateReminder(reminder); }
}
