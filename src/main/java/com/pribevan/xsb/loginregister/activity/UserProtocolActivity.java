/*
 * Shows the user agreement as HTML in a web view. After a 400 ms delay it asks the presenter for
 * the agreement, and a success with request code 1 loads the returned HTML. The web view's load
 * progress drives the progress bar. mWebView may not be bound, so every use of it is guarded.
 */
package com.pribevan.xsb.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.xsb.loginregister.R2;
import com.pribevan.xsb.loginregister.presenter.UserProtocolPresenter;
import com.pribevan.xsb.loginregister.response.AgreementResponse;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_main.R;

/**
 * 描述：用户协议页面
 */
public class UserProtocolActivity extends BaseActivity<UserProtocolPresenter> {
    @Nullable
    @BindView(R2.id.mWebView)
    BaseWebView mWebView;
    /**
     * The progress bar id comes from the R class imported from the xsb_main package, not from this
     * module's R2.
     */
    @BindView(R.id.pb_progress)
    ProgressBar mProgressBar;

    @Override
    public void initView(final UserProtocolPresenter presenter) {
        // titleView is inherited from BaseActivity.
        titleView.setTitle("用户协议");
        //加载进度显示在进度条上
        if (mWebView != null)
            mWebView.setOnWebViewLoadListener(new BaseWebView.OnWebViewLoadListener() {
                @Override
                public void onLoadStateChanged(BaseWebView view, int percent) {

                }

                @Override
                public void onProgressChanged(BaseWebView view, int percent) {
                    // At 100 the bar is hidden. Any other value shows it and sets the progress, so
                    // 40 makes it visible at 40.
                    if (percent == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setProgress(percent);
                    }
                }

                @Override
                public void onReceivedTitle(BaseWebView view, String title) {

                }

                @Override
                public void onUrlChanged(BaseWebView view, String url) {

                }
            });
        //延迟0.4s获取用户协议
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task captures the presenter passed to initView and skips the request
                // if it is null.
                if (presenter != null) {
                    presenter.agreement();
                }
            }
        }, 400);
    }

    public static void start(Context context) {
        // Plain explicit intent with no extras, started from the given context.
        Intent intent = new Intent();
        intent.setClass(context, UserProtocolActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取用户协议成功
     */
    @MvpNetResult(netRequestCode = 1)
    public void onAgreementSuccess(AgreementResponse agreementResponse) {
        // Dismisses the progress dialog even when the web view is absent.
        disMissProgress();

        if (mWebView != null) {
            // Loads the agreement string as UTF-8 text/html, with no base URL and no history URL.
            mWebView.loadDataWithBaseURL(null, agreementResponse.user_agreement, "text/html", "UTF-8", null);
        }
    }

    /**
     * 获取用户协议失败
     */
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void onAgreementFail(String message, int code) {
        // Clears the progress dialog and shows the failure message as a toast.
        disMissProgress();
        ToastUtils.show(this, message);
    }
}
