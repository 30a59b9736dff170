/*
 * Robolectric tests open each article screen (article, album, video, topic, picture browser) the
 * way a user would. tapped puts the article at the top of the first channel on the server, taps
 * that row on the main screen and checks the intent; open then starts it. Each jump the app makes
 * is checked through AppDriver.nextStarted (its route, plus the id extra in jumped). Each share is
 * read from ShareAction's record, which setUp clears so only this test's shares are there. The
 * later tests check likes, collections, deletion, group paging and static presenter rules. The row
 * and texts helpers scroll to each position and let a frame pass so that rows off screen get laid
 * out.
 */
package com.pribevan.xsb_news.detail;

import static com.pribevan.keqiaotong.AppDriver.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bianfeng.woa.OnGetSmsCaptchaListener;
import com.bianfeng.woa.OnRegisterBySmsListener;
import com.bianfeng.woa.WoaSdk;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.server.StandInServer;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.FragmentFactory;
import com.pribevan.video.VideoPlayerView;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.adapter.NewsTabPagerAdapter;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.activity.NewsDetailPhotoActivity;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The article screens (article, album, video, topic, picture browser), each opened from the main screen's news list. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * The scheme and host that every route the app starts begins with.
     */
    private static final String ROUTE = "xsbapp://keqiaotong/";
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
        // Empties the share record so that share() returns only shares made by this test.
        ShareAction.clearShared();
    }

    @Test
    public void articleShowsItsPartsAndOpensCommentsRepliesRelatedIllustrationAndShare() {
        // Saved before the screen opens so that the article reads it when it starts.
        SPUtil.get().put("font_size", 2);
        Activity detail = open("n1001");
        TextView time = detail.findViewById(R.id.tv_timeAndReadCount);
        assertTrue(AppDriver.settle(5000, () -> time.getText().length() > 0));
        assertEquals("柯桥区启动古镇保护修缮工程", text(detail, R.id.tv_title));
        // The line is the formatted publish time, four spaces, then the read count.
        assertEquals(NewsCommonUtils.displayTimeByMS(1718000000000L) + "    1201阅读", time.getText().toString());
        // Source, author and the comment button's count (3), joined by spaces for one check.
        assertEquals("柯桥日报 记者 王晓 3", text(detail, R.id.tv_newsSources) + " " + text(detail, R.id.tv_Author) + " " + text(detail, R.id.itl_comment));
        BaseWebView body = detail.findViewById(R.id.bwv_news_detail);
        // The HTML loaded into the web view links the body image, CSS and script under the
        // server's files path that file() builds.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>柯桥古镇保护修缮工程今日正式启动。</p><img src=\"" + file("detail_pic_1.png") + "\"/>")
                && html.contains(file("detail_article.css")) && html.contains(file("detail_article.js")));
        assertEquals(125, body.getSettings().getTextZoom()); // saved level 2: 20sp over 16
        // hot comments (most liked first), then the recommended topic and the related news under their headers
        XRecyclerView list = detail.findViewById(R.id.xrv_newsDetail);
        assertEquals("[柯桥区启动古镇保护修缮工程, 古镇终于要修了，期待！, 希望保留老街的原汁原味。, 同意，修旧如旧最重要。, 推荐专题, 专题：柯桥古镇保护, 相关阅读, 柯桥轻纺城春季交易会开幕, 柯桥区新增五条公交线路]",
                texts(list, R.id.tv_title, R.id.tv_content).toString());

        AppDriver.click(detail.findViewById(R.id.itl_comment));
        // The comment screen gets the article's comment count in INT_KEY.
        assertEquals(3L, jumped("NewsDetailCommentActivity", "n1001").getLongExtra("INT_KEY", 0));
        // The row holding the "来，说两句" button is found by its text, and the button inside it is
        // tapped.
        AppDriver.click(row(list, R.id.rtv_say, "来，说两句").findViewById(R.id.rtv_say));
        signIn(detail); // writing a comment asks for a login first, then opens the input
        jumped("NewsReplyNewsDetailActivity", "n1001");
        // Tapping a hot comment's text opens the reply route with that comment's id and author as
        // extras.
        AppDriver.click(row(list, R.id.tv_content, "希望保留老街的原汁原味。"));
        Intent reply = jumped("NewsReplyCommentActivity", "n1001");
        assertEquals("c2 鉴湖边", reply.getStringExtra("parent_id") + " " + reply.getStringExtra("userName"));
        // A related-news row opens that article's detail route with its own id.
        AppDriver.click(row(list, R.id.tv_title, "柯桥轻纺城春季交易会开幕"));
        jumped("NewsDetailActivity", "n1002");
        // The header's civ_extra opens the links page by its server URL.
        AppDriver.click(row(list, R.id.tv_title, "柯桥区启动古镇保护修缮工程").findViewById(R.id.civ_extra));
        assertEquals(file("detail_links.html"), AppDriver.nextStarted().getDataString());

        AppDriver.click(detail.findViewById(R.id.xsb_view_title_right_one_text));
        ShareAction shared = share("微信");
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The shared web item's title is the article title and its URL is the share page with the
        // article id.
        assertEquals("柯桥区启动古镇保护修缮工程 " + file("detail_share.html?id=n1001"), shared.getWeb().getTitle() + " " + shared.getWeb().toUrl());
    }

    /**
     * The album shows 4 pages whose caption reads "position/count", two spaces, then the picture's
     * text. A tap on the picture hides the bars; while they are hidden, a tap on the bottom bar
     * shows no toast. A later tap likes. A long press saves the shown picture through a bottom
     * sheet.
     */
    @Test
    public void albumPagesWithCaptionsTapTogglesTheBarsAndLongPressSavesThePicture() throws Exception {
        Activity album = open("n2001");
        ViewPager pager = album.findViewById(R.id.mvp_photo);
        assertTrue(AppDriver.settle(5000, () -> pager.getAdapter() != null));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("图集：鉴湖四季", text(album, R.id.rtv_title));
        assertEquals("1/4  春天的鉴湖，柳色青青。", text(album, R.id.rtv_content));
        pager.setCurrentItem(1, false);
        // Moving to page index 1 updates the caption to 2/4 with that picture's text.
        assertEquals("2/4  夏日荷花满湖。", text(album, R.id.rtv_content));

        // a tap hides the bars; while hidden a bottom tap only brings them back
        View photo = page(pager).findViewById(R.id.img_banner);
        tap(photo);
        // An animation set on the title bar is taken as the sign that the bars are moving.
        assertNotNull(album.findViewById(R.id.xsb_view_title).getAnimation());
        int toasts = ShadowToast.shownToastCount();
        AppDriver.click(album.findViewById(R.id.itl_bottom_zan));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // After 400 ms the same button is tapped again, and this time the like goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppDriver.click(album.findViewById(R.id.itl_bottom_zan));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream gallery = new ByteArrayOutputStream(); // the host's MediaStore file
        // Bytes written to the first external media URI land in gallery, where the saved file can
        // be compared.
        shadowOf(album.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), gallery);
        photo.performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView save = (TextView) ((ViewGroup) sheet.findViewById(R.id.ll_bottom_dialog_items)).getChildAt(0);
        assertEquals("保存图片", save.getText().toString());
        AppDriver.click(save);
        assertFalse(sheet.isShowing());
        assertTrue(AppDriver.settle(5000, () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        // The saved bytes equal the served file of the second picture, the page in view after
        // setCurrentItem(1).
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/detail_pic_2.png")), gallery.toByteArray());
    }

    /**
     * On mobile data the video first asks before playing and shows the file size; continuing plays
     * the server's file URI. The controls toggle play, mute and full screen, pause and resume
     * follow the activity, and back leaves full screen first. With no file served, playback fails;
     * the retry button hides the error and prepares again until it fails again. The completion
     * panel then shares to WeChat Moments.
     */
    @Test
    public void videoPlaysTheServersFileAfterTheTrafficPromptWithControlsErrorRetryAndLifecycle() {
        Activity video = open("n4001"); // Robolectric's network is mobile data
        TextView prompt = video.findViewById(R.id.rtv_msg);
        assertTrue(AppDriver.settle(5000, prompt::isShown));
        // Formatter.formatFileSize turns the video's size of 10485760 bytes into the shown text.
        assertEquals("播放会产生" + Formatter.formatFileSize(video, 10485760) + "流量", prompt.getText().toString());
        VideoPlayerView view = video.findViewById(R.id.pv_playerView);
        // taps without idling from here: the player's error (no file is served) waits for the looper
        video.findViewById(R.id.rtv_continue).performClick();
        // The player is read only after continue has been tapped.
        SimpleExoPlayer player = view.getPlayer();
        assertEquals(file("detail_video.mp4"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        ViewGroup controls = view.getPlayerControlView(); // play/pause, position, seek bar, duration, mute, full screen
        controls.getChildAt(0).performClick();
        assertFalse(player.getPlayWhenReady());
        controls.getChildAt(0).performClick();
        assertTrue(player.getPlayWhenReady());
        controls.getChildAt(4).performClick();
        assertEquals(0f, player.getVolume(), 0);
        // Pausing the activity stops playback, and resuming starts it again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
        assertFalse(player.getPlayWhenReady());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        assertTrue(player.getPlayWhenReady());
        View card = video.findViewById(R.id.fl_video);
        ViewGroup cardParent = (ViewGroup) card.getParent();
        // Child 5 is full screen: it moves the card into ll_parent, and back returns it to the
        // parent it had before.
        controls.getChildAt(5).performClick();
        assertEquals(video.findViewById(R.id.ll_parent), card.getParent());
        video.onBackPressed(); // leaves full screen, not the screen
        assertEquals(cardParent, card.getParent());
        assertFalse(video.isFinishing());

        TextView error = video.findViewById(R.id.rtv_error);
        assertTrue(AppDriver.settle(10000, error::isShown));
        assertEquals("视频播放失败，点击重试", error.getText().toString());
        error.performClick(); // retry
        assertFalse(error.isShown());
        // After a retry, playback is wanted again and the player is no longer idle, so it is
        // preparing the file anew.
        assertTrue(player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_IDLE);
        assertTrue(AppDriver.settle(10000, error::isShown));
        video.findViewById(R.id.itl_share_friend).performClick(); // a button of the completion panel
        // share(null) taps nothing and just returns the newest share, which the completion panel
        // button made.
        assertEquals("视频：柯桥夜景", share(null).getWeb().getTitle());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share(null).getPlatform());
    }

    /**
     * The topic's header and first group list three articles. Scrolling 200 px shows the floating
     * tab strip with the group names, and a chip switches the list to that group's two articles.
     * Collecting asks for a login and then succeeds, and sharing to QQ uses the topic cover as the
     * thumbnail.
     */
    @Test
    public void topicShowsItsGroupsSwitchesGroupAndCollectsAndSharesFromTheTitleBar() {
        Intent tapped = tapped("n5001");
        // laid out before the server answers, as on a device: the list has no header or rows yet
        Activity topic = server.answersAfter(() -> AppDriver.start(tapped));
        XRecyclerView list = topic.findViewById(R.id.xrv_newsDetail);
        // The list is checked only after the server's answer has filled the header and the rows.
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 3));
        assertEquals("专题：柯桥古镇保护 古镇保护的最新进展与故事。", text(topic, R.id.rtv_topic_title) + " " + text(topic, R.id.rtv_topic_summary));
        assertEquals("[柯桥区启动古镇保护修缮工程, 柯桥轻纺城春季交易会开幕, 柯桥区新增五条公交线路]", texts(list, R.id.tv_title).toString());
        View tabs = topic.findViewById(R.id.vtl_title);
        list.scrollBy(0, 200); // the chips go under the title bar: the floating tabs show
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(AppDriver.viewTree(tabs).contains("\"图片故事\""));
        // Chip 1 is the second group, which holds the album and the video.
        chip(topic, 1);
        assertTrue(AppDriver.settle(5000, () -> texts(list, R.id.tv_title).toString().equals("[图集：鉴湖四季, 视频：柯桥夜景]")));

        AppDriver.click(topic.findViewById(R.id.xsb_view_title_right_one));
        signIn(topic);
        assertTrue(AppDriver.settle(5000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.click(topic.findViewById(R.id.xsb_view_title_right_two_text));
        // asUrlImage gives the thumbnail's URL, which is the topic's cover file.
        assertEquals(file("detail_topic_cover.png"), share("QQ").getWeb().getThumbImage().asUrlImage());
    }

    /**
     * The body's bridge starts the picture browser at the tapped image, here index 1 of 2, so the
     * counter reads 2/2 and then 1/2 after moving back. A single tap on a picture closes the
     * browser.
     */
    @Test
    public void pictureBrowserStartsAtTheTappedBodyImageCountsPagesAndATapCloses() {
        Activity detail = open("n1001");
        assertTrue(AppDriver.settle(5000, () -> detail.findViewById(R.id.bwv_news_detail) != null // in the header the answer brings
                && shadowOf((BaseWebView) detail.findViewById(R.id.bwv_news_detail)).getLastLoadDataWithBaseURL() != null));
        BaseWebView body = detail.findViewById(R.id.bwv_news_detail);
        // what detail_article.js hands the bridge on a tap: every <img> of the body, the tapped one, its index
        List<String> images = new ArrayList<>();
        // Each img src is taken from the loaded HTML in order; the fixture body has two.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(shadowOf(body).getLastLoadDataWithBaseURL().data);
        while (img.find()) images.add(img.group(1));
        ((NewsJavaScriptObjectInterface) shadowOf(body).getJavascriptInterface("xsb")).openImage(String.join("@:@", images), images.get(1), 1);
        // openImage asks for the browser, which the test then starts.
        Activity browser = AppDriver.start(AppDriver.nextStarted());
        assertEquals("NewsPicBrowseActivity", browser.getClass().getSimpleName());
        ViewPager pager = browser.findViewById(R.id.mvp_photo);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", text(browser, R.id.rtv_curPage) + text(browser, R.id.rtv_allPage));
        pager.setCurrentItem(0, false);
        assertEquals("1/2", text(browser, R.id.rtv_curPage) + text(browser, R.id.rtv_allPage));
        tap(page(pager).findViewById(R.id.img_banner));
        assertTrue(browser.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void eachDocTypeOpensItsScreenWithTheId() {
        // Each doc_type from 0 to 8 opens the route at the same index in paths with the bean's id;
        // type 6's route resolves to the web activity class.
        Activity main = AppDriver.launchToMain();
        String[] paths = {"NewsDetailActivity", "NewsDetailActivity", "NewsDetailPhotoActivity", "NewsDetailWebActivity",
                "NewsDetailVideoActivity", "NewsDetailTopicActivity", "NewsDetailLiveActivity", "NewsDetailWebActivity", "NewsDetailActivity"};
        for (int type = 0; type < paths.length; type++) {
            NewsBean bean = new NewsBean();
            bean.id = "t" + type;
            bean.doc_type = type;
            FragmentFactory.openNews(bean, main);
            Intent intent = jumped(paths[type], "t" + type);
            // Only type 6 resolves to a class other than the one its route names.
            String screen = type == 6 ? "NewsDetailWebActivity" : paths[type];
            assertEquals("com.pribevan.xsb_news.activity." + screen, AppDriver.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
    }

    @Test
    public void eachCommentAndTheArticleAreLikedOnce() {
        // The comment like goes from 5 to 6 and the article like from 12 to 13. A second tap on
        // either only shows a toast, and the server records one like for each.
        Activity detail = open("n1001");
        assertTrue(AppDriver.settle(5000, () -> "12".equals(text(detail, R.id.itl_bottom_zan))));
        TextView commentLike = row(detail.findViewById(R.id.xrv_newsDetail), R.id.tv_content, "古镇终于要修了，期待！").findViewById(R.id.itl_zan);
        AppDriver.click(commentLike);
        AppDriver.click(commentLike);
        assertEquals("你已经点赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("6", commentLike.getText().toString());
        AppDriver.click(detail.findViewById(R.id.itl_bottom_zan));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        AppDriver.click(detail.findViewById(R.id.itl_bottom_zan));
        assertEquals("你已经点赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("13", text(detail, R.id.itl_bottom_zan));
        JSONObject section = server.data().getJSONObject("detail"); // one request each
        // Waits for the article like request to reach the server; the comment like, tapped
        // earlier, is checked straight after.
        assertTrue(AppDriver.settle(5000, () -> section.getJSONObject("likes").getJSONArray("n1001").size() == 1));
        assertEquals(1, section.getJSONObject("comment_likes").getJSONArray("c1").size());
    }

    @Test
    public void collectAsksForALoginResumesAfterItAndToggles() {
        // The first collect asks for a login and then goes through. Each pass checks the toast,
        // the button text and the server's count under the account id, then taps again, so it ends
        // on, off, on.
        Activity detail = open("n1002");
        assertTrue(AppDriver.settle(5000, () -> "收藏".equals(text(detail, R.id.itl_collection))));
        AppDriver.click(detail.findViewById(R.id.itl_collection));
        signIn(detail);
        JSONObject collections = server.data().getJSONObject("detail").getJSONObject("collections");
        for (String toast : new String[]{"收藏成功", "取消收藏成功", "收藏成功"}) {
            assertTrue(AppDriver.settle(5000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
            boolean on = toast.equals("收藏成功");
            assertEquals(on ? "已收藏" : "收藏", text(detail, R.id.itl_collection));
            // The server keeps collections per account id, and the array holds 1 entry while
            // collected and 0 after cancelling.
            assertEquals(on ? 1 : 0, collections.getJSONArray(XSBCoreApplication.getInstance().getAccount().id).size());
            AppDriver.click(detail.findViewById(R.id.itl_collection));
        }
    }

    @Test
    public void aDeletedArticleShowsTheServersMessageAndClosesWithItsId() {
        // Marked deleted on the server before the screen opens, so the very first answer carries
        // the deletion.
        server.data().getJSONObject("detail").getJSONArray("deleted_ids").add("n1002");
        Activity detail = open("n1002");
        assertTrue(AppDriver.settle(5000, () -> "该内容已被删除".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // The screen closes by itself with RESULT_OK and the article id, so the list that opened
        // it can act on that id.
        assertTrue(AppDriver.settle(5000, detail::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("n1002", shadowOf(detail).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void aGroupsListPagesOnFromItsLastRowAndStartsAgainOnRefreshAndOnAGroupSwitch() {
        JSONArray twelve = new JSONArray();
        // Group 0 gets 12 ids, 11 of them n1001 and the last n1003, so paging by 10 gives 10 rows
        // and then 2.
        for (int i = 0; i < 12; i++) twelve.add(i < 11 ? "n1001" : "n1003");
        group(0).put("article_ids", twelve);
        Activity topic = open("n5001");
        XRecyclerView list = topic.findViewById(R.id.xrv_newsDetail);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10));
        // the first group is asked for twice (the tab strip's first choice, then the answer's own call):
        // both answers land before the paging starts
        AppDriver.settle(500, () -> false);
        assertTrue(AppDriver.settle(5000, () -> { // scrolled to the last row, the list asks for more
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rows(list) == 12;
        }));
        // Row 11 is n1003, the last of the 12 ids.
        assertEquals("柯桥区新增五条公交线路", texts(list, R.id.tv_title).get(11));
        TextView footer = list.findViewById(R.id.tv_xrv_footer); // the next (empty) page ends the paging
        assertTrue(AppDriver.settle(5000, () -> "没有更多了".contentEquals(footer.getText())));
        list.scrollToPosition(0);
        // A refresh restarts the group at its first page of 10.
        list.startFlashing(true);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10));
        chip(topic, 1);
        // Group 1 has 2 articles, and switching back to group 0 starts again at 10.
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 2));
        chip(topic, 0);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10));
    }

    @Test
    public void newsTypeNamesTheKindWithVideoAndActivityBeforeTheAlbumScreen() {
        // The activity is built without being started; it serves only as the context argument.
        Activity photo = Robolectric.buildActivity(NewsDetailPhotoActivity.class).get();
        int[] types = {106, 108, 107, 104, 1, 107, 104, 1};
        String[] names = {"活动", "视频", "图集", "图集", "图集", "直播", "专题", "普通"};
        for (int i = 0; i < types.length; i++) {
            NewsDetailBean bean = new NewsDetailBean();
            bean.list_type = types[i];
            // The first five cases pass the album activity and the rest pass null. With the
            // activity, 107, 104 and 1 all name "图集"; without it they name "直播", "专题" and "普通".
            // 106 and 108 always give "活动" and "视频".
            assertEquals(names[i], NewsDetailPresenter.getNewsType(i < 5 ? photo : null, bean));
        }
    }

    /** The page reports its height in CSS pixels: at density 3 a 2000 px page is 6000 screen pixels. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void readPercentCountsTheScreensBottomAgainstThePageInScreenPixels() {
        // The content height is fixed at 2000 CSS pixels, which is 6000 screen pixels at xxhdpi's
        // density 3.
        BaseWebView page = new BaseWebView(AppDriver.app()) {
            @Override
            public int getContentHeight() {
                return 2000;
            }
        };
        int screen = DensityUtils.getScreenHeight(AppDriver.app());
        // The bottom of the screen sits at 3000 of 6000 px, which gives "50.00%" with two
        // decimals; at 6000 the result is "100%" with none.
        assertEquals("50.00%", NewsDetailPresenter.readPercent(page, 3000 - screen));
        assertEquals("100%", NewsDetailPresenter.readPercent(page, 6000 - screen));
    }

    // ------------------------------------------------------------------ helpers

    /** Puts the article on top of the first channel's list, taps its row and starts the screen it asks for. */
    private Activity open(String id) {
        // Requires the article id to exist in the server's news list, since tapped lifts it to the
        // top of the first channel.
        return AppDriver.start(tapped(id));
    }

    /** Puts the article on top of the first channel's list, taps its row and returns the screen it asks for. */
    private Intent tapped(String id) {
        for (Object a : server.data().getJSONObject("news").getJSONArray("articles")) {
            // Channel c1 with a sort_number of 999999 makes the article the first row of the first
            // channel's list.
            if (id.equals(((JSONObject) a).getString("id"))) ((JSONObject) a).fluentPut("channel_id", "c1").put("sort_number", 999999);
        }
        ViewPager pager = AppDriver.launchToMain().findViewById(R.id.mvp_news);
        assertTrue(AppDriver.settle(5000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        // Tab fragment 0 is the first channel, whose list the edited article now leads.
        XRecyclerView list = ((NewsTabPagerAdapter) pager.getAdapter()).getTabFragment(0).getView().findViewById(R.id.xrv_news_tab);
        assertTrue(AppDriver.settle(5000, () -> rows(list) > 0));
        // A null text matches any row, so this taps the first row that has a title.
        AppDriver.click(row(list, R.id.tv_title, null));
        Intent intent = AppDriver.nextStarted();
        assertEquals(id, intent.getStringExtra("id"));
        return intent;
    }

    /** The login the screen asked for: a new account signs in there, and the result goes back to the screen. */
    private static void signIn(Activity from) {
        Intent asked = AppDriver.nextStarted();
        assertEquals(ROUTE + "login", asked.getDataString());
        // A different phone from the other test class; registering it again each time is harmless,
        // because the failure callback ignores an existing account.
        String phone = "13800138111";
        WoaSdk.getSmsCaptcha(AppDriver.app(), phone, "abc123", new OnGetSmsCaptchaListener() {
            public void onSuccess(String uid) {
                WoaSdk.registerBySmsCaptcha(AppDriver.app(), uid, WoaSdk.getLastSmsCode(phone), new OnRegisterBySmsListener() {
                    public void onSuccess(String uid) { }
                    public void onFailure(int code, String message) { }
                });
            }
            public void onFailure(int code, String message) { }
        });
        Activity login = AppDriver.start(new Intent(asked));
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc123");
        AppDriver.click(login.findViewById(R.id.btn_login));
        assertTrue(AppDriver.settle(5000, login::isFinishing));
        // Passes back the login screen's own result code, not a fixed RESULT_OK.
        shadowOf(from).receiveResult(asked, shadowOf(login).getResultCode(), null);
        AppDriver.idle();
    }

    /** Picks the platform so named (null: none) in the share sheet that is showing; the newest share. */
    private static ShareAction share(String platform) {
        if (platform != null) {
            ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_bottom_dialog_items);
            for (int i = 0; i < items.getChildCount(); i++) {
                // Every item whose text matches is clicked; nothing is clicked if no item matches.
                if (platform.contentEquals(((TextView) items.getChildAt(i)).getText())) AppDriver.click(items.getChildAt(i));
            }
        }
        // Returns the last recorded share, which throws if no share has been recorded.
        return ShareAction.shared().get(ShareAction.shared().size() - 1);
    }

    /** The screen the app asked for next: its route and the article id it carries. */
    private static Intent jumped(String path, String id) {
        Intent intent = AppDriver.nextStarted();
        assertEquals(ROUTE + path, intent.getDataString());
        // Fails unless the route matches and the "id" extra equals the given id.
        assertEquals(id, intent.getStringExtra("id"));
        return intent;
    }

    /** Taps the topic's group chip. */
    private static void chip(Activity topic, int group) {
        // Adapter position 0 of the chip strip is not a group, so group 0 is at position 1.
        AppDriver.click(((RecyclerView) topic.findViewById(R.id.vpt_group)).findViewHolderForAdapterPosition(1 + group).itemView);
    }

    private String file(String name) {
        // Files are served next to the API, under /files/ in place of /api/.
        return server.baseUrl().replace("/api/", "/files/") + name;
    }

    /** The text of a TextView, or of a bottom-bar button (ImgTextLayout: icon, text). */
    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        // For a bottom-bar button, child 1 of the layout is its text.
        return ((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(1))).getText().toString();
    }

    private JSONObject group(int i) {
        // The groups of topic n5001 in the server's detail data; group(0).article_ids sets what
        // that group lists.
        return server.data().getJSONObject("detail").getJSONObject("articles").getJSONObject("n5001").getJSONArray("subject_groups").getJSONObject(i);
    }

    /** The first row (from the top, the list scrolling) holding a view with this id showing this text (any text: null). */
    private static View row(RecyclerView list, int id, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder holder = scrollTo(list, p);
            // A position whose holder is still missing after the frame is skipped.
            TextView view = holder == null ? null : holder.itemView.findViewById(id);
            if (view != null && (text == null || text.contentEquals(view.getText()))) return holder.itemView;
        }
        // Null when no row matches, so callers that chain findViewById fail there.
        return null;
    }

    /** The texts of the views with these ids, row by row from the top. */
    private static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder holder = scrollTo(list, p);
            for (int id : ids) {
                TextView view = holder == null ? null : holder.itemView.findViewById(id);
                // Only shown views count, so hidden titles in a row are skipped.
                if (view != null && view.isShown()) texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The row at this position, laid out (a frame passes). */
    private static RecyclerView.ViewHolder scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling 20 ms lets a frame pass so the scrolled-to row is laid out before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The pager's page in view. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scrollX is the page in view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    /** A single tap (down, up, then the double-tap wait). */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The 400 ms wait runs past the double-tap timeout, so the gesture detector takes the
        // touch as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
