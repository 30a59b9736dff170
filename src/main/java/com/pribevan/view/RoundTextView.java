package com.pribevan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * A TextView on a rounded background. The layout gives the corner radius ({@code app:rtv_radius})
 * and the background colour ({@code app:rtv_bgColor}); {@link #setRoundBg(int)} changes the colour.
 */
public class RoundTextView extends TextView {
    private final GradientDrawable roundBg = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView, defStyleAttr, 0);
        roundBg.setCornerRadius(a.getDimension(R.styleable.RoundTextView_rtv_radius,
                4 * context.getResources().getDisplayMetrics().density));
        if (a.hasValue(R.styleable.RoundTextView_rtv_bgColor)) {
            setRoundBg(a.getColor(R.styleable.RoundTextView_rtv_bgColor, 0));
        }
        a.recycle();
    }

    /**
     * Fills the rounded background with the colour.
     */
    public void setRoundBg(int color) {
        roundBg.setColor(color);
        setBackground(roundBg);
    }

    /**
     * Shows at most maxLength characters of the text, ending with "…" when it is cut.
     */
    public void setText(CharSequence text, int maxLength) {
        if (text != null && text.length() > maxLength) {
            text = text.subSequence(0, maxLength) + "…";
        }
        setText(text);
    }
}
