/*
 * Backs a channel-management grid whose rows are, in order, a header, the subscribed tabs, a
 * second header and the unsubscribed tabs; in city mode the last two are dropped. Both tab lists
 * are held by reference and changed in place. A tap moves a tab from one list to the other. A long
 * press, or a held move in edit mode, starts an ItemTouchHelper drag, and its callback reorders
 * the subscribed list through onItemMove. Every method recomputes row offsets from the current
 * sizes: row p is subscribed index p-1 and unsubscribed index p-2-size.
 */
package com.pribevan.xsb_news.adapter.editnewstab;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ViewUtils;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;

import java.util.List;

/**
 * 频道编辑
 */
public class EditNewsTabAdapter extends RecyclerView.Adapter<EditNewsTabAdapter.EditNewsTabViewHolder> implements View.OnClickListener, OnItemDragListener {


    /**
     * The view-type constants are layout resource ids, so onCreateViewHolder can inflate the type
     * value directly.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = R.layout.news_item_edit_news_tab_my_header;
    public static final int TYPE_REC_CHANNEL_HEADER = R.layout.news_item_edit_news_tab_other_header;
    /**
     * Milliseconds a finger must be down in edit mode before a move event starts a drag.
     */
    private static final long SPACE_TIME = 100;
    private static final int TYPE_MY_CHANNEL = R.layout.news_item_edit_news_tab_my;
    private static final int TYPE_REC_CHANNEL = R.layout.news_item_edit_news_tab_other;
    /**
     * Subscribed tabs, shown at rows 1..size; clicks and drags shrink and reorder this list in
     * place.
     */
    private List<NewsTab> subscribeTabs;
    //未订阅的
    private List<NewsTab> noSubscribeTabs;
    /**
     * Time of the last ACTION_DOWN on a subscribed tab; reset to 0 on up or cancel.
     */
    private long startTime;
    /**
     * Edit mode switches the header text, shows delete icons and makes a tap on a subscribed tab
     * unsubscribe it instead of opening it.
     */
    private boolean isEdit;

