/*
 * A static helper rather than an adapter: it links a TabLayout to a ViewPager2 and gives each tab
 * a custom view. The view shows the category name and, in edit mode, delete and move icons. Icon
 * taps and touches are reported to the listener with the tab's position or the tab itself.
 */
package com.example.nchecklistapp;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public class CategoryPagerAdapter {

    public interface CategoryTabActionListener {
        void onDeleteCategory(int position);
        void onStartDrag(TabLayout.Tab tab);
    }

    /**
     * The mediator calls the lambda once per page, and each call reads categories.get(position),
     * so the list needs an entry for every page of the pager.
     */
    public static void setupTabs(TabLayout tabLayout,
                                 ViewPager2 viewPager,
                                 List<Category> categories,
                                 boolean isEditMode,
                                 CategoryTabActionListener listener) {
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            View customTab = LayoutInflater.from(tabLayout.getContext())
                    .inflate(R.layout.custom_tab, null);
            TextView title = customTab.findViewById(R.id.tab_Title);
            ImageButton deleteIcon = customTab.findViewById(R.id.tab_delete_icon);
            ImageButton moveIcon = customTab.findViewById(R.id.tab_move_icon);

            title.setText(categories.get(position).getName());
            deleteIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            moveIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

            // The position is fixed when the tab is configured.
            deleteIcon.setOnClickListener(v -> listener.onDeleteCategory(position));
            // Every touch event on the icon, not only the first press, calls onStartDrag, and
            // returning true consumes them all.
            moveIcon.setOnTouchListener((v, event) -> {
                listener.onStartDrag(tab);
                return true;
            });

            tab.setCustomView(customTab);
        }).attach();
    }
}
