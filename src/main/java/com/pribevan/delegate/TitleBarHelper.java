package com.pribevan.delegate;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.xsb_core_net.application.XSBCoreApplication;

/**
 * Gives each screen its layout and title bar. The layout is layoutId() when it is not 0, else the
 * layout named after the class in snake case (SplashActivity -> splash_activity), else its
 * superclass's. The view with the title id, when the layout has one, goes to setTitleView.
 * Activities other than the splash and the main screen get the swipe-back wrapper.
 */
public class TitleBarHelper {
    private static final String[] NO_SWIPE_BACK = {"SplashActivity", "MainActivity"};

    public static void bindTitleBar(BaseViewDelegate delegate, int titleId) {
        Activity activity = (Activity) delegate;
        int layoutId = layoutOf(delegate, activity);
        if (layoutId == 0) {
            return;
        }
        boolean swipeBack = true;
        for (String name : NO_SWIPE_BACK) {
            swipeBack &= !name.equals(activity.getClass().getSimpleName());
        }
        if (swipeBack) {
            activity.setContentView(delegate.createSwipeBackView(layoutId));
        } else {
            activity.setContentView(layoutId);
        }
        View title = activity.findViewById(titleId);
        if (title != null) {
            delegate.setTitleView(title);
        }
    }

    public static View inflateTitleBar(BaseViewDelegate delegate, ViewGroup container, int titleId) {
        Fragment fragment = (Fragment) delegate;
        View root = fragment.getLayoutInflater().inflate(layoutOf(delegate, fragment.getContext()), container, false);
        View title = root.findViewById(titleId);
        if (title != null) {
            delegate.setTitleView(title);
        }
        return root;
    }

    /** The layout of a screen, by the rule above; 0 when there is none. */
    public static int layoutOf(BaseViewDelegate delegate, Context context) {
        if (delegate.layoutId() != 0) {
            return delegate.layoutId();
        }
        Context app = XSBCoreApplication.getInstance() != null ? XSBCoreApplication.getInstance() : context;
        for (Class<?> c = delegate.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            int id = app.getResources().getIdentifier(snakeCase(c.getSimpleName()), "layout", app.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    static String snakeCase(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }
}
