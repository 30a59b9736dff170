/*
 * Drives the mine tab and the screens it opens against a server whose data each test edits. The
 * tests cover the signed-out and signed-in header, entries that ask for login and then open,
 * profile edits, and the favourites list with paging, refresh, delete and error retry. They also
 * cover logout from settings, the comment, message and activity lists, and the submit screen.
 * openMineTab launches the main screen and taps the tab whose page is a MineFragment, keeping both
 * in fields the other helpers need, so it must run first. Screen results are passed by hand:
 * signIn, openFrom and finishWithOk use receiveResult, and the asked map ties each opened screen
 * to its intent. Switches and lists are changed in server.data() before reshowMineTab, since the
 * tab loads again on each show.
 */
package com.pribevan.xsb_mine;

import static com.pribevan.keqiaotong.AppDriver.footer;
import static com.pribevan.keqiaotong.AppDriver.row;
import static com.pribevan.keqiaotong.AppDriver.rows;
import static com.pribevan.keqiaotong.AppDriver.scrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_mine.fragment.MineFragment;
import com.pribevan.xsb_mine.utils.PhoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The mine tab signed out and in, its entries, the profile, favourites, settings, the lists and the submit screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * The app-scheme route prefix, and the login and bind-phone routes checked throughout.
     */
    private static final String ROUTE = "xsbapp://keqiaotong/", LOGIN = ROUTE + "login", BIND = ROUTE + "bind_phone";
    private StandInServer server;
    /**
     * Set by openMineTab; every helper that reads them needs it called first.
     */
    private Activity main;
    private View mineTab;
    /** What each screen opened with openFrom was started with (for its result). */
    private final Map<Activity, Intent> asked = new HashMap<>();

    @Before
    public void setUp() {
        server = AppDriver.server();
    }

    @Test
    public void mineTabShowsTheSignedOutAndSignedInStatesFollowsTheSwitchesAndTheCardSpringsBack() throws Exception {
        // The invitation switch is off, and nobody is signed in yet.
        switches().put("yqhyxz", false);
        openMineTab();
        View invitation = main.findViewById(R.id.item_invitation);
        // The invitation entry hides only once the switches arrive, hence the wait.
        assertTrue(AppDriver.settle(5000, () -> invitation.getVisibility() == View.GONE));
        assertEquals("点击登录", text(main, R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.ll_state).getVisibility());

        switches().put("yqhyxz", true);
        signIn(R.id.tv_comment, "13800138010");
        // A separate HTTP call with the new session id, so the points exist on the server before
        // the tab loads again.
        post("signIn", "session_id=" + XSBCoreApplication.getInstance().getSessionId().id);   // 5 points
        reshowMineTab();
        // The default nickname ends in the phone's last four digits: 13800138010 gives 8010.
        assertTrue(AppDriver.settle(5000, () -> "用户8010".equals(text(main, R.id.tv_nickname)) && invitation.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_state).getVisibility());
        assertEquals("积分 5", text(main, R.id.tv_integral));
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_red_dot).getVisibility());
        View gradeRow = (View) main.findViewById(R.id.tv_grade).getParent();
        assertTrue(gradeRow.getVisibility() == View.VISIBLE && "新手上路".equals(text(main, R.id.tv_grade)));
        // Turning yhczdj off hides the whole grade row after the next load.
        switches().put("yhczdj", false);
        reshowMineTab();
        assertTrue(AppDriver.settle(5000, () -> gradeRow.getVisibility() == View.GONE));

        View card = main.findViewById(R.id.cdv_card), holder = (View) card.getParent(), nickname = main.findViewById(R.id.tv_nickname);
        // The touch starts 20 px below the card's top, at its horizontal middle.
        float rest = card.getY(), nicknameAt = nickname.getY(), x = card.getWidth() / 2f, y = rest + 20;
        touch(holder, MotionEvent.ACTION_DOWN, x, y);
        touch(holder, MotionEvent.ACTION_MOVE, x, y + 30);
        // After 80 px of downward movement in total the card has moved the same 80, within 1 px,
        // and the nickname has moved down with it.
        touch(holder, MotionEvent.ACTION_MOVE, x, y + 80);
        assertEquals(rest + 80, card.getY(), 1);
        assertTrue(nickname.getY() > nicknameAt);
        touch(holder, MotionEvent.ACTION_UP, x, y + 80);
        // After release, 500 ms of main looper time lets the card and nickname spring back to rest
        // within half a pixel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(rest, card.getY(), 0.5);
        assertEquals(nicknameAt, nickname.getY(), 0.5);
    }

    @Test
    public void entriesAskForLoginWhenSignedOutAndOpenWhatWasTappedAfterIt() {
        openMineTab();
        // Settings opens without a login.
        AppDriver.click(main.findViewById(R.id.iv_settings));
        assertEquals(ROUTE + "SettingsActivity", nextRoute());
        // Twelve entries; signed out, each tap opens only the login route.
        int[] entries = {R.id.tv_nickname, R.id.fl_avatar, R.id.ll_state, R.id.rl_member, R.id.tv_comment, R.id.tv_favourite,
                R.id.rl_message, R.id.item_activity, R.id.item_invitation, R.id.item_report, R.id.item_feedback, R.id.rl_mall};
        for (int id : entries) {
            AppDriver.click(main.findViewById(id));
            assertEquals(LOGIN, nextRoute());
        }
        // Signing in from the activity entry opens that same entry right after the login result.
        signIn(R.id.item_activity, "13800138011");
        assertEquals(ROUTE + "MineActivityActivity", nextRoute());
        reshowMineTab();
        assertTrue(AppDriver.settle(5000, () -> main.findViewById(R.id.v_red_dot).getVisibility() == View.VISIBLE));

        String member = main.getString(R.string.member_MemberActivity), invite = main.getString(R.string.member_InviteFriendsActivity);
        // Eleven routes pair with the first eleven entries, and rl_mall is checked on its own; a
        // value with a colon is a full route string from resources, the others are paths under
        // ROUTE.
        String[] routes = {"MineInfoActivity", "MineInfoActivity", member, member, "MineCommentActivity", "MineFavouriteActivity",
                "MineMessageActivity", "MineActivityActivity", invite, "MineSubmitActivity", "MineSubmitActivity"};
        // 0 is also what getIntExtra returns when the extra is missing, so the zero entries may
        // carry none.
        int[] types = {0, 0, 0, 0, 0, 0, 2, 0, 0, 1, 2};
        for (int i = 0; i < routes.length; i++) {
            AppDriver.click(main.findViewById(entries[i]));
            Intent opened = AppDriver.nextStarted();
            assertEquals(routes[i].contains(":") ? routes[i] : ROUTE + routes[i], opened.getDataString());
            assertEquals(types[i], opened.getIntExtra("type", 0));
        }
        AppDriver.click(main.findViewById(R.id.tv_nickname));
        assertTrue(AppDriver.nextStarted().getBooleanExtra("invitation", false));
        AppDriver.click(main.findViewById(R.id.rl_mall));
        Intent mall = AppDriver.nextStarted();
        String session = XSBCoreApplication.getInstance().getSessionId().id;
        assertEquals(server.baseUrl().replace("/api/", "/files/points_mall.html?session_id=" + session + "&type=1"),
                URI.create(mall.getDataString()).normalize().toString());
        assertEquals("com.pribevan.web.BaseWebActivity", mall.getComponent().getClassName());
        // With jfsc off and the switches loaded again, the mall entry only toasts and opens
        // nothing.
        switches().put("jfsc", false);
        reshowMineTab();
        // A condition that is never true only lets the second pass while the tab reloads.
        AppDriver.settle(1000, () -> false);
        AppDriver.click(main.findViewById(R.id.rl_mall));
        assertEquals("积分商城暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void profileShowsTheAccountAndChangesAvatarNicknamePhoneAndInvitationCode() throws Exception {
        // A second account, signed in by another client with a BIANFENG union id, becomes the
        // inviter whose ref_code is typed below.
        JSONObject inviter = post("login", "auth_type=BIANFENG&union_id=13800138020").getJSONObject("account");
        openMineTab();
        AppDriver.click(main.findViewById(R.id.item_report));   // signed in through WeChat: no phone
        Intent asked = AppDriver.nextStarted();
        AppDriver.installWeChat();
        // The login screen asked for by the report entry is started from a copy of that intent and
        // signed in through its WeChat button.
        Activity login = AppDriver.start(new Intent(asked));
        AppDriver.click(login.findViewById(R.id.iv_wechat));
        assertTrue(AppDriver.settle(5000, login::isFinishing));
        assertEquals(BIND, nextRoute());                        // the login screen's own offer
        // The main screen gets the login result for the report entry; this account has no phone,
        // so it asks to bind one first.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(BIND, nextRoute());                        // the news tip: bind a phone first

        AppDriver.click(main.findViewById(R.id.tv_nickname));
        Activity info = AppDriver.start(AppDriver.nextStarted());
        assertEquals(XSBCoreApplication.getInstance().getAccount().nick_name, right(info, R.id.item_nickname));
        assertEquals("去绑定", right(info, R.id.item_phone));
        // The invitation row's text comes from a later load, hence the wait.
        assertTrue(AppDriver.settle(5000, () -> "填写邀请码".equals(right(info, R.id.item_invitation))));
        assertEquals(View.VISIBLE, info.findViewById(R.id.item_invitation).getVisibility());

        Activity avatar = openFrom(info, R.id.rl_avatar, ROUTE + "MineEditAvatarActivity");
        AppDriver.click(avatar.findViewById(R.id.tv_edit_avatar_pick));
        Intent chooser = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Seven bytes registered as the content behind the picked URI, so the avatar screen can
        // read them.
        shadowOf(AppDriver.app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg));
        shadowOf(avatar).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // The avatar URL returned to the profile is stored as the account's image_url, and
        // fetching it gives back the same bytes.
        String url = finishWithOk(avatar, info).getStringExtra("avatar");
        assertEquals(url, XSBCoreApplication.getInstance().getAccount().image_url);
        try (InputStream in = new URL(url).openStream()) {
            // ISO_8859_1 maps each byte to one char, so the strings compare the bytes one for one.
            assertEquals(new String(jpeg, StandardCharsets.ISO_8859_1), new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }

        Activity edit = openFrom(info, R.id.item_nickname, ROUTE + "MineEditInfoActivity");
        // A single space counts as empty and is refused with the empty-content toast.
        type(edit, R.id.et_edit_info, " ");
        tap(edit.findViewById(R.id.tv_edit_info_save), "内容不能为空");
        type(edit, R.id.et_edit_info, "柯桥新人");
        AppDriver.click(edit.findViewById(R.id.tv_edit_info_save));
        finishWithOk(edit, info);
        assertEquals("柯桥新人", right(info, R.id.item_nickname));

        Activity bind = openFrom(info, R.id.item_phone, BIND);
        type(bind, R.id.et_phone, "13800138021");
        // serverSmsCode is given the countdown button and returns the code to type for this phone.
        type(bind, R.id.et_validate_code, AppDriver.serverSmsCode(bind.findViewById(R.id.mCodeCountDownButton)));
        AppDriver.click(bind.findViewById(R.id.btn_bind));
        finishWithOk(bind, info);
        // Eleven digits shown grouped 3-4-4, as PhoneUtils formats them.
        assertEquals("138 0013 8021", right(info, R.id.item_phone));

        // The invitation row opens the same edit screen as the nickname; saving the inviter's
        // ref_code replaces the row with the inviter block.
        Activity code = openFrom(info, R.id.item_invitation, ROUTE + "MineEditInfoActivity");
        type(code, R.id.et_edit_info, inviter.getString("ref_code"));
        AppDriver.click(code.findViewById(R.id.tv_edit_info_save));
        finishWithOk(code, info);
        assertEquals(View.GONE, info.findViewById(R.id.item_invitation).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_invitation).getVisibility());
        assertEquals("用户8020", text(info, R.id.tv_invitation_nickname));
        assertEquals(inviter.getString("ref_code"), text(info, R.id.tv_invitation_code));

        reshowMineTab();   // saved on the server: the tab shows the new name, the profile the inviter and the phone
        assertTrue(AppDriver.settle(5000, () -> "柯桥新人".equals(text(main, R.id.tv_nickname))));
        AppDriver.click(main.findViewById(R.id.tv_nickname));
        Activity again = AppDriver.start(AppDriver.nextStarted());
        assertTrue(AppDriver.settle(5000, () -> again.findViewById(R.id.ll_invitation).getVisibility() == View.VISIBLE));
        assertEquals("用户8020", text(again, R.id.tv_invitation_nickname));
        assertEquals(View.GONE, again.findViewById(R.id.item_invitation).getVisibility());
        assertEquals("138 0013 8021", right(again, R.id.item_phone));
        // Now that the account has a phone, the report entry opens the submit route directly.
        AppDriver.click(main.findViewById(R.id.item_report));
        assertEquals(ROUTE + "MineSubmitActivity", nextRoute());
    }

    @Test
    public void favouritesPageRefreshOpenAnArticleDeleteAndRetryAfterAFailedLoad() {
        // Eleven favourites: one more than a page of 10.
        Activity screen = favouritesScreen("13800138012", 11);
        // This account's favourites on the server, edited in place below.
        JSONArray mine = server.data().getJSONObject("detail").getJSONObject("collections").getJSONArray(XSBCoreApplication.getInstance().getAccount().id);
        XRecyclerView list = screen.findViewById(R.id.rv_data);
        View state = screen.findViewById(R.id.lv_loading);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10));
        assertEquals(title(0), rowTitle(list, 0));
        // the next page starts after the last row's sort_number; an empty page ends the list, not in the empty state
        assertTrue(AppDriver.settle(5000, () -> scrolledTo(list, 11) && "没有更多了".contentEquals(footer(list).getText())));
        assertEquals(title(10), rowTitle(list, 10));
        assertEquals(View.GONE, state.getVisibility());

        // Article 11 is not a favourite; added first with sort_number 2000, above the 1000 to 990
        // of the others, it heads the list after a refresh.
        String newest = articles().getJSONObject(11).getString("id");
        mine.add(0, JSON.parseObject("{id:'" + newest + "',sort_number:2000}"));
        list.startFlashing(true);
        // The refresh loads only the first page again: 10 rows, the new one on top.
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10 && title(11).equals(rowTitle(list, 0))));
        AppDriver.click(row(list, 0).itemView);
        Intent article = AppDriver.nextStarted();
        assertTrue(article.getDataString().startsWith(ROUTE));
        assertEquals(newest, article.getStringExtra("id"));
        // Delete removes the row from the list, leaving 9 rows with the old first favourite on
        // top, and removes the entry on the server.
        tap(row(list, 0).itemView.findViewById(R.id.tv_favourite_delete), "已取消收藏");
        assertEquals(9, rows(list));
        assertEquals(title(0), rowTitle(list, 0));
        assertFalse(mine.toJSONString().contains(newest));

        JSONObject detail = server.data().getJSONObject("detail");
        // A string in place of collections makes the favourites call fail; the old value is kept
        // to put back.
        Object kept = detail.put("collections", "broken");
        list.startFlashing(true);
        View reload = screen.findViewById(R.id.tv_xsb_loading_reload);
        assertTrue(AppDriver.settle(5000, () -> state.getVisibility() == View.VISIBLE && reload.getVisibility() == View.VISIBLE));
        // The error text names the call that failed, getMyFavouriteList.
        assertTrue(text(screen, R.id.tv_xsb_loading_error).contains("getMyFavouriteList"));
        detail.put("collections", kept);
        // After the data is restored, reload hides the state view and brings back 10 rows.
        AppDriver.click(reload);
        assertTrue(AppDriver.settle(5000, () -> state.getVisibility() == View.GONE && rows(list) == 10));

        mine.clear();                                          // a refresh answering no rows: the empty state, the refresh ends
        list.startFlashing(true);
        assertTrue(AppDriver.settle(5000, () -> state.getVisibility() == View.VISIBLE));
        AppDriver.settle(300, () -> false);
        // A header 1 px high is the collapsed refresh header, so the refresh has ended.
        assertEquals(1, ((View) list.findViewById(R.id.tv_xrv_refresh).getParent()).getLayoutParams().height);
    }

    @Test
    public void settingsLogsOutAndTheMineTabShowsTheSignedOutState() {
        openMineTab();
        signIn(R.id.tv_comment, "13800138013");
        // Drains the comment route opened right after sign-in.
        AppDriver.nextStarted();
        reshowMineTab();
        assertTrue(AppDriver.settle(5000, () -> "用户8013".equals(text(main, R.id.tv_nickname))));
        AppDriver.click(main.findViewById(R.id.iv_settings));
        Intent asked = AppDriver.nextStarted();
        Activity settings = AppDriver.start(new Intent(asked));
        // Logout toasts, finishes with RESULT_OK and leaves the app signed out.
        tap(settings.findViewById(R.id.tv_logout), "已退出登录");
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(XSBCoreApplication.getInstance().isLogin());
        // The main screen gets the settings result and is resumed, then shows the signed-out
        // header with the state row and red dot hidden.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        returnToMain();
        assertTrue(AppDriver.settle(5000, () -> "点击登录".equals(text(main, R.id.tv_nickname))));
        assertEquals(View.GONE, main.findViewById(R.id.ll_state).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_red_dot).getVisibility());
    }

    @Test
    public void myCommentsMessagesAndActivitiesLoadAndPageAndTipsAndFeedbackAreSent() {
        openMineTab();
        signIn(R.id.tv_comment, "13800138014");
        Intent comments = AppDriver.nextStarted();
        String me = XSBCoreApplication.getInstance().getAccount().id;
        JSONObject mine = server.data().getJSONObject("mine");
        JSONArray joined = mine.getJSONArray("joined_activity_ids");
        // Emptied so the activity list holds only the 11 ids added here.
        joined.clear();
        // Eleven of each, with sort numbers 100 to 110.
        for (int i = 0; i < 11; i++) {
            server.data().getJSONObject("detail").getJSONArray("comments").add(JSON.parseObject("{id:'mc" + i
                    + "',channel_article_id:'n1001',account_id:'" + me + "',nick_name:'我',content:'评论" + i + "',sort_number:" + (100 + i) + "}"));
            mine.getJSONArray("dynamic_messages").add(JSON.parseObject("{id:'mm" + i + "',nick_name:'柯桥通',content:'消息" + i + "',sort_number:" + (100 + i) + "}"));
            joined.add(articles().getJSONObject(i).getString("id"));
        }
        reshowMineTab();
        assertTrue(AppDriver.settle(5000, () -> main.findViewById(R.id.v_red_dot).getVisibility() == View.VISIBLE));
        AppDriver.click(main.findViewById(R.id.rl_message));
        Intent messages = AppDriver.nextStarted();
        AppDriver.click(main.findViewById(R.id.item_activity));
        Intent[] lists = {comments, messages, AppDriver.nextStarted()};
        // Each total is more than one page of 10, so every list must load a second page.
        int[] totals = {11, 13, 11};                              // 2 dynamic messages were there
        for (int i = 0; i < lists.length; i++) {
            // Each list screen is started from a copy of the intent it was opened with.
            XRecyclerView list = AppDriver.start(new Intent(lists[i])).findViewById(R.id.rv_data);
            int total = totals[i];
            assertTrue(lists[i].getDataString(), AppDriver.settle(5000, () -> rows(list) == 10));
            assertTrue(lists[i].getDataString(), AppDriver.settle(5000, () -> scrolledTo(list, total) && "没有更多了".contentEquals(footer(list).getText())));
            assertEquals(total, rows(list));
        }

        // Report and feedback share the submit screen: blank content is refused, and real content
        // finishes it with the success toast.
        for (int entry : new int[]{R.id.item_report, R.id.item_feedback}) {
            AppDriver.click(main.findViewById(entry));
            Activity submit = AppDriver.start(AppDriver.nextStarted());
            type(submit, R.id.et_submit_content, "  ");
            tap(submit.findViewById(R.id.tv_submit), "内容不能为空");
            type(submit, R.id.et_submit_content, "柯桥大桥下有人钓鱼");
            tap(submit.findViewById(R.id.tv_submit), "提交成功，感谢您的参与");
            assertTrue(submit.isFinishing());
        }
    }

    @Test
    public void loginCheckerJumpsOnceAfterLoginAndProfileAndMessagesWaitForFreshDetails() {
        CountDownLatch switchesAnswer = new CountDownLatch(1);   // the page's switches are slow to come
        // An anonymous JSONObject subclass over a copy of mine holds back any read of app_feature
        // until the latch opens or 10 seconds pass.
        server.data().put("mine", new JSONObject(server.data().getJSONObject("mine")) {
            @Override
            public JSONObject getJSONObject(String key) {
                try {
                    if ("app_feature".equals(key)) switchesAnswer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag rather than dropping it.
                    Thread.currentThread().interrupt();
                }
                return super.getJSONObject(key);
            }
        });
        openMineTab();
        AppDriver.click(main.findViewById(R.id.tv_nickname));
        Intent asked = AppDriver.nextStarted();
        assertEquals(LOGIN, asked.getDataString());
        // The switches are released only once the login route is up.
        switchesAnswer.countDown();
        AppDriver.settle(1000, () -> false);                  // they come while the login screen is up
        assertNull(AppDriver.nextStarted());                  // the profile does not open signed out
        // A cancelled login result, then a resume of the main screen.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        returnToMain();
        AppDriver.settle(1000, () -> false);
        assertNull(AppDriver.nextStarted());                  // a cancelled login forgets the entry

        // Signing in from the messages entry.
        signIn(R.id.rl_message, "13800138015");
        assertNull(AppDriver.nextStarted());                  // it waits for the fresh details
        returnToMain();
        Intent[] next = new Intent[1];
        // After the resume the fresh details load and the messages route opens with type 2.
        assertTrue(AppDriver.settle(5000, () -> (next[0] = AppDriver.nextStarted()) != null));
        assertEquals(ROUTE + "MineMessageActivity", next[0].getDataString());
        assertEquals(2, next[0].getIntExtra("type", 0));
        reshowMineTab();
        AppDriver.settle(1000, () -> false);
        assertNull(AppDriver.nextStarted());                  // once only
    }

    @Test
    public void deletingTheLastFavouriteAndAnEmptyFirstPageShowTheEmptyStateWhoseActionOpensTheNewsTab() {
        // A single favourite, so deleting it empties the list.
        Activity screen = favouritesScreen("13800138016", 1);
        XRecyclerView list = screen.findViewById(R.id.rv_data);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 1));
        tap(row(list, 0).itemView.findViewById(R.id.tv_favourite_delete), "已取消收藏");
        // The same empty state is checked on this screen after the delete and on a fresh start of
        // it, whose first page is empty.
        for (Activity shown : new Activity[]{screen, AppDriver.start(new Intent(screen.getIntent()))}) {
            TextView action = shown.findViewById(R.id.tv_xsb_loading_reload);
            assertTrue(AppDriver.settle(5000, () -> action.getVisibility() == View.VISIBLE));
            assertEquals(View.VISIBLE, shown.findViewById(R.id.lv_loading).getVisibility());
            assertEquals("还没有收藏的内容", text(shown, R.id.tv_xsb_loading_error));
            assertEquals("去看看新闻", action.getText().toString());
            // The empty state's action opens the main route with params, which lands on index 0,
            // the news tab.
            AppDriver.click(action);
            Intent home = AppDriver.nextStarted();
            assertEquals(main.getString(R.string.main_activity_path_withParams), home.getDataString());
            RadioGroup tabs = AppDriver.start(home).findViewById(R.id.rg_tabs);
            assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
        }
    }

    @Test
    public void formatPhoneGroupsElevenDigitsAndLeavesTheRest() {
        // Eleven digits are split 3-4-4; already grouped text, ten digits and a leading plus are
        // returned unchanged, and null gives null.
        assertEquals("138 0013 8000", PhoneUtils.formatPhone("13800138000"));
        assertEquals("138 0013 8000", PhoneUtils.formatPhone("138 0013 8000"));
        assertEquals("1380013800", PhoneUtils.formatPhone("1380013800"));
        assertEquals("+8613800138000", PhoneUtils.formatPhone("+8613800138000"));
        assertNull(PhoneUtils.formatPhone(null));
    }

    // ------------------------------------------------------------------ helpers

    private void openMineTab() {
        main = AppDriver.launchToMain();
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);
        // Finds the mine tab by its page's type, not by position.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getTag() instanceof MineFragment) mineTab = tabs.getChildAt(i);
        }
        AppDriver.click(mineTab);
    }

    /** Leaves the tab and comes back to it: it loads again. */
    private void reshowMineTab() {
        // Tab 0 and back again, so the mine page is hidden and then shown.
        AppDriver.click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(0));
        AppDriver.click(mineTab);
    }

    /** Main goes to the background and comes back, as when a screen it opened closes. */
    private void returnToMain() {
        // Pause and resume run on the main thread, and idle then runs what the resume posted.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
        });
        AppDriver.idle();
    }

    /** Taps the entry signed out and signs in with a passport account on the login screen it asks for. */
    private void signIn(int entry, String phone) {
        // The passport account gets the phone and password typed on the login form below.
        AppDriver.passportAccount(phone, "abc123");
        AppDriver.click(main.findViewById(entry));
        Intent asked = AppDriver.nextStarted();
        assertEquals(LOGIN, asked.getDataString());
        Activity login = AppDriver.start(new Intent(asked));   // the driver fills in the component
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, "abc123");
        AppDriver.click(login.findViewById(R.id.btn_login));
        assertTrue(AppDriver.settle(5000, login::isFinishing));
        // The result is handed to main with the intent it started, matching what a real return
        // would deliver.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /** Signs in from the favourites entry, gives the account the first n articles as favourites and opens the list. */
    private Activity favouritesScreen(String phone, int n) {
        openMineTab();
        signIn(R.id.tv_favourite, phone);
        JSONArray mine = new JSONArray();
        // sort_number 1000 - i puts article 0 first: with n of 11 the numbers run from 1000 down
        // to 990.
        for (int i = 0; i < n; i++) mine.add(JSON.parseObject("{id:'" + articles().getJSONObject(i).getString("id") + "',sort_number:" + (1000 - i) + "}"));
        server.data().getJSONObject("detail").getJSONObject("collections").put(XSBCoreApplication.getInstance().getAccount().id, mine);
        // Opens the favourites route that the tap asked for after sign-in.
        return AppDriver.start(AppDriver.nextStarted());
    }

    private JSONObject switches() {
        return server.data().getJSONObject("mine").getJSONObject("app_feature");
    }

    private JSONArray articles() {
        return server.data().getJSONObject("news").getJSONArray("articles");
    }

    private String title(int article) {
        return articles().getJSONObject(article).getString("list_title");
    }

    private static String nextRoute() {
        Intent next = AppDriver.nextStarted();
        // Returns null when nothing more was started.
        return next == null ? null : next.getDataString();
    }

    /** Taps the view of the screen, expects it to open the route (for a result) and starts what it opens. */
    private Activity openFrom(Activity screen, int id, String route) {
        AppDriver.click(screen.findViewById(id));
        Intent next = AppDriver.nextStarted();
        assertEquals(route, next.getDataString());
        // A copy of the intent is started, and the original is kept in asked to be sent back with
        // the result.
        Activity opened = AppDriver.start(new Intent(next));
        asked.put(opened, next);
        return opened;
    }

    /** Waits for the screen to close with RESULT_OK and hands its result to the screen that opened it. */
    private Intent finishWithOk(Activity screen, Activity opener) {
        assertTrue(AppDriver.settle(5000, screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // The opener receives the closed screen's result intent, paired with the intent it
        // started.
        shadowOf(opener).receiveResult(asked.get(screen), Activity.RESULT_OK, data);
        return data;
    }

    private static String rowTitle(XRecyclerView list, int i) {
        return ((TextView) row(list, i).itemView.findViewById(R.id.tv_favourite_title)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String right(Activity screen, int item) {
        return ((TextView) screen.findViewById(item).findViewById(R.id.tv_item_right)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppDriver.idle();
    }

    /** Taps the view and expects the message as the next toast. */
    private static void tap(View view, String message) {
        // Counting toasts lets a repeat of the same text still count as a new toast.
        int shown = ShadowToast.shownToastCount();
        AppDriver.click(view);
        assertTrue(message, AppDriver.settle(5000, () -> ShadowToast.shownToastCount() > shown));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        AppDriver.idle();
    }

    /** A call to the stand-in server as another client makes it; its data. */
    private JSONObject post(String method, String form) throws Exception {
        // The base URL ends in the API path, so the method name is appended directly.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + method).openConnection();
        // setDoOutput turns the request into a POST whose body is the form.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any code other than 0 fails the test, with the whole reply as the message.
            assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
            return reply.getJSONObject("data");
        }
    }
}
