/*
 * Bridges a WebView page and the app. The page calls the methods marked @JavascriptInterface
 * through the object registered under JavaScriptObjectName, and each reply goes back by loading a
 * javascript: URL. A reply either fires an event on the page's cloudplate object through getJs or
 * calls a global callback_zbccpaper_js_* function. loadJS posts every reply to the main thread.
 * The host activity must forward its onActivityResult and onRequestPermissionsResult to the static
 * methods here, because the login, phone-binding, location and photo flows only answer the page
 * from there. The static selectedImagePaths set links the photo result to both upload methods,
 * which accept only paths it holds.
 */
package com.pribevan.web.weblistener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.core.network.BaseTask;
import com.core.network.api.ApiType;
import com.core.network.callback.ApiCallback;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.LocationUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.listener.UMengShareSimpleListener;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.webview.WebImageOpenListener;
import com.pribevan.web.BaseWebActivity;
import com.pribevan.web.IWebView;
import com.pribevan.web.RequestParams;
import com.pribevan.web.bean.FileResponse;
import com.pribevan.web.bean.Zjrb_cp_fileUpload;
import com.pribevan.web.bean.Zjrb_cp_setdata;
import com.pribevan.web.bean.Zjrb_cp_show_share;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_core_net.config.MyDeviceInfo;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.activity.NewsDetailActivity;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementing WebImageOpenListener lets the same openImage method serve both the listener and
 * calls from page script.
 */
public class NewsJavaScriptObjectInterface<V extends IBaseView> implements WebImageOpenListener {
    public static final String JavaScriptObjectName = "xsb";//js通过此名字调用安卓

    /**
     * Request codes that onActivityResult turns into page replies: 6001 sends a reset event on
     * success, 7001 calls the bind-mobile callback and 8001 calls the login callback, the last two
     * with SUCCESS or FAIL.
     */
    public static final int JavaScript_TOLOGIN = 6001;
    public static final int JavaScript_TOLOGIN_BIND_PHONE = 7001;
    public static final int JavaScript_TOLOGIN_ask = 8001;

    /**
     * 5001 is the request code for camera/storage permission, answered in
     * onRequestPermissionsResult. 9001 is the activity request code whose result carries the
     * chosen image.
     */
    public static final int JavaScript_takePhoto_permissionsRequestCode = 5001;
    public static final int JavaScript_takePhoto_ask = 9001;

    //下面这个值就是设置数据时在不设置默认情况下的默认值
    public static final String default_setdata_value = "default_setdata_value_@!as$sa";

    /**
     * Held weakly so the bridge does not keep the view or activity alive after it closes; each use
     * re-reads get(), which becomes null once the view is collected.
     */
    private final WeakReference<V> viewRef;
    /**
     * Created lazily by zjrb_cp_setdata and only used when storage is 0, so these values belong to
     * this bridge instance and are lost when it is gone.
     */
    public Map<String, String> dataMap;//保存setdata的数据
    //用户通过 selectImage 选中的图片路径，网页只能上传这些本地文件
    private static final Set<String> selectedImagePaths = Collections.synchronizedSet(new HashSet<>());

    private NewsJavaScriptObjectInterface(WeakReference<V> viewRef) {
        this.viewRef = viewRef;
    }

    /**
     * Each call builds a new bridge, so each instance has its own dataMap.
     */
    public static <V extends IBaseView> NewsJavaScriptObjectInterface get(V view) {
        return new NewsJavaScriptObjectInterface(ViewUtils.createWeakReference(view));
    }

    /******************************
     * 公有方法
     ***************************/

    /**
     * 获取js加载代码
     */
    public static String getJs(String eventType, String paramString) {
        // The cloudplate&& and cloudplate.trigger&& guards make the script do nothing on pages
        // without that object. For example, getJs("mode_change", p) yields a call to
        // cloudplate.trigger('mode_change', p-escaped, function(){}).
        return String.format("javascript:(function(){cloudplate&&cloudplate.trigger&&" +
            "cloudplate.trigger('%s', '%s', function(){});})()", eventType, escapeJs(paramString));
    }

    // 转义后可安全放入单引号包裹的js字符串
    private static String escapeJs(String value) {
        // Backslashes must be doubled before quotes are escaped; in the reverse order the
        // backslash added before each quote would itself be doubled, and the quote would end the
        // string. Example: it's becomes it\'s. A null input stays null, which String.format prints
        // as the text null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public static String getAccountId(@Nullable Account account) {
        // Returns "-1" whenever the user is not logged in or there is no account, even if a stale
        // account object exists.
        return XSBCoreApplication.getInstance().isLogin() && account != null ? account.id : "-1";
    }

