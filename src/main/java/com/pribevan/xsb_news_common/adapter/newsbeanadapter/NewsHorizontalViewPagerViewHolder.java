package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

/**
 * A row (list_type 110) with its title over big topic cards that page one at a time, the next
 * card showing at the edge; a tap on a card goes to the listener with its RelationTopic.
 */
public class NewsHorizontalViewPagerViewHolder extends NewsHorizontalLayoutViewHolder {
    private final int cardWidth;
    private final int cardHeight;

    NewsHorizontalViewPagerViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        // A card is as wide as the row less room for the next card to peek in, in the big
        // picture's ratio.
        cardWidth = (int) (screenWidth - itemPadding * 2 - (int) news_item_Horizontal_pic_space * 2);
        cardHeight = (int) (cardWidth * resources.getFraction(R.fraction.news_list_one_big_pic_ratio, 1, 1));
        new PagerSnapHelper().attachToRecyclerView((RecyclerView) itemView.findViewById(R.id.xrv_item_news));
    }

    @Override
    void showPicture(ImageView imageView, String url) {
        ViewGroup.LayoutParams params = ((View) imageView.getParent()).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        ((View) imageView.getParent()).setLayoutParams(params);
        GlideAppUtils.disPlay(imageView.getContext(), url, imageView);
    }

    @Override
    int getTitleMaxLines() {
        return 1;
    }
}
