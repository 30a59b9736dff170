/*
 * Variant of NewsFragment that keeps the same channel loading but uses a logo-and-title bar: that
 * bar is shown as the title view, its content frame is the view whose height is animated, and the
 * status bar text is set light instead of dark.
 */
package com.pribevan.xsb_news.fragment;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.response.NewsTabResponse;

/**
 * 在沿用新闻的取数据的方式的前提下，添加Logo和Title的Fragment
 */
public class NewsFragment_LogoTitle extends NewsFragment {
    @Nullable
    @BindView(R2.id.ll_title)
    LinearLayout ll_title;
    @Nullable
    @BindView(R2.id.ll_title_content)
    FrameLayout ll_title_content;
    @Override
    @MvpNetResult(netRequestCode = 1)
    public void newsTabSuccess(NewsTabResponse response) {
        super.newsTabSuccess(response);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void newsTabFail(String msg, int code) {
        super.newsTabFail(msg, code);
    }

    @Override
    public View getTitleView(View view) {
        return ll_title;
    }

    @Override
    public View getChangeHeightView() {
        return ll_title_content;
    }

    @Override
    public boolean isStatusBarTextColorDark() {
        return false;
    }
}