    /**
     * Built at field initialization with this adapter as the drag listener; it has no effect until
     * setRecyclerView attaches it.
     */
    private ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemDragHelperCallback(this));
    private OnMySubscribeClickListener onMySubscribeClickListener;
    /**
     * =true:编辑地方频道
     */
    private boolean isEditCity;
    /**
     * Index in subscribeTabs whose title is drawn in the theme color.
     */
    private int currentPos;

    public EditNewsTabAdapter setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
        return this;
    }

    /**
     * City mode lasts for the adapter's lifetime. It hides the edit toggle and the delete icons,
     * drops the unsubscribed section and lets only enabled tabs be dragged.
     */
    public void setEditCity() {
        this.isEditCity = true;


    }

    /**
     * Leaves edit mode and attaches the drag helper, so long presses can start drags only after
     * this call.
     */
    public EditNewsTabAdapter setRecyclerView(RecyclerView recyclerView) {
        this.isEdit = false;
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        return this;
    }

    /**
     * Keeps the caller's list references, so later moves and drags edit those same lists; no
     * notify is issued here.
     */
    public void setData(List<NewsTab> subscribeTabs, List<NewsTab> noSubscribeTabs) {
        this.subscribeTabs = subscribeTabs;
        this.noSubscribeTabs = noSubscribeTabs;
    }

    public List<NewsTab> getSubscribeTabs() {
        return subscribeTabs;
    }

    public List<NewsTab> getNoSubscribeTabs() {
        return noSubscribeTabs;
    }

    public EditNewsTabAdapter(OnMySubscribeClickListener onMySubscribeClickListener) {
        this.onMySubscribeClickListener = onMySubscribeClickListener;
    }

    /**
     * Maps a row to its section from the subscribed count n: row 0 is the first header, rows 1..n
     * are tabs, row n+1 is the second header and anything after is unsubscribed. With n=4, row 5
     * is the header and row 6 is the first unsubscribed tab.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 1) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position >= 1 && position < getSize(subscribeTabs) + 1) {
            return TYPE_MY_CHANNEL;
        } else if (position >= getSize(subscribeTabs) + 1 && position < getSize(subscribeTabs) + 1 + 1) {
            return TYPE_REC_CHANNEL_HEADER;
        }
        return TYPE_REC_CHANNEL;
    }

    @Override
    public EditNewsTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        EditNewsTabViewHolder holder = new EditNewsTabViewHolder(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final EditNewsTabViewHolder holder, int position) {
        if (holder.viewType == TYPE_MY_CHANNEL_HEADER) {
            holder.headerTipView.setText(isEdit ? R.string.news_edit_newsTab_my_header_drag : R.string.news_edit_newsTab_my_header);
            if (!isEditCity) {
                ViewUtils.setVisibility(holder.editModeCheckBox, View.VISIBLE).setOnClickListener(this);
                holder.editModeCheckBox.setText(isEdit ? R.string.news_edit_newsTab_edit_complete : R.string.news_edit_newsTab_edit);
            } else {
                ViewUtils.setVisibility(holder.editModeCheckBox, View.GONE);
            }
            return;
        }
        if (holder.viewType == TYPE_MY_CHANNEL) {
            // Row 0 is the header, hence position-1.
            final NewsTab myTab = subscribeTabs.get(position - 1);
            holder.titleView.setText(myTab.name);
            int colorRes = (position - 1 == currentPos) ? R.color.color_normal_theme : R.color.color_text_color_important;
            holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), colorRes));
            holder.titleView.setTag(holder);
            holder.titleView.setOnClickListener(this);
            // 长按订阅 ->可编辑，不可点击查看详情
            holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on a collapsed tab, or on a disabled tab in city mode, does
                    // nothing. Returning true still consumes the press, so no click follows on
                    // release.
                    if (myTab.collapsed) {
                        return true;
                    }
                    if (isEditCity && !myTab.enabled) {
                        return true;
                    }
                    // The first long press enters edit mode and rebinds every row, so the delete
                    // icons and the header text update before the drag begins.
                    if (!isEdit) {
                        isEdit = true;
                        notifyDataSetChanged();
                    }
                    // The holder tag set during bind gives the drag the holder now showing this
                    // row.
                    EditNewsTabViewHolder touchMyChannel = (EditNewsTabViewHolder) v.getTag();
                    mItemTouchHelper.startDrag(touchMyChannel);
                    return true;
                }
            });
            holder.titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In the city editor only an enabled channel is dragged.
                    if (!myTab.collapsed && (!isEditCity || myTab.enabled))
                        touchMyChannel(event, holder);
                    // Returning false leaves the event to the long-click and click handling.
                    return false;
                }
            });

            if (!isEditCity) {
                // In edit mode a collapsed tab gets background -1 instead of the border color. The
                // delete icon shows only on non-collapsed tabs and carries the holder as its tag
                // for onClick.
                holder.titleView.setRoundBg((isEdit && myTab.collapsed) ? -1 : ContextCompat.getColor(holder.titleView.getContext(), R.color.color_img_bg_line));
                ViewUtils.setVisibility(holder.deleteIcon, (isEdit && !myTab.collapsed) ? View.VISIBLE : View.GONE).setTag(holder);
            } else {
                ViewUtils.setVisibility(holder.deleteIcon, View.GONE);
            }
            return;
        }
        if (holder.viewType == TYPE_REC_CHANNEL) {
            // Skips the two headers and the n subscribed rows: with n=4, position 6 gives index 0.
            final NewsTab otherTab = noSubscribeTabs.get(position - 1 - 1 - getSize(subscribeTabs));
            holder.titleView.setText(otherTab.name);
            holder.titleView.setTag(holder);
            holder.titleView.setOnLongClickListener(null);
            holder.titleView.setOnClickListener(this);
        }
    }

    private void touchMyChannel(MotionEvent event, EditNewsTabViewHolder holder) {
        // Touch-started drags work only in edit mode: a MOVE arriving more than SPACE_TIME after
        // DOWN starts the drag.
        if (!isEdit) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                    mItemTouchHelper.startDrag(holder);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startTime = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Handles the edit toggle, tab titles and delete icons; titles and delete icons carry their
     * holder as tag.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.id_edit_mode) {
            // Toggling rebinds every row, because the header text, the delete icons and the
            // backgrounds all depend on isEdit.
            isEdit = !isEdit;
            notifyDataSetChanged();
        } else if (v.getId() == R.id.id_channel_title || v.getId() == R.id.id_delete_icon) {
            EditNewsTabViewHolder holder = (EditNewsTabViewHolder) v.getTag();
            int viewType = holder.viewType;
            // getAdapterPosition reflects moves made since bind time, so indexes match the lists
            // as they are now.
            int position = holder.getAdapterPosition();

            if (viewType == TYPE_MY_CHANNEL) {
                final NewsTab tab = subscribeTabs.get(position - 1);
                // Unsubscribing happens only in edit mode outside city mode; a tap in city mode
                // falls through to opening the channel.
                if (isEdit && !isEditCity) {
                    if (tab.collapsed) {
                        return;
                    }
                    // Computed before removal so it names the first unsubscribed row after the
                    // move. With 5 subscribed tabs, removing the one at row 2 leaves rows 1-4,
                    // puts the header at row 5 and lands the tab at row 6, which is 1+5.
                    int moveToPos = 1 + getSize(subscribeTabs);
                    subscribeTabs.remove(position - 1);
                    noSubscribeTabs.add(0, tab);
                    notifyItemMoved(position, moveToPos);

                    //append:埋点
                    ViewUtils.trackEvent(ViewUtils.buildEvent("点击删除", isEditCity ? "300005" : "300003", "AppTabClick", isEditCity ? "本地频道管理" : "内容频道管理")
                            .put("selfChannelID", tab.id).put("channelName", tab.name).put("clickTabName", "删除"));
                } else {
                    //append:埋点
                    ViewUtils.trackEvent(ViewUtils.buildEvent("点击各个频道", isEditCity ? "300004" : "300001", "AppContentClick", isEditCity ? "本地频道管理" : "内容频道管理")
                            .put("selfChannelID", tab.id).put("channelName", tab.name));
                    //进入对应的频道
                    if (onMySubscribeClickListener != null) {
                        // Passes the subscribed index, the same index form setCurrentPos takes.
                        onMySubscribeClickListener.onClick(position - 1, tab);
                    }
                }

            } else if (viewType == TYPE_REC_CHANNEL) {
                // The unsubscribed list starts after two headers and n subscribed rows: with n=5,
                // row 8 is index 1.
                int startPos = position - 1 - getSize(subscribeTabs) - 1;
                NewsTab tab = noSubscribeTabs.get(startPos);
                noSubscribeTabs.remove(startPos);
                // Taken before the add, so it is the new last subscribed row. With n=5 the tab
                // lands at row 6 and the second header shifts to row 7.
                int endPos = 1 + getSize(subscribeTabs);
                subscribeTabs.add(tab);
                notifyItemMoved(position, endPos);

                //append:埋点
                ViewUtils.trackEvent(ViewUtils.buildEvent("点击添加", isEditCity ? "300006" : "300002", "AppTabClick", isEditCity ? "本地频道管理" : "内容频道管理")
                        .put("selfChannelID", tab.id).put("channelName", tab.name).put("clickTabName", "添加"));
            }
        }
    }

    /**
     * Header plus subscribed rows, plus the second header and the unsubscribed rows outside city
     * mode. With 4 and 3 tabs that is 1+4+1+3=9, or 5 in city mode.
     */
    @Override
    public int getItemCount() {
        return 1 + getSize(subscribeTabs) + (isEditCity ? 0 : (1 + getSize(noSubscribeTabs)));
    }

    /**
     * Treats a null list as empty, so counts and offsets work before setData.
     */
    private int getSize(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Called for each step of a drag. A target inside the subscribed rows is refused when it holds
     * a collapsed tab, or a disabled tab in city mode, so those tabs keep their place. Otherwise
     * the list is reordered to match the notified move: dragging row 3 to row 2 removes index 2
     * and reinserts it at index 1.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (toPosition <= ViewUtils.size(subscribeTabs) && toPosition > 0) {
            NewsTab oldTab = subscribeTabs.get(toPosition - 1);
            if (oldTab.collapsed) {
                return false;
            }
            if (isEditCity && !oldTab.enabled) {
                return false;
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        final NewsTab tab = subscribeTabs.get(fromPosition - 1);
        subscribeTabs.remove(fromPosition - 1);
        subscribeTabs.add(toPosition - 1, tab);
        return true;
    }

    /**
     * Drag-end hook from OnItemDragListener; here it only logs each subscribed tab name in its
     * current order.
     */
    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        Observable.fromIterable(subscribeTabs).subscribe(new Consumer<NewsTab>() {
            @Override
            public void accept(NewsTab newsTab) throws Exception {
                logTabName(newsTab);
            }

            public void logTabName(NewsTab newsTab) throws Exception {
                Logger.d("----------->" + newsTab.name);
            }
        });
    }

    /**
     * Holds whichever of the four views the inflated layout contains, and the rest stay null, so
     * each bind path touches only the views of its own type.
     */
    static class EditNewsTabViewHolder extends RecyclerView.ViewHolder {
        int viewType;
        RoundTextView titleView;
        ImageView deleteIcon;
        CheckBox editModeCheckBox;
        TextView headerTipView;

        EditNewsTabViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            titleView = itemView.findViewById(R.id.id_channel_title);
            deleteIcon = itemView.findViewById(R.id.id_delete_icon);
            editModeCheckBox = itemView.findViewById(R.id.id_edit_mode);
            headerTipView = itemView.findViewById(R.id.id_my_header_tip_tv);
        }
    }

    /**
     * Gets the tab and its subscribedTabs index when a subscribed tab is tapped to open it.
     */
    public interface OnMySubscribeClickListener {
        void onClick(int position, NewsTab tab);
    }


}
