/*
 * Application entry point that wires crash reporting, statistics, push and third-party SDKs in
 * onCreate, and supplies the statistics provider's keys and URLs from BuildConfig plus the network
 * base URL from resources. Push data flows through notificationProcessor: message payloads become
 * notifications whose tap opens the payload URL under the app scheme, and a received client id is
 * stored in clientId and bound to the server. isInterceptResponse, given a task's outcome, may
 * show a score toast or hand two error codes to logout.
 */
package com.pribevan.xsb_main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.apk.channel.reader.ChannelReader;
import com.core.network.BaseTask;
import com.igexin.sdk.PushManager;
import com.xsb.notification.PushHelper;
import com.xsb.notification.PushMessageListener;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_main.bean.BindPushClientIdRequest;
import com.pribevan.xsb_main.bean.PushBean;
import com.pribevan.xsb_statistics.StatisticsProvider;

import java.util.Locale;

public class XSBApplication extends XSBCoreApplication implements StatisticsProvider {
    public static final String BUGLY_APP_ID="YOUR_BUGLY_APP_ID";
    private String clientId;
    PushMessageListener notificationProcessor=new PushMessageListener() {
        //接收到推送消息回调
        @Override
        public void onReceiveMessageData(Context context, String message) {
            try {
                Logger.d("-------------------推送消息------------>" + message);
                // The payload is JSON mapped onto PushBean; a parse failure or any other exception
                // here is caught below and only logged, so no notification appears.
                PushBean pushBean = JSON.parseObject(message, PushBean.class);
                if (pushBean.title != null && pushBean.title.contains("%nickname%")) {
                    Account account = getAccount();
                    String nick_name = null;
                    if (account == null) {
                        nick_name = "";
                    } else {
                        nick_name = account.nick_name;
                    }
                    // The %nickname% placeholder is filled with the account nick name, or 读者朋友
                    // when there is no account or the nick name is empty.
                    pushBean.title = pushBean.title.replace("%nickname%", TextUtils.isEmpty(nick_name) ? "读者朋友" : nick_name);
                }
                String url = null;
                if (!TextUtils.isEmpty(pushBean.url)) {
                    if (pushBean.url.startsWith("https")) {
                        url = pushBean.url.replaceFirst("https", BuildConfig.URL_SCHEME);
                    } else if (!pushBean.url.startsWith("http")) {
                        url = BuildConfig.URL_SCHEME + "://" + pushBean.url;
                    } else {
                        url = pushBean.url.replaceFirst("http", BuildConfig.URL_SCHEME);
                    }

                } else {
                    url = BuildConfig.URL_SCHEME + "://";
                }
                pushBean.url = url;
                Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(pushBean.url));
                PushHelper.PushMessage pushMessage=new PushHelper.PushMessage().setIntent(intent).setTitle(pushBean.title).setContent(pushBean.content);
                PushHelper.showNotification(XSBApplication.this, pushMessage);

            }catch (Exception e){
                Log.e("onReceiveMessageData","推送接受异常");
            }

        }

