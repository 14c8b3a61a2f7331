// Stand-in for the locale library's language dialog base (com.a.a.b), which no registry serves;
// its member names stay as the app calls them. A support DialogFragment over the translator made
// last (a): ah() the languages' names, ai() the position in use until d(int) chooses another,
// af() applies the choice, ag() closes.
package com.a.a;

import android.support.v4.app.DialogFragment;

import java.util.Locale;

public class b extends DialogFragment {

    private int chosen = -1;

    /** Each supported language's name, in that language, in the translator's order. */
    public String[] ah() {
        String[] names = new String[a.current.supported.size()];
        for (int i = 0; i < names.length; i++) {
            Locale language = a.current.supported.get(i);
            names[i] = language.getDisplayLanguage(language);
        }
        return names;
    }

    public int ai() {
        return chosen >= 0 ? chosen : a.current.supported.indexOf(a.current.locale);
    }

    public void d(int position) {
        chosen = position;
    }

    /** Keeps the chosen language for the next start, sets it and recreates the activity. */
    public void af() {
        Locale language = a.current.supported.get(ai());
        a.current.choose(language);
        a.current.apply(language);
        ag();
        getActivity().recreate();
    }

    public void ag() {
        dismiss();
    }
}
