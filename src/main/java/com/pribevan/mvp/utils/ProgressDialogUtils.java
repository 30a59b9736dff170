package com.pribevan.mvp.utils;

import android.app.Activity;
import android.content.Context;

import com.pribevan.mvp.widget.CustomProgressDialog;
import com.pribevan.mvp.widget.MySlidingPaneLayout;
import com.pribevan.mvp.widget.TitleView;

/**
 * Shows and hides the screens' progress dialog, and lets go of the base screens' views on destroy.
 */
public class ProgressDialogUtils {

    /**
     * Shows the message in the screen's dialog (made on first use) and returns the dialog to keep.
     * A missing or finishing screen shows nothing and gets its dialog back as it was.
     */
    public static CustomProgressDialog showProgressDialog(Context context, CustomProgressDialog dialog, String message, boolean isCancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
            return dialog;
        if (dialog == null)
            dialog = new CustomProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        if (!dialog.isShowing())
            dialog.show();
        return dialog;
    }

    public static void disProgressDialog(CustomProgressDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /** Dismisses the dialog before its screen goes away, so that its window does not leak. */
    public static void destroyDialog(CustomProgressDialog dialog) {
        disProgressDialog(dialog);
    }

    /** Drops the listeners that tie the swipe-back wrapper and the title bar to the screen. */
    public static void destroyView(MySlidingPaneLayout slidingPaneLayout, TitleView titleView) {
        if (slidingPaneLayout != null)
            slidingPaneLayout.setListener(null);
        if (titleView != null) {
            titleView.setOnLeftClickListener(null);
            titleView.setOnRightClickListener(null);
        }
    }
}
