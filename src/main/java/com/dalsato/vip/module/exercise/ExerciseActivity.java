/*
 * Runs a question-practice screen that pages through a list of question base IDs in a ViewPager.
 * The launching intent's "exam_type" mode decides where that list comes from and which progress
 * key, if any, is used. onCreate finds the views, attaches the listeners and then loads the data,
 * in that order. initData builds the pager adapter, the settings-dialog callback and an event-bus
 * subscriber, and all three feed into shared handlers for paging, saving progress and the
 * wrong-question book. The bottom bar moves between pages, toggles study mode, and opens a
 * progress screen whose result can jump to a page or reset the set. It also adds the current
 * question to the wrong book, or removes it; in wrong-book mode removing a question drops its
 * page, and the activity closes once no questions remain.
 */
package com.dalsato.vip.module.exercise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsato.mylibrary.log.Logger;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.bean.AppExam;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.AppKv;
import com.dalsato.vip.greendao.WrongCollection;
import com.dalsato.vip.module.exercise.adapter.ExercisePagerAdapter;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.type.AnswerStatus;
import com.dalsato.vip.type.ExerciseType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.widget.CustomDialog;
import com.dalsato.vip.widget.CustomToast;
import com.dalsato.vip.widget.QuestionSetupDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The fields mTitleTv, mLeftIv, mRightIv and mContext, and the methods registRxBus, animFinish and
 * startAnimActivity, are used here without being declared in this class, so they come from
 * BaseExerciseActivity.
 */
public class ExerciseActivity extends BaseExerciseActivity {

    private static final String TAG = "ExerciseActivity";

    // 底部的布局
    private LinearLayout previousLayout, nextLayout, studyLayout, errorLayout, progressLayout, mBottomNavigation;
    private RelativeLayout baiduLayout, baiduAdLayout;
    /**
     * viewStudyMode and viewIsMyError are icon views whose background drawables are swapped to
     * show whether study mode is on and whether the current question is in the wrong book.
     */
    private View viewStudyMode, viewIsMyError;
    private ImageView baiduCloseView, mVideoExplainIv;
    // 练习界面的view
    private TextView tvProgress, tvTitle, tvStudyMode, tvError;
    // 练习的ViewPager
    private ViewPager mViewPager = null;

    // 标识是否已经显示过提示
    private boolean mShowHint = false;

    private Dialog mDialog;
    private CustomDialog customDialog;

    // 题目页面的Pager
    private ExercisePagerAdapter mExercisePagerAdapter;

    /**
     * Key under which updateProgress stores the current page index. It is built from
     * Variable.EXERCISE_PROGRESS_PREFIX, the mode, and for some modes a sort id, a special id or a
     * list size. It stays null for random practice, wrong-book practice and chapters loaded with
     * key_sort_type true, and a null key makes updateProgress save nothing.
     */
    private String mAppKvKey;
    /**
     * Question base IDs, one per page and in page order. onClick uses the ViewPager position as
     * the index into this list, both to find the question for the video screen and to fill the
     * progress screen's ID array.
     */
    private List<String> mAppBaseListData;
    private ExerciseType mExerciseType;
    private int mSpeId;
    /**
     * The "exam_type" intent extra, which defaults to 0. initData compares it with the
     * Constant.EXAM_* values to choose the question source, and updateWrongCollection checks it to
     * tell wrong-book mode apart from the other modes.
     */
    private int mMode;
    private int mSortId;
    /**
     * Holds exam data by page index; the shown code only clears it, which happens when a question
     * is removed in wrong-book mode.
     */
    private Map<Integer, AppExam> mDataMap;

    private Handler handler;
    /**
     * A MyHandler created at the start of initData. The event-bus callback posts NEXT_PAGE and
     * UPDATE_WRONG_COLLECTION to it with a delay of Variable.SWIPE_DELAY.
     */
    private Handler mHandler = null;

    /**
     * Handler message codes. mSetupAction switches on the settings dialog's action codes, and on 2 to 5
     * of these.
     */
    private static final int SWITCH_BOTTOM_TAB = 1;
    private static final int ON_PAGE_SELECTED = 2;
    private static final int SET_SCROLL_LISTENER = 3;
    private static final int SHOW_HINT = 4;
    private static final int HIDE_HINT = 5;
    /**
     * MyHandler turns this code into updateWrongCollection(false, null) for the current page.
     */
    private static final int UPDATE_WRONG_COLLECTION = 6;
    private static final int NEXT_PAGE = 7;
    private static final int SHOW_INTRO = 8;

