package com.pribevan.view.webview;

/**
 * A page's picture was tapped: urls holds all the page's picture URLs joined with "@:@", url the
 * one tapped, loc its index.
 */
public interface WebImageOpenListener {
    void openImage(String urls, String url, int loc);
}
