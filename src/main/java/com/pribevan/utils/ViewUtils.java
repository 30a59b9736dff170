package com.pribevan.utils;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Sets the visibility when the view is there, and returns the view for chaining.
     */
    public static <T extends View> T setVisibility(T view, int visibility) {
        if (view != null) view.setVisibility(visibility);
        return view;
    }

    /**
     * A weak reference to the object; never null, even for a null object.
     */
    public static <T> WeakReference<T> newWeakReference(T object) {
        return new WeakReference<>(object);
    }
}
