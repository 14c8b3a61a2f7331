/*
 * Stores and reads reminders in the reminder table through Room, following the same transaction,
 * shared statement and LiveData pattern as the Bible study DAO. insertReminder discards the
 * generated key, so a caller only sees the id assigned to a new reminder through the next list the
 * LiveData emits. Dates are written as milliseconds by bindReminder and read back through
 * BibleStudyDaoImpl.readDate, so both DAOs share one date encoding.
 */
package introspect.christiannotes.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of ReminderDao, in the form of BibleStudyDaoImpl, on the `reminder` table.
 */
public class ReminderDaoImpl implements ReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReminder;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfReminder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReminder;

  public ReminderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The column list puts id first and reminderid last, which differs from the constructor's
    // argument order; bindReminder follows the SQL order.
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `reminder`(`id`,`title`,`description`,`frequency`,`reminderdate`,`remindertime`,`reminderid`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // An id of 0 becomes NULL through nullif so SQLite assigns the key; bindReminder then
        // fills positions 2 to 7.
        stmt.bindLong(1, value.getId());
        bindReminder(stmt, 2, value);
      }
    };
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `reminder` SET `title` = ?,`description` = ?,`frequency` = ?,`reminderdate` = ?,`remindertime` = ?,`reminderid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // The six set columns take positions 1 to 6, so the id for the WHERE clause is the
        // seventh.
        bindReminder(stmt, 1, value);
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteReminder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reminder` WHERE `id` = ?";
      }
    };
  }

  /**
   * Binds the six columns after id, from position first on, in table order.
   */
  static void bindReminder(SupportSQLiteStatement stmt, int first, Reminder value) {
    // With first = 2: title at 2, description 3, frequency 4, date 5, time 6, reminderId 7. The
    // int values are always bound as numbers; only description, date and time can become NULL.
    stmt.bindLong(first, value.getTitle());
    if (value.getDescription() == null) stmt.bindNull(first + 1); else stmt.bindString(first + 1, value.getDescription());
    stmt.bindLong(first + 2, value.getFrequency());
    if (value.getReminderDate() == null) stmt.bindNull(first + 3); else stmt.bindLong(first + 3, value.getReminderDate().getTime());
    if (value.getReminderTime() == null) stmt.bindNull(first + 4); else stmt.bindLong(first + 4, value.getReminderTime().getTime());
    stmt.bindLong(first + 5, value.getReminderId());
  }

  @Override
  public void insertReminder(Reminder reminder) {
    __db.beginTransaction();
    try {
      // insert, unlike insertAndReturnId, returns nothing, so the assigned key is dropped.
      __insertionAdapterOfReminder.insert(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateReminder(Reminder reminder) {
    __db.beginTransaction();
    try {
      __updateAdapterOfReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReminder(int reminderId) {
    // The DELETE matches the id column, so the argument is compared with a row's getId(), not its
    // getReminderId().
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReminder.acquire();
    __db.beginTransaction();
    try {
      // An id with no matching row deletes nothing and raises no error.
      _stmt.bindLong(1, reminderId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReminder.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Reminder>> getAllReminders() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `reminder`", 0);
    return new ComputableLiveData<List<Reminder>>() {
      private Observer _observer;

      @Override
      protected List<Reminder> compute() {
        // Built once and held in this field because the tracker keeps only a weak reference to it.
        if (_observer == null) {
          _observer = new Observer("reminder") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // An empty table gives an empty list, never null.
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Values are fetched by column name, so the constructor's order (id, reminderId,
            // title, ...) need not match the table's column order.
            _result.add(new Reminder(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
                _cursor.getInt(_cursor.getColumnIndexOrThrow("reminderid")),
                _cursor.getInt(_cursor.getColumnIndexOrThrow("title")),
                _cursor.getString(_cursor.getColumnIndexOrThrow("description")),
                _cursor.getInt(_cursor.getColumnIndexOrThrow("frequency")),
                BibleStudyDaoImpl.readDate(_cursor, _cursor.getColumnIndexOrThrow("reminderdate")),
                BibleStudyDaoImpl.readDate(_cursor, _cursor.getColumnIndexOrThrow("remindertime"))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the query object back to Room once this LiveData is finalized.
        _statement.release();
      }
    }.getLiveData();
  }
}
