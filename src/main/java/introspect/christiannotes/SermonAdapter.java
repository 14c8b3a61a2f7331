package introspect.christiannotes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import introspect.christiannotes.db.Sermon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Custom RecyclerView adapter class for sermon card view items
 */
public class SermonAdapter extends RecyclerView.Adapter {

    /**
     * Holds the views of one card. A click anywhere on the card is reported to the listener.
     */
    class SermonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView titleView;
        private final TextView detailView;
        private final TextView dateView;
        private NoteClickListener listener;

        private SermonViewHolder(View itemView, NoteClickListener listener) {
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
            // Row data is read from the current list when the click happens, so it reflects the
            // list from the latest setSermons call.
            int pos = getAdapterPosition();
            int id = sermons.get(pos).getId();
            String title = sermons.get(pos).getTitle();
            String detail = sermons.get(pos).getDetails();
            listener.onItemClick(view, getAdapterPosition(), id, title, detail);

        }
    }

    private final LayoutInflater inflater;
    private List<Sermon> sermons; // Cached copy of sermons
    private NoteClickListener listener; // listens for clicks on card view items

    /**
     * Constructor for the SermonAdapter inflates and sets the RecyclerView item click listener
     * @param context current context that will be cached
     * @param listener the interface that handles click actions
     */
    SermonAdapter(Context context, NoteClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns zero until setSermons is first called, so the list starts empty rather than
        // failing.
        if (sermons != null)
            return sermons.size();
        else return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSermonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSermon((SermonViewHolder)holder, position);
    }

    /**
     * Does nothing before a list is set. Details must not be null, since replace is called on
     * them. Removing newlines joins lines with no space, e.g. "a\nb" shows as "ab".
     */
    public void bindSermon(SermonViewHolder holder, int position) {
        if (sermons != null) {
            Sermon current = sermons.get(position);
            holder.titleView.setText(current.getTitle());

            // remove new line chars from the details summary
            holder.detailView.setText(current.getDetails().replace("\n", ""));

            // format date to a readable string
            Date date = current.getRecordDate();
            // Locale.ENGLISH keeps month abbreviations in English on every device. For example,
            // the fifth of March shows as 05/Mar/ followed by the four-digit year.
            SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
            String dateStr = format.format(date);
            holder.dateView.setText(dateStr);
        }
    }

    /**
     * Replaces the whole list and redraws every row. The list is kept by reference, not copied, so
     * later changes to it show up on the next bind.
     */
    void setSermons(List<Sermon> sermons){
        this.sermons = sermons;
        notifyDataSetChanged();
    }

    /**
     * Inflates an item view and attaches the click listener
     * @param parent the parent view group of the item
     * @param viewType the view type of the item
     * @return the view holder for the inflated item
     */
    public SermonAdapter.SermonViewHolder createSermonViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recyclerview_item1, parent, false);
        return new SermonAdapter.SermonViewHolder(itemView, listener);
    }
}
