/*
 * Compound audio player view: it inflates a rounded bar with a play/pause icon, a seek bar and a
 * time label, and drives one MediaPlayer that it creates in setupView. setDataSource hands a path
 * to that player and prepares it asynchronously; onPrepared then sets the seek bar range in
 * milliseconds, shows the duration in seconds and enables the inflated layout. The icon toggles
 * between startPlaying and pausePlaying, and while playing a Timer posts progress and time updates
 * to the UI thread. Playback pauses when a call starts ringing, when the view becomes gone or
 * invisible, and at completion; start, pause and stop each report to the optional Callback.
 */
package com.lanvitor.android.sdk.media.widget.audio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.lanvitor.android.sdk.media.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *     desc   : 集成android的声音播放控件<br>
 * </pre>
 */

public class AudioPlayView extends LinearLayout implements MediaPlayer.OnPreparedListener {

    /**
     * Path last given to setDataSource, cleared only when setting it fails; startPlaying does
     * nothing while it is empty, and a repeat of the same path is ignored.
     */
    public String mAudioPath;

    public int mMaxWidth;

    public MediaPlayer mAudioPlayer;

    public Timer mTimer;

    public LinearLayout mLlRoot;//根布局

    public ImageView mIvPlayControl;//播放/暂停控制

    public AppCompatSeekBar mSbProgress;//进度

    public TextView mTvTime;//播放时长

    public View mView;

    public Callback mCallback;

    /**
     * Whole seconds from integer division of the player's millisecond duration, e.g. 65,300 ms
     * gives 65.
     */
    public int mAudioTotalTime; //音频时长，以秒为单位

    /**
     * 语音是否可以播放
     */
    public boolean mIsPrepare = false;

    /**
     * Registered with the telephony service in setupView and onAttachedToWindow and removed on
     * detach; it only pauses, and only when a call starts ringing, while idle and off-hook are
     * ignored.
     */
    public PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (AudioPlayView.this.isPlaying()) {
                        pausePlaying();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    };

