/*
 * Checks the application class against the server: the push client id bound at start,
 * notifications built from push payloads, and the toast shown when an answer carries score data.
 * notificationsAfterPush runs the started services, sends a payload through PushManager, runs the
 * services again so the message is handled, and returns the posted notifications.
 */
package com.pribevan.xsb_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The application: push client id, push messages, the global response hook. */
@RunWith(RobolectricTestRunner.class)
public class XSBApplicationTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
    }

    /**
     * The list holds every notification posted in the test so far, not only those from this
     * payload.
     */
    private List<Notification> notificationsAfterPush(String payload) {
        AppDriver.runStartedServices();
        PushManager.getInstance().sendMessage(AppDriver.app(), payload);
        AppDriver.runStartedServices();
        return shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void startUpBindsThePushClientIdThatTheSdkDelivers() {
        AppDriver.runStartedServices();
        String clientId = PushManager.getInstance().getClientid(AppDriver.app());
        // The server records the last client id sent to it; the wait ends once that equals the id
        // the SDK reports.
        assertTrue(AppDriver.settle(5000, () -> clientId.equals(server.lastPushClientId())));
    }

    @Test
    public void pushMessageShowsNotificationWithNicknameAndAppSchemeUrl() {
        Account account = new Account();
        account.id = "10001";
        account.nick_name = "小柯";
        XSBCoreApplication.getInstance().setAccount(account);
        // The %nickname% placeholder becomes the account's nick_name, and the https link becomes a
        // pribevan-scheme link with the same host and path.
        List<Notification> shown = notificationsAfterPush("{\"title\":\"%nickname%，早上好\",\"content\":\"今日新闻\",\"url\":\"https://news.example/a/1\"}");
        assertEquals(1, shown.size());
        assertEquals("小柯，早上好", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("pribevan://news.example/a/1", shadowOf(shown.get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void pushMessageWithoutAccountGreetsTheReaderAndMalformedOneShowsNothing() {
        // Without an account the placeholder becomes the reader greeting, and a bare path also
        // gets the pribevan scheme.
        List<Notification> shown = notificationsAfterPush("{\"title\":\"%nickname%你好\",\"url\":\"keqiaotong/main\"}");
        assertEquals("读者朋友你好", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("pribevan://keqiaotong/main", shadowOf(shown.get(0).contentIntent).getSavedIntent().getDataString());
        // A size of 1 after a payload that is not JSON means it added nothing: only the first
        // notification remains.
        assertEquals(1, notificationsAfterPush("not a message").size());
    }

    @Test
    public void answerCarryingScoreNotifyShowsTheScoreToast() {
        JSONObject score = new JSONObject();
        score.put("name", "绑定推送");
        score.put("experience", 5);
        score.put("integral", 0);
        // Entries of score_notify are keyed by method name; bindPushClientId is the call made at
        // start, so its answer carries this score.
        server.data().getJSONObject("score_notify").put("bindPushClientId", score);
        AppDriver.runStartedServices();
        assertTrue(AppDriver.settle(5000, () -> ShadowToast.getLatestToast() != null));
        // Experience 5 and integral 0 give text with only the experience part, shown in a custom
        // toast using the tv_score_text view.
        assertTrue(ShadowToast.showedCustomToast("经验+5 ", com.pribevan.xsb_main.R.id.tv_score_text));
    }
}
