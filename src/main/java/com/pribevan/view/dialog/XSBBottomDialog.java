package com.pribevan.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * A sheet at the bottom of the screen: one row per item and a cancel row. A tap on an item goes to
 * the listener (which dismisses the sheet when it is done); cancel, back or a touch outside closes
 * it.
 */
public class XSBBottomDialog extends Dialog {

    private XSBBottomDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xsb_bottom_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_bottom_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows a sheet with one row per item (its text: String.valueOf(item)).
     */
    public static <T> XSBBottomDialog show(Activity activity, final OnBottomItemClickListener<T> listener, final T[] items) {
        final XSBBottomDialog dialog = new XSBBottomDialog(activity);
        LinearLayout list = dialog.findViewById(R.id.ll_bottom_dialog_items);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < items.length; i++) {
            TextView row = (TextView) inflater.inflate(R.layout.xsb_bottom_dialog_item, list, false);
            row.setText(String.valueOf(items[i]));
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(v, items[position], position, dialog);
                    }
                }
            });
            list.addView(row);
        }
        dialog.show();
        return dialog;
    }

    public interface OnBottomItemClickListener<T> {
        void onItemSelected(View v, T data, int position, XSBBottomDialog dialog);
    }
}
