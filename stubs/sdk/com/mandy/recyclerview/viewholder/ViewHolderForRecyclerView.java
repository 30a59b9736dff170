// Stand-in for the mandy multi-type RecyclerView library: a row's holder that finds (and keeps) its views by id.
package com.mandy.recyclerview.viewholder;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolderForRecyclerView extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolderForRecyclerView(View itemView) {
        super(itemView);
    }

    public View getView(@IdRes int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return v;
    }

    public void setText(@IdRes int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextViewColor(@IdRes int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public View getRootView() {
        return itemView;
    }
}
