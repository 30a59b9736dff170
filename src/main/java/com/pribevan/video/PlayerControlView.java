/*
 * Builds its row of children in code rather than from a layout: the play icon, the position text,
 * a seek bar that takes the remaining width, the duration text, then the voice and full-screen
 * icons. The owning player view reaches these children through the package-private getters to
 * attach its click and seek handlers. It then drives show, hide, setPlayIcon, setMuted and
 * setProgress, so the bar itself only switches icons and texts. A single main-looper handler holds
 * the pending auto-hide, which each show and hide cancels first and detaching from the window
 * clears.
 */
package com.pribevan.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pribevan.xsb_news.R;

import java.util.Locale;

/**
 * The control bar over the video: play/pause (replay once the video has ended), the position
 * with a seek bar and the duration, mute and full screen. It shows on a tap on the video and
 * hides itself after {@link #HIDE_DELAY_MS} while the video plays; each show and hide is reported
 * to the {@link OnVisibilityChangeListener}s.
 */
public class PlayerControlView extends LinearLayout {
    /**
     * For example, a show(true) at time t hides the bar at t + 3000 ms unless another show or hide
     * comes first.
     */
    static final long HIDE_DELAY_MS = 3000;

    private final ImageView img_play;
    private final ImageView img_voice;
    private final ImageView img_full;
    private final SeekBar sb_progress;
    private final TextView tv_position;
    private final TextView tv_duration;
    /**
     * Bound to the main looper, so hideAction runs on the UI thread, where views may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Starts empty rather than null, so notifyVisibility loops without a null check.
     */
    private OnVisibilityChangeListener[] listeners = new OnVisibilityChangeListener[0];

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Black at alpha 0x66, about 40% opaque, so the video stays visible under the bar.
        setBackgroundColor(0x66000000);
        img_play = addIcon(context, R.mipmap.video_icon_play);
        tv_position = addTime(context);
        sb_progress = new SeekBar(context);
        // Width 0 with weight 1 gives the seek bar whatever width the icons and times leave.
        addView(sb_progress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_duration = addTime(context);
        img_voice = addIcon(context, R.mipmap.video_icon_voice);
        img_full = addIcon(context, R.mipmap.newsdetailspage_video_icon_fullscreen);
    }

    private ImageView addIcon(Context context, int res) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(res);
        // 8 dp converted to pixels; on a density-2 screen the padding is 16 px on each side, which
        // widens the touch area around the icon.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        icon.setPadding(pad, pad, pad, pad);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return icon;
    }

    private TextView addTime(Context context) {
        TextView time = new TextView(context);
        time.setTextColor(Color.WHITE);
        // Starts at "00:00" until the first setProgress.
        time.setText(format(0));
        addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return time;
    }

    ImageView getImg_play() {
        return img_play;
    }

    ImageView getImg_voice() {
        return img_voice;
    }

    ImageView getImg_full() {
        return img_full;
    }

    SeekBar getSeekBar() {
        return sb_progress;
    }

    /**
     * Copies into an array one longer instead of growing in place, so a listener added during
     * notifyVisibility does not change the array being looped over. This class offers no removal,
     * and a listener added twice is notified twice.
     */
    void addVisibilityListener(OnVisibilityChangeListener listener) {
        OnVisibilityChangeListener[] more = new OnVisibilityChangeListener[listeners.length + 1];
        System.arraycopy(listeners, 0, more, 0, listeners.length);
        more[listeners.length] = listener;
        listeners = more;
    }

    /** Shows the bar; with autoHide it hides again after HIDE_DELAY_MS. */
    void show(boolean autoHide) {
        // Cancelling first makes repeated shows restart the timer rather than stack hides;
        // show(false) leaves the bar up until hide is called.
        handler.removeCallbacks(hideAction);
        // Listeners hear only real changes, so a show on a bar that is already visible notifies
        // nobody.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            notifyVisibility(VISIBLE);
        }
        if (autoHide) handler.postDelayed(hideAction, HIDE_DELAY_MS);
    }

    void hide() {
        handler.removeCallbacks(hideAction);
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            notifyVisibility(GONE);
        }
    }

    private void notifyVisibility(int visibility) {
        for (OnVisibilityChangeListener l : listeners) l.onVisibilityChange(visibility);
    }

    /** The play icon: pause while playing, replay once ended, else play. */
    void setPlayIcon(boolean playing, boolean ended) {
        // ended takes precedence over playing, so an ended video shows the replay icon whatever
        // playing says.
        img_play.setImageResource(ended ? R.mipmap.video_icon_replay : playing ? R.mipmap.video_icon_pause : R.mipmap.video_icon_play);
    }

    void setMuted(boolean muted) {
        img_voice.setImageResource(muted ? R.mipmap.video_icon_mute : R.mipmap.video_icon_voice);
    }

    /** Position and duration in ms (duration 0 while unknown). */
    void setProgress(long position, long duration) {
        tv_position.setText(format(position));
        tv_duration.setText(format(duration));
        // The seek bar counts whole seconds: a duration of 125400 ms gives max 125, and a position
        // of 61999 ms gives progress 61. A max of 0 while the duration is unknown holds the thumb
        // at the start.
        sb_progress.setMax(duration > 0 ? (int) (duration / 1000) : 0);
        sb_progress.setProgress((int) (position / 1000));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so that the handler does not keep this view and run hideAction
        // after it has left the window.
        handler.removeCallbacks(hideAction);
    }

    private static String format(long ms) {
        // Negative times show as 00:00, and minutes are not folded into hours, so 3725000 ms
        // prints "62:05".
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * Receives VISIBLE or GONE, the two values that show and hide set.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }
}
