package com.pribevan.xsb.loginregister.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pribevan.xsb.loginregister.R;

/**
 * The "get SMS code" button. It can be tapped only while the screen allows it
 * ({@link #setEnableCountDown}, e.g. once the number or password is complete) and no countdown runs.
 * {@link #startCountDown} shows "60 s", "59 s", ... once a second; at the end the button gets its
 * text back and is enabled again if the screen still allows it.
 */
public class CountDownButton extends AppCompatTextView {

    private static final int SECONDS = 60;

    private boolean enableCountDown;
    private int secondsLeft;
    private CharSequence idleText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--secondsLeft > 0) {
                showSeconds();
                postDelayed(this, 1000);
            } else {
                setText(idleText);
                setEnabled(enableCountDown);
            }
        }
    };

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
    }

    /** Whether the screen's input allows asking for a code; takes effect when no countdown runs. */
    public void setEnableCountDown(boolean enable) {
        enableCountDown = enable;
        if (secondsLeft <= 0) {
            setEnabled(enable);
        }
    }

    public void startCountDown() {
        if (secondsLeft <= 0) {
            idleText = getText();
        }
        removeCallbacks(tick);
        secondsLeft = SECONDS;
        setEnabled(false);
        showSeconds();
        postDelayed(tick, 1000);
    }

    private void showSeconds() {
        setText(getResources().getString(R.string.loginregister_count_down, secondsLeft));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
