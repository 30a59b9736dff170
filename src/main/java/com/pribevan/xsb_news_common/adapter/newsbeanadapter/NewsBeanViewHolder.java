/*
 * Base holder for every NewsBeanListAdapter row. It reads screen width and spacing dimensions once
 * per holder. It then uses the holder's view type, a layout id, to size images: getWidth splits
 * the usable width among the pictures of a row, and getAspect picks a height ratio resource.
 * displayImg applies that size and loads the URL through GlideAppUtils. The adapter calls one of
 * the two bindData overloads, and subclasses override whichever applies; the defaults do nothing.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.utils.DensityUtils;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

public abstract class NewsBeanViewHolder extends BaseRecycleViewHolder {
    /**
     * All spacing values are in pixels. news_item_Horizontal_pic_space is rounded to whole pixels
     * by getDimensionPixelSize, while the others keep fractions.
     */
    protected final float screenWidth;
    protected final float picSpace;//图片与图片之间的间隔
    protected final float itemPadding;//item两侧的间距
    protected final float news_item_Horizontal_pic_space;//横向滚动headerView间距
    protected Resources resources;

    NewsBeanViewHolder(View itemView, int itemViewType) {
        super(itemView, itemViewType);
        Context context = itemView.getContext();
        screenWidth = DensityUtils.getScreenWidth(context);
        picSpace = context.getResources().getDimension(R.dimen.news_item_pic_space);
        itemPadding = context.getResources().getDimension(R.dimen.new_news_item_space);
        news_item_Horizontal_pic_space = context.getResources().getDimensionPixelSize(R.dimen.news_item_Horizontal_pic_space);
        resources = context.getResources();
    }

    /**
     * 顺便设置ImageView的宽高
     *
     * @param imageView
     * @param url
     */
    void displayImg(ImageView imageView, String url) {
        displayImg(imageView, url, true);
    }

    /**
     * 顺便设置ImageView的宽高
     *
     * @param imageView
     * @param url
     * @param isSetWidth 是否需要固定宽度
     */
    void displayImg(ImageView imageView, String url, boolean isSetWidth) {
        // A null image view is skipped entirely, including sizing.
        if (imageView == null) return;
        if (isSetWidth) setWidth(imageView);
        GlideAppUtils.disPlay(imageView.getContext(), url, imageView);

    }

    /**
     * Height is width times the ratio. A view type with no width rule gets width 0, and one with
     * no ratio gets height 0.
     */
    protected void setWidth(View imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = getWidth(getItemViewType());
        layoutParams.height = (int) (layoutParams.width * getAspect());
        imageView.setLayoutParams(layoutParams);
    }


    /**
     * 固定父布局宽度,主要是针对当ImageView动态赋值时
     *
     * @param parent
     * @param imageView
     */
    void displayImg(ViewGroup parent, ImageView imageView, String url) {
        if (imageView == null) return;
        setWidth(parent);
        GlideAppUtils.disPlay(imageView.getContext(), url, imageView);
    }

    /**
     * Resource id 0 means no ratio for this view type and yields 0. getFraction with base 1
     * returns the raw fraction value.
     */
    private float getAspect() {
        int viewType = getItemViewType();
        int fraction = 0;
        if (viewType == NewsBeanListAdapter.news_activity
                || viewType == NewsBeanListAdapter.singleVideo
                || viewType == NewsBeanListAdapter.singleTopicPic) {
            fraction = R.fraction.news_list_one_big_pic_ratio;
        } else {
            if (viewType == NewsBeanListAdapter.singlePic) {
                fraction = R.fraction.news_list_one_pic_ratio;
            } else if (viewType == NewsBeanListAdapter.twoPic) {
                fraction = R.fraction.news_list_two_pic_ratio;
            } else if (viewType == NewsBeanListAdapter.threePic) {
                fraction = R.fraction.news_list_three_pic_ratio;
            } else if (viewType == NewsBeanListAdapter.horizontalLayout) {
                fraction = R.fraction.news_list_horizontal_ratio;
            }else if (viewType == NewsBeanListAdapter.horizontalLayout_more_item) {
                fraction = R.fraction.news_horizontal_more_item;
            }
        }
        return fraction != 0 ? resources.getFraction(fraction, 1, 1) : 0;
    }

    /**
     * 根据屏幕宽度固定图片的宽度
     *
     * @param viewType
     * @return
     */
    private int getWidth(int viewType) {
        // The float is cast to int before the integer division. With screenWidth 1080, picSpace 10
        // and itemPadding 30, the result is (1080-20-60)/3 = 333. A single picture uses the same
        // one-third width as each of three pictures.
        if (viewType == NewsBeanListAdapter.threePic || viewType == NewsBeanListAdapter.singlePic) {
            return (int) (screenWidth - picSpace * 2 - itemPadding * 2) / 3;
        } else if (viewType == NewsBeanListAdapter.twoPic) {
            return (int) (screenWidth - picSpace - itemPadding * 2) / 2;
        } else if (viewType == NewsBeanListAdapter.news_activity
                || viewType == NewsBeanListAdapter.singleVideo
                || viewType == NewsBeanListAdapter.singleTopicPic) {
            // Big-picture types span the full width between the side paddings.
            return (int) (screenWidth - itemPadding * 2);
        } else if(viewType == NewsBeanListAdapter.horizontalLayout) {
            return (int) (screenWidth - news_item_Horizontal_pic_space - itemPadding * 2) / 2;
        }else if(viewType == NewsBeanListAdapter.horizontalLayout_more_item){
            // Fits five columns across the width with three horizontal gaps deducted.
            return (int) (screenWidth - news_item_Horizontal_pic_space * 3 - itemPadding * 2) / 5;
        }
        return 0;
    }

    /**
     * Title line limit per view type; any type not listed keeps the default of 2.
     */
    int getMaxLine(int viewType) {
        int lines = 2;
        if (viewType == NewsBeanListAdapter.threePic || viewType == NewsBeanListAdapter.twoPic) {
            lines = 1;
        } else if (viewType == NewsBeanListAdapter.singlePic) {
            lines = 2;
        } else if (viewType == NewsBeanListAdapter.singleVideo
                || viewType == NewsBeanListAdapter.singleTopicPic) {
            lines = 1;
        } else if (viewType == NewsBeanListAdapter.news_activity) {
            lines = 2;
        }else if(viewType == NewsBeanListAdapter.horizontalLayout) {
            lines = 1;
        }
        return lines;
    }

    /**
     * No-op defaults. The adapter passes a comment bean to comment rows and a news bean, possibly
     * null, to all other rows.
     */
    public void bindData(int position,NewsBean item){}
    public void bindData(int position,NewsCommentBean item_comment){}
}
