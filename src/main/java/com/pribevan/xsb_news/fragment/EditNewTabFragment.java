/*
 * Dialog for managing news channels: it shows subscribed and unsubscribed tabs in a grid, where
 * header rows span the full width, and fetches the lists through the presenter under request code
 * 1. The host can also push lists in through setNewsTabResponse, so the adapter is created lazily
 * by whichever path runs first. show() stores the dismiss listener and starting position. When the
 * dialog closes, onDismiss reports both tab lists and then the chosen position to that listener.
 * Tapping a tab or the right title button closes the dialog, so every way out goes through
 * onDismiss.
 */
package com.pribevan.xsb_news.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseDialogFragment;
import com.pribevan.widget.ViewDragHelperView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.adapter.editnewstab.EditFragmentDismissListener;
import com.pribevan.xsb_news.adapter.editnewstab.EditNewsTabAdapter;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.response.NewsTabResponse;

import java.util.List;

public class EditNewTabFragment extends BaseDialogFragment<NewsFragmentPresenter> implements EditNewsTabAdapter.OnMySubscribeClickListener {
    @BindView(R2.id.rlv_tabs)
    RecyclerView rlv_tabs;
    @BindView(R2.id.v_viewDrag)
    ViewDragHelperView v_viewDrag;
    protected EditNewsTabAdapter mAdapter;
    int spanCount = 4;
    EditFragmentDismissListener listener;
    int currentPos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.APP_CUSTOM_ANIM_down_top);
    }

    @Override
    protected void onRightOneClick(View view) {
        // Dismissing triggers onDismiss, which passes the edited lists back to the listener.
        dismiss();
    }

    @Override
    public void initView(View rootView, NewsFragmentPresenter presenter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);// 设置全屏
        }
        // With spanCount 4, a header returns 4 and fills its row, and each channel returns 1, so
        // channels sit four to a row under each header.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                boolean isHead = viewType == EditNewsTabAdapter.TYPE_MY_CHANNEL_HEADER || viewType == EditNewsTabAdapter.TYPE_REC_CHANNEL_HEADER;
                return isHead ? layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter may already exist because the host can call setNewsTabResponse before this
        // view is built, and the lists it set must be kept.
        if (mAdapter == null)
            mAdapter = new EditNewsTabAdapter(this);
        // The request is asynchronous, so the adapter is attached below before the result arrives
        // in getTabSuccess.
        getNewsTab();
        rlv_tabs.setAdapter(mAdapter.setRecyclerView(rlv_tabs).setCurrentPos(currentPos));
        rlv_tabs.setLayoutManager(layoutManager);
        v_viewDrag.setDragListener(new ViewDragHelperView.OnDragListener() {
            @Override
            public boolean onViewReleased(View view, float xvel, float yvel) {
                // Releasing the drag with a vertical velocity above 2000 closes the dialog.
                if (yvel > 2000) {
                    dismiss();
                    return false;
                }
                return true;
            }
        }).setViewGroup(rlv_tabs);
    }

    /**
     * Lets the host hand over channel lists without a request, and works before initView has run
     * by creating the adapter here.
     */
    public void setNewsTabResponse(List<NewsTab> focus, List<NewsTab> unFocus)
    {
        if (mAdapter == null)
            mAdapter = new EditNewsTabAdapter(this);
        mAdapter.setData(focus, unFocus);
    }

    public void getNewsTab() {
        presenter.getNewsTab();
    }

    @MvpNetResult(netRequestCode = 1)
    public void getTabSuccess(NewsTabResponse response) {
        disMissProgress();
        mAdapter.setData(response.focus, response.unFocus);
        mAdapter.notifyDataSetChanged();
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void newsTabFail(String msg, int code) {
        disMissProgress();
        // The last argument is true only when the adapter holds neither a subscribed nor an
        // unsubscribed list.
        presenter.showErrorDialog(getActivity(), msg, mAdapter.getSubscribeTabs() == null && mAdapter.getNoSubscribeTabs() == null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onEditFragmentDismiss(ViewUtils.nonNull(mAdapter.getSubscribeTabs()), ViewUtils.nonNull(mAdapter.getNoSubscribeTabs()));
            listener.onEditFragmentDismiss(currentPos);
        }
        super.onDismiss(dialog);
    }

    /**
     * The listener and position are stored after the show transaction is committed. Because that
     * commit runs later, the view is built afterwards and initView still sees the new currentPos.
     */
    public void show(FragmentManager fragmentManager, EditFragmentDismissListener listener, int currentPos) {
        if (isAdded())
            dismissAllowingStateLoss();
        super.show(fragmentManager, "addTab");
        this.listener = listener;
        this.currentPos = currentPos;
    }

    @Override
    public void onClick(int currentPos, NewsTab tab) {
        this.currentPos = currentPos;
        dismiss();
    }
}
