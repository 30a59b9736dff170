/*
 * Login screen: it takes a phone number and password, or starts a third-party login, and passes
 * the request to the presenter. Results come back through the methods marked MvpNetResult. Results
 * with the default request code belong to third-party login, and those with request code 1 belong
 * to the phone-and-password login. Both success paths run handleLoginSuccess, which stores the
 * account and session in the application, closes this screen and may open phone binding. The
 * platform picked on click is kept in mPlatformType so that the later statistics call can name it.
 */
package com.pribevan.xsb.loginregister.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.umeng_tools.UMengTools;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb.loginregister.R2;
import com.pribevan.xsb.loginregister.utils.AppInstallUtils;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.xsb.loginregister.presenter.LoginPresenter;
import com.pribevan.xsb.loginregister.response.LoginResponse;
import com.pribevan.xsb.loginregister.view.LoginView;
import com.pribevan.xsb.loginregister.widget.EasyEditText;
import com.pribevan.xsb.loginregister.widget.PhoneEditText;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

/**
 * 描述：登录页面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {
    @BindView(R2.id.et_name)
    PhoneEditText et_name;
    @BindView(R2.id.et_pwd)
    EasyEditText et_pwd;
    @BindView(R2.id.btn_login)
    TextView btn_login;
    @BindView(R2.id.iv_wechat)
    ImageView iv_wechat;
    @BindView(R2.id.iv_qq)
    ImageView iv_qq;
    @BindView(R2.id.iv_weibo)
    ImageView iv_weibo;

    /**
     * Set on every third-party click, just before the presenter call. It is read only by
     * thirdPartyLoginStatistics once a third-party success arrives.
     */
    private PlatformType mPlatformType;

    @Override
    public void initView(LoginPresenter presenter) {
        //未安装对应应用时隐藏第三方登录按钮
        iv_wechat.setVisibility(AppInstallUtils.isAppInstalled(this, "com.tencent.mm") ? View.VISIBLE : View.GONE);
        iv_qq.setVisibility(AppInstallUtils.isAppInstalled(this, "com.tencent.mobileqq") ? View.VISIBLE : View.GONE);
        iv_weibo.setVisibility(AppInstallUtils.isAppInstalled(this, "com.sina.weibo") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMengTools so the social SDK gets the authorization result that
        // the platform app sends back.
        UMengTools.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK's hold on this activity before the base class tears it down.
        UMengTools.release(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Also closed by the register screens after a sign-up: the caller learns of the login.
        if (XSBCoreApplication.getInstance().isLogin()) setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //根据点击位置关闭键盘
        KeyboardUtils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, LoginActivity.this);
        // The keyboard is hidden first, then the event still goes through normal dispatch, so the
        // touched view also gets the tap.
        return super.dispatchTouchEvent(ev);
    }

    @OnClick({R2.id.iv_wechat, R2.id.iv_qq, R2.id.iv_weibo, R2.id.tv_register, R2.id.tv_forget_pwd, R2.id.btn_login})
    void onViewClick(View view) {
        if (view.getId() == R.id.iv_wechat) {
            mPlatformType = PlatformType.WEIXIN;
            presenter.thirdPartyLogin(PlatformType.WEIXIN);
        } else if (view.getId() == R.id.iv_qq) {
            mPlatformType = PlatformType.QQ;
            presenter.thirdPartyLogin(PlatformType.QQ);
        } else if (view.getId() == R.id.iv_weibo) {
            mPlatformType = PlatformType.SINA;
            presenter.thirdPartyLogin(PlatformType.SINA);
        } else if (view.getId() == R.id.tv_register) {
            RegisterOneActivity.start(this);
        } else if (view.getId() == R.id.tv_forget_pwd) {
            ForgetPwdOneActivity.start(this);
        } else if (view.getId() == R.id.btn_login) {
            // Sends the phone field's getNoSpaceText value and the trimmed password. Any checking
            // is left to the presenter.
            presenter.login(et_name.getNoSpaceText(), et_pwd.getText().toString().trim());
        }
    }

    /**
     * 处理登录结果
     */
    private void handleLoginSuccess(LoginResponse loginResponse) {
        //把下载链接设置到账号上
        loginResponse.account.download_link = loginResponse.download_link;
        // The account is stored with download_link copied from the top level of the response, then
        // the session is stored. Both are in place before finish runs its logged-in check.
        XSBCoreApplication.getInstance().setAccount(loginResponse.account);
        XSBCoreApplication.getInstance().setSessionId(loginResponse.session);
        disMissProgress();
        ToastUtils.show(LoginActivity.this, "登录成功");
        //绑定推送
        XSBCoreApplication.getInstance().bindPushClientId();
        // Result and finish come before the bind-phone jump. finish does not end this method, so
        // the jump and the statistics below still run.
        setResult(RESULT_OK);
        finish();
        // An account with an empty or null mobile is sent to the phone-binding route taken from
        // the string resource.
        if (TextUtils.isEmpty(loginResponse.account.mobile)) {
            // 绑定手机
            JumpUtils.activityJump(LoginActivity.this, R.string.loginregister_bind_phone_path);
        }
        //设置用户ID，用户昵称
        StatisticsManager.setUser(loginResponse.account.id, loginResponse.account.nick_name);
    }

    /**
     * 第三方登录成功
     */
    @MvpNetResult
    public void onThirdPartyLoginSuccess(LoginResponse loginResponse) {
        // Runs the shared success steps, then records the event with the platform saved at click
        // time.
        handleLoginSuccess(loginResponse);
        thirdPartyLoginStatistics(loginResponse.account.id);
    }

    /**
     * 第三方登录失败
     */
    @MvpNetResult(isSuccess = false)
    public void onThirdPartyLoginFail(String message, int code) {
        // Dismisses the progress dialog on failure, because handleLoginSuccess is the only other
        // place that dismisses it.
        disMissProgress();
        ToastUtils.show(this, message);
    }

    /**
     * 浙报通行证登录成功
     */
    @MvpNetResult(netRequestCode = 1)
    public void onZBLoginSuccess(LoginResponse loginResponse) {
        handleLoginSuccess(loginResponse);
        ZBLoginStatistics(loginResponse.account.id);
    }

    /**
     * 浙报通行证登录失败
     */
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void onZBLoginFail(String message, int code) {
        disMissProgress();
        ToastUtils.show(this, message);
    }

    private void thirdPartyLoginStatistics(String id) {
        // The event name and loginType both come from mPlatformType.getName(), with a fixed suffix
        // added to the name.
        StatisticsManager.track(StatisticsEvent.create(mPlatformType.getName() + "-登陆点击", "A0001", "Login", "登录页")
                .put("userID", id)
                .put("loginType", mPlatformType.getName()));
    }

    private void ZBLoginStatistics(String id) {
        // The phone number is read from the field when the result arrives, not from the value that
        // was submitted.
        StatisticsManager.track(StatisticsEvent.create("浙报通行证→手机号密码登录成功", "A0001", "Login", "主登录页")
                .put("userID", id)
                .put("mobilePhone", et_name.getNoSpaceText())
                .put("loginType", "手机号"));
    }
}