    private static final int SET_SELECTION = 9;
    /**
     * Tags the ProgressActivity launch so that onActivityResult acts only on that result.
     */
    private static final int REQUEST_CODE = 1001;

    private List<String> baseIdList;

    // 设置对话框的操作回调
    private Action1<Integer> mSetupAction;

    /**
     * Holds the activity only through a WeakReference, so a delayed message still waiting in the
     * queue does not keep the activity reachable. Once the activity has been collected,
     * handleMessage does nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ExerciseActivity> mActivity;

        public MyHandler(ExerciseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExerciseActivity activity = mActivity.get();
            if (activity != null) {
                // Only UPDATE_WRONG_COLLECTION and NEXT_PAGE lead to an action; any other code is
                // ignored.
                switch (msg.what) {
                    case UPDATE_WRONG_COLLECTION:
                        // Passing false and null makes updateWrongCollection use the page
                        // currently shown. In wrong-book mode that removes the page; in the other
                        // modes it clears the question's wrong mark.
                        activity.updateWrongCollection(false, null);
                        break;
                    case NEXT_PAGE:
                        activity.nextPage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 切换到下一页
     */
    public void nextPage() {
        // Moves forward only if another page exists. With 10 pages and current item 9, the test 10
        // > 10 is false, so nothing happens. The null checks let this public method be called even
        // when the pager or the adapter is not set.
        if (mExercisePagerAdapter != null && mViewPager != null
                && mExercisePagerAdapter.getCount() > mViewPager.getCurrentItem() + 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_test);
        // A missing extra gives 0. A value that matches none of the Constant.EXAM_* values falls
        // through to the last else branch in initData.
        mMode = getIntent().getIntExtra("exam_type", 0);
        // initViews has to run first, because setListeners and initData both use the views it
        // looks up.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        // mTitleTv and tvTitle are both looked up from header_title_tv, so they point to the same
        // view.
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mRightIv = (ImageView) findViewById(R.id.header_right_iv);
        mRightIv.setVisibility(View.VISIBLE);

        // 底部的control部分
        viewStudyMode = findViewById(R.id.view_studymode);
        tvStudyMode = (TextView) findViewById(R.id.view_studymodeText);
        viewIsMyError = findViewById(R.id.view_ismyerror);
        tvError = (TextView) findViewById(R.id.tv_error);

        // 顶部的title和进度
        tvTitle = (TextView) findViewById(R.id.header_title_tv);
        tvProgress = (TextView) findViewById(R.id.tvProgress);

        baiduCloseView = (ImageView) findViewById(R.id.baiduClose);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // 底部的control部分
        previousLayout = (LinearLayout) findViewById(R.id.previousLayout);
        nextLayout = (LinearLayout) findViewById(R.id.nextLayout);
        studyLayout = (LinearLayout) findViewById(R.id.studyLayout);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        mBottomNavigation = (LinearLayout) findViewById(R.id.bottom_pannel);


        mVideoExplainIv = (ImageView) findViewById(R.id.video_explain_iv);

        // The theme is read once here from the global Variable.NIGHT_MODE. updateNightMode applies
        // the same resources when the theme changes later, so an edit to either block needs the
        // same edit in the other.
        if (Variable.NIGHT_MODE) {
            findViewById(R.id.header_layout).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_dark);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_dark);
            mTitleTv.setTextColor(getResources().getColor(R.color.quetion_content));

