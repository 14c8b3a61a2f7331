package introspect.christiannotes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import introspect.christiannotes.db.BibleStudy;

/**
 * Shows the list of Bible study notes in a RecyclerView fed by NotesViewModel's LiveData, with a
 * toolbar, an empty-list placeholder and a premium prompt button. onCreate enables the options
 * menu. onCreateView inflates the layout, installs the toolbar as the action bar, builds the
 * adapter and subscribes to the notes. Both a row tap and the add menu item open AddBibleStudy: a
 * tapped row passes the note's id, title and content as extras, while the add item passes none.
 * The static settings field is replaced on every onCreateView.
 */
public class BibleStudyFragment extends android.support.v4.app.Fragment {

    Toolbar toolbar;
    TextView titleView;
    ImageButton adButton;
    /**
     * Static, so it is shared by all instances and reassigned each time a view is created here; in
     * this file it is read only to decide whether the premium button is hidden.
     */
    public static AdManager settings;
    private NotesViewModel viewModel;

    /**
     * Static so other screens can reuse it with any Context. Yes starts PremiumUpgrade from that
     * context, and No has a null listener, so the dialog just closes.
     */
    public static void showPremiumDialog(final Context context) {

        new android.support.v7.app.AlertDialog.Builder(context).setTitle(R.string.alert_title).setMessage(R.string.ad_title).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                context.startActivity(new Intent(context, PremiumUpgrade.class));
            }
        }).setNegativeButton(R.string.no, null).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bible_study, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_biblestudybar);

        adButton = (ImageButton) toolbar.findViewById(R.id.ibad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPremiumDialog(getContext());
            }
        });

        // Premium status is read once when the view is built, so after an upgrade the button stays
        // visible until the view is recreated.
        settings = new AdManager(getContext());
        if (settings.isPremium())
            adButton.setVisibility(View.GONE);

        RecyclerView rvNotes = (RecyclerView) view.findViewById(R.id.biblestudyrecyclerview);
        final RelativeLayout background = (RelativeLayout) view.findViewById(R.id.background);

        final NoteClickListener listener = new NoteClickListener() {

            @Override
            public void onItemClick(View v, int position, int noteId, String title, String content) {

                Intent i = new Intent(getContext(), AddBibleStudy.class);
                // AddBibleStudy receives these three extras under these keys; the add menu item
                // below launches the same activity without them.
                i.putExtra("bsid", noteId);
                i.putExtra("bstitle", title);
                i.putExtra("bsdetail", content);
                startActivity(i);
            }
        };

        final NotesAdapter adapter = new NotesAdapter(getContext(), listener);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvNotes.setAdapter(adapter);
        rvNotes.setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvNotes.getContext(),
                llm.getOrientation());
        rvNotes.addItemDecoration(dividerItemDecoration);

        // of(this) scopes the ViewModel to this fragment, so it and its notes survive the view
        // being destroyed and rebuilt. Observing with the view lifecycle owner drops this observer
        // along with the view, so a second onCreateView does not leave two observers updating the
        // list.
        viewModel = android.arch.lifecycle.ViewModelProviders.of(this).get(NotesViewModel.class);
        viewModel.getNotes().observe(getViewLifecycleOwner(), new android.arch.lifecycle.Observer<List<BibleStudy>>() {
            @Override
            public void onChanged(final List<BibleStudy> notes) {
                // The placeholder shows only for an empty list: 0 notes make background VISIBLE, 3
                // notes hide it, and the adapter gets the list either way.
                if (notes.size() == 0)
                    background.setVisibility(View.VISIBLE);
                else
                    background.setVisibility(View.GONE);
                adapter.setNotes(notes);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the add item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than add go to the superclass default handling.
        int id = item.getItemId();

        if (id == R.id.add) {
            Intent i = new Intent(getContext(), AddBibleStudy.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
