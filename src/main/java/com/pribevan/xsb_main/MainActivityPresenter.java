/*
 * Presenter for the main screen. It switches the visible tab fragment, checks for a newer app
 * version and drives the upgrade download and install. It also handles double-back exit and forced
 * re-login. onResume starts a version check unless the application tag hasShowDialog is already
 * true. checkData sets that tag before showing the dialog. A confirmed upgrade goes downLoadAPK →
 * managerDownLoad → installApk. managerDownLoad polls the download every 500 ms only for forced
 * upgrades, whose dialog stays open with a visible progress bar. Logout requests use request code
 * 1 and return in onLogoutSuccess.
 */
package com.pribevan.xsb_main;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribevan.utils.NetworkUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.xsb.loginregister.activity.LoginActivity;
import com.pribevan.xsb.settings.response.LogoutResponse;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_main.bean.CheckVersionResponse;
import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityPresenter extends IBasePresenter<IBaseView> {
    public MainActivityPresenter(IBaseView view) {
        super(view);
    }

    public MainActivityPresenter() {
        super();
    }

    public void onResume() {
        // The tag defaults to false when unset, and anything that is not a Boolean also counts as
        // "not shown", so the check runs unless checkData has already set it to true.
        Object object = XSBCoreApplication.getInstance().getTag(R.id.hasShowDialog, false);
        if (object instanceof Boolean ? !((Boolean) object) : true) {
            //防止重复弹窗 && 未显示过
            checkVersion();
        }
    }

    /**
     * @param dark 传给状态栏设置的参数
     * @return 要显示的 Fragment 已是当前显示的时返回 false
     */
    public boolean showFragment(Fragment showF, AppCompatActivity activity, boolean dark) {
        // For a null fragment nothing changes, yet the method still returns true.
        if (showF != null) {
            // Pending transactions are flushed first so getPrimaryNavigationFragment reflects the
            // last switch; otherwise a quick second tap could hide the wrong fragment or re-add
            // one.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment primaryNavigation = activity.getSupportFragmentManager().getPrimaryNavigationFragment();
            if (showF == primaryNavigation)
                return false;
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (primaryNavigation != null) {
                transaction.hide(primaryNavigation);
            }
            if (showF.isAdded()) {
                transaction.show(showF);
            } else {
                // A fragment that is not added is first removed and committed in its own
                // transaction, then added to fl_content in a fresh one. The hide from the first
                // transaction is committed there too.
                transaction.remove(showF).commitAllowingStateLoss();
                transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_content, showF);
            }
            // Marking the shown fragment as primary navigation is what lets the next call find and
            // hide it.
            transaction.setPrimaryNavigationFragment(showF);
            transaction.commitAllowingStateLoss();

            //按配置处理顶部通知栏
            boolean needs_change = activity.getResources().getBoolean(R.bool.news_isNeed_change_home_StatusBar);
            if (needs_change) {
                StatusBarUtils.setAndroidNativeLightStatusBar(activity, dark);
            }
            return true;
        }
        return true;
    }

    // ========== 检测新版本 ============

    /**
     * 检测版本
     */
    public void checkVersion() {
        VersionApi api = CreateTaskFactory.createService(VersionApi.class);
        // Request code 0 is used here; getVersionSuccess carries @MvpNetResult with no code given.
        CreateTaskFactory.createTask(MainActivityPresenter.this, api.getLatestVersion(), 0);
    }

    @MvpNetResult
    public void getVersionSuccess(CheckVersionResponse data) {
        checkData(data.latest);
    }

    /**
     * 版本升级点击事件报点
     * 将这个上报请求直接硬编码到项目中
     *
     * @param page     事件名称
     * @param eventId  事件id   100006立刻升级  100007暂不升级（取消升级）
     * @param clickTab 点击的按钮名称
     */
    public void onSWEvent(String page, String eventId, String clickTab) {
        StatisticsManager.track(StatisticsEvent.create(page, eventId, "AppTabClick", "升级页")
                .put("clickTabName", clickTab));
    }

    private void checkData(final CheckVersionResponse.VersionBean bean) {
        if (bean != null) {
            // v is the attached view; with none there is no context for the dialog, so the check
            // is dropped.
            if (v == null) {
                return;
            }
            // With a null context getVersionCode reports 10000000, so no dialog appears unless the
            // server's version_code is larger than that.
            if (getVersionCode(v.getMyContext()) < bean.version_code) {
                // The tag is set before the dialog shows, so later onResume calls do not open a
                // second one while this one is up.
                XSBCoreApplication.getInstance().setTag(R.id.hasShowDialog, true);
                TextView view = (TextView) XSBDialog.createDialog(v.getMyContext(), null, null, "暂不升级", "立即升级")
                        .setContentLayout(R.layout.main_dialog_custom_update_layout)
                        .setOnDialogClickListener(new XSBDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(XSBDialog dialog, boolean isConfirm) {
                                if (isConfirm) {//立即升级
                                    // A forced upgrade keeps the dialog open so its progress bar
                                    // can show the download. Only that visible bar makes
                                    // managerDownLoad poll and install automatically; a normal
                                    // upgrade just dismisses.
                                    if (!bean.force_upgraded) {
                                        dialog.dismiss();
                                    }
                                    ProgressBar progressBar = dialog.findViewById(R.id.pb_update);
                                    ViewUtils.setVisibility(progressBar, bean.force_upgraded ? View.VISIBLE : View.GONE);
                                    downLoadAPK(bean, progressBar);
                                    onSWEvent("引导老版本用户立刻升级安装点击", "100006", "升级");
                                } else {  //取消升级
                                    // Refusing a forced upgrade closes the activity and calls
                                    // onKeyDown with force=true, which exits the whole app without
                                    // the double-press check.
                                    if (bean.force_upgraded) {
                                        Context context = v.getMyContext();
                                        ToastUtils.show(context, "请升级后使用");
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                            onKeyDown(KeyEvent.KEYCODE_BACK, true);
                                        }
                                    } else {
                                        dialog.dismiss();
                                        onSWEvent("暂不升级按钮点击", "100007", "取消升级");
                                    }
                                }
                            }
                        }).show(true)
                        .findViewById(R.id.update_remark);
                if (view != null) {
                    view.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // The remark is rendered as HTML and scrolls inside the dialog; an empty
                    // remark falls back to a fixed prompt.
                    view.setText(!TextUtils.isEmpty(bean.remark) ? Html.fromHtml(bean.remark) : "有新版本请更新!");
                }
            }
        }
    }

    /**
     * 下载APK
     *
     * @param bean
     * @param pb_update
     */
    public void downLoadAPK(final CheckVersionResponse.VersionBean bean, final ProgressBar pb_update) {
        if (bean != null) {
            // Without a package URL there is nothing to download, so the dialog action silently
            // does nothing.
            if (TextUtils.isEmpty(bean.pkg_url))
                return;
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.pkg_url));
            // setNotificationStyle has already turned dots in bean.version into underscores, so
            // the replace on the next lines finds none; the file name then uses the same form as
            // the notification title.
            setNotificationStyle(bean, request);
            if (!TextUtils.isEmpty(bean.version)) {
                bean.version = bean.version.replace(".", "_");
            }
            // For example, version "2.1.0" with code 210 gives "<app_name>-2_1_0-v210.apk" in the
            // app's external Downloads folder.
            String desPath = String.format("%s-%s-v%s.apk", v.getMyContext().getString(R.string.app_name), bean.version, String.valueOf(bean.version_code));
            request.setDestinationInExternalFilesDir(v.getMyContext(), Environment.DIRECTORY_DOWNLOADS, desPath);
            request.setMimeType("application/vnd.android.package-archive");
            //设置可以通过漫游网络下载，默认是可以的
            request.setAllowedOverRoaming(true);

            // Network type 1 is treated as Wi‑Fi here: the download is limited to Wi‑Fi and starts
            // at once. Any other type asks first and, if confirmed, limits the download to mobile
            // data.
            if (NetworkUtils.getNetworkType(v.getMyContext()) == 1) {//wifi
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                managerDownLoad(request, pb_update);
            } else {//非WIFI
                XSBDialog.show(v.getMyContext(), "当前为非WIFI环境确认下载吗？", null, "取消", "确定")
                        .setOnDialogClickListener(new XSBDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(XSBDialog dialog, boolean isConfirm) {
                                dialog.dismiss();
                                if (isConfirm) {
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
                                    managerDownLoad(request, pb_update);

                                }
                            }
                        });
            }

        }
    }

    /**
     * 下载管理
     *
     * @param request
     * @param pb_update
     */
    public void managerDownLoad(final DownloadManager.Request request, final ProgressBar pb_update) {
        final DownloadManager downloadManager = getDownManager();
        if (downloadManager != null) {
            // The download is queued in every case, but progress is tracked only when the progress
            // bar is visible, which only happens for forced upgrades.
            final long id = downloadManager.enqueue(request);
            if (pb_update.getVisibility() == View.VISIBLE) {
                final DownloadManager.Query query = new DownloadManager.Query();
                // The Timer polls every 500 ms starting immediately, on the Timer's own thread,
                // and each outcome below decides whether polling stops.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Cursor cursor = downloadManager.query(query.setFilterById(id));
                        if (cursor != null && cursor.moveToFirst()) {
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {  // 下载完成
                                pb_update.setProgress(100);
                                String columnValue;
                                //7.0以上获取文件路径方法
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                                    columnValue = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    if (columnValue != null) {
                                        columnValue = Uri.parse(columnValue).getPath();
                                    }
                                } else {
                                    columnValue = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                }
                                installApk(v.getMyContext(), columnValue);
                                // cancel() stops this TimerTask after the install is started, so
                                // it does not fire again.
                                cancel();
                            } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {  // 下载失败
                                cancel();
                            } else {
                                long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                // Progress is a percentage of bytes so far; for example, 2,500,000
                                // of 10,000,000 bytes gives 25.
                                int progress = (int) (downloaded * 100 / total);
                                pb_update.setProgress(progress);
                            }
                        } else {
                            // A missing row means the download is gone, so polling stops.
                            cancel();
                        }
                        if (cursor != null) cursor.close();

                    }
                }, 0, 500);
            }
        }
    }

    public DownloadManager getDownManager() {
        Object downloadService = v.getMyContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns null when the service is not a DownloadManager; managerDownLoad then queues
        // nothing.
        return downloadService instanceof DownloadManager ? (DownloadManager) downloadService : null;

    }

    /**
     * 后台通知栏设置
     *
     * @param versionBean
     * @param request
     */
    public void setNotificationStyle(CheckVersionResponse.VersionBean versionBean, DownloadManager.Request request) {
        if (!TextUtils.isEmpty(versionBean.version)) {
            // This runs before downLoadAPK's own replace and changes bean.version in place, so the
            // caller sees the underscored value.
            versionBean.version = versionBean.version.replace(".", "_");
        }
        request.setTitle(String.format("%s-v%s.apk", v.getMyContext().getString(R.string.app_name), versionBean.version));
        request.setDescription(v.getMyContext().getString(R.string.app_name));
        /**设置状态栏中显示Notification**/
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }

    /**
     * Cached installed version code; zero or less means it has not been read yet.
     */
    private int mVersionCode;

    public int getVersionCode(Context context) {
        if (context == null)
            return 10000000;
        // The package manager is queried only until a positive code is cached; after a failure it
        // is retried on the next call.
        if (mVersionCode <= 0) {
            try {
                PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pack != null) {
                    mVersionCode = pack.versionCode;
                }
            } catch (Exception e) {
                Log.e("Update", "get version code error", e);
            }

        }
        return mVersionCode;
    }

    public static void installApk(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                //参数1 上下文, 参数2 Provider主机地址, 和配置文件中保持一致,参数3 共享的文件
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    /**
     * Time of the last back press that only showed the toast; 0 means none yet.
     */
    private long mExitTime = 0;

    /**
     * 按下返回键
     *
     * @param force 是否强制退出
     * @return
     */
    public boolean onKeyDown(int keyCode, boolean force) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit: a press at t then t+1500 exits, while t+2500
            // shows the toast again and restarts the window. force=true skips the window.
            if ((System.currentTimeMillis() - mExitTime) <= 2000 || force) {
                // Clearing the application tags also resets hasShowDialog, so the next launch can
                // check the version again.
                XSBCoreApplication.getInstance().clearTag();
                //退出应用
                AppManager.getAppManager().appExit(XSBCoreApplication.getInstance());
            } else {
                ToastUtils.show(v.getMyContext(), "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            }
            // Back is always consumed here, whether the app exits or only shows the toast.
            return true;
        }
        return false;
    }


    // ========== 重新登录 ============

    public boolean loginOut(String msg, int code) {
        Activity currentActivity = AppManager.getAppManager().currentActivity();
        // If the login screen is already in front, neither the jump nor the logout request is
        // repeated; the application context is used when no activity is current.
        if (!(currentActivity instanceof LoginActivity)) {
            JumpUtils.activityJump(currentActivity == null ? XSBCoreApplication.getInstance() : currentActivity, R.string.loginregister_login_path);
            //调用退出登录
            CreateTaskFactory.createTask(this, com.pribevan.xsb.settings.api.SettingsApi.getInstance().logout(), 1);
        }

        //清除账号和会话
        if (code == 50101) {
            XSBCoreApplication.getInstance().clearAccount();
            XSBCoreApplication.getInstance().clearSessionId();
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    /**
     * 退出登录回调 保存返回的账号和会话
     *
     * @param data
     */
    @MvpNetResult(netRequestCode = 1)
    public void onLogoutSuccess(LogoutResponse data) {
        // The logout response provides a fresh account and session that replace the stored ones,
        // and push binding is redone with them.
        XSBCoreApplication.getInstance().setAccount(data.account);
        XSBCoreApplication.getInstance().setSessionId(data.session);
        XSBCoreApplication.getInstance().bindPushClientId();
    }
}
