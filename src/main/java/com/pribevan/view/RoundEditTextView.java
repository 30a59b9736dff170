/*
 * Gives an EditText a rounded, solid-colour background built from layout attributes, but only when
 * a background colour is given; otherwise the background from the style stays.
 */
package com.pribevan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pribevan.mvp.R;

/**
 * An EditText on a rounded background, with the corner radius ({@code app:rtv_radius}) and colour
 * ({@code app:rtv_bgColor}) of {@link RoundTextView}.
 */
public class RoundEditTextView extends EditText {

    public RoundEditTextView(Context context) {
        this(context, null);
    }

    public RoundEditTextView(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle keeps the theme's EditText defaults when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RoundEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundEditTextView, defStyleAttr, 0);
        // Without rtv_bgColor no drawable is built, so rtv_radius on its own has no effect.
        if (a.hasValue(R.styleable.RoundEditTextView_rtv_bgColor)) {
            GradientDrawable bg = new GradientDrawable();
            // The default radius is 4dp in pixels; at density 2.0 that is 8px.
            bg.setCornerRadius(a.getDimension(R.styleable.RoundEditTextView_rtv_radius,
                    4 * context.getResources().getDisplayMetrics().density));
            bg.setColor(a.getColor(R.styleable.RoundEditTextView_rtv_bgColor, 0));
            setBackground(bg);
        }
        a.recycle();
    }
}
