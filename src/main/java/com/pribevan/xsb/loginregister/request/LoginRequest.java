package com.pribevan.xsb.loginregister.request;

/**
 * The login request: the account is named by the sign-in platform (auth_type) and its ids there.
 */
public class LoginRequest {
    /** 0: an account that already exists, 1: a new one (just registered). */
    public int is_new;
    public String union_id;
    /** WEIXIN, WEIBO, QQ or BIANFENG (passport). */
    public String auth_type;
    public String auth_uid;
    public String auth_token;
}
