/*
 * A mutable record of three fields, of which only the name has a getter and setter, so the items
 * list and the order change only through whoever holds them.
 */
package com.example.nchecklistapp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category's name, its items and its place in the tab order. Gson stores it, and
 * CategoryManageDialogFragment passes it in a Bundle.
 */
public class Category implements Serializable {

    private String name;
    private ArrayList<ChecklistItem> items;
    private int order;

    /**
     * Stores the given list itself, not a copy.
     */
    public Category(String name, ArrayList<ChecklistItem> items, int order) {
        this.name = name;
        this.items = items;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
