/*
 * First step of registration: checks the entered phone locally, empty first and then format, and
 * passes only a valid number to the view's showNextPage. Nothing is sent over the network, and
 * failures only toast.
 */
package com.pribevan.xsb.loginregister.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb.loginregister.util.InputValidator;
import com.pribevan.xsb.loginregister.view.RegisterOneView;

public class RegisterOnePresenter extends IBasePresenter<RegisterOneView>{
    public void checkPhoneNumber(String phoneNumber){
        Context context = (Context) v;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(context, "请输入手机号码");
        } else if (InputValidator.isPhoneNumber(phoneNumber)) {
            v.showNextPage(phoneNumber);
        } else {
            ToastUtils.show(context, "手机号不合规");
        }
    }

}
