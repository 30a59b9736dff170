package com.pribevan.umeng_tools.oauth.bean;

/**
 * The user a platform authorized: its id there, the unionid (WeChat, QQ; may be empty) and the
 * access token.
 */
public class UMengOAuthUserInfo {
    private String uid;
    private String unionid;
    private String accessToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
