package introspect.christiannotes.db;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * DAO for the testimony table, in the form of BibleStudyDao.
 */
public interface TestimonyDao {
    public LiveData<List<Testimony>> getAllTestimonies();

    public long insertTestimony(Testimony testimony);

    public void deleteTestimony(int testimonyId);

    public void updateTestimony(Testimony testimony);

}
