package com.pribevan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.pribevan.mvp.R;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View, list, statistics and login helpers of the screens.
 */
public class ViewUtils {
    /** Items of one full page of a paged list (the server's page size). */
    private static final int PAGE_SIZE = 10;
    private static final String CACHE_FILE = "xsb_cache";

    /**
     * Sets the visibility when the view is there, and returns the view for chaining.
     */
    public static <T extends View> T setVisibility(T view, int visibility) {
        if (view != null) view.setVisibility(visibility);
        return view;
    }

    /**
     * Changes the visibility with an animation: inAnim when it becomes visible, outAnim when it
     * goes (0: none). Nothing happens when the view already has that visibility.
     */
    public static void setVisibilityWithAnim(View view, int visibility, int inAnim, int outAnim) {
        if (view == null || view.getVisibility() == visibility) return;
        int anim = visibility == View.VISIBLE ? inAnim : outAnim;
        if (anim != 0) view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));
        view.setVisibility(visibility);
    }

    /**
     * Shows a load failure (code: -1 no connection, an HTTP status or a server code) in the
     * LoadingView that is this view or lies inside it.
     */
    public static void showError(View view, int code) {
        LoadingView loadingView = findLoadingView(view);
        if (loadingView != null) loadingView.showError(code);
    }

    private static LoadingView findLoadingView(View view) {
        if (view instanceof LoadingView) return (LoadingView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LoadingView found = findLoadingView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A weak reference to the object; never null, even for a null object.
     */
    public static <T> WeakReference<T> createWeakReference(T object) {
        return new WeakReference<>(object);
    }

    /**
     * True when signed in; else opens the login screen for a result with this request code (it
     * answers RESULT_OK after a login) and returns false.
     */
    public static boolean checkLogin(Context context, int requestCode) {
        if (XSBCoreApplication.getInstance().isLogin()) return true;
        JumpUtils.activityJump(context, R.string.loginregister_login_path, requestCode);
        return false;
    }

    /**
     * True when signed in with a phone number; else opens the login screen (not signed in) or
     * the bind-phone screen (no number) for a result with this request code, and returns false.
     */
    public static boolean checkPhoneLogin(Context context, int requestCode) {
        if (!checkLogin(context, requestCode)) return false;
        Account account = XSBCoreApplication.getInstance().getAccount();
        if (account != null && !TextUtils.isEmpty(account.mobile)) return true;
        JumpUtils.activityJump(context, R.string.loginregister_bind_phone_path, requestCode);
        return false;
    }

    /** The list's size; 0 for null. */
    public static int size(List list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /** True when the page holds a full page of items, so that a next page may follow. */
    public static boolean isFullPage(List list) {
        return size(list) >= PAGE_SIZE;
    }

    /** The list, or an empty list for null. */
    public static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /** A new list with the same items; null for null. */
    public static <T> List<T> cloneList(List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    /** The channels' ids in order, comma separated; "" for none. */
    public static String listToString(List<NewsTab> tabs) {
        StringBuilder text = new StringBuilder();
        for (NewsTab tab : nonNull(tabs)) {
            if (text.length() > 0) text.append(',');
            text.append(tab.id);
        }
        return text.toString();
    }

    /** A count as shown on buttons: 9999, 1.2万, 3亿. */
    public static String formatCount(long count) {
        if (count >= 100000000L) return trimZero(count / 100000000.0) + "亿";
        if (count >= 10000L) return trimZero(count / 10000.0) + "万";
        return String.valueOf(count);
    }

    private static String trimZero(double value) {
        String text = String.format(Locale.CHINA, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** The text with every character that occurs in keyWord in the given color. */
    public static CharSequence highlightKeyWords(int color, String text, char[] keyWord) {
        if (text == null) return "";
        SpannableString styled = new SpannableString(text);
        if (keyWord == null) return styled;
        String keys = new String(keyWord);
        for (int i = 0; i < text.length(); i++) {
            if (keys.indexOf(text.charAt(i)) >= 0) {
                styled.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return styled;
    }

    /** An analytics event: its name, code, type and page. */
    public static StatisticsEvent buildEvent(String name, String code, String eventType, String page) {
        return StatisticsEvent.create(name, code, eventType, page);
    }

    public static void trackEvent(StatisticsEvent event) {
        StatisticsManager.track(event);
    }

    /** A page stay begins: the event notes when. */
    public static void trackStart(StatisticsEvent event) {
        if (event != null) event.put("startTime", System.currentTimeMillis());
    }

    /** A page stay that began at startMillis ends: the event goes out with its duration (ms). */
    public static void trackEnd(StatisticsEvent event, long startMillis) {
        if (event == null) return;
        event.put("duration", System.currentTimeMillis() - startMillis);
        StatisticsManager.track(event);
    }

    /** Keeps the value (as JSON) under the key until it is saved again. */
    public static void saveCache(String key, Object value) {
        cache().edit().putString(key, value == null ? null : JSON.toJSONString(value)).apply();
    }

    /** The value saved under the key, read as the fallback's class; the fallback when none is. */
    @SuppressWarnings("unchecked")
    public static <T> T getCache(String key, T fallback) {
        String json = cache().getString(key, null);
        if (json == null || fallback == null) return fallback;
        T value = (T) JSON.parseObject(json, fallback.getClass());
        return value == null ? fallback : value;
    }

    private static SharedPreferences cache() {
        return XSBCoreApplication.getInstance().getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Saves the picture at the URL to the gallery in the background and tells the outcome in a
     * toast. False (nothing started) for an empty URL.
     */
    public static boolean saveImage(Activity activity, final String url) {
        if (activity == null || TextUtils.isEmpty(url)) return false;
        final Context context = activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    File file = Glide.with(context).asFile().load(url).submit().get();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "xsb_" + System.currentTimeMillis() + ".jpg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        copy(new FileInputStream(file), context.getContentResolver().openOutputStream(uri));
                        saved = true;
                    }
                } catch (Exception e) {
                    Logger.error("saveImage " + url + ": " + e);
                }
                final boolean ok = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, ok ? "图片已保存到相册" : "图片保存失败");
                    }
                });
            }
        }).start();
        return true;
    }

    /**
     * Lets the user take a photo or pick a picture (answered to onActivityResult with
     * requestCode). Without the camera permission it asks for it with permissionRequestCode
     * instead and returns null.
     *
     * @return where the camera writes its photo
     */
    public static Uri createImageUri(Context context, int requestCode, int permissionRequestCode) {
        if (!(context instanceof Activity)) return null;
        Activity activity = (Activity) context;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
            return null;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = activity.getFilesDir();
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, requestCode);
        return uri;
    }

    /**
     * A file path for the picture: the file of a file: URI or of a gallery entry, else a copy in
     * the cache dir; null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = column < 0 ? null : cursor.getString(column);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception e) {
            Logger.d("getPathFromUri query " + uri + ": " + e);
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            File copy = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
            copy(in, new FileOutputStream(copy));
            return copy.length() > 0 ? copy.getAbsolutePath() : null;
        } catch (IOException | SecurityException e) {
            Logger.error("getPathFromUri " + uri + ": " + e);
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            if (out == null) throw new IOException("no output stream");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            in.close();
            if (out != null) out.close();
        }
    }
}
