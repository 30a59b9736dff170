/*
 * Drives the main screen through AppDriver against a server whose data a test may edit before
 * launching. The tests cover the tab bar and the page each tab shows, and the route that picks a
 * tab. They also cover the version check's dialogs and the download they start, the upgrade
 * progress bar, the double back press, the handling of an expired session, and TabBuilder's
 * mapping of names to pages. The helpers read the tab RadioGroup, whose children carry their page
 * Fragment as the view tag. mainWithLatestVersion writes the latest version into the server data
 * before launching, so the check that runs on start reads it.
 */
package com.pribevan.xsb_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_main.tab.TabBuilder;
import com.pribevan.xsb_mine.fragment.MineFragment;
import com.pribevan.xsb_news.fragment.NewsFragment_LogoTitle;
import com.pribevan.xsb_service.fragment.ServiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the version check, leaving with back, and the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Taken from AppDriver in setUp before each test; tests change its data() in place to shape
     * the answers the app gets.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
    }

    /**
     * The tab bar: each child is a RadioButton whose tag is the Fragment it shows, as the casts in
     * the helpers below rely on.
     */
    private static RadioGroup tabs(Activity main) {
        return main.findViewById(R.id.rg_tabs);
    }

    /**
     * Each label is followed by a space and trim drops the last one, so five tabs give five labels
     * separated by single spaces.
     */
    private static String names(RadioGroup tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.append(((RadioButton) tabs.getChildAt(i)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** The tab's page is the one shown, every other tab's page is not. */
    private static void assertOnlyShown(RadioGroup tabs, int index) {
        // A page counts as shown only when it is added and not hidden, so a page never added also
        // fails the check for the chosen index.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            Fragment page = (Fragment) tabs.getChildAt(i).getTag();
            assertEquals("tab " + i, i == index, page.isAdded() && !page.isHidden());
        }
    }

    /**
     * The flag asks for dark status bar text; the first test expects it set only while the service
     * tab is chosen.
     */
    private static boolean lightStatusBar(Activity main) {
        return (main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /**
     * The update dialog and the mobile data confirm share the same confirm and cancel ids, so one
     * helper clicks either.
     */
    private static void clickDialog(Dialog dialog, boolean confirm) {
        AppDriver.click(dialog.findViewById(confirm ? R.id.tv_dialog_confirm : R.id.tv_dialog_cancel));
    }

    /** The main screen from the app's start, with the server's latest version set; its dialog is the latest. */
    private Activity mainWithLatestVersion(int versionCode, boolean forced) {
        // Edited in place before launch, so the version check run at start reads these two values.
        JSONObject latest = server.data().getJSONObject("latest_version");
        latest.put("version_code", versionCode);
        latest.put("force_upgraded", forced);
        // Clearing the latest dialog makes the wait below end only on a dialog from this launch,
        // and lets a null afterwards mean none was shown.
        ShadowDialog.reset();
        Activity main = AppDriver.launchToMain();
        // The wait's result is ignored because one case expects no dialog at all and simply lets
        // the 3000 ms pass.
        AppDriver.settle(3000, () -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    @Test
    public void afterTheSplashTheTabBarShowsTheFirstTabAndATapShowsOnlyItsPage() {
        Activity main = AppDriver.launchToMain();
        assertEquals(MainActivity.class, main.getClass());
        RadioGroup tabs = tabs(main);
        // Five tabs, in this order, built at start.
        assertEquals("新闻 直播 服务 活动 我的", names(tabs));
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertTrue(tabs.getChildAt(0).getTag() instanceof NewsFragment_LogoTitle);
        assertOnlyShown(tabs, 0);
        // The news tab keeps the light status bar flag off; the service tab turns it on and the
        // mine tab turns it off again.
        assertFalse(lightStatusBar(main));

        // Index 2 holds the service page and index 4 the mine page, as the tag checks confirm.
        AppDriver.click(tabs.getChildAt(2));
        assertTrue(tabs.getChildAt(2).getTag() instanceof ServiceFragment);
        assertOnlyShown(tabs, 2);
        assertTrue(lightStatusBar(main));

        AppDriver.click(tabs.getChildAt(4));
        assertTrue(tabs.getChildAt(4).getTag() instanceof MineFragment);
        assertOnlyShown(tabs, 4);
        assertFalse(lightStatusBar(main));
    }

    @Test
    public void routeWithTabParameterOpensTheMainScreenOnThatTab() {
        // The string resource is a route carrying a tab parameter; opened as ACTION_VIEW it lands
        // on MainActivity with index 2 checked and only that page shown.
        String route = AppDriver.app().getString(R.string.member_main_activity_path_withParams2);
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(route)));
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(((RadioButton) tabs(main).getChildAt(2)).isChecked());
        assertOnlyShown(tabs(main), 2);
    }

    @Test
    public void newerVersionShowsItsRemarkAndUpgradeDownloadsThePackageAfterTheMobileDataConfirm() {
        // Version code 40200, not forced, brings up the normal update dialog with the remark from
        // the server data.
        mainWithLatestVersion(40200, false);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("修复已知问题，提升稳定性。", ((TextView) update.findViewById(R.id.update_remark)).getText().toString().trim());

        // Confirming closes the update dialog and asks again before downloading over mobile data;
        // no download request exists until that second confirm.
        clickDialog(update, true);
        assertFalse(update.isShowing());
        Dialog mobile = ShadowDialog.getLatestDialog();
        assertEquals("当前为非WIFI环境确认下载吗？", ((TextView) mobile.findViewById(R.id.tv_dialog_title)).getText().toString());
        DownloadManager downloads = (DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        clickDialog(mobile, true);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The single request goes to the server's base URL with its /api/ part replaced by the
        // package path.
        assertEquals(server.baseUrl().replace("/api/", "/files/app.apk"),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /** A forced upgrade's bar follows a 50 MB package, and stops watching a download that failed. */
    @Test
    public void upgradeProgressFollowsTheDownloadUntilItFails() {
        MainActivity main = (MainActivity) AppDriver.launchToMain();
        // A horizontal bar, whose default maximum is 100, so its progress reads as a percentage.
        ProgressBar bar = new ProgressBar(main, null, android.R.attr.progressBarStyleHorizontal);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server.baseUrl().replace("/api/", "/files/app.apk")));
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        // 30 of 50 million bytes is 60 percent, the value the bar must reach within 3000 ms.
        download.setTotalSize(50_000_000L);
        download.setBytesSoFar(30_000_000L);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        // The request and bar go straight to the presenter's managerDownLoad, skipping the
        // dialogs.
        main.presenter.managerDownLoad(request, bar);
        assertTrue(AppDriver.settle(3000, () -> bar.getProgress() == 60));
        // Once the status reads failed, polling must stop: the later running status with 40 of 50
        // million bytes, 80 percent, is never picked up, so the bar stays at 60.
        download.setStatus(DownloadManager.STATUS_FAILED);
        // A condition that is never true only lets the second pass.
        AppDriver.settle(1000, () -> false);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        download.setBytesSoFar(40_000_000L);
        AppDriver.settle(1000, () -> false);
        assertEquals(60, bar.getProgress());
    }

    @Test
    public void declinedUpdateDismissesUnlessForcedWhichExitsAndTheSameVersionShowsNothing() {
        // Cancelling an unforced dialog just dismisses it: the screen stays and no toast is shown.
        Activity first = mainWithLatestVersion(40200, false);
        Dialog normal = ShadowDialog.getLatestDialog();
        clickDialog(normal, false);
        assertFalse(normal.isShowing());
        assertFalse(first.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Tags such as isAppRunning live on the application, so they are cleared before each
        // relaunch to keep the earlier launch's state out of the next one.
        XSBCoreApplication.getInstance().clearTag();
        // Forced 40300: cancelling shows the upgrade toast and finishes this main screen.
        Activity main = mainWithLatestVersion(40300, true);
        clickDialog(ShadowDialog.getLatestDialog(), false);
        assertEquals("请升级后使用", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // The forced exit also finishes the first main screen, still open since the start of the
        // test.
        assertTrue(first.isFinishing());

        XSBCoreApplication.getInstance().clearTag();
        // With version code 40100 no dialog appears, so after the reset the latest dialog stays
        // null.
        mainWithLatestVersion(40100, false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnceAsksAgainAndTwiceWithinTwoSecondsExits() throws InterruptedException {
        Activity main = AppDriver.launchToMain();
        // One ACTION_DOWN back event, dispatched three times below.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        Thread.sleep(2100); // the app times the presses by the wall clock
        // The first toast is cleared so the next assertion sees a new one: after more than two
        // seconds the press counts as a first press again.
        AppDriver.idle();
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Sent right after the previous press, within two seconds, so the screen finishes.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredSessionOpensLoginAndTheLogoutAnswerStoresTheNewGuestSession() {
        XSBCoreApplication app = XSBCoreApplication.getInstance();
        // A member account paired with a session id the server does not know.
        Account member = new Account();
        member.id = "10001";
        Session stale = new Session();
        stale.id = "no-such-session";
        app.setAccount(member);
        app.setSessionId(stale);
        Activity main = AppDriver.launchToMain();
        // What happens to the stored account and session, in order: "+" stored, "-" cleared.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        StringBuilder changes = new StringBuilder();
        // The listener calls p.contains as it is notified, so each sign shows the state right
        // after that change.
        SharedPreferences.OnSharedPreferenceChangeListener log = (p, key) -> changes.append(key).append(p.contains(key) ? "+ " : "- ");
        prefs.registerOnSharedPreferenceChangeListener(log);

        // The mine tab asks for the member's details; the server knows no such session: 50101.
        AppDriver.click(tabs(main).getChildAt(4));
        // A one-slot array lets the lambda hand back the intent it polled.
        Intent[] login = new Intent[1];
        assertTrue(AppDriver.settle(5000, () -> (login[0] = AppDriver.nextStarted()) != null));
        assertEquals(AppDriver.app().getString(R.string.loginregister_login_path), login[0].getDataString());
        // The new session is stored after the answer arrives, so the test waits for it before
        // reading the log.
        assertTrue(AppDriver.settle(5000, () -> app.getSessionId() != null));
        // Both keys are removed first, then both stored again: exactly four entries, in this
        // order.
        assertEquals("account_id- session_id- account_id+ session_id+ ", changes.toString());
        // The account stored with the new session has id -1, the guest account from the logout
        // answer.
        assertEquals("-1", app.getAccount().id);

        // 50201 opens the login route too, but keeps account and session until the logout answer.
        while (AppDriver.nextStarted() != null) {
            // the mine page's own request to sign in
        }
        // The member is put back and the log emptied, so the 50201 case starts signed in with
        // nothing logged.
        app.setAccount(member);
        changes.setLength(0);
        // Called directly with code 50201 and null or zero arguments: it returns false and opens
        // the login route at once.
        assertFalse(app.isInterceptResponse(null, null, 0, false, "会话已失效", 50201));
        assertEquals(login[0].getDataString(), AppDriver.nextStarted().getDataString());
        assertTrue(AppDriver.settle(5000, () -> changes.length() > 0));
        // With 50201 nothing is removed first: only the two stores from the logout answer appear.
        assertEquals("account_id+ session_id+ ", changes.toString());
        assertEquals("-1", app.getAccount().id);
    }

    @Test
    public void tabMappingKeepsOrderAndUnknownNameTakesOverThePreviousTabAndShowingTheShownPageIsRefused() {
        MainActivity main = (MainActivity) AppDriver.launchToMain();
        RadioGroup group = new RadioGroup(main);
        // Label-to-page-name JSON with four entries, one of them an unknown page name.
        TabBuilder.buildTabs(main, group, "{\"我的\":\"mine\",\"其他\":\"unknown\",\"服务\":\"service\",\"新闻\":\"news\"}");
        AppDriver.idle();
        assertEquals("我的 其他 服务 新闻", names(group));
        // buildTabs sets serviceIndex and newsIndex on the activity to the positions in this
        // group, 2 and 3.
        assertEquals(2, main.serviceIndex);
        assertEquals(3, main.newsIndex);
        // The unknown name at index 1 reuses the page of index 0 and gets false as its
        // isStatusBarTextColorDark tag.
        assertSame(group.getChildAt(0).getTag(), group.getChildAt(1).getTag());
        assertEquals(false, group.getChildAt(1).getTag(R.id.isStatusBarTextColorDark));

        // With no previous tab, an unknown name gets no page and no top drawable; index 1 of
        // getCompoundDrawables is the top one.
        RadioGroup unknownFirst = new RadioGroup(main);
        TabBuilder.buildTabs(main, unknownFirst, "{\"其他\":\"unknown\"}");
        assertNull(unknownFirst.getChildAt(0).getTag());
        assertNull(((RadioButton) unknownFirst.getChildAt(0)).getCompoundDrawables()[1]);

        // The primary navigation fragment is the page shown; it is the page tagged on index 0 of
        // the group just built.
        Fragment shown = main.getSupportFragmentManager().getPrimaryNavigationFragment();
        assertSame(group.getChildAt(0).getTag(), shown);
        // showFragment returns false for the page already shown and true for another page.
        assertFalse(main.presenter.showFragment(shown, main, false));
        assertTrue(main.presenter.showFragment((Fragment) group.getChildAt(2).getTag(), main, true));
    }
}
