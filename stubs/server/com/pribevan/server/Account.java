package com.pribevan.server;

import com.alibaba.fastjson.annotation.JSONField;

/** An account as the app's {@code com.pribevan.xsb_core_net.basebean.Account} reads it. */
public final class Account {
    public String id;
    public String nick_name;
    public String image_url;
    public String mobile;
    public long total_score;
    /** The account's own invitation code. */
    public String ref_code;
    /** Who invited this account (uid and code); null when nobody did. */
    public String ref_user_uid;
    public String ref_user_code;
    public long invitation_number;
    public String download_link;
    public boolean invitation_switch;

    /** Server-side only: a guest account (handed out without signing in). */
    @JSONField(serialize = false)
    public boolean guest;
}
