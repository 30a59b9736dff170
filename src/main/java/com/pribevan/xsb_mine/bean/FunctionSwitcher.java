package com.pribevan.xsb_mine.bean;

/**
 * The app's function switches: yqhyxz invite friends, jfsc points mall, yhczdj user growth grade.
 */
public class FunctionSwitcher {
    public boolean yqhyxz;
    public boolean jfsc;
    public boolean yhczdj;
}
