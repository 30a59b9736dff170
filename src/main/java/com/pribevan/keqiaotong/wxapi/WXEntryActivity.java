/*
 * Empty subclass of Umeng's WeChat callback activity; all behavior is inherited from
 * WXCallbackActivity.
 */
package com.pribevan.keqiaotong.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
