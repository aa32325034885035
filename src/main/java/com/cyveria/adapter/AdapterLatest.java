/*
 * Binds items of any type to thumbnail-and-title rows, with each subclass supplying an item's
 * title and thumbnail URL. Rows are read from shown, which starts as the caller's list itself. The
 * filter builds a narrowed list in performFiltering, which Android's Filter runs on a worker
 * thread, and publishResults swaps it into shown on the main thread and redraws every row.
 */
package com.cyveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyveria.whatsappdp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of rows, each the item's small thumbnail and its title, over the caller's own list; the
 * filter keeps the items whose title holds the text, and an empty text shows that whole list again.
 */
public abstract class AdapterLatest<T> extends RecyclerView.Adapter<AdapterLatest.ViewHolder> implements Filterable {

    private final Context context;
    /**
     * The caller's list, held by reference: filtering reads it and never changes it, and an empty
     * filter text puts this same list back into shown.
     */
    private final ArrayList<T> arrayList;
    /**
     * What the rows currently show; getItemCount and onBindViewHolder both read it, and only
     * publishResults replaces it.
     */
    private List<T> shown;

    AdapterLatest(Context context, ArrayList<T> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.shown = arrayList;
    }

    abstract String getTitle(T item);

    abstract String getThumbnail(T item);

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView textView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_latest);
            textView = view.findViewById(R.id.tv_latest_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_latest, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = shown.get(position);
        holder.textView.setText(getTitle(item));
        // Picasso shows the placeholder until the thumbnail arrives and drops any earlier request
        // made for the same recycled ImageView.
        Picasso.with(context).load(getThumbnail(item)).placeholder(R.drawable.placeholder_long).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-casing both sides with Locale.ROOT makes the match case-insensitive in the
                // same way on every device; for example, the text "sK" matches the title "Sky".
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<T> found = arrayList;
                if (!text.isEmpty()) {
                    found = new ArrayList<>();
                    // Walks a copy of the list taken at this moment, not the live list.
                    for (T item : new ArrayList<>(arrayList)) {
                        if (getTitle(item).toLowerCase(Locale.ROOT).contains(text)) {
                            found.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
