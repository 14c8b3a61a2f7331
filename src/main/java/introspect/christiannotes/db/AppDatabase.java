package introspect.christiannotes.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * Holds the database logic
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * One shared instance for the process, created on first use by getInstance. Volatile, so the
     * unlocked check in getInstance sees only a fully built database.
     */
    private static volatile AppDatabase INSTANCE;
    private static RoomDatabase.Callback callback = new RoomDatabase.Callback(){
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };

    /**
     * Returns the app database, creating it on first use
     * @param context context used to get the application context
     * @return the app database
     */
    public static AppDatabase getInstance(final Context context) {
        // The outer check skips the lock once the database exists. The inner check stops two
        // threads that both saw null from each building one.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the database does not hold an activity.
                    // Changing the file name opens a different file, and existing notes are not
                    // seen.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "christiannotes")
                            .addCallback(callback).build();

                }

            }
        }
        return INSTANCE;
    }

    public abstract BibleStudyDao getBibleStudyDao();

    public abstract SermonDao getSermonDao();

    public abstract TestimonyDao getTestimonyDao();

    public abstract ReminderDao getReminderDao();

}
