/*
 * Drives the news screens: it issues the tab, list, local-tab and subscription requests through
 * getHttpData, builds the looping banner header for a list, and maps list types to the analytics
 * labels used when an item is clicked. getProxyView binds a banner pager and keeps one
 * HeaderViewPagerChangeListener in a field, which calls back into setBannerText on every page
 * change. setBannerText stores the banner it shows as the title view's tag, and the banner click
 * handler reads that tag to know which banner to open. When a resource flag allows it, changeApi
 * adds a long-press environment switch that clears the saved login ids and exits the app.
 */
package com.pribevan.xsb_news.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.network.BaseTask;
import com.pribevan.api.ApiProvider;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.utils.BannerUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.dialog.XSBBottomDialog;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.EventProxyView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.web.BaseWebPresenter;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_local.request.GetNewsLocalTabRequest;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.adapter.NewsTabBannerAdapter;
import com.pribevan.xsb_news.bean.NewsBeanBanner;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.request.BatchSubscribeRequest;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.utils.NewsDocType;

import java.util.List;
import java.util.Locale;

public class NewsFragmentPresenter extends IBasePresenter<IBaseView> {

    /**
     * The listener added by the latest getProxyView call, kept so the next call can detach it
     * before adding a fresh one bound to the new data and text views.
     */
    HeaderViewPagerChangeListener headerViewPagerChangeListener;

