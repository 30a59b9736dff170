/*
 * Runs a splash screen whose timing is driven by SplashPresenter. initView checks location
 * permissions and requests the splash data. The annotated callbacks for request code 1 either keep
 * the first server entry in splashBean or report failure to the presenter. The presenter then
 * calls back into the SplashView methods to update the countdown, fade the launch and splash
 * layers and load the ad image. Separately, the permission result starts an AMap location client
 * whose reported city is stored, and onDestroy hands that client back to LocationUtils.
 */
package com.pribevan.xsb_splash.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.LocationUtils;
import com.pribevan.view.CircleImageView;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_splash.R;
import com.pribevan.xsb_splash.R2;
import com.pribevan.xsb_splash.bean.SplashBean;
import com.pribevan.xsb_splash.view.SplashView;
import com.pribevan.xsb_splash.presenter.SplashPresenter;
import com.pribevan.xsb_splash.response.SplashResponse;
import com.pribevan.xsb_splash.utils.ImageUtils;
import com.pribevan.xsb_splash.utils.StatisticsUtils;

import java.util.Locale;

/**
 * description：闪屏页
 */
public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {
    @BindView(R2.id.rl_launch)
    RelativeLayout rl_launch;
    @BindView(R2.id.rl_splash)
    RelativeLayout rl_splash;
    @BindView(R2.id.rtv_countdown)
    RoundTextView rtv_countdown;
    @BindView(R2.id.civ_ad_image)
    CircleImageView civ_ad_image;
    @BindView(R2.id.rtv_develop_holder)
    RoundTextView rtv_develop_holder;

    private SplashBean splashBean;
    AMapLocationClient client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the root of its task, the splash is skipped: turnMain is called
        // with false, or, when there is no presenter, the activity simply finishes.
        if (!isTaskRoot()) {
            if (presenter != null)
                presenter.turnMain(false);
            else finish();
        }
    }

    @Override
    public void initView(SplashPresenter presenter) {
        LocationUtils.checkPermissions(this);
        presenter.getSplash();
    }

    @OnClick({R2.id.rtv_countdown, R2.id.civ_ad_image})
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        // The skip button goes to the main screen at once. Tapping the ad image navigates only
        // when splashBean has a non-empty url, with turnMain(true) called before the jump to that
        // url. The image click event is recorded whether or not a url exists.
        if (id == R.id.rtv_countdown) {
            presenter.turnMain(true);
            StatisticsUtils.onEvent(StatisticsUtils.getBuilder("点击闪屏页“跳过”按钮", "100003", "AppTabClick", "启动页").put("clickTabName", "跳过"));
        } else if (id == R.id.civ_ad_image) {
            if (!TextUtils.isEmpty(splashBean.url)) {
                presenter.turnMain(true);
                JumpUtils.activityJump(SplashActivity.this, splashBean.url);// 跳转广告页面
            }
            StatisticsUtils.onEvent(StatisticsUtils.getBuilder("点击闪屏页图片（包含有链接和无链接）", "100004", "AppContentClick", "启动页").put("newsID", splashBean.mlf_id).put("selfNewsID", splashBean.id).put("newsTitle", splashBean.title).put("objectType", "启动页封面图").put("puburl", splashBean.url));
        }
    }

    @Override
    public void onBackPressed() {
        // 闪屏页禁止返回
    }

    //region 数据加载回调

    /**
     * 请求成功
     *
     * @param response 返回数据实体
     */
    @MvpNetResult(netRequestCode = 1)
    @CallSuper
    public void loadSplashSuccess(SplashResponse response) {
        // splashBean stays unset unless the presenter decides the response should be shown, and
        // then only the first list entry is used.
        if (presenter.isShowSplash(response)) {// 需要展示，取服务器数据
            splashBean = response.app_start_page_list.get(0);// 取服务器数据
        }
    }

    /**
     * 请求失败，抛出异常消息msg和错误码code
     *
     * @param msg  异常消息
     * @param code 错误码
     */
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    @CallSuper
    public void loadSplashFail(String msg, int code) {
        presenter.setLoadSuccess(false);//数据加载失败
    }
    //endregion

    //region 数据填充回调

    /**
     * 设置倒計時
     *
     * @param millisUntilFinished 剩余时间
     */
    @Override
    public void setCountDown(long millisUntilFinished) {
        // Integer division drops the partial second, so 2999 ms remaining shows "2 跳过".
        rtv_countdown.setText(String.format(Locale.CHINESE, "%s 跳过", millisUntilFinished / 1000));
    }

    /**
     * 隐藏LaunchRoot
     *
     * @param alpha
     */
    @Override
    public void hideLaunch(float alpha, boolean needAnim) {
        // With needAnim the layer keeps its place and only its alpha changes; without it the layer
        // is hidden at once with GONE.
        if (needAnim) rl_launch.setAlpha(alpha);
        else rl_launch.setVisibility(View.GONE);
    }

    /**
     * 加载图片
     */
    @SuppressLint("NewApi")
    @Override
    public void loadADImage() {
        String photoUrl = splashBean.pic_url;
        // Passing 0 as errorImg means no placeholder or error drawable is set. On a failed load
        // the activity moves on to the main screen. Both callbacks return false, so Glide's own
        // handling still runs afterwards.
        ImageUtils.loadADImage(SplashActivity.this, photoUrl, civ_ad_image, 0, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                presenter.turnMain(true);// 跳转到主页面
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });

    }

    /**
     * 显示RelativeLayout_splash和rtv_countdown
     */
    @Override
    public void showCountDownTimer(boolean show) {
        if (show) rl_splash.setVisibility(View.VISIBLE);
        else rl_splash.setVisibility(View.GONE);
        rtv_countdown.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSplash(float alpha) {
        civ_ad_image.setAlpha(alpha);
    }

    @Override
    public void hideSplash(float alpha, boolean needAnim) {
        if (needAnim) rl_splash.setAlpha(alpha);
        else rl_splash.setVisibility(View.GONE);
    }
    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location client is started after any permission answer and for any request code. The
        // city is saved only while none is stored yet, so the first saved city is kept over later
        // fixes.
        client = LocationUtils.getLocationClient();
        LocationUtils.start(client, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                String city = aMapLocation.getCity();
                if (TextUtils.isEmpty(LocationUtils.getCity()))
                    LocationUtils.saveCity(city);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client made in onRequestPermissionsResult; client is still null if that
        // callback never ran.
        LocationUtils.onDestroy(client);
    }
}
