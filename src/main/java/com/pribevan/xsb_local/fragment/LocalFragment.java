/*
 * Hosts the local-news tab, whose tabs are loaded for one city held in request.city. initView runs
 * before super.initView. With no saved city it shows a "location failed" page whose reload button
 * opens the city chooser. If the located city was already known and differs from the saved one, it
 * asks whether to switch. Manual choice and dialog confirmation both end in changeCity, which
 * reloads the tabs and tells the host activity through a reflective setCity call. Edited tabs are
 * written back to the cache under the request's key.
 */
package com.pribevan.xsb_local.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.pribevan.cache.CacheKeyGenerator;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.LocationUtils;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_local.request.GetNewsLocalTabRequest;
import com.pribevan.xsb_local.response.OtherCityListResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.EditNewTabFragment;
import com.pribevan.xsb_news.fragment.NewsFragment;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 描述1： 同城
 * 描述2： 逻辑如下:
 * 1. 如果从未定位成功 即显示 "点我选择城市" 点击事件 进入选择城市页面 选择城市后 即为当前显示城市
 * 2. 显示当前城市后 再次离开 进入APP tab
 * - 2.1 如果显示城市和定位城市一致 无动作
 * - 2.2 如果显示城市和定位城市不一致 弹窗提示
 * - 2.3 如果定位失败 无动作
 */
public class LocalFragment extends NewsFragment {
    /**
     * Reload label on the error page; reLoad compares against this text to tell "choose a city"
     * apart from an ordinary retry.
     */
    static final String chooseCityText = "点我选择城市";
    LocalEditTabFragment localEditTabFragment;
    /**
     * City from the most recent location fix; null until onLocationSuccess runs.
     */
    String locationCity;
    /**
     * Holds the city the tabs are loaded for; it is also the object the tab cache key is derived
     * from.
     */
    GetNewsLocalTabRequest request;

    @Override
    public void initView(View view, NewsFragmentPresenter presenter) {
        ShareUtils.setShareIcon(titleView, R.mipmap.localpage_navigation_icon_location);
        String city = LocationUtils.getCity();

        request = new GetNewsLocalTabRequest(city);
        // An empty saved city means no city was ever located or chosen, so no tabs can be
        // requested and getNewsTab will skip the call.
        if (TextUtils.isEmpty(city)) {//定位失败
            lv_loading
                    .setReloadText(chooseCityText)
                    .stopLoadingError(R.mipmap.defaultpage_404, "定位失败", true);
        } else if (!TextUtils.isEmpty(locationCity) && !city.equals(locationCity)) {
            XSBDialog.show(getActivity(), "切换城市", String.format("检测到您现在在%s，是否要切换城市", locationCity), "取消", "切换")
                    .setOnDialogClickListener(new XSBDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(XSBDialog dialog, boolean isConfirm) {
                            dialog.dismiss();
                            if (isConfirm) {//定位成功  更改
                                // Saving first keeps LocationUtils in step with request.city,
                                // matching what LocalChangeCityActivity does on a manual pick.
                                LocationUtils.saveCity(locationCity);
                                changeCity(locationCity);
                            }
                        }
                    });
        }

        super.initView(view, presenter);
    }

    @Override
    public boolean reLoad(View v) {
        // The error page's reload view is expected to be a TextView; its label decides whether to
        // open the chooser or retry.
        if (chooseCityText.equals(((TextView) v).getText().toString())) {//点击选择城市
            onRightOneClick(v);
            // Returning false leaves the normal reload path unused, since the chooser replaces it.
            return false;
        }
        //正常刷新：
        return super.reLoad(v);
    }

    @Override
    protected void getNewsTab() {
        if (!TextUtils.isEmpty(request.city)) {//城市定位成功或者手动选择城市后 才加载页面
            // Both "city located" and "city chosen by hand" reach here only through a non-empty
            // request.city.
            presenter.getLocalTab(request);
        }
    }

    @Override
    protected void onRightOneClick(View view) {
        Bundle bundle = new Bundle();
        // The chooser shows this located city in its header; it is null if no fix has arrived, so
        // the chooser falls back to its placeholder.
        bundle.putString("STRING_KEY", locationCity);
        // Request code 100 is sent, but onActivityResult does not check it.
        JumpUtils.activityJump(LocalFragment.this, R.string.LocalChangeCityActivity, bundle, 100);
    }

    /**
     * 手动更改城市后 & 点击更改城市弹窗确认后两者都需要更改城市
     */
    public void changeCity(String city) {
        request.city = city;
        getNewsTab();
        try {
            // The host activity is looked up by reflection for a public no-argument setCity; if it
            // has none, the exception is caught and printed and the tab reload above still stands.
            Method method = getActivity().getClass().getMethod("setCity");
            method.invoke(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //手动切换城市
        if (resultCode == Activity.RESULT_OK) {
            // The chooser returns no data; the new city is read from LocationUtils, where the
            // chooser saved it before finishing.
            changeCity(LocationUtils.getCity());
        }
    }

    @MvpNetResult(netRequestCode = 1)
    public void newsTabSuccess(OtherCityListResponse data) {
        // The response passes through ViewUtils.getCache with the same key that
        // onEditFragmentDismiss writes, and the resulting areas become the tab list.
        tabSuccess(ViewUtils.getCache(CacheKeyGenerator.getInstance().getKey(request), data).areas, null);
    }

    @Override
    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void newsTabFail(String msg, int code) {
        super.newsTabFail(msg, code);
    }

    @Override
    public EditNewTabFragment getEditFragment() {
        // Created lazily and reused, so edits keep the same fragment instance across openings.
        if (localEditTabFragment == null)
            localEditTabFragment = new LocalEditTabFragment();
        return localEditTabFragment;
    }

    public void onLocationSuccess(AMapLocation loc) {
        //保存定位城市
        locationCity = loc.getCity();

        Logger.d("---------------定位成功----------------->" + locationCity);
    }

    @Override
    public void onEditFragmentDismiss(List<NewsTab> mineTabs, List<NewsTab> myTabs) {
        updateTab(mineTabs);
        // Edited tabs are stored as an OtherCityListResponse under the request's key, the same key
        // newsTabSuccess reads with.
        ViewUtils.saveCache(CacheKeyGenerator.getInstance().getKey(request), new OtherCityListResponse().setAreas(mineTabs));

    }

}
