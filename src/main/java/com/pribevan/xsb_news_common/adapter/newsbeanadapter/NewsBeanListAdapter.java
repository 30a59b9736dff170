/*
 * Drives a RecyclerView that can place a comment block ahead of the news rows. When hasComment is
 * set, the first getCommentSize() positions are comment rows. Position 0 is a header, followed by
 * either a single empty-state row or one row per comment, and news positions are shifted by that
 * count. getItemViewType picks a layout id from the position and the bean's doc_type or list_type,
 * and getViewHolder maps that id to a holder class. onBindViewHolder then passes either the
 * comment or the news bean to the holder's bindData. View types are layout resource ids, except
 * the topic header, which uses its doc type value.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;
import com.pribevan.xsb_news_common.utils.NewsDocType;

import java.util.List;

/**
 * Function: 多布局的新闻列表Adapter
 */

public class NewsBeanListAdapter extends BaseRecyclerAdapter<NewsBean, NewsBeanViewHolder> {

    /**
     * Layout ids double as view-type constants and are package-visible because NewsBeanViewHolder
     * compares against them to choose image sizes and line counts.
     */
    static final int noPic = R.layout.news_item_news_list_no_pic;
    static final int singlePic = R.layout.news_item_news_list_single_pic;
    static final int threePic = R.layout.news_item_news_list_three_pic;
    static final int horizontalLayout = R.layout.news_item_news_list_horizontal_layout;
    static final int horizontalLayout_more_item = R.layout.news_item_news_list_horizontal_layout_more_item;
    static final int horizontalLayout_viewpager = R.layout.news_item_news_list_horizontal_viewpager_more_item;
    static final int singleTopicPic = R.layout.news_item_news_list_single_topic;
    static final int news_activity = R.layout.news_item_news_list_single_activity;
    static final int singleVideo = R.layout.news_item_news_list_single_video;
    static final int twoPic = R.layout.news_item_news_list_two_pic;

    //comment_layout
    private static final int news_detail_comment_header = R.layout.news_layout_news_detail_comment_header;
    private static final int news_detail_comment_empty = R.layout.news_layout_news_detail_comment_empty;
    private static final int news_detail_comment = R.layout.news_item_news_comment;

    /**
     * When true, onBindViewHolder gives position 0 a distinct background and every other row a
     * bordered one.
     */
    private boolean isFirstNeedRadios = false;
    private OnItemClickListener itemClickListener;
    private boolean hasComment;//是否开启评论模式
    private List<NewsCommentBean> comments;
    /**
     * Read only when a header holder is created, so changing it later does not update a header
     * holder that already exists.
     */
    private int commentNum;
    private NewsCommentHeaderViewHolder.OnSaySomethingClickListener onSaySomethingClickListener;

    /**
     * 评论模块
     *
     * @param commentNum   该新闻的评论总数
     */
    public void setCommentNum(int commentNum){
        this.commentNum = commentNum;
    }

    /**
     * 评论模块
     *
     * @param comments   该新闻的评论集合
     * @param hasComment 为true时才会显示评论，为false时不显示评论
     */
    public NewsBeanListAdapter setComment(List<NewsCommentBean> comments, boolean hasComment) {
        // Neither value triggers a refresh here; item count and view types change only when the
        // RecyclerView next queries the adapter.
        this.comments = comments;
        this.hasComment = hasComment;
        return this;
    }

    public NewsBeanListAdapter setFirstNeedRadios(boolean isFirstNeedRadios){
        this.isFirstNeedRadios = isFirstNeedRadios;
        return this;
    }

    /**
     * The listener is attached to horizontal holders only when they are created, so it must be set
     * before those rows are first built.
     */
    public NewsBeanListAdapter setOnHorizontalLayoutClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Left empty because binding happens in the onBindViewHolder override below.
     */
    @Override
    protected void setViewData(NewsBeanViewHolder holder, NewsBean item, int position) {
    }

    /**
     * The empty-state row reuses the header holder with count -1, which makes it skip the count
     * text. singleVideo and singleTopicPic share NewsSinglePicViewHolder; their image sizes differ
     * through the view type. Unknown types return null.
     */
    @Override
    protected NewsBeanViewHolder getViewHolder(View convertView, int viewType) {
        //先判断评论，再是其他type
        if(viewType == news_detail_comment){
            return new NewsCommentViewHolder(convertView,viewType).setListener(onSaySomethingClickListener);
        }else if(viewType == news_detail_comment_header){
            return new NewsCommentHeaderViewHolder(convertView,viewType, commentNum).setListener(onSaySomethingClickListener);
        }else if(viewType == news_detail_comment_empty){
            return new NewsCommentHeaderViewHolder(convertView,viewType, -1).setListener(onSaySomethingClickListener);
        }else if (viewType == horizontalLayout) {
            return new NewsHorizontalLayoutViewHolder(convertView, viewType).setOnItemClickListener(itemClickListener);
        }else if (viewType == horizontalLayout_more_item) {
            return new NewsHorizontalLayoutMoreItemViewHolder(convertView, viewType).setOnItemClickListener(itemClickListener);
        }else if (viewType == horizontalLayout_viewpager) {
            return new NewsHorizontalViewPagerViewHolder(convertView, viewType).setOnItemClickListener(itemClickListener);
        }else if (viewType == noPic) {
            return new NewsNoPicViewHolder(convertView, viewType);
        } else if (viewType == singlePic) {
            return new NewsSinglePicViewHolder(convertView, viewType);
        } else if (viewType == singleVideo) {
            return new NewsSinglePicViewHolder(convertView, viewType);
        } else if (viewType == twoPic) {
            return new NewsTwoPicViewHolder(convertView, viewType);
        } else if (viewType == threePic) {
            return new NewsThreePicViewHolder(convertView, viewType);
        }else if (viewType == singleTopicPic) {
            return new NewsSinglePicViewHolder(convertView, viewType);
        }else if (viewType == NewsDocType.NEWS_DETAIL_TOPIC_HEADER.docType) {
            return new NewsRecommendHeaderViewHolder(convertView, viewType);
        }else if(viewType == news_activity){
           return new NewsActivitySinglePicViewHolder(convertView, viewType);
        }
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        //先判断评论，再是其他type
        if(hasComment && position < getCommentSize())
        {
            // Inside the comment block, position 0 is always the header. With no comments, the
            // only other slot is the empty row.
            if(position == 0){
                return news_detail_comment_header;
            }else if(NewsCommonUtils.isListEmpty(comments)) {
                return news_detail_comment_empty;
            }else {
                return news_detail_comment;
            }
        }
        // Converts an adapter position to a data index. With 3 comments the block is 4 rows, so
        // position 4 maps to data index 0.
        return getNewsBeanLayoutType(getData().get(position - getCommentSize()));
    }

