/*
 * Handles the second step of a password reset. It reads the phone number from the `phoneNumber`
 * extra that `start` puts in, requests an SMS code for it, and submits `resetPassword` with the
 * number, new password and code. The OK button is enabled through an RxJava `combineLatest` over
 * two Observables fed by the text watchers on the code and password fields. That subscription
 * lives in `mCompositeDisposable` and is disposed in `onDestroy`. The presenter drives the
 * countdown and keyboard through the `ForgetPwdTwoView` methods at the end.
 */
package com.pribevan.xsb.loginregister.activity;

import android.content.Context;
import android.content.Intent;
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
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb.loginregister.R2;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.xsb.loginregister.presenter.ForgetPwdTwoPresenter;
import com.pribevan.xsb.loginregister.view.ForgetPwdTwoView;
import com.pribevan.xsb.loginregister.widget.CountDownButton;
import com.pribevan.xsb.loginregister.widget.EasyEditText;

public class ForgetPwdTwoActivity extends BaseActivity<ForgetPwdTwoPresenter> implements ForgetPwdTwoView {
    @BindView(R2.id.et_pwd) EasyEditText et_pwd;
    @BindView(R2.id.btn_ok) TextView btn_ok;
    @BindView(R2.id.et_validate_code) EasyEditText et_validate_code;
    @BindView(R2.id.mCodeCountDownButton) CountDownButton mCodeCountDownButton;
    /**
     * This is null if the activity was started without the `phoneNumber` extra, and that null is
     * what reaches the presenter.
     */
    private String mPhoneNumber;
    /**
     * Holds the button-enabling subscription from creation until it is disposed in `onDestroy`.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void initView(ForgetPwdTwoPresenter presenter) {
        // The number is read before the click listener below can run, so every code request uses
        // the number from the previous step.
        mPhoneNumber = getIntent().getStringExtra("phoneNumber");
        //点击获取验证码
        mCodeCountDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                presenter.getCaptcha(mPhoneNumber);
            }
        });
        // `combineLatest` emits only after both sources have emitted once, so `btn_ok` keeps its
        // layout state until both fields have been edited. For example, typing "1234" in the code
        // field alone emits nothing, and a first character in the password field then emits
        // `true`.
        Disposable disposable = Observable.combineLatest(Observable.create(new ObservableOnSubscribe<String>() {
                                                             @Override
                                                             public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                                                 // `Observable.create` runs this body when
                                                                 // `subscribe` is called at the end of the chain, so
                                                                 // the watcher is attached at that point and every
                                                                 // text change pushes the full current text.
                                                                 et_validate_code.addTextChangedListener(new TextWatcher() {
                                                                     @Override
                                                                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                     }

                                                                     @Override
                                                                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                         emitter.onNext(s.toString());
                                                                     }

                                                                     @Override
                                                                     public void afterTextChanged(Editable s) {
                                                                     }
                                                                 });
                                                             }
                                                         }), Observable.create(new ObservableOnSubscribe<String>() {
                                                             @Override
                                                             public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                                                 et_pwd.addTextChangedListener(new TextWatcher() {
                                                                     @Override
                                                                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                     }

                                                                     @Override
                                                                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                         emitter.onNext(s.toString());
                                                                         // The code button is gated on the password field,
                                                                         // not the code field. For example, "abc12" (5
                                                                         // characters) disables it and "abc123" enables it.
                                                                         mCodeCountDownButton.setEnableCountDown(s.length() >= 6);
                                                                     }

                                                                     @Override
                                                                     public void afterTextChanged(Editable s) {
                                                                     }
                                                                 });
                                                             }
                                                         }),
                new BiFunction<String, String, Boolean>() {
                    @Override
                    public Boolean apply(String smsCode, String pwd) {
                        //验证码和密码都不为空时可提交
                        return smsCode.length() > 0 && pwd.length() > 0;
                    }
                }
        ).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                enableButton((Boolean) o);
            }

            public void enableButton(Boolean isAvailable) {
                btn_ok.setEnabled(isAvailable);
            }
        });
        // Adding the subscription here is what lets `onDestroy` stop the `btn_ok` updates.
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops button updates before the base class tears the screen down.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    public static void start(Context context, String phoneNumber) {
        Intent starter = new Intent(context, ForgetPwdTwoActivity.class);
        starter.putExtra("phoneNumber", phoneNumber);
        context.startActivity(starter);
    }

    @OnClick({R2.id.btn_ok})
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The `R2` constants are for the annotation, and `R` is for the runtime id check.
        if (v.getId() == R.id.btn_ok) next();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, ForgetPwdTwoActivity.this);
        return super.dispatchTouchEvent(ev);
    }

    private void next() {
        // The argument order is number, password, then code; both typed values are trimmed here.
        presenter.resetPassword(mPhoneNumber, et_pwd.getText().toString().trim(), et_validate_code.getText().toString().trim());
    }

    @Override
    public void showCountDown() {
        // Called by the presenter through `ForgetPwdTwoView`, so the countdown starts at the
        // presenter's signal rather than on the click itself.
        mCodeCountDownButton.startCountDown();
    }

    @Override
    public void focusAndOpenKeyBoard() {
        // Moves focus to the code field and opens the keyboard there, ready for the SMS code.
        et_validate_code.requestFocus();
        KeyboardUtils.showKeyboard(this, et_validate_code);
    }
}
