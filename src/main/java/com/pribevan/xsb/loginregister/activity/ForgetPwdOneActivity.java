/*
 * Handles the first step of a password reset. The next button sends the typed number to
 * `presenter.checkPhoneNumber`, and when the presenter calls `showNextPage` through
 * `ForgetPwdOneView`, `ForgetPwdTwoActivity` opens with that number.
 */
package com.pribevan.xsb.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.mvp.BaseActivity;
import com.pribevan.xsb.loginregister.R2;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.xsb.loginregister.presenter.ForgetPwdOnePresenter;
import com.pribevan.xsb.loginregister.view.ForgetPwdOneView;
import com.pribevan.xsb.loginregister.widget.PhoneEditText;

public class ForgetPwdOneActivity extends BaseActivity<ForgetPwdOnePresenter> implements ForgetPwdOneView {
    @BindView(R2.id.et_name) PhoneEditText et_name;
    @BindView(R2.id.btn_next) TextView btn_next;

    public static void start(Context context) {
        Intent starter = new Intent(context, ForgetPwdOneActivity.class);
        context.startActivity(starter);
    }

    @OnClick({R2.id.btn_next})
    void onClick(View view) {
        presenter.checkPhoneNumber(et_name.getNoSpaceText());
    }

    @Override
    public void initView(ForgetPwdOnePresenter presenter) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, ForgetPwdOneActivity.this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showNextPage(String phone) {
        // The number forwarded is the field's current text, not the `phone` argument, so an edit
        // made after the check is what gets passed on.
        ForgetPwdTwoActivity.start(ForgetPwdOneActivity.this, et_name.getNoSpaceText());
    }
}
