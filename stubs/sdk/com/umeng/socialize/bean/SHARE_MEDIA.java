// Stand-in for the UMeng share/OAuth SDK: the platforms the app signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA,
    WEIXIN_CIRCLE,
    QZONE,
    DINGTALK
}
