/*
 * Base screen for the personal lists. It binds a recycler view and a loading view, asks the
 * subclass for an adapter and a page loader, and turns list replies into appended pages, an empty
 * state or an error state. Every load stores its LoadType in mLoadType before calling the
 * subclass's loadData(Long). The reply handlers then read that field to tell a first load, a
 * refresh and a further page apart. Paging uses the last item's sort_number as its cursor, and
 * deletes rely on the subclass setting mItemPosition before it sends the request.
 */
package com.pribevan.xsb_mine.activity;

import android.view.View;

import butterknife.BindView;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.view.LoadingView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.ListStateHelper;
import com.pribevan.xsb_mine.utils.NewsReadRecorder;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import java.util.List;

public abstract class MineListActivity<P extends IBasePresenter> extends BaseActivity<P>
        implements OnItemClickListener {
    @BindView(R.id.rv_data)
    protected XRecyclerView mXrvData;
    @BindView(R.id.lv_loading)
    protected LoadingView mLoadingView;

    /**
     * Set by every load and read by the reply handlers, so a later load overwrites it and replies
     * are read against the most recent request type.
     */
    protected LoadType mLoadType;
    protected int mItemPosition;
    protected BaseRecyclerAdapter mAdapter;

    protected abstract int getEmptyIcon();

    protected abstract int getEmptyTitleRes();

    protected abstract int getEmptyActionRes();

    protected abstract BaseRecyclerAdapter getAdapter();

    protected abstract void loadData(Long sortNumber);

    @Override
    public void initView(P presenter) {
        // The adapter has to exist before the refresh listener is set, because load-more reads its
        // items.
        mAdapter = getAdapter();
        mXrvData.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mXrvData.setXRecyclerViewListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onFlash() {
                onRefreshEvent();
                loadData(LoadType.FLASH, null);
            }

            @Override
            public void loadMore() {
                int itemCount = mAdapter.getItemCount();
                // With no items there is no cursor, so load-more sends nothing.
                if (itemCount > 0) {
                    onLoadMoreEvent();

                    // the last item's sort_number is the cursor for the next page
                    List data = mAdapter.getData();
                    Object item = data.get(itemCount - 1);

                    // Only NewsBean and NewsCommentBean carry a cursor; a last item of any other
                    // type sends no request.
                    if (item instanceof NewsBean) {
                        loadData(LoadType.MORE, Long.parseLong(((NewsBean) item).sort_number));
                    } else if (item instanceof NewsCommentBean) {
                        loadData(LoadType.MORE, Long.parseLong(((NewsCommentBean) item).sort_number));
                    }
                }
            }
        });

        // The first load uses LOAD with no cursor, which also starts the progress indicator in the
        // loading view.
        loadData(LoadType.LOAD, null);
    }

    protected void onRefreshEvent() {

    }

    protected void onLoadMoreEvent() {

    }

    private void loadData(LoadType type, Long sortNumber) {
        mLoadType = type;
        // Only a first load shows progress here; refresh and paging start none.
        if (mLoadType == LoadType.LOAD) {
            showProgressDialog(getString(R.string.xsb_mine_loading));
        }
        loadData(sortNumber);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        if (data instanceof NewsBean) {
            onNewsClicked((NewsBean) data);
            // The subclass hook runs first, and then the item is recorded as read.
            NewsReadRecorder.record((NewsBean) data, getMyContext());
        }
    }

    protected void onNewsClicked(NewsBean data) {

    }

    protected void getListSuccess(List list) {
        // An empty result shows the empty state only on a first load or refresh, and ends the
        // refresh. An empty MORE page still goes to notifyComplete so paging can end.
        if (mLoadType != LoadType.MORE && (list == null || list.size() == 0)) {
            mXrvData.stopFlashOrLoad(mLoadType);
            mLoadingView.setVisibility(View.VISIBLE);
            showEmptyOrError();
        } else {
            // ListStateHelper.hasMore judges from the returned page whether paging may continue.
            mXrvData.notifyComplete(mLoadType, list, ListStateHelper.hasMore(list));
            disMissProgress();
        }
    }

    protected void deleteItemSuccess(String message) {
        // Removes the row saved when the delete was requested, then redraws the whole list.
        mAdapter.getData().remove(mItemPosition);
        mAdapter.notifyDataSetChanged();

        // Deleting the last remaining row switches the screen to the empty state.
        if (mAdapter.getItemCount() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            showEmptyOrError();
        }

        ToastUtils.show(this, message);
    }

    protected void deleteItemFailed(String error) {
        ToastUtils.show(this, error);
    }

    protected void showEmptyOrError() {
        // Uses status code 0 with the subclass's icon and texts, and a text resource id of 0 means
        // no text. The action opens the main screen instead of reloading and returns false.
        ListStateHelper.showState(mLoadingView, 0,
                getEmptyIcon(),
                getEmptyTitleRes() == 0 ? null : getString(getEmptyTitleRes()),
                getEmptyActionRes() == 0 ? null : getString(getEmptyActionRes()),
                new LoadingView.ReloadListener() {
                    @Override
                    public boolean reLoad(View view) {
                        ActivityRouter.open(MineListActivity.this, getString(R.string.main_activity_path_withParams));
                        return false;
                    }
                });
    }

    protected void getListFailed(String error, int errorCode) {
        // The current rows stay in place; the error text and code go to the loading view, whose
        // reload action starts a fresh LOAD and returns true.
        mXrvData.stopFlashOrLoad(mLoadType);

        ListStateHelper.showState(mLoadingView, errorCode, getEmptyIcon(),
                error, null, new LoadingView.ReloadListener() {
                    @Override
                    public boolean reLoad(View view) {
                        loadData(LoadType.LOAD, null);
                        return true;
                    }
                });
    }

    @Override
    public void showProgressDialog(String text) {
        mLoadingView.startLoading(text);
    }

    @Override
    public void disMissProgress() {
        mLoadingView.stopLoading();
    }
}
