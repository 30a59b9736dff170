// Stand-in for the mandy blur library's BlurView: a view that shows a blurred copy of the window content behind it.
// visible() shows it, renders the blur once the view is attached, then calls (and drops) the render listeners.
package com.mandy.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BlurView extends View {

    public interface RenderListener {
        void onRender();
    }

    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    private final List<RenderListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private Bitmap blurred;
    private int offsetX;
    private int offsetY;
    private boolean capturing;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called once, after the next render. */
    public BlurView addRenderListener(RenderListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Shows the view and renders the blur of what lies behind it. */
    public void visible() {
        setVisibility(VISIBLE);
        post(this::render);
    }

    private void render() {
        View root = getRootView();
        if (root != null && root != this && root.getWidth() > 0 && root.getHeight() > 0) {
            int w = Math.max(1, root.getWidth() / SCALE);
            int h = Math.max(1, root.getHeight() / SCALE);
            Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            canvas.scale(1f / SCALE, 1f / SCALE);
            capturing = true;
            try {
                root.draw(canvas);
            } finally {
                capturing = false;
            }
            blur(small);
            int[] me = new int[2];
            int[] top = new int[2];
            getLocationInWindow(me);
            root.getLocationInWindow(top);
            offsetX = me[0] - top[0];
            offsetY = me[1] - top[1];
            blurred = small;
            invalidate();
        }
        List<RenderListener> called = new ArrayList<>(listeners);
        listeners.clear();
        for (RenderListener l : called) {
            l.onRender();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (capturing || blurred == null) {
            return;
        }
        View root = getRootView();
        dst.set(-offsetX, -offsetY, root.getWidth() - offsetX, root.getHeight() - offsetY);
        canvas.drawBitmap(blurred, null, dst, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!capturing) {
            super.draw(canvas);
        }
    }

    /** Box blur, one horizontal and one vertical pass. */
    private static void blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        pass(px, tmp, w, h, 1, w);
        pass(tmp, px, h, w, w, 1);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Averages each of `lines` lines of `len` pixels (step between pixels `step`, between lines `lineStep`). */
    private static void pass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
