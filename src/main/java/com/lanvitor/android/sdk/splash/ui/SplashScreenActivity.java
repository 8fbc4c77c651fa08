/*
 * Full-screen splash screen that shows a locally stored file passed in Intent extras and then
 * hands control back to the host through the SplashManager in SplashSDK's config. onCreate checks
 * the file, records a SPLASH_SHOW event and picks a layout by file extension: ".mp4" plays as
 * video, ".gif" as an animated GIF, anything else as an image loaded through Fresco with a
 * countdown. Each path starts a Flicker animation on the skip text and wires a skip control and a
 * tap-on-content handler. Every exit goes through onSplashScreenFinish or onSplashScreenJump,
 * which notify the manager, finish the activity and fade it out. onPause and onResume save and
 * restore the video position.
 */
package com.lanvitor.android.sdk.splash.ui;

import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lanvitor.android.sdk.splash.R;
import com.lanvitor.android.sdk.splash.SplashSDK;
import com.lanvitor.android.sdk.splash.util.Logger;
import com.lanvitor.android.sdk.splash.util.MobStatUtils;
import com.lanvitor.android.sdk.splash.util.ScreenUtil;
import com.lanvitor.android.sdk.splash.widget.FullScreenVideoView;
import com.lanvitor.android.sdk.splash.widget.IconDrawable;
import com.lanvitor.android.sdk.splash.widget.flickerview.Flicker;
import com.lanvitor.android.sdk.splash.widget.flickerview.FlickerView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * One second in milliseconds; it is the countdown tick and unit, and the video seek uses
     * DURATION * 6 - 1 = 5999 ms.
     */
    public static final int DURATION = 1000;
    /**
     * Seconds shown on the skip label; set to countdown + 1 when the image is ready and
     * decremented on each timer tick.
     */
    public int count;
    /**
     * Video position saved in onPause and sought back to in onResume; stays 0 until the first
     * pause.
     */
    public int mVideoPosition = 0;

    /**
     * Skip-text animation; each display path creates one, and every exit path cancels it if it is
     * non-null.
     */
    public Flicker flicker;

    public LinearLayout mLlContainer;
    public LinearLayout mLlSkipSplash;
    public TextView mTVSkipSplash;
    public FlickerView mFTVSkipText;
    public SimpleDraweeView mSdvSplash;
    public FullScreenVideoView mSplashVideo;
    public GifImageView mSplashGif;
    public RelativeLayout mRlUserDefine;
    public SimpleDraweeView mSdvUserDefine;
    public TextView mTvUserDefine;

    /**
     * Only the photo path creates a timer, so in the video and GIF paths it stays null, which the
     * null checks before cancel rely on.
     */
    public CountDownTimer timer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // -1 means no theme override; the theme is set before any setContentView so the chosen
        // layout inflates with it.
        if (SplashSDK.getSplashConfig().getSplashTheme() != -1) {
            setTheme(SplashSDK.getSplashConfig().getSplashTheme());
        }

        // Missing extras fall back to false, null and 0; a countdown of 0 still runs the photo
        // timer for one second.
        boolean isUserDefine = getIntent().getBooleanExtra("INTENT_DATA_IS_USER_DEFINE", false);
        String descripe = getIntent().getStringExtra("INTENT_DATA_DESCRIPE");
        int countdown = getIntent().getIntExtra("INTENT_DATA_COUNTDOWN", 0);
        String localSplashPath = getIntent().getStringExtra("INTENT_DATA_LOCAL_SPLASH_PATH");
        final String jumplink = getIntent().getStringExtra("INTENT_DATA_JUMP_LINK");
        Logger.d("SplashScreenActivity receive data, isUserDefine：" + isUserDefine + " descripe："
                + descripe + " countdown：" + countdown + " localSplashPath：" + localSplashPath + " jumplink" + jumplink);
        File file = new File(localSplashPath);
        // A missing file ends the splash at once, before any layout is set and before SPLASH_SHOW
        // is recorded.
        if (!file.exists()) {
            onSplashScreenFinish();
            return;
        }
        // 没有扩展名时 fileType 为空
        int dotIndex = file.getName().lastIndexOf(".");
        // The extension keeps its dot, e.g. "ad.mp4" gives ".mp4"; a name with no dot gives "",
        // which ends the splash below.
        String fileType = dotIndex < 0 ? "" : file.getName().substring(dotIndex);
        if (TextUtils.isEmpty(fileType)) {
            onSplashScreenFinish();
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("showUrl", localSplashPath);
        map.put("jumplink", jumplink);
        // SPLASH_SHOW is recorded once per display, after the file checks and before the display
        // type is chosen.
        MobStatUtils.addBury("SPLASH_SHOW", map);

        // The comparisons match case exactly, so ".MP4" or ".GIF" fall through to the image
        // branch. Each branch binds only its own layout's views, so mSplashVideo is non-null only
        // for video, which onPause and onResume test.
        if (TextUtils.equals(fileType, ".mp4")) {
            setContentView(R.layout.activity_splash_video);

            mLlContainer = (LinearLayout) findViewById(R.id.lanvitor_splash_ll_container);
            mLlSkipSplash = (LinearLayout) findViewById(R.id.ll_skip_splash);
            mTVSkipSplash = (TextView) findViewById(R.id.tv_skip_splash);
            mFTVSkipText = (FlickerView) findViewById(R.id.ftv_skip);
            mSplashVideo = (FullScreenVideoView) findViewById(R.id.lanvitor_splash_video);

            playVideo(localSplashPath, jumplink);
        } else if (TextUtils.equals(fileType, ".gif")) {
            setContentView(R.layout.activity_splash_gif);

            mLlContainer = (LinearLayout) findViewById(R.id.lanvitor_splash_ll_container);
            mLlSkipSplash = (LinearLayout) findViewById(R.id.ll_skip_splash);
            mTVSkipSplash = (TextView) findViewById(R.id.tv_skip_splash);
            mFTVSkipText = (FlickerView) findViewById(R.id.ftv_skip);
            mSplashGif = (GifImageView) findViewById(R.id.lanvitor_splash_gif);
            playGif(localSplashPath, jumplink);
        } else {
            setContentView(R.layout.activity_splash_photo);

            mLlContainer = (LinearLayout) findViewById(R.id.lanvitor_splash_ll_container);
            mLlSkipSplash = (LinearLayout) findViewById(R.id.ll_skip_splash);
            mTVSkipSplash = (TextView) findViewById(R.id.tv_skip_splash);
            mFTVSkipText = (FlickerView) findViewById(R.id.ftv_skip);
            mSdvSplash = (SimpleDraweeView) findViewById(R.id.sdv_splash_photo);
            mRlUserDefine = (RelativeLayout) findViewById(R.id.rl_user_define);
            mSdvUserDefine = (SimpleDraweeView) findViewById(R.id.sdv_splash_photo_user_define);
            mTvUserDefine = (TextView) findViewById(R.id.tv_descripe);

            // The app logo is placed only in the image layout and only when the configured logo
            // resource id is positive.
            if (SplashSDK.getSplashConfig() != null
                    && SplashSDK.getSplashConfig().getAppLogo() > 0) {
                RelativeLayout rlIconBackground = (RelativeLayout) findViewById(R.id.rl_icon);
                ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
                rlIconBackground.setBackground(new IconDrawable(this));
                ivIcon.setBackgroundResource(SplashSDK.getSplashConfig().getAppLogo());
                changeLogoBackground(rlIconBackground);
                changeLogoSize(ivIcon);
            }
            playPhoto(localSplashPath, descripe, isUserDefine, jumplink, countdown);
        }
    }

    /**
     * Back is swallowed, so the screen can only close through the finish or jump paths.
     */
    @Override
    public void onBackPressed() {
        //禁止按下返回键
        return;
    }

    /**
     * 改变logo的背景图大小
     */
    private void changeLogoBackground(RelativeLayout iconBackground) {
        float logoBackgroundHeight = SplashSDK.getSplashConfig().getLogoBackgroundHeight();
        // The configured height is in dp; it is converted to pixels and truncated to int before it
        // becomes the layout height.
        float backgroundHeight = ScreenUtil.dp2px(logoBackgroundHeight);
        ViewGroup.LayoutParams layoutParams = iconBackground.getLayoutParams();
        layoutParams.height = (int) backgroundHeight;
        iconBackground.setLayoutParams(layoutParams);
    }

    /**
     * 改变logo的大小
     */
    private void changeLogoSize(ImageView ivIcon) {
        int iconBackgroundHeight = (int) ScreenUtil.dp2px(SplashSDK.getSplashConfig().getLogoBackgroundHeight());
        int logoHeight = (int) ScreenUtil.dp2px(SplashSDK.getSplashConfig().getLogoHeight());
        int logoWidth = (int) ScreenUtil.dp2px(SplashSDK.getSplashConfig().getLogoWidth());
        int logoMarginTop = (int) ScreenUtil.dp2px(SplashSDK.getSplashConfig().getLogoMarginTop());
        int logoMarginBottom = (int) ScreenUtil.dp2px(SplashSDK.getSplashConfig().getLogoMarginBottom());
        // With no top margin, the configured bottom margin is used as is.
        int bottomMargin = logoMarginBottom;
        // 当设置marginTop时，marginBottom忽略
        if (logoMarginTop > 0) {
            //当设置了logoHeight时，以高度为准、否则以imageView的实际高度为准
            int imageViewHeight = logoHeight > 0 ? logoHeight : ScreenUtil.getViewHeight(ivIcon);
            // The top margin is turned into a bottom margin, since the logo is pinned to the
            // bottom; e.g. background 300 px, logo 90 px, top margin 30 px gives 300 - 90 - 30 =
            // 180 px.
            bottomMargin = iconBackgroundHeight - imageViewHeight - logoMarginTop;
        }
        // A negative result, when the logo and top margin exceed the background height, is clamped
        // to 0.
        bottomMargin = bottomMargin < 0 ? 0 : bottomMargin;
        // A width of 0 means fill the parent; a height of 0 or less means wrap content.
        logoWidth = logoWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : logoWidth;
        logoHeight = logoHeight > 0 ? logoHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ivIcon.setLayoutParams(layoutParams);
    }

    private void playVideo(String localSplashPath, final String jumplink) {
        // Video has no numeric countdown; only the flickering skip text is shown, and the video's
        // end closes the screen.
        mTVSkipSplash.setVisibility(View.GONE);
        mSplashVideo.setVisibility(View.VISIBLE);
        mSplashVideo.setVideoPath(localSplashPath);
        // Playback starts 5999 ms into the file rather than at its start.
        mSplashVideo.seekTo(DURATION * 6 - 1);
        mSplashVideo.start();

        flicker = new Flicker();
        flicker.start(mFTVSkipText);
        mLlSkipSplash.setVisibility(View.VISIBLE);

        // Completion and skip both cancel the flicker and stop playback before finishing, so no
        // animation or playback outlives the activity.
        mSplashVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (flicker != null) {
                    flicker.cancel();
                }
                mSplashVideo.stopPlayback();
                onSplashScreenFinish();
            }
        });

        // 跳过
        mLlSkipSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("jumplink", jumplink);
                MobStatUtils.addBury("SPLASH_SKIP_COUNTDOWN", map);

                if (flicker != null) {
                    flicker.cancel();
                }
                mSplashVideo.stopPlayback();
                onSplashScreenFinish();
            }
        });
        // Taps on the content act only when a jump link exists; with an empty or null link they do
        // nothing.
        mLlContainer.setOnClickListener(new View.OnClickListener() {
            //闪屏页面的点击事件
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(jumplink)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("jumplink", jumplink);
                    MobStatUtils.addBury("SPLASH_CLICK_DETAIL", map);
                    if (flicker != null) {
                        flicker.cancel();
                    }
                    mSplashVideo.stopPlayback();
                    onSplashScreenJump(jumplink);
                }
            }
        });
    }

    private void playGif(String localSplashPath, final String jumplink) {
        try {
            // The constructor reads the file; if it cannot be read, the IOException branch below
            // ends the splash.
            final GifDrawable gifDrawable = new GifDrawable(localSplashPath);
            gifDrawable.setLoopCount(0);
            // The screen closes when the first animation loop completes, whatever the loop count.
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    gifDrawable.stop();
                    onSplashScreenFinish();
                }
            });
            mSplashGif.setImageDrawable(gifDrawable);
            gifDrawable.start();

            // As with video, the numeric label is hidden and only the skip area with flickering
            // text shows.
            mTVSkipSplash.setVisibility(View.GONE);
            mLlSkipSplash.setVisibility(View.VISIBLE);
            flicker = new Flicker();
            flicker.start(mFTVSkipText);
            //跳过
            mLlSkipSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<String, String>(1);
                    map.put("jumplink", jumplink);
                    MobStatUtils.addBury("SPLASH_SKIP_COUNTDOWN", map);

                    if (flicker != null) {
                        flicker.cancel();
                    }
                    gifDrawable.stop();
                    onSplashScreenFinish();
                }
            });

            mLlContainer.setOnClickListener(new View.OnClickListener() {
                //闪屏页面的点击事件
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(jumplink)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("jumplink", jumplink);
                        MobStatUtils.addBury("SPLASH_CLICK_DETAIL", map);
                        if (flicker != null) {
                            flicker.cancel();
                        }
                        gifDrawable.stop();
                        onSplashScreenJump(jumplink);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            onSplashScreenFinish();
        }
    }

    /**
     * 展示图片
     *
     * @param localSplashPath 图片地址
     * @param descripe        用户自定义文案
     * @param isUserDefine    用户自定义or运营
     */
    private void playPhoto(final String localSplashPath,
                           String descripe,
                           boolean isUserDefine,
                           final String jumplink,
                           final int countdown) {
        // The countdown, flicker and skip handler start only in onFinalImageSet, so no time runs
        // while Fresco is still loading the image.
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                //开始计时, 倒计时多加一秒
                mLlSkipSplash.setVisibility(View.VISIBLE);
                // One extra second is added: with countdown 3, count becomes 4 and the timer lasts
                // 4000 ms, and the first tick, which CountDownTimer fires as it starts, shows 3.
                count = countdown + 1;
                flicker = new Flicker();
                // The photo path gives its flicker a 1300 ms duration; the video and GIF paths
                // keep the Flicker default.
                flicker.setDuration(1300);
                flicker.start(mFTVSkipText);
                timer = new CountDownTimer((countdown + 1) * DURATION, DURATION) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        count--;
                        mTVSkipSplash.setText(String.valueOf(count));
                    }

                    @Override
                    public void onFinish() {
                        if (flicker != null) {
                            flicker.cancel();
                        }
                        onSplashScreenFinish();
                    }
                };
                timer.start();

                //跳过
                mLlSkipSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> map = new HashMap<String, String>(1);
                        map.put("jumplink", jumplink);
                        MobStatUtils.addBury("SPLASH_SKIP_COUNTDOWN", map);

                        if (timer != null) {
                            timer.cancel();
                        }
                        if (flicker != null) {
                            flicker.cancel();
                        }
                        onSplashScreenFinish();
                    }
                });
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Logger.d("playGif playPhoto：" + throwable.toString());
                onSplashScreenFinish();
            }
        };
        Uri uri = Uri.parse("file://" + localSplashPath);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(listener)
                .build();

        // The user-defined view with its description is used only when isUserDefine is true and
        // the description is non-empty; otherwise the plain image view gets the controller.
        if (isUserDefine && !TextUtils.isEmpty(descripe)) {
            mRlUserDefine.setVisibility(View.VISIBLE);
            mSdvUserDefine.setController(controller);
            mTvUserDefine.setText(descripe);
        } else {
            mSdvSplash.setVisibility(View.VISIBLE);
            mSdvSplash.setController(controller);
        }

        mLlContainer.setOnClickListener(new View.OnClickListener() {
            //闪屏页面的点击事件
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(jumplink)) {
                    Map<String, String> map = new HashMap<>();
                    // Unlike the video and GIF paths, this click event also records the configured
                    // countdown.
                    map.put("countdown", String.valueOf(countdown));
                    map.put("jumplink", jumplink);
                    MobStatUtils.addBury("SPLASH_CLICK_DETAIL", map);
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (flicker != null) {
                        flicker.cancel();
                    }
                    onSplashScreenJump(jumplink);
                }
            }
        });
    }

    /**
     * 闪屏页面完成后的操作
     */
    private void onSplashScreenFinish() {
        // The manager is told first; overridePendingTransition, called right after finish, swaps
        // the default exit animation for a fade.
        SplashSDK.getSplashConfig().getSplashManager().onSplashScreenFinish(this);
        finish();
        // 使用淡入显示主页，淡出显示闪屏页面
        overridePendingTransition(android.R.anim.fade_in, R.anim.anim_splash_out);
    }

    private void onSplashScreenJump(String jumpLink) {
        // Same as onSplashScreenFinish, but the manager receives the jump link so it can open the
        // target.
        SplashSDK.getSplashConfig().getSplashManager().onSplashScreenJump(this, jumpLink);
        finish();
        // 使用淡入显示主页，淡出显示闪屏页面
        overridePendingTransition(android.R.anim.fade_in, R.anim.anim_splash_out);
    }

    //pause() 可以在视频播放的时候, 使得视频暂停住.
    @Override
    public void onPause() {
        super.onPause();
        // Only the video layout sets mSplashVideo, so GIF and image screens skip this.
        if (mSplashVideo != null) {
            mVideoPosition = mSplashVideo.getCurrentPosition();
            mSplashVideo.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSplashVideo != null) {
            // Resumes from the position saved in onPause, so a paused video continues where it
            // stopped.
            mSplashVideo.seekTo(mVideoPosition);
            mSplashVideo.resume();
            mSplashVideo.start();
        }
    }
}
