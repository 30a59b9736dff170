package com.pribevan.server;

/** A failure answer: the envelope gets {@code code} (never 0) and the message as {@code msg}. */
public final class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
