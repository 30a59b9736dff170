// Stand-in for the Bianfeng account SDK (com.bianfeng.woa): result of WoaSdk.resetPassword.
package com.bianfeng.woa;

public interface OnResetPasswordListener {

    void onSuccess();

    void onFailure(int code, String message);
}
