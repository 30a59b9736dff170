// Stand-in for the unserved com.core.network HTTP library: the result callback of a BaseTask
// (always called on the main thread).
package com.core.network.callback;

public interface ApiCallback<T> {

    void onSuccess(T result);

    /** msg: reason; code: -1 I/O failure, -2 unparsable body, else the HTTP status (>= 400) */
    void onError(String msg, int code);

    void onCancel();
}
