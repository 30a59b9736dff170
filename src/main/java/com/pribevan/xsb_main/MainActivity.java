package com.pribevan.xsb_main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.LocationUtils;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_local.fragment.LocalFragment;
import com.pribevan.xsb_main.tab.TabBuilder;
import com.pribevan.xsb_news.bean.NewsTab;

/**
 * 主页面: bottom tabs built from BuildConfig.TAB_MAP_JSON, one fragment per tab in fl_content.
 * A route with a query parameter {@code tab} (news, local, service, activity) opens that tab.
 */
public class MainActivity extends BaseActivity<MainActivityPresenter> implements View.OnClickListener {
    /** The route's query parameter naming the tab to show. */
    public static final String KEY_TAB = "tab";

    /** Positions of the tabs TabBuilder records; -1 when the tab map has no such tab. */
    public int newsIndex = -1, localIndex = -1, serviceIndex = -1, activityIndex = -1;

    private RadioGroup rg_tabs;
    private AMapLocationClient locationClient;

    @Override
    public void initView(MainActivityPresenter presenter) {
        XSBCoreApplication.getInstance().setTag(R.id.isAppRunning, true);
        rg_tabs = findViewById(R.id.rg_tabs);
        TabBuilder.buildTabs(this, rg_tabs, BuildConfig.TAB_MAP_JSON);
        if (localIndex >= 0) {
            setCity();
            startLocation();
        }
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    /**
     * Shows the tab that the intent's {@code tab} parameter names; nothing when it names none.
     */
    private void selectTab(Intent intent) {
        String tab = JumpUtils.getString(KEY_TAB, intent);
        if (TextUtils.isEmpty(tab))
            return;
        int index;
        switch (tab) {
            case "news":
                index = newsIndex;
                break;
            case "local":
                index = localIndex;
                break;
            case "service":
                index = serviceIndex;
                break;
            case "activity":
                index = activityIndex;
                break;
            default:
                index = -1;
                break;
        }
        if (index >= 0 && index < rg_tabs.getChildCount()) {
            RadioButton button = (RadioButton) rg_tabs.getChildAt(index);
            button.setChecked(true);
            button.performClick();
        }
    }

    /**
     * The tab bean of the list tabs (activity, live, community); FragmentFactory sets its type.
     */
    public NewsTab getTab(String name) {
        return new NewsTab(name);
    }

    /**
     * The local tab shows the chosen city (LocalFragment calls this after the city changes).
     */
    public void setCity() {
        String city = LocationUtils.getCity();
        if (localIndex >= 0 && !TextUtils.isEmpty(city)) {
            ((RadioButton) rg_tabs.getChildAt(localIndex)).setText(city);
        }
    }

    /**
     * Locates the user for the local tab, which offers to switch when the located city differs.
     */
    private void startLocation() {
        locationClient = LocationUtils.getLocationClient();
        LocationUtils.start(locationClient, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null || TextUtils.isEmpty(location.getCity()))
                    return;
                Object fragment = rg_tabs.getChildAt(localIndex).getTag();
                if (fragment instanceof LocalFragment) {
                    ((LocalFragment) fragment).onLocationSuccess(location);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Object fragment = v.getTag();
        Object dark = v.getTag(R.id.isStatusBarTextColorDark);
        presenter.showFragment(fragment instanceof Fragment ? (Fragment) fragment : null, this,
                dark instanceof Boolean && (Boolean) dark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return presenter.onKeyDown(keyCode, false) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LocationUtils.onDestroy(locationClient);
        super.onDestroy();
    }
}
