package com.pribevan.xsb_mine.bean;

/**
 * The signed-in user's details on the mine page. dynamic_new_message_flag: 0 no new message,
 * 1 new messages, 2 new dynamic messages (the message centre opens on that tab).
 */
public class MineAccountDetails {
    public String nick_name;
    public String image_url;
    public String grade_name;
    public String mobile;
    public String ref_user_nick_name;
    public String ref_user_code;
    public long total_integral;
    public int dynamic_new_message_flag;
}
