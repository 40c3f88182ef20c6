/*
 * Plays a chapter's video episodes on a SurfaceView with MediaPlayer and shows a paged catalog, a
 * grid catalog and a list of other videos beside the player. The chapter comes from the intent or
 * from stored key-value data, and the episode base IDs come from SQLite. The current episode index
 * lives in the shared Variable.CURRENT_VIDEO_POSITION_MAP under the chapter's sort ID, and is also
 * saved per user. doPlay picks a local file or an online source, playOnline may first resolve the
 * real URL, and playSource prepares the player asynchronously. onPrepared then starts playback and
 * a one-second timer that drives the progress display through mHandler. Rx events switch episodes
 * and record finished downloads.
 */
package com.dalsato.vip.module.video.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dalsato.mylibrary.adapter.FragmentPageAdapter;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.http.upload.LoginHttpMgr;
import com.dalsato.vip.module.video.adapter.CatalogAdapter;
import com.dalsato.vip.module.video.adapter.VideoListHorizontalAdapter;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.bean.VideoUrlBean;
import com.dalsato.vip.module.video.fragment.CatalogPageFragment;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.type.ExerciseType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.AppUtils;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.DensityUtils;
import com.dalsato.vip.utils.FileUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomDialog;
import com.dalsato.vip.widget.CustomToast;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class VideoPlayActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Extra key for the Serializable ReportBean read in initBaseData; IS_NEED_PLAY is a boolean
     * extra that makes initData start playback at once.
     */
    public static final String INFO = "info";
    public static final String IS_NEED_PLAY = "is_need_play";

    /**
     * Delay in milliseconds before hideRunnable toggles the controls after they were shown.
     */
    private static final int HIDE_TIME = 7000;

    private boolean isNeedPlay = false;

    /**
     * Episode base IDs in catalog order; an index stored in CURRENT_VIDEO_POSITION_MAP selects one
     * of them.
     */
    private List<String> mAppBaseListData;
    /**
     * Base IDs of finished downloads, extended by event VIDEO_DOWNLOADED.
     */
    public List<String> mDownloadedBaseIdList;
    /**
     * The chapter being played; its sort ID keys the shared position map, the saved progress and
     * the video directory.
     */
    private ReportBean mInfo;

    //主页面
    private RelativeLayout rlVideoView;
    /**
     * The surface the player draws on; its size is recomputed from the video's aspect ratio in
     * setSurfaceViewSize.
     */
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private ImageView ivPlay;
    private ImageView ivClose;
    /**
     * Loading overlay shown from doPlay until onPrepared or a failure hides it.
     */
    private FrameLayout flLoading;

    //顶部条目
    private LinearLayout lyTop;
    private ImageView ivBack;
    private TextView tvTitle;

    //底部条目
    private LinearLayout lyBottom;
    private SeekBar mSeekBar;
    private TextView tvSelectSet;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private ImageView ivPlaySmall;
    private ImageView ivNextVideo;
    private ImageView ivFullScreen;
    private RecyclerView rvCatalog;
    private TextView tvTitleBottom;
    private TextView tvTotalNum;
    private LinearLayout lyDownload;
    private TabLayout tabLayout;
    private ViewPager tabVp;
    private RecyclerView rvOtherVideo;

    /**
     * Resume position in milliseconds. Pausing stores it, and onPrepared seeks to it when
     * non-zero; completion and an episode switch reset it to 0 so the next video starts from the
     * beginning.
     */
    private int mPlayingTime = 0;

    /**
     * Sends the one-second progress ticks; created in onPrepared and cancelled in doPlay, onPause
     * and onDestroy, so at most the latest one keeps ticking.
     */
    private Timer mTimer;
    /**
     * HTTP headers passed to setDataSource for every source, local or online.
     */
    private Map<String, String> mHeader;

    /**
     * Set by onPause. While it is set, the small play button re-runs doPlay, which prepares the
     * source again, instead of calling start.
     */
    private boolean isOnPause = false;
    /**
     * Set when the download screen is opened and cleared in onResume. While it is set, a
     * PLAY_VIDEO event only resets the player instead of playing.
     */
    private boolean isJumpToOther = false;

    /**
     * Portrait size of the video area in pixels; the height is 9/16 of the screen width, so 1080
     * px wide gives 1080 * 0.5625 = 607 px.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Landscape size of the video area: the width is the portrait screen height and the height is
     * the portrait screen width.
     */
    private int mFullScreenWidth;
    private int mFullScreenHeight;

    /**
     * Base ID chosen by the latest doPlay; playOnline and its response check read it at that time.
     */
    private String mPlayingBaseId;

    /**
     * Mobile-network warning dialog, built on first need and reused by both branches of doPlay.
     */
    private CustomDialog mCustomDialog;
    private CatalogAdapter mCatalogAdapter;

    /**
     * Enter and leave animations for the top bar, the bottom bar and the right-hand catalog grid.
     */
    private Animation mAnimEntryTop;
    private Animation mAnimLeaveTop;

    private Animation mAnimEntryBottom;
    private Animation mAnimLeaveBottom;

    private Animation mAnimEntryRight;
    private Animation mAnimLeaveRight;

    /**
     * Range titles such as "1-10" for the catalog tabs, filled in initData in page order.
     */
    private List<String> mTitleList;

    private VideoListHorizontalAdapter mOtherVideoAdapter;

    /**
     * Runs on the main thread. Message 1 comes from the timer every second and draws the elapsed
     * time and the progress as a percentage of the duration.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() > 0) {
                        tvCurrentTime.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                        // Percentage of the duration played: 30000 ms of a 120000 ms video gives
                        // 3000000 / 120000 = 25.
                        int progress = (mMediaPlayer.getCurrentPosition() * 100) / mMediaPlayer.getDuration();
                        mSeekBar.setProgress(progress);
                        // In the last 100 ms the display goes back to zero, so a finished video
                        // shows its start.
                        if (mMediaPlayer.getCurrentPosition() > mMediaPlayer.getDuration() - 100) {
                            tvCurrentTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                    } else {
                        tvCurrentTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
            }
        }
    };
    /**
     * Toggles the controls rather than only hiding them; it is posted after the bottom bar
     * appears, after a seek drag, after the small play button and after rotation.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            doShowOrHideMenu();
        }
    };

    /**
     * The fullscreen flag is set before the layout is inflated. initViews comes first because
     * setListeners needs the views and the MediaPlayer it creates, and initData reads mInfo as set
     * in initBaseData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        initViews();
        setListeners();
        initData();
    }

    /**
     * Reads the chapter and the auto-play flag from the extras, and falls back to the chapter
     * stored under key CURRENT_SORT_ID when no ReportBean came with the intent.
     */
    @Override
    protected void initBaseData() {
        super.initBaseData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mInfo = (ReportBean) extras.getSerializable(INFO);
            isNeedPlay = extras.getBoolean(IS_NEED_PLAY, false);
        }
        if (mInfo == null) {
            mInfo = (ReportBean) DBUtils.getAppKvDataValue("CURRENT_SORT_ID", null, ReportBean.class);
        }
    }

    /**
     * Binds the views, loads the six control animations and creates the single MediaPlayer this
     * screen uses until onDestroy releases it.
     */
    @Override
    protected void initViews() {
        rlVideoView = (RelativeLayout) findViewById(R.id.rl_video_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        lyTop = (LinearLayout) findViewById(R.id.ly_top);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lyBottom = (LinearLayout) findViewById(R.id.ly_bottom);
        ivPlaySmall = (ImageView) findViewById(R.id.iv_play_small);
        ivNextVideo = (ImageView) findViewById(R.id.iv_next_video);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        tvSelectSet = (TextView) findViewById(R.id.iv_select_set);
        ivFullScreen = (ImageView) findViewById(R.id.iv_full_screen);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        rvCatalog = (RecyclerView) findViewById(R.id.rv_catalog);
        flLoading = (FrameLayout) findViewById(R.id.fl_loading);

        tvTitleBottom = (TextView) findViewById(R.id.tv_title_bottom);
        tvTotalNum = (TextView) findViewById(R.id.tv_total_num);
        lyDownload = (LinearLayout) findViewById(R.id.ly_download);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabVp = (ViewPager) findViewById(R.id.tab_vp);
        rvOtherVideo = (RecyclerView) findViewById(R.id.rv_other_video);

        // Created here, before setListeners, which registers this activity for all of its
        // callbacks.
        mMediaPlayer = new MediaPlayer();
        mAnimEntryTop = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_top);
        mAnimLeaveTop = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_top);

        mAnimEntryBottom = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_bottom);
        mAnimLeaveBottom = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_bottom);

        mAnimEntryRight = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_right);
        mAnimLeaveRight = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_right);
        //实例化SurfaceHolder
        mSurfaceHolder = mSurfaceView.getHolder();
    }

    /**
     * This activity handles every click through onClick and every player event through the
     * MediaPlayer callbacks below.
     */
    @Override
    protected void setListeners() {

        ivClose.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPlaySmall.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        tvSelectSet.setOnClickListener(this);
        ivNextVideo.setOnClickListener(this);

        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        lyDownload.setOnClickListener(this);

        // On lift of a touch on the video area, the catalog grid is closed if it is open and the
        // controls are toggled. Returning true consumes every event, so the down event is taken
        // and the up event arrives.
        rlVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (rvCatalog.getVisibility() == View.VISIBLE) {
                            rvCatalog.clearAnimation();
                            rvCatalog.setVisibility(View.GONE);
                            rvCatalog.startAnimation(mAnimLeaveRight);
                        }
                        doShowOrHideMenu();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        // Progress runs from 0 to 100. A user drag seeks to that share of the duration: progress
        // 40 of a 200000 ms video seeks to 80000 ms. Changes made by the timer are not from the
        // user and do not seek.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int time = mMediaPlayer.getDuration() * progress / 100;
                    mMediaPlayer.seekTo(time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops auto-hide while the thumb is dragged.
                mHandler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Starts the auto-hide delay again once the drag ends.
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
            }
        });

        // A tapped tab moves the pager; the page-change listener added in initData keeps the tabs
        // in step when the pager is swiped.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabVp.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * After the episode check it builds the request headers, sizes the video area, loads the
     * downloaded IDs and the saved position, fills both catalogs and the tabs, and subscribes to
     * the Rx events.
     */
    @Override
    protected void initData() {
        // With no episodes the activity closes before anything else is set up.
        // The episodes come from the chapter's own subject, which may differ from the current tab
        // when a downloaded video of the other subject is opened.
        SubjectType subject = "kmy".equals(Variable.SORT_MAP.get(mInfo.getSortId()).km) ? SubjectType.ONE : SubjectType.FOUR;
        mAppBaseListData = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, subject, mInfo.getSortId(), ExerciseType.ORDER);
        if (mAppBaseListData == null || mAppBaseListData.size() == 0) {
            animFinish();
            return;
        }

        mHeader = new HashMap<>();
        // The suffix carries the package name, version name and version code.
        String uaSuffix = " com.example.app/1.0 (Example) RBBrowser/1.0.1 " + Variable.PACKAGE_NAME + "/" + Variable.APP_VERSION_NAME + "/" + Variable.APP_VERSION_CODE;
        String userAgent = Variable.USER_AGENT;
        // Prefix and suffix are only added when the agent does not already start with the prefix,
        // so an agent that already has it is used as it is.
        if (!userAgent.startsWith("MozillaMobile/10.17")) {
            userAgent = "MozillaMobile/10.17" + " " + userAgent + " " + uaSuffix;
        }
        // Extra app-info headers; the two trailing ones are sent as "0".
        mHeader.put("User-Agent", userAgent);
        mHeader.put("Garmetro-Appinfo", GarmeTroUtils.getAppInfo());
        mHeader.put("Garmetro-Appinfo-SQH", String.valueOf(0));
        mHeader.put("Garmetro-Appinfo-SQHKEY", String.valueOf(0));
        // Referer built from the package name.
        mHeader.put("referer", "http://" + Variable.PACKAGE_NAME + "/");

        mWidth = (int) DensityUtils.getWidthInPx(getApplicationContext());
        mHeight = (int) (mWidth * 0.5625f);

        mFullScreenWidth = (int) DensityUtils.getHeightInPx(getApplicationContext());
        mFullScreenHeight = mWidth;

        // The screen starts in the portrait size; onConfigurationChanged switches between the two
        // sizes.
        initViewSize(rlVideoView, mWidth, mHeight);

        // Shows the controls that fit the current orientation.
        setView();

        // The holder callback makes surfaceCreated bind the player to the surface once it exists.
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
        tvTitle.setText(mInfo.getReportName());

        //获取已下载的baseid集合
        List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(mInfo.getSortId(), Variable.SORT_MAP.get(mInfo.getSortId()).km, 3, "", "");
        mDownloadedBaseIdList = new ArrayList<>();
        for (VideoBean bean : videoBeanList) {
            mDownloadedBaseIdList.add(bean.getBaseId());
        }
        
        // Restores the last played index from key video_schedule_<user>_<sortId>, the same key
        // doPlay writes, into the shared position map.
        Variable.CURRENT_VIDEO_POSITION_MAP.put(mInfo.getSortId(), StringUtils.toInt(DBUtils.getAppKvDataValue("video_schedule_" + Variable.CURRENT_UN + "_" + mInfo.getSortId(), null)));
        // Five columns, the same width as the row arithmetic in the select-episode click.
        rvCatalog.setLayoutManager(new GridLayoutManager(mContext, 5));
        mCatalogAdapter = new CatalogAdapter(mContext, mAppBaseListData, mInfo.getSortId());
        rvCatalog.setAdapter(mCatalogAdapter);

        tvTitleBottom.setText(mInfo.getReportName());
        tvTotalNum.setText(mInfo.getReportCount() + "集全");

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOtherVideo.setLayoutManager(llm);
        // Horizontal list of the other videos of this chapter.
        mOtherVideoAdapter = new VideoListHorizontalAdapter(mContext, mInfo.getSortId());
        rvOtherVideo.setAdapter(mOtherVideoAdapter);
        
        mTitleList = new ArrayList<>();
        List<Fragment> list = new ArrayList<>();
        int i;
        // Number of full pages. With 23 episodes and an ITEM_COUNT of 10 this gives 2 pages,
        // titled "1-10" and "11-20", and the remainder page below adds "21-23".
        int size = mAppBaseListData.size() / Variable.ITEM_COUNT;
        for (i = 0; i < size; i++) {
            CatalogPageFragment page = new CatalogPageFragment();
            page.mPageNum = i + 1;
            // subList gives a view onto mAppBaseListData, not a copy.
            page.mAppBaseListData = mAppBaseListData.subList(i * Variable.ITEM_COUNT, (i + 1) * Variable.ITEM_COUNT);
            page.mReportBean = mInfo;
            list.add(page);
            // The additions before "-" run as integers, so page 0 with an ITEM_COUNT of 10 yields
            // "1-10" and not a joined string of digits.
            mTitleList.add(i * Variable.ITEM_COUNT + 1 + "-" + (i * Variable.ITEM_COUNT + Variable.ITEM_COUNT));
        }
        // After the loop i equals the number of full pages, so the last partial page starts at i *
        // ITEM_COUNT.
        if (mAppBaseListData.size() % Variable.ITEM_COUNT > 0) {
            CatalogPageFragment page = new CatalogPageFragment();
            page.mPageNum = i + 1;
            page.mAppBaseListData = mAppBaseListData.subList(i * Variable.ITEM_COUNT, mAppBaseListData.size());
            page.mReportBean = mInfo;
            list.add(page);
            mTitleList.add(i * Variable.ITEM_COUNT + 1 + "-" + mAppBaseListData.size());
        }

        // Keeps up to i pages, the number of full pages, alive on each side of the current one.
        tabVp.setOffscreenPageLimit(i);
        tabVp.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), list));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        tabVp.addOnPageChangeListener(listener);
        // Page that holds the current episode: index 17 with an ITEM_COUNT of 10 opens page 1, the
        // second tab.
        int item = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId())) / Variable.ITEM_COUNT;
        // The tabs take their titles from TabPagerAdapter, while the pages come from the
        // FragmentPageAdapter set above.
        tabLayout.setTabsFromPagerAdapter(new TabPagerAdapter());
        tabVp.setCurrentItem(item, false);

        // Auto-play requested by the extra IS_NEED_PLAY.
        if (isNeedPlay) {
            doPlay();
        }

        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    // The value is the previous index as a string, and the position map already
                    // holds the new one, so both catalog cells are redrawn.
                    case RxConstant.PLAY_VIDEO:
                        if (rvCatalog.getVisibility() == View.VISIBLE) {
                            rvCatalog.clearAnimation();
                            rvCatalog.setVisibility(View.GONE);
                            rvCatalog.startAnimation(mAnimLeaveRight);
                        }

                        int position = StringUtils.toInt((String) rxBean.getValue());
                        if (mCatalogAdapter != null) {
                            mCatalogAdapter.notifyItemChanged(position);
                            mCatalogAdapter.notifyItemChanged(StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId())));
                        }
                        mPlayingTime = 0;
                        // With the download screen open the player is only reset and the play
                        // button shown; playback waits for a tap.
                        if (!isJumpToOther) {
                            doPlay();
                        } else {
                            mMediaPlayer.reset();
                            // "00:00" here also keeps doShowOrHideMenu from showing the bottom bar
                            // until a new video is prepared.
                            tvTotalTime.setText("00:00");
                            ivPlay.setVisibility(View.VISIBLE);
                            lyBottom.setVisibility(View.GONE);
                        }
                        // Moves the paged catalog to the page of the new episode.
                        int item = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId())) / Variable.ITEM_COUNT;
                        tabVp.setCurrentItem(item, false);
                        break;
                    case RxConstant.VIDEO_DOWNLOADED:
                        // Each ID is added once, and from then on doPlay plays that episode from
                        // disk if its file exists.
                        String baseId = (String) rxBean.getValue();
                        if (!mDownloadedBaseIdList.contains(baseId)) {
                            mDownloadedBaseIdList.add(baseId);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                doPlay();
                break;
            case R.id.iv_close:
                animFinish();
                break;
            // Any tap restarts the auto-hide delay. Pausing stores the position for a later
            // prepare. After onPause the source is prepared again through doPlay, which seeks to
            // that position in onPrepared. Otherwise play resumes in place only when the network
            // is available.
            case R.id.iv_play_small:
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mPlayingTime = mMediaPlayer.getCurrentPosition();
                    ivPlaySmall.setImageResource(R.drawable.ic_video_play_small);
                } else {
                    if (isOnPause) {
                        doPlay();
                        isOnPause = false;
                    } else if (!Utils.isNetworkAvailable()) {
                        CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                        return;
                    } else {
                        mMediaPlayer.start();
                    }
                    ivPlaySmall.setImageResource(R.drawable.ic_video_pause);
                }
                break;
            case R.id.iv_full_screen:
                // Only requests the orientation; the new sizes are applied in
                // onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case R.id.iv_next_video:
                // This handler only advances the shared position and posts event PLAY_VIDEO. Playback
                // and catalog refresh happen in the Rx handler in initData.
                int oldPosition = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId()));
                // The index must stay below the list size, so the last episode shows a toast
                // instead of advancing.
                if (oldPosition + 1 < mAppBaseListData.size()) {
                    int currentPosition = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId())) + 1;
                    Variable.CURRENT_VIDEO_POSITION_MAP.put(mInfo.getSortId(), currentPosition);
                    GarmeTroUtils.postRxBus(RxConstant.PLAY_VIDEO, StringUtils.toStr(oldPosition));
                } else {
                    CustomToast.getInstance(mContext).showToast("已经是最后一集啦");
                }
                break;
            // Opens the grid catalog and scrolls it near the current episode, then toggles the
            // controls. position is the 1-based episode number. For episode 23, 23 % 5 = 3 and 23
            // - 3 - 10 = 10; if 25 - 3 + 23 = 45 does not exceed the episode count, the scroll
            // target becomes index 10, two rows above index 20. Otherwise it scrolls to index
            // position.
            case R.id.iv_select_set:
                rvCatalog.clearAnimation();
                rvCatalog.setVisibility(View.VISIBLE);
                rvCatalog.startAnimation(mAnimEntryRight);
                int position = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId())) + 1;
                if (position - position % 5 - 10 >= 0 && 25 - ((position % 5) == 0 ? 5 : position % 5) + position <= mAppBaseListData.size()) {
                    position = position - position % 5 - 10;
                }
                rvCatalog.scrollToPosition(position);
                doShowOrHideMenu();
                break;
            // Marks the screen as left for the download list, so PLAY_VIDEO events stop
            // auto-playing until onResume. The cast requires the list from SQLite to be an
            // ArrayList.
            case R.id.ly_download:
                isJumpToOther = true;
                Intent intent = new Intent(mContext, VideoDownloadActivity.class);
                intent.putStringArrayListExtra("base_id_list", (ArrayList<String>) mAppBaseListData);
                intent.putExtra("report_bean", mInfo);
                startAnimActivity(intent);
                break;
        }
    }

    /**
     * Resolves the base ID at the current index, saves that index as the user's progress and stops
     * the old timer. It resets the player to the idle state and shows the loading view, then
     * chooses a source. Local playback needs both the file on disk and the ID in
     * mDownloadedBaseIdList. Any other case needs the network, and on a mobile connection it asks
     * first through the dialog.
     */
    private void doPlay() {
        mPlayingBaseId = mAppBaseListData.get(StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId())));
        DBUtils.insertOrUpdateAppKvData("video_schedule_" + Variable.CURRENT_UN + "_" + mInfo.getSortId(), StringUtils.toStr(StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mInfo.getSortId()))));

        if (mTimer != null) {
            mTimer.cancel();
        }
        ivPlay.setVisibility(View.GONE);
        flLoading.setVisibility(View.VISIBLE);
        lyBottom.setVisibility(View.GONE);
        // reset returns the player to idle, so playSource can set a new data source.
        mMediaPlayer.reset();

        String videoDir = FileUtils.getVideoDir(getApplicationContext(), mInfo.getSortId());
        // A file that exists but is not in the downloaded list is treated as not available locally
        // and streamed instead.
        if (new File(videoDir, mPlayingBaseId).exists()) {
            if (mDownloadedBaseIdList.contains(mPlayingBaseId)) {
                String url = videoDir + File.separator + mPlayingBaseId;
                playSource(url);
            } else {
                if (!Utils.isNetworkAvailable()) {
                    CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                    return;
                } else if (AppUtils.isMobile(mContext)) {
                    // The dialog is built once and reused. Its confirm button calls playOnline, which
                    // reads mPlayingBaseId at click time, so the reuse still plays the current
                    // episode.
                    if (mCustomDialog == null) {
                        View.OnClickListener cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismiss();
                            }
                        };
                        View.OnClickListener continueListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismiss();
                                playOnline();
                            }
                        };
                        mCustomDialog = new CustomDialog(mContext, new View.OnClickListener[]{cancelListener, continueListener}, new String[]{"取消", "我是土豪"}, "友情提示", "您当前正在使用2G/3G/4G网络进行播放，是否继续？");
                    }
                    mCustomDialog.show();
                } else {
                    playOnline();
                }
            }
        } else {
            // No local file: the same network and mobile-data checks as above, and the same shared
            // dialog.
            if (!Utils.isNetworkAvailable()) {
                CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                return;
            } else if (AppUtils.isMobile(mContext)) {
                if (mCustomDialog == null) {
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                        }
                    };
                    View.OnClickListener continueListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                            playOnline();
                        }
                    };
                    mCustomDialog = new CustomDialog(mContext, new View.OnClickListener[]{cancelListener, continueListener}, new String[]{"取消", "我是土豪"}, "友情提示", "您当前正在使用2G/3G/4G网络进行播放，是否继续？");
                }
                mCustomDialog.show();
            } else {
                playOnline();
            }
        }
    }

    /**
     * Builds the URL by replacing each "code" in the stored template with the current base ID. An
     * empty template does nothing. A URL ending in ".mp4" plays at once; any other URL is resolved
     * by a request first.
     */
    private void playOnline() {
        String playUrl = UserInfoDefault.getPlayurl();

        if (!StringUtils.isEmpty(playUrl)) {
            playUrl = playUrl.replace("code", mPlayingBaseId);

            if (playUrl.endsWith(".mp4")) {
                playSource(playUrl);
            } else {
                LoginHttpMgr.getVideoRealUrl(playUrl, new IHttpResponse<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the loading view and brings back the play button.
                        flLoading.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.VISIBLE);
                        CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        RLog.d(jsonObject.toString());
                        // Only a "success" result with data whose BaseID still equals
                        // mPlayingBaseId is played, so a late reply for an episode the user
                        // already left is dropped.
                        String result = jsonObject.get("result").getAsString();
                        if ("success".equals(result)) {
                            VideoUrlBean videoUrlBean = Utils.fromJson(jsonObject.toString(), VideoUrlBean.class);
                            if (videoUrlBean.getData() != null) {
                                if (mPlayingBaseId.equals(videoUrlBean.getData().getBaseID())) {
                                    playSource(videoUrlBean.getData().getUrl());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the source with the shared headers and prepares asynchronously, and onPrepared then
     * starts playback. The return skips the failure handling below when both calls succeed.
     */
    private void playSource(String url) {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(url), mHeader);
            mMediaPlayer.prepareAsync();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Nothing will be prepared, so the loading view gives way to the play button.
        flLoading.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        CustomToast.getInstance(mContext).showToast("视频加载失败，请稍后再试");
    }

    /**
     * Binds the player, created in initViews, to the surface once it exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(mSurfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Clears the resume position so the next prepare starts at 0, and shows the play icon.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        RLog.d("onComletion called");
        mPlayingTime = 0;
        ivPlaySmall.setImageResource(R.drawable.ic_video_play_small);
    }

    /**
     * Only logs; returning false lets MediaPlayer go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer player, int whatError, int extra) {
        RLog.d("onError called");
        switch (whatError) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                RLog.d("MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                RLog.d("MEDIA_ERROR_UNKNOWN");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Info events are ignored; returning false marks them as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {
        switch (whatInfo) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                break;
        }
        return false;
    }

    /**
     * Shows the total time, which also lets doShowOrHideMenu show the bottom bar, then sizes the
     * surface and toggles the controls. It then starts the progress timer, with its first tick at
     * once and then every 1000 ms on the main-thread handler, and starts playback. A saved resume
     * position is sought last.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        tvTotalTime.setText(formatTime(mMediaPlayer.getDuration()));
        setSurfaceViewSize();
        doShowOrHideMenu();
        flLoading.setVisibility(View.GONE);
        ivPlaySmall.setImageResource(R.drawable.ic_video_pause);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
        player.start();
        if (mPlayingTime != 0) {
            mMediaPlayer.seekTo(mPlayingTime);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        RLog.d("onSeekComplete called");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        RLog.d("onVideoSizeChanged called");
    }

    /**
     * Visibility of the bottom bar decides between hiding and showing. The top bar only takes part
     * in landscape. While the total time reads "00:00", meaning no prepared video, the bottom bar
     * is left as it is. Auto-hide is posted only when the controls are shown, and any earlier
     * pending one is removed first.
     */
    private void doShowOrHideMenu() {
        mHandler.removeCallbacks(hideRunnable);
        if (lyBottom.getVisibility() == View.VISIBLE) {
            if (!isPortraitScreen()) {
                lyTop.clearAnimation();
                lyTop.setVisibility(View.GONE);
                lyTop.startAnimation(mAnimLeaveTop);
            }
            if (!"00:00".equals(tvTotalTime.getText().toString())) {
                lyBottom.clearAnimation();
                lyBottom.setVisibility(View.GONE);
                lyBottom.startAnimation(mAnimLeaveBottom);
            }
        } else {
            if (!isPortraitScreen()) {
                lyTop.clearAnimation();
                lyTop.setVisibility(View.VISIBLE);
                lyTop.startAnimation(mAnimEntryTop);
            }
            if (!"00:00".equals(tvTotalTime.getText().toString())) {
                lyBottom.clearAnimation();
                lyBottom.setVisibility(View.VISIBLE);
                lyBottom.startAnimation(mAnimEntryBottom);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
            }
        }
    }

    /**
     * Switches the video area between the landscape and portrait sizes, fits the surface again,
     * updates the orientation-specific controls and restarts the auto-hide delay.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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

    /**
     * Portrait shows the fullscreen and close buttons; landscape shows the top bar with the
     * next-episode and select-episode buttons instead.
     */
    private void setView() {
        if (isPortraitScreen()) {
            lyTop.setVisibility(View.GONE);
            ivNextVideo.setVisibility(View.GONE);
            tvSelectSet.setVisibility(View.GONE);
            ivFullScreen.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
        } else {
            lyTop.setVisibility(View.VISIBLE);
            ivNextVideo.setVisibility(View.VISIBLE);
            tvSelectSet.setVisibility(View.VISIBLE);
            ivFullScreen.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the surface to the area height minus 20 dp above and below, keeping the video's aspect
     * ratio, centred. A 1280x720 video with a 607 px area at 20 dp = 60 px gives 607 - 120 = 487
     * px high and 487 * 1.777 = 865 px wide. Before a video has its size both dimensions are 0, so
     * the ratio is NaN and the cast width is 0.
     */
    private void setSurfaceViewSize() {
        if (mMediaPlayer != null) {
            int vWidth = mMediaPlayer.getVideoWidth();
            int vHeight = mMediaPlayer.getVideoHeight();
            float ratio = ((float) vWidth) / vHeight;
            int currentHeight;
            if (isPortraitScreen()) {
                currentHeight = mHeight;
            } else {
                currentHeight = mFullScreenHeight;
            }
            vHeight = currentHeight - DensityUtils.dip2px(this, 20.0f) * 2;
            vWidth = (int) (vHeight * ratio);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vWidth, vHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses LinearLayout.LayoutParams, so the view's parent has to be a LinearLayout, and sets
     * fixed pixel sizes with no margins.
     */
    public void initViewSize(View view, int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = 0;
        params.topMargin = 0;
        view.setLayoutParams(params);
    }

    /**
     * Any orientation other than landscape, undefined included, counts as portrait.
     */
    private boolean isPortraitScreen() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        // Minutes and seconds only. For example, 125000 ms gives "02:05". GMT keeps the device's
        // zone offset out of the duration.
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(time));
    }

    /**
     * In landscape, back first returns to portrait; only in portrait does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isPortraitScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores the position and pauses, leaving the controls visible so the user can resume. It
     * stops the timer and the auto-hide delay. isOnPause is set even when nothing was playing, so
     * the next tap on the small play button prepares the source again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer.isPlaying()) {
            mPlayingTime = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            lyBottom.setVisibility(View.VISIBLE);
        }
        ivPlaySmall.setImageResource(R.drawable.ic_video_play_small);
        if (!isPortraitScreen()) {
            lyTop.setVisibility(View.VISIBLE);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacks(hideRunnable);
        isOnPause = true;
    }

    /**
     * Returning from the download screen lets PLAY_VIDEO events play again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isJumpToOther = false;
    }

    /**
     * Drops every pending message and callback, because a null token matches all of them. It stops
     * the player and the timer before release, and the null field keeps later progress ticks from
     * touching the released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * Supplies only the tab titles through setTabsFromPagerAdapter. The catalog pages themselves
     * come from FragmentPageAdapter.
     */
    private class TabPagerAdapter extends PagerAdapter {

        /**
         * One tab per range title, the same count as the catalog pages built in initData.
         */
        @Override
        public int getCount() {
            return mTitleList.size();
        }

        /**
         * Pages are the TextViews themselves, so the object and the view are compared by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView tvContent = new TextView(mContext);
            tvContent.setText(mTitleList.get(position));
            tvContent.setGravity(Gravity.CENTER);
            container.addView(tvContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return tvContent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
