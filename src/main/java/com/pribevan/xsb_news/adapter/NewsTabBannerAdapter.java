package com.pribevan.xsb_news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsBeanBanner;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

import java.util.List;

/**
 * The pictures of a channel's banner. With more than one banner the pager loops: it has a very
 * large number of pages and page p shows banner p % size. Taps are handled by whoever holds the
 * banner (the list header in front of it).
 */
public class NewsTabBannerAdapter extends PagerAdapter {
    private final List<NewsBeanBanner> data;
    private final int layoutRes;

    public NewsTabBannerAdapter(List<NewsBeanBanner> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        int size = data == null ? 0 : data.size();
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsBeanBanner banner = data.get(position % data.size());
        View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        ImageView picture = (ImageView) view.findViewById(R.id.iv_banner);
        GlideAppUtils.disPlay(container.getContext(), banner.pic_url, picture);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
