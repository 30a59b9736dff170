/*
 * Shows short toasts on a given context: a plain text toast, or a centred toast built from the
 * xsb_toast_score layout with its title and text views filled in. Both do nothing when the context
 * is null.
 */
package com.pribevan.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevan.mvp.R;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The points toast: a title (what earned the points) over the text (e.g. "经验+5 积分+2").
     */
    public static void showScoreToast(Context context, String title, String text) {
        if (context == null) return;
        // Inflated with no parent, so the layout's root gets no layout params from a container;
        // the toast takes the view through setView below.
        View view = LayoutInflater.from(context).inflate(R.layout.xsb_toast_score, null);
        ((TextView) view.findViewById(R.id.tv_score_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_score_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
