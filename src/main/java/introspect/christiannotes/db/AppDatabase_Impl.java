/*
 * Room implementation of AppDatabase that builds the SQLite open helper and hands out the DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate for schema version 1 that creates, drops and
 * validates the four tables, and that runs registered callbacks when the file is created or
 * opened. The invalidation tracker watches the same four tables so observers of their queries hear
 * about writes. Each DAO getter creates its implementation once, on first call, and returns that
 * same instance afterwards.
 */
package introspect.christiannotes.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked null check in the getter sees only a fully constructed DAO; the
   * other three DAO fields follow the same rule.
   */
  private volatile BibleStudyDao _bibleStudyDao;

  private volatile SermonDao _sermonDao;

  private volatile TestimonyDao _testimonyDao;

  private volatile ReminderDao _reminderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version; the identity hash passed after the delegate is the same string
    // that createAllTables writes into room_master_table, and RoomOpenHelper compares the stored
    // hash with it when opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table has foreign keys, as the empty sets in validateMigration show, so the drop
        // order does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `bible_study`");
        _db.execSQL("DROP TABLE IF EXISTS `sermon`");
        _db.execSQL("DROP TABLE IF EXISTS `testimony`");
        _db.execSQL("DROP TABLE IF EXISTS `reminder`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated run harmless, and the three note tables share the same
        // id, title, details and recorddate layout.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bible_study` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `details` TEXT, `recorddate` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sermon` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `details` TEXT, `recorddate` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `testimony` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `details` TEXT, `recorddate` INTEGER)");
        // Unlike the note tables, reminder's title is an INTEGER NOT NULL; every column type and
        // nullability here must match the expected TableInfo in validateMigration, or validation
        // throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` INTEGER NOT NULL, `description` TEXT, `frequency` INTEGER NOT NULL, `reminderdate` INTEGER, `remindertime` INTEGER, `reminderid` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity so that a later open can detect a schema that differs from
        // this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7ca0b2e1868f758b3180931522988982\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and invalidation tracking is set up before the callbacks run, so a
        // callback already sees a usable database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks holds the callbacks added through the builder, such as the one
        // AppDatabase.getInstance registers; null means none were added.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created, after the tables exist.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, a type, a not-null flag and a primary-key position; id is
        // (INTEGER, not null, 1), the only key column, while title has position 0, meaning not
        // part of the key.
        final HashMap<String, TableInfo.Column> _columnsBibleStudy = new HashMap<String, TableInfo.Column>(4);
        _columnsBibleStudy.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBibleStudy.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsBibleStudy.put("details", new TableInfo.Column("details", "TEXT", false, 0));
        _columnsBibleStudy.put("recorddate", new TableInfo.Column("recorddate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBibleStudy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBibleStudy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBibleStudy = new TableInfo("bible_study", _columnsBibleStudy, _foreignKeysBibleStudy, _indicesBibleStudy);
        // Reads the schema actually present in the file so it can be compared with the expected
        // one built above.
        final TableInfo _existingBibleStudy = TableInfo.read(_db, "bible_study");
        // On any difference, such as a missing column or a changed type, it throws with both
        // descriptions and the open fails.
        if (! _infoBibleStudy.equals(_existingBibleStudy)) {
          throw new IllegalStateException("Migration didn't properly handle bible_study(introspect.christiannotes.db.BibleStudy).\n"
                  + " Expected:\n" + _infoBibleStudy + "\n"
                  + " Found:\n" + _existingBibleStudy);
        }
        final HashMap<String, TableInfo.Column> _columnsSermon = new HashMap<String, TableInfo.Column>(4);
        _columnsSermon.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSermon.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSermon.put("details", new TableInfo.Column("details", "TEXT", false, 0));
        _columnsSermon.put("recorddate", new TableInfo.Column("recorddate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSermon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSermon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSermon = new TableInfo("sermon", _columnsSermon, _foreignKeysSermon, _indicesSermon);
        final TableInfo _existingSermon = TableInfo.read(_db, "sermon");
        if (! _infoSermon.equals(_existingSermon)) {
          throw new IllegalStateException("Migration didn't properly handle sermon(introspect.christiannotes.db.Sermon).\n"
                  + " Expected:\n" + _infoSermon + "\n"
                  + " Found:\n" + _existingSermon);
        }
        final HashMap<String, TableInfo.Column> _columnsTestimony = new HashMap<String, TableInfo.Column>(4);
        _columnsTestimony.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTestimony.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTestimony.put("details", new TableInfo.Column("details", "TEXT", false, 0));
        _columnsTestimony.put("recorddate", new TableInfo.Column("recorddate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestimony = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTestimony = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTestimony = new TableInfo("testimony", _columnsTestimony, _foreignKeysTestimony, _indicesTestimony);
        final TableInfo _existingTestimony = TableInfo.read(_db, "testimony");
        if (! _infoTestimony.equals(_existingTestimony)) {
          throw new IllegalStateException("Migration didn't properly handle testimony(introspect.christiannotes.db.Testimony).\n"
                  + " Expected:\n" + _infoTestimony + "\n"
                  + " Found:\n" + _existingTestimony);
        }
        // Seven columns, matching the reminder CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsReminder = new HashMap<String, TableInfo.Column>(7);
        _columnsReminder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsReminder.put("title", new TableInfo.Column("title", "INTEGER", true, 0));
        _columnsReminder.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsReminder.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0));
        _columnsReminder.put("reminderdate", new TableInfo.Column("reminderdate", "INTEGER", false, 0));
        _columnsReminder.put("remindertime", new TableInfo.Column("remindertime", "INTEGER", false, 0));
        // reminderid is not null but position 0, so it is an ordinary column and not part of the
        // primary key.
        _columnsReminder.put("reminderid", new TableInfo.Column("reminderid", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminder = new TableInfo("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
        final TableInfo _existingReminder = TableInfo.read(_db, "reminder");
        if (! _infoReminder.equals(_existingReminder)) {
          throw new IllegalStateException("Migration didn't properly handle reminder(introspect.christiannotes.db.Reminder).\n"
                  + " Expected:\n" + _infoReminder + "\n"
                  + " Found:\n" + _existingReminder);
        }
      }
    }, "7ca0b2e1868f758b3180931522988982");
    // The file name comes from the configuration, and the delegate above becomes the open callback
    // that drives table creation and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to these four named tables trigger invalidation, so any renamed table must also
    // be renamed here.
    return new InvalidationTracker(this, "bible_study","sermon","testimony","reminder");
  }

  @Override
  public BibleStudyDao getBibleStudyDao() {
    // The fast path skips the lock once the DAO exists.
    if (_bibleStudyDao != null) {
      return _bibleStudyDao;
    } else {
      // Two threads can both see null above; inside the lock the second finds the first one's
      // instance at the recheck and returns it, so only one DAO is ever built.
      synchronized(this) {
        if(_bibleStudyDao == null) {
          _bibleStudyDao = new BibleStudyDaoImpl(this);
        }
        return _bibleStudyDao;
      }
    }
  }

  @Override
  public SermonDao getSermonDao() {
    // Same single-instance locking as the bible study DAO.
    if (_sermonDao != null) {
      return _sermonDao;
    } else {
      synchronized(this) {
        if(_sermonDao == null) {
          _sermonDao = new SermonDaoImpl(this);
        }
        return _sermonDao;
      }
    }
  }

  @Override
  public TestimonyDao getTestimonyDao() {
    // Same single-instance locking, for testimonies.
    if (_testimonyDao != null) {
      return _testimonyDao;
    } else {
      synchronized(this) {
        if(_testimonyDao == null) {
          _testimonyDao = new TestimonyDaoImpl(this);
        }
        return _testimonyDao;
      }
    }
  }

  @Override
  public ReminderDao getReminderDao() {
    // Same single-instance locking, for reminders.
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDaoImpl(this);
        }
        return _reminderDao;
      }
    }
  }
}
