package introspect.christiannotes;

import android.view.View;

/**
 * Hears a click on a row of the More tab's options list.
 */
public interface OptionClickListener {
    void onOptionClick(View v, int position);
}
