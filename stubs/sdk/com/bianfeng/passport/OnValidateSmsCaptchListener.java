// Stand-in for the Bianfeng passport SDK (com.bianfeng.passport): result of Passport.validateSmsCaptch.
package com.bianfeng.passport;

public interface OnValidateSmsCaptchListener {

    void onSuccess();

    void onFailure(int code, String message);
}
