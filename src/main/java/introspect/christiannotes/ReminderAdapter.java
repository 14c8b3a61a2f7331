/*
 * Fills reminder rows in a RecyclerView. Each row shows a title taken from the reminder_titles
 * string array at the index the reminder stores, its description, and its date. The list stays
 * null until setReminders is called, and the count is 0 until then. A tap passes the row's
 * position, id, resolved title text and description to the NoteClickListener given at
 * construction.
 */
package introspect.christiannotes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import introspect.christiannotes.db.Reminder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Custom RecyclerView adapter class for reminder card view items: the title's text, the
 * description and the date.
 */
public class ReminderAdapter extends RecyclerView.Adapter {

    class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView titleView;
        private final TextView detailView;
        private final TextView dateView;
        private NoteClickListener listener;

        private ReminderViewHolder(View itemView, NoteClickListener listener) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvtitle);
            detailView = (TextView) itemView.findViewById(R.id.tvdetail);
            dateView = (TextView) itemView.findViewById(R.id.tvexportdate);
            this.listener = listener;

            // set OnclickListener
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // Reads the current list at click time, so the reminder matches whatever setReminders
            // stored last.
            Reminder reminder = reminders.get(pos);
            // getTitle is an index, so the listener gets the array's text rather than the stored
            // number.
            listener.onItemClick(view, pos, reminder.getId(), titles[reminder.getTitle()], reminder.getDescription());
        }
    }

    private final LayoutInflater inflater;
    private final String[] titles; // the title spinner's entries, read by the stored position
    private List<Reminder> reminders; // Cached copy of reminders
    private NoteClickListener listener; // listens for clicks on card view items

    ReminderAdapter(Context context, NoteClickListener listener) {
        inflater = LayoutInflater.from(context);
        titles = context.getResources().getStringArray(R.array.reminder_titles);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (reminders != null)
            return reminders.size();
        else return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recyclerview_item1, parent, false);
        return new ReminderViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderViewHolder reminderHolder = (ReminderViewHolder) holder;
        Reminder current = reminders.get(position);
        // The stored title is a spinner position. For example, a value of 2 shows the array's
        // third entry.
        reminderHolder.titleView.setText(titles[current.getTitle()]);
        reminderHolder.detailView.setText(current.getDescription());
        // Locale.ENGLISH keeps the month abbreviation in English on any device language. The
        // pattern gives a two-digit day, short month name and four-digit year, separated by
        // slashes.
        SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
        reminderHolder.dateView.setText(format.format(current.getReminderDate()));
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    void setReminders(List<Reminder> reminders){
        this.reminders = reminders;
        notifyDataSetChanged();
    }
}