    /**
     * Binds data to the banner pager inside view and returns what the list should use as its
     * header: view itself when hasBackground is false, otherwise an EventProxyView wrapping the
     * pager. data must hold at least one banner, since the first entry is read directly to fill
     * the caption.
     */
    public View getProxyView(final XRecyclerView xRecyclerView, View view, MyViewPager viewPager, List<NewsBeanBanner> data, boolean hasBackground) {
        // A null viewPager is looked up inside view, so callers may pass either.
        if (viewPager == null) {
            viewPager = view.findViewById(R.id.vp_pager);
        }
        // Without a background the header gets a white fill, and the item-spacing dimension
        // becomes its left and right padding.
        if (!hasBackground) {
            view.setBackgroundColor(Color.WHITE);
            int space = (int) xRecyclerView.getContext().getResources().getDimension(R.dimen.new_news_item_space);
            view.setPadding(space, 0, space, 0);
        }
        BannerUtils.layoutBanner(view, null, viewPager);
        EventProxyView eventProxyView = null;
        // The proxy view passes touches between the pager and xRecyclerView; its height is the
        // banner height less the news_item_margin_10 dimension.
        if (hasBackground) {
            eventProxyView = new EventProxyView(xRecyclerView.getContext());
            eventProxyView.setView(viewPager);
            eventProxyView.setxRecyclerView(xRecyclerView, view, true);
            eventProxyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (BannerUtils.getBannerHeight(xRecyclerView.getContext()) - eventProxyView.getContext().getResources().getDimension(R.dimen.news_item_margin_10))));
        }
        final TextView titleView = view.findViewById(R.id.tv_bannerTitle);
        final TextView pageView = view.findViewById(R.id.tv_bannerPage);
        final TextView tag_tv = view.findViewById(R.id.tv_tag);
        viewPager.setAdapter(new NewsTabBannerAdapter(data, R.layout.news_item_newstab_banner));
        int size = ViewUtils.size(data);
        // A single banner neither loops nor shows the page counter; with five banners looping is
        // on and the pager starts at item 5000.
        viewPager.setCanLoop(size != 1);
        if (size != 1) {
            // start far from the first page so the loop can scroll in both directions
            viewPager.setCurrentItem(size * 1000, false);
            viewPager.startLoop();
        }
        // The caption starts from banner 0, which matches the starting item size*1000, whose
        // remainder by size is 0.
        setBannerText(0, size, data.get(0), titleView, pageView, tag_tv);
        // Removing the previous listener keeps a re-bound pager from running two listeners, one of
        // them holding stale data and text views.
        if (headerViewPagerChangeListener != null) {
            viewPager.removeOnPageChangeListener(headerViewPagerChangeListener);
        }
        viewPager.addOnPageChangeListener(headerViewPagerChangeListener = new HeaderViewPagerChangeListener(this, data, titleView, pageView, tag_tv));
        if (eventProxyView != null) {
            eventProxyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the banner last passed to setBannerText, so a click opens
                    // whichever banner is currently on screen and then records the click.
                    if (titleView.getTag() instanceof NewsBeanBanner) {
                        NewsBeanBanner bean = (NewsBeanBanner) titleView.getTag();
                        if (bean != null) {
                            JumpUtils.activityJump(xRecyclerView.getContext(), bean.url);
                            bannerClickEvent(bean);
                        }
                    }
                }
            });
        }
        if (hasBackground) {
            return eventProxyView;
        } else {
            return view;
        }
    }

    /**
     * Records a banner click with fixed event name, code and page labels plus the banner's ids,
     * title, channel and url; it is static, so it needs no presenter instance.
     */
    public static void bannerClickEvent(NewsBeanBanner bean){
        ViewUtils.trackEvent(ViewUtils.buildEvent("焦点图点击","200003","AppContentClick","新闻页").put("newsID",bean.mlf_id).put("selfNewsID",bean.id)
            .put("newsTitle",bean.title).put("selfChannelID",bean.channel_id).put("channelName",bean.channel_name).put("objectType","焦点图").put("puburl",bean.url));
    }

    /**
     * Fills the caption for one banner; position is zero-based, so position 2 with size 5 shows
     * 3/5. The counter is hidden when size is 1, and the tag label is hidden when the banner has
     * no tag. The proxy click handler relies on bean being stored as the title view's tag.
     */
    public void setBannerText(int position, int size, NewsBeanBanner bean, TextView titleView, TextView pageView, TextView tag_tv) {
        titleView.setText(bean.title);
        if (size == 1) {
            ViewUtils.setVisibility(pageView, View.GONE);
        } else {
            ViewUtils.setVisibility(pageView, View.VISIBLE).setText(String.format(Locale.CHINESE, "%d/%d", position + 1, size));
        }
        if (TextUtils.isEmpty(bean.tag)) {
            ViewUtils.setVisibility(tag_tv, View.GONE);
        } else {
            ViewUtils.setVisibility(tag_tv, View.VISIBLE).setText(bean.tag);
        }
        titleView.setTag(bean);
    }

    /**
     * Shows a progress dialog before requesting the tab list, so v must be attached.
     */
    public void getNewsTab() {
        v.showProgressDialog("正在加载");
        getHttpData(ApiProvider.getNewsApi().getNewsTab(), 1);
    }

    /**
     * tag selects the list kind: 1 news and 4 other, with 2 and 3 as noted below. LOAD is the
     * first load and the only case that shows a progress dialog; FLASH is a pull refresh; any
     * other load type is treated as load-more.
     */
    public void getNewsList(NewsListRequest request, LoadType refreshType, int tag) {
        if (refreshType == LoadType.LOAD && v != null) {
            v.showProgressDialog("正在加载");
        }
        // the request depends on the load type and on the list type (2 live, 3 activity)
        BaseTask<RT<NewsListResponse>> baseTask = null;
        if (refreshType == LoadType.LOAD) {
            if (tag == 1) {
                baseTask = ApiProvider.getNewsApi().loadNewsList(request);
            } else if (tag == 2) {
                baseTask = ApiProvider.getNewsApi().loadLiveList(request);
            } else if (tag == 3) {
                baseTask = ApiProvider.getNewsApi().loadActivityList(request);
            } else if (tag == 4) {
                baseTask = ApiProvider.getNewsApi().loadOtherList(request);
            }
        } else if (refreshType == LoadType.FLASH) {
            if (tag == 1) {
                baseTask = ApiProvider.getNewsApi().refreshNewsList(request);
            } else if (tag == 2) {
                baseTask = ApiProvider.getNewsApi().refreshLiveList(request);
            } else if (tag == 3) {
                baseTask = ApiProvider.getNewsApi().refreshActivityList(request);
            } else if (tag == 4) {
                baseTask = ApiProvider.getNewsApi().refreshOtherList(request);
            }
        } else {
            if (tag == 1) {
                baseTask = ApiProvider.getNewsApi().loadMoreNewsList(request);
            } else if (tag == 2) {
                baseTask = ApiProvider.getNewsApi().loadMoreLiveList(request);
            } else if (tag == 3) {
                baseTask = ApiProvider.getNewsApi().loadMoreActivityList(request);
            } else if (tag == 4) {
                baseTask = ApiProvider.getNewsApi().loadMoreOtherList(request);
            }
        }
        // A tag outside 1 to 4 leaves baseTask null, so no request is sent.
        if (baseTask != null) {
            getHttpData(baseTask, 1);
        }

    }

    /**
     * Keeps the caption in step with the looping pager by folding the raw page index back into the
     * banner list.
     */
    public static class HeaderViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
        List<NewsBeanBanner> data;
        NewsFragmentPresenter presenter;
        int size;
        TextView tv_bannerTitle;
        TextView tv_bannerPage;
        TextView tv_tag;

        HeaderViewPagerChangeListener(NewsFragmentPresenter presenter, List<NewsBeanBanner> data, TextView tv_bannerTitle, TextView tv_bannerPage, TextView tv_tag) {
            this.data = data;
            this.presenter = presenter;
            // size is fixed at construction, so the listener has to be replaced when the banner
            // list changes, which getProxyView does.
            this.size = ViewUtils.size(data);
            this.tv_bannerTitle = tv_bannerTitle;
            this.tv_bannerPage = tv_bannerPage;
            this.tv_tag = tv_tag;
        }

        @Override
        public void onPageSelected(int position) {
            // Raw indices count up from size*1000; with five banners, item 5003 maps to banner 3
            // and shows 4/5.
            position = position % size;
            presenter.setBannerText(position, size, data.get(position), tv_bannerTitle, tv_bannerPage, tv_tag);
        }
    }

    /**
     * Hands web view setup to a new BaseWebPresenter bound to basev rather than to this
     * presenter's view.
     */
    public <V extends IBaseView> void initUrlWebView(V basev, String url, BaseWebView baseWebView) {
        BaseWebPresenter baseWebPresenter = new BaseWebPresenter(basev);
        baseWebPresenter.initUrlWebView(url, baseWebView, false);
    }

    /**
     * Sends both tab lists as strings in one batch subscription; when both convert to empty
     * strings nothing is sent.
     */
    public void saveNewsTab(List<NewsTab> topTabs, List<NewsTab> bottonTabs) {
        String top = ViewUtils.listToString(topTabs);
        String bot = ViewUtils.listToString(bottonTabs);
        if (TextUtils.isEmpty(top) && TextUtils.isEmpty(bot)) {
            return;
        }
        getHttpData(ApiProvider.getNewsApi().batchSubscribe(new BatchSubscribeRequest(top, bot)), 0);
    }

    /**
     * The dialog appears only when showTryButton is true. Either button dismisses it, and the
     * positive button calls getNewsTab again.
     */
    public void showErrorDialog(Activity activity, String msg, boolean showTryButton) {
        if (showTryButton) {
            XSBDialog.createDialog(activity, msg, null, "取消", "重试").setOnDialogClickListener(new XSBDialog.OnDialogClickListener() {
                @Override
                public void onClick(XSBDialog dialog, boolean isPositiveButtonClick) {
                    dialog.dismiss();
                    if (isPositiveButtonClick) {
                        getNewsTab();
                    }
                }
            }).show();
        }
    }

    public void getLocalTab(GetNewsLocalTabRequest request) {
        v.showProgressDialog("正在加载");
        getHttpData(ApiProvider.getNewsApi().getLocalTab(request), 1);
    }

    /**
     * Types 2 and 3 decide the label before bean is read, so bean is dereferenced only for other
     * types; for those, a topic doc_type gets the topic label and anything else the plain news
     * label.
     */
    public String getEventName(int type, NewsBean bean) {
        if (type == 2) {
            return "直播列表点击进入新闻详情页";
        }
        if (type == 3) {
            return "活动列表点击进入新闻详情页";
        }
        if (bean.doc_type == NewsDocType.TOPIC.docType) {
            return "专题新闻列表点击";
        } else {
            return "新闻列表点击";
        }
    }
    /**
     * Same type and doc_type rules as getEventName, returning the event code.
     */
    public String getEventCode(int type, NewsBean bean) {
        if (type == 2) {
            return "500001";
        }
        if (type == 3) {
            return "700001";
        }
        if (bean.doc_type == NewsDocType.TOPIC.docType) {
            return "200005";
        } else {
            return "200004";
        }
    }
    /**
     * Any type other than 2 or 3 maps to the news page label.
     */
    public String getPageType(int type){
        if (type == 2) {
            return "直播页面";
        }
        if (type == 3) {
            return "活动页面";
        } else {
            return "新闻页";
        }
    }
    /**
     * Same type and doc_type rules as getEventName, returning the object-type label.
     */
    public String getObjectType(int type , NewsBean bean){
        if (type == 2) {
            return "直播新闻列表";
        }
        if (type == 3) {
            return "活动新闻列表";
        }
        if (bean.doc_type == NewsDocType.TOPIC.docType) {
            return "专题新闻列表";
        } else {
            return "普通新闻列表";
        }
    }

    // long press on the view lets non-production builds switch the server environment and restart the app
    public void changeApi(final Activity activity, final View view) {
        // The switch is enabled only when the news_has_change_api resource is 0 or 5; for any
        // other value no long-press listener is set.
        if (activity.getResources().getInteger(R.integer.news_has_change_api) == 0 || activity.getResources().getInteger(R.integer.news_has_change_api) == 5) {
            if (view != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The first row shows the stored environment number, which defaults to 2
                        // when the resource is 5 and to 1 otherwise; the other three rows are the
                        // choices.
                        XSBBottomDialog.show(activity, new XSBBottomDialog.OnBottomItemClickListener<String>() {
                            @Override
                            public void onItemSelected(View v, String data, int position, XSBBottomDialog dialog) {
                                // Row 0 is the current-environment label, so choosing it only
                                // dismisses the dialog; rows 1 to 3 are stored as the environment
                                // number that this label later shows.
                                if (position > 0) {
                                    SPUtil.get().put("NEWS_CHANGE_API_TYPE", position);
                                    // Removing account_id and session_id from the package-named
                                    // preferences drops the saved login ids before the switch
                                    // takes effect.
                                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().remove("account_id").remove("session_id").apply();
                                    XSBCoreApplication.getInstance().doSomething(XSBCoreApplication.ENVIRONMENT_SWITCHED);
                                    // Runs after 500 ms, once this handler has returned and
                                    // dismissed the dialog, then clears the tag and exits the app.
                                    view.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            XSBCoreApplication.getInstance().clearTag();
                                            AppManager.getAppManager().appExit(XSBCoreApplication.getInstance());
                                        }
                                    }, 500);
                                }
                                dialog.dismiss();
                            }
                        }, new String[]{"当前环境：" + SPUtil.get().getInt("NEWS_CHANGE_API_TYPE", activity.getResources().getInteger(R.integer.news_has_change_api) == 5 ? 2 : 1), "测试环境", "预发布环境", "生产环境"});
                        return true;
                    }
                });
            }
        }
    }
}
