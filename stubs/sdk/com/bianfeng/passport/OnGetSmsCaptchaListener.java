// Stand-in for the Bianfeng passport SDK (com.bianfeng.passport): result of Passport.getSmsCaptcha.
package com.bianfeng.passport;

public interface OnGetSmsCaptchaListener {

    void onSuccess(String uid);

    void onFailure(int code, String message);
}
