package com.pribevan.xsb_news.adapter.editnewstab;

import android.support.v7.widget.RecyclerView;

/**
 * The list side of a drag (ItemDragHelperCallback): a row asks to move, and the drag ends.
 */
public interface OnItemDragListener {
    /** Moves the row at fromPosition to toPosition; false refuses the move. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** The drag of this row has ended. */
    void clearView(RecyclerView.ViewHolder viewHolder);
}
