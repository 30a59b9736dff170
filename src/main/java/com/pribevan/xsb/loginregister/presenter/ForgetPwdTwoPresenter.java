/*
 * Second step of password reset. getCaptcha asks WoaSdk whether the phone has an account and, only
 * if it does, asks Passport for an SMS code and keeps the returned uid in mUid. resetPassword
 * needs that uid and checks the new password locally. It then has Passport validate the code, and
 * only after that succeeds does it call WoaSdk.resetPassword with the phone, uid and password.
 * Each asynchronous path ends by dismissing the progress dialog, either with a toast or, on full
 * success, by starting LoginActivity. getCaptcha must therefore succeed before resetPassword can
 * do anything.
 */
package com.pribevan.xsb.loginregister.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bianfeng.passport.OnGetSmsCaptchaListener;
import com.bianfeng.passport.OnValidateSmsCaptchListener;
import com.bianfeng.passport.Passport;
import com.bianfeng.woa.OnCheckAccountExistListener;
import com.bianfeng.woa.OnResetPasswordListener;
import com.bianfeng.woa.WoaSdk;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb.loginregister.activity.LoginActivity;
import com.pribevan.xsb.loginregister.util.InputValidator;
import com.pribevan.xsb.loginregister.view.ForgetPwdTwoView;
import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

public class ForgetPwdTwoPresenter extends IBasePresenter<ForgetPwdTwoView>{
    /**
     * Holds the uid from the last successful Passport captcha request. It is null until then,
     * which resetPassword treats as no code having been requested, and each later success
     * overwrites it.
     */
    private String mUid;

    public void getCaptcha(String phone){
        Context context = (Context) v;
        v.showProgressDialog("加载中...",false);
        WoaSdk.checkAccountExist(context, phone, new OnCheckAccountExistListener() {

            @Override
            public void onSuccess(boolean isExist, String accountId) {
                // An unregistered number stops here, because a reset needs an existing account.
                // The dialog is dismissed since no further call follows.
                if (! isExist){
                    // 没有注册
                    v.disMissProgress();
                    ToastUtils.show(context,"该手机号未注册");
                }else {
                    // 已注册,获取验证码
                    Passport.getSmsCaptcha((Context) v, new OnGetSmsCaptchaListener() {
                        @Override
                        public void onSuccess(final String uid) {
                            Logger.log("WoaSdk", "获取验证码成功，接收到uid=" + uid);
                            // The uid is stored before the countdown starts, so a resetPassword
                            // tapped during the countdown already finds it.
                            mUid = uid ;
                            v.disMissProgress();
                            v.showCountDown();
                            v.focusAndOpenKeyBoard();
                        }
                        @Override
                        public void onFailure(int code, String message) {
                            v.disMissProgress();
                            ToastUtils.show((Context) v,message);
                        }
                    },phone);
                }

            }

            @Override
            public void onFailure(int code, String message) {
                v.disMissProgress();
                ToastUtils.show(context,message);
            }
        });
    }

    public void resetPassword(final String phone,final String password,String code){
        // The tap is tracked before any validation, so attempts rejected by the checks below are
        // counted too.
        StatisticsManager.track(StatisticsEvent.create("浙报通行证→在设置新密码页面，重置密码","A0001","AppTabClick","重置密码页").put("clickTabName","重置密码"));
        Context context = (Context) v;
        // Checks run in this order: uid present, isValidPassword, then no special characters. Both
        // password checks show the same 6-15 letters-and-digits toast.
        if (TextUtils.isEmpty(mUid)){
            ToastUtils.show(context, "请先获取验证码，再进行修改密码");
        }else if (!InputValidator.isValidPassword(password)) {
            ToastUtils.show((Context) v, "密码长度须为6-15位数字和字母组合");
        }else if(InputValidator.containsSpecialChars(password)){
            ToastUtils.show((Context) v, "密码长度须为6-15位数字和字母组合");
        }else {
            // 验证码校验
            v.showProgressDialog("加载中...",false);
            // Passport checks the code first, and only its success leads to the WoaSdk reset, so a
            // rejected code never reaches resetPassword. The dialog stays open across both calls
            // until one of them finishes.
            Passport.validateSmsCaptch((Context) v, new OnValidateSmsCaptchListener() {
                @Override
                public void onSuccess() {
                    // 修改密码
                    WoaSdk.resetPassword((Context) v, phone, mUid, password, new OnResetPasswordListener() {
                        @Override
                        public void onFailure(int code, String message) {
                            v.disMissProgress();
                            ToastUtils.show((Context) v,"密码修改失败，请重试");
                        }

                        @Override
                        public void onSuccess() {
                            v.disMissProgress();
                            ToastUtils.show((Context) v, "密码修改成功");
                            // After a successful reset, the user is sent to LoginActivity to sign
                            // in with the new password.
                            Intent intent = new Intent((Context) v, LoginActivity.class);
                            ((Context) v).startActivity(intent);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    v.disMissProgress();
                    ToastUtils.show((Context) v,message);
                }
            },phone,code);
        }
    }
}
