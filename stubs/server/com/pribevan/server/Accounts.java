package com.pribevan.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The accounts and open sessions, in memory. Used under the server's lock. */
final class Accounts {
    private final Map<String, Account> byId = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private long nextId = 10001;

    /** A new guest account: id "-1", the app's mark for "not signed in". */
    Account newGuest() {
        Account a = new Account();
        a.id = "-1";
        a.guest = true;
        a.nick_name = "游客";
        return a;
    }

    /** The member account with this mobile number, made on first use (sign-in by mobile). */
    Account accountForMobile(String mobile) {
        for (Account a : byId.values()) {
            if (!a.guest && mobile.equals(a.mobile)) return a;
        }
        Account a = create();
        a.mobile = mobile;
        a.nick_name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        return a;
    }

    Account account(String id) {
        return id == null ? null : byId.get(id);
    }

    Session openSession(Account account) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.account = account;
        sessions.put(s.id, s);
        return s;
    }

    /** The open session with this id, or null. */
    Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    void closeSession(Session session) {
        sessions.remove(session.id);
    }

    Account create() {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.ref_code = "R" + a.id;
        byId.put(a.id, a);
        return a;
    }
}