    @Nullable
    public static String getSessionId() {
        @Nullable Session session = XSBCoreApplication.getInstance().getSessionId();
        return session == null ? null : session.id;
    }

    private static String resetJSLogin() {
        @Nullable Session session = XSBCoreApplication.getInstance().getSessionId();
        String unique_id = session == null ? null : session.id;
        @Nullable Account account = XSBCoreApplication.getInstance().getAccount();
        // Builds the payload of the reset event: the session id (null when there is no session)
        // and the account id rule from getAccountId.
        return RequestParams.create()
            .put("unique_id", unique_id)
            .put("account_id", getAccountId(account))
            .build();
    }

    //登录回调
    public static void onActivityResult(int resultCode, int requestCode, BaseWebView webView, Intent data) {
        // The parameter order is resultCode then requestCode, the reverse of
        // Activity.onActivityResult, so callers must swap them when forwarding. Each if block is
        // checked independently; the bind and login branches report FAIL on any result other than
        // RESULT_OK.
        if (requestCode==JavaScript_TOLOGIN_BIND_PHONE){//绑定手机号码
            String bindResult = resultCode == Activity.RESULT_OK ? "SUCCESS" : "FAIL";
            String js = "javascript:callback_zbccpaper_js_bindmobile('"+bindResult+"')";//调用js的方法
            webView.loadUrl(js);
        }

        if (requestCode==JavaScript_TOLOGIN_ask){//登录
            String loginResult = resultCode == Activity.RESULT_OK ? "SUCCESS" : "FAIL";
            String js = "javascript:callback_zbccpaper_js_login('"+loginResult+"')";//调用js的方法
            webView.loadUrl(js);
        }

        // Reached after zbccpaper_js_selectImage or the permission grant created an image URI with
        // request code JavaScript_takePhoto_ask.
        if (JavaScript_takePhoto_ask == requestCode && resultCode == Activity.RESULT_OK) {
            String path = null;
            if (data != null) {
                // An intent with data (for example a gallery pick) is tried first; the path can
                // still be null if the URI cannot be resolved.
                Uri uri = data.getData();
                path = ViewUtils.getPathFromUri(webView.getContext(), uri);
            }

            if (path == null) {
                // Falls back to the URI stored on the BaseWebView before the camera was opened,
                // where a captured photo is written.
                Uri uri = webView.getImageUri();
                path = ViewUtils.getPathFromUri(webView.getContext(), uri);
            }

            if (path != null) {
                // Recording the path before telling the page is what lets zjrb_cp_fileUpload and
                // zbccpaper_js_fileUpload accept it later. The set is static and never cleared
                // here, so paths stay allowed for the life of the process.
                selectedImagePaths.add(path);
                String js = "javascript:callback_zbccpaper_js_selectImage('"+escapeJs(path)+"')";//调用js的方法
                webView.loadUrl(js);
            }else {
                ToastUtils.show(webView.getContext(), "没有找到图片");
            }

        }

        // Only successful results reach this switch; a cancelled login under JavaScript_TOLOGIN
        // sends nothing to the page.
        if (resultCode == Activity.RESULT_OK) {//去登录等返回确认类
            String js = null;
            switch (requestCode) {
                case NewsJavaScriptObjectInterface.JavaScript_TOLOGIN://登录
                    js = NewsJavaScriptObjectInterface.getJs("reset", NewsJavaScriptObjectInterface.resetJSLogin());
                    break;
                // For request code 1002, reports is_binded as 1 when the current account has a
                // non-empty mobile, otherwise 0.
                case 1002:
                    boolean isBind = !TextUtils.isEmpty(XSBCoreApplication.getInstance().getAccount().mobile);
                    js = NewsJavaScriptObjectInterface.getJs("bindmobile", RequestParams.create().put("is_binded", isBind ? 1 : 0).build());
                    break;
            }
            // Request codes not handled in the switch leave js null and load nothing.
            if (js == null) return;
            webView.loadUrl(js);
        }
    }

