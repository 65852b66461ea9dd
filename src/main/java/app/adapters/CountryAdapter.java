/*
 * Lists ReplyEntry rows, with each entry's content in the title view and its title in the subtitle
 * view, and sends the tapped entry's title back to the activity that launched the host activity.
 * Entries arrive through addItems, which appends to both the full list and the visible list.
 * filter rebuilds the visible list from the full list with a case-insensitive substring search
 * over content, then refreshes. A tap sets result code 100 with a "code" extra and finishes the
 * host activity.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ReplyEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {


    private Activity activity;
    /**
     * Visible rows: getItemCount and binding read this list, and filter clears and refills it.
     */
    private List<ReplyEntry> filteredItems = new ArrayList<>();
    /**
     * Full set that filter searches; only addItems grows it.
     */
    private List<ReplyEntry> allItems = new ArrayList<>();

    public CountryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public View rowView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitletextView);
            titleView = (TextView) itemView.findViewById(R.id.titletextView);
            rowView = itemView;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        // Skips a position past the end of the visible list, for example after filtering shrank
        // it; such a row keeps whatever its recycled views last showed.
        if (filteredItems == null || position >= filteredItems.size()) {
            return;
        }

        // Content and title are crossed: content fills titleView and title fills subtitleView, and
        // filter matches against the content, which is the text shown in titleView.
        holder.titleView.setText(filteredItems.get(position).getContent());
        holder.subtitleView.setText(filteredItems.get(position).getTitle());

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent resultIntent = new Intent();

                    // The entry is looked up when the row is tapped, using the position this row
                    // was bound with, so the extra holds whatever filteredItems has at that index
                    // at that moment.
                    resultIntent.putExtra("code", (filteredItems.get(position)).getTitle());

                    // The launching activity receives code 100 and the extra in its result
                    // callback; finish() right after returns control to it.
                    activity.setResult(100, resultIntent);

                    activity.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_selection, parent, false);
        return new CountryViewHolder(view);
    }

    public void filter(String searchText) {
        // Both sides are lower-cased with the default locale, so the query "IN" becomes "in" and
        // matches the content "India" lowered to "india".
        String str = searchText.toLowerCase(Locale.getDefault());
        this.filteredItems.clear();
        // An empty query restores every entry in its original order.
        if (str.length() == 0) {
            this.filteredItems.addAll(this.allItems);
        } else {
            for (int i = 0; i < this.allItems.size(); i++) {
                if (this.allItems.get(i).getContent().toLowerCase(Locale.getDefault()).contains(str)) {
                    this.filteredItems.add(this.allItems.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to both lists without a notify call, so rows added after the list is shown appear
     * only at the next refresh, such as a filter call; they also enter the visible list even when
     * an active search would exclude them.
     */
    public void addItems(List<ReplyEntry> items) {
        this.filteredItems.addAll(items);
        this.allItems.addAll(items);
    }

}
