/*
 * Second registration step. getCaptcha asks WoaSdk whether the phone is free and, only if no
 * account exists, requests an SMS code for that phone and password. It saves the returned uid
 * together with the phone and password. registerByCaptcha refuses unless those saved values match
 * the current input, validates the input locally, then registers with WoaSdk using the saved uid
 * and the entered code. A non-empty id from registration goes to ZBLogin, which sends a new-user
 * login to the account API with the WoaSdk session id. Each failure branch dismisses the dialog
 * and shows a toast.
 */
package com.pribevan.xsb.loginregister.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.bianfeng.woa.OnCheckAccountExistListener;
import com.bianfeng.woa.OnGetSmsCaptchaListener;
import com.bianfeng.woa.OnRegisterBySmsListener;
import com.bianfeng.woa.WoaSdk;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb.loginregister.api.AccountApi;
import com.pribevan.xsb.loginregister.util.InputValidator;
import com.pribevan.xsb.loginregister.request.LoginRequest;
import com.pribevan.xsb.loginregister.view.RegisterTwoView;

public class RegisterTwoPresenter extends IBasePresenter<RegisterTwoView> {
    /**
     * Holds the uid from the last successful captcha request. Registration is sent with this uid,
     * not with anything typed on the page, and it is null until the first success.
     */
    private String mUid;
    /** The phone and password the captcha was asked with: the SDK registers these. */
    private String mPhone, mPassword;
    /**
     * 根据手机号和密码获取验证码
     *
     * @param phone
     * @param password
     */
    public void getCaptcha(String phone, String password) {
        final Context context = (Context) v;
        v.showProgressDialog("加载中...", false);
        WoaSdk.checkAccountExist(context, phone, new OnCheckAccountExistListener() {
            @Override
            public void onSuccess(boolean isExist, String uid) {
                // An existing account blocks registration, and the user is told to log in instead.
                if (isExist) {
                    // 已注册，提示直接登录
                    v.disMissProgress();
                    ToastUtils.show(context, "该手机号已注册，请直接登录");
                } else {
                    WoaSdk.getSmsCaptcha(context, phone,
                            password, new OnGetSmsCaptchaListener() {
                                @Override
                                public void onSuccess(String uid) {
                                    Logger.log("WoaSdk", "获取验证码成功，接收到uid=" + uid);
                                    // All three values are saved together and only on success, so
                                    // registerByCaptcha can catch edits made after the code was
                                    // sent. For example, a code requested with password abc123
                                    // followed by abc124 in the field fails the first check.
                                    mUid = uid;
                                    mPhone = phone;
                                    mPassword = password;
                                    v.disMissProgress();
                                    v.showCountDown();
                                    v.focusAndOpenKeyBoard();
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    v.disMissProgress();
                                    ToastUtils.show(context, message);
                                }

                            });
                }
            }

            @Override
            public void onFailure(int code, String message) {
                v.disMissProgress();
                ToastUtils.show(context, message);
            }
        });
    }

    /**
     * 根据验证码注册盘古
     * @param captcha
     * @param phone
     * @param password
     */
    public void registerByCaptcha(final String captcha, final String phone, final String password) {
        Context context = (Context) v;
        // Checks run in order: captcha requested for this phone and password, phone format, no
        // special characters, then the 6 to 15 digit-and-letter rule. Only the first failing rule
        // is shown.
        if (TextUtils.isEmpty(mUid) || !TextUtils.equals(phone, mPhone) || !TextUtils.equals(password, mPassword)){
            // TextUtils.equals counts two nulls as equal, but the empty mUid test still stops any
            // call made before a successful captcha request.
            ToastUtils.show(context, "请先获取验证码，再进行注册");
        }else if (!InputValidator.isPhoneNumber(phone)){
            ToastUtils.show(context, "手机号不合规");
        }else if(InputValidator.containsSpecialChars(password)){
            ToastUtils.show(context, "密码不能包含特殊字符");
        }else if(!InputValidator.isValidPassword(password)){
            ToastUtils.show(context, "密码须为6-15位数字字母组合");
        }else {
            v.showProgressDialog("加载中...",false);
            // Only mUid and the captcha go to the SDK here; the phone and password were already
            // passed to getSmsCaptcha when the code was requested.
            WoaSdk.registerBySmsCaptcha((Context) v, mUid, captcha, new OnRegisterBySmsListener() {
                @Override
                public void onSuccess(String s) {
                    // An empty returned id is treated as failure even though onSuccess was called.
                    // The dialog is dismissed here because ZBLogin is skipped.
                    if (TextUtils.isEmpty(s)){
                        // 注册失败
                        v.disMissProgress();
                        Logger.log("WoaSdk","注册失败，uid为空");
                        ToastUtils.show((Context) v,"注册失败，请重试");
                    }else {
                        // 盘古登录
                        ZBLogin(s);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    Logger.log("WoaSdk","注册失败，"+message);
                    v.disMissProgress();
                    ToastUtils.show((Context) v,message);
                }
            });

        }
    }

    /**
     * 浙报通行证登录
     *
     * @param union_id
     */
    private void ZBLogin(String union_id) {
        LoginRequest loginRequest = new LoginRequest();//实体封装
        // is_new 1 marks a newly registered account, where LoginPresenter sends 0.
        loginRequest.is_new = 1;//1新用户
        // The session id is read from WoaSdk's stored token info, because the registration
        // callback supplies only the id.
        loginRequest.auth_token = WoaSdk.getTokenInfo().getSessionId();
        loginRequest.union_id = union_id;
        loginRequest.auth_type = "BIANFENG";
        // The registration id fills both union_id and auth_uid.
        loginRequest.auth_uid = union_id;
        // Number 0 is passed to getHttpData, and the dialog from registerByCaptcha is left open
        // here.
        getHttpData(AccountApi.getService().login(loginRequest), 0);
    }

}
