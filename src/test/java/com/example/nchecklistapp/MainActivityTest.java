/*
 * Drives MainActivity end to end under Robolectric. A test seeds SharedPreferences with JSON
 * strings, starts the activity, acts through its buttons, pages and dialogs, and then checks both
 * the screen and the JSON written back. The main looper is idled after every action, so fragment
 * transactions, dialogs and layouts posted by the app have run before anything is asserted. The
 * static helpers for starting, idling, finding rows and dragging are shared with
 * PublicClassesTest.
 */
package com.example.nchecklistapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The preferences file name and mode the activity is expected to read and write; the first
     * test relies on it starting empty.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("nchecklist_prefs", Context.MODE_PRIVATE);
    }

    static MainActivity start() {
        // setup takes the activity through create, start and resume and makes it visible; the idle
        // then runs whatever those steps posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Runs every task already queued on the main looper, which is how posted UI work takes
        // effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> tabTitles(MainActivity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles come from each tab's custom view, in tab order.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_Title)).getText().toString());
        }
        return titles;
    }

    /** The item rows of the page shown now. */
    static List<CheckBox> pageRows(MainActivity a) {
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        // FragmentStateAdapter tags each page fragment "f" plus its item id, so the current page
        // is found by that tag rather than by position.
        long pageId = pager.getAdapter().getItemId(pager.getCurrentItem());
        RecyclerView rv = a.getSupportFragmentManager().findFragmentByTag("f" + pageId)
                .requireView().findViewById(R.id.recyclerView);
        List<CheckBox> rows = new ArrayList<>();
        // Only rows laid out as children are collected, which covers every row for the short lists
        // used here.
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i).findViewById(R.id.checkBox));
        }
        return rows;
    }

    static List<String> names(List<CheckBox> rows) {
        List<String> names = new ArrayList<>();
        for (CheckBox c : rows) names.add(c.getText().toString());
        return names;
    }

    @Test
    public void firstStartSeedsTheSampleAndLaterStartsRestore() {
        MainActivity a = start();
        // With nothing stored, the activity seeds a single sample category and saves its id at
        // once.
        assertEquals(Arrays.asList("サンプルカテゴリ"), tabTitles(a));
        assertEquals("[\"sample\"]", prefs().getString("category_ids", null));

        // Ids give the tab order and the map gives names by id, so "b" comes first; "a" has no
        // items entry.
        save("[\"b\",\"a\"]", TWO_MAP,
                "{\"b\":[{\"name\":\"切符\",\"checked\":true},{\"name\":\"傘\"}]}");
        // A second activity in the same test reads what was just committed.
        a = start();
        assertEquals(Arrays.asList("旅行", "仕事"), tabTitles(a));
        List<CheckBox> rows = pageRows(a);
        assertEquals(Arrays.asList("切符", "傘"), names(rows));
        // The item stored with checked true shows ticked; the one without the field loads
        // unchecked.
        assertTrue(rows.get(0).isChecked());

        // A map that isn't valid JSON sends the activity back to the sample and overwrites the
        // stored ids.
        prefs().edit().putString("category_map", "{not json").commit();
        assertEquals(Arrays.asList("サンプルカテゴリ"), tabTitles(start()));
        assertEquals("[\"sample\"]", prefs().getString("category_ids", null));
    }

    /**
     * commit rather than apply, so the values are written before the activity reads them.
     */
    private static void save(String ids, String map, String items) {
        prefs().edit()
                .putString("category_ids", ids)
                .putString("category_map", map)
                .putString("items_map", items)
                .commit();
    }

    /**
     * Two categories, in order a then b, with one item each; the map's key order doesn't matter.
     */
    private static final String TWO_IDS = "[\"a\",\"b\"]";
    private static final String TWO_MAP = "{\"a\":{\"name\":\"仕事\"},\"b\":{\"name\":\"旅行\"}}";
    private static final String TWO_ITEMS = "{\"a\":[{\"name\":\"資料\"}],\"b\":[{\"name\":\"切符\"}]}";

    private static void showPage(MainActivity a, int position) {
        ((ViewPager2) a.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        idle();
    }

    @Test
    public void eachCategoryHasATabAndAPageOfItsItems() {
        // An id with no map entry still gets a tab with a default title and an empty page.
        save("[\"a\",\"b\",\"lost\"]", TWO_MAP, TWO_ITEMS);
        MainActivity a = start();
        assertEquals(Arrays.asList("仕事", "旅行", "カテゴリ"), tabTitles(a));
        assertEquals(Arrays.asList("資料"), names(pageRows(a)));
        showPage(a, 1);
        assertEquals(Arrays.asList("切符"), names(pageRows(a)));
        showPage(a, 2);
        assertTrue(pageRows(a).isEmpty());
    }

    @Test
    public void checkingAnItemIsSavedAndRestored() {
        save(TWO_IDS, TWO_MAP, TWO_ITEMS);
        // Ticking the first item saves it with checked written out, though the seed data left the
        // field out.
        pageRows(start()).get(0).performClick();
        assertTrue(prefs().getString("items_map", "").contains("{\"name\":\"資料\",\"checked\":true}"));
        assertTrue(pageRows(start()).get(0).isChecked());

        // A page that the fragment manager recreates shows and saves its category's items too.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        activity.recreate();
        idle();
        CheckBox row = pageRows(activity.get()).get(0);
        assertTrue(row.isChecked());
        row.performClick();
        // Unticking saves false, which shows that the recovered callback still writes the live
        // list.
        assertTrue(prefs().getString("items_map", "").contains("{\"name\":\"資料\",\"checked\":false}"));
    }

    @Test
    public void pagesCreatedAfterSetEditModeOfferDelete() {
        save(TWO_IDS, TWO_MAP, TWO_ITEMS);
        MainActivity a = start();
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        ((ViewPagerAdapter) pager.getAdapter()).setEditMode(true);
        idle();
        assertEquals(View.GONE, deleteButton(pageRows(a).get(0)).getVisibility());

        // Page 1 is created only now, after the switch, so its row offers delete.
        showPage(a, 1);
        View delete = deleteButton(pageRows(a).get(0));
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertTrue(pageRows(a).isEmpty());
        // The whole map is rewritten: a's item now carries an explicit false, and b keeps an empty
        // list.
        assertEquals("{\"a\":[{\"name\":\"資料\",\"checked\":false}],\"b\":[]}",
                prefs().getString("items_map", null));
    }

    private static View deleteButton(CheckBox row) {
        // The delete button sits beside the checkbox in the row layout, so it is found from the
        // checkbox's parent.
        return ((View) row.getParent()).findViewById(R.id.deleteButton);
    }

    /** Clicks opener, types text (if any) into the dialog that opens and presses its positive button. */
    private static void answer(View opener, String text) {
        opener.performClick();
        idle();
        // Takes the most recently shown dialog, so the opener must open exactly one.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // null leaves the text alone, for confirm-only dialogs such as delete.
        if (text != null) editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search returning the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void addCategoryAddsASelectedLastTabButNoBlankName() {
        MainActivity a = start();
        // Surrounding spaces are trimmed before the name is stored, and the new last tab becomes
        // the selected one.
        answer(a.findViewById(R.id.button_add_category), "  買い物 ");
        assertEquals(Arrays.asList("サンプルカテゴリ", "買い物"), tabTitles(a));
        assertEquals(1, ((TabLayout) a.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertTrue(prefs().getString("category_map", "").contains("\"name\":\"買い物\""));

        // A name of spaces only adds no tab.
        answer(a.findViewById(R.id.button_add_category), "   ");
        assertEquals(2, tabTitles(a).size());
    }

    @Test
    public void addItemLandsOnTheCurrentPageButABlankNameShowsAToast() {
        save(TWO_IDS, TWO_MAP, TWO_ITEMS);
        MainActivity a = start();
        showPage(a, 1);
        // The item goes to the page shown, category b, trimmed and appended after the existing
        // item.
        answer(a.findViewById(R.id.addButton), " 傘 ");
        assertEquals(Arrays.asList("切符", "傘"), names(pageRows(a)));
        assertTrue(prefs().getString("items_map", "").contains(
                "\"b\":[{\"name\":\"切符\",\"checked\":false},{\"name\":\"傘\",\"checked\":false}]"));

        answer(a.findViewById(R.id.addButton), " ");
        assertEquals("名前を入力してください", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pageRows(a).size());
    }

    @Test
    public void manageDialogRenamesDeletesAndReorders() {
        // Replacing the map's closing braces appends two entries, so there are four categories, a
        // to d.
        save("[\"a\",\"b\",\"c\",\"d\"]",
                TWO_MAP.replace("}}", "},\"c\":{\"name\":\"買い物\"},\"d\":{\"name\":\"趣味\"}}"), TWO_ITEMS);
        MainActivity a = start();
        AlertDialog manage = openManageDialog(a);
        RecyclerView rows = manage.findViewById(R.id.recyclerViewCategories);

        // A rename reaches the tabs and prefs at once, without the dialog's OK.
        answer(row(rows, 0).findViewById(R.id.categoryRename), "会社");
        assertEquals(Arrays.asList("会社", "旅行", "買い物", "趣味"), tabTitles(a));
        assertTrue(prefs().getString("category_map", "").contains("\"name\":\"会社\""));

        // Deleting 旅行 removes its id, its tab and its items, so 切符 is gone from the stored items.
        answer(row(rows, 1).findViewById(R.id.categoryDelete), null);
        assertEquals(Arrays.asList("会社", "買い物", "趣味"), tabTitles(a));
        assertEquals("[\"a\",\"c\",\"d\"]", prefs().getString("category_ids", null));
        assertFalse(prefs().getString("items_map", "").contains("切符"));

        // A fast drag passes two rows in one move; the rows between shift up.
        dragDown(rows, 0, R.id.categoryDrag, 2.5f);
        // From 会社, 買い物, 趣味, dragging row 0 down 2.5 rows puts 会社 last and shifts 買い物 to the top.
        assertEquals("買い物", rowTitle(rows, 0));
        // The new order reaches the tabs and the stored ids only when the positive button is
        // pressed.
        manage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("買い物", "趣味", "会社"), tabTitles(a));
        assertEquals("[\"c\",\"d\",\"a\"]", prefs().getString("category_ids", null));

        manage = openManageDialog(a);
        rows = manage.findViewById(R.id.recyclerViewCategories);
        // 1.25 rows moves the first row down one place, which puts 趣味 on top in the dialog only.
        dragDown(rows, 0, R.id.categoryDrag, 1.25f);
        assertEquals("趣味", rowTitle(rows, 0));
        // The negative button drops that order, so the tabs keep the last saved one.
        manage.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("買い物", "趣味", "会社"), tabTitles(a));

        // Recreated without its callbacks, the dialog closes rather than take edits that go nowhere.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        openManageDialog(activity.get());
        activity.recreate();
        idle();
        assertNull(activity.get().getSupportFragmentManager().findFragmentByTag("cat_manage"));
    }

    private static AlertDialog openManageDialog(MainActivity a) {
        // Pressing the edit toggle opens the manage dialog, taken as the latest dialog shown.
        a.findViewById(R.id.button_toggle_edit).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String rowTitle(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.categoryTitle)).getText().toString();
    }

    static View row(RecyclerView rv, int position) {
        // The row must already be laid out, or no holder is found for that position.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Presses the row's drag handle, moves it a quarter row (which ItemTouchHelper takes to claim the
     * gesture), then the given number of rows down in one move, and lets go. The looper runs only
     * after that: while a row is held, ItemTouchHelper keeps posting its scroll.
     */
    static void dragDown(RecyclerView rv, int position, int handleId, float rowsDown) {
        View row = row(rv, position);
        View handle = row.findViewById(handleId);
        // The touch lands at the handle's horizontal centre and the row's vertical centre.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        // With a row 100 pixels high and rowsDown 2.5, the moves go to 25 and then to 250 pixels
        // below the start.
        touch(rv, MotionEvent.ACTION_MOVE, x, y + row.getHeight() / 4f);
        touch(rv, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * rowsDown);
        touch(rv, MotionEvent.ACTION_UP, x, y + row.getHeight() * rowsDown);
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        // Each event goes straight to the given view, and is recycled afterwards because obtain
        // takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
