/*
 * Binds a two-picture news row: the parent's text binding runs first, then each image view gets
 * the URL at its index.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.view.View;
import android.widget.ImageView;

import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * A row with the title over two pictures side by side.
 */
public class NewsTwoPicViewHolder extends NewsNoPicViewHolder {
    private ImageView[] pics;

    NewsTwoPicViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        pics = new ImageView[]{(ImageView) itemView.findViewById(R.id.civ_pic1), (ImageView) itemView.findViewById(R.id.civ_pic2)};
    }

    @Override
    public void bindData(int position, NewsBean item) {
        super.bindData(position, item);
        for (int i = 0; i < pics.length; i++) {
            // An index past the list, or a null list, gives that view a null URL; one URL leaves
            // the second view with null.
            displayImg(pics[i], item.list_pics != null && i < item.list_pics.size() ? item.list_pics.get(i) : null);
        }
    }
}
