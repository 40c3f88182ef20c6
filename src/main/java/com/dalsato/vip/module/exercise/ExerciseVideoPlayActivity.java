/*
 * Plays one exercise video, picked by the id in the launch extras, in a full-screen activity.
 * initData looks up the video's database row and calls doPlay. doPlay plays the downloaded file if
 * it exists; otherwise it checks the network, may ask for confirmation on mobile data, and plays
 * an online URL, resolving it over HTTP first when it is not a direct .mp4. Every source ends in
 * playSource, whose asynchronous prepare leads to onPrepared, which starts playback and a
 * once-a-second Timer that posts message 1 to mHandler to refresh the time label and seek bar.
 * hideRunnable, posted on the same handler after HIDE_TIME, toggles the bottom control bar.
 * mPlayingTime carries the position across pauses so a rebuilt player can seek back.
 */
package com.dalsato.vip.module.exercise;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.http.upload.LoginHttpMgr;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.bean.VideoUrlBean;
import com.dalsato.vip.utils.AppUtils;
import com.dalsato.vip.utils.DensityUtils;
import com.dalsato.vip.utils.FileUtils;
import com.dalsato.vip.utils.NewUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomDialog;
import com.dalsato.vip.widget.CustomToast;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself every MediaPlayer listener and the SurfaceHolder callback, so the one
 * player registers this object for each event in setListeners.
 */
