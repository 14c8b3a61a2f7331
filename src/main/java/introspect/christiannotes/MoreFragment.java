package introspect.christiannotes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.an;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Options list whose click positions follow the order of more_array: 0 About, 1 rate, 2 premium, 3
 * import/export, 4 share, 5 language.
 */
public class MoreFragment extends android.support.v4.app.i {

    Toolbar toolbar;
    TextView titleView;
    ImageButton adButton;

    public static AdManager settings;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more, container, false);
        // settings is static and is replaced each time this view is built.
        settings = new AdManager(n());

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((android.support.v7.app.c) p()).a(toolbar);
        ((android.support.v7.app.c) p()).h().a(false);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_more);

        adButton = (ImageButton) toolbar.findViewById(R.id.ibad);
        // The upgrade button is always hidden on this screen, whether the user is premium or not.
        adButton.setVisibility(View.GONE);

        // Icon ids are copied out of a typed array, and a missing entry becomes 0. The array is
        // recycled only after the copy, since it must not be read afterwards.
        TypedArray ta = q().obtainTypedArray(R.array.more_icon_ids);
        int[] ids = new int[ta.length()];
        for (int x = 0; x < ids.length; x++) {
            ids[x] = ta.getResourceId(x, 0);
        }
        ta.recycle();

        final String[] more = q().getStringArray(R.array.more_array);

        RecyclerView rvMore = (RecyclerView) view.findViewById(R.id.morerecyclerview);

        final OptionClickListener listener = new OptionClickListener() {


            @Override
            public void onOptionClick(View v, int p) {

                if (p == 0) {
                    a(new Intent(p(), About.class));
                } else if (p == 1) {
                    // The rated flag is set before any store screen opens.
                    settings.setRated(true);

                    Uri uri = Uri.parse("market://details?id=" + n().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If no app handles the market scheme, the store's web page opens instead.
                    try {
                        a(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        a(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + n().getPackageName())));
                    }
                } else if (p == 2) {
                    // call premium activity
                    a(new Intent(p(), PremiumUpgrade.class));
                } else if (p == 3) {
                    a(new Intent(p(), ImpExpData.class));
                } else if (p == 4) {

                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, q().getString(R.string.app_name));
                        // For example, the message is a newline, the share text, a blank line, the
                        // store link, and a blank line.
                        String shareMessage = "\n" + q().getString(R.string.sharedetails) + "\n\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=introspect.christiannotes" + "\n\n";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                        a(Intent.createChooser(sendIntent, q().getString(R.string.choosedetails)));

                    } catch (Exception e) {
                    }

                } else if (p == 5) {
                    LanguageDialogFragment d = new LanguageDialogFragment();
                    d.show(p());
                }
            }
        };

        // more and ids come from separate resource arrays matched by index. Both must list the
        // same rows in the same order.
        final OptionsAdapter adapter = new OptionsAdapter(n(), listener, more, ids);
        LinearLayoutManager llm = new LinearLayoutManager(n());
        rvMore.setAdapter(adapter);
        rvMore.setLayoutManager(llm);

        an dividerItemDecoration = new an(rvMore.getContext(),
                llm.g());
        rvMore.a(dividerItemDecoration);

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }
}
