package introspect.christiannotes;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import introspect.christiannotes.db.Reminder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Home fragment that displays the reminder screen: every saved reminder, each opening AddReminder
 * to edit it.
 */
public class ReminderFragment extends Fragment {
    private NotesViewModel viewModel;
    private List<Reminder> shownReminders;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageButton adButton;
    public static AdManager premiumHelper;

    /**
     * Builds the reminder screen: toolbar, the ad button, and a list driven by the view model. The
     * host must be an AppCompatActivity, or the casts below throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.reminder, viewGroup, false);

        // set actionbar
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // set custom title
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_reminderbar);

        adButton = toolbar.findViewById(R.id.ibad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SermonFragment.showPremiumDialog(getContext());
            }
        });

        // The shared static helper is replaced every time this view is built. The ad button is
        // hidden only when ads are reported removed; otherwise it stays visible.
        premiumHelper = new AdManager(getContext());
        if(premiumHelper.isPremium()){
            // if the user has removed ads, do not show the Button
            adButton.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.biblestudyrecyclerview);
        final RelativeLayout background = view.findViewById(R.id.background);
        // Opening a saved reminder passes the extras AddReminder reads: the row id, the spinner
        // positions, the date and time in its picker formats, the details and the request code.
        NoteClickListener listener = new NoteClickListener() {
            @Override
            public void onItemClick(View v, int position, int noteId, String title, String content) {
                Reminder reminder = shownReminders.get(position);
                Intent intent = new Intent(getContext(), AddReminder.class);
                intent.putExtra("id", noteId);
                intent.putExtra("title", reminder.getTitle());
                intent.putExtra("frequency", reminder.getFrequency());
                intent.putExtra("remdate", new SimpleDateFormat("dd/MMM/yyyy").format(reminder.getReminderDate()));
                intent.putExtra("remtime", new SimpleDateFormat("h:mm a").format(reminder.getReminderTime()));
                intent.putExtra("details", content);
                intent.putExtra("remid", reminder.getReminderId());
                startActivity(intent);
            }
        };
        final ReminderAdapter adapter = new ReminderAdapter(getContext(), listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // The divider takes its orientation from the layout manager, so it always matches the list
        // direction.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        viewModel = ViewModelProviders.of(this).get(NotesViewModel.class);

        // add reminders to listview
        viewModel.getReminders().observe(getViewLifecycleOwner(), new Observer<List<Reminder>>() {
            @Override
            public void onChanged(List<Reminder> reminders) {
                // An empty list shows the placeholder background. The adapter is updated in both
                // branches, so rows from an earlier list are cleared when it becomes empty.
                if(reminders.size() == 0){
                    // show background
                    background.setVisibility(View.VISIBLE);
                }else{
                    background.setVisibility(View.GONE);
                }
                shownReminders = reminders;
                adapter.setReminders(reminders);
            }
        });

        return view;
    }

    /**
     * Without setHasOptionsMenu, onCreateOptionsMenu and onOptionsItemSelected are never called
     * for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable the option menu for buttons on the actionBar
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the add item is handled here. Any other id goes to the superclass, which reports it
        // as not consumed.
        switch (item.getItemId()){
            case R.id.add:
                startActivity(new Intent(getContext(), AddReminder.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
