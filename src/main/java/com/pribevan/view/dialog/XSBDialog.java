package com.pribevan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * The app's confirm dialog: a title, a content text (or a layout of the caller's in its place) and
 * a cancel and a confirm button. A title, content or button given as null is not shown. Without a
 * listener a button just dismisses the dialog; with one, the listener decides.
 */
public class XSBDialog extends Dialog implements View.OnClickListener {
    private final ViewGroup contentArea;
    private OnDialogClickListener listener;

    private XSBDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xsb_dialog);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentArea = findViewById(R.id.fl_dialog_content);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
    }

    /**
     * A dialog without title, text or buttons, for {@link #setContentLayout(int)}.
     */
    public static XSBDialog createDialog(Context context) {
        return createDialog(context, null, null, null, null);
    }

    public static XSBDialog createDialog(Context context, String title, String content, String cancelText, String confirmText) {
        XSBDialog dialog = new XSBDialog(context);
        dialog.setText(R.id.tv_dialog_title, title);
        dialog.setText(R.id.tv_dialog_content, content);
        dialog.setText(R.id.tv_dialog_cancel, cancelText);
        dialog.setText(R.id.tv_dialog_confirm, confirmText);
        boolean noButton = TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(confirmText);
        dialog.findViewById(R.id.ll_dialog_buttons).setVisibility(noButton ? View.GONE : View.VISIBLE);
        return dialog;
    }

    /**
     * Creates and shows a cancelable dialog.
     */
    public static XSBDialog show(Context context, String title, String content, String cancelText, String confirmText) {
        return createDialog(context, title, content, cancelText, confirmText).show(true);
    }

    /**
     * Puts the layout in the content area, in place of the content text.
     */
    public XSBDialog setContentLayout(int layoutId) {
        contentArea.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, contentArea, true);
        contentArea.setVisibility(View.VISIBLE);
        return this;
    }

    public XSBDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the dialog; cancelable: whether back and a touch outside close it.
     */
    public XSBDialog show(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else {
            listener.onClick(this, v.getId() == R.id.tv_dialog_confirm);
        }
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface OnDialogClickListener {
        /**
         * @param isConfirm true for the confirm button, false for cancel
         */
        void onClick(XSBDialog dialog, boolean isConfirm);
    }
}
