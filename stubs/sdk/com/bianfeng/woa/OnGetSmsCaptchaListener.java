// Stand-in for the Bianfeng account SDK (com.bianfeng.woa): result of WoaSdk.getSmsCaptcha.
package com.bianfeng.woa;

public interface OnGetSmsCaptchaListener {

    void onSuccess(String uid);

    void onFailure(int code, String message);
}
