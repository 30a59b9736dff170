package com.pribevan.mvp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mvp.R;
import com.pribevan.mvp.utils.StatusBarUtils;

/**
 * The screens' title bar: a status-bar placeholder above a bar with two left image buttons, the
 * title, and on the right two image buttons and two text buttons. Clicks are reported with a
 * position: left one 0, left two 1, right-one image 2, right-two image 3, right-one text 4,
 * right-two text 5. Layouts may set the look with the TitleView attributes (values/mvp.xml).
 */
public class TitleView extends LinearLayout implements View.OnClickListener {

    public interface OnLeftClickListener {
        void onLeftClick(View view, int position);
    }

    public interface OnRightClickListener {
        void onRightClick(View view, int position);
    }

    private final View view_statusBar;
    private final ImageView imb_left_one;
    private final ImageView imb_left_two;
    private final TextView tv_title;
    private final ImageView imb_right_one;
    private final ImageView imb_right_two;
    private final TextView tv_right_one;
    private final TextView tv_right_two;
    private OnLeftClickListener onLeftClickListener;
    private OnRightClickListener onRightClickListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A background given by the layout stays; otherwise the default white bar.
        if (getBackground() == null)
            setBackgroundResource(R.drawable.xsb_view_title_view_bg);
        inflate(context, R.layout.xsb_view_title_bar, this);
        view_statusBar = findViewById(R.id.xsb_view_title_status_bar);
        imb_left_one = findViewById(R.id.xsb_view_title_left_one);
        imb_left_two = findViewById(R.id.xsb_view_title_left_two);
        tv_title = findViewById(R.id.xsb_view_title_title);
        imb_right_one = findViewById(R.id.xsb_view_title_right_one);
        imb_right_two = findViewById(R.id.xsb_view_title_right_two);
        tv_right_one = findViewById(R.id.xsb_view_title_right_one_text);
        tv_right_two = findViewById(R.id.xsb_view_title_right_two_text);
        StatusBarUtils.setStatusBarHeight(view_statusBar);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        tv_title.setText(a.getString(R.styleable.TitleView_xsb_title));
        if (!a.getBoolean(R.styleable.TitleView_xsb_showLeftOne, true))
            imb_left_one.setVisibility(GONE);
        else if (a.hasValue(R.styleable.TitleView_xsb_leftOneImage))
            setImage(imb_left_one, a.getResourceId(R.styleable.TitleView_xsb_leftOneImage, 0));
        setImage(imb_left_two, a.getResourceId(R.styleable.TitleView_xsb_leftTwoImage, 0));
        setImage(imb_right_one, a.getResourceId(R.styleable.TitleView_xsb_rightOneImage, 0));
        setImage(imb_right_two, a.getResourceId(R.styleable.TitleView_xsb_rightTwoImage, 0));
        setText(tv_right_one, a.getString(R.styleable.TitleView_xsb_rightOneText));
        setText(tv_right_two, a.getString(R.styleable.TitleView_xsb_rightTwoText));
        a.recycle();

        imb_left_one.setOnClickListener(this);
        imb_left_two.setOnClickListener(this);
        imb_right_one.setOnClickListener(this);
        imb_right_two.setOnClickListener(this);
        tv_right_one.setOnClickListener(this);
        tv_right_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imb_left_one || v == imb_left_two) {
            if (onLeftClickListener != null)
                onLeftClickListener.onLeftClick(v, v == imb_left_one ? 0 : 1);
            return;
        }
        if (onRightClickListener == null)
            return;
        if (v == imb_right_one)
            onRightClickListener.onRightClick(v, 2);
        else if (v == imb_right_two)
            onRightClickListener.onRightClick(v, 3);
        else if (v == tv_right_one)
            onRightClickListener.onRightClick(v, 4);
        else if (v == tv_right_two)
            onRightClickListener.onRightClick(v, 5);
    }

    public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    /** The view under the status bar, sized to its height. */
    public View getView_statusBar() {
        return view_statusBar;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /** The back button's image; 0 hides the button. */
    public void setLeftOneImge(int resId) {
        setImage(imb_left_one, resId);
    }

    /** The second left button's image; 0 hides the button. */
    public void setLeftTwoImge(int resId) {
        setImage(imb_left_two, resId);
    }

    /** The right-one image button (position 2); 0 hides it. */
    public void setRightOneImge(int resId) {
        setImage(imb_right_one, resId);
    }

    /** The right-one text button (position 4); null or empty hides it. */
    public void setRightOneText(String text) {
        setText(tv_right_one, text);
    }

    /**
     * The icon left of the right-two text (position 5), the share button of the topic page; 0
     * removes it, and the button then shows only while it has a text.
     */
    public void setRightTextDrawableLeft(int resId) {
        tv_right_two.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tv_right_two.setVisibility(resId != 0 || !TextUtils.isEmpty(tv_right_two.getText()) ? VISIBLE : GONE);
    }

    public ImageView getImb_left_one() {
        return imb_left_one;
    }

    public TextView getTv_right_one() {
        return tv_right_one;
    }

    public TextView getTv_right_two() {
        return tv_right_two;
    }

    private static void setImage(ImageView view, int resId) {
        if (resId != 0)
            view.setImageResource(resId);
        view.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
