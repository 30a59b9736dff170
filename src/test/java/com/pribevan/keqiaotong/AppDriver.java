package com.pribevan.keqiaotong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import com.bianfeng.woa.OnGetSmsCaptchaListener;
import com.bianfeng.woa.OnRegisterBySmsListener;
import com.bianfeng.woa.WoaSdk;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static org.junit.Assert.assertTrue;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.server.StandInServer;
import com.pribevan.view.xrecyclerview.XRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the start and the tests: starts the stand-in server, launches
 * activities from intents the app fires, and lets time pass (the main looper's clock and real
 * time for the network threads).
 */
public final class AppDriver {
    private static final List<Intent> pending = new ArrayList<>();

    public static StandInServer server() {
        pending.clear();
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The LAUNCHER activity of the manifest, set up as Android would. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        return start(main);
    }

    /** The app from its start: the splash, then the screen it opens (the main screen). */
    public static Activity launchToMain() {
        launch();
        Intent[] next = new Intent[1];
        settle(10000, () -> (next[0] = nextStarted()) != null);
        return start(next[0]);
    }

    /** Builds the activity that the intent resolves to inside the app, or null when none does. */
    public static Activity start(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs each service the app started (as Android would: create, then the start command). */
    public static void runStartedServices() {
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** The oldest activity the app asked for and nobody started yet (the system's permission dialog left out), or null. */
    public static Intent nextStarted() {
        List<Intent> newest = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                newest.add(0, intent);
            }
        }
        pending.addAll(newest);
        return pending.isEmpty() ? null : pending.remove(0);
    }

    /** A tap: the click, then the main looper runs (ButterKnife takes the next click only after that). */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets up to maxMillis of looper time pass, in real time too, until the condition holds. */
    public static boolean settle(long maxMillis, BooleanSupplier done) {
        for (long t = 0; t < maxMillis; t += 50) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /** Class, id, text and bounds of each view, one a line, indented by depth. */
    public static String viewTree(View view) {
        StringBuilder out = new StringBuilder();
        print(view, 0, out);
        return out.toString();
    }

    private static void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // ids made at run time have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }


    // ------------------------------------------------------------------ lists

    /** Rows of the list (its refresh header, header views and load-more footer left out). */
    public static int rows(XRecyclerView list) {
        return list.getAdapter().getItemCount() - 2 - list.getheaderViews().size();
    }

    /** The laid-out row i (the list scrolls to it). */
    public static RecyclerView.ViewHolder row(XRecyclerView list, int i) {
        int position = 1 + list.getheaderViews().size() + i;
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Whether the list has n rows; if not, it is scrolled to its end (which asks for the next page). */
    public static boolean scrolledTo(XRecyclerView list, int n) {
        if (rows(list) >= n) return true;
        footer(list);
        return false;
    }

    /** Scrolls to the list's end: the footer's text (null while the list shows no footer). */
    public static TextView footer(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        return list.findViewById(R.id.tv_xrv_footer);
    }

    /** A long press on the channel at from, moved on past the middle of the one at to, released. */
    public static void drag(RecyclerView grid, int from, int to) {
        drag(grid, from, to, 0);
    }

    /** The same, but with holdMillis > 0 the finger rests that long (real time) instead of a long press. */
    public static void drag(RecyclerView grid, int from, int to, long holdMillis) {
        View a = grid.findViewHolderForAdapterPosition(from).itemView;
        View b = grid.findViewHolderForAdapterPosition(to).itemView;
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float dx = b.getLeft() - a.getLeft(), dy = b.getTop() - a.getTop();
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        if (holdMillis > 0) settle(holdMillis, () -> false);
        else a.findViewById(R.id.id_channel_title).performLongClick();
        idle();
        for (int k = 1; k <= 10; k++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, ax + dx * k / 7, ay + dy * k / 7, 0));
            idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, ax + dx * 10 / 7, ay + dy * 10 / 7, 0));
        idle();
    }

    /** A passport account made with the account SDK stand-in, as its registration does. */
    public static void passportAccount(String phone, String password) {
        WoaSdk.getSmsCaptcha(app(), phone, password, new OnGetSmsCaptchaListener() {
            public void onSuccess(String uid) {
                WoaSdk.registerBySmsCaptcha(app(), uid, WoaSdk.getLastSmsCode(phone), new OnRegisterBySmsListener() {
                    public void onSuccess(String uid) { }
                    public void onFailure(int code, String message) { }
                });
            }

            public void onFailure(int code, String message) { }
        });
        idle();
    }


    /** Taps the code button; the code the stand-in server "sent" (it logs it). */
    public static String serverSmsCode(View send) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            click(send);
            settle(5000, () -> !send.isEnabled());
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("verification code (\\d{6})").matcher(log.toString());
        assertTrue(log.toString(), code.find());
        return code.group(1);
    }

    /** The WeChat app installed on the device (third-party sign-in shows its button then). */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }


    /** The device's geocoder: every place is in CityGeocoder.city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        public static volatile String city;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }
}
