/*
 * Builds the about screen once at creation: a toolbar with the screen's title and only a back
 * button that closes the activity, then the app name and the installed version name.
 */
package introspect.christiannotes;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows the app's name and its version, as the package manager reports it.
 */
public class About extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbarTitle, nameView, versionView;
    ImageButton backButton, doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // Set up the toolbar
        toolbar = (Toolbar) findViewById(R.id.include);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow is turned off, because the layout's own back button handles
        // leaving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_about);

        backButton = (ImageButton) findViewById(R.id.ibback);
        doneButton = (ImageButton) findViewById(R.id.ibdone);
        // GONE also removes the done button from layout, so only back remains in the toolbar.
        doneButton.setVisibility(View.GONE);

        // Go back to the previous Activity/Fragment
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        nameView = (TextView) findViewById(R.id.tvappname);
        versionView = (TextView) findViewById(R.id.tvversion);
        nameView.setText(R.string.app_name);
        try {
            // Flags 0 asks for no extra package details, since only versionName is read; if the
            // lookup fails, the version view keeps whatever text the layout gave it.
            versionView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }
}