    public AudioPlayView(Context context) {
        super(context);
        setupView();
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * 控制音频的播放
     */
    private void setupView() {
        // Inflated with attachToRoot false and added explicitly below, so mView is the child that
        // stays disabled until the audio is prepared.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.view_audio_play, this, false);

        mLlRoot = mView.findViewById(R.id.audio_play_background);
        mIvPlayControl = mView.findViewById(R.id.audio_play_control);
        mSbProgress = mView.findViewById(R.id.audio_play_seek_bar);
        mTvTime = mView.findViewById(R.id.audio_play_time);

        if (mView != null) {
            //音频在初始化未完成时，禁止触摸交互
            mView.setEnabled(false);
            mView.setClickable(false);
            addView(mView);
        }
        //设置默认背景颜色
        setBackground("#4DA6FF");

        // One control toggles: pause when the player reports playing, otherwise start.
        mIvPlayControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying()) {
                    pausePlaying();
                } else {
                    startPlaying();
                }
            }
        });

        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            /**
             * 停止拖动时
             * @param seekBar
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Drags are ignored until onPrepared has set mIsPrepare for the current source.
                if (!mIsPrepare) return;
                // Progress is in milliseconds because onPrepared set the maximum to the
                // millisecond duration, so it passes straight to seekTo; the label then shows the
                // new position in seconds.
                mAudioPlayer.seekTo(seekBar.getProgress());
                mTvTime.setText(formatTime(mAudioPlayer.getCurrentPosition() / 1000));
            }
        });

        // This single player serves every source; stopPlaying resets it to idle so setDataSource
        // can load the next path into it.
        mAudioPlayer = new MediaPlayer();
        mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion goes through pausePlaying, so the icon reverts, the timer stops and
                // the callback gets onPlayPause.
                pausePlaying();
            }
        });
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens again after a detach, such as a list row that comes back.
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Progress updates were stopped on detach, so they restart only if playback went on
        // meanwhile.
        if (isPlaying()) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The phone listener and the timer would hold this view. Without them a discarded view is
        // freed with its player, whose finalizer releases it; a view attached again keeps both.
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        stopTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept this gesture, so a scrolling parent leaves taps and
        // seek-bar drags to this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public int getDuration() {
        return mAudioTotalTime;
    }

    public boolean isPlaying() {
        // The player's isPlaying can throw IllegalStateException in some states; any exception is
        // reported as not playing.
        try {
            return mAudioPlayer != null && mAudioPlayer.isPlaying();
        } catch (Exception ise) {
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer media) {
        // Unlocks startPlaying's player start and seek-bar seeking for this source.
        mIsPrepare = true;
        mAudioTotalTime = mAudioPlayer.getDuration() / 1000;
        // Range in milliseconds so the timer can set progress directly from getCurrentPosition.
        mSbProgress.setMax(mAudioPlayer.getDuration());
        mSbProgress.setProgress(0);
        mTvTime.setText(formatTime(mAudioTotalTime));

        // Undoes the disabling done in setupView now that playback can start.
        mView.setEnabled(true);
        mView.setClickable(true);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding pauses playback; becoming visible again does not resume it.
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                pausePlaying();
                break;
            default:
                break;
        }
    }

    /**
     * Always resets the icon, stops the timer and fires onPlayPause, even when nothing was
     * playing; only the player call is guarded.
     */
    public void pausePlaying() {
        mIvPlayControl.setImageResource(R.drawable.phoenix_audio_play);
        if (mAudioPlayer != null && isPlaying()) {
            mAudioPlayer.pause();
        }
        stopTimer();
        if (mCallback != null) {
            mCallback.onPlayPause();
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string; the 60 px
     * rounded background goes on mLlRoot, not on this view.
     */
    public void setBackground(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(60);
        drawable.setColor(Color.parseColor(color));
        mLlRoot.setBackground(drawable);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setDataSource(String audioPath) {
        // An empty path is ignored, and the same path again returns early, so a loaded player is
        // not reloaded.
        if (TextUtils.isEmpty(audioPath)) return;
        if (!TextUtils.isEmpty(mAudioPath) && TextUtils.equals(mAudioPath, audioPath)) {
            return;
        }
        //停止当前播放的语音，切换语音
        if (!TextUtils.isEmpty(mAudioPath)) {
            // stopPlaying resets the player to idle, the state setDataSource needs before taking a
            // new source.
            stopPlaying();
        }
        // Cleared before loading so starting and seeking stay off until onPrepared runs for the
        // new path.
        mIsPrepare = false;
        mAudioPath = audioPath;
        try {
            mAudioPlayer.setDataSource(audioPath);
            mAudioPlayer.setOnPreparedListener(this);
            mAudioPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mAudioPath = null;
            mAudioPlayer.reset();
        }
    }

    public void setMaxWidth(int maxWidth) {
        this.mMaxWidth = maxWidth;
    }

    public void startPlaying() {
        // Before preparation the icon and timer still switch to playing, but the player itself is
        // not started.
        if (TextUtils.isEmpty(mAudioPath)) return;
        mIvPlayControl.setImageResource(R.drawable.phoenix_audio_pause);
        if (mAudioPlayer != null && mIsPrepare) {
            mAudioPlayer.start();
        }
        startTimer();
        if (mCallback != null) {
            mCallback.onPlayStart();
        }
    }

    public void stopPlaying() {
        // Unlike pausePlaying, this resets the player, so the source is dropped and must be
        // prepared again before it can play.
        mIvPlayControl.setImageResource(R.drawable.phoenix_audio_play);
        if (mAudioPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states. The error is
                // only printed, and reset still runs.
                mAudioPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAudioPlayer.reset();
        }
        stopTimer();
        if (mCallback != null) {
            mCallback.onPlayStop();
        }
    }

    /**
     * 格式化播放时间
     * @param time,单位秒
     * @return 00 : 00
     */
    private String formatTime(int time) {
        // Example: 125 s gives minutes 2 shown "02" and seconds 5 shown "05", so "02 : 05"; 605 s
        // gives "10 : 05"; minutes are not capped, so 3,600 s gives "60 : 00".
        StringBuilder strBuilder = new StringBuilder();
        String min = (time / 60) == 0 ? "00" : (time / 60) > 0 && (time / 60) < 10 ? "0" + (time / 60) : String.valueOf(time / 60);
        strBuilder.append(min).append(" : ");
        String sec = (time % 60) == 0 ? "00" : (time % 60) > 0 && (time % 60) < 10 ? "0" + (time % 60) : String.valueOf(time % 60);
        strBuilder.append(sec);
        return strBuilder.toString();
    }

    private void startTimer() {
        // Cancels any earlier timer first so only one update task runs at a time.
        stopTimer();
        mTimer = new Timer();
        // Fires every 10 ms on the timer's background thread; post moves the label and seek-bar
        // updates onto the UI thread, where views must be changed.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mTvTime.setText(formatTime(mAudioPlayer.getCurrentPosition() / 1000));
                        mSbProgress.setProgress(mAudioPlayer.getCurrentPosition());
                    }
                });
            }
        }, 0, 10);
    }

    private void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startTimer builds a new
            // one; calling cancel twice on the same timer is allowed.
            mTimer.cancel();
        }
    }

    /**
     * Re-measures with this view's current width and height as exact specs, then lays it out again
     * at its current bounds.
     */
    public final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * startPlaying, pausePlaying and stopPlaying call these in turn; onPlayPause also comes from
     * completion, a ringing call and hiding the view.
     */
    public interface Callback {
        void onPlayStart();

        void onPlayPause();

        void onPlayStop();
    }

}
