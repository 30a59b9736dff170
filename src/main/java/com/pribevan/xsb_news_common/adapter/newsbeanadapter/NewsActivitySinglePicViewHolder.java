/*
 * Binds an activity news item, which the adapter routes here for list_type 106, to its row. It
 * shows the title, like count, registration count, first picture, a status tag and a start–end
 * date range. It reuses the title and time views of NewsNoPicViewHolder, including the inherited
 * rtv_time. The status label comes from getActivityStatus, and the image is sized by the base
 * displayImg for the news_activity view type, which gives it full width minus padding.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribevan.view.CircleImageView;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * des:活动单图新闻类型
 */

public class NewsActivitySinglePicViewHolder extends NewsNoPicViewHolder {
    private TextView rtv_activity_register;//报名人数
    private CircleImageView civ_pic;//单张图片
    private RoundTextView tv_tag_video;//活动状态标识

    /**
     * The views are looked up once here; bindData assumes the activity layout contains all three
     * ids.
     */
    NewsActivitySinglePicViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        civ_pic = (CircleImageView) itemView.findViewById(R.id.civ_pic_with_tag);
        tv_tag_video = ((RoundTextView) itemView.findViewById(R.id.tv_tag_video));
        rtv_activity_register = ((TextView) itemView.findViewById(R.id.rtv_activity_register));
    }

    @Override
    public void bindData(int position, NewsBean item) {
        setTv_title(item).setRtv_zanNum(item);
        // An empty count hides the view with INVISIBLE rather than GONE, so its space in the row
        // is kept.
        if (!TextUtils.isEmpty(item.activity_register_count)) {
            NewsCommonUtils.setVisibility(rtv_activity_register, View.VISIBLE).setText(item.activity_register_count);
        } else {
            NewsCommonUtils.setVisibility(rtv_activity_register, View.INVISIBLE);
        }
        // Only the first picture is shown; with no pictures the image view keeps whatever was
        // bound to it earlier.
        if (!NewsCommonUtils.isListEmpty(item.list_pics)) {
            displayImg(civ_pic, item.list_pics.get(0));
        }
        String status = getActivityStatus(item.activity_status);
        // getActivityStatus returns null for any code outside 0–3, and that case removes the tag
        // entirely.
        if (TextUtils.isEmpty(status)) {
            NewsCommonUtils.setVisibility(tv_tag_video, View.GONE);
        } else {
            NewsCommonUtils.setVisibility(tv_tag_video, View.VISIBLE).setText(status);
        }
        // Zero is treated as "not set". When only one side is zero, that side prints as an empty
        // string; a start date with end 0 renders as "<start> — ".
        if (item.activity_start == 0 && item.activity_end == 0) {
            NewsCommonUtils.setVisibility(rtv_time, View.GONE);
        } else {
            String beginTime = item.activity_start == 0 ? "" : NewsCommonUtils.displayTimeByMS_YMD(item.activity_start);
            String endTime = item.activity_end == 0 ? "" : NewsCommonUtils.displayTimeByMS_YMD(item.activity_end);
            NewsCommonUtils.setVisibility(rtv_time, View.VISIBLE);
            rtv_time.setText(String.format("%s — %s", beginTime, endTime));
        }
    }

    /**
     * Maps status codes 0 to 3 to fixed labels for not started, in progress, ended and winner list
     * published; any other code returns null.
     */
    private String getActivityStatus(int activity_status) {
        //    情况判断，当前activity_status=0，时间未开始；activity_status = 1时，时间进行中；activity_status = 2时，时间已结束；activity_status = 3时，开启中奖名单（不再报名）
        String rs = null;
        switch (activity_status) {
            case 0:
                rs = "未开始";
                break;
            case 1:
                rs = "进行中";
                break;
            case 2:
                rs = "已结束";
                break;
            case 3:
                rs = "名单公布";
                break;
        }
        return rs;
    }

}
