/*
 * A reorder-and-delete dialog that works directly on the list and map given to its constructor.
 * onCreateView builds a list with CategoryReorderAdapter. Its delete icon removes the category
 * from both collections at once and runs saveCallback, and ItemTouchHelper drag moves rewrite the
 * id list in place. OK passes that same list to the listener and closes. Cancel only closes, but
 * since the collections are shared, moves and deletions have already changed the caller's data
 * either way. onStart widens the window.
 */
package com.example.nchecklistapp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

public class CategoryReorderDialog extends DialogFragment {

    private List<String> categoryIdList;
    private Map<String, Category> categoryMap;
    private CategoryReorderAdapter adapter;
    private OnCategoryOrderChangedListener listener;
    private Runnable saveCallback; // 削除時に保存する

    // The fragment manager recreates the dialog through this one, without the caller's list and
    // callbacks; onCreateView then closes it.
    public CategoryReorderDialog() {
    }

    // コンストラクタ
    public CategoryReorderDialog(List<String> categoryIdList, Map<String, Category> categoryMap,
                                 OnCategoryOrderChangedListener listener, Runnable saveCallback) {
        // Stored by reference, so every change made by this dialog is a change to the caller's
        // collections.
        this.categoryIdList = categoryIdList;
        this.categoryMap = categoryMap;
        this.listener = listener;
        this.saveCallback = saveCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning null leaves the dialog without content while it closes.
        if (categoryIdList == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_category_reorder, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.categoryRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Adapter with delete callback
        adapter = new CategoryReorderAdapter(categoryIdList, categoryMap, position -> {
            // The id is read before removal so the map entry and the list row that are dropped
            // belong to the same category.
            String categoryId = categoryIdList.get(position);

            // 1. ローカルから削除
            categoryMap.remove(categoryId);
            categoryIdList.remove(position);
            // Later rows shift up one; their holders pick up the new positions through
            // getBindingAdapterPosition.
            adapter.notifyItemRemoved(position);

            // 2. 並び順保存（外部処理）
            if (saveCallback != null) {
                // Runs after each single deletion, before OK or Cancel is pressed.
                saveCallback.run();
            }
        });

        recyclerView.setAdapter(adapter);

        // DnD処理（削除スワイプは無効）
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                int fromPos = viewHolder.getBindingAdapterPosition();
                int toPos = target.getBindingAdapterPosition();
                // The dragged row moves to its target's place and the rows between shift, as
                // notifyItemMoved shows it; a fast drag may pass several rows in one callback.
                categoryIdList.add(toPos, categoryIdList.remove(fromPos));
                // For example, [A,B,C,D] moved from 3 to 1 becomes [A,D,B,C].
                adapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // スワイプ削除は無効（アイコンでのみ削除）
            }
        });
        // The callback does not override isLongPressDragEnabled, which defaults to true, so a long
        // press on a row also starts a drag, besides the handle.
        touchHelper.attachToRecyclerView(recyclerView);

        // ドラッグハンドル対応
        adapter.setItemTouchHelper(touchHelper); // 補助設定

        // 決定ボタン
        Button okButton = view.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(v -> {
            if (listener != null) {
                // The list passed on is the same instance the caller supplied, now in dragged
                // order and without deleted ids.
                listener.onOrderChanged(categoryIdList);
            }
            dismiss();
        });

        // キャンセルボタン
        Button cancelButton = view.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(v -> dismiss());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // By onStart the dialog and its window exist. The layout width is set to match the
            // screen, while the height follows the content.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    public interface OnCategoryOrderChangedListener {
        void onOrderChanged(List<String> newOrderIdList);
    }
}
