/*
 * Robolectric tests drive the news module's comment list, comment and reply input, and news search
 * through AppDriver, against a StandInServer whose JSON data the tests read and edit directly.
 * setUp registers one fixed phone account, and signIn logs that account in whenever a screen asks
 * for a login. openComments reaches the comment list of article n1002 through the main list, the
 * article screen and its comment button. openSearch opens search from the main screen. Each
 * asynchronous step is awaited by asserting that AppDriver.settle returns true for a condition
 * within a time limit, and server data changed mid-test is seen by the screen's next request.
 */
package com.pribevan.xsb_news.comment;

import static com.pribevan.keqiaotong.AppDriver.footer;
import static com.pribevan.keqiaotong.AppDriver.row;
import static com.pribevan.keqiaotong.AppDriver.rows;
import static com.pribevan.keqiaotong.AppDriver.scrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bianfeng.woa.OnGetSmsCaptchaListener;
import com.bianfeng.woa.OnRegisterBySmsListener;
import com.bianfeng.woa.WoaSdk;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Comments of an article opened from the news list (list, write, reply, delete) and the news search. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndSearchTest {
    /**
     * ROUTE is the scheme and host that every deep-link URI the app starts begins with; PHONE and
     * PASSWORD are the account that setUp registers and signIn types in.
     */
    private static final String ROUTE = "xsbapp://keqiaotong/", PHONE = "13800138077", PASSWORD = "abc123";
    /**
     * Taken fresh in each setUp; section(), comments() and likers() read its data() JSON, and
     * tests edit that JSON to change what the next request answers.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
        // Registration is two chained calls: the captcha request's onSuccess supplies the uid that
        // registerBySmsCaptcha needs, and the code is read back with getLastSmsCode; the result
        // callbacks stay empty because only the account's existence matters.
        WoaSdk.getSmsCaptcha(AppDriver.app(), PHONE, PASSWORD, new OnGetSmsCaptchaListener() {
            public void onSuccess(String uid) {
                WoaSdk.registerBySmsCaptcha(AppDriver.app(), uid, WoaSdk.getLastSmsCode(PHONE), new OnRegisterBySmsListener() {
                    public void onSuccess(String uid) { }
                    public void onFailure(int code, String message) { }
                });
            }
            public void onFailure(int code, String message) { } // registered by an earlier test
        });
        // Runs the pending callbacks so the account exists before the test body starts.
        AppDriver.idle();
    }

    /**
     * Covers the first-visit hint and the 12 comments paged as 10 plus 2, a like counted once, and
     * two own comments added on the server and shown after a refresh. A long press offers delete
     * only on one's own comment, and the server's refusal leaves both the row and the header count
     * as they were.
     */
    @Test
    public void commentListPagesLikesRefreshesAndDeletesOnlyOnesOwnComment() {
        Activity page = openComments();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        AppDriver.click(hint.findViewById(R.id.ll_dialog));
        assertFalse(hint.isShowing());
        assertEquals("柯桥轻纺城春季交易会开幕", text(page, R.id.rtv_title));
        assertEquals("全部评论（12）", count(page));
        XRecyclerView list = page.findViewById(R.id.xrv_data);
        // scrolledTo reaching position 12 means the second page has come in after the first 10
        // rows.
        assertTrue(AppDriver.settle(5000, () -> scrolledTo(list, 12)));
        assertTrue(AppDriver.settle(5000, () -> "没有更多了".contentEquals(footer(list).getText())));

        AppDriver.click(row(list, 0).itemView.findViewById(R.id.itl_zan));  // c16, 2 likes
        // likers counts the server's entries for c16, so 1 means this tap's request arrived.
        assertTrue(AppDriver.settle(5000, () -> likers("c16") == 1));
        // The shown count is the fixture's 2 plus this like.
        assertEquals("3", ((TextView) row(list, 0).itemView.findViewById(R.id.itl_zan)).getText().toString());
        AppDriver.click(row(list, 0).itemView.findViewById(R.id.itl_zan));
        assertEquals("你已经点赞过了", ShadowToast.getTextOfLatestToast());
        // The second tap got a toast, and the server still records one liker.
        assertEquals(1, likers("c16"));

        AppDriver.click(page.findViewById(R.id.rtv_comment));      // signed out: login first, then the input opens
        signIn(page);
        // After the login result the screen goes on to the write-comment route by itself; the test
        // only checks the intent and does not start it.
        assertEquals(ROUTE + "NewsReplyNewsDetailActivity", AppDriver.nextStarted().getDataString());
        // Kept in a variable so the test can change its account_id later; mine must run after
        // signIn because it reads the signed-in account.
        JSONObject c98 = mine("c98");
        comments().add(c98);
        comments().add(mine("c99"));
        // Starts a refresh; mine gives c99 sort_number 99 and c98 98, and the refreshed first page
        // of 10 has c99 in row 0.
        list.startFlashing(true);
        assertTrue(AppDriver.settle(5000, () -> rows(list) == 10 && "评论c99".equals(content(list, 0))));
        // The latest dialog is captured so an identity check can show that the next long press
        // created none.
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 2).itemView.performLongClick();                   // another's comment: no delete offered
        AppDriver.idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // Row 0 is c99, the signed-in account's own, so its long press opens the confirm dialog.
        row(list, 0).itemView.performLongClick();
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        assertTrue(AppDriver.settle(5000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // 12 + 2 added - 1 deleted = 13.
        assertEquals("全部评论（13）", count(page));
        assertEquals("评论c98", content(list, 0));
        // 17 means one of the two entries added to the server's array is gone again.
        assertEquals(17, comments().size());

        // The long press comes before the account_id change, so the app still sees c98 as its own
        // and offers delete.
        row(list, 0).itemView.performLongClick();
        c98.put("account_id", "90001");                             // no longer the caller's on the server: refused
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        assertTrue(AppDriver.settle(5000, () -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("评论c98", content(list, 0));
        assertEquals("全部评论（13）", count(page));

        // Captured so the identity check below shows that reopening the comment screen shows no
        // new hint.
        Dialog last = ShadowDialog.getLatestDialog();
        AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(ROUTE + "NewsDetailCommentActivity?id=n1002")));
        assertSame(last, ShadowDialog.getLatestDialog());           // the hint shows on the first visit only
    }

    /**
     * The submit button is enabled from 5 characters on, and the counter shows how many of 200
     * remain. A server refusal shows its message and leaves submit enabled for a retry. The posted
     * text appears trimmed at the top of the list.
     */
    @Test
    public void writeCommentCountsLimitsInputAndPostsItAfterLogin() {
        Activity page = openComments();
        AppDriver.click(page.findViewById(R.id.rtv_comment));
        signIn(page);
        Activity input = AppDriver.start(AppDriver.nextStarted());
        assertEquals("柯桥轻纺城春季交易会开幕", text(input, R.id.rtv_title));
        TextView submit = input.findViewById(R.id.rtv_submit);
        type(input, "1234");
        assertFalse(submit.isEnabled());
        type(input, "12345");
        assertTrue(submit.isEnabled());
        // 200 - 5 typed characters = 195.
        assertEquals("/195", text(input, R.id.rtv_textCount));
        // A zero-filled array of 201 chars with every '\0' replaced gives 201 copies of the
        // character; the field keeps 200 and the counter reaches /0.
        type(input, new String(new char[201]).replace('\0', '字'));
        assertEquals(200, ((EditText) input.findViewById(R.id.et_content)).length());
        assertEquals("/0", text(input, R.id.rtv_textCount));

        JSONObject article = section().getJSONObject("articles").getJSONObject("n1002");
        article.put("comment_level", 0);                            // the server refuses: its message, submit again
        // The surrounding spaces are there for the later check that the list shows the text
        // trimmed.
        type(input, "  好消息，支持！  ");
        AppDriver.click(submit);
        assertTrue(AppDriver.settle(5000, () -> "该文章已关闭评论".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(submit.isEnabled());
        article.remove("comment_level");
        AppDriver.click(submit);
        assertTrue(AppDriver.settle(5000, () -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful post closes the input with RESULT_OK for the comment screen.
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        XRecyclerView list = page.findViewById(R.id.xrv_data);
        // A refresh brings in the new comment; the header becomes 12 + 1 = 13.
        list.startFlashing(true);
        assertTrue(AppDriver.settle(5000, () -> "好消息，支持！".equals(content(list, 0))));
        assertEquals("全部评论（13）", count(page));
    }

    /**
     * Tapping row 1 (c15) asks for a login first and then opens the reply route, whose hint names
     * the comment's author. The reply is stored on the server with parent_id c15, and after a
     * refresh row 0 quotes the parent in tv_reply.
     */
    @Test
    public void tapOnACommentRepliesUnderItAfterLogin() {
        Activity page = openComments();
        XRecyclerView list = page.findViewById(R.id.xrv_data);
        AppDriver.click(row(list, 1).itemView);                     // c15 of 柯桥老王
        signIn(page);
        Activity reply = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ROUTE + "NewsReplyCommentActivity", reply.getIntent().getDataString());
        EditText box = reply.findViewById(R.id.et_content);
        assertEquals("回复柯桥老王:", box.getHint().toString());
        type(reply, "说得对，同意！");
        AppDriver.click(reply.findViewById(R.id.rtv_submit));
        assertTrue(AppDriver.settle(5000, () -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));
        // The newest server entry is the last element of the comments array.
        JSONObject posted = comments().getJSONObject(comments().size() - 1);
        assertEquals("c15", posted.getString("parent_id"));
        assertEquals("说得对，同意！", posted.getString("content"));
        list.startFlashing(true);
        assertTrue(AppDriver.settle(5000, () -> "说得对，同意！".equals(content(list, 0))));
        // tv_reply joins the parent comment's author and its content.
        assertEquals("回复 柯桥老王：服务很周到。", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_reply)).getText().toString());
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchShowsHotWordsSuggestsSearchesAndOpensAResult() {
        // The hot list's item count works out as 6 with no history, 8 with one history word and 12
        // with five: words() keeps only rows holding a tv_tab, so each section carries one row
        // that is not a word.
        Activity search = openSearch();
        RecyclerView hot = search.findViewById(R.id.xrv_hotSearch);
        assertTrue(AppDriver.settle(5000, () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 6));
        EditText box = search.findViewById(R.id.rev_search);
        // The text has 21 characters (two runs of ten plus one); the box keeps 20 and shows the
        // limit toast.
        box.setText("一二三四五六七八九十一二三四五六七八九十多");
        AppDriver.idle();
        assertEquals(20, box.length());
        assertEquals("最多输入20个字", ShadowToast.getTextOfLatestToast());

        box.setText("古镇");
        XRecyclerView suggestions = search.findViewById(R.id.xrv_keyWordSearch);
        // Typing alone, with no search action, fills the suggestion list.
        assertTrue(AppDriver.settle(5000, () -> suggestions.isShown() && rows(suggestions) > 0));
        // Row 1 is used because its match must not start at index 0, so the check can show that
        // the characters before the match carry no colour span.
        Spanned shown = (Spanned) ((TextView) row(suggestions, 1).itemView.findViewById(R.id.rtv_text)).getText();
        int at = shown.toString().indexOf("古镇");                 // the typed characters in the theme colour
        assertTrue(at > 0);
        assertEquals(0, shown.getSpans(0, 1, ForegroundColorSpan.class).length);
        assertEquals(1, shown.getSpans(at, at + 1, ForegroundColorSpan.class).length);
        // Each of the two typed characters carries exactly one ForegroundColorSpan.
        assertEquals(1, shown.getSpans(at + 1, at + 2, ForegroundColorSpan.class).length);

        // The IME search action runs the search; its first page holds 10 results.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XRecyclerView results = search.findViewById(R.id.xrv_result);
        assertTrue(AppDriver.settle(5000, () -> results.isShown() && rows(results) == 10));
        AppDriver.click(row(results, 0).itemView);
        // A result row starts the article screen with the article id as the "id" extra.
        assertEquals("n1001", AppDriver.nextStarted().getStringExtra("id"));

        box.setText("");                                           // hot words and the history (古镇)
        AppDriver.idle();
        // 8 = the 6 hot-list items + one history row + the word 古镇.
        assertEquals(8, hot.getAdapter().getItemCount());
        // Tapping a hot word runs a search for it at once; this one has a single hit.
        AppDriver.click(word(hot, "公交"));
        assertTrue(AppDriver.settle(5000, () -> results.isShown() && rows(results) == 1));
        box.setText("没有这样的新闻");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no hits shows trv_empty.
        assertTrue(AppDriver.settle(5000, () -> search.findViewById(R.id.trv_empty).isShown()));

        // Cancel finishes the search screen.
        AppDriver.click(search.findViewById(R.id.fl_cancel));
        assertTrue(search.isFinishing());
    }

    /**
     * Seven searches run in a row. 一 to 六 leave 六 五 四 三 二, since the oldest, 一, falls out past
     * five. Searching 二 again moves it to the front, giving 二 六 五 四 三. A search started from a
     * history word does not reorder the list.
     */
    @Test
    public void historyKeepsFiveNewestFirstMovesARepeatToTheFrontAndClearsOnTheSecondTap() {
        Activity search = openSearch();
        RecyclerView hot = search.findViewById(R.id.xrv_hotSearch);
        EditText box = search.findViewById(R.id.rev_search);
        for (String word : new String[]{"一", "二", "三", "四", "五", "六", "二"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Each search has to finish before the next word is typed, or the loop would race its
            // own requests.
            assertTrue(AppDriver.settle(5000, () -> !search.findViewById(R.id.lv_loading).isShown()));
        }
        box.setText("");
        // 12 = 6 hot-list items + one history row + 5 history words.
        assertTrue(AppDriver.settle(5000, () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 12));
        assertEquals("二 六 五 四 三", history(hot));
        AppDriver.click(word(hot, "四"));                           // a history word searches, order kept
        assertEquals("四", box.getText().toString());
        XRecyclerView results = search.findViewById(R.id.xrv_result);
        assertTrue(AppDriver.settle(5000, () -> results.isShown() && rows(results) == 1));   // 图集：鉴湖四季
        box.setText("");
        AppDriver.idle();
        // Same order as before, so searching from a history tap did not move 四 to the front.
        assertEquals("二 六 五 四 三", history(hot));

        TextView clear = hot.findViewById(R.id.rtv_clear);
        // The first tap only turns the button into a confirmation, and the list stays at 12.
        AppDriver.click(clear);
        assertEquals("确认删除", clear.getText().toString());
        assertEquals(12, hot.getAdapter().getItemCount());
        AppDriver.click(clear);
        // The second tap removes the history, leaving the 6 hot-list items.
        assertEquals(6, hot.getAdapter().getItemCount());
        search.finish();
        // A fresh search screen also shows 6, so the clear outlives the screen.
        RecyclerView again = openSearch().findViewById(R.id.xrv_hotSearch);
        assertTrue(AppDriver.settle(5000, () -> again.getAdapter() != null && again.getAdapter().getItemCount() == 6));
    }

    /**
     * The first answer's time bounds all later pages: an article published after it does not
     * appear while the same search pages on, and the pages end at 16 distinct hits. Running the
     * search again starts afresh and puts the new article first. When the next page comes back
     * empty, paging ends without covering the shown rows with the empty view.
     */
    @Test
    public void searchResultsPageByCountFromTheFirstAnswersTimeUntilTheEnd() {
        Activity search = openSearch();
        EditText box = search.findViewById(R.id.rev_search);
        box.setText("柯桥");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XRecyclerView results = search.findViewById(R.id.xrv_result);
        assertTrue(AppDriver.settle(5000, () -> rows(results) == 10));
        // published after the first page's time: not in its later pages
        server.data().getJSONObject("news").getJSONArray("articles").add(JSON.parseObject(
                "{id:'new1',channel_id:'c1',doc_type:1,list_title:'柯桥新消息',published_at:" + System.currentTimeMillis() + "}"));
        // Scrolling pulls pages until 16 rows are shown; the 10000 ms limit allows for more than
        // one page request.
        assertTrue(AppDriver.settle(10000, () -> scrolledTo(results, 16)));
        assertTrue(AppDriver.settle(5000, () -> "没有更多了".contentEquals(footer(results).getText())));
        assertEquals(16, rows(results));
        Set<String> titles = new HashSet<>();                        // each hit once, the newer one in none
        for (int i = 0; i < 16; i++) titles.add(title(results, i));
        assertEquals(16, titles.size());
        assertFalse(titles.contains("柯桥新消息"));

        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);           // a new search starts afresh
        assertTrue(AppDriver.settle(5000, () -> rows(results) == 10 && "柯桥新消息".equals(title(results, 0))));

        // Every article id in the news list and every key of the detail articles is marked
        // deleted, so the next page request finds nothing.
        JSONArray deleted = server.data().getJSONObject("detail").getJSONArray("deleted_ids");
        server.data().getJSONObject("news").getJSONArray("articles").forEach(a -> deleted.add(((JSONObject) a).getString("id")));
        deleted.addAll(server.data().getJSONObject("detail").getJSONObject("articles").keySet());
        // the next page comes empty: paging ends below the results, no empty view over them
        assertTrue(AppDriver.settle(5000, () -> "没有更多了".contentEquals(footer(results).getText())));
        // The 10 rows shown before the empty page remain.
        assertEquals(10, rows(results));
        assertFalse(search.findViewById(R.id.trv_empty).isShown());
    }

    // ------------------------------------------------------------------ helpers

    /** Main screen, the second article of the first channel (n1002), its comment button, the comment list loaded. */
    private static Activity openComments() {
        Activity main = AppDriver.launchToMain();
        // A one-element array lets the lambda store the list it finds, since a lambda can only
        // capture effectively final locals.
        XRecyclerView[] news = new XRecyclerView[1];
        // Row 1, the second article, is n1002 in this fixture.
        assertTrue(AppDriver.settle(5000, () -> (news[0] = main.findViewById(R.id.xrv_news_tab)) != null && rows(news[0]) >= 2));
        AppDriver.click(row(news[0], 1).itemView);
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        View button = detail.findViewById(R.id.itl_comment);
        // Waits until the detail screen shows the comment count "12", meaning its data has loaded
        // before the button is tapped.
        assertTrue(AppDriver.settle(5000, () -> AppDriver.viewTree(button).contains("\"12\"")));
        AppDriver.click(button);
        Activity page = AppDriver.start(AppDriver.nextStarted());
        // The first page of the comment list holds 10 of the 12 comments.
        assertTrue(AppDriver.settle(5000, () -> rows(page.findViewById(R.id.xrv_data)) == 10));
        return page;
    }

    private static Activity openSearch() {
        Activity main = AppDriver.launchToMain();
        // The search button asks for the search screen, and the test starts the intent it asked
        // for.
        AppDriver.click(main.findViewById(R.id.rtv_search));
        return AppDriver.start(AppDriver.nextStarted());
    }

    /** The login screen the caller asked for: signs in with phone and password, its RESULT_OK goes back. */
    private static void signIn(Activity caller) {
        // Must run right after the click that needed a login, so that nextStarted returns the
        // login intent.
        Intent asked = AppDriver.nextStarted();
        assertEquals(ROUTE + "login", asked.getDataString());
        Activity login = AppDriver.start(new Intent(asked));
        ((EditText) login.findViewById(R.id.et_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        AppDriver.click(login.findViewById(R.id.btn_login));
        assertTrue(AppDriver.settle(5000, login::isFinishing));
        // Hands RESULT_OK to the caller for the same intent it asked with; this is what lets the
        // caller go on with the action that needed the login.
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, null);
        AppDriver.idle();
    }

    /**
     * Sets the whole text of et_content and idles so the screen's text handling (counter, submit
     * state, length cap) runs before the asserts.
     */
    private static void type(Activity input, String text) {
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        AppDriver.idle();
    }

    private JSONObject section() {
        // The "detail" section holds the comments, comment_likes and articles that the comment
        // tests read and change.
        return server.data().getJSONObject("detail");
    }

    private JSONArray comments() {
        return section().getJSONArray("comments");
    }

    private int likers(String commentId) {
        // A comment that nobody has liked has no array, which counts as 0.
        JSONArray keys = section().getJSONObject("comment_likes").getJSONArray(commentId);
        return keys == null ? 0 : keys.size();
    }

    /** A comment on n1002 by the signed-in account. */
    private static JSONObject mine(String id) {
        // With id "c98", the %1$s reuses the first argument, so content is "评论c98", and
        // sort_number is id.substring(1) = 98; the plain %s placeholders take id, the account id
        // and that number in turn.
        return JSON.parseObject(String.format("{id:'%s',channel_article_id:'n1002',account_id:'%s',content:'评论%1$s',sort_number:%s}",
                id, XSBCoreApplication.getInstance().getAccount().id, id.substring(1)));
    }

    /** The count in the comment list's header. */
    private static String count(Activity page) {
        // The comment count sits in the list's first header view.
        View header = ((XRecyclerView) page.findViewById(R.id.xrv_data)).getheaderViews().get(0);
        return ((TextView) header.findViewById(R.id.rtv_commentCount)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String content(XRecyclerView list, int i) {
        return ((TextView) row(list, i).itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    private static String title(XRecyclerView list, int i) {
        return ((TextView) row(list, i).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The word rows of the hot / history list, in order (hot words first). */
    private static List<TextView> words(RecyclerView hot) {
        // Waits until the last position has a view holder, which signals that the list has been
        // laid out to its end.
        int n = hot.getAdapter().getItemCount();
        assertTrue(AppDriver.settle(2000, () -> hot.findViewHolderForAdapterPosition(n - 1) != null));
        List<TextView> words = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            TextView tab = hot.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_tab);
            // Rows without a tv_tab, such as section heads, are left out, so the result holds only
            // words.
            if (tab != null) words.add(tab);
        }
        return words;
    }

    private static View word(RecyclerView hot, String text) {
        // Returns the first word with this text; get() throws if there is none.
        return words(hot).stream().filter(w -> text.contentEquals(w.getText())).findFirst().get();
    }

    /** The history words (after the 5 hot words). */
    private static String history(RecyclerView hot) {
        // The first 5 word rows are the hot words, so the rest are history, joined with single
        // spaces.
        return words(hot).stream().skip(5).map(w -> w.getText().toString()).collect(Collectors.joining(" "));
    }
}
