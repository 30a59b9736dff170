/*
 * Topic detail screen built on the news detail activity. It loads a topic article (request code
 * 1), shows the topic's cover image behind a padded list, and pages article lists for one subject
 * group at a time (request code 3). The group is chosen from a row of group chips or from a tab
 * bar. Scrolling the list drives the title bar style, the title text and whether the floating tab
 * bar shows. choosePosition keeps chips and tabs in step, while request and loadType carry the
 * current group and paging mode from loadGroupData to the list callbacks.
 */
package com.pribevan.xsb_news.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.view.CircleImageView;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.bean.NewsTopicGroup;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.NewsDetailTopicListRequest;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

/**
 * @描述 专题
 */
public class NewsDetailTopicActivity extends NewsDetailActivity implements XRecyclerView.OnHeaderHeightChangeListener, XRecyclerView.RefreshListener {
    @BindView(R2.id.vtl_title)
    ViewPagerTabLayout vtl_title;
    @BindView(R2.id.civ_figureImg)
    CircleImageView civ_figureImg;
    /**
     * Cover height in pixels, set in initView and used for the list's top padding and for the
     * pull-to-zoom scale.
     */
    int figureImgHeight;
    BaseRecyclerAdapter<NewsTopicGroup, BaseRecycleViewHolder> groupAdapter;
    /** 标题样式  标识符 */
    int flag;
    /**
     * Kept so changeGroup can run it directly to resync the title bar after jumping to the top.
     */
    RecyclerView.OnScrollListener onScrollListener;

    /**
     * One request object is reused for every load, so its group id and start cursor persist
     * between refresh and load-more.
     */
    NewsDetailTopicListRequest request;
    /**
     * Mode of the list request in flight, read by the result callbacks to tell the list how to
     * finish.
     */
    LoadType loadType;

    /**
     * Index of the selected group, shared by chip binding, chip clicks and tab changes.
     */
    public int choosePosition;
    /** 分享属性 */
    UMengToolsInit.ShareBean shareBean;

    @Override
    public void initView(NewsDetailPresenter presenter) {
        request = new NewsDetailTopicListRequest();
        // Screen width times a fraction resource; for example, a 1080 px screen and a fraction of
        // 0.5 give 540 px.
        figureImgHeight = (int) (DensityUtils.getScreenWidth(this) * getResources().getFraction(R.fraction.news_topic_figureImg, 1, 1));
        civ_figureImg.getLayoutParams().height = figureImgHeight;
        civ_figureImg.requestLayout();
        // The cover is sized before the parent setup runs.
        super.initView(presenter);
        // flag starts at 0, so this call always sets flag to 1 and applies the rectangle title
        // style once.
        setTitleBackground(true);
    }

