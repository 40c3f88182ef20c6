/*
 * Shows a finished exam again, one question per ViewPager page. initData looks up the exam record
 * for the current car type and subject by its start time. It splits the record's parallel
 * comma-separated answer, user-answer and ID strings into AppExam beans keyed by ID, and sorts the
 * IDs into an all list and a wrong list. A single page-ID list is filled from one of those two
 * lists and passed to ExercisePagerAdapter together with the bean map; the error-only button
 * clears and refills that same list. onCreate must run initViews, setListeners and initData in
 * that order, because the later steps use the views found first. The progress button opens a
 * question grid, and the position picked there comes back through onActivityResult.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.mylibrary.log.Logger;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.bean.AppExam;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.Examination;
import com.dalsato.vip.module.exercise.adapter.ExercisePagerAdapter;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.type.AnswerStatus;
import com.dalsato.vip.type.ExerciseType;
import com.dalsato.vip.widget.CustomToast;
import com.dalsato.vip.widget.QuestionSetupDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 考试卷查看页面
 */
public class ExamReviewActivity extends BaseExerciseActivity {

    /**
     * Tag for the Logger.d call that traces settings-dialog actions.
     */
    private static final String TAG = "ExamReviewActivity";

    /**
     * Intent extra with the exam start time in milliseconds; it is turned into a Date to find the
     * exam, and 0 is used when the extra is absent.
     */
    public static final String START_TIME_KEY = "start_time_key";
    /**
     * Intent extra with ALL or WRONG_ONLY; ALL is used when the extra is absent.
     */
    public static final String REVIEW_MODE_KEY = "review_mode_key";

    /**
     * Review modes: ALL pages through every question of the exam, WRONG_ONLY only those whose
     * status is ERROR.
     */
    public static final int ALL = 0;
    public static final int WRONG_ONLY = 1;

    private long mStartTime;
    /**
     * Current mode. The error-only button flips it, and the progress grid and the night-mode
     * restyle both read it.
     */
    private int mReviewMode = ALL;

    private ViewPager mViewPager;
    private TextView tvProgress;
    /**
     * Created in initData; the page listener, the navigation buttons and the progress grid read
     * its count.
     */
    private ExercisePagerAdapter mPagerAdapter;
    /**
     * Settings dialog opened by the right header icon; the choices made in it come back through
     * mSetupAction.
     */
    private QuestionSetupDialog mDialog;

    // 底部按钮
    private LinearLayout btnPrevious;
    private LinearLayout btnNext;
    private LinearLayout btnProgress;
    private LinearLayout btnRetest;
    /**
     * Error-only toggle. viewDisplayErrorOnly and showError are its icon and label: styled as on
     * in WRONG_ONLY, grey in ALL.
     */
    private LinearLayout btnDisplayErrorOnly;
    private View viewDisplayErrorOnly;
    private TextView showError;

    /**
     * Opens the video explanation for the question on the current page.
     */
    private ImageView mVideoExplainIv;
    private LinearLayout shadeLayout;
    private LinearLayout mBottomNavigation;