        //接收到推送clientId回调
        @Override
        public void onReceiveClientId(Context context, String message) {
            Logger.d("-------------------onReceiveClientId------------>" + message);
            // Keeping the pushed id means bindPushClientId uses it instead of querying
            // PushManager.
            clientId=message;
            bindPushClientId();
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setDebug(BuildConfig.DEBUG);
        // An empty channel from the APK falls back to 测试渠道, and this same value goes to both crash
        // reporting and statistics.
        String channel= ChannelReader.getChannel(this);
        if(TextUtils.isEmpty(channel)){
            channel="测试渠道";
        }
        // The SDK thread is started first; crash reporting and push setup then run on the calling
        // thread.
        AppInitializer.initThirdPartySdks(this);
        AppInitializer.initCrashReport(this,channel);
        AppInitializer.initPush(this,notificationProcessor,channel);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    /**
     * 绑定推送clientId
     */
    @Override
    public void bindPushClientId() {
        // When no id has been pushed yet, the id is read from PushManager; the bind request is
        // then sent with what code 0.
        if(clientId==null){
            clientId= PushManager.getInstance().getClientid(this);
        }
        Logger.d("-------------------bindPushClientId------------>" + clientId);
        CreateTaskFactory.createTask(this, CreateTaskFactory.createService(BindPushClientIdService.class)
                .bindPushClientId(new BindPushClientIdRequest(clientId)), 0);
    }

    @Override
    public <V> boolean isInterceptResponse(BaseTask task, V data, int what, boolean isCorrect, Object... result) {
        if (isCorrect) {
            if (result != null && result.length > 0&&result[0] instanceof BaseResponse) {
                BaseResponse response = (BaseResponse) result[0];
                if(response.score_notify!=null){
                    // A zero value yields an empty part, so experience 5 and integral 0 give the
                    // text 经验+5 followed by a space.
                    String e =response.score_notify.experience==0?"":String.format(Locale.CHINA,"经验+%d",response.score_notify.experience);
                    String i =response.score_notify.integral==0?"":String.format(Locale.CHINA,"积分+%d",response.score_notify.integral);
                    ToastUtils.showScoreToast(this,response.score_notify.name,String.format("%s %s",e,i));
                }
            }
        }
        //退出登录
        if (!isCorrect&&result!=null&&result.length==2 && result[1] instanceof Integer) {
            // A failed result of exactly two items carries the message first and an Integer error
            // code second; only codes 50201 and 50101 go to loginOut, whose result decides whether
            // the response is intercepted.
            int errorCode = (int) result[1];
            String msg=(String)result[0];
            if(errorCode==50201||errorCode==50101) {
                return new MainActivityPresenter().loginOut(msg, errorCode);
            }
        }
        // All other cases, including one that showed a score toast, return false and do not
        // intercept.
        return false;
    }

    @Override
    public String getWMAppKey() {
        return BuildConfig.WM_APP_KEY;
    }

    @Override
    public String getWMAppUrl() {
        return BuildConfig.WM_APP_URL;
    }

    @Override
    public String getScDebugUrl() {
        return BuildConfig.SC_DEBUG_URL;
    }

    @Override
    public String getScReleaseUrl() {
        return BuildConfig.SC_RELEASE_URL;
    }

    @Override
    public String getBaseUrl() {
        String urlFormat = getString(R.string.url_http);
        String url_schem = getString(R.string.net_url_scheme);
        // news_has_change_api picks the mode: 0 and 5 allow switching by a saved choice, 10 forces
        // the app host, and any other value keeps net_url_host.
        int type = getResources().getInteger(R.integer.news_has_change_api);
        String url_host = getString(R.string.net_url_host);
        String url_path = getString(R.string.net_url_path);

        if (type == 0 || type == 5) {//可切换环境
            // Mode 5 defaults to choice 2 and mode 0 to choice 1 unless NEWS_CHANGE_API_TYPE has
            // been saved.
            int defaultUrlType = type == 5 ? 2 : 1;
            int urlType = SPUtil.get().getInt("NEWS_CHANGE_API_TYPE", defaultUrlType);

            switch (urlType) {
                case 1://测试环境
                    // Choices 1 and 2 force a secure scheme, e.g. http becomes https, while choice
                    // 3 leaves the scheme as configured and an unknown choice keeps both the
                    // default scheme and host.
                    if (!url_schem.endsWith("s")) {
                        url_schem += "s";
                    }
                    url_host = getString(R.string.net_url_host_test);
                    break;
                case 2://预发环境
                    if (!url_schem.endsWith("s")) {
                        url_schem += "s";
                    }
                    url_host = getString(R.string.net_url_host_preapp);
                    break;
                case 3://正式环境
                    url_host = getString(R.string.net_url_host_app);
                    break;
            }
        }else if(type==10){
            url_host=getString(R.string.net_url_host_app);
        }
        // url_http is the format, filled with scheme, host and path in that order.
        return String.format(urlFormat, url_schem, url_host, url_path);
    }

    @Override
    public long getWMAppId() {
        return BuildConfig.WM_APP_ID;
    }
}
