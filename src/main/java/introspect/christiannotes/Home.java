/*
 * Hosts five note screens in one container and switches between them from a bottom navigation bar.
 * Each tap and each back press goes through showFragment, which reuses an existing back stack
 * entry for that screen or adds a new one. A back stack listener then marks the matching tab.
 * onCreate also builds the locale set and the preferences object that the static rate dialog
 * relies on. It counts launches to decide when to offer that dialog, and it shows or hides the ad
 * depending on the premium flag, which onResume checks again.
 */
package introspect.christiannotes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashSet;
import java.util.Locale;

public class Home extends AppCompatActivity {

    /**
     * One instance of each screen is created in onCreate and reused, so switching tabs shows the
     * same fragment objects again.
     */
    Fragment bibleStudyFragment, sermonFragment, testimonyFragment, reminderFragment, moreFragment;
    BottomNavigationView navigationView;
    AdView adView;
    /**
     * Static so the static showRateDialog can reach it; it is only assigned in onCreate, so the
     * dialog's Yes button relies on a Home having been created first.
     */
    public static AdManager prefs;
    public static com.a.a.a translator;
    public Locale englishLocale;
    public HashSet<Locale> supportedLocales;
    private TextView messageView;
    // Listener for BottomNavigationBar
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Each menu id maps to one stored fragment; returning true lets the bar mark
                    // the tapped item as selected, while an unknown id returns false and leaves
                    // the selection unchanged.
                    switch (item.getItemId()) {
                        case R.id.navigation_biblestudy:
                            showFragment(bibleStudyFragment);
                            break;
                        case R.id.navigation_sermon:
                            showFragment(sermonFragment);
                            break;
                        case R.id.navigation_testimony:
                            showFragment(testimonyFragment);
                            break;
                        case R.id.navigation_reminder:
                            showFragment(reminderFragment);
                            break;
                        case R.id.navigation_more:
                            showFragment(moreFragment);
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            };

