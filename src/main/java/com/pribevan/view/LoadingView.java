package com.pribevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * The in-page state layer of a screen: a spinner with a text while loading, or an error picture, a
 * message and a reload button. A tap on the reload button goes to the {@link ReloadListener} with
 * that button (a TextView holding the {@link #setReloadText(String)} text); when the listener
 * answers true the layer shows the spinner again. stopLoading hides the layer.
 */
public class LoadingView extends FrameLayout implements View.OnClickListener {
    private final View loadingGroup;
    private final TextView loadingText;
    private final View errorGroup;
    private final ImageView errorIcon;
    private final TextView errorText;
    private final TextView reloadText;
    private ReloadListener listener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.xsb_view_loading, this, true);
        loadingGroup = findViewById(R.id.ll_xsb_loading);
        loadingText = findViewById(R.id.tv_xsb_loading_text);
        errorGroup = findViewById(R.id.ll_xsb_loading_error);
        errorIcon = findViewById(R.id.iv_xsb_loading_error);
        errorText = findViewById(R.id.tv_xsb_loading_error);
        reloadText = findViewById(R.id.tv_xsb_loading_reload);
        reloadText.setOnClickListener(this);
        // the layer takes the touches of the content it covers
        setClickable(true);
        showLoading(null);
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    /**
     * The text of the reload button (default: "重新加载").
     */
    public LoadingView setReloadText(String text) {
        reloadText.setText(text);
        return this;
    }

    public void startLoading() {
        startLoading(null);
    }

    /**
     * Shows the layer with the spinner and the message (none for null or "").
     */
    public void startLoading(String msg) {
        showLoading(msg);
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }

    /**
     * Shows the error state: the picture (0 for none), the message and, when showReload, the
     * reload button.
     */
    public void stopLoadingError(int iconRes, String msg, boolean showReload) {
        loadingGroup.setVisibility(GONE);
        errorGroup.setVisibility(VISIBLE);
        if (iconRes != 0) {
            errorIcon.setImageResource(iconRes);
        }
        errorIcon.setVisibility(iconRes != 0 ? VISIBLE : GONE);
        errorText.setText(msg);
        reloadText.setVisibility(showReload ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    /**
     * The error state for a failure code: 404 "page not found", any other code (-1: no
     * connection, an HTTP status, a server code) the network picture; both with the reload button.
     */
    public void showError(int code) {
        if (code == 404) {
            stopLoadingError(R.mipmap.defaultpage_404, getContext().getString(R.string.xsb_loading_error_404), true);
        } else {
            stopLoadingError(R.mipmap.defaultpage_network, getContext().getString(R.string.xsb_loading_error_network), true);
        }
    }

    private void showLoading(String msg) {
        errorGroup.setVisibility(GONE);
        loadingGroup.setVisibility(VISIBLE);
        loadingText.setText(msg);
        loadingText.setVisibility(msg == null || msg.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && listener.reLoad(v)) {
            startLoading();
        }
    }

    public interface ReloadListener {
        /**
         * @param v the reload button, a TextView
         * @return true to show the spinner while the page loads again
         */
        boolean reLoad(View v);
    }
}
