// Stand-in for the mandy multi-type RecyclerView library: one row, the layout it is inflated from and its data.
package com.mandy.recyclerview.bean;

import android.support.annotation.LayoutRes;

public class MultiItem {

    private final int layoutRes;
    private final Object data;

    public MultiItem(@LayoutRes int layoutRes, Object data) {
        this.layoutRes = layoutRes;
        this.data = data;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public Object getData() {
        return data;
    }
}
