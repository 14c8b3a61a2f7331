/*
 * Shows a list of BibleStudy notes in a RecyclerView, with one inflated row per note holding its
 * title, its details flattened to one line and a formatted date. setNotes supplies the list and
 * redraws it. A tap on a row reads that note's id, title and details from the current list and
 * passes them to the NoteClickListener given to the constructor.
 */
package introspect.christiannotes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import introspect.christiannotes.db.BibleStudy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<BibleStudy> notes;

    private NoteClickListener listener; // Interface for communication

    @Override
    public int getItemCount() {
        // Until setNotes is called the list is null, and the adapter reports no rows.
        if (notes != null)
            return notes.size();
        else return 0;
    }

    NotesAdapter(Context context, NoteClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoteViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createNoteViewHolder is the only source of holders and always
        // builds a NoteViewHolder.
        bindNoteViewHolder((NoteViewHolder) holder, position);
    }

    public void bindNoteViewHolder(NoteViewHolder holder, int position) {
        if (notes != null) {
            BibleStudy current = notes.get(position);
            holder.titleView.setText(current.getTitle());
            // Line breaks are removed so the details preview shows as one run of text.
            String details = current.getDetails().replace("\n", "");
            holder.detailView.setText(details);
            Date recordDate = current.getRecordDate();
            String strDateFormat = "dd/MMM/yyyy";
            // The English locale keeps month abbreviations the same whatever the device language;
            // the pattern gives a two-digit day, a short month name and a four-digit year,
            // separated by slashes.
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
            String formattedDate = sdf.format(recordDate);
            holder.dateView.setText(formattedDate);
        }

    }


    void setNotes(List<BibleStudy> notes) {
        this.notes = notes;
        // notifyDataSetChanged rebinds every visible row, since no per-item difference is worked
        // out.
        notifyDataSetChanged();

    }

    public NoteViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recyclerview_item1, parent, false);
        return new NoteViewHolder(itemView, listener);
    }

    class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final TextView detailView;
        private final TextView dateView;
        private NoteClickListener listener;

        private NoteViewHolder(View itemView, NoteClickListener listener) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvtitle);
            detailView = (TextView) itemView.findViewById(R.id.tvdetail);
            dateView = (TextView) itemView.findViewById(R.id.tvexportdate);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index in notes, which can differ from the
            // position it was bound at if the list has changed since.
            int position = getAdapterPosition();
            int id = notes.get(position).getId();
            String title = notes.get(position).getTitle();
            String details = notes.get(position).getDetails();
            listener.onItemClick(view, getAdapterPosition(), id, title, details);
        }
    }

}
