/*
 * Stores and reads testimonies in the testimony table through Room, encoding titles, details and
 * dates with BibleStudyDaoImpl's bindNote and readDate. Insert, update and delete each run one
 * statement in a transaction that is marked successful only after the statement returns, so a
 * throw rolls it back. getAllTestimonies returns a LiveData whose compute registers an observer on
 * the testimony table once and requeries after each change to it.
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
 * Room implementation of TestimonyDao, in the form of BibleStudyDaoImpl, on the `testimony` table.
 */
public class TestimonyDaoImpl implements TestimonyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTestimony;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTestimony;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTestimony;

  public TestimonyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binding 0 as the id lets nullif hand NULL to SQLite, which then assigns the next rowid.
    this.__insertionAdapterOfTestimony = new EntityInsertionAdapter<Testimony>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `testimony`(`id`,`title`,`details`,`recorddate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Testimony value) {
        stmt.bindLong(1, value.getId());
        // Positions 2 to 4 go to bindNote; null values are stored as NULL.
        BibleStudyDaoImpl.bindNote(stmt, 2, value.getTitle(), value.getDetails(), value.getRecordDate());
      }
    };
    this.__updateAdapterOfTestimony = new EntityDeletionOrUpdateAdapter<Testimony>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `testimony` SET `title` = ?,`details` = ?,`recorddate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Testimony value) {
        // Set columns are bound first at 1 to 3, so the id must sit at 4 to match the WHERE
        // clause.
        BibleStudyDaoImpl.bindNote(stmt, 1, value.getTitle(), value.getDetails(), value.getRecordDate());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteTestimony = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `testimony` WHERE `id` = ?";
      }
    };
  }

  @Override
  public long insertTestimony(Testimony testimony) {
    __db.beginTransaction();
    try {
      // The inserted row's id, which is the assigned one when the testimony's id was 0.
      long _result = __insertionAdapterOfTestimony.insertAndReturnId(testimony);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTestimony(Testimony testimony) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTestimony.handle(testimony);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTestimony(int testimonyId) {
    // The shared statement is acquired outside the transaction and released after it ends, even on
    // failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTestimony.acquire();
    __db.beginTransaction();
    try {
      // An id that matches no row deletes nothing.
      _stmt.bindLong(1, testimonyId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTestimony.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Testimony>> getAllTestimonies() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `testimony`", 0);
    return new ComputableLiveData<List<Testimony>>() {
      private Observer _observer;

      @Override
      protected List<Testimony> compute() {
        // Kept in this field because the invalidation tracker holds the observer only weakly.
        if (_observer == null) {
          _observer = new Observer("testimony") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Sized to the row count; an empty table gives an empty list.
          final List<Testimony> _result = new ArrayList<Testimony>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each column is found by name, so column order in the table does not matter here.
            _result.add(new Testimony(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
                _cursor.getString(_cursor.getColumnIndexOrThrow("title")),
                _cursor.getString(_cursor.getColumnIndexOrThrow("details")),
                BibleStudyDaoImpl.readDate(_cursor, _cursor.getColumnIndexOrThrow("recorddate"))));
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
