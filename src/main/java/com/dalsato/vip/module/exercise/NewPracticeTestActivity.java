/*
 * Runs a timed mock exam: initData builds a paper from SQLiteManager, shows one question per
 * ViewPager page and starts a countdown that ticks once a second. Page index i refers to the same
 * question in mPaper, in mBaseIds and as the key of the adapter's answer map, and scoring depends
 * on that alignment. Navigation, the setup dialog and the answer sheet only move between pages or
 * restyle them. Either the confirm dialog or the timer reaching zero calls submit, which runs
 * once, stops the timer, writes an Examination record and shows the score until the user confirms.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.bean.AppBase;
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
import com.dalsato.vip.widget.CustomDialog;
import com.dalsato.vip.widget.CustomToast;
import com.dalsato.vip.widget.QuestionSetupDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;

/**
 * 模拟考试：按规则组卷（practice_test_type 1 优先出最近10次考试没出过的题），45分钟倒计时，
 * 交卷或时间到时评分并写入考试记录（app_exam_ks），显示成绩后以结果 1 返回。
 */
public class NewPracticeTestActivity extends BaseExerciseActivity {
    /**
     * Intent extra that chooses the paper: 1 selects getPriorUndoQuestionForTestSQL, and any other
     * value or a missing extra selects the random paper.
     */
    public static final String PRACTICE_TEST_TYPE = "practice_test_type";
    /**
     * Exam length in seconds, 2700.
     */
    public static final int EXAM_SECONDS = 45 * 60;
    /**
     * Request code for the answer sheet, checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 1003;

    private ViewPager mViewPager;
    private TextView tvProgress;
    private TextView tvCountdown;
    private LinearLayout previousLayout, nextLayout, submitLayout, progressLayout, mBottomNavigation;

    private ExercisePagerAdapter mPagerAdapter;
    private QuestionSetupDialog mSetupDialog;
    private CustomDialog mDialog;

    /**
     * Questions in page order; its size is the total used for the unanswered count and for the
     * score.
     */
    private List<AppBase> mPaper;
    private List<String> mBaseIds;
    /**
     * Wall-clock start time saved as BeginDT; the countdown uses mStartElapsed instead, so changes
     * to the clock do not affect it.
     */
    private Date mBeginTime;
    private int mRemainSeconds = EXAM_SECONDS;
    /**
     * elapsedRealtime at the start; it keeps counting during deep sleep, so exam time passes even
     * with the screen off.
     */
    private long mStartElapsed;
    /**
     * Set once by submit and never reset; it makes both confirmSubmit and any later submit call
     * return early.
     */
    private boolean mSubmitted;
    /**
     * Created while the activity is constructed on the main thread, so its ticks run on the UI
     * thread.
     */
    private final Handler mTimerHandler = new Handler();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // 按经过的时间计算，不随消息延迟累积误差
            mRemainSeconds = EXAM_SECONDS - (int) ((SystemClock.elapsedRealtime() - mStartElapsed) / 1000);
            showCountdown();
            // A tick that lands late can compute a negative value; showCountdown clamps it, and
            // submit runs once.
            if (mRemainSeconds <= 0) {
                CustomToast.getInstance(mContext).showToast("考试时间到，自动交卷");
                submit();
            } else {
                // The tick reposts itself only while time remains; it also keeps running in the
                // background, since removeCallbacks is called only in submit and onDestroy.
                mTimerHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_test);
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mRightIv = (ImageView) findViewById(R.id.header_right_iv);
        tvCountdown = (TextView) findViewById(R.id.tv_countdown);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        previousLayout = (LinearLayout) findViewById(R.id.previousLayout);
        nextLayout = (LinearLayout) findViewById(R.id.nextLayout);
        submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        mBottomNavigation = (LinearLayout) findViewById(R.id.bottom_pannel);
        applyNightMode();
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        previousLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvProgress.setText((position + 1) + "/" + mPagerAdapter.getCount());
            }
        });
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getExamTitle(Constant.EXAM_MOCK_TEST));
        // The paper is read synchronously before any page is shown.
        if (getIntent().getIntExtra(PRACTICE_TEST_TYPE, 0) == 1) {
            mPaper = SQLiteManager.instance().getPriorUndoQuestionForTestSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE);
        } else {
            mPaper = SQLiteManager.instance().getRandomQuestionForTestSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE);
        }
        // mBaseIds keeps mPaper's order; the adapter is built from it, and submit reads answers by
        // the same index.
        mBaseIds = new ArrayList<>();
        for (AppBase appBase : mPaper) {
            mBaseIds.add(appBase.getBaseID());
        }
        mPagerAdapter = new ExercisePagerAdapter(mContext, mBaseIds, ExerciseType.DEFAULT);
        mPagerAdapter.setExamMode(true);
        mViewPager.setAdapter(mPagerAdapter);
        // onPageSelected does not fire for the initial page, so the first progress text is set
        // here.
        tvProgress.setText("1/" + mPagerAdapter.getCount());

        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean bean) {
                switch (bean.getKey()) {
                    case RxConstant.EXERCISE_NEXT_PAGE:
                        // Advancing waits Variable.SWIPE_DELAY ms, posted on the ViewPager; on the
                        // last page, nextPage does nothing.
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextPage();
                            }
                        }, Variable.SWIPE_DELAY);
                        break;
                    case RxConstant.UPDATE_THEME_MODE:
                        updateThemeMode();
                        break;
                    default:
                        break;
                }
            }
        });

        // Font-size and night-mode changes rebuild the pages with updateView and
        // notifyDataSetChanged; auto-next moves forward at once, without the delay.
        mSetupDialog = new QuestionSetupDialog(this, true, new Action1<Integer>() {
            @Override
            public void call(Integer action) {
                switch (action) {
                    case QuestionSetupDialog.ACTION_AUTO_NEXT:
                        nextPage();
                        break;
                    case QuestionSetupDialog.ACTION_FONT_SIZE:
                        mPagerAdapter.updateView();
                        mPagerAdapter.notifyDataSetChanged();
                        break;
                    case QuestionSetupDialog.ACTION_NIGHT_MODE:
                        updateNightMode();
                        break;
                    default:
                        break;
                }
            }
        });

        // Timing starts after the paper and pages are ready: the first tick comes one second
        // later, and 45:00 is shown until then.
        mBeginTime = new Date();
        mStartElapsed = SystemClock.elapsedRealtime();
        showCountdown();
        mTimerHandler.postDelayed(mTick, 1000);
    }

    private void showCountdown() {
        int remain = Math.max(mRemainSeconds, 0);
        // Minutes and seconds, zero padded: 125 seconds remaining shows 02:05.
        tvCountdown.setText(String.format(Locale.CHINA, "%02d:%02d", remain / 60, remain % 60));
    }

    private void nextPage() {
        // Moves only if a later page exists, so calls on the last page are silently ignored.
        if (mPagerAdapter.getCount() > mViewPager.getCurrentItem() + 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    @Override
    protected void updateNightMode() {
        super.updateNightMode();
        mPagerAdapter.updateView();
        mPagerAdapter.notifyDataSetChanged();
        applyNightMode();
    }

    /**
     * Reads Variable.NIGHT_MODE and restyles the header, lines, bottom bar and buttons; it is
     * called from initViews and after every night-mode switch.
     */
    private void applyNightMode() {
        int line = Variable.NIGHT_MODE ? R.color.question_global_line_cl_dark : R.color.question_global_line_cl_light;
        int button = Variable.NIGHT_MODE ? R.drawable.bottom_previous_bj_dark : R.drawable.bottom_previous_bj_light;
        findViewById(R.id.header_layout).setBackgroundResource(Variable.NIGHT_MODE ? R.color.question_global_line_cl_dark : R.color.white);
        findViewById(R.id.header_line).setBackgroundResource(line);
        findViewById(R.id.question_line1).setBackgroundResource(line);
        mBottomNavigation.setBackgroundResource(Variable.NIGHT_MODE ? R.color.answer_navigation_bg_dark : R.color.answer_navigation_bg_light);
        mTitleTv.setTextColor(getResources().getColor(Variable.NIGHT_MODE ? R.color.quetion_content : R.color.text_color_333333));
        previousLayout.setBackgroundResource(button);
        nextLayout.setBackgroundResource(button);
        submitLayout.setBackgroundResource(button);
        progressLayout.setBackgroundResource(button);
        mLeftIv.setImageResource(Variable.NIGHT_MODE ? R.drawable.back_ic_dark : R.drawable.back_ic);
        mRightIv.setImageResource(Variable.NIGHT_MODE ? R.drawable.setting_ic_dark : R.drawable.setting_ic);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_iv:
                // Leaves without calling submit, so no Examination record is written and no result
                // is set.
                animFinish();
                break;
            case R.id.header_right_iv:
                mSetupDialog.show();
                break;
            case R.id.previousLayout:
                if (mViewPager.getCurrentItem() == 0) {
                    CustomToast.getInstance(mContext).showToast("已经是第一题了");
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.nextLayout:
                if (mViewPager.getCurrentItem() >= mPagerAdapter.getCount() - 1) {
                    CustomToast.getInstance(mContext).showToast("已经是最后一题了");
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.progressLayout:
                showAnswerSheet();
                break;
            case R.id.submitLayout:
                confirmSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 答题卡：考试类型 1，按传入的状态显示
     */
    private void showAnswerSheet() {
        Map<Integer, AppExam> answers = mPagerAdapter.getExerciseData();
        // Sheet codes per page: 1 for right, -1 for wrong, and 0, the array's default, for
        // unanswered or any other status.
        byte[] status = new byte[mPagerAdapter.getCount()];
        for (int i = 0; i < status.length; i++) {
            AppExam exam = answers.get(i);
            if (exam != null && exam.getStatus() == AnswerStatus.RIGHT) {
                status[i] = 1;
            } else if (exam != null && exam.getStatus() == AnswerStatus.ERROR) {
                status[i] = -1;
            }
        }
        Intent intent = new Intent(mContext, ProgressActivity.class);
        intent.putExtra("exam_type", Constant.EXAM_MOCK_TEST);
        intent.putExtra("questions_status_key", status);
        intent.putExtra("right_key", mPagerAdapter.getRightCount());
        intent.putExtra("wrong_key", mPagerAdapter.getErrorCount());
        intent.putExtra("position_key", mViewPager.getCurrentItem());
        startActivityForResult(intent, REQUEST_CODE);
        overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sheet returns a page in select_position_key; values outside the page range are
        // ignored, and a missing value gives page 0.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("select_position_key", 0);
            if (position >= 0 && position < mPagerAdapter.getCount()) {
                mViewPager.setCurrentItem(position);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void confirmSubmit() {
        if (mSubmitted) {
            return;
        }
        // Unanswered is the total minus right minus wrong; for 100 questions with 60 right and 5
        // wrong, the message asks about 35.
        int undone = mPaper.size() - mPagerAdapter.getRightCount() - mPagerAdapter.getErrorCount();
        String message = undone > 0 ? "您还有" + undone + "题未作答，确定交卷吗？" : "确定交卷吗？";
        // Listeners pair with the labels by position: the first only closes the dialog, and the
        // second closes it and submits.
        mDialog = new CustomDialog(mContext, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                submit();
            }
        }}, new String[]{getString(R.string.cancel), "交卷"}, getString(R.string.friendly_reminder), message);
        mDialog.show();
    }

    /**
     * 评分并保存：ExamID/ExamDa/UserDa 为逗号分隔的平行列表，未答为 "none"，
     * 得分为答对题数占总题数的百分比（100题每题1分，50题每题2分）
     */
    private void submit() {
        if (mSubmitted) {
            return;
        }
        // The flag is set and the pending tick removed before any other work, so neither the timer
        // nor a later confirm can score the exam twice.
        mSubmitted = true;
        mTimerHandler.removeCallbacks(mTick);

        Map<Integer, AppExam> answers = mPagerAdapter.getExerciseData();
        List<String> ids = new ArrayList<>();
        List<String> sortIds = new ArrayList<>();
        List<String> examDa = new ArrayList<>();
        List<String> userDa = new ArrayList<>();
        // Builds four parallel lists indexed like the pages; the answer map is keyed by page
        // index, and a page with no entry counts as unanswered.
        for (int i = 0; i < mPaper.size(); i++) {
            AppBase appBase = mPaper.get(i);
            AppExam exam = answers.get(i);
            String user = "none";
            // The user's answer is stored only when the page has a status other than NONE and the
            // answer is not empty.
            if (exam != null && exam.getStatus() != AnswerStatus.NONE && !TextUtils.isEmpty(exam.getAnswer2User())) {
                user = exam.getAnswer2User();
            }
            ids.add(appBase.getBaseID());
            sortIds.add(appBase.getSortID());
            examDa.add(appBase.getAnswer());
            userDa.add(user);
        }
        // 页面已按标准答案判过对错
        int right = mPagerAdapter.getRightCount();
        // An integer percentage, truncated: 45 right out of 50 gives 90, and 7 right out of 9
        // gives 77; an empty paper scores 0 instead of dividing by zero.
        int score = mPaper.isEmpty() ? 0 : right * 100 / mPaper.size();

        Examination examination = new Examination();
        examination.setDriveType(Variable.CAR_TYPE.name);
        examination.setTikuID(Variable.SUBJECT_TYPE.name);
        examination.setExamPoint(score);
        // Joined with commas: three questions with the second unanswered give a UserDa of the form
        // a,none,c, aligned position by position with ExamID and ExamDa.
        examination.setExamID(TextUtils.join(",", ids));
        examination.setSortID(TextUtils.join(",", sortIds));
        examination.setExamDa(TextUtils.join(",", examDa));
        examination.setUserDa(TextUtils.join(",", userDa));
        examination.setBeginDT(mBeginTime);
        examination.setEndDT(new Date());
        // The record is saved before the score dialog appears, so it is kept even if the activity
        // is destroyed while the dialog is showing.
        SQLiteManager.instance().insert2ExamHistory(examination);
        // Result code 1 is set only here, so the caller receives it only for a submitted exam.
        setResult(1);

        String message = "本次考试得分：" + score + "分\n答对" + right + "题，共" + mPaper.size() + "题";
        mDialog = new CustomDialog(mContext, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                animFinish();
            }
        }}, new String[]{getString(R.string.confirm)}, "考试成绩", message);
        // Back is ignored on this dialog, so the only way out is the confirm button, which calls
        // animFinish.
        mDialog.setIgnoreBackKey(true);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the activity goes away without submitting, so no tick runs
        // after destroy.
        mTimerHandler.removeCallbacks(mTick);
    }
}
