package introspect.christiannotes.db;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * DAO for the sermon table, in the form of BibleStudyDao.
 */
public interface SermonDao {
    public LiveData<List<Sermon>> getAllSermons();

    public long insertSermon(Sermon sermon);

    public void deleteSermon(int sermonId);

    public void updateSermon(Sermon sermon);

}
