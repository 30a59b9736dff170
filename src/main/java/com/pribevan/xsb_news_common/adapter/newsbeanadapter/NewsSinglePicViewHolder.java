package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.view.View;
import android.widget.ImageView;

import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * A row with one picture: the small picture beside the text (single pic), or the big picture of
 * a topic or a video / live row (the video rows lay a play mark over it).
 */
public class NewsSinglePicViewHolder extends NewsNoPicViewHolder {
    private ImageView civ_pic;

    NewsSinglePicViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        civ_pic = (ImageView) itemView.findViewById(R.id.civ_pic);
    }

    @Override
    public void bindData(int position, NewsBean item) {
        super.bindData(position, item);
        displayImg(civ_pic, NewsCommonUtils.isListEmpty(item.list_pics) ? null : item.list_pics.get(0));
    }
}
