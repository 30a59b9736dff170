/*
 * Drives the local tab of the main screen with Robolectric: the saved city's channels in the tab
 * strip, paging and refreshing of a channel list, the location-failed state, the switch-city
 * dialog, the city chooser and the channel editor. main() launches from the splash, sets the saved
 * and located cities through AppDriver.CityGeocoder, rebuilds the tabs from a map naming "local"
 * and runs startLocation. openLocal then taps the tab and returns its fragment's view. Tests edit
 * the server's JSON before opening the tab to shape its answers. choose() keeps the chooser intent
 * so that pick() can hand the chooser's result back to the main screen.
 */
package com.pribevan.xsb_local;

import static com.pribevan.keqiaotong.AppDriver.drag;
import static com.pribevan.keqiaotong.AppDriver.row;
import static com.pribevan.keqiaotong.AppDriver.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.mvp.utils.LocationUtils;
import com.pribevan.server.StandInServer;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_main.MainActivity;
import com.pribevan.xsb_main.tab.TabBuilder;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.adapter.NewsTabPagerAdapter;
import com.pribevan.xsb_news.fragment.NewsTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local tab (a tab map naming "local"): a city's channels, the located city, the city chooser, the city editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.CityGeocoder.class)
public class LocalTabTest {
    /**
     * SHAOXING is the strip in the server's order. SHAOXING_MOVED is the order after reorder()
     * puts 上虞区 before 越城区.
     */
    private static final List<String> SHAOXING = Arrays.asList("柯桥区", "越城区", "上虞区");
    private static final List<String> SHAOXING_MOVED = Arrays.asList("柯桥区", "上虞区", "越城区");
    private static final List<String> HANGZHOU = Arrays.asList("西湖区", "上城区");
    private StandInServer server;
    /**
     * Set by choose() and read by pick(), so a pick must follow its choose.
     */
    private Intent chooserIntent;

    @Before
    public void setUp() {
        server = AppDriver.server();
    }

