/*
 * Collects a new item name for one category and hands it to the hosting activity. newInstance
 * stores the category id in the arguments, onAttach requires the host context to implement
 * ItemAddListener, and onCreateDialog reads the id back and builds an alert dialog. Its positive
 * button trims the typed text and reports it together with the id, or shows a toast when nothing
 * usable was typed.
 */
package com.example.nchecklistapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class AddItemDialog extends DialogFragment {

    /**
     * Implemented by the host activity. It receives the category id from the arguments and a
     * trimmed, non-empty name.
     */
    public interface ItemAddListener {
        void onItemAdded(String categoryId, String newItemName);
    }

    private static final String ARG_CATEGORY = "category";
    private ItemAddListener listener;
    private String categoryId;

    /**
     * The category id goes into the arguments bundle, so it is restored along with the fragment
     * when the fragment is recreated.
     */
    public static AddItemDialog newInstance(String categoryId) {
        AddItemDialog dialog = new AddItemDialog();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, categoryId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ItemAddListener) {
            listener = (ItemAddListener) context;
        } else {
            // A host that does not implement the listener fails here, as soon as the fragment is
            // attached and before any dialog is built.
            throw new RuntimeException(context + " must implement ItemAddListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments, categoryId stays null and is passed on to onItemAdded as null.
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_CATEGORY);
        }

        // The view has no parent here because setView places it inside the alert dialog's own
        // layout.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_item, null);
        EditText editText = dialogView.findViewById(R.id.editTextNewItem);

        return new AlertDialog.Builder(requireContext())
                .setTitle("アイテムを追加")
                .setView(dialogView)
                .setPositiveButton("追加", (dialog, which) -> {
                    // Trimming makes a name of spaces count as empty; for example "  milk " is
                    // reported as "milk".
                    String name = editText.getText().toString().trim();
                    if (!name.isEmpty() && listener != null) {
                        listener.onItemAdded(categoryId, name);
                    } else {
                        // Reached for empty or whitespace-only input. The positive button still
                        // closes the dialog, so the user must open it again to retry.
                        Toast.makeText(getContext(), "名前を入力してください", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("キャンセル", null)
                .create();
    }
}