            previousLayout.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            nextLayout.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            progressLayout.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            mLeftIv.setImageResource(R.drawable.back_ic_dark);
            mRightIv.setImageResource(R.drawable.setting_ic_dark);
            mVideoExplainIv.setAlpha(0.4f);
        } else {
            findViewById(R.id.header_layout).setBackgroundResource(R.color.white);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_light);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_light);
            mTitleTv.setTextColor(getResources().getColor(R.color.text_color_333333));

            previousLayout.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            nextLayout.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            progressLayout.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            mLeftIv.setImageResource(R.drawable.back_ic);
            mRightIv.setImageResource(R.drawable.setting_ic);
            mVideoExplainIv.setAlpha(1f);
        }

    }

    @Override
    protected void setListeners() {
        // The activity is the click listener for every control, and onClick dispatches the clicks
        // by view id.
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        previousLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        studyLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        mVideoExplainIv.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions start at 0, so the third page of 20 shows "3/20". The wrong-book
                // button is then redrawn to match the question on the new page.
                tvProgress.setText((position + 1) + "/" + mExercisePagerAdapter.getCount());
                updateWrongInfo();
            }

        });
    }

    @Override
    protected void initData() {
        // The handler is created before the bus subscription, so the bus callbacks that post to
        // mHandler always find it set.
        mHandler = new MyHandler(this);
        mDataMap = new HashMap<>();

        // 生成标题
        mTitleTv.setText(getExamTitle(mMode));
        // 不同的练习方式，获取不同的题目集合
        if (mMode == Constant.EXAM_ORDER_TEST) {
            mExerciseType = ExerciseType.ORDER;
            // 顺序练习
            List<List<String>> allBaseId = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, ExerciseType.ORDER);
            // Here the query returns a list of lists. Only when exactly two lists come back is the
            // first one used; otherwise mAppBaseListData stays null.
            if (allBaseId != null) {
                if (allBaseId.size() == 2) {
                    mAppBaseListData = allBaseId.get(0);
                }
            }
            // Ordered practice keeps one saved position per mode, under the key "<prefix>_<mode>".
            mAppKvKey = Variable.EXERCISE_PROGRESS_PREFIX + "_" + mMode;
        } else if (mMode == Constant.EXAM_CHAPTER_TEST) {
            mExerciseType = ExerciseType.CHAPTER;
            // 章节练习
            mSortId = getIntent().getIntExtra("key_sort_id", 0);
            // key_sort_type defaults to true. True loads the chapter with ExerciseType.CHAPTER and
            // leaves mAppKvKey null, so no progress is saved. False loads it with
            // ExerciseType.ORDER and saves progress under a key made of the mode and the sort id.
            boolean randomType = getIntent().getBooleanExtra("key_sort_type", true);
            if (randomType) {
                mAppBaseListData = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, mSortId, ExerciseType.CHAPTER);
            } else {
                mAppBaseListData = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, mSortId, ExerciseType.ORDER);
                mAppKvKey = Variable.EXERCISE_PROGRESS_PREFIX + "_" + mMode + "_" + mSortId;
            }
        } else if (mMode == Constant.EXAM_SPECIAL_TEST) {
            mExerciseType = ExerciseType.SEPCIAL;
            // 专项练习
            mSpeId = getIntent().getIntExtra("key_special_id", 0);
            // Adding the special id to the key gives each special set its own saved position.
            mAppKvKey = Variable.EXERCISE_PROGRESS_PREFIX + "_" + mMode + "_" + mSpeId;
            mAppBaseListData = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, mSpeId);
        } else if (mMode == Constant.EXAM_RANDOM_TEST) {
            // Random practice sets no progress key, so its position is never saved.
            mExerciseType = ExerciseType.RANDOM;
            // 随机练习
            mAppBaseListData = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, 0, ExerciseType.RANDOM);
        } else if (mMode == Constant.EXAM_STRENGTHEN_TEST) {
            mExerciseType = ExerciseType.STRENGTHEN;
            mAppBaseListData = getIntent().getStringArrayListExtra("key_strengthen_id");
            // The key ends with the number of IDs, so two strengthen lists of the same length
            // share one saved position.
            mAppKvKey = Variable.EXERCISE_PROGRESS_PREFIX + "_" + mMode + "_" + mAppBaseListData.size();
        } else if (mMode == Constant.EXAM_WRONG_COLLECTION) {
            mExerciseType = ExerciseType.WRONG;
            //错题集练习
            int sortId = getIntent().getIntExtra("key_sort_id", 0);
            // Wrong-book practice loads the stored wrong questions for the sort id given in the
            // intent, and sets no progress key.
            mAppBaseListData = SQLiteManager.instance().getQuestionErrorsSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, sortId);
        } else {
            mExerciseType = ExerciseType.DEFAULT;
            mAppBaseListData = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, 0, ExerciseType.ORDER);
            mAppKvKey = Variable.EXERCISE_PROGRESS_PREFIX + "_" + mMode;
        }

        // 生成练习页面的Pager
        mExercisePagerAdapter = new ExercisePagerAdapter(mContext, mAppBaseListData, mExerciseType);
        // Puts the adapter into wrong-book mode; updateWrongCollection relies on this mode to
        // remove pages.
        if (mMode == Constant.EXAM_WRONG_COLLECTION) {
            mExercisePagerAdapter.setWrongMode(true);
        }

        // The progress text and the wrong-book button are set here for page 0. After this, page
        // changes update them through onPageSelected.
        mViewPager.setAdapter(mExercisePagerAdapter);
        tvProgress.setText("1/" + mExercisePagerAdapter.getCount());
        updateWrongInfo();

        // 设置对话框的操作回调
        mSetupAction = new Action1<Integer>() {
            @Override
            public void call(final Integer action) {
                Logger.d(TAG, "action:" + action);
                // Besides the dialog's own action codes, this switch reuses the handler codes 2 to
                // 5, each of which runs a different wrong-book or progress step.
                switch (action) {
                    case QuestionSetupDialog.ACTION_AUTO_NEXT:
                        // After SWIPE_DELAY it moves one page forward, but only if a next page
                        // exists, following the same bounds rule as nextPage.
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mExercisePagerAdapter.getCount() > mViewPager.getCurrentItem() + 1) {
                                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                }
                            }
                        }, Variable.SWIPE_DELAY);
                        break;
                    case ON_PAGE_SELECTED:
                        // updateWrongView changes only the in-memory wrong flag, the toast and the
                        // button. It writes nothing to the database.
                        updateWrongView(true);
                        break;
                    case SET_SCROLL_LISTENER:
                        updateWrongView(false);
                        break;
                    case SHOW_HINT:
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The no-argument form flips the current question's membership in
                                // the wrong book and writes the change to the database.
                                updateWrongCollection();
                            }
                        }, Variable.SWIPE_DELAY);
                        break;
                    case HIDE_HINT:
                        // Saves the current page index under mAppKvKey, if that key is set.
                        updateProgress();
                        break;
                    case QuestionSetupDialog.ACTION_FONT_SIZE:
                        // The pages are rebuilt and redrawn so the new font size shows.
                        mExercisePagerAdapter.updateView();
                        mExercisePagerAdapter.notifyDataSetChanged();
                        break;
                    case QuestionSetupDialog.ACTION_NIGHT_MODE:
                        updateNightMode();
                        break;

                    default:
                        break;
                }
            }
        };

        // 事件总线的回调
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean bean) {
                // Dispatches on the RxConstant key carried by each bus event.
                switch (bean.getKey()) {
                    case RxConstant.UPDATE_EXERCISE_PROGRESS:
                        updateProgress();
                        break;
                    case RxConstant.EXERCISE_NEXT_PAGE:
                        // Paging forward goes through the handler after SWIPE_DELAY rather than
                        // happening at once.
                        mHandler.sendEmptyMessageDelayed(NEXT_PAGE, Variable.SWIPE_DELAY);
                        break;
                    case RxConstant.EXERCISE_PUT_INTO_ERRORS:
                        // Adds the current question to the wrong book; null means the exam is
                        // looked up from the current page.
                        updateWrongCollection(true, null);
                        break;
                    case RxConstant.EXERCISE_REMOVE_FROM_ERRORS:
                        updateWrongCollection(false, null);
                        break;
                    case RxConstant.ERROR_MODE_REMOVE_FROM_ERRORS:
                        // Removal in wrong-book mode is delayed by SWIPE_DELAY and then carried
                        // out by MyHandler.
                        mHandler.sendEmptyMessageDelayed(UPDATE_WRONG_COLLECTION, Variable.SWIPE_DELAY);
                        break;
                    case RxConstant.UPDATE_THEME_MODE:
                        updateThemeMode();
                        break;
                    case RxConstant.UPDATE_TEXT_SIZE:
                        if (mMode == Constant.EXAM_WRONG_COLLECTION) {
                            // Wrong-book mode refreshes its pages with wrongCollectionUpdateView;
                            // the other modes use updateView.
                            mExercisePagerAdapter.wrongCollectionUpdateView();
                        } else {
                            mExercisePagerAdapter.updateView();
                        }
                        mExercisePagerAdapter.notifyDataSetChanged();
                        break;

                    case RxConstant.EXERCISE_UPDATE_ERRORS:
                        // Writes the current page's exam to the wrong collection without changing
                        // the button.
                        updateWrongCollectionData();
                        break;

                    default:
                        break;
                }
            }
        });

        // Must come after mSetupAction is assigned, because the dialog is handed the callback at
        // construction.
        mDialog = new QuestionSetupDialog(this, false, mSetupAction);

        // 如果已经显示过提示信息，则无需再提示
        if (!mShowHint) {
            // Set to true on the first initData and set back to false in finish.
            mShowHint = true;
        }
    }

    /**
     * Runs when the theme changes, for example through the settings dialog's ACTION_NIGHT_MODE. It
     * rebuilds the pages, repaints the header and the bottom bar with the same resources as
     * initViews, and redraws the study-mode and wrong-book controls.
     */
    @Override
    protected void updateNightMode() {
        super.updateNightMode();
        mExercisePagerAdapter.updateView();
        mExercisePagerAdapter.notifyDataSetChanged();

        if (Variable.NIGHT_MODE) {
            findViewById(R.id.header_layout).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_dark);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_dark);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_dark);
            mTitleTv.setTextColor(getResources().getColor(R.color.quetion_content));

            previousLayout.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            nextLayout.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            progressLayout.setBackgroundResource(R.drawable.bottom_previous_bj_dark);
            mLeftIv.setImageResource(R.drawable.back_ic_dark);
            mRightIv.setImageResource(R.drawable.setting_ic_dark);
            mVideoExplainIv.setAlpha(0.4f);

            // A test mode of 1 means study mode is on, as toggleStudyMode sets it. Only then is
            // the highlighted study icon repainted; in the off state the icon is left as it is.
            if (mExercisePagerAdapter.getTestMode() == 1) {
                tvStudyMode.setTextColor(getResources().getColor(R.color.question_blue));
                viewStudyMode.setBackgroundResource(R.drawable.question_studymode_on_night);
            }

            // The wrong-book button has theme-dependent colors, so it is recomputed for the
            // current page.
            updateWrongInfo();
        } else {
            findViewById(R.id.header_layout).setBackgroundResource(R.color.white);
            findViewById(R.id.header_line).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line1).setBackgroundResource(R.color.question_global_line_cl_light);
            findViewById(R.id.question_line2).setBackgroundResource(R.color.question_global_line_cl_light);
            mBottomNavigation.setBackgroundResource(R.color.answer_navigation_bg_light);
            mTitleTv.setTextColor(getResources().getColor(R.color.text_color_333333));

            previousLayout.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            nextLayout.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            progressLayout.setBackgroundResource(R.drawable.bottom_previous_bj_light);
            mLeftIv.setImageResource(R.drawable.back_ic);
            mRightIv.setImageResource(R.drawable.setting_ic);
            mVideoExplainIv.setAlpha(1f);

            if (mExercisePagerAdapter.getTestMode() == 1) {
                viewStudyMode.setBackgroundResource(R.drawable.question_studymode_on);
                tvStudyMode.setTextColor(getResources().getColor(R.color.tvSelect));
            }

            updateWrongInfo();
        }
    }

    private void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Pages are rebuilt on every resume, but only when the subject type is SubjectType.FOUR.
        if (Variable.SUBJECT_TYPE == SubjectType.FOUR && mExercisePagerAdapter != null) {
            mExercisePagerAdapter.updateView();
            mExercisePagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The hint flag is reset after super.finish, so the next initData sees it as false.
        mShowHint = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_explain_iv: {
                // The video screen opens only when the current position has a base ID in
                // mAppBaseListData, and that ID is passed as "base_id".
                int position = mViewPager.getCurrentItem();
                if (mAppBaseListData != null && position < mAppBaseListData.size()) {
                    Intent intent = new Intent(mContext, ExerciseVideoPlayActivity.class);
                    intent.putExtra("base_id", mAppBaseListData.get(position));
                    startAnimActivity(intent);
                }
                break;
            }
            case R.id.previousLayout:
                previous();
                break;
            case R.id.nextLayout:
                next();
                break;
            case R.id.progressLayout: {
                Intent intent = new Intent(mContext, ProgressActivity.class);
                intent.putExtra("exam_type", mMode);
                // Builds two arrays with one entry per page. The first holds each page's base ID;
                // the second holds a status byte: -1 for an ERROR answer, 1 for a RIGHT answer,
                // and 0 for no exam data or any other status. For example, pages answered right,
                // wrong and not at all give {1, -1, 0}.
                String[] baseIds = new String[mExercisePagerAdapter.getCount()];
                for (int i = 0; i < baseIds.length; i++) {
                    baseIds[i] = mAppBaseListData.get(i);
                }
                byte[] status = new byte[mExercisePagerAdapter.getCount()];
                // The adapter's exercise data is keyed by page index, so map.get(i) is the exam
                // for page i, or null if that page has none.
                Map<Integer, AppExam> map = mExercisePagerAdapter.getExerciseData();
                for (int i = 0; i < status.length; i++) {
                    AppExam exam = map.get(i);
                    if (exam == null) {
                        status[i] = 0;
                    } else {
                        if (exam.getStatus() == AnswerStatus.ERROR) {
                            status[i] = -1;
                        } else if (exam.getStatus() == AnswerStatus.RIGHT) {
                            status[i] = 1;
                        } else {
                            status[i] = 0;
                        }
                    }
                }
                intent.putExtra("questions_baseid_key", baseIds);
                intent.putExtra("questions_status_key", status);
                // Right and wrong counts and the current position go along, so the progress screen
                // can show totals and mark where the user is.
                intent.putExtra("right_key", mExercisePagerAdapter.getRightCount());
                intent.putExtra("wrong_key", mExercisePagerAdapter.getErrorCount());
                intent.putExtra("position_key", mViewPager.getCurrentItem());
                // The answer comes back in onActivityResult, which checks REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.bottom_in, R.anim.stand);
                break;
            }
            case R.id.studyLayout:
                // Switches the adapter between test mode 0 and 1.
                toggleStudyMode();
                break;
            case R.id.errorLayout:
                // Adds the current question to the wrong book, or removes it, depending on its
                // current wrong flag.
                updateWrongCollection();
                break;

            case R.id.header_left_iv:
                animFinish();
                break;
            case R.id.header_right_iv:
                // The settings dialog was built in initData with mSetupAction, so its choices come
                // back through that callback.
                mDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK with REQUEST_CODE has an effect. If clear_exercise_key is true, the
        // pages are rebuilt and the pager goes to page 0. Otherwise select_position_key is used
        // only if it lies between 0 and count-1, so with 50 pages a value of 50 is ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQUEST_CODE) {
                    boolean clearData = data.getBooleanExtra("clear_exercise_key", false);
                    if (clearData) {
                        mExercisePagerAdapter.updateView();
                        mExercisePagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(0);
                    } else {
                        int currentPosition = data.getIntExtra("select_position_key", 0);
                        if (currentPosition >= 0 && currentPosition < mExercisePagerAdapter.getCount()) {
                            mViewPager.setCurrentItem(currentPosition);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The superclass is called after the pager has been updated, whatever the request or
        // result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void previous() {
        // On the first page a toast says this is already the first question.
        if (mViewPager.getCurrentItem() == 0) {
            CustomToast.getInstance(getApplicationContext()).showToast("已经是第一题了");
        }
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    private void next() {
        // On the last page only the toast is shown; otherwise the pager moves one page forward.
        if (mViewPager.getCurrentItem() == mExercisePagerAdapter.getCount() - 1) {
            CustomToast.getInstance(mContext).showToast("已经是最后一题了");
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    private void toggleStudyMode() {
        // Toggles between 0 (off) and 1 (on). Turning it on picks highlight colors by theme, while
        // turning it off always uses the same "off" icon and text color. The new mode is then set
        // on the adapter and notifyDataSetChanged redraws the pages.
        int mode = mExercisePagerAdapter.getTestMode();
        if (mode == 0) {
            mode = 1;
            CustomToast.getInstance(getApplicationContext()).showToast("学习模式  开启");

            if (Variable.NIGHT_MODE) {
                tvStudyMode.setTextColor(getResources().getColor(R.color.question_blue));
                viewStudyMode.setBackgroundResource(R.drawable.question_studymode_on_night);
            } else {
                viewStudyMode.setBackgroundResource(R.drawable.question_studymode_on);
                tvStudyMode.setTextColor(getResources().getColor(R.color.tvSelect));
            }
        } else {
            mode = 0;
            viewStudyMode.setBackgroundResource(R.drawable.question_studymode_off);
            CustomToast.getInstance(getApplicationContext()).showToast("学习模式  关闭");
            tvStudyMode.setTextColor(getResources().getColor(R.color.test_bottom_text_cl));
        }

        // 设置Adapter数据值
        mExercisePagerAdapter.setTestMode(mode);
        mExercisePagerAdapter.notifyDataSetChanged();
    }

    private AppExam getAppExam(int position) {
        // May return null; every caller except updateWrongCollectionData checks for that.
        return mExercisePagerAdapter.getAppExam(position);
    }

    /**
     * Reads the current exam's wrong flag and passes the opposite value, together with the exam,
     * so one tap adds the question and the next tap removes it. If no exam exists at this
     * position, nothing happens.
     */
    private void updateWrongCollection() {
        int position = mViewPager.getCurrentItem();
        AppExam appExam = getAppExam(position);
        if (appExam != null) {
            boolean wrong = appExam.isWrong();
            updateWrongCollection(!wrong, appExam);
        }
    }

    private void updateWrongCollectionData() {
        int position = mViewPager.getCurrentItem();
        AppExam appExam = getAppExam(position);
        // Uses the AppExam overload of insert2WrongCollection and passes the exam without a null
        // check.
        SQLiteManager.instance().insert2WrongCollection(appExam);
    }

    /**
     * A null inputExam means the exam shown on the current page is used. In wrong-book mode only
     * wrong == false has an effect; in the other modes both values update the in-memory flag, the
     * database, a toast and the button.
     */
    private void updateWrongCollection(boolean wrong, AppExam inputExam) {
        int position = mViewPager.getCurrentItem();
        AppExam appExam = inputExam;
        if (appExam == null) {
            appExam = getAppExam(position);
        }
        if (appExam != null) {
            if (mMode == Constant.EXAM_WRONG_COLLECTION) {
                if (!wrong) {
                    mDataMap.clear();
                    // Once the page is removed, the next view depends on how position compares
                    // with mAppBaseListData.size(). Taking position 4: a size of 5 or more keeps
                    // index 4; a size of exactly 4 moves to index 3 and shows "4/count"; anything
                    // else, such as position 0 with size 0, shows the "all removed" toast and
                    // closes the screen.
                    mExercisePagerAdapter.removeWrongCollection(position);
                    if (position < mAppBaseListData.size()) {
                        mViewPager.setCurrentItem(position);
                        tvProgress.setText((position + 1) + "/" + mExercisePagerAdapter.getCount());
                        CustomToast.getInstance(mContext).showToast(getString(R.string.remove_wrong_hint));
                    } else if (position == mAppBaseListData.size() && position != 0) {
                        mViewPager.setCurrentItem(position - 1);
                        tvProgress.setText((position) + "/" + mExercisePagerAdapter.getCount());
                        CustomToast.getInstance(mContext).showToast(getString(R.string.remove_wrong_hint));
                    } else {
                        CustomToast.getInstance(mContext).showToast(getString(R.string.remove_all_wrong_hint));
                        animFinish();
                    }
                }
            } else {
                // In the other modes the flag is set on the in-memory exam first, so
                // updateWrongInfo reports the new state when the page is shown again.
                appExam.setWrong(wrong);
                if (wrong) {
                    // 加入错题集：按答错写入，答对过或未答的题也能加入
                    WrongCollection wc = new WrongCollection();
                    // The wrong-collection row is copied from the exam: drive type from car type,
                    // tiku ID from subject type, then sort ID and base ID.
                    wc.setDriveType(appExam.getCarType());
                    wc.setTikuID(appExam.getSubjectType());
                    wc.setSortID(appExam.getSortID());
                    wc.setBaseID(appExam.getBaseID());
                    SQLiteManager.instance().insert2WrongCollection(wc, false);
                    CustomToast.getInstance(mContext).showToast("加入错题集成功");
                    if (Variable.NIGHT_MODE) {
                        tvError.setTextColor(getResources().getColor(R.color.question_blue));
                        viewIsMyError.setBackgroundResource(R.drawable.question_error_night);

                    } else {
                        tvError.setTextColor(getResources().getColor(R.color.tvSelect));
                        viewIsMyError.setBackgroundResource(R.drawable.question_error);
                    }

                    tvError.setText("移出错题集");
                } else {
                    CustomToast.getInstance(mContext).showToast("移除错题集成功");
                    // 从错题集中除去
                    SQLiteManager.instance().deleteFromWrongCollection(appExam);
                    viewIsMyError.setBackgroundResource(R.drawable.ico_display_error_only_no);
                    tvError.setText("加入错题集");
                    tvError.setTextColor(getResources().getColor(R.color.test_bottom_text_cl));

                }
            }

        }
    }

    /**
     * 更新错题集布局和对应的图标文字显示
     */
    private void updateWrongInfo() {
        // The button shows "remove from wrong book" only when an exam exists for the current page
        // and is flagged wrong. A missing exam shows the "add" state.
        int position = mViewPager.getCurrentItem();
        AppExam appExam = getAppExam(position);
        if (appExam != null && appExam.isWrong()) {
            if (Variable.NIGHT_MODE) {
                tvError.setTextColor(getResources().getColor(R.color.question_blue));
                viewIsMyError.setBackgroundResource(R.drawable.question_error_night);
            } else {
                tvError.setTextColor(getResources().getColor(R.color.tvSelect));
                viewIsMyError.setBackgroundResource(R.drawable.question_error);
            }
            tvError.setText("移出错题集");
        } else {
            viewIsMyError.setBackgroundResource(R.drawable.ico_display_error_only_no);
            tvError.setText("加入错题集");
            tvError.setTextColor(getResources().getColor(R.color.test_bottom_text_cl));
        }
    }

    /**
     * 更新错题集的图标文字
     */
    private void updateWrongView(boolean wrong) {
        // Shows the same toasts and button states as updateWrongCollection, but changes only the
        // in-memory flag and writes nothing to the database.
        int position = mViewPager.getCurrentItem();
        AppExam appExam = getAppExam(position);
        if (appExam != null) {
            appExam.setWrong(wrong);
            if (wrong) {
                // 加入错题集
                CustomToast.getInstance(mContext).showToast("加入错题集成功");
                if (Variable.NIGHT_MODE) {
                    tvError.setTextColor(getResources().getColor(R.color.question_blue));
                    viewIsMyError.setBackgroundResource(R.drawable.question_error_night);
                } else {
                    tvError.setTextColor(getResources().getColor(R.color.tvSelect));
                    viewIsMyError.setBackgroundResource(R.drawable.question_error);
                }

                tvError.setText("移出错题集");
            } else {
                // 从错题集中除去
                CustomToast.getInstance(mContext).showToast("移除错题集成功");
                viewIsMyError.setBackgroundResource(R.drawable.ico_display_error_only_no);
                tvError.setText("加入错题集");
                tvError.setTextColor(getResources().getColor(R.color.test_bottom_text_cl));
            }
        }
    }

    /**
     * 更新练习进度，记录当前题目的序号
     */
    private void updateProgress() {
        // Modes without a progress key (random, wrong book, shuffled chapters) save nothing.
        if (mAppKvKey == null) {
            return;
        }
        // Saves the current page index as a zero-based string, so the twelfth page is stored as
        // "11". The expiry is set 100 years after the current time, and the record is written
        // through insertOrUpdateAppKvData.
        AppKv appKv = new AppKv();
        appKv.setAppVal(mViewPager.getCurrentItem() + "");
        appKv.setAppKey(mAppKvKey);
        Calendar now = Calendar.getInstance();
        now.add(Calendar.YEAR, 100);
        appKv.setAppExp(now.getTime());
        SQLiteManager.instance().insertOrUpdateAppKvData(appKv);
    }
}