    @Test
    public void savedCityFillsTheStripWithItsChannelsAndEachListLoadsRefreshesAndLoadsMore() throws Exception {
        // Twelve extra articles in channel c22, with rising sort numbers.
        for (int i = 0; i < 12; i++) addArticle("y" + i, "c22", 800000 + i);
        MainActivity main = main("绍兴市", null);
        View page = openLocal(main);
        assertTrue(shows(page, SHAOXING));
        assertEquals("绍兴市", localButton(main).getText().toString());
        // The first channel shows 3 rows.
        assertTrue(AppDriver.settle(5000, () -> rows(list(page, 0)) == 3));

        ((ViewPager) page.findViewById(R.id.mvp_news)).setCurrentItem(1);
        XRecyclerView list = list(page, 1);
        // The second channel shows 10 rows at first. Scrolling to its end loads the next page,
        // bringing it to 15.
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10));
        assertTrue(AppDriver.settle(5000, () -> {                // scrolled to its end, the list loads more
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rows(list) == 15;
        }));
        // The highest sort number so far. A refresh must bring back one first page of 10 rows with
        // this article on top.
        addArticle("top", "c22", 999999);
        list.startFlashing(true);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10 && "新文章top".equals(title(list, 0))));
    }

    @Test
    public void withoutCityTheTabSaysLocationFailedAndAChosenCityLoadsItsChannelsAndNamesTheTab() throws Exception {
        // Nothing saved, and the location client finds 杭州市.
        MainActivity main = main(null, "杭州市");
        View page = openLocal(main);
        // With no saved city, the tab shows a location error. Its reload link opens the chooser
        // route, and the error view stays on screen.
        assertEquals("定位失败", text(page, R.id.tv_xsb_loading_error));
        AppDriver.click(page.findViewById(R.id.tv_xsb_loading_reload));
        assertEquals("xsbapp://keqiaotong/LocalChangeCityActivity", AppDriver.nextStarted().getDataString());
        assertTrue(page.findViewById(R.id.ll_xsb_loading_error).isShown());

        Activity chooser = choose(page, null);
        // The chooser marks the located city as current and lists both cities.
        assertEquals("杭州市", text(chooser.getWindow().getDecorView(), R.id.rtv_currentCity));
        assertEquals(Arrays.asList("绍兴市", "杭州市"), cities(chooser));
        // Picking 绍兴市 saves it, loads its channels, hides the loading view and names the tab
        // button.
        pick(main, chooser, "绍兴市");
        assertEquals("绍兴市", LocationUtils.getCity());
        assertTrue(shows(page, SHAOXING));
        assertTrue(AppDriver.settle(3000, () -> !page.findViewById(R.id.lv_loading).isShown()));
        assertEquals("绍兴市", localButton(main).getText().toString());
    }

    @Test
    public void locatedCityOtherThanTheSavedOneIsOfferedCancelKeepsTheSavedOneSwitchTakesIt() throws Exception {
        // Runs once with cancel and once with confirm. Resetting ShadowDialog makes
        // getLatestDialog return this round's dialog.
        for (boolean confirm : new boolean[]{false, true}) {
            ShadowDialog.reset();
            MainActivity main = main("杭州市", "绍兴市");
            View page = openLocal(main);
            // The saved 杭州市 loads first, and the different located city, 绍兴市, raises the dialog.
            assertTrue(shows(page, HANGZHOU));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("切换城市", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_title));
            assertEquals("检测到您现在在绍兴市，是否要切换城市", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
            AppDriver.click(dialog.findViewById(confirm ? R.id.tv_dialog_confirm : R.id.tv_dialog_cancel));
            assertFalse(dialog.isShowing());
            // Cancel keeps 杭州市 and confirm saves 绍兴市. Either way the tab button shows the saved
            // city.
            assertEquals(confirm ? "绍兴市" : "杭州市", LocationUtils.getCity());
            assertEquals(confirm, shows(page, SHAOXING));
            assertEquals(LocationUtils.getCity(), localButton(main).getText().toString());
        }
    }

    @Test
    public void cityEditorShowsOnlyTheCityChannelsAndTheirNewOrderOutlivesTheTab() throws Exception {
        View page = openLocal(main("绍兴市", null));
        assertTrue(shows(page, SHAOXING));
        reorder(page);
        assertTrue(shows(page, SHAOXING_MOVED));

        // A fresh launch still shows the moved order, so the order outlives the tab.
        View again = openLocal(main("绍兴市", null));
        assertTrue(shows(again, SHAOXING_MOVED));
    }

    @Test
    public void cityEditorKeepsAChannelThatIsOffInPlace() throws Exception {
        JSONArray shaoxing = server.data().getJSONObject("news").getJSONObject("local_channels").getJSONArray("绍兴市");
        // Setting enabled=false on the second channel.
        shaoxing.getJSONObject(1).put("enabled", false);             // 越城区: off, not fixed
        View page = openLocal(main("绍兴市", null));
        assertTrue(shows(page, SHAOXING));
        AppDriver.click(page.findViewById(R.id.imb_editTab));
        Fragment editor = ((FragmentActivity) page.getContext()).getSupportFragmentManager().findFragmentByTag("addTab");
        RecyclerView grid = editor.getView().findViewById(R.id.rlv_tabs);
        // Four children: a header and the three channels, as in reorder().
        assertTrue(AppDriver.settle(5000, () -> grid.getChildCount() == 4));
        drag(grid, 3, 3);                                             // a long press enters edit mode
        // After the drag, the disabled channel is still at position 2.
        drag(grid, 2, 3, 300);
        assertEquals("越城区", text(grid.findViewHolderForAdapterPosition(2).itemView, R.id.id_channel_title));
    }

    @Test
    public void reloadTextChoosesACityOnlyWhenItSaysSoOtherwiseItReloadsTheChannels() throws Exception {
        // Without 杭州市 the channel load fails and the link reads "重新加载". Once the entry is put
        // back, the tap reloads the channels and starts no chooser.
        JSONArray hangzhou = (JSONArray) server.data().getJSONObject("news").getJSONObject("local_channels").remove("杭州市");
        View page = openLocal(main("杭州市", null));
        TextView reload = page.findViewById(R.id.tv_xsb_loading_reload);
        assertTrue(AppDriver.settle(5000, reload::isShown));
        assertEquals("重新加载", reload.getText().toString());
        server.data().getJSONObject("news").getJSONObject("local_channels").put("杭州市", hangzhou);
        AppDriver.click(reload);
        assertTrue(shows(page, HANGZHOU));
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aCityChangeReloadsTheTabsAndEachCityKeepsItsOwnOrder() throws Exception {
        MainActivity main = main("绍兴市", null);
        View page = openLocal(main);
        assertTrue(shows(page, SHAOXING));
        // Shaoxing is reordered, then Hangzhou loads its own channels and first story. Back on
        // Shaoxing, the moved order returns.
        reorder(page);
        pick(main, choose(page, "绍兴市"), "杭州市");
        assertTrue(shows(page, HANGZHOU));
        assertTrue(AppDriver.settle(5000, () -> "西湖区：老旧小区改造今年再启动一批".equals(title(list(page, 0), 0))));
        pick(main, choose(page, "杭州市"), "绍兴市");
        assertTrue(shows(page, SHAOXING_MOVED));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The app from its start (the splash locates the saved city, the main screen's client the
     * located one), its tabs then built from a map naming "local" as MainActivity.initView builds them.
     */
    private MainActivity main(String saved, String located) throws Exception {
        Activity splash = AppDriver.launch();
        // Gives the splash a last known GPS fix stamped with the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) splash.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        if (saved != null) {
            // The geocoder names the saved city. Granting location with request code 101 makes the
            // splash locate, and the test waits until that city is saved.
            AppDriver.CityGeocoder.city = saved;
            splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(AppDriver.settle(3000, () -> saved.equals(LocationUtils.getCity())));
        }
        // From here the geocoder names the located city (null makes locating fail) for the main
        // screen's client.
        AppDriver.CityGeocoder.city = located;
        Intent[] next = new Intent[1];
        // Waits up to 10 s for the splash to start the next screen.
        assertTrue(AppDriver.settle(10000, () -> (next[0] = AppDriver.nextStarted()) != null));
        MainActivity main = (MainActivity) AppDriver.start(next[0]);
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);
        // Replaces the tabs with a map that has a local tab. setCity and the private
        // startLocation, called by reflection, then run as on start.
        tabs.removeAllViews();
        TabBuilder.buildTabs(main, tabs, "{\"新闻\":\"news\",\"本地\":\"local\",\"我的\":\"mine\"}");
        main.setCity();
        Method startLocation = MainActivity.class.getDeclaredMethod("startLocation");
        startLocation.setAccessible(true);
        startLocation.invoke(main);
        AppDriver.settle(500, () -> false);                      // the located fix reaches LocalFragment
        return main;
    }

    private static TextView localButton(MainActivity main) {
        // The tab button at main.localIndex. openLocal reads the fragment from its tag.
        return (TextView) ((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(main.localIndex);
    }

    /** Taps the local tab; its page. */
    private static View openLocal(MainActivity main) {
        AppDriver.click(localButton(main));
        return ((Fragment) localButton(main).getTag()).getView();
    }

    private static boolean shows(View page, List<String> channels) {
        return AppDriver.settle(5000, () -> {
            ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(R.id.vtl_vTab)).getChildAt(0);
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < strip.getChildCount(); i++) texts.add(((TextView) strip.getChildAt(i)).getText().toString());
            return channels.equals(texts);
        });
    }

    /** The chooser the title's location button opens; its title names the saved city. */
    private Activity choose(View page, String saved) {
        AppDriver.click(page.findViewById(R.id.xsb_view_title_right_one_text));
        chooserIntent = AppDriver.nextStarted();
        // Starts a copy so the stored intent is not altered.
        Activity chooser = AppDriver.start(new Intent(chooserIntent));
        // The title is "当前城市-" followed by the saved city, or nothing after the dash when none is
        // saved.
        assertEquals("当前城市-" + (saved == null ? "" : saved), text(chooser.getWindow().getDecorView(), R.id.xsb_view_title_title));
        return chooser;
    }

    /** Taps the city in the chooser and hands the chooser's result back to the main screen. */
    private void pick(MainActivity main, Activity chooser, String city) {
        assertTrue(AppDriver.settle(5000, () -> cities(chooser).contains(city)));
        RecyclerView list = chooser.findViewById(R.id.xrv_data);
        // Clicks each laid-out row whose name matches. Rows not attached to the list are not
        // scanned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_city_name);
            if (name != null && city.equals(((TextView) name).getText().toString())) AppDriver.click(name);
        }
        assertTrue(chooser.isFinishing());
        // Passes the chooser's result code back with the stored intent. The idle lets the main
        // screen act on it.
        shadowOf(main).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), null);
        AppDriver.idle();
    }

    private static List<String> cities(Activity chooser) {
        RecyclerView list = chooser.findViewById(R.id.xrv_data);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without tv_city_name are skipped.
            TextView name = list.getChildAt(i).findViewById(R.id.tv_city_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * In the editor (city mode: no edit toggle, no recommended rows) a long press enters edit mode;
     * then 上虞区 goes before 越城区, not before the fixed 柯桥区; the editor closes.
     */
    private static void reorder(View page) {
        AppDriver.click(page.findViewById(R.id.imb_editTab));
        Fragment editor = ((FragmentActivity) page.getContext()).getSupportFragmentManager().findFragmentByTag("addTab");
        RecyclerView grid = editor.getView().findViewById(R.id.rlv_tabs);
        assertTrue(AppDriver.settle(5000, () -> grid.getChildCount() == 4));
        // Four items: position 0 is not a channel, and the channels sit at 1–3.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertFalse(grid.findViewById(R.id.id_edit_mode).isShown());
        // A long press on the channel at position 2 enters edit mode and shows the drag tip.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_channel_title).performLongClick();
        AppDriver.idle();
        assertEquals("拖动排序，点击删除", text(grid, R.id.id_my_header_tip_tv));
        // From 柯桥区, 越城区, 上虞区 at 1–3: moving 3 to 2 gives 柯桥区, 上虞区, 越城区. Moving 2 to 1 would pass
        // the fixed 柯桥区 and changes nothing.
        drag(grid, 3, 2);
        drag(grid, 2, 1);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < 4; i++) names.add(text(grid.findViewHolderForAdapterPosition(i).itemView, R.id.id_channel_title));
        assertEquals(SHAOXING_MOVED, names);
        // The title's right button closes the editor.
        AppDriver.click(editor.getView().findViewById(R.id.xsb_view_title_right_one_text));
    }

    /** The list of the page's channel at i (the refresh header, banner and footer left out of rows). */
    private static XRecyclerView list(View page, int i) {
        // Takes the channel fragment from the pager's adapter and waits until it has a view.
        NewsTabFragment channel = ((NewsTabPagerAdapter) ((ViewPager) page.findViewById(R.id.mvp_news)).getAdapter()).getTabFragment(i);
        assertTrue(AppDriver.settle(5000, () -> channel.getView() != null));
        return channel.getView().findViewById(R.id.xrv_news_tab);
    }

    private static String title(XRecyclerView list, int i) {
        // row returns null for an unbound row, and title then gives null.
        RecyclerView.ViewHolder row = row(list, i);
        return row == null ? null : text(row.itemView, R.id.tv_title);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private void addArticle(String id, String channel, long sortNumber) {
        // The list title is "新文章" followed by the id, which is how the refresh test finds
        // "新文章top".
        server.data().getJSONObject("news").getJSONArray("articles").add(new JSONObject().fluentPut("id", id).fluentPut("channel_id", channel)
                .fluentPut("sort_number", sortNumber).fluentPut("list_title", "新文章" + id).fluentPut("doc_type", 1).fluentPut("list_type", 1));
    }
}
