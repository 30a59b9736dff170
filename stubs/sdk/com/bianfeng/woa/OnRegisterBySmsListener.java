// Stand-in for the Bianfeng account SDK (com.bianfeng.woa): result of WoaSdk.registerBySmsCaptcha.
package com.bianfeng.woa;

public interface OnRegisterBySmsListener {

    void onSuccess(String uid);

    void onFailure(int code, String message);
}
