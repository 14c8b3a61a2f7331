package introspect.christiannotes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences so they last across launches: the rate prompt's
 * flag and launch count, premium, the last export's date and path ("" until set), and the chosen
 * language code with its changed flag.
 */
public class AdManager {

    private final SharedPreferences preferences;

    public AdManager(Context context) {
        preferences = context.getSharedPreferences("christiannotes_settings", Context.MODE_PRIVATE);
    }

    public boolean isRated() {
        return preferences.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        preferences.edit().putBoolean("rated", rated).apply();
    }

    public int getLaunchCount() {
        return preferences.getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        preferences.edit().putInt("launch_count", count).apply();
    }

    public boolean isPremium() {
        return preferences.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        preferences.edit().putBoolean("premium", premium).apply();
    }

    public String getExportDate() {
        return preferences.getString("export_date", "");
    }

    public void setExportDate(String date) {
        preferences.edit().putString("export_date", date).apply();
    }

    public String getExportPath() {
        return preferences.getString("export_path", "");
    }

    public void setExportPath(String path) {
        preferences.edit().putString("export_path", path).apply();
    }

    public void setLanguage(String code) {
        preferences.edit().putString("language", code).apply();
    }

    public void setLanguageChanged(boolean changed) {
        preferences.edit().putBoolean("language_changed", changed).apply();
    }
}
