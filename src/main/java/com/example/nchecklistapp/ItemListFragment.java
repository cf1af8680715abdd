/*
 * Lists one category's items in a RecyclerView, writes each check or delete straight into a list
 * shared with its creator, and then runs the save callback. The list, edit flag and callback live
 * only in fields, so pages must come from newInstance. When the fragment manager recreates a page
 * without them, onCreateView borrows them from a fresh page built by the pager's adapter, before
 * it creates the row adapter. Rows read the list live by position, so items added from outside
 * need refresh to appear.
 */
package com.example.nchecklistapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

/**
 * One page of checklist items. The list is the one MainActivity saves, so checking or deleting an
 * item edits it in place and then runs saveCallback.
 */
public class ItemListFragment extends Fragment {

    /**
     * Shared, not copied: rows index it directly and getItemCount reads its size.
     */
    private ArrayList<ChecklistItem> items;
    /**
     * Read each time a row binds, and it decides whether that row's delete button shows.
     */
    private boolean isEditMode;
    private Runnable saveCallback;
    /**
     * Null until onCreateView has run.
     */
    private ItemAdapter adapter;

    public static ItemListFragment newInstance(ArrayList<ChecklistItem> items,
                                               boolean isEditMode,
                                               Runnable saveCallback) {
        ItemListFragment f = new ItemListFragment();
        // The list and the callback can't go into a Bundle, so they are set on the fields directly.
        f.items = items;
        f.isEditMode = isEditMode;
        f.saveCallback = saveCallback;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Recreated by the fragment manager, the page has lost its list and callback: it takes them
        // again from a new page of the pager's adapter, found by the "f" + item id tag that
        // FragmentStateAdapter gives its pages.
        if (items == null) {
            // Needs the activity's pager to carry a ViewPagerAdapter, as the cast below requires.
            ViewPager2 pager = requireActivity().findViewById(R.id.viewPager);
            ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
            for (int i = 0; i < pages.getItemCount(); i++) {
                if (("f" + pages.getItemId(i)).equals(getTag())) {
                    // The fresh page is only read, not added; its fields are those the adapter
                    // would give position i now.
                    ItemListFragment page = (ItemListFragment) pages.createFragment(i);
                    items = page.items;
                    isEditMode = page.isEditMode;
                    saveCallback = page.saveCallback;
                }
            }
        }
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ItemAdapter();
        rv.setAdapter(adapter);
        return view;
    }

    /**
     * Redraws the rows after items were added to the list from outside.
     */
    public void refresh() {
        // Before onCreateView there is no adapter, and rows built later read the list anyway.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_row, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int pos) {
            // pos indexes the shared list, so every change to that list needs a matching notify.
            ChecklistItem item = items.get(pos);
            // The old listener is removed first, so rebinding a recycled row saves nothing.
            h.checkBox.setOnCheckedChangeListener(null);
            h.checkBox.setText(item.getName());
            h.checkBox.setChecked(item.isChecked());
            // The lambda holds the item object, not its position, so it ticks the right item even
            // after rows shift.
            h.checkBox.setOnCheckedChangeListener((b, checked) -> {
                item.setChecked(checked);
                saveCallback.run();
            });
            h.delete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            h.delete.setOnClickListener(v -> {
                // Read at click time, since earlier deletions shift rows after binding;
                // NO_POSITION means the row is no longer tied to the list.
                int p = h.getBindingAdapterPosition();
                if (p == RecyclerView.NO_POSITION) return;
                // The list shrinks before the notify so the count matches what RecyclerView
                // expects; saving comes last.
                items.remove(p);
                notifyItemRemoved(p);
                saveCallback.run();
            });
        }

        @Override
        public int getItemCount() { return items.size(); }

        class VH extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            ImageButton delete;
            VH(@NonNull View v) {
                super(v);
                checkBox = v.findViewById(R.id.checkBox);
                delete = v.findViewById(R.id.deleteButton);
            }
        }
    }
}
