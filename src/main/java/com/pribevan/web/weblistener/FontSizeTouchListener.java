/*
 * Turns a two-finger pinch on an article web view into one of three text sizes. The chosen level
 * is stored under "font_size" and applied to the web view that the view exposes as an IWebView.
 * While a pinch is active, the parent layout is kept from intercepting touches. Up or cancel lets
 * it intercept again. onTouch consumes only move events during a pinch, so other touches still
 * reach the web view. The nested ScrollListener decides separately whether the parent or a sliding
 * pane may take horizontal scrolls.
 */
package com.pribevan.web.weblistener;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.IWebView;

import java.lang.ref.WeakReference;

/**
 * 双指缩放字体大小
 */
public class FontSizeTouchListener<V extends IBaseView> implements View.OnTouchListener {

    /**
     * This key is shared with any code that reads the saved text size level.
     */
    public static final String FONT_SIZE_KEY = "font_size";
    private WeakReference<V> viewRef;
    private boolean pinching;
    private float lastDistance;
    /**
     * A spread or squeeze of one fifth of the screen width moves one level. On a 1080 px wide
     * screen that is 216 px.
     */
    private int pinchThreshold;
    /**
     * Starts at 1 when nothing has been saved.
     */
    private int fontSizeLevel; //0 小 1 中 2 大

    private FontSizeTouchListener(WeakReference<V> viewRef) {
        this.viewRef = viewRef;
        // The view must still be reachable when the listener is built, because its context is read
        // immediately.
        pinchThreshold = DensityUtils.getScreenWidth(viewRef.get().getMyContext()) / 5;
        //读取字体大小设置
        fontSizeLevel = SPUtil.get().getInt(FONT_SIZE_KEY, 1);
    }


    public static <V extends IBaseView> FontSizeTouchListener create(V v) {
        return new FontSizeTouchListener<>(ViewUtils.createWeakReference(v));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        // Masking removes the pointer index bits, so a second finger's down event matches
        // ACTION_POINTER_DOWN.
        int action = event.getAction() & MotionEvent.ACTION_MASK;


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new first touch ends any earlier pinch state.
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {//双指按下不允许父布局拦截
                pinching = true;
                // The baseline distance is measured between the first two pointers.
                lastDistance = getPinchDistance(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 判断是否是双指操作:
                // 当双指操作时，设置该Web不允许父布局(Activity)拦截其Touch事件
                if (!pinching) {
                    break;
                }
                // Stops the parent from taking the gesture as a scroll or swipe while the pinch
                // continues.
                getBaseWebView().requestDisallowInterceptTouchEvent(true);

                // 判断是否是双指操作:
                // 只处理当前真在双指操作的情况
                if (event.getPointerCount() <= 1) {
                    // Once a finger has lifted, ACTION_POINTER_UP leaves pinching set, so
                    // single-pointer moves are consumed and do not scroll the page until all
                    // fingers are up.
                    return true;
                }

                // 实现双指缩放： 根据本次双指距离与之前双指距离之差实现字体大小变化
                float currentDistance = getPinchDistance(event);
                // No change in distance means there is nothing to resize.
                if (lastDistance == currentDistance) {
                    return true;
                }
                float deltaDistance = currentDistance - lastDistance;
                // Example with threshold 216: a last distance of 300 and a current distance of 530
                // give a delta of 230, which raises the level by one. The level is clamped to
                // 0..2, and the baseline only moves after a step, so each further step needs
                // another full threshold.
                if (Math.abs(deltaDistance) > pinchThreshold) {
                    if (deltaDistance > 0) {//双指拉伸,增大字体
                        fontSizeLevel++;
                        if (fontSizeLevel > 2) {
                            fontSizeLevel = 2;
                        }
                    } else {//双指捏合，减少字体
                        fontSizeLevel--;
                        if (fontSizeLevel < 0) {
                            fontSizeLevel = 0;
                        }
                    }
                    // The level is saved before it is applied, so later pages open at the same
                    // size.
                    SPUtil.get().put(FONT_SIZE_KEY, fontSizeLevel);//保存字体大小设置
                    getBaseWebView().setTextSize(textSizeForLevel(fontSizeLevel));
                    lastDistance = currentDistance;
                }
                // Every pinch move is consumed, whether or not the level changed.
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {// 当双指均抬起时，设置Web恢复允许父布局拦截其TouchEvent
                pinching = false;
                lastDistance = 0;
                // Resetting on both up and cancel stops the parent from being locked out after an
                // interrupted gesture.
                getBaseWebView().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // Returning false leaves non-pinch touches to the web view.
        return false;
    }

    public BaseWebView getBaseWebView() {
        // The view must implement IWebView and return a BaseWebView, or the cast fails.
        return (BaseWebView) ((IWebView) viewRef.get()).getWebView();
    }

    private float getPinchDistance(MotionEvent event) {
        float x1 = event.getX(0);
        float x2 = event.getX(1);
        float y1 = event.getY(0);
        float y2 = event.getY(1);
        // Straight-line distance between pointers 0 and 1. Points (0,0) and (3,4) give 5.
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * 根据字体大小级别，计算webView中文字的大小
     */
    public static int textSizeForLevel(int level) {
        int size ;
        // Level 0 gives 16 and level 1 gives 18. Any other level, including out-of-range values,
        // gives 20.
        if (level == 0) {
            size = 16;
        } else if (level == 1) {
            size = 18;
        } else {
            size = 20;
        }
        return size;
    }

    /**
     * This listener only acts when the view implements IWebView and its context is a BaseActivity
     * with a web view present.
     */
    public static class ScrollListener<V extends IBaseView> extends GestureDetector.SimpleOnGestureListener {
        WeakReference<V> viewRef;

        ScrollListener(WeakReference<V> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            V v = viewRef.get();
            if (v instanceof IWebView) {
                WebView webView = ((IWebView) v).getWebView();
                if (v.getMyContext() instanceof BaseActivity && webView != null) {
                    BaseActivity baseActivity = (BaseActivity) v.getMyContext();
                    // canScrollLeft is true while content remains to the left. The parent is kept
                    // out when the scroll is mostly horizontal and either content remains to the
                    // left or distanceX is not negative. For example, distanceX -10 and distanceY
                    // 2 at the left edge let the parent intercept.
                    boolean canScrollLeft = webView.canScrollHorizontally(-1);
                    //当是左右滑动的情况，并且webview不仅能向左滑动时或者webview向右滑动是时候，父布局不拦截触摸事件
                    webView.getParent().requestDisallowInterceptTouchEvent(Math.abs(distanceY) <
                            Math.abs(distanceX) && (canScrollLeft || !(distanceX < 0)));

                    // The sliding pane may intercept only when the web view is at its left edge.
                    if (baseActivity.slidingPaneLayout != null)
                        baseActivity.slidingPaneLayout.setIntercept(!canScrollLeft);
                }
            }
            // The scroll is never consumed here. Only interception is adjusted.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
