/*
 * First registration step: the user enters a phone number and checkPhoneNumber sends it to the
 * presenter. When the presenter calls showNextPage, step two opens with the number. The protocol
 * text is filled in with the app's label.
 */
package com.pribevan.xsb.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.mvp.BaseActivity;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb.loginregister.R2;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.xsb.loginregister.presenter.RegisterOnePresenter;
import com.pribevan.xsb.loginregister.view.RegisterOneView;
import com.pribevan.xsb.loginregister.widget.PhoneEditText;

/**
 * 描述：注册页面1,输入手机号
 */
public class RegisterOneActivity extends BaseActivity<RegisterOnePresenter> implements RegisterOneView {
    @BindView(R2.id.et_name)
    PhoneEditText et_name;
    @BindView(R2.id.btn_register)
    TextView btn_register;
    @BindView(R2.id.tv_user_protocol_1)
    TextView tv_user_protocol_1;

    @Override
    public void initView(RegisterOnePresenter presenter) {
        // getAppName returns null when the lookup fails, and that null is passed into the format
        // string as is.
        tv_user_protocol_1.setText(getString(R.string.loginregister_register_protocol_part1, getAppName()));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterOneActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R2.id.btn_register, R2.id.tv_user_protocol_2})
    void onViewClick(View view) {
        if (view.getId() == R.id.btn_register) {
            // The number is sent with spaces removed. Moving to the next page waits for the
            // presenter to call showNextPage.
            presenter.checkPhoneNumber(et_name.getNoSpaceText());
        } else if (view.getId() == R.id.tv_user_protocol_2) {
            UserProtocolActivity.start(this);
        }
    }

    @Override
    public void showNextPage(String phone) {
        // The number is read again from the field instead of being taken from the phone argument.
        RegisterTwoActivity.start(this, et_name.getNoSpaceText());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //根据点击位置关闭键盘
        KeyboardUtils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, RegisterOneActivity.this);
        // Hides the keyboard, then still dispatches the touch normally.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取应用的名称
     *
     * @return 成功返回appName,失败返回null
     */
    public String getAppName() {
        try {
            PackageManager packageManager = getPackageManager();
            // Looks up this app's own package with flags 0, which is enough to read its label.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Returns null when the lookup gives no PackageInfo. Otherwise it returns the label
            // loaded through the PackageManager.
            return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
