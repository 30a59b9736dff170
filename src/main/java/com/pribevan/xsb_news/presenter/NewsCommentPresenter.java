package com.pribevan.xsb_news.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.api.NewsApi;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.request.DeleteNewsCommentRequest;
import com.pribevan.xsb_news.request.GetNewsCommentRequest;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * Presenter of the comment list and the comment / reply input. Request codes: 1 the list (on the
 * list) or the posted comment (on the input), 6 a deleted comment (its bean handed back), 10 a
 * comment like.
 */
public class NewsCommentPresenter extends IBasePresenter<IBaseView> {
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "STRING_KEY";
    private static final String KEY_COUNT = "INT_KEY";
    private static final String[] KEYS_KEPT = {"mlf_id", "channel_id", "channel_name"};

    /**
     * Fills the article's card from the intent that opened the screen: tagView gets the channel
     * name (when there is one), titleView the title (STRING_KEY), countView (may be null) the
     * comment count (INT_KEY, an int or a long). Returns the extras for the comment input: id,
     * title, count and the article's statistics keys.
     */
    public static Bundle initNewsTitleAndCommentNum(Intent intent, TextView tagView, TextView titleView, TextView countView) {
        String title = JumpUtils.getString(KEY_TITLE, intent);
        long count = getCount(intent);
        String channelName = JumpUtils.getString("channel_name", intent);
        if (tagView != null && !TextUtils.isEmpty(channelName)) tagView.setText(channelName);
        if (titleView != null && title != null) titleView.setText(title);
        if (countView != null) {
            countView.setText(String.format(countView.getContext().getString(R.string.news_news_detail_comment_header),
                    NewsCommonUtils.parserLongNum(count)));
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, JumpUtils.getString(KEY_ID, intent));
        bundle.putString(KEY_TITLE, title);
        bundle.putLong(KEY_COUNT, count);
        for (String key : KEYS_KEPT) {
            bundle.putString(key, JumpUtils.getString(key, intent));
        }
        return bundle;
    }

    /** INT_KEY as the detail page (long) or the web page (int) put it; 0 when missing. */
    private static long getCount(Intent intent) {
        Object value = intent == null || intent.getExtras() == null ? null : intent.getExtras().get(KEY_COUNT);
        if (value instanceof Number) return ((Number) value).longValue();
        String text = JumpUtils.getString(KEY_COUNT, intent);
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The article as the statistics need it (id, title, mlf_id, channel id and name). */
    public NewsDetailBean getNewsDetailBean(Intent intent) {
        NewsDetailBean bean = new NewsDetailBean();
        bean.id = JumpUtils.getString(KEY_ID, intent);
        bean.doc_title = JumpUtils.getString(KEY_TITLE, intent);
        bean.mlf_id = JumpUtils.getString("mlf_id", intent);
        bean.channel_id = JumpUtils.getString("channel_id", intent);
        bean.channel_name = JumpUtils.getString("channel_name", intent);
        return bean;
    }

    /** One page of the comments (code 1); the first load shows the progress. */
    public void getCommentList(GetNewsCommentRequest request, LoadType loadType) {
        if (loadType == LoadType.LOAD) v.showProgressDialog("正在加载");
        getHttpData(NewsApi.getService().getCommentList(request), 1);
    }

    /** Posts the comment or reply (code 1). */
    public void submitNewsComment(GetNewsCommentRequest request) {
        getHttpData(NewsApi.getService().submitNewsComment(request), 1);
    }

    /** Likes the comment as the detail page does (code 10); true when it was liked already. */
    public boolean commentZan(IBaseView view, NewsCommentBean bean, BaseRecyclerAdapter adapter) {
        return new NewsDetailPresenter().commentZan(view, bean, adapter);
    }

    /**
     * A long press on a comment: the signed-in account's own comment can be deleted after a
     * confirmation (code 6, with the bean handed back to the screen).
     */
    public void onLongClick(Activity activity, final NewsCommentBean bean) {
        Account account = XSBCoreApplication.getInstance().getAccount();
        if (bean == null || !XSBCoreApplication.getInstance().isLogin() || account == null
                || TextUtils.isEmpty(bean.account_id) || !bean.account_id.equals(account.id)) {
            return;
        }
        XSBDialog.createDialog(activity, null, "确定删除这条评论？", "取消", "删除")
                .setOnDialogClickListener(new XSBDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(XSBDialog dialog, boolean isConfirm) {
                        dialog.dismiss();
                        if (isConfirm) {
                            getHttpData(NewsApi.getService().deleteComment(new DeleteNewsCommentRequest(bean.id)), 6, bean);
                        }
                    }
                }).show(true);
    }
}
