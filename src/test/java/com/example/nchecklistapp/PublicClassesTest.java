/*
 * Exercises the adapters, the tab setup helper, the reorder dialog and the key helper directly,
 * outside MainActivity's own flows. Every callback appends to one shared log, so a test checks
 * both which events came and in what order. Adapters are attached to a throwaway RecyclerView laid
 * out at a fixed size, so their rows bind with no screen; a started activity supplies only a
 * context and a fragment manager. The drag and touch helpers are borrowed from MainActivityTest.
 */
package com.example.nchecklistapp;

import static com.example.nchecklistapp.MainActivityTest.dragDown;
import static com.example.nchecklistapp.MainActivityTest.idle;
import static com.example.nchecklistapp.MainActivityTest.row;
import static com.example.nchecklistapp.MainActivityTest.start;
import static com.example.nchecklistapp.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The public classes that MainActivity doesn't call, used as a caller in this app would. */
@RunWith(RobolectricTestRunner.class)
public class PublicClassesTest {

    /**
     * Log of callback events: mostly strings, but the tab itself or the id list where a callback
     * passes those, compared with equals.
     */
    private final List<Object> calls = new ArrayList<>();

    /**
     * Order 0 and an empty item list, since these tests use only the name.
     */
    private static Category category(String name) {
        return new Category(name, new ArrayList<>(), 0);
    }

    private static View laidOutRow(Context c, RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView rv = new RecyclerView(c);
        rv.setLayoutManager(new LinearLayoutManager(c));
        rv.setAdapter(adapter);
        // Measuring and laying out at exactly 480 by 800 makes the RecyclerView create and bind
        // its rows; without layout, no holder would be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryEditAdapterReportsRowActionsAndShiftsMovedRows() {
        List<Category> list = new ArrayList<>(Arrays.asList(
                category("A"), category("B"), category("C"), category("D")));
        CategoryEditAdapter adapter = new CategoryEditAdapter(list, new CategoryEditAdapter.OnCategoryEditListener() {
            @Override public void onRenameCategory(Category c) { calls.add("rename " + c.getName()); }
            @Override public void onDeleteCategory(Category c) { calls.add("delete " + c.getName()); }
            @Override public void onCategoriesReordered() { calls.add("reordered"); }
        }, vh -> calls.add("drag " + vh.getBindingAdapterPosition()));
        // The started activity serves only as the context for inflating the rows.
        View row = laidOutRow(start(), adapter, 1);
        assertEquals("B", text(row, R.id.categoryNameTextView));
        row.findViewById(R.id.renameCategoryButton).performClick();
        row.findViewById(R.id.deleteCategoryButton).performClick();
        // A touch down on the handle reports the drag start, logged with the row's position, 1.
        touch(row.findViewById(R.id.dragHandleCategory), MotionEvent.ACTION_DOWN, 0, 0);

        // Moving 1 to 3 takes B out and puts it at index 3, so C and D each shift up one, giving
        // A, C, D, B.
        adapter.onRowMoved(1, 3);
        List<String> names = new ArrayList<>();
        for (Category c : list) names.add(c.getName());
        assertEquals(Arrays.asList("A", "C", "D", "B"), names);
        // Rename and delete pass the bound category, and the reorder event follows the move.
        assertEquals(Arrays.asList("rename B", "delete B", "drag 1", "reordered"), calls);

        RecyclerView.ViewHolder holder = ((RecyclerView) row.getParent()).getChildViewHolder(row);
        // Picking a row up dims it to 0.7 alpha, and clearing it restores 1.
        adapter.onRowSelected(holder);
        assertEquals(0.7f, row.getAlpha(), 0);
        adapter.onRowClear(holder);
        assertEquals(1f, row.getAlpha(), 0);
    }

