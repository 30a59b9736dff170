/*
 * Signs in from the mine tab of a freshly launched app and checks the member centre and the
 * screens it leads to. Each test changes the server's "mine", "detail" or "score_notify" data to
 * reach its case. signInFromTheMineTab logs in through the login screen that the tapped entry asks
 * for and returns the intent that opens the entry's screen. loaded, row and texts then wait for
 * the list, scroll to a row and read its labels. The field main is set by that sign-in and used by
 * mineTab, so the sign-in must run first. Shared pictures are read back from the chooser's stream
 * and their QR codes are decoded with ZXing. Invitations are made by other users through direct
 * HTTP calls to the server's API.
 */
package pribevan.com.xsb_vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_main.MainActivity;
import com.pribevan.xsb_mine.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import pribevan.com.xsb_vip.activity.InviteFriendsActivity;

/** The member centre from the mine tab: grade and points, the daily sign-in and its card, tasks, the points history, invite friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // a phone's height: the head, points and "我的任务" rows fit at the page's top
@GraphicsMode(GraphicsMode.Mode.NATIVE) // shared pictures are drawn for real (their QR code is read back)
public class MemberCentreTest {
    /**
     * The same value registers the passport account and fills the login form, so the two always
     * agree.
     */
    private static final String PHONE = "13800138021";
    private StandInServer server;
    /**
     * The main screen of the current test, set only by signInFromTheMineTab.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        // FileProvider keeps its path roots per authority in a static map that outlives each
        // test's application; emptying it makes the next share read this test's roots.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // it keeps an earlier test's app folder
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void memberCentreShowsHeadPointsAndTasksAndReloadsAfterAFailedLoad() {
        Intent member = signInFromTheMineTab(R.id.rl_member);
        // Taking grades away makes the member page's load fail; the array is kept and served again
        // before the reload.
        JSONArray grades = (JSONArray) mine().remove("grades");
        Activity page = AppDriver.start(member);
        assertError(page);
        mine().put("grades", grades);
        AppDriver.click(page.findViewById(R.id.tv_xsb_loading_reload));
        XRecyclerView list = loaded(page);
        assertEquals("新手上路 L.1 L.2 再赚100经验达到•初出茅庐•", texts(row(list, R.id.nickName, "用户8021"), R.id.name, R.id.level1, R.id.level2, R.id.desc));
        // A new account starts at 0 points.
        assertEquals("0", texts(row(list, R.id.hall, "积分商城"), R.id.point));
        assertEquals("签到 0/1 经验值+10 积分+5", texts(row(list, R.id.tv_title, "每日签到"), R.id.status, R.id.times, R.id.exp, R.id.point));
        // While the list's own 我的任务 row is on screen, the pinned copy stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.myTask_layout).getVisibility());
        // row scrolls the list down to 邀请好友, which moves 我的任务 off the top.
        assertEquals("去完成 0/5", texts(row(list, R.id.tv_title, "邀请好友"), R.id.status, R.id.times));
        assertEquals(View.VISIBLE, page.findViewById(R.id.myTask_layout).getVisibility()); // "我的任务" scrolled off: pinned
    }

    @Test
    public void signInShowsTheCardWhichSharesAsAnImageAndClosingShowsTheTaskDone() throws Exception {
        Activity page = AppDriver.start(signInFromTheMineTab(R.id.rl_member));
        XRecyclerView list = loaded(page);
        View card = signIn(page, list);
        assertEquals("1 经验值+10 积分+5", texts(card, R.id.day, R.id.day_detail));
        // The date is compared with the day in Asia/Shanghai rather than the device's zone, so a
        // run near midnight elsewhere still matches.
        assertEquals(String.valueOf(LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfMonth()), texts(card, R.id.dateTv)); // the server's day
        // The card's QR code must decode to a link that ends in this account's ref_code.
        assertTrue(qr(((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap()).endsWith("?ref_code=" + account().ref_code));
        AppDriver.click(card.findViewById(R.id.share));
        Bitmap shared = sharedImage();
        View v1 = card.findViewById(R.id.v1), v2 = card.findViewById(R.id.v2);
        // The shared image is the two card parts stacked: v1's width by the sum of both heights.
        // For example, v1 at 300 by 400 and v2 at 200 high give 300x600.
        assertEquals(v1.getWidth() + "x" + (v1.getHeight() + v2.getHeight()), shared.getWidth() + "x" + shared.getHeight());

        AppDriver.click(card.findViewById(R.id.close));
        // Both must hold together: the card is gone and the sign-in row is marked 已完成.
        assertTrue(AppDriver.settle(5000, () -> !card.isShown() && texts(row(list, R.id.tv_title, "每日签到"), R.id.status).equals("已完成")));
        // After one sign-in, 1 of 1 is done and the points are 5: 0 plus the 积分+5 shown on the
        // row.
        assertEquals("1/1 5", texts(row(list, R.id.tv_title, "每日签到"), R.id.times) + " " + texts(row(list, R.id.hall, null), R.id.point));
    }

    @Test
    public void tasksOpenTheirScreensAndCompletedTasksDoNothing() {
        Intent member = signInFromTheMineTab(R.id.rl_member);
        for (int i = 0; i < 3; i++) { // three comments today complete 发表评论
            // Each comment carries the signed-in account's id and the current time, plus an id and
            // sort number made distinct by i.
            server.data().getJSONObject("detail").getJSONArray("comments").add(JSON.parseObject("{\"id\":\"today" + i + "\",\"account_id\":\""
                    + account().id + "\",\"created_at\":" + System.currentTimeMillis() + ",\"sort_number\":" + (900000 + i) + "}"));
        }
        XRecyclerView list = loaded(AppDriver.start(member));
        View comment = row(list, R.id.tv_title, "发表评论");
        assertEquals("已完成 3/3", texts(comment, R.id.status, R.id.times));
        AppDriver.click(comment.findViewById(R.id.status));
        // A completed task's button starts nothing.
        assertNull(AppDriver.nextStarted());
        AppDriver.click(row(list, R.id.tv_title, "使用服务").findViewById(R.id.status));
        // 使用服务 opens the main screen, which is started here to check which tab it selects.
        MainActivity onService = (MainActivity) AppDriver.start(started());
        assertTrue(((RadioButton) ((RadioGroup) onService.findViewById(R.id.rg_tabs)).getChildAt(onService.serviceIndex)).isChecked());
        AppDriver.click(row(list, R.id.tv_title, "邀请好友").findViewById(R.id.status));
        // 邀请好友 leads straight to the invite screen.
        assertTrue(AppDriver.start(started()) instanceof InviteFriendsActivity);
    }

    @Test
    public void gradePageAndPointsShopOpenAsServedWebPages() throws Exception {
        signInFromTheMineTab(R.id.rl_member);
        AppDriver.click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(0)); // back to the mine tab, signed in
        AppDriver.click(mineTab());
        View levelRow = main.findViewById(R.id.ll_state);
        // The grade row appears once the signed-in mine tab has loaded.
        assertTrue(AppDriver.settle(5000, levelRow::isShown));
        AppDriver.click(levelRow);
        // Tapping the grade row opens the member centre.
        Activity page = AppDriver.start(started());
        XRecyclerView list = loaded(page);
        AppDriver.click(page.findViewById(R.id.xsb_view_title_right_one));
        Intent grade = started();
        assertEquals("com.pribevan.web.BaseWebActivity 等级说明 1", grade.getComponent().getClassName() + " "
                + grade.getStringExtra("web_title") + " " + grade.getStringExtra("web_share"));
        // Requesting the URL proves that the grade page is really served, not only named.
        assertEquals(200, status(grade.getDataString()));
        AppDriver.click(row(list, R.id.hall, "积分商城").findViewById(R.id.hall));
        Intent shop = started();
        assertEquals("积分商城", shop.getStringExtra("web_title"));
        String sessionId = XSBCoreApplication.getInstance().getSessionId().id;
        // The shop link carries the current session id and type=1, and the whole URL is the
        // failure message.
        assertTrue(shop.getDataString(), shop.getDataString().endsWith("points_mall.html?session_id=" + sessionId + "&type=1"));
        assertEquals(200, status(shop.getDataString()));
    }

    @Test
    public void pointsHistoryFromThePointsRowShowsAnErrorWithRetryAndTheEmptyState() {
        XRecyclerView list = loaded(AppDriver.start(signInFromTheMineTab(R.id.rl_member)));
        server.data().put("score_notify", "broken"); // a broken data file: every call fails
        Activity history = pointsHistory(list);
        // The broken entry makes the history screen show the shared network error.
        assertError(history);
        // An empty object is valid data with no records in it.
        server.data().put("score_notify", new JSONObject());
        AppDriver.click(history.findViewById(R.id.tv_xsb_loading_reload));
        // The empty state is drawn inside the list, so it is found by dumping the list's view
        // tree.
        assertTrue(AppDriver.settle(5000, () -> AppDriver.viewTree(history.findViewById(R.id.recycle_view)).contains("暂时没有积分记录")));
    }

    @Test
    public void experienceBarIsItsShareOfTheTrackAtLeast1PxAndFullAtTheTopGradeWithATotalOf0() {
        // There are two grades, and the top one needs 40 experience, so the bar's share is the
        // experience over 40.
        mine().put("grades", JSON.parseArray("[{\"grade\":1,\"name\":\"一\",\"experience\":0},{\"grade\":2,\"name\":\"二\",\"experience\":40}]"));
        Intent member = signInFromTheMineTab(R.id.rl_member);
        Activity page = AppDriver.start(member);
        XRecyclerView list = loaded(page);
        // At 0 of 40 the share is nothing, yet the bar is kept 1 px wide.
        assertTrue(AppDriver.settle(5000, () -> bar(list) == 1)); // 0 of 40
        // Signing in adds 10 experience.
        AppDriver.click(signIn(page, list).findViewById(R.id.close)); // 10 of 40
        assertTrue(AppDriver.settle(5000, () -> texts(row(list, R.id.nickName, null), R.id.expValue).equals("10")));
        // 10 of 40 is 0.25 of the track width v1, truncated to an int: a 300 px track gives 75.
        assertEquals((int) (row(list, R.id.nickName, null).findViewById(R.id.v1).getWidth() * 0.25f), bar(list));
        // The 40 needed less the 10 held leaves 30.
        assertEquals("再赚30经验达到•二•", texts(row(list, R.id.nickName, null), R.id.desc));

        // With only one grade left, the member is at the top grade.
        mine().getJSONArray("grades").remove(1); // the top grade: 0 experience to go
        // A copy of the intent opens a new member page, which loads the changed grades.
        XRecyclerView top = loaded(AppDriver.start(new Intent(member)));
        View head = row(top, R.id.nickName, null);
        // At the top grade the bar fills the whole track.
        assertTrue(AppDriver.settle(5000, () -> bar(top) == head.findViewById(R.id.v1).getWidth()));
        assertEquals(View.GONE, head.findViewById(R.id.level2).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.index).getVisibility());
    }

    @Test
    public void taskRouteTable() {
        mine().getJSONObject("app_feature").put("yqhyxz", false);
        JSONArray tasks = new JSONArray();
        // There is one task for each type from 2 to 13, named 任务 plus its type so that row can
        // find it.
        for (int type = 2; type <= 13; type++) {
            tasks.add(JSON.parseObject("{\"id\":\"t" + type + "\",\"name\":\"任务" + type + "\",\"member_task_type\":" + type + ",\"frequency\":9}"));
        }
        mine().put("tasks", tasks);
        XRecyclerView list = loaded(AppDriver.start(signInFromTheMineTab(R.id.rl_member)));
        String news = "xsbapp://keqiaotong/main?tab=news";
        // routes[type - 2] is the expected link. For example, type 6 maps to index 4, the service
        // tab, and type 13, the last, expects no start at all.
        String[] routes = {news, news, news, news, "xsbapp://keqiaotong/main?tab=service", news, "xsbapp://keqiaotong/RegisterOneActivity",
                news, "xsbapp://keqiaotong/main?tab=activity", "xsbapp://keqiaotong/MineMessageActivity", "xsbapp://keqiaotong/MineEditAvatarActivity", null};
        for (int type = 2; type <= 13; type++) {
            AppDriver.click(row(list, R.id.tv_title, "任务" + type).findViewById(R.id.status));
            Intent opened = AppDriver.nextStarted();
            assertEquals("type " + type, routes[type - 2], opened == null ? null : opened.getDataString());
            // Each link that opens must resolve to a declared activity.
            assertTrue("type " + type, opened == null || AppDriver.app().getPackageManager().resolveActivity(opened, 0) != null);
        }
    }

    @Test
    public void pointsHistoryLoadsMorePagesUntilHasNextIsFalse() throws Exception {
        XRecyclerView list = loaded(AppDriver.start(signInFromTheMineTab(R.id.rl_member)));
        JSONArray tasks = mine().getJSONArray("tasks");
        for (int i = 0; i < tasks.size(); i++) {
            // Raises the frequency of every type 7 task to 99, above the 11 invitations made
            // below.
            if (tasks.getJSONObject(i).getIntValue("member_task_type") == 7) tasks.getJSONObject(i).put("frequency", 99);
        }
        for (int i = 0; i < 11; i++) invitedBy("friend" + i, account().ref_code); // 11 changes: 2 pages
        XRecyclerView rows = pointsHistory(list).findViewById(R.id.recycle_view);
        // The first page holds 10 of the 11 changes.
        assertTrue(AppDriver.settle(5000, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() - 2 == 10)); // less the refresh header and footer
        View line = row(rows, R.id.title, "邀请好友");
        // substring(0, 14) keeps "+20 " and the 10-character date, so the clock time that follows
        // is cut off.
        assertEquals("+20 " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), texts(line, R.id.point, R.id.time).substring(0, 14));
        // footer scrolls to the end each time it is polled, which brings in the second page.
        assertTrue(AppDriver.settle(5000, () -> footer(rows).equals("没有更多了")));
        assertEquals(11, rows.getAdapter().getItemCount() - 2);
        // One more scroll to the end after has_next was false; the count must stay at 11, so no
        // further page is added.
        footer(rows);
        // The condition never holds, so the full 500 ms pass before the count is checked.
        AppDriver.settle(500, () -> false);
        assertEquals(11, rows.getAdapter().getItemCount() - 2);
    }

    @Test
    public void signInOnceADayAndTheServersReasonShows() {
        Intent member = signInFromTheMineTab(R.id.rl_member);
        Activity first = AppDriver.start(member);
        XRecyclerView stale = loaded(first);
        // Taking the sign-in task off the server makes the next sign-in tap end with the server's
        // reason as a toast.
        JSONObject signTask = (JSONObject) mine().getJSONArray("tasks").remove(0);
        AppDriver.click(row(stale, R.id.tv_title, "每日签到").findViewById(R.id.status));
        assertTrue(AppDriver.settle(5000, () -> "签到活动暂未开放".equals(ShadowToast.getTextOfLatestToast())));
        // The task is put back at the front, where it was.
        mine().getJSONArray("tasks").add(0, signTask);
        Activity second = AppDriver.start(new Intent(member)); // the same day, on another member page
        signIn(second, loaded(second));
        // The stale first page still offers 签到, and its tap now gets the already-signed reason.
        AppDriver.click(row(stale, R.id.tv_title, "每日签到").findViewById(R.id.status));
        assertTrue(AppDriver.settle(5000, () -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast())));
        // No card opens on the stale page after either refused tap.
        assertEquals(View.GONE, first.findViewById(R.id.signLayout).getVisibility());
    }

    @Test
    public void inviteFriendsShowsTheCodeWithItsQrAndSharesTheHeadlineImage() throws Exception {
        Activity invite = AppDriver.start(signInFromTheMineTab(R.id.item_invitation));
        String code = account().ref_code;
        TextView codeView = invite.findViewById(R.id.invite_code);
        // The code arrives with the page's data, hence the wait.
        assertTrue(AppDriver.settle(5000, () -> code.contentEquals(codeView.getText())));
        assertTrue(qr(((BitmapDrawable) ((ImageView) invite.findViewById(R.id.qrcode)).getDrawable()).getBitmap()).endsWith("?ref_code=" + code));
        assertNotNull(((ImageView) invite.findViewById(R.id.icon)).getDrawable());
        AppDriver.click(invite.findViewById(R.id.share));
        // Share first opens a dialog, and its item hands the picture to the chooser.
        assertTrue(AppDriver.settle(5000, () -> ShadowDialog.getLatestDialog() != null));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite_share));
        // The shared image carries the same QR link.
        assertTrue(qr(sharedImage()).endsWith("?ref_code=" + code));
    }

    private JSONObject mine() {
        // Returns the live section, so puts and removes change what the server answers next.
        return server.data().getJSONObject("mine");
    }

    private static Account account() {
        // The signed-in account; its ref_code is what the QR links end with.
        return XSBCoreApplication.getInstance().getAccount();
    }

    /** From the app's start, signed out: a tap on the mine tab's entry, the login it asks for, and the screen it then opens. */
    private Intent signInFromTheMineTab(int entry) {
        // Registers the phone and password that the login form below fills in.
        AppDriver.passportAccount(PHONE, "abc123");
        main = AppDriver.launchToMain();
        mineTab().performClick();
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions(); // the tab shows; its answers are due
        AppDriver.click(main.findViewById(entry)); // a quick tap: before they arrive
        // Signed out, the tap asks for the login screen; that intent is started here and answered
        // below.
        Intent asked = started();
        Activity login = AppDriver.start(new Intent(asked));
        ((EditText) login.findViewById(R.id.et_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc123");
        AppDriver.click(login.findViewById(R.id.btn_login));
        // The login screen finishes once the login succeeds.
        assertTrue(AppDriver.settle(5000, login::isFinishing));
        // Answering main's request for asked with RESULT_OK lets main go on and open the tapped
        // entry's screen, whose intent is returned.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        return started();
    }

    private View mineTab() {
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);
        // The loop has no bound: it ends at the first tab whose tag is a MineFragment.
        for (int i = 0; ; i++) if (tabs.getChildAt(i).getTag() instanceof MineFragment) return tabs.getChildAt(i);
    }

    private static Intent started() {
        Intent[] next = new Intent[1];
        // Unlike a bare nextStarted call, this fails the test when nothing starts within 5000 ms.
        assertTrue(AppDriver.settle(5000, () -> (next[0] = AppDriver.nextStarted()) != null));
        return next[0];
    }

    private static XRecyclerView loaded(Activity page) {
        XRecyclerView list = page.findViewById(R.id.recyclerView);
        // The list is ready when its adapter is set and the loading view is hidden.
        assertTrue(AppDriver.settle(5000, () -> list.getAdapter() != null && !page.findViewById(R.id.loadingView).isShown()));
        return list;
    }

    private static void assertError(Activity screen) {
        TextView error = screen.findViewById(R.id.tv_xsb_loading_error);
        assertTrue(AppDriver.settle(5000, error::isShown));
        // This is the message that both the member page and the points history show.
        assertEquals("网络不给力，请稍后再试", error.getText().toString());
    }

    /** The laid-out row (the list scrolls to it) whose view id shows the text (null: any text). */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the looper idled so its holder is laid out. The
            // list is left at the row found, which callers depend on.
            list.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View view = holder == null ? null : holder.itemView.findViewById(id);
            // Null text takes the first row that has the view at all.
            if (view != null && (text == null || text.contentEquals(((TextView) view).getText()))) return holder.itemView;
        }
        // Fails when no row matches after a pass over the whole list.
        throw new AssertionError("no row with " + text);
    }

    /** The texts of the views, joined by spaces. */
    private static String texts(View parent, int... ids) {
        StringBuilder out = new StringBuilder();
        // Each id must be a TextView inside parent; for example, status and times give "签到 0/1".
        for (int id : ids) out.append(out.length() > 0 ? " " : "").append(((TextView) parent.findViewById(id)).getText());
        return out.toString();
    }

    private static int bar(XRecyclerView list) {
        // The head row's bar width, which the tests compare with the track v1.
        return row(list, R.id.nickName, null).findViewById(R.id.expBar).getWidth();
    }

    /** Taps 签到: the card that shows. */
    private static View signIn(Activity page, XRecyclerView list) {
        AppDriver.click(row(list, R.id.tv_title, "每日签到").findViewById(R.id.status));
        // The card is part of the member page, so it is found on page.
        View card = page.findViewById(R.id.signLayout);
        assertTrue(AppDriver.settle(5000, card::isShown));
        return card;
    }

    /** A tap on the points row's number: the points history. */
    private static Activity pointsHistory(XRecyclerView list) {
        AppDriver.click(row(list, R.id.hall, null).findViewById(R.id.point));
        // The tap records the history screen's intent, and that intent is then started.
        return AppDriver.start(started());
    }

    /** Scrolls to the list's end: the footer's text. */
    private static String footer(XRecyclerView list) {
        TextView footer = AppDriver.footer(list);
        // A missing footer gives empty text, so settle keeps polling.
        return footer == null ? "" : footer.getText().toString();
    }

    /** The picture handed to the share chooser. */
    private static Bitmap sharedImage() throws Exception {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is the picture's content URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // left open: closing Robolectric's file descriptor needs java.io opened to it, which the build does not do
        return BitmapFactory.decodeStream(AppDriver.app().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    private static String qr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills the array row by row with stride w, the layout that RGBLuminanceSource
        // reads.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The whole image is searched; with no readable code ZXing throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** The HTTP status of the page, asked for as a browser does. */
    private static int status(String url) throws Exception {
        // normalize resolves "." and ".." segments first, as a browser would before sending.
        return ((HttpURLConnection) URI.create(url).normalize().toURL().openConnection()).getResponseCode();
    }

    /** Another user (a WeChat sign-in of their own) fills in the invitation code, through the server's API. */
    private void invitedBy(String friend, String code) throws Exception {
        // Each friend name becomes a separate user, and that user's new session id authorises the
        // code fill.
        String session = call("login", "auth_type=WEIXIN&union_id=" + friend).getJSONObject("session").getString("id");
        call("fillInvitationCode", "session_id=" + session + "&code=" + code);
    }

    private JSONObject call(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create(server.baseUrl() + method).toURL().openConnection();
        // setDoOutput makes the request a POST that carries the form body.
        c.setDoOutput(true);
        // The body is closed before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any non-zero code fails the test with the whole reply as the message.
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        // Only the data part is returned.
        return reply.getJSONObject("data");
    }
}
