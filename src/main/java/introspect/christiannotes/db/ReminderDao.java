package introspect.christiannotes.db;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * DAO for the reminder table, in the form of BibleStudyDao.
 */
public interface ReminderDao {
    public LiveData<List<Reminder>> getAllReminders();

    public void insertReminder(Reminder reminder);

    public void deleteReminder(int reminderId);

    public void updateReminder(Reminder reminder);

}