    // 因为在查看模式下不做标准答案与用户答案的值修改, 所以只要开始时一次读入就可以了
    private Map<String, AppExam> mDataMap; // 保存当前数据，用来填充状态
    private List<String> mAllIds; // 所有的数据的ID
    private List<String> mWrongIds; // 错题的ID
    /**
     * IDs of the pages now shown, filled from either mAllIds or mWrongIds. The same list
     * object is kept for the whole life of the activity.
     */
    private List<String> mAppBaseListData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_review);
        // The layout must be set before initViews looks the views up. initData comes last because
        // it writes to mViewPager, mTitleTv and the toggle views.
        initViews();
        setListeners();
        initData();
    }

    /**
     * Fade animations for shadeLayout, loaded in initViews.
     */
    private Animation shadeAnimationIn;
    private Animation shadeAnimationOut;

    /**
     * Finds the header, bottom-bar, pager and video views and colours them for
     * Variable.NIGHT_MODE. The error-only toggle gets its on style here, and initData then sets it
     * to match the chosen mode.
     */
    @Override
    protected void initViews() {
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mRightIv = (ImageView) findViewById(R.id.header_right_iv);

        // The right header icon opens the settings dialog, so it is made visible here.
        mRightIv.setVisibility(View.VISIBLE);
        if (Variable.NIGHT_MODE) {
            mTitleTv.setTextColor(getResources().getColor(R.color.quetion_content));
            mLeftIv.setImageResource(R.drawable.back_ic_dark);
            mRightIv.setImageResource(R.drawable.setting_ic_dark);

        } else {
            mRightIv.setImageResource(R.drawable.setting_ic);
        }

        btnPrevious = (LinearLayout) findViewById(R.id.bottom_pannel_previous);
        btnNext = (LinearLayout) findViewById(R.id.bottom_pannel_next);
        btnProgress = (LinearLayout) findViewById(R.id.bottom_pannel_progress);
        btnDisplayErrorOnly = (LinearLayout) findViewById(R.id.bottom_pannel_display_error_only);
        viewDisplayErrorOnly = findViewById(R.id.view_display_error_only);
        showError = (TextView) findViewById(R.id.showError);
        btnRetest = (LinearLayout) findViewById(R.id.bottom_pannel_retest);

        tvProgress = (TextView) findViewById(R.id.tvProgress);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mVideoExplainIv = (ImageView) findViewById(R.id.video_explain_iv);
        shadeLayout = (LinearLayout) findViewById(R.id.shadeLayout);
        shadeAnimationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shade_animation_in);
        shadeAnimationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shade_animation_out);

        mBottomNavigation = (LinearLayout) findViewById(R.id.bottom_pannel);

        // Styles the header, divider lines, bottom bar, buttons and icons for the theme;
        // updateNightMode makes the same choices when the theme changes while this screen is open.
        if (Variable.NIGHT_MODE) {
            findViewById(R.id.header_layout).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_dark);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_dark);
            mTitleTv.setTextColor(getResources().getColor(R.color.quetion_content));
            btnPrevious.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            btnNext.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            btnProgress.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            btnRetest.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            mLeftIv.setImageResource(R.drawable.back_ic_dark);
            mRightIv.setImageResource(R.drawable.setting_ic_dark);
            viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error_night);
            showError.setTextColor(getResources().getColor(R.color.question_blue));
            // The video icon is dimmed to 40% opacity at night and shown at full opacity by day.
            mVideoExplainIv.setAlpha(0.4F);
        } else {
            findViewById(R.id.header_layout).setBackgroundResource(R.color.white);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_light);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_light);
            mTitleTv.setTextColor(getResources().getColor(R.color.text_color_333333));
            btnPrevious.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            btnNext.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            btnProgress.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            btnRetest.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            mLeftIv.setImageResource(R.drawable.back_ic);
            mRightIv.setImageResource(R.drawable.setting_ic);
            viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error);
            showError.setTextColor(getResources().getColor(R.color.tvSelect));
            mVideoExplainIv.setAlpha(1F);
        }
    }

    /**
     * Every button sends its clicks to onClick of this activity, which switches on the view ID.
     */
    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnProgress.setOnClickListener(this);
        btnDisplayErrorOnly.setOnClickListener(this);
        btnRetest.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mVideoExplainIv.setOnClickListener(this);

        // Only page selection matters here; it keeps the progress text in step with swipes and
        // programmatic moves.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Progress text is one-based: position 2 of 10 pages shows 3/10.
                tvProgress.setText(position + 1 + "/" + mPagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Builds the question data from the stored exam, picks the page list for the mode, attaches
     * the adapter, and wires the theme bus and the settings dialog.
     */
    @Override
    protected void initData() {
        // With no extra the time is 0, and the exam lookup then uses a Date at that instant.
        mStartTime = getIntent().getLongExtra(START_TIME_KEY, 0);
        mReviewMode = getIntent().getIntExtra(REVIEW_MODE_KEY, ALL);

        // 根据开始时间和科目、车型 查询唯一的一场考试
        Examination exam = SQLiteManager.instance()
                .getExamData(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, new Date(mStartTime));
        // The collections are created even when no exam is found, so the code after this sees
        // empty collections rather than null.
        mDataMap = new HashMap<>();
        mAppBaseListData = new ArrayList<>();
        mAllIds = new ArrayList<>();
        mWrongIds = new ArrayList<>();

        if (exam != null) {
            // The three comma-separated strings are parallel: entry i of each belongs to the same
            // question. The answer count sets the loop length, so the user-answer and ID strings
            // need at least that many entries. Example: "A,B,C" / "A,none,D" / "11,12,13" gives 11
            // RIGHT, 12 NONE, 13 ERROR, so mWrongIds is [13].
            String[] answerArray = exam.getExamDa().split(",");
            String[] answerUserArray = exam.getUserDa().split(",");
            String[] baseIDArray = exam.getExamID().split(",");

            int size = answerArray.length;
            for (int i = 0; i < size; i++) {
                AnswerStatus status;
                // The literal none marks an unanswered question. It is tested before the answers
                // are compared, so an unanswered question gets NONE, not ERROR.
                if (answerUserArray[i].equals("none")) {
                    status = AnswerStatus.NONE;
                } else if (answerUserArray[i].equals(answerArray[i])) {
                    status = AnswerStatus.RIGHT;
                } else {
                    status = AnswerStatus.ERROR;
                }
                AppExam bean = new AppExam();
                bean.setBaseID(baseIDArray[i]);
                bean.setAnswer2User(answerUserArray[i]);
                bean.setAnswer(answerArray[i]);
                bean.setStatus(status);
                // With a duplicate ID the later entry replaces the earlier one in the map, but the
                // ID still appears twice in mAllIds. Both pages then read the same bean.
                mDataMap.put(baseIDArray[i], bean);
                mAllIds.add(baseIDArray[i]);
                // Only ERROR questions go to the wrong list; unanswered ones appear only in the
                // all list.
                if (status == AnswerStatus.ERROR) {
                    mWrongIds.add(baseIDArray[i]);
                }
            }
        }

        // With no questions at all, a no-wrong-questions toast is shown and the screen closes
        // after 500 ms. The setup below still runs, so an empty pager is in place until then.
        if (mDataMap.isEmpty()) {
            CustomToast.getInstance(getApplicationContext()).showToast("还没有错题哦");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animFinish();
                }
            }, 500);
        }

        // Fills the shared page list from the ID list for the chosen mode and sets the title and
        // toggle to match. In ALL mode the toggle gets its grey off look.
        if (mReviewMode == ALL) {
            mAppBaseListData.addAll(mAllIds);
            mTitleTv.setText(getSubjectName(Variable.SUBJECT_TYPE) + " 查看试卷");
            viewDisplayErrorOnly.setBackgroundResource(R.drawable.ico_display_error_only_no);
            showError.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        } else {
            mAppBaseListData.addAll(mWrongIds);
            if (Variable.NIGHT_MODE) {
                viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error_night);
                showError.setTextColor(getResources().getColor(R.color.question_blue));
            } else {
                viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error);
                showError.setTextColor(getResources().getColor(R.color.tvSelect));
            }
            mTitleTv.setText(getSubjectName(Variable.SUBJECT_TYPE) + " 查看错题");
            // In WRONG_ONLY mode an exam with no wrong answers leaves no pages, so the screen
            // closes after the same 500 ms toast delay.
            if (mAppBaseListData.size() == 0) {
                CustomToast.getInstance(mContext).showToast("还没有错题哦");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        animFinish();
                    }
                }, 500);
            }
        }
        // The adapter is given the page list object itself, and the bean map supplies each page's
        // answers and status.
        mPagerAdapter = new ExercisePagerAdapter(mContext, mAppBaseListData, ExerciseType.STRENGTHEN);
        mPagerAdapter.setExamsData(mDataMap);
        mViewPager.setAdapter(mPagerAdapter);
        // Before any swipe the current item is 0, so N pages show 1/N.
        tvProgress.setText(mViewPager.getCurrentItem() + 1 + "/" + mPagerAdapter.getCount());

        // Listens for theme changes sent on the Rx bus; any other key is ignored.
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    case RxConstant.UPDATE_THEME_MODE:
                        updateThemeMode();
                        break;
                }

            }
        });

        // Handles the settings-dialog choices: auto-advance, night mode and font size.
        mSetupAction = new Action1<Integer>() {
            @Override
            public void call(Integer action) {
                Logger.d(TAG, "rxjava action:" + action);
                switch (action) {
                    case QuestionSetupDialog.ACTION_AUTO_NEXT:
                        // After Variable.SWIPE_DELAY the pager moves ahead one page, but only if a
                        // next page exists. With 5 pages and current item 4, the test 5 > 5 fails
                        // and the pager stays where it is.
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mAppBaseListData.size() > mViewPager.getCurrentItem() + 1) {
                                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                }
                            }
                        }, Variable.SWIPE_DELAY);
                        break;
                    case QuestionSetupDialog.ACTION_NIGHT_MODE:
                        updateNightMode();
                        break;
                    case QuestionSetupDialog.ACTION_FONT_SIZE:
                        // After a font size change the pages are rebuilt through updateView and
                        // notifyDataSetChanged.
                        mPagerAdapter.updateView();
                        mPagerAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        mDialog = new QuestionSetupDialog(this, false, mSetupAction);
    }

    /**
     * Refreshes the pages, then restyles the header and bottom bar for the new Variable.NIGHT_MODE
     * value, using the same colours as initViews.
     */
    @Override
    protected void updateNightMode() {
        super.updateNightMode();
        mPagerAdapter.updateView();
        mPagerAdapter.notifyDataSetChanged();
        if(Variable.NIGHT_MODE){
            findViewById(R.id.header_layout).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_dark);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_dark);
            mTitleTv.setTextColor(getResources().getColor(R.color.quetion_content));
            btnPrevious.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            btnNext.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            btnProgress.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            btnRetest.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            mLeftIv.setImageResource(R.drawable.back_ic_dark);
            mRightIv.setImageResource(R.drawable.setting_ic_dark);
            // The error-only toggle keeps its off style while all questions are shown.
            if (mReviewMode == WRONG_ONLY) {
                viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error_night);
                showError.setTextColor(getResources().getColor(R.color.question_blue));
            }
            mVideoExplainIv.setAlpha(0.4F);
        }else{
            findViewById(R.id.header_layout).setBackgroundResource(R.color.white);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_light);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_light);
            mTitleTv.setTextColor(getResources().getColor(R.color.text_color_333333));
            btnPrevious.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            btnNext.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            btnProgress.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            btnRetest.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            mLeftIv.setImageResource(R.drawable.back_ic);
            mRightIv.setImageResource(R.drawable.setting_ic);
            if (mReviewMode == WRONG_ONLY) {
                viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error);
                showError.setTextColor(getResources().getColor(R.color.tvSelect));
            }
            mVideoExplainIv.setAlpha(1F);
        }
    }

    /**
     * Clears and refills the page list object already given to the adapter rather than replacing
     * it, then tells the adapter to update. The toast, toggle style and title change to match the
     * new mode.
     */
    private void switchMode(int reviewMode) {
        mAppBaseListData.clear();

        if (reviewMode == ALL) {
            CustomToast.getInstance(mContext).showToast("只看错题模式 关闭");
            mAppBaseListData.addAll(mAllIds);
            viewDisplayErrorOnly.setBackgroundResource(R.drawable.ico_display_error_only_no);
            mTitleTv.setText(getSubjectName(Variable.SUBJECT_TYPE) + " 查看试卷");
            showError.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        } else {
            CustomToast.getInstance(mContext).showToast("只看错题模式 开启");
            mAppBaseListData.addAll(mWrongIds);

            if (Variable.NIGHT_MODE) {
                viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error_night);
                showError.setTextColor(getResources().getColor(R.color.question_blue));
            } else {
                viewDisplayErrorOnly.setBackgroundResource(R.drawable.question_error);
                showError.setTextColor(getResources().getColor(R.color.tvSelect));
            }
            mTitleTv.setText(getSubjectName(Variable.SUBJECT_TYPE) + " 查看错题");
            // With no wrong answers, the screen closes through finish after 500 ms, instead of the
            // animFinish used in initData.
            if (mAppBaseListData.size() == 0) {
                CustomToast.getInstance(mContext).showToast("还没有错题哦");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        }

        mPagerAdapter.updateView();
        mPagerAdapter.notifyDataSetChanged();
        // The pager's current index is kept across the switch, and the text shows that index plus
        // one over the new count.
        tvProgress.setText(mViewPager.getCurrentItem() + 1 + "/" + mPagerAdapter.getCount());
    }

    /**
     * Handles the position picked in the progress grid; only RESULT_OK together with REQUEST_CODE
     * is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE:
                        int position = data.getIntExtra("select_position_key", 0);

                        // A position outside the current page count, for example one from before a
                        // mode switch, is ignored.
                        if (position >= 0 && position < mPagerAdapter.getCount()) {
                            mViewPager.setCurrentItem(position);
                        }
                        break;
                }
                break;
        }
        // The base class always receives the result, whatever the code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code for the progress grid, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 1002;

    /**
     * Assigned in initData and passed to the settings dialog.
     */
    private Action1 mSetupAction;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_pannel_previous:
                previous();
                break;
            case R.id.bottom_pannel_next:
                next();
                break;
            case R.id.bottom_pannel_progress:
                Intent intent = new Intent(mContext, ProgressActivity.class);
                intent.putExtra("exam_type", Constant.EXAM_MOCK_TEST);
                // One status byte per page shown: -1 wrong, 1 right, 0 unanswered or missing from
                // the map. For example, in ALL mode the statuses RIGHT, NONE, ERROR give [1, 0,
                // -1] and right_num 1.
                byte[] questions_status = new byte[mPagerAdapter.getCount()];
                int right_num = 0;

                for (int a = 0; a < questions_status.length; a++) {
                    // Every page in WRONG_ONLY mode is a wrong question, so each one is marked -1
                    // without a map lookup, and right_num stays 0.
                    if (mReviewMode == WRONG_ONLY) {
                        questions_status[a] = -1;
                    } else {
                        String baseId = mAppBaseListData.get(a);
                        AppExam app = mDataMap.get(baseId);

                        if (app == null) {
                            questions_status[a] = 0;
                        } else if (app.getStatus() == AnswerStatus.ERROR) {
                            questions_status[a] = -1;
                        } else if (app.getStatus() == AnswerStatus.RIGHT) {
                            questions_status[a] = 1;
                            right_num++;
                        } else {
                            questions_status[a] = 0;
                        }
                    }
                }
                intent.putExtra("questions_status_key", questions_status);
                intent.putExtra("right_key", right_num);
                // The wrong count is the exam's total of wrong answers in either mode, not the
                // number of pages.
                intent.putExtra("wrong_key", mWrongIds.size());
                // The current page is sent as position_key; the position picked in the grid comes
                // back as select_position_key.
                intent.putExtra("position_key", mViewPager.getCurrentItem());
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.bottom_in, R.anim.stand);
                break;
            case R.id.bottom_pannel_display_error_only:
                // Flips the mode and rebuilds the pages for it.
                if (mReviewMode == ALL) {
                    mReviewMode = WRONG_ONLY;
                } else {
                    mReviewMode = ALL;
                }
                switchMode(mReviewMode);
                break;
            case R.id.bottom_pannel_retest:
                // Retest opens the practice test index screen without closing this one.
                Intent retestIntent = new Intent(mContext, PracticeTestIndexActivity.class);
                startActivity(retestIntent);
                break;
            case R.id.video_explain_iv:
                // An empty list (no wrong answers, before the delayed close) has no question to
                // explain.
                if (mAppBaseListData.isEmpty())
                    break;
                Intent videoIntent = new Intent(mContext, ExerciseVideoPlayActivity.class);
                videoIntent.putExtra("base_id", mAppBaseListData.get(mViewPager.getCurrentItem()));
                startAnimActivity(videoIntent);
                break;
            case R.id.header_left_iv:
                animFinish();
                break;
            case R.id.header_right_iv:
                mDialog.show();
                break;
        }
    }

    /**
     * On the first page a toast says so, and the move to index minus one is still requested.
     */
    private void previous() {
        if (mViewPager.getCurrentItem() == 0) {
            CustomToast.getInstance(getApplicationContext()).showToast("已经是第一题了");
        }
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    private void next() {
        // On the last page only a toast is shown and the pager does not move.
        if (mViewPager.getCurrentItem() == mPagerAdapter.getCount() - 1) {
            CustomToast.getInstance(mContext).showToast("已经是最后一题了");
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

}
