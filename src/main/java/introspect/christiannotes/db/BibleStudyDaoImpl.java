/*
 * Stores and reads Bible study notes in the bible_study table through Room. Each write method runs
 * one prebuilt statement inside its own transaction, marks it successful and ends it in finally,
 * so a throw before setTransactionSuccessful rolls the write back. getAllStudies hands out a
 * LiveData whose compute registers a table observer on its first run and requeries on each
 * invalidation. bindNote and readDate are also called by the sermon and testimony DAOs, and
 * readDate by the reminder DAO, so changing their column positions or date encoding changes every
 * one of those tables.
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
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of BibleStudyDao, in the form Room's compiler writes: values are bound as
 * parameters, dates are stored as epoch milliseconds, and the list query is a LiveData that the
 * invalidation tracker refreshes after every write to `bible_study`.
 */
public class BibleStudyDaoImpl implements BibleStudyDao {
  /**
   * Every statement, transaction and invalidation observer of this DAO goes through this one
   * database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBibleStudy;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBibleStudy;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStudy;

  public BibleStudyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binding an id of 0 lets nullif turn it into NULL, so SQLite assigns the next rowid; any
    // other id is inserted as given, and a clash with an existing id aborts the statement.
    this.__insertionAdapterOfBibleStudy = new EntityInsertionAdapter<BibleStudy>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bible_study`(`id`,`title`,`details`,`recorddate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BibleStudy value) {
        // Position 1 is the id; bindNote then fills positions 2 to 4 in the column order of the
        // INSERT.
        stmt.bindLong(1, value.getId());
        bindNote(stmt, 2, value.getTitle(), value.getDetails(), value.getRecordDate());
      }
    };
    // Matches the row by id and overwrites the other three columns; an id with no row changes
    // nothing.
    this.__updateAdapterOfBibleStudy = new EntityDeletionOrUpdateAdapter<BibleStudy>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bible_study` SET `title` = ?,`details` = ?,`recorddate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BibleStudy value) {
        // The three set columns take positions 1 to 3, so the id goes last at 4 to match the WHERE
        // clause.
        bindNote(stmt, 1, value.getTitle(), value.getDetails(), value.getRecordDate());
        stmt.bindLong(4, value.getId());
      }
    };
    // One compiled DELETE is reused across calls; deleteStudy must acquire it and hand it back
    // with release.
    this.__preparedStmtOfDeleteStudy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bible_study` WHERE `id` = ?";
      }
    };
  }

  /**
   * Binds title, details and record date from position first on; a null value is bound as NULL.
   */
  static void bindNote(SupportSQLiteStatement stmt, int first, String title, String details, Date recordDate) {
    // With first = 2 the values land at 2, 3 and 4; a Date is stored as getTime() milliseconds, so
    // a date one second past the epoch is stored as 1000.
    if (title == null) stmt.bindNull(first); else stmt.bindString(first, title);
    if (details == null) stmt.bindNull(first + 1); else stmt.bindString(first + 1, details);
    if (recordDate == null) stmt.bindNull(first + 2); else stmt.bindLong(first + 2, recordDate.getTime());
  }

  /**
   * Reads the date column at index, or null where it is NULL.
   */
  static Date readDate(Cursor cursor, int index) {
    // Reverses the millisecond encoding of bindNote; the isNull check keeps a NULL column as null
    // instead of reading it as a number.
    return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
  }

  @Override
  public long insertStudy(BibleStudy studyEntry) {
    __db.beginTransaction();
    try {
      // This is the new row's id, which is the rowid SQLite assigned when the note's id was 0.
      long _result = __insertionAdapterOfBibleStudy.insertAndReturnId(studyEntry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStudy(BibleStudy studyEntry) {
    __db.beginTransaction();
    try {
      __updateAdapterOfBibleStudy.handle(studyEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStudy(int studyId) {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudy.acquire();
    __db.beginTransaction();
    try {
      // An id with no matching row deletes nothing and raises no error.
      _stmt.bindLong(1, studyId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStudy.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BibleStudy>> getAllStudies() {
    // The query has no parameters, hence 0; the statement lives as long as the returned LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `bible_study`", 0);
    return new ComputableLiveData<List<BibleStudy>>() {
      private Observer _observer;

      @Override
      protected List<BibleStudy> compute() {
        // The observer is built once and kept in this field because addWeakObserver holds it only
        // weakly; without the field it could be collected and the list would stop refreshing.
        if (_observer == null) {
          _observer = new Observer("bible_study") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale so compute runs again and the whole table is reread.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<BibleStudy> _result = new ArrayList<BibleStudy>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Columns are found by name, so a missing column throws IllegalArgumentException
            // instead of reading the wrong one.
            _result.add(new BibleStudy(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
                _cursor.getString(_cursor.getColumnIndexOrThrow("title")),
                _cursor.getString(_cursor.getColumnIndexOrThrow("details")),
                readDate(_cursor, _cursor.getColumnIndexOrThrow("recorddate"))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
