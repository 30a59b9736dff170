/*
 * Binds one comment to a list row and wires its like button and long press to a listener. The
 * constructor looks up the row's views once, and the adapter calls setListener right after
 * creating the holder. bindData then fills the views for each comment and keeps it in comment,
 * which the long-press handler reads when it fires.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * One comment: avatar, name, time, text, the comment it answers, and the like button
 * (itl_zan, which carries the comment in its tag R.id.xsb_view_tag_item). A tap on the like
 * button goes to the listener's onClick, a long press on the row to its onLongClick.
 */
public class NewsCommentViewHolder extends NewsBeanViewHolder {
    private ImageView civ_avatar;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_reply;
    private TextView itl_zan;
    private View v_line;
    /**
     * The comment bound last, null when bindData got null; handed to onLongClick.
     */
    private NewsCommentBean comment;

    public NewsCommentViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        civ_avatar = (ImageView) itemView.findViewById(R.id.civ_avatar);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
        itl_zan = (TextView) itemView.findViewById(R.id.itl_zan);
        v_line = itemView.findViewById(R.id.v_line);
    }

    /** A null listener leaves the like button and the long press without handlers. */
    public NewsCommentViewHolder setListener(final NewsCommentHeaderViewHolder.OnSaySomethingClickListener listener) {
        if (listener != null) {
            itl_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the view goes to the listener; it can read the comment from the tag set
                    // in bindData.
                    listener.onClick(v);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onLongClick(v, comment, getAdapterPosition());
                    // Returning true consumes the long press, so no click fires after it; the
                    // position may be RecyclerView.NO_POSITION while the row is being removed.
                    return true;
                }
            });
        }
        return this;
    }

    @Override
    public void bindData(int position, NewsCommentBean item) {
        comment = item;
        // A null item keeps the previous texts on screen, though comment is cleared.
        if (item == null) return;
        GlideAppUtils.disPlay(itemView.getContext(), item.portrait_url, civ_avatar);
        tv_name.setText(item.nick_name);
        // created_at 0 means unset and empties the time text.
        tv_time.setText(item.created_at == 0 ? null : NewsCommonUtils.displayTimeByMS(item.created_at));
        tv_content.setText(item.content);
        // The reply line shows if either parent field has text; a null one is swapped for "" so
        // the format never receives null.
        if (TextUtils.isEmpty(item.parent_nick_name) && TextUtils.isEmpty(item.parent_content)) {
            NewsCommonUtils.setVisibility(tv_reply, View.GONE);
        } else {
            NewsCommonUtils.setVisibility(tv_reply, View.VISIBLE).setText(resources.getString(R.string.news_comment_reply,
                    item.parent_nick_name == null ? "" : item.parent_nick_name, item.parent_content == null ? "" : item.parent_content));
        }
        itl_zan.setTag(R.id.xsb_view_tag_item, item);
        itl_zan.setSelected(item.liked);
        // No likes shows the plain like label; 12345 likes show as "1.2万".
        itl_zan.setText(item.like_count > 0 ? NewsCommonUtils.parserLongNum(item.like_count) : resources.getString(R.string.news_comment_zan));
        // INVISIBLE hides the last hot comment's divider yet keeps its height.
        NewsCommonUtils.setVisibility(v_line, item.isLastOne ? View.INVISIBLE : View.VISIBLE);
    }
}
