/*
 * Shows categories in id-list order, with names from a map, and gives each row a drag handle and a
 * delete icon. It changes neither collection. The handle passes its row to the ItemTouchHelper set
 * through setItemTouchHelper. The delete icon reports the row's position to the listener, which
 * does the removal and the notification.
 */
package com.example.nchecklistapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

public class CategoryReorderAdapter extends RecyclerView.Adapter<CategoryReorderAdapter.ViewHolder> {

    private final List<String> categoryIdList;
    private final Map<String, Category> categoryMap;
    /**
     * Not final because it is set after construction; until it is set, touching a handle starts
     * nothing.
     */
    private ItemTouchHelper itemTouchHelper;
    private final OnCategoryDeletedListener deleteListener;

    public interface OnCategoryDeletedListener {
        void onCategoryDeleted(int position);
    }

    public CategoryReorderAdapter(List<String> categoryIdList, Map<String, Category> categoryMap,
                                  OnCategoryDeletedListener deleteListener) {
        this.categoryIdList = categoryIdList;
        this.categoryMap = categoryMap;
        this.deleteListener = deleteListener;
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        this.itemTouchHelper = helper;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        ImageView dragHandle;
        ImageView deleteIcon;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.categoryName);
            dragHandle = itemView.findViewById(R.id.dragHandle);
            deleteIcon = itemView.findViewById(R.id.deleteIcon);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_reorder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String id = categoryIdList.get(position);
        Category category = categoryMap.get(id);

        // Placeholder for an id that is missing from the map.
        holder.nameTextView.setText(category != null ? category.getName() : "未定義");

        // startDrag runs on every touch event on the handle, not only the press-down. Returning
        // false leaves the event unconsumed.
        holder.dragHandle.setOnTouchListener((v, event) -> {
            if (itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
            }
            return false;
        });

        holder.deleteIcon.setOnClickListener(v -> {
            // The position is read at tap time, so it stays right after earlier removals; rows
            // that are being removed report NO_POSITION and are ignored.
            int pos = holder.getBindingAdapterPosition();
            if (deleteListener != null && pos != RecyclerView.NO_POSITION) {
                deleteListener.onCategoryDeleted(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryIdList.size();
    }
}
