package com.pribevan.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.UMengSharePanel;
import com.pribevan.umeng_tools.share.listener.UMengShareSimpleListener;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;

/**
 * The title bar's share button and page names of the detail screens.
 */
public class ShareUtils {

    /**
     * Makes the title bar's right-one text button (position 4) an icon button showing this
     * picture; callers hide or show it later through getTv_right_one().
     */
    public static void setShareIcon(TitleView titleView, int iconRes) {
        if (titleView == null) return;
        TextView button = titleView.getTv_right_one();
        button.setText(null);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setVisibility(View.VISIBLE);
    }

    /** The statistics page name of a detail screen by NewsDetailBean.pageType. */
    public static String getPageName(int pageType) {
        switch (pageType) {
            case 1:
                return "专题详情页";
            case 2:
                return "视频页面";
            default:
                return "新闻详情页";
        }
    }

    /** Opens the share sheet for the page; a shared article (may be null) is counted as shared. */
    public static void share(Activity activity, UMengToolsInit.ShareBean shareBean, NewsDetailBean article) {
        share(activity, shareBean, article, null);
    }

    /** As share(activity, shareBean, article); the listener (may be null) hears the outcome. */
    public static void share(Activity activity, UMengToolsInit.ShareBean shareBean, final NewsDetailBean article,
                             final UMengShareSimpleListener listener) {
        UMengSharePanel.show(activity, shareBean, new UMengShareSimpleListener() {
            @Override
            public void onResult(PlatformType platformType) {
                if (article != null) {
                    new NewsDetailPresenter().onEvent(platformType.getName() + "分享", "A0022", "NewsShare",
                            getPageName(article.pageType), article, platformType.getName(), null, null, null, null);
                }
                if (listener != null) listener.onResult(platformType);
            }

            @Override
            public void onError(PlatformType platformType, String msg) {
                if (listener != null) listener.onError(platformType, msg);
            }

            @Override
            public void onCancel(PlatformType platformType) {
                if (listener != null) listener.onCancel(platformType);
            }
        });
    }

    /** The platform of a share button by its icon (R.mipmap.app_share_icon_*); null for another icon. */
    public static PlatformType getPlatformType(int iconRes) {
        if (iconRes == R.mipmap.app_share_icon_wechat) return PlatformType.WEIXIN;
        if (iconRes == R.mipmap.app_share_icon_moments) return PlatformType.WEIXIN_CIRCLE;
        if (iconRes == R.mipmap.app_share_icon_qq) return PlatformType.QQ;
        if (iconRes == R.mipmap.app_share_icon_qzone) return PlatformType.QZONE;
        if (iconRes == R.mipmap.app_share_icon_dingding) return PlatformType.DINGDING;
        return null;
    }
}
