/*
 * Lets the user reorder, rename and delete categories, reporting the results through callbacks
 * given to newInstance. Copies of the id list and map travel in the arguments, while the callbacks
 * live in fields. onCreateDialog restores the copies, sets up an ItemTouchHelper whose drags start
 * only from row handles, and builds the nested CategoryAdapter over them. Renames and deletions
 * take effect and call onRenamed or onDeleted at once. The new order reaches the caller only
 * through the done button, so closing with the other button drops the order but not renames or
 * deletions already reported.
 */
package com.example.nchecklistapp;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryManageDialogFragment extends DialogFragment {

    private static final String ARG_ID_LIST = "category_ids";
    private static final String ARG_MAP     = "category_map";

    /**
     * This is the way to build the fragment: created otherwise, it has no arguments, and
     * onCreateDialog dereferences getArguments() without a check.
     */
    public static CategoryManageDialogFragment newInstance(
            ArrayList<String> categoryIds,
            HashMap<String, Category> categoryMap,
            java.util.function.Consumer<ArrayList<String>> onReordered,
            java.util.function.Consumer<String> onDeleted,
            java.util.function.BiConsumer<String, String> onRenamed) {

        CategoryManageDialogFragment f = new CategoryManageDialogFragment();
        Bundle b = new Bundle();
        // The id list and the map are copied, so drags and deletes here leave the caller's until
        // the callbacks run. The Category objects themselves are shared.
        b.putStringArrayList(ARG_ID_LIST, new ArrayList<>(categoryIds));
        b.putSerializable(ARG_MAP, new HashMap<>(categoryMap));
        f.setArguments(b);

        // コールバックは Bundle に入れられないので、フィールドに直接セットする
        f.onReordered = onReordered;
        f.onDeleted = onDeleted;
        f.onRenamed = onRenamed;
        return f;
    }

    // コールバック（呼び出し元からセット）
    private java.util.function.Consumer<ArrayList<String>> onReordered;
    private java.util.function.Consumer<String> onDeleted;
    private java.util.function.BiConsumer<String, String> onRenamed;

    /**
     * Working copies restored from the arguments. The drag callback, the rename and delete
     * handlers and the adapter all share these same instances, so a change made by one is seen by
     * the others.
     */
    private ArrayList<String> categoryIdList;
    private HashMap<String, Category> categoryMap;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Recreated by the fragment manager, the dialog has lost its callbacks, so its edits could no
        // longer reach the caller: it closes.
        if (savedInstanceState != null) dismiss();
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_category_manage, null);
        RecyclerView rv = v.findViewById(R.id.recyclerViewCategories);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));

        ArrayList<String> tmpList = getArguments().getStringArrayList(ARG_ID_LIST);
        // Unchecked cast, matching the HashMap that newInstance put under this key.
        HashMap<String, Category> tmpMap = (HashMap<String, Category>) getArguments().getSerializable(ARG_MAP);
        // Missing entries fall back to empty collections, which gives an empty list rather than a
        // crash.
        categoryIdList = (tmpList != null) ? tmpList : new ArrayList<>();
        categoryMap = (tmpMap != null) ? tmpMap : new HashMap<>();

        // DnD（ドラッグハンドルで並び替え）
        ItemTouchHelper.SimpleCallback cb = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder vh,
                                  RecyclerView.ViewHolder target) {
                int from = vh.getBindingAdapterPosition();
                int to = target.getBindingAdapterPosition();
                // A holder that is being laid out or removed has no position; refusing the move
                // leaves the list unchanged.
                if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false;
                // A fast drag may pass several rows at once: the row moves and the ones between
                // shift, as notifyItemMoved shows it.
                categoryIdList.add(to, categoryIdList.remove(from));
                // For example, [A,B,C] moved from 0 to 2 becomes [B,C,A], the same order that
                // notifyItemMoved(0, 2) animates.
                recyclerView.getAdapter().notifyItemMoved(from, to);
                return true;
            }
            @Override
            public boolean isLongPressDragEnabled() { return false; } // ドラッグはハンドルから手動で開始
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}
        };

        ItemTouchHelper touchHelper = new ItemTouchHelper(cb);
        // A one-element array lets the handlers below, which are created before the adapter, reach
        // it later. A plain local assigned afterwards could not be captured by a lambda.
        final CategoryAdapter[] adapterRef = new CategoryAdapter[1];

        // Opens a second dialog with the current name filled in and the cursor at its end.
        CategoryAdapter.OnRename onRename = catId -> {
            EditText et = new EditText(requireContext());
            et.setInputType(InputType.TYPE_CLASS_TEXT);
            Category c = categoryMap.get(catId);
            if (c != null) {
                et.setText(c.getName());
                et.setSelection(et.getText().length());
            }
            new AlertDialog.Builder(requireContext())
                    .setTitle("カテゴリ名を変更")
                    .setView(et)
                    .setPositiveButton("保存", (d, w) -> {
                        String newName = et.getText().toString().trim();
                        // Blank names and ids absent from the map are ignored. The name is written
                        // to the Category object shared with the caller before onRenamed is
                        // called.
                        if (!newName.isEmpty() && c != null) {
                            c.setName(newName);
                            if (onRenamed != null) onRenamed.accept(catId, newName);
                            // Rebinds every row so the new title shows.
                            if (adapterRef[0] != null) adapterRef[0].notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("キャンセル", null)
                    .show();
        };

        CategoryAdapter.OnDelete onDelete = catId -> {
            new AlertDialog.Builder(requireContext())
                    .setTitle("削除しますか？")
                    .setMessage("このカテゴリを削除します。よろしいですか？")
                    .setPositiveButton("削除", (d,w) -> {
                        // Because catId is a String, this is List.remove(Object), which drops the
                        // id by value and not by index.
                        categoryIdList.remove(catId);
                        categoryMap.remove(catId);
                        // The caller is told at once, so closing the dialog afterwards does not
                        // undo the deletion.
                        if (onDeleted != null) onDeleted.accept(catId);
                        if (adapterRef[0] != null) adapterRef[0].notifyDataSetChanged();
                    })
                    .setNegativeButton("キャンセル", null)
                    .show();
        };

        // touchHelper::startDrag fits OnStartDrag, since both take a single ViewHolder.
        CategoryAdapter adapter = new CategoryAdapter(categoryIdList, categoryMap, onRename, onDelete, touchHelper::startDrag);
        adapterRef[0] = adapter;
        rv.setAdapter(adapter);
        touchHelper.attachToRecyclerView(rv);

        return new AlertDialog.Builder(requireContext())
                .setTitle("カテゴリを編集")
                .setView(v)
                .setPositiveButton("完了", (d,w) -> {
                    // Hands over the working list itself, in its dragged order and without deleted
                    // ids.
                    if (onReordered != null) onReordered.accept(categoryIdList);
                })
                .setNegativeButton("閉じる", null)
                .create();
    }

    /* ===================== Adapter ===================== */
    static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.VH> {

        /**
         * Row callbacks work by category id, not position. All three are called without null
         * checks, so the constructor needs each of them.
         */
        interface OnRename { void onRename(String catId); }
        interface OnDelete { void onDelete(String catId); }
        interface OnStartDrag { void onStart(RecyclerView.ViewHolder vh); }

        /**
         * These are the fragment's working copies, so its edits show here after a notify.
         */
        private final ArrayList<String> ids;
        private final HashMap<String, Category> map;
        private final OnRename onRename;
        private final OnDelete onDelete;
        private final OnStartDrag onStartDrag;

        CategoryAdapter(ArrayList<String> ids,
                        HashMap<String, Category> map,
                        OnRename onRename, OnDelete onDelete,
                        OnStartDrag onStartDrag) {
            this.ids = ids; this.map = map;
            this.onRename = onRename; this.onDelete = onDelete;
            this.onStartDrag = onStartDrag;
        }

        @NonNull @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_row, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int pos) {
            String id = ids.get(pos);
            Category c = map.get(id);
            // Placeholder for an id that is missing from the map.
            h.title.setText(c != null ? c.getName() : "カテゴリ");
            // The id captured at bind belongs to the row's content, which moves with the row, so
            // it stays right after a drag that does not rebind.
            h.rename.setOnClickListener(v -> onRename.onRename(id));
            h.delete.setOnClickListener(v -> onDelete.onDelete(id));
            h.drag.setOnTouchListener((v, e) -> {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    onStartDrag.onStart(h);
                    // Returning true consumes the press-down; other touch actions are left
                    // unconsumed.
                    return true;
                }
                return false;
            });
        }

        @Override public int getItemCount() { return ids.size(); }

        static class VH extends RecyclerView.ViewHolder {
            TextView title;
            ImageButton rename, delete, drag;
            VH(@NonNull View v) {
                super(v);
                title = v.findViewById(R.id.categoryTitle);
                rename = v.findViewById(R.id.categoryRename);
                delete = v.findViewById(R.id.categoryDelete);
                drag = v.findViewById(R.id.categoryDrag);
            }
        }
    }
}
