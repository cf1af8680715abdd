/*
 * Implementers take plain int positions and base ViewHolders, so the code that drives a drag needs
 * nothing of their row classes.
 */
package com.example.nchecklistapp;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What an adapter does while its rows are dragged: move a row, and mark a row picked up or put
 * down.
 */
public interface ItemTouchHelperContract {

    void onRowMoved(int fromPosition, int toPosition);

    void onRowSelected(RecyclerView.ViewHolder myViewHolder);

    void onRowClear(RecyclerView.ViewHolder myViewHolder);
}
