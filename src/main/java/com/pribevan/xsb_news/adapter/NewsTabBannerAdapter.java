package com.pribevan.xsb_news.adapter;

import android.view.View;

import com.pribevan.adapter.BasePagerAdapter;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsBeanBanner;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

import java.util.List;

/**
 * The pictures of a channel's banner. With more than one banner the pager loops: it has a very
 * large number of pages and page p shows banner p % size. Taps are handled by whoever holds the
 * banner (the list header in front of it).
 */
public class NewsTabBannerAdapter extends BasePagerAdapter<NewsBeanBanner> {

    public NewsTabBannerAdapter(List<NewsBeanBanner> data, int layoutRes) {
        super(data, layoutRes);
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override
    protected void initViewData(View itemView, NewsBeanBanner banner, int position) {
        GlideAppUtils.disPlay(itemView.getContext(), banner.pic_url, itemView.findViewById(R.id.iv_banner));
    }
}
