/*
 * Drives the app from its start to the 服务 tab of the main screen and checks the service page it
 * builds from the server's "service" data. Each test takes the server from AppDriver in setUp and
 * opens the tab through openServiceTab. It then waits with AppDriver.settle until loaded sees the
 * loading view gone before reading the banner pager, the category tabs and the grid. The first
 * test taps grid cells found by cell and checks the intent each tap starts. The second takes the
 * service data away, checks the error, serves a cut-down copy again and reloads.
 */
package com.pribevan.xsb_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.xsb_main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 服务 tab: the service page from the server, opening a service, a failed load and reload. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh reference for each test; the tests change its data and read its port.
        server = AppDriver.server();
    }

    /** The main screen from the app's start, then a tap on the 服务 bottom tab. */
    private View openServiceTab() {
        MainActivity main = (MainActivity) AppDriver.launchToMain();
        RadioGroup tabs = main.findViewById(com.pribevan.xsb_main.R.id.rg_tabs);
        View service = tabs.getChildAt(main.serviceIndex);
        // The label is checked first, so a wrong serviceIndex fails here rather than opening
        // another tab.
        assertEquals("服务", ((TextView) service).getText().toString());
        AppDriver.click(service);
        // After the click the tab's tag holds the fragment it shows, and that fragment's root view
        // is the page the tests search.
        return ((Fragment) service.getTag()).getView();
    }

    private static boolean loaded(View page) {
        View loading = page.findViewById(R.id.lv_loading);
        // A page without the loading view counts as not loaded, so settle keeps waiting instead of
        // passing early.
        return loading != null && loading.getVisibility() == View.GONE;
    }

    /** The grid cell showing this service name (on screen), or null. */
    private static View cell(View page, String name) {
        RecyclerView grid = page.findViewById(R.id.rv_service);
        // Only attached children are scanned, so a cell scrolled off the grid is not found and
        // null is returned.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.tv_service_name);
            // Requiring the icon as well means a child that has the name text but no icon is
            // skipped.
            if (text != null && name.contentEquals(text.getText()) && grid.getChildAt(i).findViewById(R.id.iv_service_icon) != null)
                return grid.getChildAt(i);
        }
        return null;
    }

    /** The title of the banner page in view. */
    private static String bannerShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the one whose left edge sits at the pager's scroll offset: at
            // scroll 0 that is the page laid out at x 0, and mid-swipe no child matches, so null
            // is returned.
            if (child.getLeft() == pager.getScrollX())
                return ((TextView) child.findViewById(R.id.tv_banner_title)).getText().toString();
        }
        return null;
    }

    @Test
    public void servicePageFromTheServerOpensWebAndRouteServices() {
        View page = openServiceTab();
        assertTrue(AppDriver.settle(5000, () -> loaded(page)));
        // banners in sort_number order, the tabs (4 categories), the grid: 4 title rows and 13 services
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner_container).getVisibility());
        ViewPager banners = page.findViewById(R.id.vp_banner);
        assertEquals(3, banners.getAdapter().getCount());
        // The page in view after loading is the first banner.
        assertEquals("公交实时查询上线", bannerShown(banners));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tabs_container).getVisibility());
        String tabs = AppDriver.viewTree(page.findViewById(R.id.stl_service_tab));
        // The view tree is dumped as text with quoted labels, and passing it as the message shows
        // the whole tree when a tab is missing.
        assertTrue(tabs, tabs.contains("\"便民服务\"") && tabs.contains("\"生活缴费\""));
        assertEquals(17, ((RecyclerView) page.findViewById(R.id.rv_service)).getAdapter().getItemCount());

        AppDriver.click(cell(page, "公交查询"));
        Intent web = AppDriver.nextStarted();
        assertEquals("com.pribevan.web.BaseWebActivity", web.getComponent().getClassName());
        // A web service opens BaseWebActivity on a page from the same server, so the host and port
        // come from it.
        assertEquals("http://" + StandInServer.HOST + ":" + server.port() + "/files/service_bus.html", web.getDataString());

        AppDriver.click(cell(page, "新闻搜索"));
        Intent route = AppDriver.nextStarted();
        assertEquals("xsbapp://keqiaotong/NewsSearchActivity", route.getDataString());
        // Resolving the route through the package manager proves that an activity declares the
        // xsbapp link, not only that the string matches.
        assertTrue(AppDriver.app().getPackageManager().resolveActivity(route, 0).activityInfo.name.endsWith(".NewsSearchActivity"));
    }

    @Test
    public void failedLoadShowsTheErrorAndReloadLoadsOnceTheDataIsBack() {
        // Removing the entry makes the service request fail; the removed object is kept so it can
        // be served again later.
        JSONObject data = (JSONObject) server.data().remove("service");
        View page = openServiceTab();
        TextView error = page.findViewById(R.id.tv_xsb_loading_error);
        assertTrue(AppDriver.settle(5000, () -> error.isShown()));
        assertEquals("服务暂不可用", error.getText().toString());
        // The same message shows in the page and as a toast.
        assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());

        // back with two categories and no banners: no banner, no tabs, the grid of both
        data.remove("top_list");
        // Index 3 goes first: removing index 2 first would leave only three entries, so there
        // would be no index 3 left to remove.
        data.getJSONArray("category_list").remove(3);
        data.getJSONArray("category_list").remove(2);
        server.data().put("service", data);
        // The reload button sits in the error view shown above, and the server now answers with
        // the trimmed data.
        AppDriver.click(page.findViewById(R.id.tv_xsb_loading_reload));
        assertTrue(AppDriver.settle(5000, () -> loaded(page)));
        assertEquals(View.GONE, page.findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tabs_container).getVisibility());
        // Nine items count the rows of the two categories left, down from 17 for all four.
        assertEquals(9, ((RecyclerView) page.findViewById(R.id.rv_service)).getAdapter().getItemCount());
    }
}
