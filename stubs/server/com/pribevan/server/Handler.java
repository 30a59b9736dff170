package com.pribevan.server;

/** One API method: returns the envelope's {@code data} (null means {@code {}}) or throws {@link ApiError}. */
@FunctionalInterface
interface Handler {
    Object handle(Request request);
}
