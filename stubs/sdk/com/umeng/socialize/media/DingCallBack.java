// Stand-in for UMeng share's DingTalk callback activity: a plain Activity (no DingTalk app here).
package com.umeng.socialize.media;

import android.app.Activity;

public class DingCallBack extends Activity {
}
