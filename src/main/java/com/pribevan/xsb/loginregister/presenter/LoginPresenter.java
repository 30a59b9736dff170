/*
 * Handles two sign-in routes that both end in the same account API login request. thirdPartyLogin
 * runs a UMeng OAuth flow for the chosen platform and maps the returned user info into a
 * LoginRequest. login checks the phone and password locally, asks WoaSdk whether the account
 * exists, and signs in through WoaSdk with the uid it returns. The shared loginListener then
 * builds a LoginRequest from the WoaSdk session. The third-party route passes number 0 to
 * getHttpData and the phone route passes 1. Each failure ends in a toast, and a progress dialog is
 * dismissed wherever one was opened.
 */
package com.pribevan.xsb.loginregister.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.bianfeng.woa.OnCheckAccountExistListener;
import com.bianfeng.woa.OnLoginListener;
import com.bianfeng.woa.WoaSdk;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.oauth.UMengOAuth;
import com.pribevan.umeng_tools.oauth.bean.UMengOAuthUserInfo;
import com.pribevan.umeng_tools.oauth.listener.UMengOAuthListener;
import com.pribevan.xsb.loginregister.api.AccountApi;
import com.pribevan.xsb.loginregister.util.InputValidator;
import com.pribevan.xsb.loginregister.request.LoginRequest;
import com.pribevan.xsb.loginregister.view.LoginView;

import java.util.Arrays;

public class LoginPresenter extends IBasePresenter<LoginView> {

    /**
     * 第三方授权登录
     * @param platformType 第三方登录平台
     */
    public void thirdPartyLogin(PlatformType platformType){
        // The view is cast to Context to build the OAuth helper, so the attached view must be a
        // Context.
        new UMengOAuth((Context) v).to(platformType)
                .callback(new UMengOAuthListener() {

                    @Override
                    public void onStart(PlatformType platformType) {
                    }

                    @Override
                    public void onComplete(PlatformType platformType, UMengOAuthUserInfo data) {
                        // The dialog opens only once authorization completes, so onError, onCancel
                        // and the other callbacks have no dialog to dismiss.
                        v.showProgressDialog("正在登录...");
                        LoginRequest loginRequest = new LoginRequest();//实体封装
                        loginRequest.is_new = 0;//0旧用户,1新用户
                        // Prefers the platform unionid and falls back to uid when unionid is
                        // empty. For example, an empty unionid with uid "abc" sends union_id
                        // "abc".
                        loginRequest.union_id = TextUtils.isEmpty(data.getUnionid()) ? data.getUid() : data.getUnionid();
                        // auth_type is chosen by matching the platform's display name. A name
                        // other than these three leaves auth_type at whatever LoginRequest starts
                        // with.
                        if ("微信".equals(platformType.getName())) {
                            loginRequest.auth_type = "WEIXIN";
                        } else if ("新浪微博".equals(platformType.getName())) {
                            loginRequest.auth_type = "WEIBO";
                        } else if ("QQ".equals(platformType.getName())) {
                            loginRequest.auth_type = "QQ";
                        }
                        loginRequest.auth_uid = data.getUid();   //string	第三方平台的id
                        loginRequest.auth_token = data.getAccessToken();//string	第三方平台的授权token
                        // Number 0 marks the third-party route, and the WoaSdk route in
                        // loginListener uses 1.
                        getHttpData(AccountApi.getService().login(loginRequest), 0);
                    }

                    @Override
                    public void onError(PlatformType platformType, String message) {
                        ToastUtils.show((Context) v, platformType.getName() + "授权登录失败" + ":" + '\n' + message);
                    }

                    @Override
                    public void onCancel(PlatformType platformType) {
                        ToastUtils.show((Context) v, "授权登录已取消");
                    }

                    @Override
                    public void onNotSupported(PlatformType platformType, String message) {
                        ToastUtils.show((Context) v, platformType.getName() + "平台目前不支持");
                    }

                    @Override
                    public void onPermissionDenied(PlatformType platformType, String... permissions) {
                        // Arrays.toString lists the denied permissions in brackets, for example
                        // "[a, b]".
                        ToastUtils.show((Context) v, "缺少系统权限:" + Arrays.toString(permissions));
                    }
                })
                .login();
    }

    /**
     * @param mobile   手机号
     * @param password 密码
     */
    public void login(final String mobile, final String password) {
        Context context = (Context) v;
        // Checks run in this order: empty phone, empty password, then phone format. Only the first
        // failure is toasted, and no network call is made.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(context, "请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, "请输入密码");
        } else if (InputValidator.isPhoneNumber(mobile)) {
            v.showProgressDialog("正在登录...",false);

            // Existence is checked first because WoaSdk.login is given the uid returned by this
            // check, not the phone number.
            WoaSdk.checkAccountExist((Context) v, mobile, new OnCheckAccountExistListener() {

                @Override
                public void onSuccess(boolean isExist, String uid) {
                    if (isExist){
                        // The dialog stays open here. loginListener either dismisses it on failure
                        // or leaves it up while the account API request runs.
                        WoaSdk.login((Context) v, uid, password, loginListener);
                    }else {
                        v.disMissProgress();
                        ToastUtils.show((Context) v,"对不起，该账号不存在");
                    }
                }
                @Override
                public void onFailure(int code, String message) {
                    Logger.error(message);
                    v.disMissProgress();
                    ToastUtils.show((Context) v,message);
                }
            });
        } else {
            ToastUtils.show(context, "手机号不合规");
        }
    }


    /**
     * 登录监听
     */
    private OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void onSuccess(String sessionId, String uid, String extra) {
            // The WoaSdk session id becomes auth_token, and the SDK uid serves as both union_id and
            // auth_uid, as at registration. is_new is 0 because the account already existed.
            LoginRequest loginRequest = new LoginRequest();//实体封装
            loginRequest.is_new = 0;//0旧用户
            loginRequest.auth_token = sessionId;
            loginRequest.union_id = uid;
            loginRequest.auth_type = "BIANFENG";
            loginRequest.auth_uid = uid;
            // Number 1 distinguishes this route from the third-party login's 0. The dialog opened
            // in login is not dismissed here.
            getHttpData(AccountApi.getService().login(loginRequest), 1);

        }

        @Override
        public void onFailure(int code, String message) {
            // Dismisses the dialog that login opened before calling WoaSdk.
            v.disMissProgress();
            ToastUtils.show((Context) v, message);
        }
    };
}
