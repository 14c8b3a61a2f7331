/*
 * Builds the screen that lists saved sermons. onCreateView inflates the layout and installs its
 * toolbar as the action bar. The toolbar's ad button opens the premium dialog and is hidden when
 * AdManager reports premium. A RecyclerView backed by SermonAdapter is refilled from the sermon
 * LiveData in NotesViewModel, and an empty-state background is shown when that list is empty.
 * Tapping a row opens AddSermon with that sermon's id, title and details, while the toolbar's add
 * item opens AddSermon with no extras; onCreate must enable the options menu for that item to
 * appear.
 */
package introspect.christiannotes;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import introspect.christiannotes.db.Sermon;

import java.util.List;

/**
 * Home fragment that displays a sermon screen.
 * On this screen, the user should be able to see all saved sermon entries.
 */
public class SermonFragment extends Fragment {
    /**
     * Assigned in onCreateView, scoped to this fragment, so it outlives configuration changes of
     * the view.
     */
    private NotesViewModel viewModel;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageButton adButton;
    /**
     * Public and static, so each onCreateView of any instance replaces it, and the most recently
     * built one is what outside code reads.
     */
    public static AdManager premiumHelper;

    /**
     * Shows an alert dialog to the user asking if they would love to remove ads.
     * If yes is clicked, the premium store is displayed.
     * @param context this current context
     */
    public static void showPremiumDialog(final Context context){
        // Static so any caller with a Context can show the prompt; only the positive button does
        // anything, while the negative button's null listener just lets the dialog close.
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.ad_title)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Starts PremiumUpgrade from whatever context was passed in, not from this
                        // fragment.
                        context.startActivity(new Intent(context, PremiumUpgrade.class));
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.sermon, viewGroup, false);

        // set actionbar
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // set custom title
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The title goes into a custom TextView inside the toolbar rather than through the action
        // bar's own title.
        toolbarTitle.setText(R.string.title_sermonbar);

        adButton = toolbar.findViewById(R.id.ibad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPremiumDialog(getContext());
            }
        });

        // A fresh AdManager is built on every view creation, so the button's visibility reflects
        // the premium state at that moment.
        premiumHelper = new AdManager(getContext());
        if(premiumHelper.isPremium()){
            // if the user has removed ads, do not show the Button
            adButton.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.biblestudyrecyclerview);
        final RelativeLayout background = view.findViewById(R.id.background);
        // A row tap hands the row's id, title and content to AddSermon under the keys sermonid,
        // sermontitle and sermondetail; renaming a key changes what the receiving activity gets.
        NoteClickListener listener = new NoteClickListener() {
            @Override
            public void onItemClick(View v, int position, int noteId, String title, String content) {
                Intent intent = new Intent(getContext(), AddSermon.class);
                intent.putExtra("sermonid", noteId);
                intent.putExtra("sermontitle", title);
                intent.putExtra("sermondetail", content);
                startActivity(intent);
            }
        };
        final SermonAdapter adapter = new SermonAdapter(getContext(), listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's orientation, which is vertical for a default
        // LinearLayoutManager, so lines fall between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        // ViewModelProviders.of(this) returns the same NotesViewModel for this fragment across
        // recreation, so the sermon data is not reloaded on rotation.
        viewModel = ViewModelProviders.of(this).get(NotesViewModel.class);

        // add sermons to listview
        viewModel.getSermons().observe(getViewLifecycleOwner(), new Observer<List<Sermon>>() {
            // Observing with the view lifecycle owner removes this observer when the view is
            // destroyed, so a recreated view never gets a second, stale observer.
            @Override
            public void onChanged(List<Sermon> sermons) {
                // An empty list shows the background; for example, deleting the last sermon
                // delivers size 0 and the background appears over the empty list.
                if(sermons.size() == 0){
                    // show background
                    background.setVisibility(View.VISIBLE);
                }else{
                    background.setVisibility(View.GONE);
                }
                // The adapter always receives the whole new list, not a difference.
                adapter.setSermons(sermons);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable the option menu for buttons on the actionBar
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because onCreate set setHasOptionsMenu(true).
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // Opens AddSermon with no extras, unlike a row tap, which passes the sermon's fields.
            case R.id.add:
                startActivity(new Intent(getContext(), AddSermon.class));
                return true;
        }
        // Any other item falls through to the superclass, which reports it as unhandled.
        return super.onOptionsItemSelected(item);
    }

}
