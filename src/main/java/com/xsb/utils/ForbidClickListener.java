package com.xsb.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops the clicks coming within a second of the last one it passed on.
 */
public abstract class ForbidClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);
}
