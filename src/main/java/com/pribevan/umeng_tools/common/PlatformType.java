package com.pribevan.umeng_tools.common;

/**
 * The platforms the app signs in with and shares to; getName() is the name shown to the user.
 */
public enum PlatformType {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间"),
    SINA("新浪微博"),
    DINGDING("钉钉");

    private final String name;

    PlatformType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
