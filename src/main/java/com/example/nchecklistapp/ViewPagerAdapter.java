/*
 * Supplies ViewPager2 with one checklist page per category, following the activity's ordered id
 * list and sharing its item map. Pages are keyed by each id's hash, so after categories are
 * reordered or deleted the pager can match surviving pages to their ids. The activity must call
 * updateCategoryList whenever it replaces its list, because the adapter keeps its own reference.
 */
package com.example.nchecklistapp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerAdapter extends FragmentStateAdapter {

    private ArrayList<String> categoryIdList;
    private final HashMap<String, Category> categoryMap;
    private final HashMap<String, ArrayList<ChecklistItem>> itemMapByCategoryId;
    private boolean isEditMode;
    /**
     * Given to every page so that the activity persists the page's edits.
     */
    private final Runnable saveCallback;

    public ViewPagerAdapter(FragmentActivity fa,
                            ArrayList<String> categoryIdList,
                            HashMap<String, Category> categoryMap,
                            HashMap<String, ArrayList<ChecklistItem>> itemMapByCategoryId,
                            boolean isEditMode,
                            Runnable saveCallback) {
        super(fa);
        this.categoryIdList = categoryIdList;
        this.categoryMap = categoryMap;
        this.itemMapByCategoryId = itemMapByCategoryId;
        this.isEditMode = isEditMode;
        this.saveCallback = saveCallback;
    }

    @Override
    public Fragment createFragment(int position) {
        String id = categoryIdList.get(position);
        // A missing list is created and stored in the shared map, so the page and the activity
        // then hold the same instance.
        ArrayList<ChecklistItem> items = itemMapByCategoryId.get(id);
        if (items == null) {
            items = new ArrayList<>();
            itemMapByCategoryId.put(id, items);
        }
        return ItemListFragment.newInstance(items, isEditMode, saveCallback);
    }

    @Override
    public int getItemCount() {
        return categoryIdList.size();
    }

    @Override
    public long getItemId(int position) {
        // Must use the same scheme as containsItem, which checks an id against the current list.
        return categoryIdList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (String id : categoryIdList) {
            if (id.hashCode() == itemId) return true;
        }
        return false;
    }

    public void updateCategoryList(ArrayList<String> newCategoryIdList) {
        this.categoryIdList = newCategoryIdList;
        notifyDataSetChanged();
    }

    /**
     * The flag only reaches pages when they are created.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        notifyDataSetChanged();
    }
}
