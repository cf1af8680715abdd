package com.example.nchecklistapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("nchecklist_prefs", Context.MODE_PRIVATE);
    }

    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> tabTitles(MainActivity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_Title)).getText().toString());
        }
        return titles;
    }

    /** The item rows of the page shown now. */
    static List<CheckBox> pageRows(MainActivity a) {
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        long pageId = pager.getAdapter().getItemId(pager.getCurrentItem());
        RecyclerView rv = a.getSupportFragmentManager().findFragmentByTag("f" + pageId)
                .requireView().findViewById(R.id.recyclerView);
        List<CheckBox> rows = new ArrayList<>();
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
        assertEquals(Arrays.asList("サンプルカテゴリ"), tabTitles(a));
        assertEquals("[\"sample\"]", prefs().getString("category_ids", null));

        prefs().edit()
                .putString("category_ids", "[\"b\",\"a\"]")
                .putString("category_map", "{\"a\":{\"name\":\"仕事\"},\"b\":{\"name\":\"旅行\"}}")
                .putString("items_map", "{\"b\":[{\"name\":\"切符\",\"checked\":true},{\"name\":\"傘\"}]}")
                .commit();
        a = start();
        assertEquals(Arrays.asList("旅行", "仕事"), tabTitles(a));
        List<CheckBox> rows = pageRows(a);
        assertEquals(Arrays.asList("切符", "傘"), names(rows));
        assertTrue(rows.get(0).isChecked());

        prefs().edit().putString("category_map", "{not json").commit();
        assertEquals(Arrays.asList("サンプルカテゴリ"), tabTitles(start()));
        assertEquals("[\"sample\"]", prefs().getString("category_ids", null));
    }

    private static void save(String ids, String map, String items) {
        prefs().edit()
                .putString("category_ids", ids)
                .putString("category_map", map)
                .putString("items_map", items)
                .commit();
    }

    private static final String TWO_IDS = "[\"a\",\"b\"]";
    private static final String TWO_MAP = "{\"a\":{\"name\":\"仕事\"},\"b\":{\"name\":\"旅行\"}}";
    private static final String TWO_ITEMS = "{\"a\":[{\"name\":\"資料\"}],\"b\":[{\"name\":\"切符\"}]}";

    private static void showPage(MainActivity a, int position) {
        ((ViewPager2) a.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        idle();
    }

    @Test
    public void eachCategoryHasATabAndAPageOfItsItems() {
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
        pageRows(start()).get(0).performClick();
        assertTrue(prefs().getString("items_map", "").contains("{\"name\":\"資料\",\"checked\":true}"));
        assertTrue(pageRows(start()).get(0).isChecked());
    }

    @Test
    public void pagesCreatedAfterSetEditModeOfferDelete() {
        save(TWO_IDS, TWO_MAP, TWO_ITEMS);
        MainActivity a = start();
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        ((ViewPagerAdapter) pager.getAdapter()).setEditMode(true);
        idle();
        assertEquals(View.GONE, deleteButton(pageRows(a).get(0)).getVisibility());

        showPage(a, 1);
        View delete = deleteButton(pageRows(a).get(0));
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertTrue(pageRows(a).isEmpty());
        assertEquals("{\"a\":[{\"name\":\"資料\",\"checked\":false}],\"b\":[]}",
                prefs().getString("items_map", null));
    }

    private static View deleteButton(CheckBox row) {
        return ((View) row.getParent()).findViewById(R.id.deleteButton);
    }
}
