/*
 * Empty subclass of Umeng's DingTalk share callback; all behavior is inherited from DingCallBack.
 */
package com.pribevan.keqiaotong.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack{
}
