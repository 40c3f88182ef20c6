/*
 * A practice menu screen that inflates its layout, binds its clickable views and registers itself
 * as their click listener. Clicks open practice, statistics or web screens, passing an "exam_type"
 * or URL extra where the target needs one. The active subject lives in the shared global
 * Variable.SUBJECT_TYPE. The fragment mirrors it in two selector images and in a badge showing the
 * wrong-answer count from SQLiteManager for that subject and car type. Switching subject goes
 * through the inherited doAuthenticate. Only its onNext callback changes the global, persists
 * "last_subject_type" and refreshes the badge.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseAuthenticateFragment;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.web.LinkWebActivity;

/**
 * 练习
 */
public class ExerciseFragment extends BaseAuthenticateFragment {

    /**
     * Badge for the current subject's wrong-answer count; it is set and hidden only by
     * updateWrongInfo.
     */
    private TextView mWrongCountTv;

    /**
     * Subject selectors; the code keeps the one matching Variable.SUBJECT_TYPE in the selected
     * state.
     */
    private ImageView mSubjectOneIv;
    private ImageView mSubjectFourIv;

    private LinearLayout mOrderExerciseLayout;
    private LinearLayout mPracticeTestLayout;

    private TextView mSpecialTv;
    private TextView mStrengthenTv;
    private TextView mChapterTv;
    private TextView mRandomTv;
    private TextView mWrongCollectionTv;
    private TextView mStatisticsTv;
    private TextView mTestHistoryTv;
    private TextView mSubscribeTv;
    private TextView mInsuranceTv;
    private TextView mSkillTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mInflater and mContentView are inherited fields, and mContentView must be set before
        // initViews because the view lookups below go through it.
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.fragment_exercise, container, false);

        // The order matters: setListeners dereferences the fields initViews assigns, and
        // initData's badge refresh needs mWrongCountTv to be non-null.
        initViews();
        setListeners();
        initData();

        return mContentView;
    }

    @Override
    protected void initViews() {
        mSubjectOneIv = (ImageView) findViewById(R.id.subject_one_iv);
        mSubjectFourIv = (ImageView) findViewById(R.id.subject_four_iv);

        mOrderExerciseLayout = (LinearLayout) mContentView.findViewById(R.id.order_exercise_layout);
        mPracticeTestLayout = (LinearLayout) mContentView.findViewById(R.id.practice_test_layout);

        mSpecialTv = (TextView) mContentView.findViewById(R.id.special_exercise_tv);
        mStrengthenTv = (TextView) mContentView.findViewById(R.id.strengthen_exercise_tv);
        mChapterTv = (TextView) mContentView.findViewById(R.id.chapter_exercise_tv);
        mRandomTv = (TextView) mContentView.findViewById(R.id.random_exercise_tv);
        mWrongCollectionTv = (TextView) mContentView.findViewById(R.id.wrong_collection_tv);
        mStatisticsTv = (TextView) mContentView.findViewById(R.id.exercise_statistics_tv);
        mTestHistoryTv = (TextView) mContentView.findViewById(R.id.test_history_tv);
        mSubscribeTv = (TextView) mContentView.findViewById(R.id.exam_subscribe_tv);
        mInsuranceTv = (TextView) mContentView.findViewById(R.id.exam_insurance_tv);
        mSkillTv = (TextView) mContentView.findViewById(R.id.exam_skill_tv);

        mWrongCountTv = (TextView) mContentView.findViewById(R.id.wrong_count_tv);
    }

    @Override
    protected void setListeners() {
        // Every clickable view routes to this fragment's onClick, which dispatches on the view id.
        mSubjectOneIv.setOnClickListener(this);
        mSubjectFourIv.setOnClickListener(this);

        mOrderExerciseLayout.setOnClickListener(this);
        mPracticeTestLayout.setOnClickListener(this);

        mSpecialTv.setOnClickListener(this);
        mStrengthenTv.setOnClickListener(this);
        mChapterTv.setOnClickListener(this);
        mRandomTv.setOnClickListener(this);
        mWrongCollectionTv.setOnClickListener(this);
        mStatisticsTv.setOnClickListener(this);
        mTestHistoryTv.setOnClickListener(this);
        mSubscribeTv.setOnClickListener(this);
        mInsuranceTv.setOnClickListener(this);
        mSkillTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the matching selector is set selected here; the other is not explicitly cleared,
        // unlike in setUserVisibleHint.
        updateWrongInfo();
        if(Variable.SUBJECT_TYPE == SubjectType.FOUR){
            mSubjectFourIv.setSelected(true);
        }else{
            mSubjectOneIv.setSelected(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreateView has bound the views, hence the null checks here and
        // inside updateWrongInfo. On becoming visible it picks up any change to the global subject
        // or stored wrong answers made while hidden.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            updateWrongInfo();
            if((null != mSubjectFourIv) && (null != mSubjectOneIv)){
                if(Variable.SUBJECT_TYPE == SubjectType.FOUR){
                    mSubjectOneIv.setSelected(false);
                    mSubjectFourIv.setSelected(true);
                }else{
                    mSubjectOneIv.setSelected(true);
                    mSubjectFourIv.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids without a case fall through and do nothing.
        switch (view.getId()){
            case R.id.subject_one_iv:
                // Tapping the already-active subject is ignored. Otherwise the highlight stays on
                // the old subject until authentication reaches onNext.
                if(Variable.SUBJECT_TYPE != SubjectType.ONE) {
                    doAuthenticate("kmy");
                }
                break;

            case R.id.subject_four_iv:
                if(Variable.SUBJECT_TYPE != SubjectType.FOUR){
                    doAuthenticate("kms");
                }
                break;

            case R.id.order_exercise_layout:
                // Order and random practice both open ExerciseActivity and differ only in the
                // exam_type extra; the practice-test entry passes no extra.
                intent = new Intent(mContext, ExerciseActivity.class);
                intent.putExtra("exam_type", Constant.EXAM_ORDER_TEST);
                startAnimActivity(intent);
                break;

            case R.id.practice_test_layout:
                intent = new Intent(mContext, PracticeTestIndexActivity.class);
                startAnimActivity(intent);
                break;

            case R.id.special_exercise_tv:
                intent = new Intent(mContext, SpecialTestActivity.class);
                intent.putExtra("exam_type", Constant.EXAM_SPECIAL_TEST);
                startAnimActivity(intent);
                break;

            case R.id.strengthen_exercise_tv:
                intent = new Intent(mContext, StrengthenIndexActivity.class);
                intent.putExtra("exam_type", Constant.EXAM_STRENGTHEN_TEST);
                startAnimActivity(intent);
                break;

            case R.id.chapter_exercise_tv:
                intent = new Intent(mContext, ChapterSelectActivity.class);
                intent.putExtra("exam_type", Constant.EXAM_CHAPTER_TEST);
                startAnimActivity(intent);
                break;

            case R.id.random_exercise_tv:
                intent = new Intent(mContext, ExerciseActivity.class);
                intent.putExtra("exam_type", Constant.EXAM_RANDOM_TEST);
                startAnimActivity(intent);
                break;

            case R.id.wrong_collection_tv:
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size before it replaces the top icon.
                Drawable wrongs = getResources().getDrawable(R.drawable.ic_wrongs);
                wrongs.setBounds(0, 0, wrongs.getMinimumWidth(), wrongs.getMinimumHeight());
                mWrongCollectionTv.setCompoundDrawables(null, wrongs, null, null);

                // The subjects are compared by index. Any subject other than ONE clears the "four"
                // flag, so each subject has its own sync flag.
                if(Variable.SUBJECT_TYPE.index == SubjectType.ONE.index){
                    SharedUtil.putBoolean(mContext, "syn_wrong_collections_one", false);
                }else{
                    SharedUtil.putBoolean(mContext, "syn_wrong_collections_four", false);
                }

                // The wrong collection reuses the chapter picker, told apart by exam_type.
                intent = new Intent(mContext, ChapterSelectActivity.class);
                intent.putExtra("exam_type", Constant.EXAM_WRONG_COLLECTION);
                startAnimActivity(intent);
                break;

            case R.id.test_history_tv:
                // Test history and statistics both open StatisticsActivity. Only history passes a
                // statistics_type, so the statistics entry relies on that activity's default.
                intent = new Intent(mContext, StatisticsActivity.class);
                intent.putExtra("statistics_type", StatisticsActivity.TYPE_TEST_HISTORY);
                startAnimActivity(intent);
                break;

            case R.id.exam_subscribe_tv:
                // Web entries hand LinkWebActivity a "_URL" extra; only this one also sets
                // "_TITLE".
                intent = new Intent(mContext, LinkWebActivity.class);
                intent.putExtra("_URL", "https://booking.example/ksyy/ksyylc.php?pca=3201");
                intent.putExtra("_TITLE", "考试预约通道");
                startAnimActivity(intent);
                break;

            case R.id.exam_insurance_tv:
                intent = new Intent(mContext, LinkWebActivity.class);
                intent.putExtra("_URL", "http://insurance.example/baoxian/");
                startAnimActivity(intent);
                break;

            case R.id.exam_skill_tv:
                intent = new Intent(mContext, LinkWebActivity.class);
                intent.putExtra("_URL", "https://news.example/news_llxx");
                startAnimActivity(intent);
                break;

            case R.id.exercise_statistics_tv:
                intent = new Intent(mContext, StatisticsActivity.class);
                startAnimActivity(intent);
                break;
        }
    }

    /**
     * Public so callers outside can refresh the badge, and a no-op before the views are bound. The
     * database count is cast to int. A count of 3 shows the badge with "3", while 0 or less hides
     * it with GONE so it takes no layout space.
     */
    public void updateWrongInfo(){
        if(null != mWrongCountTv){
            int wrongCount = (int) SQLiteManager.instance().getWrongCount(Variable.SUBJECT_TYPE, Variable.CAR_TYPE);
            if(wrongCount > 0){
                mWrongCountTv.setVisibility(View.VISIBLE);
                mWrongCountTv.setText("" + wrongCount);
            }else{
                mWrongCountTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the inherited doAuthenticate(km, callback) with km being "kmy" or "kms". onCompleted
     * and onError are empty, so a failed attempt leaves the selectors, the global subject and the
     * stored preference unchanged.
     */
    private void doAuthenticate(final String km){
        doAuthenticate(km, new IHttpResponse() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Any km other than "kmy" is treated as subject four. For example, "kms" selects
                // the four image, sets FOUR and stores 4. The global is assigned before
                // updateWrongInfo so the badge counts the new subject's wrong answers.
                if(TextUtils.equals(km, "kmy")){
                    mSubjectOneIv.setSelected(true);
                    mSubjectFourIv.setSelected(false);
                    Variable.SUBJECT_TYPE = SubjectType.ONE;
                    SharedUtil.putInt(mContext, "last_subject_type", 1);
                }else{
                    mSubjectOneIv.setSelected(false);
                    mSubjectFourIv.setSelected(true);
                    Variable.SUBJECT_TYPE = SubjectType.FOUR;
                    SharedUtil.putInt(mContext, "last_subject_type", 4);
                }
                updateWrongInfo();
            }
        });
    }

}
