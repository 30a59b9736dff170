package com.pribevan.web;

import android.widget.ProgressBar;

/**
 * A web screen with a progress bar that follows the page's loading.
 */
public interface IProgressWebView extends IWebView {
    ProgressBar getProgressBar();
}
