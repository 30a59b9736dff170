package com.pribevan.xsb_splash.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_splash.R;
import com.pribevan.xsb_splash.api.SplashApi;
import com.pribevan.xsb_splash.response.SplashResponse;
import com.pribevan.xsb_splash.view.SplashView;

/**
 * Loads the start page and leads from the splash to the main screen.
 * <p>
 * A successful load (the view asks {@link #isShowSplash}) with a page to show: the page's image is
 * shown with a 3 s countdown, then the main screen opens. No page, or a failed load (the view
 * calls {@link #setLoadSuccess}(false)): the main screen opens after a short launch delay.
 */
public class SplashPresenter extends IBasePresenter<SplashView> {
    private static final long LAUNCH_DELAY = 1000;
    private static final long COUNT_DOWN = 3000;
    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showSplash;
    private boolean turned;

    public void getSplash() {
        CreateTaskFactory.createTask(v, CreateTaskFactory.createService(SplashApi.class).getSplash(), 1);
    }

    /**
     * Whether the answer has a page to show: a first entry with an image. Called by the view on a
     * successful load, so it also records that the load succeeded.
     */
    public boolean isShowSplash(SplashResponse response) {
        showSplash = response != null && response.app_start_page_list != null
                && !response.app_start_page_list.isEmpty()
                && response.app_start_page_list.get(0) != null
                && !TextUtils.isEmpty(response.app_start_page_list.get(0).pic_url);
        setLoadSuccess(true);
        return showSplash;
    }

    /**
     * Records how the load ended and goes on from there once the view has taken the answer.
     */
    public void setLoadSuccess(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (turned || v == null) return;
                if (success && showSplash) {
                    startSplash();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            turnMain(true);
                        }
                    }, LAUNCH_DELAY);
                }
            }
        });
    }

    private void startSplash() {
        v.hideLaunch(0f, false);
        v.showCountDownTimer(true);
        v.showSplash(1f);
        v.loadADImage();
        countDown(COUNT_DOWN);
    }

    private void countDown(final long millisLeft) {
        if (turned) return;
        if (millisLeft <= 0) {
            turnMain(true);
            return;
        }
        v.setCountDown(millisLeft);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(millisLeft - TICK);
            }
        }, TICK);
    }

    /**
     * Leaves the splash (only the first call counts).
     *
     * @param openMain true: open the main screen first; false: just close the splash (the app's
     *                 task already holds the main screen)
     */
    public void turnMain(boolean openMain) {
        if (turned || v == null) return;
        turned = true;
        handler.removeCallbacksAndMessages(null);
        Context context = v.getMyContext();
        if (openMain) {
            JumpUtils.activityJump(context, R.string.main_activity_path);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
