package com.pribevan.listener;

import android.view.View;

/**
 * A tap on a list row: the row's view, its model and its adapter position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
