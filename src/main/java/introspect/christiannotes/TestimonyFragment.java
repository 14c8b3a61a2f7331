/*
 * Builds the screen that lists saved testimonies, following the same flow as the sermon screen.
 * onCreateView installs the toolbar as the action bar, wires the ad button to the premium dialog
 * unless AdManager reports premium, and binds a RecyclerView to a TestimonyAdapter. The adapter is
 * refilled from the testimony LiveData in NotesViewModel, and a background is shown when no
 * testimonies exist. A row tap opens AddTestimony with the testimony's id, title and details,
 * while the toolbar's add item opens AddTestimony with no extras.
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

import introspect.christiannotes.db.Testimony;

import java.util.List;

public class TestimonyFragment extends Fragment {
    /**
     * Obtained in onCreateView and scoped to this fragment.
     */
    private NotesViewModel viewModel;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageButton adButton;
    /**
     * Static and public, so it is replaced each time any instance of this fragment builds its
     * view.
     */
    public static AdManager premiumHelper;
    /**
     * Shows an alert dialog to the user asking if they would love to remove ads.
     * If yes is clicked, the premium store is displayed.
     * @param context this current context
     */
    public static void showPremiumDialog(final Context context){
        // Only the positive button acts, by starting PremiumUpgrade; the negative button has no
        // listener and simply lets the dialog close.
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.ad_title)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        context.startActivity(new Intent(context, PremiumUpgrade.class));
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.testimony, viewGroup, false);

        // set actionbar
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // set custom title
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Sets the custom title TextView in the toolbar, not the action bar title.
        toolbarTitle.setText(R.string.title_testimonybar);

        adButton = toolbar.findViewById(R.id.ibad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPremiumDialog(getContext());
            }
        });

        // Rebuilt on every view creation, so the ad button's visibility matches the premium state
        // when the view is made.
        premiumHelper = new AdManager(getContext());
        if(premiumHelper.isPremium()){
            // if the user has removed ads, do not show the Button
            adButton.setVisibility(View.GONE);
        }


        RecyclerView recyclerView = view.findViewById(R.id.biblestudyrecyclerview);
        final RelativeLayout background = view.findViewById(R.id.background);
        // Passes the tapped testimony's fields to AddTestimony under testimonyid, testimonytitle
        // and testimonydetail; changing a key changes what that activity receives.
        NoteClickListener listener = new NoteClickListener() {

            @Override
            public void onItemClick(View v, int position, int noteId, String title, String content) {
                Intent intent = new Intent(getContext(), AddTestimony.class);
                intent.putExtra("testimonyid", noteId);
                intent.putExtra("testimonytitle", title);
                intent.putExtra("testimonydetail", content);
                startActivity(intent);
            }
        };
        // TestimonyAdapter.setTestimonies stores the list and calls notifyDataSetChanged, so each
        // LiveData update redraws every row.
        final TestimonyAdapter adapter = new TestimonyAdapter(getContext(), listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        // Rows are only laid out once a layout manager is set.
        recyclerView.setLayoutManager(layoutManager);
        // Divider orientation is taken from the layout manager, vertical here, so lines separate
        // rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        // The same NotesViewModel instance is returned for this fragment across recreation.
        viewModel = ViewModelProviders.of(this).get(NotesViewModel.class);

        // add testimonies to listview
        viewModel.getTestimonies().observe(getViewLifecycleOwner(), new Observer<List<Testimony>>() {
            // Tied to the view lifecycle owner, so the observer is removed with the view and not
            // duplicated when the view is rebuilt.
            @Override
            public void onChanged(List<Testimony> testimonies) {
                // For example, a first launch with no saved testimonies delivers size 0 and shows
                // the background.
                if(testimonies.size() == 0){
                    // show background
                    background.setVisibility(View.VISIBLE);
                }else{
                    background.setVisibility(View.GONE);
                }
                // Passing an empty list is valid; TestimonyAdapter.getItemCount then returns 0.
                adapter.setTestimonies(testimonies);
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
        // Only reached because onCreate enabled the options menu.
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.add:
                // No extras are attached here, unlike the row tap.
                startActivity(new Intent(getContext(), AddTestimony.class));
                return true;
        }
        // Unmatched items go to the superclass, which treats them as unhandled.
        return super.onOptionsItemSelected(item);
    }
}
