/*
 * Full-screen image pager. The intent carries the whole image list as one string plus the image to
 * open first. The "HEADER:" markers are stripped and the rest is split on "@:@", so
 * "HEADER:a.jpg@:@b.jpg" gives a.jpg and b.jpg. Each page loads one image, and the pager starts at
 * the index of the given image.
 */
package com.pribevan.xsb_news.activity;

import android.view.View;

import com.pribevan.adapter.BasePagerAdapter;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;

import java.util.Arrays;
import java.util.List;

/**
 * 图片浏览全屏界面
 */
public class NewsPicBrowseActivity extends NewsDetailPhotoActivity {

    private String currentImg;
    private String allImg;

    @Override
    public void initView(NewsDetailPresenter presenter) {
        StatusBarUtils.setScreenFull(this, true);
        initIntent();
        if (allImg != null) {
            allImg = allImg.replaceAll("HEADER:", "");
            final List<String> list = Arrays.asList(allImg.split("@:@"));//将原字符串以@:@分割后放到List表中
            if (mvp_photo != null)
                mvp_photo.setAdapter(new BasePagerAdapter(list, R.layout.news_item_news_detail_photo) {
                    @Override
                    protected void initViewData(View view, Object o, int position) {
                        initItemView(view, (String) o, position);
                    }

                    protected void initItemView(View view, String o, int position) {
                        initAdapterImageView(view, o);
                    }
                });
            addOnPageChangeListener(null, list.size());
            setOnDragListener();
            if (mvp_photo != null)
                mvp_photo.setCurrentItem(list.indexOf(currentImg));
        }
    }

    private void initIntent() {
        allImg = JumpUtils.getString("STRING_ARRAY_KEY", getIntent());
        currentImg = JumpUtils.getString("STRING_KEY", getIntent());
        barColor = getResources().getColor(com.pribevan.xsb_news.R.color.white);
        initTitleAndBottom(1f);
    }

    @Override
    public void disMissTitle() {
        // In this browser, hiding the title closes the whole screen.
        finish();
    }

    @Override
    public void initPageNum(int pos, int count) {
        // pos counts from zero, so page 0 of 5 shows "1" and "/5".
        if (rtv_curPage != null)
            rtv_curPage.setText(ViewUtils.formatCount(pos + 1));
        if (rtv_allPage != null)
            rtv_allPage.setText(String.format("/%s", ViewUtils.formatCount(count)));
    }
}
