/*
 * Sends every touch through a GestureDetector. A confirmed single tap goes to the
 * OnViewTapListener with its position, and a long press goes on to performLongClick. onTouchEvent
 * consumes all events itself and never hands them to ImageView.
 */
package com.pribevan.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView for a photo page that reports single taps to an {@link OnViewTapListener}; a long
 * press still goes to the OnLongClickListener.
 */
public class PhotoView extends ImageView {
    private OnViewTapListener viewTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap is reported only after the detector has ruled out a double tap, so it
                // arrives a little after the finger lifts.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Since ImageView never sees the touches, the long-click listener is reached only
                // through this call.
                performLongClick();
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming here so the detector sees the whole sequence; ImageView's own click handling is
        // not reached.
        return true;
    }
}
