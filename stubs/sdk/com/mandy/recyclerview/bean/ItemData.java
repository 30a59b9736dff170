// Stand-in for the mandy multi-type RecyclerView library: the other name callers use for a row (a MultiItem).
package com.mandy.recyclerview.bean;

import android.support.annotation.LayoutRes;

public class ItemData extends MultiItem {

    public ItemData(@LayoutRes int layoutRes, Object data) {
        super(layoutRes, data);
    }
}
