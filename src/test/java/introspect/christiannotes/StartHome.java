package introspect.christiannotes;

import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: starts Home and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        System.out.println("Toolbar: " + ((TextView) home.findViewById(R.id.toolbar_title)).getText());
        Menu bar = ((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < bar.size(); i++) {
            System.out.println("Bar item " + (i + 1) + ": " + bar.getItem(i).getTitle()
                    + (bar.getItem(i).isChecked() ? "  (selected)" : ""));
        }
        System.out.println("Tab shown: " + home.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container).getClass().getSimpleName());
    }
}
