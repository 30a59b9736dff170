package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * A text-only news row: title, then a line with the tag, the source, the time and the likes.
 * The picture rows extend it and add their images.
 */
public class NewsNoPicViewHolder extends NewsBeanViewHolder {
    private TextView tv_title;
    private TextView rtv_tag;
    private TextView rtv_source;
    protected TextView rtv_time;
    private View ll_zan;
    private TextView rtv_zanNum;

    NewsNoPicViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        rtv_tag = (TextView) itemView.findViewById(R.id.rtv_tag);
        rtv_source = (TextView) itemView.findViewById(R.id.rtv_source);
        rtv_time = (TextView) itemView.findViewById(R.id.rtv_time);
        ll_zan = itemView.findViewById(R.id.ll_zan);
        rtv_zanNum = (TextView) itemView.findViewById(R.id.rtv_zanNum);
    }

    @Override
    public void bindData(int position, NewsBean item) {
        setTv_title(item).setRtv_zanNum(item);
        setText(rtv_tag, item.list_tag);
        setText(rtv_source, item.source);
        setText(rtv_time, item.published_at == 0 ? null : NewsCommonUtils.displayTimeByMS(item.published_at));
    }

    /** The title, in as many lines as the row type allows. */
    NewsNoPicViewHolder setTv_title(NewsBean item) {
        if (tv_title != null) {
            tv_title.setMaxLines(getMaxLine(getItemViewType()));
            tv_title.setText(item.list_title);
        }
        return this;
    }

    /** The like count; with none the like view is hidden (GONE or INVISIBLE, see isShowLl_zanGone). */
    NewsNoPicViewHolder setRtv_zanNum(NewsBean item) {
        View zan = ll_zan != null ? ll_zan : rtv_zanNum;
        if (item.like_count > 0) {
            NewsCommonUtils.setVisibility(zan, View.VISIBLE);
            if (rtv_zanNum != null)
                rtv_zanNum.setText(resources.getString(R.string.news_list_zan_num, NewsCommonUtils.parserLongNum(item.like_count)));
        } else {
            NewsCommonUtils.setVisibility(zan, isShowLl_zanGone() ? View.GONE : View.INVISIBLE);
        }
        return this;
    }

    /** true: a row without likes gives the like view's room to the rest of the line (GONE). */
    public boolean isShowLl_zanGone() {
        return true;
    }

    private static void setText(TextView view, String text) {
        if (view == null) return;
        NewsCommonUtils.setVisibility(view, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE).setText(text);
    }
}