    /* Shows rate dialog for android market */
    public static void showRateDialog(final Context context) {
        // Shown by onCreate when the stored launch count reaches a multiple of five; No simply
        // dismisses, so the count keeps rising and the dialog returns five launches later.
        new AlertDialog.Builder(context).setTitle(R.string.title_rate)
        .setMessage(R.string.rate_details)
        .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (context != null) {
                            // The app is recorded as rated before the store is opened, so onCreate
                            // stops offering the dialog even if no store page can be shown.
                            prefs.setRated(true);
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // No history, separate task and document for the store page
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK|
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            try {
                                context.startActivity(goToMarket);
                            } catch(ActivityNotFoundException e) {
                                // When no app handles market: links, startActivity throws
                                // ActivityNotFoundException and the same page is opened as a web
                                // URL instead.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + context.getPackageName())));
                            }

                        }
                    }
                })
        .setNegativeButton(R.string.rate_no, null)
        .show();
    }

    /* show the selected fragment */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // The class name serves as both the fragment tag and the back stack entry name, so each
        // screen type gets at most one entry from this method.
        String tag = fragment.getClass().getName();
        // popBackStackImmediate(tag, 0) pops the entries above the one named tag and returns true
        // if it exists, making that screen current without a new transaction; a replace is
        // committed only when no such entry and no fragment with the tag exist. Example: with the
        // stack Bible study, Sermon, Testimony, choosing Sermon pops Testimony and adds nothing.
        if (!fm.popBackStackImmediate(tag, 0) && (fm.findFragmentByTag(tag) == null)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(tag);
            ft.commit();
        }
    }

    // highlight the selected item in the BottomNavigationBar
    private void highlightNavItem(Fragment fragment) {
        MenuItem menuItem = null;
        // Menu positions 0 to 4 follow the order Bible study, Sermon, Testimony, Reminder, More; a
        // fragment of any other class leaves the selection unchanged.
        String fragmentname = fragment.getClass().getName();
        if(fragmentname.equals(BibleStudyFragment.class.getName())) {
            menuItem = navigationView.getMenu().getItem(0);
        } else if (fragmentname.equals(SermonFragment.class.getName())) {
            menuItem = navigationView.getMenu().getItem(1);
        } else if(fragmentname.equals(TestimonyFragment.class.getName())) {
            menuItem = navigationView.getMenu().getItem(2);
        } else if (fragmentname.equals(ReminderFragment.class.getName())){
            menuItem = navigationView.getMenu().getItem(3);
        } else if (fragmentname.equals(MoreFragment.class.getName())) {
            menuItem = navigationView.getMenu().getItem(4);
        } else return;
        menuItem.setChecked(true);
    }

    /* Goes back to the previous fragment */
    private void goBack() {
        // Back walks the tabs in a fixed reverse order, from More to Reminder to Testimony to
        // Sermon to Bible study, rather than following the back stack history; on the Bible study
        // screen it closes the activity.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        Fragment nextFragment = null;
        String fragmentname = currentFragment.getClass().getName();
        if(fragmentname.equals(BibleStudyFragment.class.getName())) {
            finish();
        } else {
            if (fragmentname.equals(SermonFragment.class.getName())) {
                nextFragment = bibleStudyFragment;
            } else if(fragmentname.equals(TestimonyFragment.class.getName())) {
                nextFragment = sermonFragment;
            } else if (fragmentname.equals(ReminderFragment.class.getName())) {
                nextFragment = testimonyFragment;
            } else if (fragmentname.equals(MoreFragment.class.getName())) {
                nextFragment = reminderFragment;
            } else return;
            showFragment(nextFragment);
        }
    }

    public void setupTranslator() {
        // initLocales must run first, because the constructor and a() take englishLocale and
        // supportedLocales, which it fills.
        initLocales();
        translator = new com.a.a.a(this, englishLocale);
        translator.a(supportedLocales);
    }

    public void initLocales() {
        Locale spanishLocale = new Locale("es");
        englishLocale = new Locale("en");
        supportedLocales = new HashSet<>();
        supportedLocales.add(Locale.ENGLISH);
        supportedLocales.add(Locale.GERMAN);
        supportedLocales.add(spanishLocale);
        supportedLocales.add(Locale.FRENCH);
        // Only the language of the default locale is kept, so a device set to Austrian German
        // gives plain "de", which equals Locale.GERMAN.
        Locale deviceLocale = new Locale(Locale.getDefault().getLanguage());
        if (deviceLocale.equals(Locale.ENGLISH)||deviceLocale.equals(Locale.GERMAN)||
            deviceLocale.equals(spanishLocale)||deviceLocale.equals(Locale.FRENCH))
            supportedLocales.add(deviceLocale);
        else supportedLocales.add(englishLocale);
    }

    @Override
    public void onBackPressed() {
        // A single entry means only the screen added in onCreate remains; otherwise goBack picks
        // the previous tab in the fixed order.
        if(getSupportFragmentManager().getBackStackEntryCount() == 1) finish();
        else goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setupTranslator();
        // prefs must exist before the launch count check below and before any tap on the rate
        // dialog's Yes button.
        prefs = new AdManager(this);
        bibleStudyFragment = new BibleStudyFragment();
        sermonFragment = new SermonFragment();
        testimonyFragment = new TestimonyFragment();
        reminderFragment = new ReminderFragment();
        moreFragment = new MoreFragment();

        messageView = (TextView) findViewById(R.id.message);
        navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navListener);

        // This first call puts the Bible study screen on the back stack as its only entry, which
        // onBackPressed treats as the root.
        showFragment(bibleStudyFragment);

        // Highlighting follows back stack changes, so screens reached by back presses also get
        // their tab marked, not only screens that were tapped.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (currentFragment != null)
                    highlightNavItem(currentFragment);
            }
        });

        if (!prefs.isRated()) {
            int launchCount = prefs.getLaunchCount();
            // The stored count is tested before it is incremented. With a count of 5 the dialog
            // shows and 6 is saved, while counts 0 to 4 and 6 to 9 are just incremented. So the
            // prompt appears at every stored multiple of five and never again once the app is
            // marked as rated.
            if (launchCount>0 && launchCount%5 == 0) {
                launchCount++;
                prefs.setLaunchCount(launchCount);
                showRateDialog(this);
            } else {
                launchCount++;
                prefs.setLaunchCount(launchCount);
            }
        }
        // Create an advert
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Premium users never trigger an ad request; the view is hidden instead.
        if (prefs.isPremium()==true) adView.setVisibility(View.GONE);
        else adView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so a premium flag saved elsewhere while this activity was paused
        // hides the ad on return.
        if (prefs.isPremium()==true) {
            adView.setVisibility(View.GONE);
        }
    }
}
