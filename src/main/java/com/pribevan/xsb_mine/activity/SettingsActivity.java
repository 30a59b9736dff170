/*
 * Offers logout only when XSBCoreApplication reports a signed-in user. The logout request goes out
 * under code 1. On success, the returned guest account and session replace the current ones in the
 * application, the push client id is bound again, and the screen finishes with RESULT_OK. A
 * failure only shows the server's message and keeps the screen open.
 */
package com.pribevan.xsb_mine.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.utils.ToastUtils;
import com.pribevan.xsb.settings.api.SettingsApi;
import com.pribevan.xsb.settings.response.LogoutResponse;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_mine.R;

/**
 * Settings: logging out. The server answers with the guest account and session to go on with;
 * the screen then ends with RESULT_OK.
 */
public class SettingsActivity extends BaseActivity<IBasePresenter> {
    @BindView(R.id.tv_logout)
    TextView mTvLogout;

    @Override
    public void initView(IBasePresenter presenter) {
        if (titleView != null) {
            titleView.setTitle(getString(R.string.xsb_mine_settings_title));
        }
        // The button is hidden for a guest, so the click handler below is reachable only while
        // signed in.
        mTvLogout.setVisibility(XSBCoreApplication.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.tv_logout)
    public void onClick(View view) {
        showProgressDialog(getString(R.string.xsb_mine_submitting));
        presenter.getHttpData(SettingsApi.getInstance().logout(), 1);
    }

    @MvpNetResult(netRequestCode = 1)
    public void onLogoutSuccess(LogoutResponse data) {
        disMissProgress();
        // The new account and session are stored first, and only then is the push client id bound
        // again, so the binding happens after the switch to the returned session.
        XSBCoreApplication.getInstance().setAccount(data.account);
        XSBCoreApplication.getInstance().setSessionId(data.session);
        XSBCoreApplication.getInstance().bindPushClientId();
        ToastUtils.show(this, getString(R.string.xsb_mine_logout_success));
        setResult(RESULT_OK);
        finish();
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void onLogoutFailed(String msg, int code) {
        disMissProgress();
        ToastUtils.show(this, msg);
    }
}
