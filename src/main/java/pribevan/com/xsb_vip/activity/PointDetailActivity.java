/*
 * Shows a paged list of point records. initView starts the loading view and requests page pageNo.
 * Each successful response for request code 1 appends rows to data, which the adapter created on
 * the first success reads directly. A load-more gesture, or a reload after an error, requests the
 * current pageNo again. pageNo advances only when the server reports another page, and rows are
 * never cleared, so each page adds to the end of the list.
 */
package pribevan.com.xsb_vip.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.mandy.recyclerview.adapter.MultiTypeAdapter;
import com.mandy.recyclerview.bean.MultiItem;
import com.mandy.recyclerview.viewholder.ViewHolderForRecyclerView;
import com.xsb.bean.PointDetailBean;
import com.xsb.presenter.PointDetailPresenter;
import com.xsb.reqeustparams.PointDetailParams;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.view.LoadingView;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;

import java.util.ArrayList;
import java.util.List;

import pribevan.com.xsb_vip.R;
import pribevan.com.xsb_vip.R2;

public class PointDetailActivity extends BaseActivity<PointDetailPresenter> {


    @BindView(R2.id.xsb_view_title)
    TitleView xsb_view_title;
    @BindView(R2.id.recycle_view)
    XRecyclerView recyclerView;
    @BindView(R2.id.loadingView)
    LoadingView loadingView;
    private List<MultiItem> data = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private boolean initRecyclerView;
    private int pageNo = 1;

    @Override
    public void initView(PointDetailPresenter presenter) {
        xsb_view_title.setLeftOneImge(R.mipmap.app_navigation_icon_back_dark);
        loadingView.startLoading();
        loadingView.setListener(new LoadingView.ReloadListener() {
            @Override
            public boolean reLoad(View view) {
                getPointDetail();
                return true;
            }
        });
        getPointDetail();
    }

    /**
     * No request is sent when presenter is null.
     */
    private void getPointDetail() {
        if (presenter != null) {
            PointDetailParams params = new PointDetailParams();
            params.pageNo = pageNo;
            presenter.getPointDetail(params);
        }
    }

    @MvpNetResult(netRequestCode = 1)
    public void pointDetailDataSuccess(PointDetailBean pointDetailBean) {
        Log.e("casey", "pointDetailBean==" + pointDetailBean);
        refreshData(pointDetailBean);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void pointDetailDataFail(String msg, int code) {
        Log.e("casey", "msg==" + msg + " code==" + code);
        // Ends any running load-more and swaps the loading view for the network error page; its
        // reload calls getPointDetail with the unchanged pageNo.
        recyclerView.loadComplete();
        loadingView.stopLoadingError(R.mipmap.defaultpage_network, "网络不给力，请稍后再试", true);

    }

    private void refreshData(PointDetailBean pointDetailBean) {
        loadingView.stopLoading();
        // The list settings, its listener and the adapter are built once, on the first successful
        // response; initRecyclerView guards later calls.
        if (!initRecyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setFlashEnable(false);
            recyclerView.setXRecyclerViewListener(new XRecyclerView.RefreshListener() {
                @Override
                public void onFlash() {

                }

                @Override
                public void loadMore() {
                    Log.e("casey", "loadMore");
                    getPointDetail();
                }
            });

            adapter = new MultiTypeAdapter(data, false, false) {
                @Override
                protected void onBindView(ViewHolderForRecyclerView holder, MultiItem item, int position) {
                    // Placeholder rows are recognised by the string form of their data, "empty",
                    // and any other item is cast to DetailBean. Points above zero get a leading
                    // plus: 5 shows "+5", -3 shows "-3" and 0 shows "0".
                    if ("empty".equalsIgnoreCase(item.getData().toString())) {
                        return;
                    }
                    PointDetailBean.RstBean.DetailBean bean = (PointDetailBean.RstBean.DetailBean) item.getData();
                    holder.setText(R.id.title, bean.task_name);
                    String strPoint = bean.in_out_point > 0 ? "+" + bean.in_out_point + "" : bean.in_out_point + "";
                    holder.setText(R.id.point, strPoint);
                    if (presenter != null)
                        holder.setText(R.id.time, presenter.displayTimeByMS(bean.occur_time));
                }
            };
            recyclerView.setAdapter(adapter);
            initRecyclerView = true;
        }
        // With no rst or no detail, the method ends the load-more and returns before notifying
        // the adapter.
        if (pointDetailBean.rst == null || pointDetailBean.rst.detail == null) {
            recyclerView.loadComplete();
            return;
        }
        // An empty detail list adds one placeholder row; on a later page this row lands after the
        // rows already shown.
        if (pointDetailBean.rst.detail.isEmpty()) {
            data.add(new MultiItem(R.layout.member_item_point_detail_empty, "empty"));
        } else {
            for (PointDetailBean.RstBean.DetailBean bean : pointDetailBean.rst.detail) {
                data.add(new MultiItem(R.layout.member_item_point_detail, bean));
            }
        }
        //还有下一页
        if (pointDetailBean.rst.has_next == 1) {
            pageNo++;
        }
        //设置true加载更多
        boolean more = pointDetailBean.rst.has_next == 1;
        if (more) {
            recyclerView.setLoadMoreEnable(true);
        } else {
            recyclerView.setHasMore(false);
        }
        adapter.notifyDataSetChanged();
        recyclerView.loadComplete();
    }
}
