/*
 * Stores and reads sermons in the sermon table through Room, using BibleStudyDaoImpl's bindNote
 * and readDate so titles, details and dates are encoded exactly as for Bible study notes. Each
 * write runs in its own transaction that ends in finally, so a failed statement is rolled back.
 * getAllSermons yields a LiveData that rereads the whole table whenever the invalidation tracker
 * reports a change to sermon.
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
 * Room implementation of SermonDao, in the form of BibleStudyDaoImpl, on the `sermon` table.
 */
public class SermonDaoImpl implements SermonDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSermon;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSermon;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSermon;

  public SermonDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // An id of 0 becomes NULL through nullif, so SQLite assigns the key; a clash with an existing
    // id aborts the insert.
    this.__insertionAdapterOfSermon = new EntityInsertionAdapter<Sermon>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `sermon`(`id`,`title`,`details`,`recorddate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sermon value) {
        stmt.bindLong(1, value.getId());
        // bindNote fills positions 2 to 4; a null title, details or date is stored as NULL.
        BibleStudyDaoImpl.bindNote(stmt, 2, value.getTitle(), value.getDetails(), value.getRecordDate());
      }
    };
    this.__updateAdapterOfSermon = new EntityDeletionOrUpdateAdapter<Sermon>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sermon` SET `title` = ?,`details` = ?,`recorddate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sermon value) {
        // The set columns take 1 to 3 and the WHERE id 4; binding the id anywhere else would match
        // the wrong row or none.
        BibleStudyDaoImpl.bindNote(stmt, 1, value.getTitle(), value.getDetails(), value.getRecordDate());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteSermon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sermon` WHERE `id` = ?";
      }
    };
  }

  @Override
  public long insertSermon(Sermon sermon) {
    __db.beginTransaction();
    try {
      // The row's id, which is the assigned rowid when the sermon was built with id 0.
      long _result = __insertionAdapterOfSermon.insertAndReturnId(sermon);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSermon(Sermon sermon) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSermon.handle(sermon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSermon(int sermonId) {
    // Released in finally after endTransaction, so the shared statement returns even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSermon.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, sermonId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSermon.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Sermon>> getAllSermons() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `sermon`", 0);
    return new ComputableLiveData<List<Sermon>>() {
      private Observer _observer;

      @Override
      protected List<Sermon> compute() {
        // Created on the first compute and kept in this field, since addWeakObserver holds it only
        // weakly.
        if (_observer == null) {
          _observer = new Observer("sermon") {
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
          final List<Sermon> _result = new ArrayList<Sermon>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Columns are looked up by name; a missing one throws IllegalArgumentException.
            _result.add(new Sermon(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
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
