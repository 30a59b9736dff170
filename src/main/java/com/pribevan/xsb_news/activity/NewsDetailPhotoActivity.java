/*
 * Photo-album form of the news detail screen: once the article loads, it fills a pager with one
 * page per album image and shows the title and caption for the current page. getNewsDetailSuccess
 * calls super first, so article is set before the adapter is built. Page changes update the
 * caption and the gesture interception, log a browse event and record the furthest page reached,
 * which readPercent turns into a percentage. Tapping an image toggles the title and bottom bars
 * with animations guarded by isAnimIng, and a long press offers saving the image.
 * setOnDragListener and initPageNum are empty here and do nothing unless overridden.
 */
package com.pribevan.xsb_news.activity;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pribevan.adapter.BasePagerAdapter;
import com.pribevan.commone.listener.ReadPercentAnimationListener;
import com.pribevan.utils.AnimatorUtils;
import com.pribevan.utils.ColorUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.dialog.XSBBottomDialog;
import com.pribevan.view.photoview.OnViewTapListener;
import com.pribevan.view.photoview.PhotoView;
import com.pribevan.view.xrecyclerview.XRecycleViewFlashView;
import com.pribevan.widget.PicNestedScrollLayout;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.bean.NewsPhoto;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

import java.text.DecimalFormat;

public class NewsDetailPhotoActivity extends NewsDetailActivity implements ReadPercentAnimationListener {
    @Nullable
    @BindView(R2.id.mvp_photo)
    MyViewPager mvp_photo;
    @Nullable
    @BindView(R2.id.tv_Author)
    TextView tv_Author;
    @Nullable
    @BindView(R2.id.tv_newsSources)
    TextView tv_newsSources;
    @Nullable
    @BindView(R2.id.tv_timeAndReadCount)
    TextView tv_timeAndReadCount;
    @Nullable
    @BindView(R2.id.rtv_title)
    TextView rtv_title;
    @BindView(R2.id.rtv_curPage)
    @Nullable
    TextView rtv_curPage;
    @BindView(R2.id.rtv_allPage)
    @Nullable
    TextView rtv_allPage;
    @BindView(R2.id.rtv_content)
    @Nullable
    RoundTextView rtv_content;
    @Nullable
    @BindView(R2.id.ll_bottom)
    LinearLayout ll_bottom;
    @Nullable
    @BindView(R2.id.wsd_bottom)
    PicNestedScrollLayout wsd_bottom;
    @Nullable
    @BindView(R2.id.v_viewDrag)
    FrameLayout v_viewDrag;
    /**
     * Highest 1-based page reached; it only grows, so moving through pages 1, 3, 2 leaves it at 3.
     */
    public int currentPage = 1;//当前阅读的页数 总页数一般是article.album_image_list.size(),但是只更新currentPage大于过上次的值
    /**
     * Stays 1 for an empty album, so readPercent then reports 100%.
     */
    public int totalCount = 1;
    BasePagerAdapter<NewsPhoto> adapter;
    protected int barColor;
    /**
     * True while bar animations run; taps are ignored until onAnimationEnd clears it.
     */
    boolean isAnimIng = false;

    @Override
    public void initView(NewsDetailPresenter presenter) {
        super.initView(presenter);
        // Must be set before initTitleAndBottom, which blends this color.
        barColor = getResources().getColor(R.color.color_normal_bg);
        // Starts with fully opaque bars.
        initTitleAndBottom(1.0f);
    }

    @Override
    @MvpNetResult(netRequestCode = 1)
    public void getNewsDetailSuccess(NewsDetailResponse response) {
        super.getNewsDetailSuccess(response);
        if (!ViewUtils.isEmpty(article.album_image_list)) {
            totalCount = ViewUtils.size(article.album_image_list);
        }
        if (mvp_photo != null) {
            mvp_photo.setAdapter(adapter = new BasePagerAdapter(article.album_image_list, R.layout.news_item_news_detail_photo) {
                @Override
                protected void initViewData(View itemView, Object data, int pos) {
                    initItemView(itemView, (NewsPhoto) data, pos);
                }

                protected void initItemView(View convertView, NewsPhoto item, int pos) {
                    initAdapterImageView(convertView, item.image_url);
                }
            });
        }
        // The listener receives the page count once; it is not updated if the adapter's data
        // changes.
        addOnPageChangeListener(response, adapter.getCount());
        setOnDragListener();
        ViewUtils.setVisibility(wsd_bottom, View.VISIBLE);
        // onPageSelected does not fire for the initial page, so page 0's caption and author info
        // are filled here.
        initPhoto(0, article);
        disMissProgress();
    }

    protected void setOnDragListener() {

    }

