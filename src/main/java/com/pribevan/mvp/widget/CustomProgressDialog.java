package com.pribevan.mvp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * The screens' progress dialog: a spinner with a message on a dark rounded box.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView tv_message;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xsb_progress_dialog);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        tv_message = findViewById(R.id.xsb_progress_dialog_message);
    }

    /** The message under the spinner; null or empty shows the spinner alone. */
    public void setMessage(String message) {
        tv_message.setText(message);
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
