/*
 * Second registration step: it reads the phone number passed in by start, requests a captcha, and
 * registers with the captcha and password. An RxJava combineLatest over the two fields' text
 * decides whether the register button is enabled. The resulting subscription is kept in
 * mCompositeDisposable and disposed in onDestroy. On success it stores the account and session,
 * closes the earlier login and step-one screens, and finishes with RESULT_OK.
 */
package com.pribevan.xsb.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb.loginregister.R2;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.xsb.loginregister.presenter.RegisterTwoPresenter;
import com.pribevan.xsb.loginregister.response.LoginResponse;
import com.pribevan.xsb.loginregister.view.RegisterTwoView;
import com.pribevan.xsb.loginregister.widget.CountDownButton;
import com.pribevan.xsb.loginregister.widget.EasyEditText;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

/**
 * 描述：注册页面2，输入验证码，设置密码
 */
public class RegisterTwoActivity extends BaseActivity<RegisterTwoPresenter> implements RegisterTwoView {
    @BindView(R2.id.et_validate_code)
    EasyEditText et_validate_code;
    @BindView(R2.id.et_pwd)
    EasyEditText et_pwd;
    @BindView(R2.id.mCountDownButton)
    CountDownButton mCodeCountDownButton;
    @BindView(R2.id.btn_register)
    TextView btn_register;
    @BindView(R2.id.tv_user_protocol_1)
    TextView tv_user_protocol_1;
    /**
     * Read from the "phoneNumber" extra in initView. It is null if the screen was started without
     * that extra.
     */
    private String mPhoneNumber;
    /**
     * Holds the button-state subscription so that onDestroy can dispose it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void initView(RegisterTwoPresenter presenter) {
        mPhoneNumber = getIntent().getStringExtra("phoneNumber");
        tv_user_protocol_1.setText(getString(R.string.loginregister_register_protocol_part1, getAppName()));
        //设置倒计时按钮点击事件
        mCodeCountDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha request sends the phone number together with the current trimmed
                // password.
                presenter.getCaptcha(mPhoneNumber, et_pwd.getText().toString().trim());
            }
        });

        // 验证码不为空且密码至少6位时才能注册
        Disposable disposable = Observable.combineLatest(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // The listener is only attached when combineLatest subscribes to this source,
                // which happens when subscribe is called below.
                et_validate_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Emits the full text on every change. combineLatest emits nothing until
                        // both fields have changed at least once, so until then the button keeps
                        // the enabled state from its layout.
                        emitter.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }), Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                et_pwd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        emitter.onNext(s.toString());
                        // The countdown button is enabled only once the password length reaches 6.
                        // For example, 5 characters gives false and 6 gives true. The length
                        // counts the untrimmed text.
                        mCodeCountDownButton.setEnableCountDown(s.length() >= 6);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }), new io.reactivex.functions.BiFunction<String, String, Boolean>() {
            @Override
            public Boolean apply(String s, String s2) {
                // Example: code "1234" with password "abc12" gives false, and with "abc123" gives
                // true. An empty code always gives false.
                return s.length() > 0 && s2.length() >= 6;
            }
        }).subscribe(new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                // The Consumer is raw, so each combined value arrives as an Object and is cast
                // back to Boolean.
                enableButton((Boolean) o);
            }

            public void enableButton(Boolean isAvailable) {
                btn_register.setEnabled(isAvailable);
            }
        });
        // Registered here so the text-driven subscription ends with the activity.
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposes before the base teardown, so that no later text event touches the button.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    public static void start(Context context, String phoneNumber) {
        Intent intent = new Intent(context, RegisterTwoActivity.class);
        // The key must match the one initView reads. Otherwise mPhoneNumber ends up null.
        intent.putExtra("phoneNumber", phoneNumber);
        context.startActivity(intent);
    }

    @OnClick({R2.id.btn_register, R2.id.tv_user_protocol_2})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_register) {
            // Argument order is captcha, phone number, password, with the code and password
            // trimmed.
            presenter.registerByCaptcha(et_validate_code.getText().toString().trim(), mPhoneNumber, et_pwd.getText().toString().trim());
        } else if (view.getId() == R.id.tv_user_protocol_2) {
            UserProtocolActivity.start(this);
        }
    }

    @Override
    public void showCountDown() {
        //开始倒计时
        mCodeCountDownButton.startCountDown();
    }

    @Override
    public void focusAndOpenKeyBoard() {
        // Moves focus to the captcha field before showing the keyboard, so the keyboard opens for
        // that field.
        et_validate_code.requestFocus();
        //显示键盘
        KeyboardUtils.showKeyboard(this, et_validate_code);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //根据点击位置关闭键盘
        KeyboardUtils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, RegisterTwoActivity.this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles the default request code. Unlike the login screen, push binding here happens before
     * the account is stored.
     */
    @MvpNetResult
    public void onLoginSuccess(LoginResponse loginResponse) {
        //绑定推送
        XSBCoreApplication.getInstance().bindPushClientId();
        //把下载链接设置到账号上
        loginResponse.account.download_link = loginResponse.download_link;

        // Account and session are stored before the earlier screens are closed.
        XSBCoreApplication.getInstance().setAccount(loginResponse.account);
        XSBCoreApplication.getInstance().setSessionId(loginResponse.session);
        ToastUtils.show(this, "注册成功");
        // Closes the login and step-one screens through AppManager, so finishing this screen does
        // not leave the user on them.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        AppManager.getAppManager().finishActivity(RegisterOneActivity.class);
        setResult(RESULT_OK);
        finish();

        // Tracked after finish, using the number from the intent rather than any field.
        StatisticsManager.track(StatisticsEvent.create("注册成功", "A0000", "SignUp", "注册页")
                .put("userID", loginResponse.account.id)
                .put("mobilePhone", mPhoneNumber)
                .put("signUpType", "手机号"));
    }

    @MvpNetResult(isSuccess = false)
    public void onLoginFail(String message, int errorCode) {
        // Clears the progress dialog and shows the server message as a toast.
        disMissProgress();
        ToastUtils.show(RegisterTwoActivity.this, message);
    }

    public String getAppName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Same lookup as in step one: it returns null when there is no PackageInfo or the name
            // is not found.
            return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
