/*
 * Shows the user's saved news as a paged list on top of MineListActivity, supplying the
 * empty-state icon and texts, the adapter and the page loader. A load passes from the base class's
 * loadData(Long) to the presenter. The list reply comes back through the annotated success or
 * failure handler into getListSuccess or getListFailed. A delete first records the tapped row in
 * mItemPosition and then asks the presenter. The reply for request code 1 lets the base class
 * remove that same row or show the error.
 */
package com.pribevan.xsb_mine.activity;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.adapter.FavouriteAdapter;
import com.pribevan.xsb_mine.utils.AnalyticsTracker;
import com.pribevan.xsb_mine.presenter.MineFavouritePresenter;
import com.pribevan.xsb_mine.response.MineFavouriteResponse;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.HashMap;

/**
 * 收藏列表
 */
public class MineFavouriteActivity extends MineListActivity<MineFavouritePresenter> {

    @Override
    protected int getEmptyIcon() {
        return R.mipmap.defaultpage_collection;
    }

    @Override
    protected int getEmptyTitleRes() {
        return R.string.xsb_mine_favourite_empty;
    }

    @Override
    protected int getEmptyActionRes() {
        return R.string.xsb_mine_favourite_go;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return new FavouriteAdapter(new FavouriteAdapter.OnFavouriteActionListener() {
            @Override
            public void onItemClick(NewsBean bean, int position) {

            }

            @Override
            public void onDeleteClick(NewsBean bean, int position) {
                // Stored before the request starts because deleteItemSuccess in the base class
                // removes the row at mItemPosition once the delete reply arrives.
                MineFavouriteActivity.this.mItemPosition = position;
                presenter.deleteMyFavourite(MineFavouriteActivity.this,bean.id);
            }
        });
    }

    @Override
    protected void loadData(Long sortNumber) {
        // sortNumber is null for a first load or a refresh, and the last item's sort_number when
        // fetching a further page.
        presenter.getMyFavouriteList(sortNumber);
    }

    @MvpNetResult
    public void getFavouriteListSuccess(MineFavouriteResponse response) {
        // The base class decides from the current load type whether an empty collection_list means
        // the empty state or the end of paging.
        getListSuccess(response.collection_list);
    }

    @MvpNetResult(isSuccess = false)
    public void getFavouriteListFail(String error,int errorCode) {
        getListFailed(error,errorCode);
    }

    @MvpNetResult(netRequestCode = 1)
    public void deleteMyFavouriteSuccess(BaseResponse response) {
        deleteItemSuccess(getString(R.string.xsb_mine_favourite_delete_success));
    }

    @MvpNetResult(isSuccess = false,netRequestCode = 1)
    public void deleteMyFavouriteFailed(String error,int errorCode) {
        deleteItemFailed(error);
    }

    @Override
    protected void onNewsClicked(final NewsBean bean) {
        // Reports the tapped item with its ids, title, channel and url; String.valueOf turns a
        // null field into the text "null" instead of failing.
        AnalyticsTracker.track(new HashMap<String, String>() {{
            put("se_name", "“收藏”→点击新闻列表");
            put("ce_name", "AppContentClick");
            put("event_code", "800017");
            put("page_type", "收藏列表页");
            put("newsID", String.valueOf(bean.mlf_id));
            put("selfNewsID", String.valueOf(bean.id));
            put("newsTitle", String.valueOf(bean.doc_title));
            put("selfChannelID", String.valueOf(bean.channel_id));
            put("channelName", String.valueOf(bean.channel_name));
            put("objectType", "收藏新闻列表");
            put("puburl", bean.url);
        }});
    }

}
