// Stand-in for the Bianfeng account SDK (com.bianfeng.woa): result of WoaSdk.login.
package com.bianfeng.woa;

public interface OnLoginListener {

    void onSuccess(String sessionId, String uid, String extra);

    void onFailure(int code, String message);
}
