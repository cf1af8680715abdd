/*
 * Backs a RecyclerView of editable categories and turns row actions into callbacks. Each bound row
 * forwards rename and delete taps to OnCategoryEditListener. A press on the drag handle asks
 * ItemDragListener to start a drag. The drag machinery then calls onRowMoved, onRowSelected and
 * onRowClear through ItemTouchHelperContract. Moves reorder the list that was passed in, in place,
 * so the caller already sees the new order when onCategoriesReordered fires.
 */
package com.example.nchecklistapp;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class CategoryEditAdapter extends RecyclerView.Adapter<CategoryEditAdapter.ViewHolder> implements ItemTouchHelperContract {

    /**
     * May be null; every call site checks it before use.
     */
    public interface OnCategoryEditListener {
        void onRenameCategory(Category category);
        void onDeleteCategory(Category category);
        void onCategoriesReordered();
    }

    /**
     * Called with the touched row's holder at the moment its handle is pressed down.
     */
    public interface ItemDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Kept by reference, not copied, so the swaps in onRowMoved change the caller's list.
     */
    private final List<Category> categoryList;
    private final OnCategoryEditListener editListener;
    private final ItemDragListener dragListener;

    public CategoryEditAdapter(List<Category> categoryList, OnCategoryEditListener editListener, ItemDragListener dragListener) {
        this.categoryList = categoryList;
        this.editListener = editListener;
        this.dragListener = dragListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_edit_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categoryList.get(position);
        holder.categoryNameTextView.setText(category.getName());

        // The click listeners capture the Category object rather than the position, so they still
        // act on the right category after a drag has moved the row without rebinding it.
        holder.renameButton.setOnClickListener(v -> {
            if (editListener != null) editListener.onRenameCategory(category);
        });
        holder.deleteButton.setOnClickListener(v -> {
            if (editListener != null) editListener.onDeleteCategory(category);
        });

        holder.dragHandle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (dragListener != null) {
                    dragListener.onStartDrag(holder);
                }
            }
            // Returning false leaves the touch unconsumed; only the press-down triggers a drag.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Adjacent swaps carry the item one step at a time and shift the rows in between. For
        // example, moving 1 to 3 swaps (1,2) then (2,3), turning [A,B,C,D] into [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(categoryList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(categoryList, i, i - 1);
            }
        }
        // One move notification matches the shifted order that the swaps produce.
        notifyItemMoved(fromPosition, toPosition);
        if (editListener != null) {
            // Fires on each onRowMoved call, so one long drag can report several reorders.
            editListener.onCategoriesReordered();
        }
    }

    @Override
    public void onRowSelected(RecyclerView.ViewHolder myViewHolder) {
        // Dims the lifted row; onRowClear restores full opacity when the drag ends.
        myViewHolder.itemView.setAlpha(0.7f);
    }

    @Override
    public void onRowClear(RecyclerView.ViewHolder myViewHolder) {
        myViewHolder.itemView.setAlpha(1.0f);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameTextView;
        ImageButton renameButton;
        ImageButton deleteButton;
        ImageButton dragHandle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryNameTextView = itemView.findViewById(R.id.categoryNameTextView);
            renameButton = itemView.findViewById(R.id.renameCategoryButton);
            deleteButton = itemView.findViewById(R.id.deleteCategoryButton);
            dragHandle = itemView.findViewById(R.id.dragHandleCategory);
        }
    }
}
