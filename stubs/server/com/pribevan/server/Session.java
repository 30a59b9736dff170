package com.pribevan.server;

import com.alibaba.fastjson.annotation.JSONField;

/** A session; the app sees only its id and sends it back as the {@code session_id} field. */
public final class Session {
    public String id;

    @JSONField(serialize = false)
    public Account account;
    /** The push client id bound with bindPushClientId in this session. */
    @JSONField(serialize = false)
    public String push_client_id;
}
