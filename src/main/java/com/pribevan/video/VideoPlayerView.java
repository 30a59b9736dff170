/*
 * Control runs in two directions. Callers and control taps go through play(String), play(boolean),
 * pause and stop into the ExoPlayer, and the player's callbacks come back through PlayerListener
 * to refresh the bar's icon and progress and to notify the VideoInfoListener. Progress refreshes
 * through a self-reposting main-looper task that continues only while isPlaying() holds, so each
 * state or play/pause change restarts it. Leaving the window releases the player and nulls the
 * field unless releaseOnDetach was turned off; a later play(String) then builds a new player.
 */
package com.pribevan.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The video card's player: an ExoPlayer drawing into a TextureView, with the
 * {@link PlayerControlView} over it. The player is made by the first {@link #play(String)}; until
 * then every other call does nothing. Taps on the controls go to the
 * {@link OnControlClickListener} first; unless it returns true the view does the default action
 * (pause, continue, replay, mute; full screen is left to the listener). Player states reach the
 * {@link VideoInfoListener}.
 */
public class VideoPlayerView extends FrameLayout {
    /**
     * Click types passed to OnControlClickListener; each tapped icon maps to one of them.
     */
    public static final int CLICK_FULL_SCREEN = 1;
    public static final int CLICK_NO_VOICE = 2;
    public static final int CLICK_REPLAY = 3;
    public static final int CLICK_PAUSE = 4;
    public static final int CLICK_CONTINUE = 5;

    /**
     * Values sent to VideoInfoListener.onStateChanged; buffering and errors have their own
     * callbacks.
     */
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_END = 3;

    /**
     * One refresh per second, matching the control bar's one-second seek steps.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final TextureView textureView;
    private final PlayerControlView controlView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Null before the first play(url) and again after releasePlayer, which is why each public
     * method checks it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that play(true) can load the same video again after stop() or an error has left the
     * player idle.
     */
    private String url;
    /**
     * Held by the view rather than only by the player, so a player built later starts with the
     * same volume.
     */
    private boolean muted;
    /** Whether leaving the window releases the player (off while the card moves between parents). */
    private boolean releaseOnDetach = true;
    private OnControlClickListener controlClickListener;
    private VideoInfoListener videoInfoListener;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlView = new PlayerControlView(context);
        // Starts hidden; play(url) shows it, and a tap on the video toggles it.
        controlView.setVisibility(GONE);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        textureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first play are ignored. Otherwise the tap toggles the bar, with
                // auto-hide only while the video plays, so a paused video keeps its controls up.
                if (player == null) return;
                if (controlView.getVisibility() == VISIBLE) controlView.hide();
                else controlView.show(isPlaying());
            }
        });
        controlView.getImg_play().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                // Ended gives REPLAY, playing gives PAUSE, and anything else gives CONTINUE. An
                // ended player is never isPlaying, so without the first test the listener would be
                // told CONTINUE for a replay.
                int type = player.getPlaybackState() == Player.STATE_ENDED ? CLICK_REPLAY : isPlaying() ? CLICK_PAUSE : CLICK_CONTINUE;
                controlClick(controlView.getImg_play(), type);
            }
        });
        controlView.getImg_voice().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlClick(controlView.getImg_voice(), CLICK_NO_VOICE);
            }
        });
        controlView.getImg_full().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlClick(controlView.getImg_full(), CLICK_FULL_SCREEN);
            }
        });
        controlView.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, since updateProgress sets the progress with fromUser
                // false. Because the bar counts seconds, progress 61 seeks to 61000 ms.
                if (fromUser && player != null) player.seekTo(progress * 1000L);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar stays up while the thumb is dragged; on release, auto-hide resumes only
                // if the video plays.
                controlView.show(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                controlView.show(isPlaying());
            }
        });
    }

    /** false: keep the player when the view leaves the window (it is moved for full screen). */
    public void isDetachedFromWindow(boolean releaseOnDetach) {
        // Must be set before the view is moved, because onDetachedFromWindow reads it at that
        // moment.
        this.releaseOnDetach = releaseOnDetach;
    }

    /** Plays url from the start; makes the player on first use. */
    public void play(String url) {
        // An empty url is ignored and leaves the current video untouched.
        if (TextUtils.isEmpty(url)) return;
        if (player == null) {
            // Built once and reused for later urls. The texture view, the current mute volume and
            // the state listener are attached only here.
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(textureView);
            player.setVolume(muted ? 0f : 1f);
            player.addListener(new PlayerListener());
        }
        this.url = url;
        // Replaces any current item, so a new url starts from its beginning.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
        // Shows the bar with auto-hide even while the new video is still buffering.
        controlView.show(true);
    }

    /** Resumes (true) or pauses (false) the current video; an ended video starts over. */
    public void play(boolean playWhenReady) {
        if (player == null) return;
        if (playWhenReady) {
            // After stop() or an error the player sits in STATE_IDLE and must be prepared again,
            // so the stored url is set and prepared before playing.
            if (player.getPlaybackState() == Player.STATE_IDLE && url != null) {
                player.setMediaItem(MediaItem.fromUri(url));
                player.prepare();
            } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                // An ended video restarts from 0 instead of staying at its end.
                player.seekTo(0);
            }
        }
        // This is the only step for pausing; the resulting onPlayWhenReadyChanged updates the
        // icon, the progress and the info listener.
        player.setPlayWhenReady(playWhenReady);
    }

    /** True while the video is meant to play (playing or buffering on its way to play). */
    public boolean isPlaying() {
        if (player == null) return false;
        int state = player.getPlaybackState();
        // playWhenReady alone is not enough, because an ended or idle player can keep it set while
        // nothing plays.
        return player.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    public void pause() {
        play(false);
    }

    /** Stops loading and playing; a later play(true) loads the video again. */
    public void stop() {
        if (player == null) return;
        player.setPlayWhenReady(false);
        // Leaves the player in STATE_IDLE, which play(true) detects in order to load the url
        // again.
        player.stop();
    }

    /** Null until the first play(url). */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlayerControlView getPlayerControlView() {
        return controlView;
    }

    public ImageView getImg_full() {
        return controlView.getImg_full();
    }

    public VideoPlayerView addVisibilityListener(PlayerControlView.OnVisibilityChangeListener listener) {
        controlView.addVisibilityListener(listener);
        return this;
    }

    public VideoPlayerView setControlClickListener(OnControlClickListener listener) {
        this.controlClickListener = listener;
        return this;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    private void controlClick(ImageView v, int type) {
        // A listener that returns true takes over completely: no default action runs and the bar
        // is not re-shown.
        if (controlClickListener != null && controlClickListener.onControlClick(v, type)) return;
        switch (type) {
            case CLICK_NO_VOICE:
                // Toggled even before a player exists, so a player built later starts with this
                // setting.
                muted = !muted;
                if (player != null) player.setVolume(muted ? 0f : 1f);
                controlView.setMuted(muted);
                break;
            case CLICK_PAUSE:
                play(false);
                break;
            case CLICK_CONTINUE:
            // Both go through play(true), which seeks to 0 for an ended video.
            case CLICK_REPLAY:
                play(true);
                break;
            // CLICK_FULL_SCREEN lands here, so without a listener a full-screen tap only re-shows
            // the bar.
            default:
                break;
        }
        // Re-shows the bar after the default action, with auto-hide only if the video now plays.
        controlView.show(isPlaying());
    }

    private void updateProgress() {
        // Removing first keeps at most one pending refresh, however many callbacks call this.
        handler.removeCallbacks(progressAction);
        if (player == null) return;
        long duration = player.getDuration();
        // C.TIME_UNSET means the duration is not known yet; passing 0 makes the bar show 00:00 and
        // an empty seek range.
        controlView.setProgress(player.getCurrentPosition(), duration == C.TIME_UNSET ? 0 : duration);
        // Reposts only while playing, so a pause or end stops the loop until a later callback
        // calls this again.
        if (isPlaying()) handler.postDelayed(progressAction, PROGRESS_INTERVAL_MS);
    }

    private void releasePlayer() {
        // The refresh task is cancelled before release so that it cannot run against a released
        // player.
        handler.removeCallbacks(progressAction);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With releaseOnDetach false, the player survives the view's move between parents and
        // keeps its position.
        if (releaseOnDetach) releasePlayer();
    }

    private class PlayerListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int state) {
            boolean ended = state == Player.STATE_ENDED;
            controlView.setPlayIcon(isPlaying(), ended);
            updateProgress();
            if (videoInfoListener == null) return;
            // Buffering is reported only when the player means to play, so buffering while paused
            // stays silent. STATE_READY sends nothing here, because play and pause come from
            // onPlayWhenReadyChanged.
            if (state == Player.STATE_BUFFERING && player.getPlayWhenReady()) {
                videoInfoListener.onBuffering();
            } else if (ended) {
                // An ended video keeps the bar up with no auto-hide, so the replay icon stays
                // reachable.
                controlView.show(false);
                videoInfoListener.onStateChanged(STATE_END);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            boolean ended = player.getPlaybackState() == Player.STATE_ENDED;
            controlView.setPlayIcon(isPlaying(), ended);
            updateProgress();
            // A playWhenReady change on an ended video is not reported as play or pause, since
            // STATE_END was already sent from onPlaybackStateChanged.
            if (videoInfoListener != null && !ended) {
                videoInfoListener.onStateChanged(playWhenReady ? STATE_PLAY : STATE_PAUSE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only the icon changes here. The player goes idle after an error, so a later
            // play(true) prepares the stored url again.
            controlView.setPlayIcon(false, false);
            if (videoInfoListener != null) videoInfoListener.onError(error);
        }
    }

    /**
     * clickType is one of the CLICK_ constants; v is the icon that was tapped.
     */
    public interface OnControlClickListener {
        /** True when the listener handled the click and the view should do nothing more. */
        boolean onControlClick(ImageView v, int clickType);
    }

    /**
     * onStateChanged receives STATE_PLAY, STATE_PAUSE or STATE_END.
     */
    public interface VideoInfoListener {
        void onStateChanged(int state);

        void onBuffering();

        void onError(ExoPlaybackException e);
    }
}
