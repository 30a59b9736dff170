package com.pribevan.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Account methods: sign-in, sessions and sign-out, binding a phone, the user agreement. */
final class AccountEndpoints {
    /** The sign-in platforms the app names in {@code auth_type}; BIANFENG is the phone passport. */
    private static final List<String> AUTH_TYPES = Arrays.asList("BIANFENG", "WEIXIN", "WEIBO", "QQ");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StandInServer server;
    /** Third-party accounts by auth_type + ":" + union_id (passport accounts go by their mobile). */
    private final Map<String, Account> byAuth = new HashMap<>();
    /** The last SMS code sent by sendValidateCode, by phone. */
    private final Map<String, String> validateCodes = new HashMap<>();

    AccountEndpoints(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("logout", this::logout);
        handlers.put("login", this::login);
        handlers.put("sendValidateCode", this::sendValidateCode);
        handlers.put("bindPhone", this::bindPhone);
        handlers.put("getAgreement", this::getAgreement);
    }

    /** Closes the caller's session and answers a new guest: {@code {"account":{..},"session":{"id":..}}}. */
    private Object logout(Request r) {
        Accounts accounts = server.accounts();
        if (r.session != null) accounts.closeSession(r.session);
        Account guest = accounts.newGuest();
        return signedIn(guest, accounts.openSession(guest));
    }

    /**
     * Fields {@code auth_type} (BIANFENG, WEIXIN, WEIBO, QQ), {@code union_id}, {@code auth_uid},
     * {@code auth_token}, {@code is_new}. Finds or makes the account of (auth_type, union_id): for BIANFENG the
     * union_id is the phone number and becomes the account's mobile; third-party accounts start without one.
     * Answers {@code {account, session, download_link}}.
     */
    private Object login(Request r) {
        String type = r.field("auth_type");
        String unionId = r.field("union_id");
        if (type == null || !AUTH_TYPES.contains(type)) throw new ApiError(40001, "不支持的登录方式");
        if (unionId == null || unionId.isEmpty()) throw new ApiError(40001, "缺少用户标识");
        Accounts accounts = server.accounts();
        Account account;
        if ("BIANFENG".equals(type)) {
            account = accounts.accountForMobile(unionId);
        } else {
            account = byAuth.get(type + ":" + unionId);
            if (account == null) {
                account = accounts.create();
                account.nick_name = "用户" + account.id;
                byAuth.put(type + ":" + unionId, account);
            }
        }
        JSONObject data = signedIn(account, accounts.openSession(account));
        JSONObject latest = server.data().getJSONObject("latest_version");
        data.put("download_link", latest == null ? null : server.fileUrl(latest.getString("pkg_url")));
        return data;
    }

    /** Field {@code phone}: "sends" (logs) a new 6-digit code to it and keeps it for bindPhone. Answers {}. */
    private Object sendValidateCode(Request r) {
        String phone = r.field("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) throw new ApiError(40002, "手机号不合规");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        validateCodes.put(phone, code);
        System.out.println("stand-in server: SMS to " + phone + ": verification code " + code);
        return new JSONObject();
    }

    /**
     * Fields {@code phone}, {@code code}: when code is the one last sent to phone (it is then used up), phone
     * becomes the signed-in account's mobile. Answers {@code {account}}.
     */
    private Object bindPhone(Request r) {
        Account account = r.member();
        String phone = r.field("phone");
        String code = r.field("code");
        if (phone == null || !validateCodes.containsKey(phone)) throw new ApiError(40003, "请先获取验证码");
        if (!validateCodes.get(phone).equals(code)) throw new ApiError(40003, "验证码错误");
        validateCodes.remove(phone);
        account.mobile = phone;
        JSONObject data = new JSONObject(true);
        data.put("account", account);
        return data;
    }

    /** {@code {"user_agreement": "<html>.."}} from data.json's {@code user_agreement}. */
    private Object getAgreement(Request r) {
        String html = server.data().getString("user_agreement");
        if (html == null) throw new ApiError(404, "no user agreement published");
        JSONObject data = new JSONObject(true);
        data.put("user_agreement", html);
        return data;
    }

    /** The {@code {account, session}} answer of logout (and of the sign-in methods). */
    static JSONObject signedIn(Account account, Session session) {
        JSONObject data = new JSONObject(true);
        data.put("account", account);
        data.put("session", session);
        return data;
    }
}
