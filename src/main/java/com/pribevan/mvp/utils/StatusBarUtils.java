/*
 * Static helpers that change how an Activity window shows its status and navigation bars. Each
 * method picks its action from Build.VERSION.SDK_INT, then writes system UI flags to the decor
 * view, sets the window fullscreen flag, or styles an optional placeholder View that stands in for
 * the status bar. setStatusBarHeight sizes that placeholder through getStatusBarHeight.
 * bottomUIMenuVisibility(activity, false) on API 19+ hands off to setStatusBarTextColor with a
 * null view, so only the window flags are reset.
 */
package com.pribevan.mvp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pribevan.mvp.R;
import com.pribevan.mvp.widget.TitleView;

//android设置状态栏和虚拟键的显示和隐藏
public class StatusBarUtils
{
    /**
     * 设置状态栏字体为深色（浅色状态栏）或恢复默认
     * android 6.0 及以上有效
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View decor = activity.getWindow().getDecorView();
            // setSystemUiVisibility replaces the whole flag set, so any flags set earlier, such as
            // hidden navigation, are cleared. Both branches keep LAYOUT_FULLSCREEN, and only
            // dark=true adds dark status bar icons.
            decor.setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    //主界面去掉标准TitleView设置透明状态栏
    public static void setStatusBar(Activity activity, View viewStatusBar)
    {
        // Below API 19 the placeholder is hidden. From API 19 to 22 it gets the app's
        // statusBarColor, because dark icons need API 23. From API 23 on it is transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            if (viewStatusBar != null)
                viewStatusBar.setVisibility(View.GONE);
        }
        else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            if (viewStatusBar != null)
                viewStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.statusBarColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                activity.getWindow().
                        getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        else
        {
            if (viewStatusBar != null)
                viewStatusBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Uses the same three API ranges as setStatusBar. On API 23+ it also asks for dark status bar
     * icons unless the statusBar_isAlways_light resource is true.
     */
    public static void setStatusBarTextColor(Activity activity, View view_statusBar)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)//Android版本小于4.4
        {
            if (view_statusBar != null)
                view_statusBar.setVisibility(View.GONE);
        }
        else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            if (view_statusBar != null)
                view_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.statusBarColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                activity.getWindow().
                        getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        else
        {
            if (view_statusBar != null)
                view_statusBar.setBackgroundColor(Color.TRANSPARENT);
            // Returning here leaves the decor view's current flags untouched, so the icons stay
            // light.
            if (activity.getResources().getBoolean(R.bool.statusBar_isAlways_light))
                return;
            activity.getWindow().
                    getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void setStatusBarTextColor(Activity activity, TitleView titleView)
    {
        // A null TitleView passes a null view, so only the window flags change.
        setStatusBarTextColor(activity, titleView == null ? null : titleView.getView_statusBar());
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context)
    {
        Resources resources = context.getResources();
        // This looks up the platform's own dimen by name. getIdentifier returns 0 when nothing
        // matches, which selects the app's xsb_view_status_bar_height fallback.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : (int) resources.getDimension(R.dimen.xsb_view_status_bar_height);
    }

    /**
     * 设置状态栏高度
     */
    public static void setStatusBarHeight(View viewStatusBar)
    {
        if (viewStatusBar == null)
            return;
        // The view must already have LayoutParams, for example from being inflated inside a
        // parent. Otherwise the assignment below fails.
        ViewGroup.LayoutParams layoutParams = viewStatusBar.getLayoutParams();
        int height = getStatusBarHeight(viewStatusBar.getContext());
        // The height > 0 test also covers a platform dimen that resolves to 0 px, which falls back
        // to the app dimension.
        layoutParams.height = height > 0 ? height : (int) viewStatusBar.getContext().getResources().getDimension(R.dimen.xsb_view_status_bar_height);
        viewStatusBar.setLayoutParams(layoutParams);
    }

    /**
     * 4.4及以上：bottomUIMenuVisibility(activity,true)隐藏导航栏和状态栏进入沉浸模式，
     * bottomUIMenuVisibility(activity,false)恢复状态栏设置
     */
    public static void bottomUIMenuVisibility(Activity activity, boolean visibility)
    {
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            uiOptions = visibility ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE;
        }
        else
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                return;
            // Passing false on API 19+ does not build new flags here. It reapplies the per-version
            // status bar setup with no placeholder view.
            if (!visibility)
            {
                setStatusBarTextColor(activity, null);
                return;
            }
            // With IMMERSIVE_STICKY, a swipe shows the bars for a short time and they then hide
            // again without clearing these flags.
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * 切换设置全屏模式
     */
    public static void setScreenFull(Activity activity, boolean setFull)
    {
        // FLAG_FULLSCREEN is a window flag, separate from the decor view flags set by the other
        // methods, so toggling it leaves those flags as they are.
        if (setFull)
        {
            activity.getWindow().
                    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            activity.getWindow().
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
