package com.pribevan.xsb_service.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevan.view.LoadingView;
import com.pribevan.view.MyViewPager;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.widget.ServiceTabLayout;

/**
 * Binds ServiceFragment's seven views by id. unbind sets them back to null.
 */
public class ServiceFragment_ViewBinding implements Unbinder {
    private ServiceFragment fragment;

    @UiThread
    public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
        this.fragment = target;
        // Butter Knife's findRequiredViewAsType throws if the id is missing from the layout or the
        // view has a different type. The quoted field name appears in that message.
        target.lv_loading = Utils.findRequiredViewAsType(source, R.id.lv_loading, "field 'lv_loading'", LoadingView.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", LinearLayout.class);
        target.vpBanner = Utils.findRequiredViewAsType(source, R.id.vp_banner, "field 'vpBanner'", MyViewPager.class);
        target.tabsContainer = Utils.findRequiredViewAsType(source, R.id.tabs_container, "field 'tabsContainer'", LinearLayout.class);
        target.stl_service_tab = Utils.findRequiredViewAsType(source, R.id.stl_service_tab, "field 'stl_service_tab'", ServiceTabLayout.class);
        target.rv_service = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rv_service'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ServiceFragment target = this.fragment;
        // Unbinding is allowed once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, every bound field is null. Code running later must not assume the views are
        // still present.
        this.fragment = null;
        target.lv_loading = null;
        target.appBar = null;
        target.bannerContainer = null;
        target.vpBanner = null;
        target.tabsContainer = null;
        target.stl_service_tab = null;
        target.rv_service = null;
    }
}
