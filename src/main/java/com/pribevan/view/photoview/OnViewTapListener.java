package com.pribevan.view.photoview;

import android.view.View;

/**
 * A single tap on a {@link PhotoView}.
 */
public interface OnViewTapListener {
    /**
     * @param x the tap's x in the view
     * @param y the tap's y in the view
     */
    void onViewTap(View view, float x, float y);
}
