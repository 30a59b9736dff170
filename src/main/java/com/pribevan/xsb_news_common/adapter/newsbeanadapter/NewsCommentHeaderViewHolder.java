/*
 * Serves both the comment-block header and the empty-state row. The count is fixed at
 * construction, and the adapter passes -1 for the empty row so bindData skips the count text.
 * setListener routes clicks on the "say something" view and the empty view to the same listener
 * onClick, after reporting each click to the Sensors Data tracker.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.support.annotation.CallSuper;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.utils.Logger;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * 新闻评论header
 */
public class NewsCommentHeaderViewHolder extends NewsBeanViewHolder {
    /**
     * A negative value means the count text is left unset.
     */
    private int comment_count_general;
    private RoundTextView rtv_empty;
    private RoundTextView rtv_say;

    NewsCommentHeaderViewHolder(View itemView, int viewType,int comment_count_general) {
        super(itemView, viewType);
        this.comment_count_general = comment_count_general;
        rtv_say = (RoundTextView)itemView.findViewById(R.id.rtv_say);
        rtv_empty = ((RoundTextView)itemView.findViewById(R.id.rtv_empty));
    }

    @CallSuper
    @Override
    public void bindData(int position, NewsBean item) {
        // Formats the count through parserLongNum into the header string resource and writes it
        // into rtv_commentCount.
        if(comment_count_general >= 0){
            setText(R.id.rtv_commentCount,
                    String.format(itemView.getContext().getString(R.string.news_news_detail_comment_header),
                            NewsCommonUtils.parserLongNum(comment_count_general)));
        }
    }

    /**
     * A null listener leaves both views without click handlers. Views missing from the current
     * layout are skipped, since the header and empty layouts share this class.
     */
    public NewsCommentHeaderViewHolder setListener(OnSaySomethingClickListener listener) {
        if(listener != null){
            if(rtv_say!=null){
                rtv_say.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Only onClick is forwarded here; onLongClick is never called from this
                        // holder.
                        listener.onClick(v);
                    }
                });
            }
            if(rtv_empty!=null){
                rtv_empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Logger.d("----------onTouch-------------------->");
                        listener.onClick(v);
                    }
                });
            }
        }
        return this;
    }

    public interface OnSaySomethingClickListener{
        void onClick(View v);
        void onLongClick(View v, NewsCommentBean bean,int position);
    }

}
