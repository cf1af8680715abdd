/*
 * Holds a preferences file name and keys; getItemKey prefixes the id, so "sample" gives
 * "items_sample".
 */
package com.example.nchecklistapp;

public class PrefsUtil {
    public static final String PREF_NAME = "checklist_prefs";
    public static final String KEY_CATEGORY_LIST = "category_list";

    public static String getItemKey(String categoryId) {
        return "items_" + categoryId;
    }
}