    /**
     * Each page shows a placeholder and a flash animation until Glide finishes; the flash stops on
     * both success and failure.
     */
    protected void initAdapterImageView(View convertView, String url) {
        final ImageView civ_replace = convertView.findViewById(R.id.civ_replace);
        final PhotoView img_banner = convertView.findViewById(R.id.img_banner);
        final XRecycleViewFlashView fv_flashView = convertView.findViewById(R.id.fv_flashView);
        fv_flashView.start();
        GlideAppUtils.disPlay(this, url, img_banner, new RequestListener() {
            void stopFlashAndHide() {
                fv_flashView.stop();
                ViewUtils.setVisibility(fv_flashView, View.GONE);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                stopFlashAndHide();
                // Returning false leaves Glide to apply its normal failure handling to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The placeholder is hidden only on success, so it stays visible when loading
                // fails.
                ViewUtils.setVisibility(civ_replace, View.GONE);
                stopFlashAndHide();
                return false;
            }
        }, 0);
        img_banner.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                disMissTitle();
            }
        });
        img_banner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean ok = true;
                // isDestroyed exists only from API 17, so older devices check nothing and always
                // show the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ok = (!isFinishing() && !isDestroyed());
                }
                if (ok) {
                    XSBBottomDialog.show(NewsDetailPhotoActivity.this, new XSBBottomDialog.OnBottomItemClickListener<String>() {
                        @Override
                        public void onItemSelected(View view, String item, int position, XSBBottomDialog dialog) {
                            // The dialog closes and the save event is logged only when the save
                            // reports success; otherwise it stays open.
                            if (ViewUtils.saveImage(NewsDetailPhotoActivity.this, url)) {
                                dialog.dismiss();
                                if (presenter != null) {
                                    presenter.onEvent("保存按钮", "A0025", "PictureRelatedOperation" , "图集详情页", article, null, null, "图片保存", null, null);
                                }
                            }
                        }
                    }, new String[]{"保存图片"});
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    @Override
    public void disMissTitle() {
        if (isAnimIng) {
            return;
        }
        isAnimIng = true;
        // When bars are shown, the out animations hide them; otherwise the in animations bring
        // them back.
        int anim1 = isShow ? R.anim.xsb_view_down_top_out : R.anim.xsb_view_top_down_in;
        int anim2 = isShow ? R.anim.xsb_view_top_down_out : R.anim.xsb_view_down_top_in;
        // All three animations report to this activity, so the first one to end clears isAnimIng.
        AnimatorUtils.startAnimation(this, titleView, anim1, 300, this);
        AnimatorUtils.startAnimation(this, wsd_bottom, anim2, 300, this);
        AnimatorUtils.startAnimation(this, ll_bottom, anim2, 300, this);
        // Flipped right away, so isShow describes the state the animations are heading to.
        isShow = !isShow;
    }

    protected void addOnPageChangeListener(final NewsDetailResponse response, final int count) {
        initPageNum(0, count);
        if (mvp_photo != null) {
            mvp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    boolean canScroll = false;
                    // Position is 0-based while pages are 1-based; position 4 is page 5.
                    int page = position + 1;
                    if (page > currentPage) {
                        currentPage = page;//保存最大的页码值
                    }
                    // Gestures are intercepted by slidingPaneLayout only on the first page; on
                    // later pages swipes stay with the pager.
                    if (position == 0) {
                        canScroll = true;
                    }
                    slidingPaneLayout.setIntercept(canScroll);//设置是否拦截手势
                    initPageNum(position, count);
                    if (response != null) {
                        initPhoto(position, response.article);
                        presenter.onEvent("图片浏览（左右滑动）", "A0010", "PictureRelatedOperation" , "图集详情页", response.article, null, null, "图片浏览（左右滑动）", null, null);
                    }

                }
            });
        }
    }

    public void initPageNum(int pos, int count) {

    }

    /**
     * Returns early when the article or adapter is missing or pos is outside the adapter's range.
     */
    public void initPhoto(int pos, NewsDetailBean article) {
        if (article == null || adapter == null) {
            return;
        }
        if (pos < 0 || pos >= adapter.getCount()) {
            return;
        }
        NewsPhoto item = adapter.getData().get(pos);
        if (rtv_title != null) {
            rtv_title.setText(article.list_title);
        }
        if (rtv_content != null) {
            // For pos 2 of 10 images this shows "3/10  " followed by that image's description.
            rtv_content.setText(String.format("%s/%s  %s", ViewUtils.formatCount(pos + 1), ViewUtils.formatCount(adapter.getCount()), item.description));
        }
        // Only the first page passes the article; other pages pass null.
        presenter.setTimeAndReadCount(tv_timeAndReadCount, tv_newsSources, tv_Author, pos == 0 ? article : null);
    }

    /**
     * 隐藏标题栏和底部栏
     */
    public void setTitleViewGone() {
        ViewUtils.setVisibility(titleView, View.GONE);
        ViewUtils.setVisibility(ll_bottom, View.GONE);
        ViewUtils.setVisibility(wsd_bottom, View.GONE);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void getNewsDetailFail(String message, int status) {
        super.getNewsDetailFail(message, status);
    }

    /**
     * 初始化上下的title bar颜色及alpha
     */
    protected void initTitleAndBottom(float percent) {
        // Clamps percent to the range 0.2 to 1.0, so 1.5 becomes 1.0 and 0.1 becomes 0.2.
        if (percent > 1.0f) {
            percent = 1.0f;
        } else if (percent < 0.2) {
            percent = 0.2f;
        }
        int color = ColorUtils.blend(barColor, percent);
        if (v_viewDrag != null) {
            v_viewDrag.setBackgroundColor(color);
        }
        // Only bars that are currently visible get the new color.
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setBackgroundColor(color);
        }
        if (ll_bottom != null && ll_bottom.getVisibility() == View.VISIBLE) {
            ll_bottom.setBackgroundColor(color);
        }
    }

    @Override
    @MvpNetResult(netRequestCode = 2)
    public void newsCollectionSuccess(BaseResponse response) {
        super.newsCollectionSuccess(response);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 2)
    public void newsCollectionFail(String error_msg, int error_code) {
        super.newsCollectionFail(error_msg, error_code);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        isAnimIng = false;
    }

    @Override
    public String readPercent() {
        // Reaching or passing the total gives 100%; for example 3 of 8 pages gives 0.375,
        // formatted as "37.50%".
        if (currentPage >= totalCount) {
            return "100%";
        }
        float fraction = (currentPage * 1.0f / totalCount);
        DecimalFormat df = new DecimalFormat("0.00%");//格式化小数
        return df.format(fraction);
    }
}
