/*
 * Tests the in-app web screen under Robolectric by opening pages the way the app does, through
 * JumpUtils or FragmentFactory.openNews, then reaching into the screen. screen() stores the
 * activity, its BaseWebView and the object registered as the "xsb" JavaScript interface in the
 * fields web, view and xsb; every later open replaces them, so the helpers always act on the
 * latest screen. page() calls a bridge method off the main thread and then idles the looper.
 * trigger() and callback() parse the javascript: URL the screen loaded last, which is how every
 * bridge reply reaches the page. Shares are read back from ShareAction.shared(), and sign-in is
 * played through signIn against the server's accounts.
 */
package com.pribevan.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bianfeng.woa.OnGetSmsCaptchaListener;
import com.bianfeng.woa.OnRegisterBySmsListener;
import com.bianfeng.woa.WoaSdk;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.server.StandInServer;
import com.pribevan.utils.FragmentFactory;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_main.R;
import com.pribevan.xsb_news.activity.NewsDetailWebActivity;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-app web screen, the JS bridge its pages call ("xsb"), the web/live article screen, pinch-to-zoom text. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {
    /**
     * The account used by signIn: it is registered through the SMS captcha and then typed into the
     * login form.
     */
    private static final String PHONE = "13800138031", PASSWORD = "abc123";
    /**
     * Matches the whole javascript: URL that wraps cloudplate.trigger('event', 'params',
     * function(){}). Group 1 is the event name (word characters only) and group 2 is the
     * still-escaped params text between the quotes.
     */
    private static final Pattern TRIGGER = Pattern.compile(
            "javascript:\\(function\\(\\)\\{cloudplate&&cloudplate\\.trigger&&cloudplate\\.trigger\\('(\\w+)', '(.*)', function\\(\\)\\{\\}\\);\\}\\)\\(\\)");
    private StandInServer server;
    private BaseWebActivity web;
    private BaseWebView view;
    private NewsJavaScriptObjectInterface<?> xsb;

    @Before
    public void setUp() {
        // The server is shared through AppDriver; tests only read its port and base URL and change
        // its data().
        server = AppDriver.server();
    }

    private String file(String name) {
        return "http://" + StandInServer.HOST + ":" + server.port() + "/files/" + name;
    }

    /** A URL opened the way the app opens one (JumpUtils, with getToWebBundle's title and share option). */
    private void open(String page, String title, String noShare) {
        // The jump only starts an Intent. AppDriver.nextStarted takes that Intent, and
        // AppDriver.start builds the activity that screen() then captures.
        JumpUtils.activityJump(AppDriver.app(), file(page), JumpUtils.getToWebBundle(title, noShare));
        screen((BaseWebActivity) AppDriver.start(AppDriver.nextStarted()));
    }

    /** An article opened the way the news list opens it (by its doc_type). */
    private Activity article(String id, int docType) {
        NewsBean bean = new NewsBean();
        bean.id = id;
        bean.doc_type = docType;
        FragmentFactory.openNews(bean, AppDriver.app());
        return AppDriver.start(AppDriver.nextStarted());
    }

    private void screen(BaseWebActivity activity) {
        web = activity;
        view = web.bwv_news_tab;
        // The bridge is looked up again for each screen, because a reload registers a new
        // interface object (see the first test).
        xsb = (NewsJavaScriptObjectInterface<?>) shadowOf(view).getJavascriptInterface("xsb");
    }

    /** What the screen loaded last into the web view (a page, or a javascript: callback). */
    private String loaded() {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Calls the bridge as a page does: on the WebView's own bridge thread; then the main looper runs. */
    private void page(Runnable call) {
        // The bridge call runs to completion on a new thread named JavaBridge, and join blocks
        // until it returns. The looper is idled afterwards so that work the bridge posted to the
        // main thread, such as loading the reply, has run before the test reads loaded().
        CompletableFuture.runAsync(call, r -> new Thread(r, "JavaBridge").start()).join();
        AppDriver.idle();
    }

    /** The parameters of the cloudplate.trigger(event, ...) that the screen loaded last into the page. */
    private JSONObject trigger(String event) {
        Matcher m = TRIGGER.matcher(loaded());
        assertTrue(loaded(), m.matches());
        assertEquals(event, m.group(1));
        // loadJs escapes quotes and backslashes for the script string, and the replacement strips
        // one backslash before each escaped character. For example, it\'s C:\\\\dir becomes it's
        // C:\\dir, which fastjson then reads as it's C:\dir.
        return JSON.parseObject(m.group(2).replaceAll("\\\\(.)", "$1"));
    }

    private JSONObject ask(Runnable call, String event) {
        page(call);
        return trigger(event);
    }

    /** The argument text of the javascript:name('...') callback that the screen loaded last. */
    private String callback(String name) {
        String head = "javascript:" + name + "('";
        assertTrue(loaded(), loaded().startsWith(head) && loaded().endsWith("')"));
        // The head and the closing "')" are cut off. A reply with two arguments keeps its inner
        // "', '" separator, which the upload test splits on.
        return loaded().substring(head.length(), loaded().length() - 2);
    }

    private String answer(Runnable call, String name) {
        page(call);
        return callback(name);
    }

    /** Taps the screen's share button and the first platform of the share sheet; what was shared. */
    private UMWeb shareFromTitleBar() {
        AppDriver.click(web.findViewById(R.id.xsb_view_title_right_one_text));
        return pickPlatform();
    }

    private UMWeb pickPlatform() {
        // Taps the first entry of the latest dialog's item list. The most recent ShareAction
        // recorded holds the UMWeb that was shared.
        AppDriver.click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_bottom_dialog_items)).getChildAt(0));
        return ShareAction.shared().get(ShareAction.shared().size() - 1).getWeb();
    }

    /** Plays the user on the login screen the app opened: signs in with a registered phone; the result goes back. */
    private void signIn(Activity caller, Intent asked) {
        assertEquals("xsbapp://keqiaotong/login", asked.getDataString());
        // The phone is registered first (captcha, then registration with the last code sent to
        // PHONE), so the login form below finds an existing account. Both listeners ignore
        // failure.
        WoaSdk.getSmsCaptcha(AppDriver.app(), PHONE, PASSWORD, new OnGetSmsCaptchaListener() { // the reader's account
            public void onSuccess(String uid) {
                WoaSdk.registerBySmsCaptcha(AppDriver.app(), uid, WoaSdk.getLastSmsCode(PHONE), new OnRegisterBySmsListener() {
                    public void onSuccess(String uid) { }
                    public void onFailure(int code, String message) { } });
            }
            public void onFailure(int code, String message) { } });
        // The login screen is started from a copy of the Intent, so the original stays available
        // as the request key for receiveResult.
        Activity login = AppDriver.start(new Intent(asked));
        ((EditText) login.findViewById(R.id.et_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        AppDriver.click(login.findViewById(R.id.btn_login));
        // A successful login finishes the login screen; the test waits up to 5 s for that.
        assertTrue(AppDriver.settle(5000, login::isFinishing));
        // Delivers the login screen's result code and Intent to the caller's onActivityResult, as
        // the system would when that screen closes.
        shadowOf(caller).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @Test
    public void webScreenLoadsTheUrlWithItsTitleShowsProgressAndAnErrorPageAndReloads() {
        open("detail_links.html", "柯桥新闻", null);
        assertEquals("柯桥新闻", ((TextView) web.findViewById(R.id.xsb_view_title_title)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.xsb_view_title_right_one_text).getVisibility());
        assertEquals(file("detail_links.html"), loaded());
        assertEquals(View.VISIBLE, web.lv_loading.getVisibility());
        // The Robolectric WebView fires no callbacks of its own, so page start and progress are
        // reported by hand, in the order a real host would send them.
        shadowOf(view).getWebViewClient().onPageStarted(view, loaded(), null); // the host reports the load
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        // At 50 % the progress bar is shown with that value and the loading view is hidden; at 100
        // % the bar goes away.
        assertTrue(web.pb_load.isShown() && web.pb_load.getProgress() == 50 && !web.lv_loading.isShown());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.pb_load.getVisibility());

        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", loaded());
        assertTrue(web.findViewById(R.id.tv_xsb_loading_error).isShown());
        // The old bridge is kept so the test can check that a reload registers a fresh interface
        // object.
        Object bridge = xsb;
        // After the host's error page replaces the loaded URL, reload has to load the screen's own
        // URL again, not the last URL the view loaded.
        view.loadUrl("about:blank"); // the host's own error page
        AppDriver.click(web.findViewById(R.id.tv_xsb_loading_reload));
        assertEquals(file("detail_links.html"), loaded());
        assertTrue(web.lv_loading.isShown() && !web.findViewById(R.id.tv_xsb_loading_error).isShown());
        assertNotSame(bridge, shadowOf(view).getJavascriptInterface("xsb"));

        open("detail_links.html", "积分商城", "1"); // a page opened without share
        assertEquals(View.GONE, web.findViewById(R.id.xsb_view_title_right_one_text).getVisibility());
    }

    @Test
    public void backWalksThePageHistoryCloseIconClosesAndShareTakesThePageTitle() {
        // Runs twice. In pass 0 the left arrow goes back once in the page history and the screen
        // stays open. In pass 1 the close icon is tapped. In both passes a final back press has to
        // finish the screen.
        for (int closeIcon = 0; closeIcon < 2; closeIcon++) {
            open("detail_links.html", null, null);
            assertEquals(View.GONE, web.findViewById(R.id.xsb_view_title_left_two).getVisibility());
            // Returning false lets the link load inside this WebView instead of being handed to
            // another screen.
            assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, file("detail_live.html"))); // stays in the page
            shadowOf(view).pushEntryToHistory(file("detail_links.html")); // the host shows the linked page
            shadowOf(view).pushEntryToHistory(file("detail_live.html"));
            // With two history entries the close icon is shown. The share uses the title the page
            // reported, together with the URL the screen was opened with.
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, "柯桥直播间");
            assertEquals(View.VISIBLE, web.findViewById(R.id.xsb_view_title_left_two).getVisibility());
            UMWeb shared = shareFromTitleBar();
            assertEquals("柯桥直播间 " + file("detail_links.html"), shared.getTitle() + " " + shared.toUrl());
            assertEquals("柯桥通，身边的新闻", shared.getDescription());
            AppDriver.click(web.findViewById(closeIcon == 1 ? R.id.xsb_view_title_left_two : R.id.xsb_view_title_left_one));
            assertEquals(closeIcon == 0, !web.isFinishing() && shadowOf(view).getGoBackInvocations() == 1);
            web.onBackPressed();
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void bridgeStateCalls() throws Exception {
        open("detail_bridge.html", null, null);
        // Before sign-in, is_login is 0 and the older-style call answers "false". The same bridge
        // serves both call families.
        assertEquals(0, ask(xsb::zjrb_cp_is_login, "is_login").getIntValue("is_login"));
        assertEquals("false", answer(xsb::zbccpaper_js_isUserLogin, "callback_zbccpaper_js_isUserLogin"));
        assertEquals("day", ask(xsb::zjrb_cp_get_css_mode, "mode_change").getString("mode"));
        JSONObject client = ask(xsb::zjrb_cp_get_client_info, "get_client_info");
        assertEquals("keqiaotong 4.1.0", client.getString("client_code") + " " + client.getString("version"));
        JSONObject device = ask(xsb::zjrb_cp_get_device_info, "get_device_info");
        assertEquals("Android", device.getString("system"));
        // The signature is the MD5 of "device_no=…&timestamp=…" as 32 lowercase hex digits. %032x
        // pads back the leading zeros that BigInteger drops.
        String signed = "device_no=" + device.getString("device_no") + "&timestamp=" + device.getString("timestamp");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), device.getString("signature"));

        Location here = new Location(LocationManager.GPS_PROVIDER); // location: once Android grants the permission
        here.setLatitude(30.08);
        here.setLongitude(120.49);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) web.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The location call first asks for the permission and does not reply yet.
        page(xsb::zjrb_cp_get_location_info);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(AppDriver.app()).grantPermissions(asked);
        // The reply comes only after the permission result with request code 101 and both location
        // permissions granted. The simulated fix supplies lat 30.08 and lon 120.49.
        web.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(AppDriver.settle(5000, () -> loaded().contains("address_change")));
        JSONObject place = trigger("address_change");
        assertEquals("30.08 120.49", place.getString("lat") + " " + place.getString("lon"));
    }

    @Test
    public void bridgeAccountCallsAndShowLogin() {
        open("detail_bridge.html", null, null);
        // While signed out, the account id is "-1", the bind state is "0", and bindmobile only
        // shows a toast without calling back.
        assertEquals("-1", ask(xsb::zjrb_cp_get_account_id, "get_account_id").getString("account_id"));
        assertEquals("0", answer(xsb::zbccpaper_js_isUserBindMobile, "callback_zbccpaper_js_bindmobile"));
        page(xsb::zbccpaper_js_bindmobile);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        page(xsb::zbccpaper_js_login); // the reader leaves the login screen
        // Returning RESULT_CANCELED from the login screen makes the login call answer "FAIL".
        shadowOf(web).receiveResult(AppDriver.nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("FAIL", callback("callback_zbccpaper_js_login"));

        page(xsb::zjrb_cp_show_login);
        // show_login opens the login screen. After signIn returns the result, the page receives a
        // "reset" trigger carrying the session id and account id.
        signIn(web, AppDriver.nextStarted());
        Account account = XSBCoreApplication.getInstance().getAccount();
        String session = XSBCoreApplication.getInstance().getSessionId().id;
        assertEquals(session + " " + account.id, trigger("reset").getString("unique_id") + " " + trigger("reset").getString("account_id"));
        assertEquals(session, ask(xsb::zjrb_cp_get_unique_id, "get_unique_id").getString("unique_id"));
        JSONObject customer = ask(xsb::zjrb_cp_get_customer_info, "get_customer_info");
        assertEquals(account.id + " " + PHONE + " " + account.nick_name,
                customer.getString("account_id") + " " + customer.getString("mobile") + " " + customer.getString("nick_name"));
        assertEquals(file("app.apk"), ask(xsb::zjrb_cp_get_download_info, "get_download_info").getString("downloadlink"));
        assertEquals(session, answer(xsb::zbccpaper_js_getSessionID, "callback_zbccpaper_js_getSessionId"));
        assertEquals(account.id, answer(xsb::zbccpaper_js_getAccountID, "callback_zbccpaper_js_getAccountId"));
        assertEquals("1", answer(xsb::zbccpaper_js_isUserBindMobile, "callback_zbccpaper_js_bindmobile"));
        assertEquals("SUCCESS", answer(xsb::zbccpaper_js_bindmobile, "callback_zbccpaper_js_bindmobile"));
        assertEquals("SUCCESS", answer(xsb::zbccpaper_js_login, "callback_zbccpaper_js_login"));
        JSONObject user = JSON.parseObject(answer(xsb::zbccpaper_js_getUserInfo, "callback_zbccpaper_js_getUserInfo"));
        assertEquals(session + " " + PHONE, user.getString("sessionId") + " " + user.getString("phoneNumber"));
        // Once signed in, show_login opens no login screen and triggers "reset" straight away.
        assertEquals(account.id, ask(xsb::zjrb_cp_show_login, "reset").getString("account_id")); // signed in: at once
    }

    @Test
    public void bridgeShareCallsShareAndSetTheScreensShareInfo() {
        open("detail_bridge.html", null, null);
        // A share request without a link is rejected with a toast and no share sheet.
        page(() -> xsb.zjrb_cp_show_share("{\"title\":\"JS 接口\"}"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        page(() -> xsb.zjrb_cp_show_share("{\"title\":\"JS 接口\",\"link\":\"" + file("detail_bridge.html") + "\"}"));
        UMWeb shared = pickPlatform();
        assertEquals("JS 接口 " + file("detail_bridge.html"), shared.getTitle() + " " + shared.toUrl());
        // The share result reaches the page only after posted work has run. "AppMessage" is the
        // platform behind the first sheet entry.
        AppDriver.idle();
        JSONObject result = trigger("get_share_result");
        assertEquals("success AppMessage", result.getString("result") + " " + result.getString("shareTo"));

        page(() -> xsb.zjrb_cp_setshareinfo("{\"title\":\"读书月\",\"link\":\"" + file("detail_activity.html")
                + "\",\"imgUrl\":\"" + file("detail_pic_4.png") + "\"}"));
        // Info set by the page through setshareinfo is kept when the page later reports its own
        // title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "JS 接口"); // the page's own info stays
        shared = shareFromTitleBar();
        assertEquals("读书月 " + file("detail_activity.html"), shared.getTitle() + " " + shared.toUrl());
        assertEquals(file("detail_pic_4.png"), shared.getThumbImage().asUrlImage());
        // updateShareInfo replaces the share title again for the next title-bar share.
        page(() -> xsb.zbccpaper_js_updateShareInfo("直播", "现场", file("detail_live.html"), null, "sig"));
        assertEquals("直播", shareFromTitleBar().getTitle());
        // reweet opens the share sheet directly. The link, image and description (the fourth
        // argument) go into the shared UMWeb.
        page(() -> xsb.zbccpaper_js_reweet("转发", file("detail_links.html"), file("detail_pic_1.png"), "摘要", "", ""));
        shared = pickPlatform();
        assertEquals(file("detail_links.html") + " 摘要", shared.toUrl() + " " + shared.getDescription());
        assertEquals(file("detail_pic_1.png"), shared.getThumbImage().asUrlImage());
    }

    /** Also the rule: set/get data in both storages, a missing key answering success 0. */
    @Test
    public void bridgeStorageKeepsDataInMemoryForThePageAndInPreferencesForGood() {
        open("detail_bridge.html", null, null);
        assertEquals("1", ask(() -> xsb.zjrb_cp_setdata("{\"storage\":0,\"key\":\"k\",\"value\":\"页内\"}"), "set_data").getString("success"));
        page(() -> xsb.zjrb_cp_setdata("{\"storage\":1,\"key\":\"k\",\"value\":\"长久\"}"));
        assertEquals("页内", ask(() -> xsb.zjrb_cp_getdata("{\"storage\":0,\"key\":\"k\"}"), "get_data").getString("data"));
        assertEquals("长久", ask(() -> xsb.zjrb_cp_getdata("{\"storage\":1,\"key\":\"k\"}"), "get_data").getString("data"));
        assertEquals("长久", SPUtil.get().getString("k"));
        // Both storages answer success "0" for a key that was never set.
        for (int storage = 0; storage < 2; storage++) {
            String key = "{\"storage\":" + storage + ",\"key\":\"none\"}";
            JSONObject missing = ask(() -> xsb.zjrb_cp_getdata(key), "get_data");
            assertEquals("0", missing.getString("success") + missing.getString("data"));
        }
        // A fresh screen no longer has the memory value for "k", while the preferences value is
        // still there.
        open("detail_bridge.html", null, null); // another page: memory is gone, preferences stay
        assertEquals("0", ask(() -> xsb.zjrb_cp_getdata("{\"storage\":0,\"key\":\"k\"}"), "get_data").getString("success"));
        assertEquals("长久", ask(() -> xsb.zjrb_cp_getdata("{\"storage\":1,\"key\":\"k\"}"), "get_data").getString("data"));
    }

    @Test
    public void loadJsEscapesQuotesAndBackslashesForTheScriptString() {
        open("detail_bridge.html", null, null);
        page(() -> xsb.zjrb_cp_setdata("{\"storage\":0,\"key\":\"q\",\"value\":\"it's C:\\\\dir\"}"));
        page(() -> xsb.zjrb_cp_getdata("{\"storage\":0,\"key\":\"q\"}"));
        // Expected text: the value it's C:\dir, serialized by JSON as it's C:\\dir, then escaped
        // once more for the script, giving it\'s C:\\\\dir.
        assertTrue(loaded(), loaded().contains("'get_data', '{\"success\":\"1\",\"data\":\"it\\'s C:\\\\\\\\dir\"}', function"));
    }

    /** Also the rule: a page uploads only what the user chose for it, no other file of the device. */
    @Test
    public void bridgeUploadsFilesToTheServerAndHandsTheChosenImageToThePage() throws Exception {
        open("detail_bridge.html", null, null);
        // A copy of a test picture goes into the cache directory, because the page may upload only
        // a file the user picked.
        File photo = new File(web.getCacheDir(), "photo.png");
        byte[] bytes = Files.readAllBytes(new File("stubs/server/data/files/detail_pic_1.png").toPath());
        Files.write(photo.toPath(), bytes);
        // select image: the camera permission is asked first, then the picked picture's path
        page(xsb::zbccpaper_js_selectImage);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission result uses request code 5001, and only after it does the screen
        // start a chooser. The chooser's first extra intent is the camera capture, which writes to
        // the view's image Uri.
        web.onRequestPermissionsResult(5001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = AppDriver.nextStarted();
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), view.getImageUri()); // where a photo taken is read back
        // Returning a picked file's Uri hands that file's path to the page's selectImage callback.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), callback("callback_zbccpaper_js_selectImage"));

        page(() -> xsb.zjrb_cp_fileUpload(upload(photo)));
        assertTrue(AppDriver.settle(5000, () -> loaded().contains("file_upload")));
        // The upload reply's data.url has to serve back exactly the bytes that were sent.
        assertArrayEquals(bytes, fetch(trigger("file_upload").getJSONObject("data").getString("url")));
        page(() -> xsb.zbccpaper_js_fileUpload("1", photo.getPath(), "t", null));
        assertTrue(AppDriver.settle(5000, () -> loaded().contains("callback_zbccpaper_js_fileUpload")));
        // This reply carries two quoted arguments, the status and the file URL, separated by "',
        // '".
        String[] answer = callback("callback_zbccpaper_js_fileUpload").split("', '");
        assertEquals("SUCCESS", answer[0]);
        assertArrayEquals(bytes, fetch(answer[1]));

        // A file the user never picked is refused.
        File other = new File(web.getFilesDir(), "other.png");
        Files.write(other.toPath(), bytes);
        page(() -> xsb.zjrb_cp_fileUpload(upload(other)));
        // A refused file_upload triggers with empty params, and the older call answers FAIL with
        // errorCode=-1.
        assertEquals(NewsJavaScriptObjectInterface.getJs("file_upload", ""), loaded());
        page(() -> xsb.zbccpaper_js_fileUpload("1", other.getPath(), "t", null));
        assertEquals("FAIL', 'errorCode=-1", callback("callback_zbccpaper_js_fileUpload"));
    }

    private String upload(File file) {
        return "{\"inputname\":\"image\",\"serviceurl\":\"" + server.baseUrl() + "uploadFile\",\"localfile\":\"" + file.getPath() + "\"}";
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void bridgeOpensImagesInTheBrowserAndClosesThePage() {
        open("detail_bridge.html", null, null);
        // The image list is joined with "@:@". openImage passes the list and the current image URL
        // to the picture browser screen unchanged.
        String urls = file("detail_pic_1.png") + "@:@" + file("detail_pic_2.png");
        page(() -> xsb.openImage(urls, file("detail_pic_2.png"), 1));
        Intent browse = AppDriver.nextStarted();
        assertEquals("xsbapp://keqiaotong/NewsPicBrowseActivity", browse.getDataString());
        assertEquals(urls + " " + file("detail_pic_2.png"), browse.getStringExtra("STRING_ARRAY_KEY") + " " + browse.getStringExtra("STRING_KEY"));
        shadowOf(view).pushEntryToHistory(file("detail_bridge.html"));
        shadowOf(view).pushEntryToHistory(file("detail_links.html"));
        // With page history, close goes back first; once only one entry is left, the second close
        // finishes the screen.
        page(xsb::zbccpaper_js_close); // back in the page first
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        page(xsb::zbccpaper_js_close);
        assertTrue(web.isFinishing());
    }

    @Test
    public void linkArticleLoadsItsPageLikesOnceOpensCommentsCollectsAfterLoginAndShares() {
        // The server data is edited before opening: n3001 gets sharing enabled and one comment,
        // which shows up later as the comment count 1.
        JSONObject data = server.data().getJSONObject("detail");
        data.getJSONObject("articles").getJSONObject("n3001").put("share_enable", true);
        data.getJSONArray("comments").add(JSON.parseObject("{\"id\":\"c900\",\"channel_article_id\":\"n3001\",\"content\":\"好\",\"sort_number\":900}"));
        // doc_type 3 opens an article as a web link page.
        NewsDetailWebActivity detail = (NewsDetailWebActivity) article("n3001", 3);
        screen(detail);
        assertTrue(AppDriver.settle(5000, () -> file("detail_links.html").equals(loaded())));
        assertEquals(View.VISIBLE, web.findViewById(R.id.xsb_view_title_right_one_text).getVisibility());

        ViewGroup like = detail.findViewById(R.id.itl_bottom_zan);
        AppDriver.click(like);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A second tap only shows the "already liked" toast. The count stays 1, and the server
        // gets exactly one like.
        AppDriver.click(like);
        assertEquals("你已经点赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) like.getChildAt(1)).getText().toString());
        assertTrue(AppDriver.settle(5000, () -> data.getJSONObject("likes").getJSONArray("n3001") != null
                && !data.getJSONObject("likes").getJSONArray("n3001").isEmpty()));
        // A 300 ms wait, so a second like request would already have arrived.
        AppDriver.settle(300, () -> false); // a second like would have reached the server by now
        assertEquals(1, data.getJSONObject("likes").getJSONArray("n3001").size());

        AppDriver.click(detail.findViewById(R.id.itl_comment));
        Intent comments = AppDriver.nextStarted();
        assertEquals(detail.getString(R.string.NewsDetailCommentActivity), comments.getDataString());
        // The comment screen receives the article id, its title and the comment count.
        assertEquals("n3001 柯桥新闻链接 1", comments.getStringExtra("id") + " " + comments.getStringExtra("STRING_KEY") + " " + comments.getIntExtra("INT_KEY", -1));

        // Signed out, collecting opens the login screen, and the collect completes once signIn
        // returns the result.
        AppDriver.click(detail.findViewById(R.id.itl_collection)); // collecting needs login
        signIn(detail, AppDriver.nextStarted());
        assertTrue(AppDriver.settle(5000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(detail.findViewById(R.id.itl_collection).isSelected());
        String account = XSBCoreApplication.getInstance().getAccount().id;
        assertEquals("n3001", data.getJSONObject("collections").getJSONArray(account).getJSONObject(0).getString("id"));
        AppDriver.click(detail.findViewById(R.id.itl_collection));
        assertTrue(AppDriver.settle(5000, () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(data.getJSONObject("collections").getJSONArray(account).isEmpty() && !detail.findViewById(R.id.itl_collection).isSelected());

        UMWeb shared = shareFromTitleBar();
        // The shared URL is the share page the server gave for n3001, not the loaded link page.
        assertEquals("柯桥新闻链接 " + file("detail_share.html?id=n3001"), shared.getTitle() + " " + shared.toUrl());
    }

    @Test
    public void liveArticleOnTheLivePathShowsLiveUrlOnTheLinkPathWebLink() {
        // The same article opens the live page with doc_type 6 and the link page with doc_type 3.
        screen((BaseWebActivity) article("n6001", 6));
        assertTrue(AppDriver.settle(5000, () -> file("detail_live.html").equals(loaded())));
        screen((BaseWebActivity) article("n6001", 3));
        assertTrue(AppDriver.settle(5000, () -> file("detail_links.html").equals(loaded())));
    }

    @Test
    public void deletedArticleShowsTheMessageAndCloses() {
        // n9999 is absent from the server data. The screen shows the deleted message, hides the
        // bottom bar, returns RESULT_OK with the id and then finishes.
        NewsDetailWebActivity detail = (NewsDetailWebActivity) article("n9999", 3);
        assertTrue(AppDriver.settle(5000, () -> "该内容已被删除".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("n9999", shadowOf(detail).getResultIntent().getStringExtra("id"));
        assertTrue(AppDriver.settle(5000, detail::isFinishing));
    }

    @Test
    public void pinchOnArticleTextStepsTheFontSizeBetweenThreeLevelsAndRemembersIt() {
        BaseWebView text = articleText();
        // zoom[0] is the starting text zoom; each later slot holds the zoom after one pinch.
        int[] zoom = {text.getSettings().getTextZoom(), 0, 0, 0, 0, 0};
        int[][] pinches = {{100, 300}, {100, 300}, {300, 100}, {300, 100}, {300, 100}};
        for (int i = 0; i < pinches.length; i++) {
            pinch(text, pinches[i][0], pinches[i][1]);
            zoom[i + 1] = text.getSettings().getTextZoom();
        }
        // The levels are 100, 112 and 125. Spreading steps up from 112 to 125 and stays at the
        // top; pinching in steps down to 100 and stays at the bottom.
        assertArrayEquals(new int[]{112, 125, 125, 112, 100, 100}, zoom);
        // A change from 100 px to 130 px is below the step threshold, so the zoom stays at 100.
        pinch(text, 100, 130); // less than a fifth of the screen
        assertEquals(100, text.getSettings().getTextZoom());
        // A newly opened article starts at 100, the level that was left.
        assertEquals(100, articleText().getSettings().getTextZoom());
    }

    /** The text of a plain article, opened from the list. */
    private BaseWebView articleText() {
        Activity detail = article("n1001", 1);
        BaseWebView[] text = new BaseWebView[1];
        // Waits until the detail screen has its article WebView.
        assertTrue(AppDriver.settle(5000, () -> (text[0] = detail.findViewById(R.id.bwv_news_detail)) != null));
        return text[0];
    }

    /** Two fingers put down `from` px apart and moved until `to` px apart. */
    private static void pinch(View view, int from, int to) {
        // Puts pointer index 1 into the action bits, so that ACTION_POINTER_DOWN refers to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, from));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 2, from));
        // One move is enough: the gap changes from `from` to `to` between the second finger going
        // down and this move.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, to));
    }

    private static MotionEvent touch(int action, int fingers, int gap) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            (ids[i] = new MotionEvent.PointerProperties()).id = i;
            (at[i] = new MotionEvent.PointerCoords()).x = 10 + i * gap;
        }
        long now = SystemClock.uptimeMillis();
        // An event with one-pixel x and y precision and no meta state, button state, edge flags,
        // source or flags.
        return MotionEvent.obtain(now, now, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
