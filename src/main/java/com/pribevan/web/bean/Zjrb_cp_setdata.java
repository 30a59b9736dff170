package com.pribevan.web.bean;

/**
 * A page's stored value: storage 0 keeps it in memory for the page, any other value in the app's
 * preferences.
 */
public class Zjrb_cp_setdata {
    public int storage;
    public String key;
    public String value;
}
