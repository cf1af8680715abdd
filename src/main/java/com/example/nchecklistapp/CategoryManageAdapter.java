/*
 * Shows categories in the order of an id list, looking up each name in a map, and reports rename
 * and delete taps by adapter position. It changes neither collection; the listener must update
 * them and notify the adapter. Stable item ids come from each category id string.
 */
package com.example.nchecklistapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryManageAdapter extends RecyclerView.Adapter<CategoryManageAdapter.VH> {

    public interface RowActionListener {
        void onRename(int adapterPosition);
        void onDelete(int adapterPosition);
    }

    /**
     * Sets the row order. It is held by reference, so the caller edits it directly before
     * notifying.
     */
    private final ArrayList<String> idList;
    private final HashMap<String, Category> map;
    private final RowActionListener listener;

    public CategoryManageAdapter(ArrayList<String> idList,
                                 HashMap<String, Category> map,
                                 RowActionListener listener) {
        this.idList = idList;
        this.map = map;
        this.listener = listener;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_row, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        String catId = idList.get(position);
        Category c = map.get(catId);
        // An id that is missing from the map shows a placeholder instead of failing.
        holder.title.setText(c != null ? c.getName() : "(不明)");

        holder.rename.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, so it stays right after
            // inserts, moves or removals. It is NO_POSITION while a row is being removed, and then
            // the click is dropped.
            int pos = holder.getBindingAdapterPosition();
            // The listener is called without a null check, so the constructor needs a non-null
            // one.
            if (pos != RecyclerView.NO_POSITION) listener.onRename(pos);
        });
        holder.delete.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) listener.onDelete(pos);
        });
    }

    @Override
    public int getItemCount() { return idList.size(); }

    @Override
    public long getItemId(int position) {
        // Derived from the id string rather than the position, so an item keeps its id when the
        // list is reordered.
        return idList.get(position).hashCode();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView title;
        ImageButton rename, delete;
        VH(@NonNull View v) {
            super(v);
            title = v.findViewById(R.id.categoryTitle);
            rename = v.findViewById(R.id.categoryRename);
            delete = v.findViewById(R.id.categoryDelete);
        }
    }
}