    @Override
    protected void initRecyclerView() {
        if (xrv_newsDetail !=null){
            xrv_newsDetail.setXRecyclerViewListener(this)
                    .setOnHeaderHeightChangeListener(this)
                    .setAdapter(adapter = new NewsBeanListAdapter());
            adapter.setOnItemClickListener(this);
            //列表顶部留出封面图的高度
            xrv_newsDetail.setPadding(0, figureImgHeight - (int) getResources().getDimension(R.dimen.news_topic_list_cover_img), 0, 0);
            xrv_newsDetail.addOnScrollListener(this.onScrollListener = new RecyclerView.OnScrollListener() {
                Rect rect = new Rect();
                Rect titleRect = new Rect();
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Adapter position 1 is treated as the item holding the topic title and the
                    // group row; while it is not laid out, nothing changes.
                    View lastScroller = layoutManager.findViewByPosition(1);
                    if (lastScroller != null) {
                        // The rectangle style is kept while that item's top is still below the
                        // title bar height.
                        setTitleBackground(lastScroller.getTop() > getResources().getDimension(R.dimen.xsb_view_title_view_height));
                        TextView topicName = lastScroller.findViewById(R.id.rtv_topic_title);
                        topicName.getGlobalVisibleRect(titleRect);
                        // The title shows once the title view's visible top reaches two thirds of
                        // its own height; a 60 px view qualifies at top ≤ 40.
                        boolean show=titleRect.top <= (titleRect.bottom-titleRect.top)/1.5f;
                        if (article != null) {
                            titleView.setTitle(show?article.doc_title:"");
                        }

                        View group = lastScroller.findViewById(R.id.vpt_group);
                        // The group row only matters once the chip adapter exists.
                        if (group != null && groupAdapter != null) {
                            group.getGlobalVisibleRect(rect);
                            // 如果还在title位置之上 则显示标题
                            ViewUtils.setVisibilityWithAnim(vtl_title, rect.top <= (rect.bottom - rect.top) / 1.5f ? View.VISIBLE : View
                                    .GONE, R.anim.news_topic_alpha_in, R.anim.news_topic_alpha_out);
                        }
                    }
                }


            });
        }

    }

    @MvpNetResult(netRequestCode = 1)
    public void getNewsTopicGroupSuccess(NewsDetailResponse response) {
        article = response.article;
        article.pageType = 1;
        // The followed state is read by setRightImg and by setTitleBackground's calls to
        // changeTitle.
        isKeep = article.followed;
        GlideAppUtils.disPlay(this, response.article.article_pic, civ_figureImg);
        presenter.initNewsTopicHeader(response, xrv_newsDetail, vtl_title);

        // With no groups no list request is sent, so loading stops here; otherwise it stops in
        // groupListSuccess or groupListFail after the first group loads.
        if (ViewUtils.isEmpty(response.article.subject_groups)) {
            if (lv_loading != null) {
                lv_loading.stopLoading();
            }
        } else {
            changeGroup(response, 0);
        }
        adapter.notifyDataSetChanged();
        // Sharing uses the title, url, picture and summary captured from this response.
        shareBean = new UMengToolsInit.ShareBean(article.doc_title, article.url, article.article_pic, article.summary);
        setRightImg(isKeep);
        onPageStart();
    }

    //获取专题分组的列表数据
    public void loadGroupData(NewsDetailTopicListRequest request, LoadType loadType) {
        this.loadType = loadType;
        // LOAD and FLASH start from the beginning with a null cursor; MORE uses the last item's
        // sort_number as the cursor.
        request.start = (loadType == LoadType.LOAD || loadType == LoadType.FLASH) ? null : adapter.getNewsBean
                (adapter.getData().size() - 1).sort_number;
        presenter.getNewsTopicListGroup(request);
    }

    @MvpNetResult(netRequestCode = 3)
    public void groupListSuccess(NewsListResponse response) {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
        if (xrv_newsDetail != null) {
            // The last argument is false for an empty page, which tells the list there is nothing
            // more to load.
            xrv_newsDetail.notifyComplete(loadType, response.article_list, !ViewUtils.isEmpty(response.article_list));
        }
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 3)
    public void groupListFail(String errorMsg, int errorCode) {
        ToastUtils.show(this, errorMsg);
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
        if (xrv_newsDetail != null) {
            // Ends the refresh or load-more animation with an error text, keeping the items
            // already shown.
            xrv_newsDetail.stopFlashOrLoad(loadType, getString(R.string.news_load_more_error));
        }
    }
    /**
     * Overridden only to attach request code 2 so collection results reach this class.
     */
    @Override
    @MvpNetResult(netRequestCode = 2)
    public void newsCollectionSuccess(BaseResponse response) {
        super.newsCollectionSuccess(response);
    }

    @Override
    public void setBottomCollectionText(boolean saved) {
        // Collection state shows as the title bar icon here.
        setRightImg(saved);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 2)
    public void newsCollectionFail(String errorMsg, int errorCode) {
        super.newsCollectionFail(errorMsg, errorCode);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void getNewsTopicGroupFail(String errorMsg, int errorCode) {
        ToastUtils.show(this, errorMsg);
        ViewUtils.showError(lv_loading, errorCode);
    }

    @Override
    public void onFlash() {
        loadGroupData(request, LoadType.FLASH);
    }

    @Override
    public void loadMore() {
        loadGroupData(request, LoadType.MORE);
    }

    @Override
    protected void onRightOneClick(View v) {
        collectionOrZan(true);

    }

    @Override
    protected void onRightTwoClick(View v) {
        ShareUtils.share(this, shareBean, article);
    }

    /**
     * flag caches the applied style (1 rectangle, 2 the other), so repeated calls with the same
     * value skip the presenter.
     */
    public void setTitleBackground(boolean rectangle) {
        if (rectangle) {
            if (flag == 1) {
                return;
            }
            flag = 1;
            presenter.changeTitle(true, isKeep);
        } else {
            if (flag == 2) {
                return;
            }
            flag = 2;
            presenter.changeTitle(false, isKeep);
        }
    }

    //顶部滑动
    @Override
    public void heightChange(float height) {
        // height is the added height in pixels, and both axes scale by the same factor. For example,
        // with a 540 px cover, pulling 54 px gives a scale of 1.1.
        civ_figureImg.setScaleX((figureImgHeight + height) * 1.0f / figureImgHeight);
        civ_figureImg.setScaleY((figureImgHeight + height) * 1.0f / figureImgHeight);
    }

    public BaseRecyclerAdapter getGroupAdapter(NewsDetailResponse response) {
        // Created once; later calls only replace its data, keeping the first listeners.
        if (groupAdapter == null) {
            groupAdapter = new BaseRecyclerAdapter<NewsTopicGroup, BaseRecycleViewHolder>(response.article
                    .subject_groups, R.layout.news_item_newsdetail_topic_group) {
                @Override
                protected void setViewData(BaseRecycleViewHolder holder, NewsTopicGroup o, int p) {
                    bindGroup(holder, o, p);
                }

                protected void bindGroup(BaseRecycleViewHolder holder, NewsTopicGroup group, int position) {
                    RoundTextView textView = (RoundTextView) holder.itemView;
                    textView.setText(group.group_name, 4);
                    // The selected chip gets the theme background and white text; others get a
                    // grey background and support text colour.
                    textView.setRoundBg(position == NewsDetailTopicActivity.this.choosePosition ? getResources()
                            .getColor(R.color.color_normal_theme) : getResources().getColor(R.color.color_img_bg_line));
                    textView.setTextColor(position == NewsDetailTopicActivity.this.choosePosition ? getResources()
                            .getColor(R.color.white) : getResources().getColor(R.color.color_text_color_support));
                }
            };
            groupAdapter.setOnItemClickListener(new OnItemClickListener<NewsTopicGroup>() {
                @Override
                public void onItemClick(View v, NewsTopicGroup o, int p) {
                    onGroupClick(v, o, p);
                }

                public void onGroupClick(View v, NewsTopicGroup o, int position) {
                    // Tapping the selected chip again does nothing, so the current group is not
                    // reloaded.
                    if (NewsDetailTopicActivity.this.choosePosition == position) {
                        return;
                    }

                    NewsDetailTopicActivity.this.choosePosition = position;
                    groupAdapter.notifyDataSetChanged();
                    // Moves the tab bar to match the chip row.
                    vtl_title.onPagerChange(NewsDetailTopicActivity.this.choosePosition);
                    changeGroup(response, position);
                }
            });
        } else {
            groupAdapter.setData(response.article.subject_groups);
        }
        return groupAdapter;
    }

    public ViewPagerTabLayout.OnTabChangeListener getTabChangeListener(NewsDetailResponse response){
        return new ViewPagerTabLayout.OnTabChangeListener() {
            @Override
            public void onTabChange(int oldPosition, int newPosition) {
                // Mirrors a chip click, without the same-position check.
                NewsDetailTopicActivity.this.choosePosition = newPosition;
                groupAdapter.notifyDataSetChanged();
                changeGroup(response, newPosition);
            }
        };
    }

    public void changeGroup(NewsDetailResponse response, int position) {
        if (xrv_newsDetail != null) {
            // A new group's list is always shown from the top.
            xrv_newsDetail.getLayoutManager().scrollToPosition(0);
        }
        if (onScrollListener != null) {
            // Zero deltas make the listener recompute the title state for the top position
            // immediately.
            onScrollListener.onScrolled(xrv_newsDetail, 0, 0);
        }
        // The tab bar is hidden until scrolling brings it back.
        ViewUtils.setVisibility(vtl_title, View.GONE);
        request.start = null;

        // setGroupId returns the request, so it can be passed on; position must be a valid index
        // into subject_groups.
        loadGroupData(request.setGroupId(response.article.subject_groups.get(position).group_id), LoadType.LOAD);
    }

    @Override
    public String readPercent() {
        // Read progress is always reported as full for a topic.
        return "100%";
    }

    public void setRightImg(boolean isKeep) {
        // A followed topic shows the red icon; otherwise the default icon with the rectangle style
        // (flag 1), or the dark one for flag 0 or 2.
        titleView.setRightOneImge(isKeep ? R.mipmap.newsdetailspage_navigation_collection_red_selected : flag == 1 ?
                R.mipmap.newsdetailspage_navigation_collection_default : R.mipmap
                .newsdetailspage_navigation_collection_dark_default);
    }
}
