/*
 * Builds a horizontal settings row by inflating a fixed layout into itself and filling the title,
 * right text and right picture from layout attributes. Only the right side is kept in fields, so
 * setTextRight and setImgRight can change it later; the title is set once.
 */
package com.pribevan.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * A settings row: the title ({@code app:il_title}) on the left, a value text and a picture
 * (default: an arrow; {@code app:il_imgRight}) on the right.
 */
public class ItemLayout extends LinearLayout {
    private final TextView textRight;
    private final ImageView imgRight;

    public ItemLayout(Context context) {
        this(context, null);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaching the inflated layout to this LinearLayout puts its views inside the row, so the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.xsb_item_layout, this, true);
        TextView title = findViewById(R.id.tv_item_title);
        textRight = findViewById(R.id.tv_item_right);
        imgRight = findViewById(R.id.iv_item_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
        title.setText(a.getString(R.styleable.ItemLayout_il_title));
        textRight.setText(a.getString(R.styleable.ItemLayout_il_textRight));
        // Going through setImgRight applies its rule that 0 hides the picture; the arrow is used
        // only when the attribute is absent.
        setImgRight(a.getResourceId(R.styleable.ItemLayout_il_imgRight, R.drawable.xsb_item_arrow));
        a.recycle();
        // Makes the row as a whole take taps.
        setClickable(true);
    }

    public void setTextRight(String text) {
        textRight.setText(text);
    }

    /**
     * The picture on the right; 0 hides it.
     */
    public void setImgRight(int resId) {
        // For 0 the old picture is not replaced, only hidden by the next line.
        if (resId != 0) {
            imgRight.setImageResource(resId);
        }
        imgRight.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }
}
