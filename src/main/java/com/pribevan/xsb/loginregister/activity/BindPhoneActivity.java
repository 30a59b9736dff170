/*
 * Binds a phone number to the current account in two requests through `BindPhonePresenter`:
 * `getCaptcha` for the SMS code, then `bindPhone` with the number and the typed code. Results come
 * back to the methods annotated `@MvpNetResult`, where request code 1 is the captcha and 2 is the
 * bind, each with a success and a failure handler. After a successful bind, the number is written
 * into the app-wide `Account` and the screen finishes with `RESULT_OK`.
 */
package com.pribevan.xsb.loginregister.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb.loginregister.R2;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.xsb.loginregister.presenter.BindPhonePresenter;
import com.pribevan.xsb.loginregister.widget.CountDownButton;
import com.pribevan.xsb.loginregister.widget.EasyEditText;
import com.pribevan.xsb.loginregister.widget.PhoneEditText;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.BaseResponse;

public class BindPhoneActivity extends BaseActivity<BindPhonePresenter> {
    @BindView(R2.id.et_phone)
    PhoneEditText et_phone;
    @BindView(R2.id.et_validate_code)
    EasyEditText et_validate_code;
    @BindView(R2.id.mCodeCountDownButton)
    CountDownButton mCodeCountDownButton;

    @Override
    public void initView(BindPhonePresenter presenter) {
        mCodeCountDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The number is read with `getNoSpaceText`, the same call used for the bind
                // request and for the stored account.
                presenter.getCaptcha(et_phone.getNoSpaceText());
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses `s`, the field's displayed text, not `getNoSpaceText`. Exactly 13
                // characters enables the countdown button, and any other length disables it again.
                mCodeCountDownButton.setEnableCountDown(s.length() == 13); //只有当手机号输入正确才能获取验证码
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before normal dispatch on every touch event, so tapping outside the focused
        // view closes the keyboard.
        KeyboardUtils.hideKeyboardOnTouchOutside(getCurrentFocus(), event, BindPhoneActivity.this);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R2.id.btn_bind})
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // ButterKnife annotations need the `R2` constants, while the runtime id comparison uses
        // `R`.
        if (v.getId() == R.id.btn_bind) bind();
    }

    //确认手机号和验证码,点击完成按钮
    private void bind() {
        presenter.bindPhone(et_phone.getNoSpaceText(), et_validate_code.getText().toString().trim());
    }

    @MvpNetResult(netRequestCode = 1)
    public void onGetCaptchaSuccess(BaseResponse baseResponse) {
        // `disMissProgress` is called on every result path, success or failure.
        disMissProgress();
        // The countdown starts only after the server accepts the code request; then focus moves to
        // the code field and the keyboard opens there.
        mCodeCountDownButton.startCountDown();
        et_validate_code.requestFocus();
        KeyboardUtils.showKeyboard(this, et_validate_code);
    }

    @MvpNetResult(isSuccess = false,netRequestCode = 1)
    public void onGetCaptchaFail(String errorMsg,int errorCode) {
        disMissProgress();
        ToastUtils.show(this, errorMsg);
    }

    @MvpNetResult(netRequestCode = 2)
    public void onBindPhoneSuccess(BaseResponse loginBaseResponse) {
        disMissProgress();
        ToastUtils.show(this, "绑定成功");
        /**绑定成功后更新现有的account*/
        Account account = XSBCoreApplication.getInstance().getAccount();
        account.mobile = et_phone.getNoSpaceText();
        XSBCoreApplication.getInstance().setAccount(account);
        // `RESULT_OK` tells the calling screen that the binding succeeded before this screen
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @MvpNetResult(isSuccess = false,netRequestCode = 2)
    public void onBindPhoneFail(String errorMsg,int errorCode) {
        disMissProgress();
        ToastUtils.show(this, errorMsg);
    }
}
