package com.pribevan.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * A button of a bottom bar: a picture ({@code app:itl_img}) and a text ({@code app:itl_text}).
 * {@link #setChoose(boolean)} marks it chosen (collected, liked): both children are then selected,
 * so a selector picture and the text colour show the state.
 */
public class ImgTextLayout extends LinearLayout {
    private final ImageView img;
    private final TextView text;

    public ImgTextLayout(Context context) {
        this(context, null);
    }

    public ImgTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        img = new ImageView(context);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(getResources().getColorStateList(R.color.xsb_tab_text));
        int gap = getResources().getDimensionPixelSize(R.dimen.xsb_itl_gap);
        text.setPadding(gap, gap, gap, gap);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImgTextLayout);
        img.setImageResource(a.getResourceId(R.styleable.ImgTextLayout_itl_img, 0));
        text.setText(a.getString(R.styleable.ImgTextLayout_itl_text));
        a.recycle();
        addView(img);
        addView(text);
        setClickable(true);
    }

    public ImgTextLayout setChoose(boolean choose) {
        setSelected(choose);
        return this;
    }

    public ImgTextLayout setText(String value) {
        text.setText(value);
        return this;
    }
}