    @Test
    public void categoryManageAdapterFollowsTheIdListAndReportsPositions() {
        HashMap<String, Category> map = new HashMap<>();
        map.put("a", category("仕事"));
        // "lost" has no map entry, so row 1 shows a placeholder title; this adapter reports
        // positions, not categories.
        CategoryManageAdapter adapter = new CategoryManageAdapter(new ArrayList<>(Arrays.asList("a", "lost")), map,
                new CategoryManageAdapter.RowActionListener() {
                    @Override public void onRename(int position) { calls.add("rename " + position); }
                    @Override public void onDelete(int position) { calls.add("delete " + position); }
                });
        MainActivity a = start();
        assertEquals("仕事", text(laidOutRow(a, adapter, 0), R.id.categoryTitle));
        View row = laidOutRow(a, adapter, 1);
        assertEquals("(不明)", text(row, R.id.categoryTitle));
        row.findViewById(R.id.categoryRename).performClick();
        row.findViewById(R.id.categoryDelete).performClick();
        assertEquals(Arrays.asList("rename 1", "delete 1"), calls);
    }

    @Test
    public void setupTabsShowsTheTabIconsOnlyInEditMode() {
        MainActivity a = start();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        List<Category> categories = Arrays.asList(category("A"));
        CategoryPagerAdapter.CategoryTabActionListener listener = new CategoryPagerAdapter.CategoryTabActionListener() {
            @Override public void onDeleteCategory(int position) { calls.add("delete " + position); }
            @Override public void onStartDrag(TabLayout.Tab tab) { calls.add(tab); }
        };

        // With edit mode on, each tab gets a custom view with its delete and move icons shown.
        CategoryPagerAdapter.setupTabs(tabs, pager, categories, true, listener);
        View tab = tabs.getTabAt(0).getCustomView();
        assertEquals("A", text(tab, R.id.tab_Title));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tab_delete_icon).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tab_move_icon).getVisibility());
        tab.findViewById(R.id.tab_delete_icon).performClick();
        // A touch down on the move icon reports the Tab object itself, not its position.
        touch(tab.findViewById(R.id.tab_move_icon), MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(Arrays.asList("delete 0", tabs.getTabAt(0)), calls);

        // Calling again with edit mode off rebuilds the tab views with both icons gone.
        CategoryPagerAdapter.setupTabs(tabs, pager, categories, false, listener);
        tab = tabs.getTabAt(0).getCustomView();
        assertEquals(View.GONE, tab.findViewById(R.id.tab_delete_icon).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tab_move_icon).getVisibility());
    }

    @Test
    public void reorderDialogMovesDeletesAtOnceAndReportsTheListOnOk() {
        List<String> ids = new ArrayList<>(Arrays.asList("a", "b", "c"));
        HashMap<String, Category> map = new HashMap<>();
        map.put("a", category("仕事"));
        map.put("b", category("旅行"));
        map.put("c", category("買い物"));
        // The dialog edits the given list and map in place; the log shows when each callback runs
        // and what the first one receives.
        CategoryReorderDialog dialog = new CategoryReorderDialog(ids, map, calls::add, () -> calls.add("saved"));
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        dialog.show(activity.get().getSupportFragmentManager(), "reorder");
        idle();

        RecyclerView rv = dialog.requireView().findViewById(R.id.categoryRecyclerView);
        assertEquals("仕事", text(row(rv, 0), R.id.categoryName));
        // Dragging row 0 down 2.5 rows puts a after c, which reorders the caller's list itself: b,
        // c, a.
        dragDown(rv, 0, R.id.dragHandle, 2.5f);
        assertEquals(Arrays.asList("b", "c", "a"), ids);
        // Delete takes effect at once, on both the id list and the map, with no confirm step.
        row(rv, 0).findViewById(R.id.deleteIcon).performClick();
        assertEquals(Arrays.asList("c", "a"), ids);
        assertFalse(map.containsKey("b"));

        dialog.requireView().findViewById(R.id.buttonOk).performClick();
        idle();
        // On OK, "saved" from the second callback is logged before the first callback receives the
        // list.
        assertEquals(Arrays.asList("saved", ids), calls);
        // OK also dismisses the dialog.
        assertFalse(dialog.isAdded());

        // Recreated by the fragment manager, the dialog has no list to show and closes.
        new CategoryReorderDialog(ids, map, calls::add, null).show(activity.get().getSupportFragmentManager(), "reorder");
        idle();
        activity.recreate();
        idle();
        assertNull(activity.get().getSupportFragmentManager().findFragmentByTag("reorder"));
    }

    @Test
    public void itemKeyPrefixesTheCategoryId() {
        // The key is "items_" followed by the id, unchanged.
        assertEquals("items_abc", PrefsUtil.getItemKey("abc"));
    }
}
