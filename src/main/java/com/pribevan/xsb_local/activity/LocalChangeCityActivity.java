/*
 * Lets the user pick the city for local news. initView reads the located city from the launching
 * intent, shows it in a list header, and asks the presenter for the other cities (request code 1);
 * the response arrives in getTabSuccess or getTabFail. Tapping a listed city, or the header city
 * once it is not the placeholder, goes through onItemClick. That method saves the choice through
 * LocationUtils and finishes with RESULT_OK, so the caller reads the new city back from
 * LocationUtils rather than from a result intent.
 */
package com.pribevan.xsb_local.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.LocationUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_local.adapter.LocalChangeCityAdapter;
import com.pribevan.xsb_local.presenter.LocalChangeCityPresenter;
import com.pribevan.xsb_local.response.OtherCityListResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.bean.NewsTab;

/**
 * 描述: 更改城市
 * -----------------------------------------------------------------
 * <p/>
 */
public class LocalChangeCityActivity extends BaseActivity<LocalChangeCityPresenter> implements View.OnClickListener, OnItemClickListener<NewsTab> {
    @BindView(R2.id.xrv_data)
    XRecyclerView xrv_data;
    @BindView(R2.id.lv_loading)
    LoadingView lv_loading;

    TextView rtv_currentCity;
    LocalChangeCityAdapter adapter;
    /**
     * City shown in the header: the located city passed in by the caller, or the placeholder text
     * when none was passed.
     */
    String currentCity;

    @Override
    public void initView(LocalChangeCityPresenter presenter) {
        currentCity = JumpUtils.getString("STRING_KEY", getIntent());
        // LocalFragment passes its located city, which is still null until a location fix arrives,
        // so the placeholder stands in until then.
        if (TextUtils.isEmpty(currentCity)) {
            currentCity = "定位中";
        }
        // The title uses the last saved city, which can differ from the located city shown in the
        // header.
        titleView.setTitle(String.format(getString(R.string.news_activity_local_change_city_title), LocationUtils.getCity()));
        xrv_data.setFlashEnable(false)
                .setLoadMoreEnable(false)
                .setAdapter(adapter = new LocalChangeCityAdapter(R.layout.news_local_item_change_city));
        adapter.setOnItemClickListener(this);
        //头部布局 当前城市
        View headerView = LayoutInflater.from(this).inflate(R.layout.news_header_local_change_city, xrv_data, false);
        rtv_currentCity = headerView.findViewById(R.id.rtv_currentCity);
        rtv_currentCity.setOnClickListener(this);
        rtv_currentCity.setText(currentCity);
        // The header is added before any data loads, so the current-city row is visible even while
        // the list is empty or shows an error.
        xrv_data.addHeaderView(headerView);
        getOtherCity();
    }


    public void getOtherCity() {
        presenter.getOtherCity();
    }

    /**
     * Request code 1 matches the call the presenter makes for the other-city list; the fail
     * handler below uses the same code.
     */
    @MvpNetResult(netRequestCode = 1)
    public void getTabSuccess(OtherCityListResponse data) {
        adapter.setData(data.areas);
        disMissProgress();
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void getTabFail(String msg, int code) {
        ViewUtils.showError(lv_loading, code);
    }

    @Override
    public void showProgressDialog(String msg) {
        lv_loading.startLoading(msg);

    }

    @Override
    public void disMissProgress() {
        lv_loading.stopLoading();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // While the header still shows the placeholder there is no real city to save, so the tap
        // is ignored; a real city reuses onItemClick with position -1 because it is not a list
        // row.
        if (!"定位中".equals(currentCity)) {
            onItemClick(v, new NewsTab(currentCity), -1);
        }
    }

    @Override
    public void onItemClick(View view, NewsTab item, int position) {
        LocationUtils.saveCity(item.name);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
