package com.pribevan.xsb_core_net.basebean;

/**
 * The server's envelope: code 0 is success and carries data; any other code is a failure with
 * its message.
 */
public class RT<T> {
    public int code;
    public String msg;
    public T data;
}
