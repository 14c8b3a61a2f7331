package introspect.christiannotes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists option titles with matching icons. The two arrays are read by the same index, so icons
 * needs at least as many entries as titles.
 */
public class OptionsAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private OptionClickListener listener;
    private String[] titles;
    private int[] icons;

    OptionsAdapter(Context context, OptionClickListener listener, String[] titles, int[] icons) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getItemCount() {
        // A null titles array yields an empty list instead of an error.
        return (titles != null) ? titles.length : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OptionViewHolder) holder, position);
    }

    public void bindItem(OptionViewHolder holder, int position) {
        if (titles != null) {
            holder.titleView.setText(titles[position]);
            holder.iconView.setImageResource(icons[position]);
            // Position 2 gets the premium badge. MoreFragment opens PremiumUpgrade for the same
            // position. A recycled holder hides it again for the other rows.
            if (position == 2)
                holder.premiumBadge.setVisibility(View.VISIBLE);
            else
                holder.premiumBadge.setVisibility(View.GONE);
        }
    }

    public OptionViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.recyclerview_item3, parent, false);
        return new OptionViewHolder(view, listener);

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView,premiumBadge;
        private final ImageView iconView;
        private OptionClickListener listener;


        /**
         * Each holder keeps the adapter's listener. A click anywhere on the row goes to onClick.
         */
        private OptionViewHolder(View itemView, OptionClickListener listener) {

            super(itemView);

            titleView = itemView.findViewById(R.id.tvtitle);
            premiumBadge = itemView.findViewById(R.id.tvpremium);
            iconView = itemView.findViewById(R.id.imicon);

            this.listener = listener;

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            listener.onOptionClick(view, getAdapterPosition());

        }

    }
}
