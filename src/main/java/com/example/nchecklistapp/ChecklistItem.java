/*
 * A mutable entry that starts unchecked, because the constructor sets only the name; setChecked
 * changes the flag afterwards, and nothing here changes the name.
 */
package com.example.nchecklistapp;

import java.io.Serializable;

/**
 * One checklist entry: its name and whether it is checked. Gson stores it.
 */
public class ChecklistItem implements Serializable {

    private String name;
    private boolean checked;

    public ChecklistItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
