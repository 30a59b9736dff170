/*
 * Validates a phone number locally before asking the account API to send an SMS code, and
 * validates the phone and code before asking it to bind the phone to the account. Each request
 * goes through getHttpData with its own number after a loading dialog is shown. Input errors only
 * show a toast and never open the dialog.
 */
package com.pribevan.xsb.loginregister.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb.loginregister.api.AccountApi;
import com.pribevan.xsb.loginregister.util.InputValidator;
import com.pribevan.xsb.loginregister.request.BindPhoneRequest;
import com.pribevan.xsb.loginregister.request.SendValidateCodeRequest;

public class BindPhonePresenter extends IBasePresenter {
    /**
     * 获取短信验证码
     *
     * @param phone 手机号
     */
    public void getCaptcha(String phone) {
        // Only a number that passes InputValidator reaches the network. An empty or malformed one
        // just shows a toast, and no dialog is opened.
        if (InputValidator.isPhoneNumber(phone)) {
            v.showProgressDialog(((Context) v).getString(R.string.xsb_view_loading_string), false);
            // This request is passed with number 1, and bindPhone uses 2.
            getHttpData(AccountApi.getService().sendValidateCode(new SendValidateCodeRequest(phone)), 1);
        } else {
            ToastUtils.show((Context) v, "手机号不合规");
        }
    }

    /**
     * 手机号绑定账号
     *
     * @param phone 手机号
     * @param code  验证码
     */
    public void bindPhone(String phone, String code) {
        // The view is cast to Context for toasts and strings, so the attached view must itself be
        // a Context, such as an Activity.
        Context context = (Context) v;
        // Checks run in this order: empty phone, empty code, then phone format. Only the first
        // failure is toasted, so an empty phone shows the enter-phone prompt even when the code is
        // also empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, "请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show(context, "请输入验证码");
        } else if (InputValidator.isPhoneNumber(phone)) {
            v.showProgressDialog(((Context) v).getString(R.string.xsb_view_loading_string), false);
            getHttpData(AccountApi.getService().bindPhone(new BindPhoneRequest(phone, code)), 2);
        } else {
            ToastUtils.show(context, "请检查你的手机号");
        }
    }
}