public class ExerciseVideoPlayActivity extends BaseActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Extra key whose value becomes mBaseId, used as the database lookup key, the downloaded
     * file's name and the substitution in the online URL template.
     */
    public static final String BASE_ID = "base_id";

    /**
     * Delay in milliseconds (7000) before hideRunnable toggles the control bar; each interaction
     * removes and re-posts it so the countdown restarts.
     */
    private static final int HIDE_TIME = 7 * 1000;

    /**
     * Stays null when the activity is started without extras.
     */
    private String mBaseId;

    private RelativeLayout rlVideoView;
    private SurfaceView mSurfaceView;
    private ImageView ivPlay;
    private ImageView ivClose;
    private LinearLayout lyBottom;
    private ImageView ivPlaySmall;
    private SeekBar mSeekBar;
    private ImageView ivFullScreen;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private ProgressBar pbLoading;

    /**
     * Created in initViews, reset on every doPlay, released and set to null in onDestroy; the
     * handler and setSurfaceViewSize check for null for that reason.
     */
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;

    private Animation mAnimEntryBottom;
    private Animation mAnimLeaveBottom;

    /**
     * First database row for mBaseId, or null when there is none, in which case only online
     * playback is possible.
     */
    private VideoBean mVideoBean;
    /**
     * Headers passed to setDataSource for both local and online sources.
     */
    private Map<String, String> mHeader;
    /**
     * Landscape size, made by swapping the portrait size measured in initData: a 1080x1920 screen
     * gives 1920 wide and 1080 high.
     */
    private int mFullScreenHeight;
    private int mFullScreenWidth;
    private int mHeight;
    private int mWidth;
    private CustomDialog mCustomDialog;
    /**
     * Set by onPause and cleared once the small play button has rebuilt playback through doPlay,
     * so a resume after backgrounding re-prepares the source instead of calling start().
     */
    private boolean isOnPause = false;
    /**
     * Position in milliseconds saved on pause; onPrepared seeks to it when it is nonzero, and
     * onCompletion resets it to 0.
     */
    private int mPlayingTime = 0;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar, which is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_video_play);
        // Views and the player must exist before setListeners attaches to them, and initData comes
        // last because it starts playback.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initBaseData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras mBaseId remains null.
        if (bundle != null) {
            mBaseId = bundle.getString(BASE_ID);
        }
    }

    @Override
    protected void initViews() {
        rlVideoView = (RelativeLayout) findViewById(R.id.rl_video_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        lyBottom = (LinearLayout) findViewById(R.id.ly_bottom);
        ivPlaySmall = (ImageView) findViewById(R.id.iv_play_small);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        ivFullScreen = (ImageView) findViewById(R.id.iv_full_screen);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        // The player is made here, not in initData, so setListeners can register callbacks on it
        // before any source is set.
        mMediaPlayer = new MediaPlayer();
        mAnimEntryBottom = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_bottom);
        mAnimLeaveBottom = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_bottom);
        mSurfaceHolder = mSurfaceView.getHolder();
    }

    @Override
    protected void setListeners() {
        ivClose.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPlaySmall.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        // Returning true consumes every touch on the container; only the finger-up event toggles
        // the controls.
        rlVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        doShowOrHideMenu();
                        break;
                }
                return true;
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the fromUser check stops the handler's own setProgress
                // calls from seeking. Progress is treated as a percentage: duration 200000 ms at
                // progress 25 seeks to 50000 ms.
                if (fromUser) {
                    int time = mMediaPlayer.getDuration() * progress / 100;
                    mMediaPlayer.seekTo(time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the bar cancels auto-hide, and releasing re-arms it with the full
                // HIDE_TIME.
                mHandler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
            }
        });
    }

    @Override
    protected void initData() {
        mHeader = new HashMap<>();
        mHeader.put("Garmetro-Appinfo", GarmeTroUtils.getAppInfo());
        mHeader.put("referer", "http://" + Variable.PACKAGE_NAME + "/");
        // The screen size is measured once here and reused for every later rotation.
        mWidth = (int) DensityUtils.getWidthInPx(getApplicationContext());
        mHeight = (int) DensityUtils.getHeightInPx(getApplicationContext());
        mFullScreenWidth = (int) DensityUtils.getHeightInPx(getApplicationContext());
        mFullScreenHeight = mWidth;
        setView();
        // Registering the callback lets surfaceCreated attach the display whenever the surface
        // appears.
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
        // Only the first returned row is used; an empty or null result leaves mVideoBean null.
        List<VideoBean> list = SQLiteManager.instance().getVideoList(0, "", 3, "", mBaseId);
        if (list != null && list.size() > 0) {
            mVideoBean = list.get(0);
        }
        doPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                doPlay();
                break;
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_play_small:
                // Any tap on the small button restarts the auto-hide countdown.
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    // The position is saved so that a later rebuild of the player can seek back to
                    // it.
                    mPlayingTime = mMediaPlayer.getCurrentPosition();
                    ivPlaySmall.setImageResource(R.drawable.ic_video_play_small);
                } else {
                    // After onPause the player may need a fresh prepare, so doPlay rebuilds it and
                    // onPrepared seeks to mPlayingTime.
                    if (isOnPause) {
                        doPlay();
                        isOnPause = false;
                    } else {
                        // A paused stream is resumed only with a network, a downloaded clip also
                        // without; otherwise the break leaves the play icon showing.
                        if (Utils.isNetworkAvailable() || (mVideoBean != null
                                && new File(FileUtils.getVideoDir(getApplicationContext(), mVideoBean.getSortId()), mBaseId).exists())) {
                            mMediaPlayer.start();
                        } else {
                            CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                            break;
                        }
                    }
                    ivPlaySmall.setImageResource(R.drawable.ic_video_pause);
                }
                break;
            case R.id.iv_full_screen:
                // Only the requested orientation changes here; the resizing happens in
                // onConfigurationChanged.
                if (isPortraitScreen()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Chooses a source for mBaseId and starts preparing it; the spinner stays until onPrepared
     * hides it or a failure path does.
     */
    private void doPlay() {
        pbLoading.setVisibility(View.VISIBLE);
        // reset returns the player to the idle state so setDataSource can be called again when
        // doPlay runs a second time.
        mMediaPlayer.reset();
        // The downloaded file is used only when a matching database row was also found; the
        // record's sort picks its folder. Otherwise playback goes to the network.
        File file = mVideoBean == null ? null : new File(FileUtils.getVideoDir(getApplicationContext(), mVideoBean.getSortId()), mBaseId);
        if (file != null && file.exists()) {
            playSource(file.getPath());
        } else {
            // Without a downloaded file or a network there is nothing to play, so a toast is shown
            // and the activity finishes.
            if (!Utils.isNetworkAvailable()) {
                CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                animFinish();
                return;
            }
            // On a mobile connection the user confirms first: the dialog is built once and reused,
            // cancel finishes the activity, and continue calls playOnline.
            if (AppUtils.isMobile(mContext)) {
                if (mCustomDialog == null) {
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                            animFinish();
                        }
                    };
                    View.OnClickListener continueListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                            playOnline();
                        }
                    };
                    mCustomDialog = new CustomDialog(mContext, new View.OnClickListener[]{cancelListener, continueListener}, new String[]{"取消", "我是土豪"},
                            "友情提示", "您当前正在使用2G/3G/4G网络进行播放，是否继续？");
                }
                mCustomDialog.show();
            } else {
                playOnline();
            }
        }
    }

    /**
     * Builds the online address from the stored template by replacing "code" with the id. A result
     * ending in .mp4 is played directly; anything else is sent to getVideoRealUrl, and only a
     * "success" response with data supplies the real URL. An empty template starts nothing.
     */
    private void playOnline() {
        String url = UserInfoDefault.getPlayurl();
        if (!StringUtils.isEmpty(url)) {
            url = url.replace("code", mBaseId);
            if (url.endsWith(".mp4")) {
                playSource(url);
            } else {
                LoginHttpMgr.getVideoRealUrl(url, new IHttpResponse<JsonObject>() {

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup hides the spinner and shows a toast but keeps the
                        // activity open.
                        pbLoading.setVisibility(View.GONE);
                        CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        RLog.d(jsonObject.toString());
                        String result = jsonObject.get("result").getAsString();
                        if ("success".equals(result)) {
                            VideoUrlBean videoUrlBean = Utils.fromJson(jsonObject.toString(), VideoUrlBean.class);
                            // A success response without data plays nothing.
                            if (videoUrlBean.getData() == null) {
                                return;
                            }
                            playSource(videoUrlBean.getData().getUrl());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
            }
        }
    }

    /**
     * Both local paths and URLs go through Uri.parse with the shared headers. prepareAsync returns
     * at once and the result arrives in onPrepared; the two caught exceptions are only printed.
     */
    private void playSource(String path) {
        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(path), mHeader);
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached whenever the surface is created.
        mMediaPlayer.setDisplay(mSurfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    //MediaPlayer.OnCompletionListener
    @Override
    public void onCompletion(MediaPlayer mp) {
        RLog.d("onComletion called");
        // Clearing the saved position keeps a later onPrepared from seeking into a finished clip.
        mPlayingTime = 0;
        ivPlaySmall.setImageResource(R.drawable.ic_video_play_small);
    }

    //MediaPlayer.OnErrorListener
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        RLog.d("onError called");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                RLog.d("MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                RLog.d("MEDIA_ERROR_UNKNOWN");
                break;
            default:
                break;
        }
        // Returning false makes MediaPlayer also call onCompletion, which resets the position and
        // the play icon.
        return false;
    }

    //MediaPlayer.OnInfoListener
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    //MediaPlayer.OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Until the first prepare the total label reads "00:00", and doShowOrHideMenu refuses to
        // toggle while it does.
        tvTotalTime.setText(formatTime(mMediaPlayer.getDuration()));
        // Sizing waits until here because the video's width and height are known only after
        // prepare.
        setSurfaceViewSize();
        lyBottom.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, HIDE_TIME);
        ivPlaySmall.setImageResource(R.drawable.ic_video_pause);
        // A new Timer starts on each prepare, in place of the previous one, which is cancelled,
        // with an immediate first tick and a 1000 ms period; onPause and onDestroy cancel it.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
        // Playback starts first and then jumps to the saved position; with 0 saved it plays from
        // the start.
        mp.start();
        if (mPlayingTime != 0) {
            mMediaPlayer.seekTo(mPlayingTime);
        }
    }

    //MediaPlayer.OnSeekCompleteListener
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        RLog.d("onSeekComplete called");
    }

    //MediaPlayer.OnVideoSizeChangedListener
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        RLog.d("onVideoSizeChanged called");
    }

    /**
     * Toggles the bottom bar with an animation. Nothing happens while the total label reads
     * "00:00", which is before the first prepare or for a clip under one second. Only the show
     * path re-arms hideRunnable, so a shown bar hides itself after HIDE_TIME.
     */
    private void doShowOrHideMenu() {
        if (lyBottom.getVisibility() == View.VISIBLE) {
            if (!"00:00".equals(tvTotalTime.getText().toString())) {
                // clearAnimation stops any running animation before the visibility flips and the
                // new one starts.
                lyBottom.clearAnimation();
                lyBottom.setVisibility(View.GONE);
                lyBottom.startAnimation(mAnimLeaveBottom);
            }
        } else {
            if (!"00:00".equals(tvTotalTime.getText().toString())) {
                lyBottom.clearAnimation();
                lyBottom.setVisibility(View.VISIBLE);
                lyBottom.startAnimation(mAnimEntryBottom);
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The container takes the swapped full-screen size in landscape and the measured portrait
        // size otherwise; then the surface is rescaled to the video's ratio and the full-screen
        // icon is updated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initViewSize(rlVideoView, mFullScreenWidth, mFullScreenHeight);
        } else {
            initViewSize(rlVideoView, mWidth, mHeight);
        }
        setSurfaceViewSize();
        setView();
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, HIDE_TIME);
    }

    private void setView() {
        if (isPortraitScreen()) {
            ivFullScreen.setImageResource(R.drawable.ic_full_screen);
        } else {
            ivFullScreen.setImageResource(R.drawable.ic_portrait_screen);
        }
    }

    /**
     * Fits the surface to the video's aspect ratio with a 20 dp margin on each side. A 1280x720
     * video gives a ratio of about 1.78; in portrait with mWidth 1080 and 20 dp = 60 px, the width
     * is 1080 - 120 = 960 and the height 540. In landscape the height becomes 1080 - 120 = 960 and
     * the width 1706.
     */
    private void setSurfaceViewSize() {
        if (mMediaPlayer != null) {
            int vWidth = mMediaPlayer.getVideoWidth();
            int vHeight = mMediaPlayer.getVideoHeight();
            float ratio = (float) vWidth / vHeight;
            if (isPortraitScreen()) {
                vWidth = mWidth - DensityUtils.dip2px(this, 20) * 2;
                vHeight = (int) (vWidth / ratio);
            } else {
                vHeight = mFullScreenHeight - DensityUtils.dip2px(this, 20) * 2;
                vWidth = (int) (vHeight * ratio);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vWidth, vHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Gives the view a fixed size with zero left and top margins, using LinearLayout parameters.
     */
    public void initViewSize(View view, int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = 0;
        params.topMargin = 0;
        view.setLayoutParams(params);
    }

    private boolean isPortraitScreen() {
        // Any orientation other than landscape counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(time));
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first rotates to portrait; only a back press in portrait leaves the
        // activity.
        if (!isPortraitScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles rather than hides, so it relies on being posted only while the bar is visible.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            doShowOrHideMenu();
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the activity, so
     * the Timer thread's messages are handled there, where the views can be updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() > 0) {
                        tvCurrentTime.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                        // Progress is a percentage of the duration: 30000 of 120000 ms gives 25.
                        // Within the last 100 ms the label and bar reset to zero.
                        int progress = mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration();
                        mSeekBar.setProgress(progress);
                        if (mMediaPlayer.getCurrentPosition() > mMediaPlayer.getDuration() - 100) {
                            tvCurrentTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                    } else {
                        // A zero position, before playback or after a reset, shows "00:00" and an
                        // empty bar.
                        tvCurrentTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved before pause() so onPrepared can return to it after doPlay
        // rebuilds the player.
        if (mMediaPlayer.isPlaying()) {
            mPlayingTime = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            lyBottom.setVisibility(View.VISIBLE);
        }
        ivPlaySmall.setImageResource(R.drawable.ic_video_play_small);
        // Cancelling the Timer stops the ticks while the activity is in the background; onPrepared
        // starts a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacks(hideRunnable);
        isOnPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        // Passing null clears every pending message and callback, including hideRunnable and
        // queued ticks.
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A tick queued after the clear above still finds mMediaPlayer null and skips the player
        // calls.
        mMediaPlayer.release();
        mMediaPlayer = null;
        // When the global night-mode flag is set, night mode is applied again through NewUtils.
        if (Variable.NIGHT_MODE) {
            NewUtils.setNightMode(mContext, true);
        }
    }
}
