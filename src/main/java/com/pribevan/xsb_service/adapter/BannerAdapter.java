/*
 * Feeds a ViewPager with banner pages from the adapter's own list. Each page is inflated from the
 * given layout, gets its image and title, and opens the banner's url on tap when that url is not
 * empty. setData replaces the whole list and tells the pager to refresh.
 */
package com.pribevan.xsb_service.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.bean.BannerBean;
import com.pribevan.xsb_service.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pages of the service page: image and title; a tap opens the banner's url (a page or
 * an app route).
 */
public class BannerAdapter extends PagerAdapter {
    /**
     * The layout inflated for each page; it must contain iv_banner and tv_banner_title.
     */
    private final int layoutRes;
    private final List<BannerBean> data = new ArrayList<>();

    public BannerAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setData(List<BannerBean> banners) {
        // Clearing first means a null argument empties the pager instead of keeping the old
        // banners.
        data.clear();
        if (banners != null)
            data.addAll(banners);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerBean banner = data.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        ImageUtils.loadImage(container.getContext(), banner.pic_url, view.findViewById(R.id.iv_banner));
        ((TextView) view.findViewById(R.id.tv_banner_title)).setText(banner.title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(banner.url))
                    JumpUtils.activityJump(v.getContext(), banner.url);
            }
        });
        // The pager expects the page to be added to the container here; destroyItem removes that
        // same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