    //权限回调
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, WebView webView) {
        // Without a WebView there is nowhere to send results, so both the location and photo paths
        // are skipped.
        if (webView==null)return;
        if (LocationUtils.REQUEST_CODE_LOCATION == requestCode) {
            // Only the first grant result is checked, so the first requested permission decides
            // whether the flow continues.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationUtils.start(LocationUtils.getLocationClient(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (aMapLocation==null){
                            return;
                        }
                        // Runs for each location update the client delivers, so the page may get
                        // several address_change events. radius is always sent empty and time is
                        // the phone clock in milliseconds.
                        String js = NewsJavaScriptObjectInterface.getJs("address_change",RequestParams.create()
                            .put("time", String.valueOf(System.currentTimeMillis()))
                            .put("lat",aMapLocation.getLatitude())
                            .put("lon",aMapLocation.getLongitude())
                            .put("radius","")
                            .put("city",aMapLocation.getCity())
                            .put("addr",aMapLocation.getAddress())
                            .put("speed",aMapLocation.getSpeed())
                            .put("accuracy",aMapLocation.getAccuracy())
                            .build());
                        webView.loadUrl(js);
                    }
                });

            }
        }

        if (JavaScript_takePhoto_permissionsRequestCode == requestCode) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the URI creation that zbccpaper_js_selectImage started, now that
                // permission is granted. Storing it on the BaseWebView lets onActivityResult find
                // a camera photo that came back without intent data.
                Uri uri = ViewUtils.createImageUri(webView.getContext(), JavaScript_takePhoto_ask, JavaScript_takePhoto_permissionsRequestCode);
                if (webView instanceof BaseWebView) ((BaseWebView) webView).setImageUri(uri);//拍照的照片从这里取回
            }

        }

    }

    /******************************
     * 私有方法
     ***************************/
    private void loadJS(String js) {
        // Replies are dropped silently when the view has been collected or does not implement
        // IWebView.
        V view = viewRef.get();
        if (view != null && view instanceof IWebView) {
            final WebView webView = ((IWebView)view).getWebView();

            // JavascriptInterface methods run on a WebView background thread, and loadUrl has to
            // run on the main thread, hence the post to the context's main looper.
            Handler handler = new Handler(view.getMyContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });

        }
    }

    // js 在 WebView 的后台线程调用接口，界面操作（toast、分享面板、返回）回到主线程
    private static void onMain(Runnable runnable) {
        // Used for toasts, the share panel and going back, which must not run on the JavaScript
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void loadJS(String eventType, String paramString) {
        loadJS(getJs(eventType, paramString));
    }

    public String getShareTo(PlatformType platformType) {
        // Maps the platform the user shared to into the name the page expects; any platform not
        // listed gives an empty string.
        String shareTo = "";
        switch (platformType) {
            case QQ:
                shareTo = "ShareQQ";
                break;
            case SINA:
                shareTo = "WeiBo";
                break;
            case QZONE:
                shareTo = "QQZone";
                break;
            case WEIXIN:
                shareTo = "AppMessage";
                break;
            case DINGDING:
                shareTo = "DingDing";
                break;
            case WEIXIN_CIRCLE:
                shareTo = "Timeline";
                break;
        }
        return shareTo;
    }

    /******************************
     * js用内部原接口
     ***************************/

    //******************
    //点击打开图片
    //******************
    @Override
    @JavascriptInterface
    public void openImage(String urls, String url, int loc) {
        // Does nothing for a null list or a collected view. The urls string is passed through
        // unchanged, and loc is not used.
        if (urls == null) return;
        V view = viewRef.get();
        if (view == null) return;
        Context context = view.getMyContext();

        Bundle bundle = new Bundle();
        // The picture browser opened by R.string.NewsPicBrowseActivity reads these two Bundle
        // keys.
        bundle.putString("STRING_ARRAY_KEY", urls);
        bundle.putString("STRING_KEY", url);

        JumpUtils.activityJump(context, R.string.NewsPicBrowseActivity, bundle);

        NewsDetailBean article = null;
        // Preview tracking only happens inside NewsDetailActivity when it has a loaded article.
        if (context instanceof NewsDetailActivity) {
            article = ((NewsDetailActivity) context).article;
        }

        //统计图片预览
        if (article != null) {
            ViewUtils
                .trackEvent(new NewsDetailPresenter().getSWBuilder("图片预览模式", "A0010", "PictureRelatedOperation", "新闻详情页", article)
                    .put("operationType", "点击图片预览")
                );
        }
    }

    //******************
    //js接口
    //******************
    @JavascriptInterface
    public void zjrb_cp_is_login() {
        Logger.d("--------------zjrb_cp_is_login-------------->");
        // Replies 1 or 0 instead of a boolean.
        String js = getJs("is_login",
            RequestParams.create().put("is_login", XSBCoreApplication.getInstance().isLogin() ? 1 : 0).build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_get_unique_id() {
        Logger.d("--------------zjrb_cp_get_unique_id-------------->");
        String js = getJs("get_unique_id",
            RequestParams.create().put("unique_id", getSessionId()).build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_get_account_id() {
        Logger.d("--------------zjrb_cp_get_account_id-------------->");
        @Nullable Account account = XSBCoreApplication.getInstance().getAccount();
        String js = getJs("get_account_id",
            RequestParams.create().put("account_id", getAccountId(account)).build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_get_client_info() {
        Logger.d("--------------zjrb_cp_get_client_info-------------->");
        V view = viewRef.get();
        if (view == null) return;
        // client_code comes from the same string resource the WebView user agent uses; detail is
        // always empty.
        String js = getJs("get_client_info",
            RequestParams.create()
                .put("client_code", view.getMyContext().getResources().getString(R.string
                    .xsb_view_webView_userAgent_extra))
                .put("detail", "")
                .put("version", MyDeviceInfo.getAppVersion())
                .build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_get_device_info() {
        Logger.d("--------------zjrb_cp_get_device_info-------------->");
        String deviceId = MyDeviceInfo.getDeviceId();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The timestamp is built once, so the value sent matches the one
        // RequestParams.getSignature signs together with the device id.
        String js = getJs("get_device_info",
            RequestParams.create()
                .put("device_no", deviceId)
                .put("system", "Android")
                .put("system_version", MyDeviceInfo.getOsVersion())
                .put("device_type", MyDeviceInfo.getDeviceName())
                .put("timestamp", timestamp)
                .put("signature", RequestParams.getSignature(deviceId, timestamp))
                .build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_show_login() {
        Logger.d("--------------zjrb_cp_show_login-------------->");
        V view = viewRef.get();
        if (view.getMyContext() == null) return;
        // Already logged in: send the reset event with the ids at once. Otherwise open login with
        // JavaScript_TOLOGIN, and onActivityResult sends reset only if login succeeds.
        if (XSBCoreApplication.getInstance().isLogin()) {
            loadJS("reset", resetJSLogin());
        } else {
            JumpUtils.activityJump(view.getMyContext(), R.string.loginregister_login_path, JavaScript_TOLOGIN);
        }
    }

    @JavascriptInterface
    public void zjrb_cp_get_css_mode() {
        Logger.d("--------------zjrb_cp_get_css_mode-------------->");
        // Always reports day mode; no other mode is read here.
        String js = getJs("mode_change",
            RequestParams.create().put("mode", "day").build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_show_share(String paramJson) {
        Logger.d("--------------zjrb_cp_show_share-------------->");
        // Runs on the main thread because showShare may open the share panel and show a toast.
        onMain(() -> showShare(paramJson, false));
    }

    public void showShare(String paramJson, final boolean isCallback) {
        V view = viewRef.get();
        if (view.getMyContext() == null) return;
        try {
            // A parse failure throws into the catch below; for this method that means a fail
            // result is sent to the page.
            Zjrb_cp_show_share share = JSONObject.parseObject(paramJson, Zjrb_cp_show_share.class);
            // When isCallback is true, share data is stored on the hosting BaseWebActivity for its
            // own share action; no panel is shown and nothing is sent back. That branch is reached
            // from zjrb_cp_setshareinfo on the JavaScript thread.
            if (isCallback) {
                if (viewRef.get().getMyContext() instanceof BaseWebActivity) {
                    BaseWebActivity baseWebActivity = (BaseWebActivity) viewRef.get().getMyContext();
                    // The share flag is set before the shareBean null check, so it is set even
                    // when no data can be stored.
                    baseWebActivity.setSetShare(true);
                    if (baseWebActivity.shareBean == null) return;
                    baseWebActivity.shareBean.title = share.title;
                    baseWebActivity.shareBean.message = share.shareSummary;
                    baseWebActivity.shareBean.link = share.link;
                    baseWebActivity.shareBean.imgUrl = share.imgUrl;
                }
            } else {
                // An empty link stops with a toast and sends no result to the page.
                if (TextUtils.isEmpty(share.getShareBean().link)) {
                    ToastUtils.show(view.getMyContext(), "参数错误");
                    return;
                }
                // The outcome of the panel is reported as get_share_result: success, or fail for
                // both errors and cancels, along with the platform name from getShareTo.
                ShareUtils.share((android.app.Activity) view.getMyContext(), share.getShareBean(), null, new
                    UMengShareSimpleListener() {
                        @Override
                        public void onResult(PlatformType platformType) {
                            if (isCallback == false) {
                                String js = getJs("get_share_result", RequestParams.create()
                                    .put("result", "success")
                                    .put("shareTo", getShareTo(platformType))
                                    .put("allow_alert", "0")
                                    .build());
                                loadJS(js);
                            } else {
                                String js = getJs("set_share", RequestParams.create().put("success", "1").build());
                                loadJS(js);
                            }
                        }

                        @Override
                        public void onError(PlatformType platformType, String t) {
                            if (isCallback == false) {
                                String js = getJs("get_share_result", RequestParams.create()
                                    .put("result", "fail")
                                    .put("shareTo", getShareTo(platformType))
                                    .put("allow_alert", "0")
                                    .build());
                                loadJS(js);
                            } else {
                                String js = getJs("set_share", RequestParams.create().put("success", "0").build());
                                loadJS(js);
                            }
                        }

                        @Override
                        public void onCancel(PlatformType platformType) {
                            if (isCallback == false) {
                                String js = getJs("get_share_result", RequestParams.create()
                                    .put("result", "fail")
                                    .put("shareTo", getShareTo(platformType))
                                    .put("allow_alert", "0")
                                    .build());
                                loadJS(js);
                            } else {
                                String js = getJs("set_share", RequestParams.create().put("success", "0").build());
                                loadJS(js);
                            }
                        }
                    }
                );
            }
        } catch (Exception e) {
            // In the setshareinfo path, errors are swallowed and the page is not told.
            if (!isCallback) loadJS(getJs("get_share_result", RequestParams.create().put("result", "fail").build()));
        }
    }

    @JavascriptInterface
    public void zjrb_cp_setshareinfo(String paramJson) {
        Logger.d("--------------zjrb_cp_setshareinfo-------------->");
        // Runs directly on the JavaScript thread, unlike zjrb_cp_show_share, because it only
        // copies fields and opens no UI.
        showShare(paramJson, true);
    }

    @JavascriptInterface
    public void zjrb_cp_get_location_info() {
        Logger.d("--------------zjrb_cp_get_location_info-------------->");
        V view = viewRef.get();
        if (view.getMyContext() == null) return;
        // No reply is sent from here. The address_change event is sent from
        // onRequestPermissionsResult once the request code LocationUtils.REQUEST_CODE_LOCATION
        // comes back granted.
        LocationUtils.checkPermissions((Activity) view.getMyContext());
    }

    @JavascriptInterface
    public void zjrb_cp_get_customer_info() {
        Logger.d("--------------zjrb_cp_get_customer_info-------------->");
        boolean isLogin = XSBCoreApplication.getInstance().isLogin();
        Account account = XSBCoreApplication.getInstance().getAccount();
        String accountId = getAccountId(account);

        // Text fields are emptied unless the user is logged in and has an account. username and
        // nick_name both come from nick_name.
        String username = isLogin && account != null ? account.nick_name : "";
        String headImg = isLogin && account != null ? account.image_url : "";
        String nickName = isLogin && account != null ? account.nick_name : "";
        // The two number fields only check that an account exists, not login state, so a stored
        // account still reports its score and invitation count after logout.
        long score = account == null ? 0 : account.total_score;
        String mobile = isLogin && account != null ? account.mobile : "";
        String refCode = isLogin && account != null ? account.ref_code : "";
        String refUserUid = isLogin && account != null ? account.ref_user_uid : "";
        String refUserCode = isLogin && account != null ? account.ref_user_code : "";
        long invitationNumber = account == null ? 0 : account.invitation_number;

        String js = getJs("get_customer_info",
            RequestParams.create()
                .put("account_id", accountId)
                .put("username", username)
                .put("head_img", headImg)
                .put("nick_name", nickName)
                .put("score", score)
                .put("mobile", mobile)
                .put("ref_code", refCode)
                .put("ref_user_uid", refUserUid)
                .put("ref_user_code", refUserCode)
                .put("invitation_number", invitationNumber)
                .build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_get_download_info() {
        Logger.d("--------------zjrb_cp_get_download_info-------------->");
        Account account = XSBCoreApplication.getInstance().getAccount();
        String downloadLink = account == null ? "" : account.download_link;

        String js = getJs("get_download_info",
            RequestParams.create()
                .put("alertinfo", "")
                .put("downloadlink", downloadLink == null ? "" : downloadLink)
                .build());
        loadJS(js);
    }

    @JavascriptInterface
    public void zjrb_cp_fileUpload(String jsonstring) {
        Logger.d("--------------zjrb_cp_fileUpload-------------->");
        try {
            final Zjrb_cp_fileUpload upload = JSONObject.parseObject(jsonstring, Zjrb_cp_fileUpload.class);
            // Only paths added by onActivityResult after an image was chosen may be uploaded; any
            // other path gets an empty file_upload reply and no request is made.
            if (!selectedImagePaths.contains(upload.localfile)) {
                loadJS("file_upload", "");
                return;
            }
            // Success, cancel and error all fire file_upload, and only success carries data, so
            // the page can only tell failure by the empty payload.
            new BaseTask<String>(new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    onUploaded((String) result);
                }

                @Override
                public void onCancel() {
                    loadJS("file_upload", "");
                }

                @Override
                public void onError(String t, int stateCode) {
                    loadJS("file_upload", "");
                }

                public void onUploaded(String result) {
                    loadJS("file_upload", result);
                }
            }, ApiType.POST_UPLOAD) {
                @Override
                public void onSetupParams(Object... params) {
                    // params[0] is the localfile passed to exe below, attached under the field
                    // name the page gave in inputname; the request goes to the page-supplied
                    // serviceurl.
                    putFile(upload.inputname, (String) params[0]);
                }

                @Override
                public String getApi() {
                    return upload.serviceurl;
                }
            }.exe(upload.localfile);

        } catch (Exception e) {
            e.printStackTrace();
            loadJS("file_upload", "");
        }
    }

    @JavascriptInterface
    public void zjrb_cp_setdata(String paramJson) {

        Logger.d("--------------zjrb_cp_setdata-------------->");

        try {
            Zjrb_cp_setdata setdata = JSONObject.parseObject(paramJson, Zjrb_cp_setdata.class);

            // storage 0 keeps the value in this instance's memory; any other value writes it to
            // SPUtil storage, which outlives the page.
            if (setdata.storage == 0) {
                if (dataMap == null) {
                    dataMap = new HashMap<>();
                }
                dataMap.remove(setdata.key);
                dataMap.put(setdata.key, setdata.value);
            } else {
                SPUtil.get().put(setdata.key, setdata.value);
            }

            // success is "1" once the value is stored; any exception, such as invalid JSON, gives
            // "0".
            loadJS("set_data", RequestParams.create().put("success", "1").build());
        } catch (Exception e) {
            loadJS("set_data", RequestParams.create().put("success", "0").build());
        }
    }

    @JavascriptInterface
    public void zjrb_cp_getdata(String paramJson) {

        Logger.d("--------------zjrb_cp_getdata-------------->");

        try {
            Zjrb_cp_setdata setdata = JSONObject.parseObject(paramJson, Zjrb_cp_setdata.class);

            String value = "";

            boolean isHas = true;

            if (setdata.storage == 0) {
                // containsKey tells a missing key apart from a stored empty value, so an empty
                // stored string still reports success 1.
                if (dataMap != null && dataMap.containsKey(setdata.key)) {
                    value = dataMap.get(setdata.key);
                } else {
                    isHas = false;
                }
            } else {
                // The sentinel default_setdata_value is returned for a missing key and mapped to
                // success 0 with empty data, so a stored value exactly equal to the sentinel is
                // also reported as missing.
                value = SPUtil.get().getString(setdata.key, default_setdata_value);
                if (default_setdata_value.equals(value)) {
                    isHas = false;
                    value = "";
                }
            }

            loadJS("get_data", RequestParams.create()
                .put("success", isHas ? "1" : "0")
                .put("data", value)
                .build());

        } catch (Exception e) {
            loadJS("get_data", RequestParams.create().put("success", "0").put("data", "").build());
        }

    }

    @JavascriptInterface
    public void zbccpaper_js_getSessionID() {
        Logger.d("--------------zbccpaper_js_getSessionID-------------->");
        // A missing session puts the text null into the callback argument.
        String js = "javascript:callback_zbccpaper_js_getSessionId('" + getSessionId() + "')";//调用js的方法
        loadJS(js);
    }

    @JavascriptInterface
    public void zbccpaper_js_isUserBindMobile() {
        Logger.d("--------------zbccpaper_js_isUserBindMobile-------------->");
        @Nullable Account account = XSBCoreApplication.getInstance().getAccount();
        // The page receives 1 or 0 as a quoted string; no account counts as not bound.
        boolean isBind = account != null && !TextUtils.isEmpty(account.mobile);
        String js = "javascript:callback_zbccpaper_js_bindmobile('" +(isBind ? 1 : 0)+"')";//调用js的方法
        loadJS(js);
    }

    @JavascriptInterface
    public void zbccpaper_js_bindmobile() {
        Logger.d("--------------zbccpaper_js_bindmobile-------------->");
        if (XSBCoreApplication.getInstance().isLogin()) {
            // When checkPhoneLogin returns true, SUCCESS is sent right away. Otherwise nothing is
            // sent here; the request code given to it is the one onActivityResult turns into the
            // bind-mobile callback.
            if (ViewUtils.checkPhoneLogin(viewRef.get().getMyContext(), JavaScript_TOLOGIN_BIND_PHONE)){
                callback_zbccpaper_js_bindmobile("SUCCESS");
            }
        } else {
            // Not logged in: only a toast is shown and the page gets no callback.
            onMain(() -> ToastUtils.show(viewRef.get().getMyContext(), "请先登录"));
        }

    }

    public void callback_zbccpaper_js_bindmobile(String result){
        String js = "javascript:callback_zbccpaper_js_bindmobile('"+result+"')";//调用js的方法
        loadJS(js);
    }

    @JavascriptInterface
    public void zbccpaper_js_isUserLogin() {
        Logger.d("--------------zbccpaper_js_isUserLogin-------------->");
        // The boolean is concatenated, so the page receives the string true or false.
        String js = "javascript:callback_zbccpaper_js_isUserLogin('"+ XSBCoreApplication.getInstance().isLogin()+"')";//调用js的方法
        loadJS(js);
    }

    @JavascriptInterface
    public void zbccpaper_js_login() {
        Logger.d("--------------zbccpaper_js_login-------------->");
        V view = viewRef.get();
        if (view.getMyContext() == null) return;

        // Already logged in replies SUCCESS at once. Otherwise the login screen opens with
        // JavaScript_TOLOGIN_ask, and onActivityResult later sends SUCCESS or FAIL.
        if (XSBCoreApplication.getInstance().isLogin()){
            String js = "javascript:callback_zbccpaper_js_login('"+"SUCCESS"+"')";
            loadJS(js);
        }else {
            JumpUtils.activityJump(view.getMyContext(), R.string.loginregister_login_path, JavaScript_TOLOGIN_ask);
        }
    }

    @JavascriptInterface
    public void zbccpaper_js_getUserInfo() {
        Logger.d("--------------zbccpaper_js_getUserInfo-------------->");
        @Nullable Account account = XSBCoreApplication.getInstance().getAccount();
        // Fields fall back to empty strings with no account. userId uses account.id without the
        // login check applied by getAccountId.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appTenantId", XSBCoreApplication.getInstance().getTENANT_ID());
        jsonObject.put("sessionId", getSessionId());
        jsonObject.put("userId", account == null ? "" : account.id);
        jsonObject.put("headerImageUrl", account == null ? "" : account.image_url);
        jsonObject.put("nickName", account == null ? "" : account.nick_name);
        jsonObject.put("phoneNumber", account == null ? "" : account.mobile);
        // The JSON text is full of double quotes and may contain single quotes from user fields;
        // escaping keeps it inside the single-quoted argument.
        String js = "javascript:callback_zbccpaper_js_getUserInfo('" + escapeJs(jsonObject.toJSONString()) + "')";//调用js的方法
        loadJS(js);
    }

    @JavascriptInterface
    public void zbccpaper_js_getAccountID() {
        Logger.d("--------------zbccpaper_js_getAccountID-------------->");
        @Nullable Account account = XSBCoreApplication.getInstance().getAccount();
        String js = "javascript:callback_zbccpaper_js_getAccountId('" + ((account == null) ? "" : account.id) + "')";//调用js的方法
        loadJS(js);
    }

    @JavascriptInterface
    public void zbccpaper_js_updateShareInfo(String title, String message, String link, String imgUrl, String account_id_signature) {
        Logger.d("--------------zbccpaper_js_updateShareInfo-------------->");

        // Updates the activity's share data in place without opening a panel. It runs on the
        // JavaScript thread, and account_id_signature is not read.
        if (viewRef.get().getMyContext() instanceof BaseWebActivity) {
            BaseWebActivity baseWebActivity = (BaseWebActivity) viewRef.get().getMyContext();
            baseWebActivity.setSetShare(true);
            if (baseWebActivity.shareBean == null) return;
            baseWebActivity.shareBean.title = title;
            baseWebActivity.shareBean.message = message;
            baseWebActivity.shareBean.link = link;
            baseWebActivity.shareBean.imgUrl = imgUrl;
        }
    }

    @JavascriptInterface
    public void zbccpaper_js_reweet(String title, String link, String img, String summary, String myPrizeCodex, String prizeCodex) {
        Logger.d("--------------zbccpaper_js_reweet-------------->");
        // Opens the share panel on the main thread with title, link, image and summary; no result
        // is reported back to the page.
        UMengToolsInit.ShareBean shareBean = new UMengToolsInit.ShareBean(title, link, img, summary);
        onMain(() -> ShareUtils.share((android.app.Activity)viewRef.get().getMyContext(), shareBean, null));
    }

    @JavascriptInterface
    public void zbccpaper_js_close() {
        Logger.d("--------------zbccpaper_js_close-------------->");
        if (viewRef.get().getMyContext() instanceof Activity) {
            Activity activity = (Activity) viewRef.get().getMyContext();
            // Back is pressed on the main thread so the activity can handle it normally, for
            // example by closing the page.
            onMain(activity::onBackPressed);
        }
    }

    @JavascriptInterface
    public void zbccpaper_js_fileUpload(String sourceType, String filePath, String sourceTenantId, String fileKey) {
        Logger.d("--------------zbccpaper_js_fileUpload-------------->");
        // Same rule as zjrb_cp_fileUpload: only paths recorded after an image was chosen are
        // uploaded; others fail at once with errorCode=-1.
        if (!selectedImagePaths.contains(filePath)) {
            callback_zbccpaper_js_fileUpload("FAIL", "errorCode=-1");
            return;
        }
        // The outcome maps to a FAIL or SUCCESS callback: server code 0 gives SUCCESS with the
        // file url (empty if data is missing), another code gives errorCode=<code>, a network
        // error gives errorCode=<stateCode>, and a cancel or null response gives -1.
        new BaseTask<FileResponse>(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((FileResponse) result);
            }

            @Override
            public void onCancel() {
                callback_zbccpaper_js_fileUpload("FAIL", "errorCode=-1");
            }

            @Override
            public void onError(String t, int stateCode) {
                callback_zbccpaper_js_fileUpload("FAIL", "errorCode=" + stateCode);
            }

            public void handleResponse(FileResponse response) {
                if (response != null && response.code == 0) {
                    callback_zbccpaper_js_fileUpload("SUCCESS", response.data == null ? "" : response.data.url);
                } else {
                    callback_zbccpaper_js_fileUpload("FAIL", "errorCode=" + (response == null ? -1 : response.code));
                }
            }
        }, ApiType.POST_UPLOAD) {
            @Override
            public void onSetupParams(Object... params) {
                @Nullable Account account = XSBCoreApplication.getInstance().getAccount();
                // source_type is always "2" and the file field is "file" when the page gives no
                // fileKey. sourceType and sourceTenantId from the page are not sent; the app's own
                // tenant id is used.
                put("source_type", "2");
                put("source_user_id", account == null ? "" : account.id);
                put("source_session_id", getSessionId());
                put("source_tenant_id", XSBCoreApplication.getInstance().getTENANT_ID());
                putFile(TextUtils.isEmpty(fileKey) ? "file" : fileKey, (String) params[0]);
            }

            @Override
            public String getApi() {
                // Reads the upload address from resources while the view is alive, and falls back
                // to a fixed address once it has been collected.
                return viewRef.get() != null
                    ? viewRef.get().getMyContext().getString(R.string.net_wenZhengUploadUrl)
                    : "http://advice.example/politics-api/api/file/android/upload";
            }
        }.exe(filePath);
    }

    public void callback_zbccpaper_js_fileUpload(String result, String message) {
        // Both arguments are escaped because message can carry server data and result is placed
        // inside single quotes.
        String js = "javascript:callback_zbccpaper_js_fileUpload('" + escapeJs(result) + "', '" + escapeJs(message) + "')";
        loadJS(js);
    }

    @JavascriptInterface
    public void zbccpaper_js_selectImage() {
        Logger.d("--------------zbccpaper_js_selectImage-------------->");
        IWebView iWebView = (IWebView) viewRef.get();
        if (iWebView == null) return;
        BaseWebView webView = (BaseWebView) iWebView.getWebView();
        // Nothing is sent back here. Both request codes are passed in, and the chosen image
        // reaches the page from onActivityResult under JavaScript_takePhoto_ask;
        // onRequestPermissionsResult repeats this step after the permission is granted.
        Uri uri = ViewUtils.createImageUri(iWebView.getMyContext(), JavaScript_takePhoto_ask, JavaScript_takePhoto_permissionsRequestCode);
        webView.setImageUri(uri);
    }

}
