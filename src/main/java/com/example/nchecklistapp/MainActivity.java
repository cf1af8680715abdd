/*
 * Runs a tabbed checklist screen in which each tab is a category page. The pages read shared
 * in-memory structures: an ordered list of category ids, plus maps from each id to its category
 * and to its item list. onCreate loads these structures from preferences, adds one sample category
 * when none load, and then hands the same objects to the pager adapter. Adding, reordering,
 * renaming or deleting a category, and adding an item, each change the structures, write all of
 * them back through saveAllData, and refresh the pager and tabs. The adapter also passes
 * saveAllData to each page.
 */
package com.example.nchecklistapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class MainActivity extends AppCompatActivity implements AddItemDialog.ItemAddListener {

    /**
     * Preference file that holds all three JSON strings written by saveAllData.
     */
    private static final String PREF_NAME = "nchecklist_prefs";

    private static final String KEY_CATEGORY_IDS = "category_ids";
    private static final String KEY_CATEGORY_MAP = "category_map";
    private static final String KEY_ITEMS_MAP = "items_map";

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator tabMediator;

    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Tab order. Loading and reordering replace this list outright, so anything holding it must be
     * handed the new instance.
     */
    private ArrayList<String> categoryIdList = new ArrayList<>();
    private HashMap<String, Category> categoryMap = new HashMap<>();
    /**
     * Item lists by category id. The adapter gives these exact lists to the pages, so items are
     * changed in place rather than replaced.
     */
    private HashMap<String, ArrayList<ChecklistItem>> itemMapByCategoryId = new HashMap<>();

    private boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        // Loading must run before the adapter is built, because it may replace the fields whose
        // references the adapter keeps.
        loadAllData();
        // The list is empty on a first launch, when any saved key is missing, or when saved data
        // fails to parse.
        if (categoryIdList.isEmpty()) {
            addSampleData();
            saveAllData();
        }

        viewPagerAdapter = new ViewPagerAdapter(
                this,
                categoryIdList,
                categoryMap,
                itemMapByCategoryId,
                isEditMode,
                this::saveAllData
        );

        viewPager.setAdapter(viewPagerAdapter);
        attachTabMediator();

        findViewById(R.id.button_toggle_edit).setOnClickListener(v -> openCategoryManageDialog());
        findViewById(R.id.button_add_category).setOnClickListener(v -> showAddCategoryDialog());
        findViewById(R.id.addButton).setOnClickListener(v -> showAddItemDialog());
    }

    /**
     * Detaches the previous mediator first so that only one keeps the tabs in step with the pager.
     * It then builds each tab's view from the current category names.
     */
    private void attachTabMediator() {
        if (tabMediator != null) {
            tabMediator.detach();
        }

        tabMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Reads the field at call time, so a replaced or reordered list is picked up.
            String categoryId = categoryIdList.get(position);
            // A position whose id has no category falls back to a fixed label.
            String categoryName = categoryMap.containsKey(categoryId)
                    ? categoryMap.get(categoryId).getName()
                    : "カテゴリ";

            View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            TextView tabTitle = customView.findViewById(R.id.tab_Title);

            tabTitle.setText(categoryName);
            tab.setCustomView(customView);
        });
        tabMediator.attach();
    }

    /**
     * Rebuilding the mediator is what brings renamed titles into the tabs; the adapter notify only
     * redraws pages.
     */
    private void refreshTabsAndAdapter() {
        viewPagerAdapter.notifyDataSetChanged();
        attachTabMediator();
    }

    private void openCategoryManageDialog() {
        // The dialog supplies a new list, so the adapter must be given it before the refresh.
        Consumer<ArrayList<String>> updateOrder = newOrder -> {
            categoryIdList = newOrder;
            viewPagerAdapter.updateCategoryList(categoryIdList);
            refreshTabsAndAdapter();
            saveAllData();
        };

        // Unknown ids are ignored. A known id is removed from all three structures together, so
        // none keeps an orphan entry.
        Consumer<String> deleteCategory = categoryId -> {
            Category removed = categoryMap.remove(categoryId);
            if (removed != null) {
                categoryIdList.remove(categoryId);
                itemMapByCategoryId.remove(categoryId);
                viewPagerAdapter.updateCategoryList(categoryIdList);
                refreshTabsAndAdapter();
                saveAllData();
            }
        };

        // The order is unchanged, so only the tabs need rebuilding.
        BiConsumer<String, String> renameCategory = (categoryId, newName) -> {
            Category category = categoryMap.get(categoryId);
            if (category != null) {
                category.setName(newName);
                refreshTabsAndAdapter();
                saveAllData();
            }
        };

        CategoryManageDialogFragment dialog = CategoryManageDialogFragment.newInstance(
                categoryIdList,
                categoryMap,
                updateOrder,
                deleteCategory,
                renameCategory
        );
        dialog.show(getSupportFragmentManager(), "cat_manage");
    }

    private void showAddCategoryDialog() {
        EditText input = new EditText(this);
        input.setHint("カテゴリ名");
        input.setSingleLine(true);
        // Caps names at 50 characters.
        input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(50) });

        new AlertDialog.Builder(this)
                .setTitle("カテゴリを追加")
                .setView(input)
                .setNegativeButton("キャンセル", null)
                .setPositiveButton("追加", (dialog, which) -> {
                    // Blank or whitespace-only names are dropped without any message.
                    String name = input.getText() != null ? input.getText().toString().trim() : "";
                    if (!TextUtils.isEmpty(name)) {
                        addCategory(name);
                    }
                })
                .show();
    }

    private void addCategory(String name) {
        // Random ids keep new categories apart from each other and from the fixed sample id.
        String id = UUID.randomUUID().toString();
        categoryIdList.add(id);
        // The third argument is the new position. With three categories, the list grows to four
        // and the new category gets 3.
        categoryMap.put(id, new Category(name, new ArrayList<>(), categoryIdList.size() - 1));
        itemMapByCategoryId.put(id, new ArrayList<>());
        saveAllData();
        viewPagerAdapter.updateCategoryList(categoryIdList);
        refreshTabsAndAdapter();
        int newTab = categoryIdList.size() - 1;
        // Posted so the jump runs after the adapter and tabs have taken in the new page; in the
        // example above, newTab is 3.
        viewPager.post(() -> viewPager.setCurrentItem(newTab, true));
    }

    private void showAddItemDialog() {
        // With every category deleted there is no page to add to.
        if (!categoryIdList.isEmpty()) {
            // Adds the item to the category of the page currently on screen.
            AddItemDialog.newInstance(categoryIdList.get(viewPager.getCurrentItem()))
                    .show(getSupportFragmentManager(), "add_item");
        }
    }

    @Override
    public void onItemAdded(String categoryId, String newItemName) {
        // The list is null when the category was deleted while the dialog was open; the item is
        // then dropped.
        ArrayList<ChecklistItem> items = itemMapByCategoryId.get(categoryId);
        if (items != null) {
            items.add(new ChecklistItem(newItemName));
            saveAllData();
            // Each page holds its category's list from the map, so it only has to redraw.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof ItemListFragment) ((ItemListFragment) f).refresh();
            }
        }
    }

    /**
     * Uses a fixed id, unlike addCategory, and onCreate saves it right away.
     */
    private void addSampleData() {
        String sampleId = "sample";
        categoryIdList.add(sampleId);
        categoryMap.put(sampleId, new Category("サンプルカテゴリ", new ArrayList<>(), 0));
        itemMapByCategoryId.put(sampleId, new ArrayList<>());
    }

    /**
     * Writes the whole state on every call, as three JSON strings in one edit; apply commits them
     * in the background.
     */
    private void saveAllData() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        Gson gson = new Gson();

        prefs.edit()
                .putString(KEY_CATEGORY_IDS, gson.toJson(categoryIdList))
                .putString(KEY_CATEGORY_MAP, gson.toJson(categoryMap))
                .putString(KEY_ITEMS_MAP, gson.toJson(itemMapByCategoryId))
                .apply();
    }

    private void loadAllData() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        Gson gson = new Gson();

        String idsJson = prefs.getString(KEY_CATEGORY_IDS, null);
        String mapJson = prefs.getString(KEY_CATEGORY_MAP, null);
        String itemsJson = prefs.getString(KEY_ITEMS_MAP, null);

        // If any key is missing, the fields stay empty and onCreate adds the sample category.
        if (idsJson != null && mapJson != null && itemsJson != null) {
            try {
                ArrayList<String> ids = gson.fromJson(idsJson, new TypeToken<ArrayList<String>>(){}.getType());
                HashMap<String, Category> catMap = gson.fromJson(mapJson, new TypeToken<HashMap<String, Category>>(){}.getType());
                HashMap<String, ArrayList<ChecklistItem>> itemMap = gson.fromJson(itemsJson,
                        new TypeToken<HashMap<String, ArrayList<ChecklistItem>>>(){}.getType());

                // A null parse result, such as from a stored "null", keeps the current empty
                // structure.
                if (ids != null) {
                    categoryIdList = ids;
                }
                if (catMap != null) {
                    categoryMap = catMap;
                }
                if (itemMap != null) {
                    itemMapByCategoryId = itemMap;
                }
            } catch (Exception ex) {
                categoryIdList.clear();
                categoryMap.clear();
                itemMapByCategoryId.clear();
            }
        }
    }
}
