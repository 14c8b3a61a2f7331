/*
 * Bible study reads return observable LiveData, while writes take an entry or an id.
 */
package introspect.christiannotes.db;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * DAO for BibleStudyClass
 */
public interface BibleStudyDao {
    public LiveData<List<BibleStudy>> getAllStudies();

    public long insertStudy(BibleStudy studyEntry);

    public void deleteStudy(int studyId);

    public void updateStudy(BibleStudy studyEntry);

}
