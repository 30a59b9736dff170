/*
 * Robolectric tests drive the app from launch against the server from AppDriver.server(), wait
 * with AppDriver.settle for asynchronous loads, and check views, the intents the app starts and
 * the data the server holds. Expected titles are computed from the server's "news" section, and
 * some tests add articles to that section mid-test so that the next refresh or page request
 * returns them. The helpers at the end find lists, rows and channel titles, sort a channel's
 * articles the way the list shows them, and ask getNewsTab over HTTP to confirm what the channel
 * editor saved.
 */
package com.pribevan.xsb_news;

import static com.pribevan.keqiaotong.AppDriver.drag;
import static com.pribevan.keqiaotong.AppDriver.footer;
import static com.pribevan.keqiaotong.AppDriver.row;
import static com.pribevan.keqiaotong.AppDriver.rows;
import static com.pribevan.keqiaotong.AppDriver.scrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.utils.FragmentFactory;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_news.adapter.NewsTabPagerAdapter;
import com.pribevan.xsb_news.fragment.NewsTabFragment;
import com.pribevan.xsb_news_common.bean.NewsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The news tab (channels, a channel's list with banner, refresh, paging, taps, search), its channel
 * editor, the live and activity tabs, and the screen each kind of article opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    /**
     * Routes the app starts are this prefix plus an activity name; the id travels either as a
     * query or as an "id" extra.
     */
    private static final String ROUTE = "xsbapp://keqiaotong/";
    /**
     * Assigned before each test, so each test reads and changes the data of the server that
     * AppDriver returns at that point.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
    }

    @Test
    public void newsTabShowsChannelsAndTheFirstChannelsListWithBannerPagingRefreshAndTaps() {
        Activity main = AppDriver.launchToMain();
        ViewPager pager = main.findViewById(R.id.mvp_news);
        // The tab layout's first child holds one TextView per channel, in the order the strip
        // shows them.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vtl_vTab)).getChildAt(0);
        List<String> channels = Arrays.asList("要闻", "民生", "图片", "视频", "专题", "文旅");
        // settle is used here as a poll that yields true once the condition holds within the given
        // milliseconds; assertTrue then fails the test if the channels never appear.
        assertTrue(AppDriver.settle(5000, () -> texts(strip).equals(channels)));
        assertEquals(6, pager.getAdapter().getCount());
        NewsTabFragment first = ((NewsTabPagerAdapter) pager.getAdapter()).getTabFragment(0);
        XRecyclerView list = list(first);
        // The first page holds 10 rows; the banner is a header view and not one of them.
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10));

        // the banner of focus_list: a route, and (on its third page) a web page
        View page = first.getView();
        assertEquals("柯桥古镇保护修缮工程全面启动", ((TextView) page.findViewById(R.id.tv_bannerTitle)).getText().toString());
        AppDriver.click(list.getheaderViews().get(0));
        assertEquals(ROUTE + "NewsDetailTopicActivity?id=n5001", AppDriver.nextStarted().getDataString());
        ((ViewPager) page.findViewById(R.id.vp_pager)).setCurrentItem(3002, false);
        assertEquals("一图读懂今年民生实事", ((TextView) page.findViewById(R.id.tv_bannerTitle)).getText().toString());
        AppDriver.click(list.getheaderViews().get(0));
        Intent web = AppDriver.nextStarted();
        // The web banner's address is the server base with "/api/" replaced by the file path, so
        // it is checked without hardcoding a host or port.
        assertEquals(server.baseUrl().replace("/api/", "/files/news_banner_page.html"), web.getDataString());
        assertEquals("com.pribevan.web.BaseWebActivity", web.getComponent().getClassName());

        // each row in its layout and holder, scrolling on loads the next pages until an empty one
        String[] expected = ("single_pic NewsSinglePic|no_pic NewsNoPic|no_pic NewsNoPic|single_topic NewsSinglePic|no_pic NewsNoPic|"
                + "single_pic NewsSinglePic|no_pic NewsNoPic|three_pic NewsThreePic|horizontal_layout NewsHorizontalLayout|"
                + "three_pic NewsThreePic|single_video NewsSinglePic|horizontal_viewpager_more_item NewsHorizontalViewPager|"
                + "single_activity NewsActivitySinglePic|single_video NewsSinglePic").split("\\|");
        // Sorted newest first, so article i should be row i across every page.
        List<JSONObject> articles = articles("c1");
        for (int i = 0; i < expected.length; i++) {
            final int n = i;
            // Waits for row n to be reachable before reading it; rows past the first 10 exist only
            // after scrolling has loaded the next page.
            assertTrue(AppDriver.settle(5000, () -> scrolledTo(list, n + 1)));
            RecyclerView.ViewHolder row = row(list, i);
            String[] layoutAndHolder = expected[i].split(" ");
            // A row's view type is its layout resource id, so the entry name gives the layout that
            // was used.
            assertEquals("news_item_news_list_" + layoutAndHolder[0], main.getResources().getResourceEntryName(row.getItemViewType()));
            assertEquals(layoutAndHolder[1] + "ViewHolder", row.getClass().getSimpleName());
            assertEquals(articles.get(i).getString("list_title"), title(row));
        }
        // Row 8 is the horizontal layout, whose nested list shows 4 items.
        assertEquals(4, ((RecyclerView) row(list, 8).itemView.findViewById(R.id.xrv_item_news)).getAdapter().getItemCount());
        TextView footer = footer(list);
        assertTrue(AppDriver.settle(5000, () -> "没有更多了".equals(footer.getText().toString())));

        // after the last page no more pages are asked for, though the server now has an older one
        section().getJSONArray("articles").add(article("old1", "c1", 1));
        list.scrollToPosition(0);
        footer(list);
        // Passes only if the list stays at its 14 rows for 1.5 s, which shows no page is requested
        // after the empty one.
        assertFalse(AppDriver.settle(1500, () -> rows(list) > 14));

        // tapping an article opens the screen of its type with its id
        AppDriver.click(row(list, 3).itemView);
        Intent detail = AppDriver.nextStarted();
        // Row 3 is the topic row; its id is passed as an extra rather than in the route.
        assertEquals(ROUTE + "NewsDetailTopicActivity", detail.getDataString());
        assertEquals("n5001", detail.getStringExtra("id"));

        // pulling down reloads the first page (a new article on top) and paging starts again
        section().getJSONArray("articles").add(article("new1", "c1", 999999));
        list.startFlashing(true);
        // A refresh replaces the rows with a fresh first page of 10, topped by the new article.
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10 && "新文章new1".equals(title(row(list, 0)))));
        // One header after refreshing means the banner was not added a second time.
        assertEquals(1, list.getheaderViews().size());
        assertTrue(AppDriver.settle(5000, () -> footer(list) != null && rows(list) > 10));

        AppDriver.click(main.findViewById(R.id.rtv_search));
        assertEquals(ROUTE + "NewsSearchActivity", AppDriver.nextStarted().getDataString());
    }

    @Test
    public void channelEditorRemovesAddsAndReordersChannelsSavesThemOnCloseAndOpensATappedChannel() {
        Activity main = AppDriver.launchToMain();
        ViewPager pager = main.findViewById(R.id.mvp_news);
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vtl_vTab)).getChildAt(0);
        assertTrue(AppDriver.settle(5000, () -> strip.getChildCount() == 6));

        // Position 0 of the grid is a header, so my channels start at position 1 and the
        // recommended ones follow a second header.
        RecyclerView grid = openEditor(main);
        AppDriver.click(grid.findViewById(R.id.id_edit_mode));
        assertEquals("拖动排序，点击删除", ((TextView) grid.findViewById(R.id.id_my_header_tip_tv)).getText().toString());
        AppDriver.click(channel(grid, 1));                     // 要闻 is fixed: it stays
        AppDriver.click(channel(grid, 3));                     // 图片 goes to the front of the recommended
        assertEquals(Arrays.asList("要闻", "民生", "视频", "专题", "文旅", "图片", "教育", "体育", "财经"), channels(grid));
        AppDriver.click(channel(grid, 9));                     // 体育 joins at the end
        drag(grid, 6, 5);                                      // 体育 before 文旅
        drag(grid, 3, 2);                                      // not onto 民生: fixed
        List<String> mine = Arrays.asList("要闻", "民生", "视频", "专题", "体育", "文旅");
        assertEquals(Arrays.asList("要闻", "民生", "视频", "专题", "体育", "文旅", "图片", "教育", "财经"), channels(grid));

        // Tapping the title bar's right text closes the editor, and closing is what saves the
        // order.
        AppDriver.click(editor(main).getView().findViewById(R.id.xsb_view_title_right_one_text));   // 完成
        // Both the tab strip and a new getNewsTab answer must show the edited list.
        assertTrue(AppDriver.settle(5000, () -> mine.equals(texts(strip)) && mine.equals(serverTabs("focus"))));
        assertEquals(Arrays.asList("图片", "教育", "财经"), serverTabs("unFocus"));

        grid = openEditor(main);
        assertEquals(mine, channels(grid).subList(0, 6));
        assertEquals("点击进入频道", ((TextView) grid.findViewById(R.id.id_my_header_tip_tv)).getText().toString());
        AppDriver.click(channel(grid, 5));                     // outside edit mode: opens 体育
        // 体育 is fifth among my channels, so opening it selects pager item 4 and closes the editor.
        assertTrue(AppDriver.settle(5000, () -> editor(main) == null && pager.getCurrentItem() == 4));
        NewsTabFragment sport = ((NewsTabPagerAdapter) pager.getAdapter()).getTabFragment(4);
        assertEquals("体育", sport.getTab().name);
        assertTrue(AppDriver.settle(5000, () -> rows(list(sport)) == 3));
    }

    @Test
    public void liveAndActivityTabsListTheirOwnListsWithRefreshAndPaging() {
        Activity main = AppDriver.launchToMain();
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);
        // Tab indices 1 and 3 of the bottom bar show channels c5 and c6.
        checkListTab(tabs, 1, "c5");
        checkListTab(tabs, 3, "c6");
    }

    private void checkListTab(RadioGroup tabs, int index, String channel) {
        AppDriver.click(tabs.getChildAt(index));
        // Each bottom tab's view stores its NewsTabFragment as its tag.
        XRecyclerView list = list((NewsTabFragment) tabs.getChildAt(index).getTag());
        List<JSONObject> articles = articles(channel);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10));
        assertEquals(articles.get(0).getString("list_title"), title(row(list, 0)));

        section().getJSONArray("articles").add(article("top_" + channel, channel, 999999));
        list.startFlashing(true);
        assertTrue(AppDriver.settle(5000, () -> ("新文章top_" + channel).equals(title(row(list, 0)))));
        // articles was read before the new one was added, so the list should hold one more row
        // than it has.
        int total = articles.size() + 1;
        assertTrue(AppDriver.settle(5000, () -> scrolledTo(list, total)));
        // The last row is the channel's oldest article, reached only after every page has loaded.
        assertEquals(articles.get(articles.size() - 1).getString("list_title"), title(row(list, total - 1)));
        assertTrue(AppDriver.settle(5000, () -> "没有更多了".equals(footer(list).getText().toString())));
    }

    @Test
    public void eachDocTypeOpensItsScreenAndUnknownOnesThePlainArticle() {
        String[] paths = {"NewsDetailActivity", "NewsDetailPhotoActivity", "NewsDetailWebActivity", "NewsDetailVideoActivity",
                "NewsDetailTopicActivity", "NewsDetailLiveActivity", "NewsDetailWebActivity", "NewsDetailActivity"};
        // Parallel to paths: types 3 and 7 both open the web screen, and 99, which is unknown,
        // falls back to the plain article.
        int[] docTypes = {1, 2, 3, 4, 5, 6, 7, 99};
        for (int i = 0; i < docTypes.length; i++) {
            NewsBean bean = new NewsBean();
            bean.id = "a" + i;
            bean.doc_type = docTypes[i];
            FragmentFactory.openNews(bean, AppDriver.app());
            Intent intent = AppDriver.nextStarted();
            assertEquals(ROUTE + paths[i], intent.getDataString());
            assertEquals("a" + i, intent.getStringExtra("id"));
            // A resolved activity shows that the manifest declares the route; the path is the
            // failure message.
            assertNotNull(paths[i], AppDriver.app().getPackageManager().resolveActivity(intent, 0));
        }
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject section() {
        // The server's data object is read live, so changes made through it reach the app's next
        // request.
        return server.data().getJSONObject("news");
    }

    /** The server's articles of the channel, newest first. */
    private List<JSONObject> articles(String channel) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = section().getJSONArray("articles");
        for (int i = 0; i < all.size(); i++) {
            if (channel.equals(all.getJSONObject(i).getString("channel_id"))) list.add(all.getJSONObject(i));
        }
        // Descending sort_number is the list's order; fastjson's getLongValue gives 0 when the
        // field is absent.
        list.sort((a, b) -> Long.compare(b.getLongValue("sort_number"), a.getLongValue("sort_number")));
        return list;
    }

    /**
     * Builds the minimal article the list needs; its title "新文章" plus the id is what the refresh
     * checks look for, and doc_type 1 opens the plain article.
     */
    private static JSONObject article(String id, String channel, long sortNumber) {
        JSONObject a = new JSONObject();
        a.put("id", id);
        a.put("channel_id", channel);
        a.put("sort_number", sortNumber);
        a.put("list_title", "新文章" + id);
        a.put("doc_type", 1);
        a.put("list_type", 1);
        return a;
    }

    private static XRecyclerView list(NewsTabFragment fragment) {
        // The fragment's view exists only once it has been created, so the lookup waits for it
        // before searching.
        assertTrue(AppDriver.settle(5000, () -> fragment.getView() != null));
        return fragment.getView().findViewById(R.id.xrv_news_tab);
    }

    private static String title(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    private static DialogFragment editor(Activity main) {
        // The editor dialog is shown under the tag "addTab"; a null result means it is closed.
        return (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("addTab");
    }

    /** Taps "+" and waits for the editor's grid: 6 of my channels, 3 recommended, 2 headers. */
    private static RecyclerView openEditor(Activity main) {
        AppDriver.click(main.findViewById(R.id.imb_editTab));
        RecyclerView grid = editor(main).getView().findViewById(R.id.rlv_tabs);
        // Requiring 11 laid-out children as well ensures every position has a holder, so channel()
        // can find any of them.
        assertTrue(AppDriver.settle(5000, () -> grid.getAdapter().getItemCount() == 11 && grid.getChildCount() == 11));
        return grid;
    }

    private static View channel(RecyclerView grid, int position) {
        // Header items have no channel title view, so this returns null for them, and channels()
        // skips those.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_channel_title);
    }

    /** The channel names the editor shows, mine then the recommended ones. */
    private static List<String> channels(RecyclerView grid) {
        // Lets pending clicks, drags and layout finish before the titles are read.
        AppDriver.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View title = channel(grid, i);
            if (title != null) names.add(((TextView) title).getText().toString());
        }
        return names;
    }

    /** The channel names of a new getNewsTab answer (the signed-out user's, as the app is). */
    private List<String> serverTabs(String key) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "getNewsTab").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Closing the output stream sends the empty POST body before the response is read.
            connection.getOutputStream().close();
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The "\\A" delimiter makes next() return the whole response as one token.
                JSONArray tabs = JSON.parseObject(in.useDelimiter("\\A").next()).getJSONObject("data").getJSONArray(key);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < tabs.size(); i++) names.add(tabs.getJSONObject(i).getString("name"));
                return names;
            }
        } catch (IOException e) {
            // Any I/O failure fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        // Every child of the strip is cast to TextView; a child of another kind would throw.
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }
}
