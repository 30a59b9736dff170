package com.pribevan.server;

import java.util.Map;

/** What a handler gets: the form fields, the uploaded files and the caller's session (null for a guest). */
final class Request {
    final String method;
    final Map<String, String> fields;
    final Map<String, UploadedFile> files;
    /** The session named by {@code session_id}; null when there is none or it is unknown. */
    final Session session;
    /** The session's account; null without a session. */
    final Account account;

    Request(String method, Map<String, String> fields, Map<String, UploadedFile> files, Session session) {
        this.method = method;
        this.fields = fields;
        this.files = files;
        this.session = session;
        this.account = session == null ? null : session.account;
    }

    String field(String name) {
        return fields.get(name);
    }

    /** The caller's account when signed in as a member, else 50101 (sign in first). */
    Account member() {
        if (account == null || account.guest) throw new ApiError(50101, "请先登录");
        return account;
    }
}
