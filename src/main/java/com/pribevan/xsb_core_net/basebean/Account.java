/*
 * Stored as fastjson text; an id of "-1" marks the server's guest, which isLogin does not count as
 * signed in.
 */
package com.pribevan.xsb_core_net.basebean;

public class Account {
    public String id;
    public String nick_name;
    public String image_url;
    public String mobile;
    public long total_score;
    public String ref_code;
    public String ref_user_uid;
    public String ref_user_code;
    public long invitation_number;
    public String download_link;
    public boolean invitation_switch;
}