    public NewsBeanListAdapter setOnSaySomethingClickListener(NewsCommentHeaderViewHolder.OnSaySomethingClickListener onSaySomethingClickListener) {
        this.onSaySomethingClickListener = onSaySomethingClickListener;
        return this;
    }

    /**
     * 根据新闻不同的状态决定显示的viewtype
     *
     * @param bean
     * @return
     */
    private static int getNewsBeanLayoutType(NewsBean bean) {
        // A null bean falls back to the no-picture layout.
        if (bean != null) {
            // The order of checks matters. doc_type wins first, and list_type 110 and 5 are tested
            // before the empty-picture check, so horizontal rows are kept even without pictures.
            // list_type 1 or a missing picture list always gives noPic.
            if (bean.doc_type == NewsDocType.NEWS_DETAIL_TOPIC_HEADER.docType) {
                return NewsDocType.NEWS_DETAIL_TOPIC_HEADER.docType;
            }else if (bean.list_type == 110) {
                return horizontalLayout_viewpager;
            }else if (bean.list_type == 5) {
                return horizontalLayout;
            }else if (bean.list_pics == null || bean.list_pics.size() == 0 || bean.list_type == 1) {
                return noPic;
            }else if (bean.list_type == 2) {
                return singlePic;
            }else if (bean.list_type == 3) {
                // The picture list is padded in place to three entries with empty strings, so a
                // holder can read indexes 0–2. For example, ["a"] becomes ["a","",""]. Once the
                // list reaches size 3, later calls leave it unchanged.
                if (bean.list_pics.size() == 1) {
                    bean.list_pics.add("");
                    bean.list_pics.add("");
                } else if (bean.list_pics.size() == 2) {
                    bean.list_pics.add("");
                }
                return threePic;
            }else if (bean.list_type == 104) {
                return singleTopicPic;
            }else if(bean.list_type == 106){
                return news_activity;
            }else if(bean.list_type == 107 ||
                    bean.list_type == 108){
                return singleVideo;
            }else  {
                return noPic;
            }
        }
        return noPic;
    }

    @Override
    public int getItemCount() {
        // The total is the news data count plus the comment block, which is 0 when comments are
        // off.
        return super.getItemCount() + getCommentSize();
    }

    private int getCommentSize(){
        if(hasComment){
            // With no comments the block is 2 rows, header plus empty row. With 5 comments it is 6
            // rows, header plus one row per comment.
            return NewsCommonUtils.isListEmpty(comments) ? 2: comments.size() + 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(NewsBeanViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder == null) {
            return;
        }
        // Tags the row with its adapter position, and below with its bound bean, so other code can
        // read them back from the view.
        holder.itemView.setTag(R.id.xsb_view_tag_item_position, position);
        int viewType = holder.getItemViewType();

        NewsCommentBean item_comment = null;
        NewsBean item_news = null;
        // item_comment stays null for the header and empty rows; only positions 1 and up with a
        // non-empty list map to comments.get(position - 1).
        if(hasComment && position < getCommentSize()){
            if(position != 0 && !NewsCommonUtils.isListEmpty(comments)){
                item_comment = comments.get(position - 1);
            }
        }else {
            item_news = getData().get(position - getCommentSize());
        }
        // Only comment rows receive a NewsCommentBean. Header and empty rows fall into the else
        // branch with item_news still null.
        if(viewType == news_detail_comment){
            holder.itemView.setTag(R.id.xsb_view_tag_item, item_comment);
            holder.bindData(position,item_comment);
        }else {
            holder.itemView.setTag(R.id.xsb_view_tag_item, item_news);
            holder.bindData(position,item_news);
        }
        // With comments on, position 0 is the comment header, so the first-row background goes on
        // the header rather than on the first news item.
        if(isFirstNeedRadios){
            int bgResId = 0;
            if(position == 0){
                bgResId = R.drawable.news_bg_news_list_first;
            }else {
                bgResId = R.drawable.bg_list_item_white_border;
            }
            holder.itemView.setBackgroundResource(bgResId);
        }
    }

    /**
     * Takes a data index, not an adapter position. With comments on, the comment block size must
     * be subtracted first.
     */
    public NewsBean getNewsBean(int position) {
        return getData().get(position);
    }
}
