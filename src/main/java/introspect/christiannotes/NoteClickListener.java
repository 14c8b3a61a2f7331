package introspect.christiannotes;

import android.view.View;

/**
 * Hears a click on a note in a list: its position, the note's id, title and detail.
 */
public interface NoteClickListener {
    void onItemClick(View v, int position, int noteId, String title, String content);
}
