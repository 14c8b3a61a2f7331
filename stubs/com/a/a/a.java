// Stand-in for the locale library's translator (com.a.a.a), which no registry serves; its class
// and member names stay as the app calls them. It sets the app's language: the one chosen before
// (kept in its own preferences), else the device's language when it is supported, else the
// default.
package com.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class a {

    /** The translator made last, which the language dialog (b) works on. */
    static a current;

    final Context context;
    final Locale defaultLocale;
    /** The supported languages, in a fixed order: the default first, then by language code. */
    final List<Locale> supported = new ArrayList<>();
    Locale locale;

    public a(Context context, Locale defaultLocale) {
        this.context = context;
        this.defaultLocale = defaultLocale;
        current = this;
    }

    public void a(Set<Locale> supportedLocales) {
        supported.clear();
        supported.addAll(supportedLocales);
        Collections.sort(supported, new Comparator<Locale>() {
            public int compare(Locale x, Locale y) {
                if (x.equals(y)) return 0;
                if (x.equals(defaultLocale)) return -1;
                if (y.equals(defaultLocale)) return 1;
                return x.getLanguage().compareTo(y.getLanguage());
            }
        });
        String chosen = preferences().getString("language", null);
        Locale device = new Locale(Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage());
        if (chosen != null) apply(new Locale(chosen));
        else if (supported.contains(device)) apply(device);
        else apply(defaultLocale);
    }

    SharedPreferences preferences() {
        return context.getSharedPreferences("com.a.a", Context.MODE_PRIVATE);
    }

    /** Keeps the language for the next start. */
    void choose(Locale language) {
        preferences().edit().putString("language", language.getLanguage()).apply();
    }

    /** Shows the app's texts in the language, from now on. */
    void apply(Locale language) {
        locale = language;
        Locale.setDefault(language);
        update(context.getResources());
        update(context.getApplicationContext().getResources());
    }

    private void update(Resources resources) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
