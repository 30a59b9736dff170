package com.pribevan.xsb.loginregister.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers of the login and register screens.
 */
public class KeyboardUtils {

    /**
     * On a touch down outside the focused input field, hides the soft keyboard. The event itself
     * is left to the caller.
     */
    public static void hideKeyboardOnTouchOutside(View currentFocus, MotionEvent ev, Activity activity) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(currentFocus instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        currentFocus.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        boolean inside = x >= location[0] && x < location[0] + currentFocus.getWidth()
                && y >= location[1] && y < location[1] + currentFocus.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /** Hides the soft keyboard of the activity's window. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    /** Opens the soft keyboard for view (which should have the focus). */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
