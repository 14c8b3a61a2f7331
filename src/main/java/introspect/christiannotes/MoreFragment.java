package introspect.christiannotes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Builds the More screen: a RecyclerView of option rows whose titles come from more_array and
 * whose icons come from more_icon_ids, paired by index in OptionsAdapter. A single
 * OptionClickListener dispatches on the row position. Positions 0 to 5 open About, a store rating
 * page, PremiumUpgrade, ImpExpData, a share chooser and the language dialog. The static settings
 * field is replaced on each onCreateView and is used here only to mark the app as rated.
 */
public class MoreFragment extends android.support.v4.app.Fragment {

    Toolbar toolbar;
    TextView titleView;
    ImageButton adButton;

    public static AdManager settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more, container, false);
        settings = new AdManager(getContext());

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_more);

        adButton = (ImageButton) toolbar.findViewById(R.id.ibad);
        // The premium button in the shared toolbar layout is always hidden on this screen.
        adButton.setVisibility(View.GONE);

        // Resource ids are copied out before the TypedArray is recycled, and an entry that is not
        // a resource gives 0. OptionsAdapter indexes icons by title position, so this array needs
        // at least as many entries as more_array.
        TypedArray ta = getResources().obtainTypedArray(R.array.more_icon_ids);
        int[] ids = new int[ta.length()];
        for (int x = 0; x < ids.length; x++) {
            ids[x] = ta.getResourceId(x, 0);
        }
        ta.recycle();

        final String[] more = getResources().getStringArray(R.array.more_array);

        RecyclerView rvMore = (RecyclerView) view.findViewById(R.id.morerecyclerview);

        final OptionClickListener listener = new OptionClickListener() {


            @Override
            public void onOptionClick(View v, int position) {

                // Positions must follow the order of more_array. OptionsAdapter also shows the
                // premium badge at position 2, the row that opens PremiumUpgrade here.
                if (position == 0) {
                    startActivity(new Intent(getActivity(), About.class));
                } else if (position == 1) {
                    // The rated flag is set before the launch, so it stays set even if neither
                    // store link opens.
                    settings.setRated(true);

                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If no app handles the market: link, the same package is opened through the
                    // https store page instead.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    }
                } else if (position == 2) {
                    // call premium activity
                    startActivity(new Intent(getActivity(), PremiumUpgrade.class));
                } else if (position == 3) {
                    startActivity(new Intent(getActivity(), ImpExpData.class));
                } else if (position == 4) {

                    // Any exception while building or launching the chooser is caught and ignored,
                    // so the tap then does nothing visible.
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        String shareMessage = "\n" + getResources().getString(R.string.sharedetails) + "\n\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=introspect.christiannotes" + "\n\n";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.choosedetails)));

                    } catch (Exception e) {
                    }

                } else if (position == 5) {
                    // LanguageDialogFragment.show creates and shows a fresh instance, so d only
                    // serves to make that call.
                    LanguageDialogFragment d = new LanguageDialogFragment();
                    d.show(getActivity());
                }
            }
        };

        final OptionsAdapter adapter = new OptionsAdapter(getContext(), listener, more, ids);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvMore.setAdapter(adapter);
        rvMore.setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvMore.getContext(),
                llm.getOrientation());
        rvMore.addItemDecoration(dividerItemDecoration);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
