/*
 * Drives the login, registration, password reset, phone binding, user agreement and keyboard
 * screens through Robolectric, tapping views and checking toasts, account state and activity
 * results. Each test gets its server from AppDriver.server in setUp. Screens are opened by routing
 * a deep-link URI or by an explicit intent, and next() then starts whatever screen the current one
 * asked for. The helpers type() and say() idle after each edit and wait up to 5 s for a fresh
 * toast, so the order of the toasts in a test pins down the order in which each screen runs its
 * checks. oauthAnswers swaps the UMShareAPI singleton by reflection, and tearDown puts it back.
 */
package com.pribevan.xsb.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bianfeng.passport.Passport;
import com.bianfeng.woa.WoaSdk;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.server.StandInServer;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.xsb.loginregister.activity.ForgetPwdOneActivity;
import com.pribevan.xsb.loginregister.activity.ForgetPwdTwoActivity;
import com.pribevan.xsb.loginregister.activity.LoginActivity;
import com.pribevan.xsb.loginregister.activity.RegisterOneActivity;
import com.pribevan.xsb.loginregister.activity.RegisterTwoActivity;
import com.pribevan.xsb.loginregister.util.InputValidator;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_mine.fragment.MineFragment;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Login, register, forgotten password, bind phone and the user protocol, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    /**
     * route() opens these deep links as ACTION_VIEW intents. The Mine tab test also compares the
     * intent the app fires against LOGIN.
     */
    private static final String LOGIN = "xsbapp://keqiaotong/login";
    private static final String BIND = "xsbapp://keqiaotong/bind_phone";
    /**
     * Set fresh in setUp. The agreement test reads the text this server serves from it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
    }

    @After
    public void tearDown() throws Exception {
        // Sets UMShareAPI's static instance back to null, so a replacement installed by the OAuth
        // test does not answer for later tests.
        oauthAnswers(null);
    }

    @Test
    public void registerInTwoStepsSignsInAndClosesTheLoginScreensWithOk() {
        // Step one checks in this order: an empty phone first, then the format of a 7-digit
        // number. Only a valid 11-digit number moves on to step two.
        Activity login = route(LOGIN);
        AppDriver.click(login.findViewById(R.id.tv_register));
        Activity one = next();
        say(one, R.id.btn_register, "请输入手机号码");
        type(one, R.id.et_name, "1380013");
        say(one, R.id.btn_register, "手机号不合规");
        type(one, R.id.et_name, "13800138001");
        AppDriver.click(one.findViewById(R.id.btn_register));
        Activity two = next();
        View send = two.findViewById(R.id.mCountDownButton), register = two.findViewById(R.id.btn_register);
        // The code button follows the password length: off at 5 characters ("abc12"), on at 6.
        // Register stays off until a code is typed.
        type(two, R.id.et_pwd, "abc12");
        assertFalse(send.isEnabled());
        type(two, R.id.et_pwd, "abc123");
        assertTrue(send.isEnabled());
        assertFalse(register.isEnabled());
        // requestCode waits until the button counts down and the SDK holds a code for this number,
        // then returns that code to be typed.
        type(two, R.id.et_validate_code, requestCode(send, () -> WoaSdk.getLastSmsCode("13800138001")));
        assertTrue(register.isEnabled());
        // Success signs in with this mobile and a session, and finishes all three screens, with
        // RESULT_OK on the login screen.
        say(two, R.id.btn_register, "注册成功");
        assertEquals("13800138001", XSBCoreApplication.getInstance().getAccount().mobile);
        assertNotNull(XSBCoreApplication.getInstance().getSessionId());
        assertTrue(login.isFinishing() && one.isFinishing() && two.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Opening step two again for the number just registered: the refusal comes from the code
        // button, before any code is sent, not from register.
        Activity again = AppDriver.start(new Intent(AppDriver.app(), RegisterTwoActivity.class).putExtra("phoneNumber", "13800138001"));
        type(again, R.id.et_pwd, "abc123");
        say(again, R.id.mCountDownButton, "该手机号已注册，请直接登录");
    }

    @Test
    public void loginFromTheMineTabChecksSignsInAndTheTabResumes() {
        // Creates the account that the login below must accept with password abc123.
        AppDriver.passportAccount("13800138002", "abc123");
        Activity main = AppDriver.launchToMain();
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);
        View mineTab = null;
        // Finds the Mine tab button by the MineFragment in its tag. If none matches, mineTab stays
        // null and the click below fails.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getTag() instanceof MineFragment) mineTab = tabs.getChildAt(i);
        }
        AppDriver.click(mineTab);
        // Signed out, Favourites asks for login by firing an intent. The one-element array lets
        // the lambda keep the intent it polls for.
        AppDriver.click(main.findViewById(R.id.tv_favourite));
        Intent[] next = new Intent[1];
        AppDriver.settle(3000, () -> (next[0] = AppDriver.nextStarted()) != null);
        Intent asked = next[0];
        assertEquals(LOGIN, asked.getDataString());
        Activity login = AppDriver.start(new Intent(asked)); // the driver fills in the component
        // The login order this sequence proves: an empty phone, then an empty password; the phone
        // format is checked only once both are filled. So 128… with "abc12" fails on format, not
        // on password length. Then come the unknown account, the wrong password and success.
        say(login, R.id.btn_login, "请输入手机号");
        type(login, R.id.et_name, "12800138002");
        say(login, R.id.btn_login, "请输入密码");
        type(login, R.id.et_pwd, "abc12");
        say(login, R.id.btn_login, "手机号不合规");
        type(login, R.id.et_name, "13900000002");
        say(login, R.id.btn_login, "对不起，该账号不存在");
        type(login, R.id.et_name, "13800138002");
        say(login, R.id.btn_login, "密码错误");
        type(login, R.id.et_pwd, "abc123");
        say(login, R.id.btn_login, "登录成功");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800138002", XSBCoreApplication.getInstance().getAccount().mobile);
        // A successful login starts no further screen itself.
        assertNull(AppDriver.nextStarted());

        // Handing RESULT_OK back to the main screen with the same intent makes the Mine tab go on
        // to the Favourites screen it wanted.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.xsb_mine_activity_MineFavouriteActivity), AppDriver.nextStarted().getDataString());
        // Leaving the tab and coming back resumes it. It must then show the nickname built from
        // the phone's last four digits, "用户8002".
        AppDriver.click(tabs.getChildAt(0));
        AppDriver.click(mineTab);
        TextView nickname = main.findViewById(R.id.tv_nickname);
        assertTrue(AppDriver.settle(5000, () -> "用户8002".contentEquals(nickname.getText())));
    }

    @Test
    public void thirdPartyButtonsFollowInstalledAppsAndTheOAuthResultSignsIn() throws Exception {
        // With only WeChat installed, only the WeChat button is visible.
        Activity login = loginScreenWithWeChat();
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_wechat).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_qq).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_weibo).getVisibility());
        // true makes the SDK cancel, and false makes it fail, with the error message shown after a
        // newline. null restores the default answer, which returns a profile and signs in.
        oauthAnswers(true);
        say(login, R.id.iv_wechat, "授权登录已取消");
        oauthAnswers(false);
        say(login, R.id.iv_wechat, "微信授权登录失败:\n网络不可用");
        oauthAnswers(null);
        say(login, R.id.iv_wechat, "登录成功");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Account account = XSBCoreApplication.getInstance().getAccount();
        // The third-party account has no phone number, so signing in routes on to the bind phone
        // screen.
        assertEquals("用户" + account.id, account.nick_name);
        assertNull(account.mobile);
        assertEquals(BIND, AppDriver.nextStarted().getDataString());
    }

    @Test
    public void bindPhoneSendsTheServerCodeAndStoresThePhone() {
        // also the code button: on for a complete number, off while it counts down 60 s
        AppDriver.click(loginScreenWithWeChat().findViewById(R.id.iv_wechat));
        // Waits for the OAuth sign-in to finish, so that next() picks up the bind screen it
        // starts.
        AppDriver.settle(5000, () -> XSBCoreApplication.getInstance().isLogin());
        Activity bind = next();
        TextView send = bind.findViewById(R.id.mCodeCountDownButton);
        // Bind checks in this order: an empty phone, then an empty code, then the phone format. A
        // 10-digit number keeps the send button off.
        say(bind, R.id.btn_bind, "请输入手机号");
        type(bind, R.id.et_phone, "1380013800");
        assertFalse(send.isEnabled());
        say(bind, R.id.btn_bind, "请输入验证码");
        type(bind, R.id.et_validate_code, "123456");
        say(bind, R.id.btn_bind, "请检查你的手机号");
        type(bind, R.id.et_phone, "13800138005");
        assertTrue(send.isEnabled());
        String idle = send.getText().toString();
        // Right after a code is fetched, the button is off while its countdown runs.
        String code = AppDriver.serverSmsCode(send);
        assertFalse(send.isEnabled());
        // Idling the main looper 61 s, past the 60 s countdown, turns the button back on and
        // restores its idle label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled() && idle.contentEquals(send.getText()));
        type(bind, R.id.et_validate_code, code);
        say(bind, R.id.btn_bind, "绑定成功");
        assertEquals("13800138005", XSBCoreApplication.getInstance().getAccount().mobile);
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    @Test
    public void forgottenPasswordSetsANewPasswordThatSignsIn() {
        AppDriver.passportAccount("13800138003", "abc123");
        // The reset flow starts from the login screen's forgot-password link.
        AppDriver.click(route(LOGIN).findViewById(R.id.tv_forget_pwd));
        Activity one = next();
        say(one, R.id.btn_next, "请输入手机号码");
        type(one, R.id.et_name, "12800138003");
        say(one, R.id.btn_next, "手机号不合规");
        type(one, R.id.et_name, "13900000003");
        // An unregistered number passes step one. The refusal only comes when step two asks for a
        // code.
        AppDriver.click(one.findViewById(R.id.btn_next));
        Activity unknown = next();
        type(unknown, R.id.et_pwd, "new456");
        say(unknown, R.id.mCodeCountDownButton, "该手机号未注册");
        // Step one is still open, so the registered number can be entered there and leads to a
        // fresh step two.
        type(one, R.id.et_name, "13800138003");
        AppDriver.click(one.findViewById(R.id.btn_next));
        Activity two = next();
        type(two, R.id.et_pwd, "new456");
        type(two, R.id.et_validate_code, requestCode(two.findViewById(R.id.mCodeCountDownButton), () -> Passport.getLastSmsCode("13800138003")));
        say(two, R.id.btn_ok, "密码修改成功");
        // After the reset, the screen started is the login screen. There the old password is
        // rejected and the new one accepted.
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.et_name, "13800138003");
        type(login, R.id.et_pwd, "abc123");
        say(login, R.id.btn_login, "密码错误");
        type(login, R.id.et_pwd, "new456");
        say(login, R.id.btn_login, "登录成功");
    }

    @Test
    public void userProtocolShowsTheServersAgreementAndHidesTheBarAt100() {
        AppDriver.click(AppDriver.start(new Intent(AppDriver.app(), RegisterOneActivity.class)).findViewById(R.id.tv_user_protocol_2));
        Activity protocol = next();
        BaseWebView web = protocol.findViewById(R.id.mWebView);
        // Waits until the web view has received HTML through loadDataWithBaseURL, then compares it
        // with the server's "user_agreement" entry.
        assertTrue(AppDriver.settle(5000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertEquals(server.data().getString("user_agreement"), shadowOf(web).getLastLoadDataWithBaseURL().data);
        ProgressBar bar = protocol.findViewById(R.id.pb_progress);
        // Calls the chrome client directly. Progress 40 shows the bar at 40, and progress 100
        // hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void touchOutsideTheFocusedFieldClosesTheKeyboard() {
        Context app = AppDriver.app();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // For each of the six screens, focuses the password field if it has one, else the name
        // field, else the phone field.
        for (Intent intent : new Intent[]{new Intent(Intent.ACTION_VIEW, Uri.parse(LOGIN)), new Intent(Intent.ACTION_VIEW, Uri.parse(BIND)),
                new Intent(app, RegisterOneActivity.class), new Intent(app, RegisterTwoActivity.class).putExtra("phoneNumber", "13800138000"),
                new Intent(app, ForgetPwdOneActivity.class), new Intent(app, ForgetPwdTwoActivity.class).putExtra("phoneNumber", "13800138000")}) {
            Activity screen = AppDriver.start(intent);
            EditText field = screen.findViewById(R.id.et_pwd);
            if (field == null) field = screen.findViewById(screen.findViewById(R.id.et_name) != null ? R.id.et_name : R.id.et_phone);
            field.requestFocus();
            shadowOf(screen).setCurrentFocus(field); // Robolectric keeps the activity's focus apart
            imm.showSoftInput(field, 0);
            int[] at = new int[2];
            field.getLocationOnScreen(at);
            // A touch in the field's centre keeps the keyboard up. A touch 5 px below the field's
            // bottom edge closes it. The failure message names the screen.
            touch(screen, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() / 2f);
            assertTrue(shadowOf(imm).isSoftInputVisible());
            touch(screen, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() + 5);
            assertFalse(screen.getClass().getSimpleName(), shadowOf(imm).isSoftInputVisible());
        }
    }

    @Test
    public void inputValidatorRules() {
        // Eleven digits starting 13 or 19 pass. A 12 prefix, 10 or 12 digits, spaces, an empty
        // string and null all fail.
        assertTrue(InputValidator.isPhoneNumber("13800138000") && InputValidator.isPhoneNumber("19912345678"));
        for (String phone : new String[]{"12800138000", "1380013800", "138001380001", "138 0013 8000", "", null}) {
            assertFalse(phone, InputValidator.isPhoneNumber(phone));
        }
        // Space, underscore and Chinese characters each count as special; plain ASCII letters and
        // digits do not.
        assertTrue(InputValidator.containsSpecialChars("abc 123") && InputValidator.containsSpecialChars("abc_123") && InputValidator.containsSpecialChars("密码123"));
        assertFalse(InputValidator.containsSpecialChars("Abc123"));
        // Passwords of letters and digits pass at 6 and 15 characters. They fail at 5 and 16, with
        // a special character, and when empty.
        assertTrue(InputValidator.isValidPassword("abc123") && InputValidator.isValidPassword("a1b2c3d4e5f6g7h"));
        for (String pwd : new String[]{"abc12", "a1b2c3d4e5f6g7h8", "abc!23", ""}) {
            assertFalse(pwd, InputValidator.isValidPassword(pwd));
        }
    }

    @Test
    public void registerAndResetCheckInOrder() {
        Activity two = AppDriver.start(new Intent(AppDriver.app(), RegisterTwoActivity.class).putExtra("phoneNumber", "12800138009"));
        type(two, R.id.et_pwd, "abc!23");
        type(two, R.id.et_validate_code, "123456");
        // A typed code without a request is refused before anything else is checked.
        say(two, R.id.btn_register, "请先获取验证码，再进行注册");
        requestCode(two.findViewById(R.id.mCountDownButton), () -> WoaSdk.getLastSmsCode("12800138009"));
        // The code request for the 12… number went out (the button counts down). Its format is
        // only rejected at register.
        say(two, R.id.btn_register, "手机号不合规");
        two = AppDriver.start(new Intent(AppDriver.app(), RegisterTwoActivity.class).putExtra("phoneNumber", "13800138008"));
        type(two, R.id.et_pwd, "abc!23");
        type(two, R.id.et_validate_code, requestCode(two.findViewById(R.id.mCountDownButton), () -> WoaSdk.getLastSmsCode("13800138008")));
        say(two, R.id.btn_register, "密码不能包含特殊字符");
        type(two, R.id.et_pwd, "abc123");                           // not the password the code was asked with
        // Changing the password after the request voids the code, so register asks for a code
        // again.
        say(two, R.id.btn_register, "请先获取验证码，再进行注册");
        two = AppDriver.start(new Intent(AppDriver.app(), RegisterTwoActivity.class).putExtra("phoneNumber", "13800138006"));
        // "abc12 " is six characters, enough to turn on the code button. At register, the trailing
        // space draws the length-and-composition message, not the special-character one.
        type(two, R.id.et_pwd, "abc12 ");
        type(two, R.id.et_validate_code, requestCode(two.findViewById(R.id.mCountDownButton), () -> WoaSdk.getLastSmsCode("13800138006")));
        say(two, R.id.btn_register, "密码须为6-15位数字字母组合");

        AppDriver.passportAccount("13800138007", "abc123");
        // Reset step two: the same code-first rule applies. After that, a special character and a
        // 5-character password both draw one shared message.
        Activity reset = AppDriver.start(new Intent(AppDriver.app(), ForgetPwdTwoActivity.class).putExtra("phoneNumber", "13800138007"));
        type(reset, R.id.et_pwd, "new456");
        type(reset, R.id.et_validate_code, "123456");
        say(reset, R.id.btn_ok, "请先获取验证码，再进行修改密码");
        type(reset, R.id.et_validate_code, requestCode(reset.findViewById(R.id.mCodeCountDownButton), () -> Passport.getLastSmsCode("13800138007")));
        type(reset, R.id.et_pwd, "ab!123");
        say(reset, R.id.btn_ok, "密码长度须为6-15位数字和字母组合");
        type(reset, R.id.et_pwd, "abc12");
        say(reset, R.id.btn_ok, "密码长度须为6-15位数字和字母组合");
    }

    private static Activity route(String uri) {
        // AppDriver.start resolves the deep link to its activity.
        return AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static Activity next() {
        return AppDriver.start(AppDriver.nextStarted());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppDriver.idle();
    }

    /** Taps the view and expects the message as the next toast. */
    private static void say(Activity screen, int id, String message) {
        // Counting toasts before the tap keeps an earlier toast with the same text from passing.
        // The expected text also serves as the failure message.
        int shown = ShadowToast.shownToastCount();
        AppDriver.click(screen.findViewById(id));
        assertTrue(message, AppDriver.settle(5000, () -> ShadowToast.shownToastCount() > shown));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void touch(Activity screen, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN dispatched through the activity, so the activity's own touch
        // handling sees it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Taps the code button; once its countdown runs, the code the stand-in SDK "sent". */
    private static String requestCode(View send, java.util.function.Supplier<String> sent) {
        AppDriver.click(send);
        // The countdown starting disables the button. The supplier may return null until the SDK
        // has recorded a code, so both conditions are polled.
        assertTrue(AppDriver.settle(5000, () -> !send.isEnabled() && sent.get() != null));
        return sent.get();
    }

    private static Activity loginScreenWithWeChat() {
        AppDriver.installWeChat();
        return route(LOGIN);
    }

    /** The OAuth SDK answers cancel (true), an error (false) or, as the stand-in does, the user (null). */
    private static void oauthAnswers(Boolean cancel) throws Exception {
        // Replaces the private static "instance" field. null lets the SDK build its default. The
        // anonymous subclass answers getPlatformInfo at once, with onCancel or onError.
        Field instance = UMShareAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, cancel == null ? null : new UMShareAPI() {
            @Override
            public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
                if (cancel) listener.onCancel(platform, ACTION_GET_PROFILE);
                else listener.onError(platform, ACTION_GET_PROFILE, new Exception("网络不可用"));
            }
        });
    }
}
