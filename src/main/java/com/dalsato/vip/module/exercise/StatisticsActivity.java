/*
 * Serves two screens chosen by the STATISTICS_TYPE extra: the practice statistics of the current
 * car and subject by default, and the list of past exams for TYPE_TEST_HISTORY. mType is read in
 * onCreate before initData, which sets the title and either attaches HistoryAdapter or shows the
 * statistics layout. onResume then loads the matching data each time the screen comes to the
 * front. Tapping a history row opens ExamReviewActivity, passing that exam's begin time in
 * milliseconds as its key.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.bean.AppExamKs;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.Exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习统计（当前车型、科目的做题数、对错数和错题数）；statistics_type 1 为考试记录，点一条查看试卷
 */
public class StatisticsActivity extends BaseExerciseActivity {
    /**
     * The STATISTICS_TYPE value that switches to exam history; any other value, including the
     * default 0 when the extra is absent, shows the statistics.
     */
    public static final int TYPE_TEST_HISTORY = 1;

    private int mType;
    private View mStatisticsLayout;
    private ListView mHistoryLv;
    private TextView mHistoryEmptyTv;
    /**
     * Final and shared with HistoryAdapter, so it is cleared and refilled in place; it is filled
     * only in history mode.
     */
    private final List<AppExamKs> mHistory = new ArrayList<>();
    /**
     * Created only in history mode by initData; loadHistory is called only in that mode, so it
     * never sees this null.
     */
    private HistoryAdapter mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        // Read before initData, which branches on it.
        mType = getIntent().getIntExtra(Constant.STATISTICS_TYPE, 0);
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mStatisticsLayout = findViewById(R.id.ly_statistics);
        mHistoryLv = (ListView) findViewById(R.id.exam_history_lv);
        mHistoryEmptyTv = (TextView) findViewById(R.id.tv_history_empty);
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ExamReviewActivity.class);
                // The exam is identified to the review screen only by its begin time in epoch
                // milliseconds.
                intent.putExtra(ExamReviewActivity.START_TIME_KEY, mHistory.get(position).getBeginDt().getTime());
                startAnimActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        if (mType == TYPE_TEST_HISTORY) {
            mTitleTv.setText(getSubjectName(Variable.SUBJECT_TYPE) + " 考试记录");
            mHistoryAdapter = new HistoryAdapter();
            mHistoryLv.setAdapter(mHistoryAdapter);
        } else {
            mTitleTv.setText(getSubjectName(Variable.SUBJECT_TYPE) + " 练习统计");
            mStatisticsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从查看试卷、重新考试回来时刷新
        if (mType == TYPE_TEST_HISTORY) {
            loadHistory();
        } else {
            loadStatistics();
        }
    }

    private void loadStatistics() {
        SQLiteManager db = SQLiteManager.instance();
        // total is the bank size and done the practised count from separate queries, so the
        // not-done figure below is clamped at zero: total 1200 and done 1205 shows 0, not -5.
        int total = db.getQuestionCount(Variable.CAR_TYPE, Variable.SUBJECT_TYPE);
        int done = db.getExerciseCount(Variable.CAR_TYPE, Variable.SUBJECT_TYPE);
        int right = 0;
        int error = 0;
        // Each record is judged by exact string match of the standard and user answers, so base
        // "AB" with user "BA" counts as wrong; TextUtils.equals treats two nulls as equal, so such
        // a record counts as right.
        for (Exercise exercise : db.getExerciseDataList(Variable.CAR_TYPE, Variable.SUBJECT_TYPE)) {
            if (TextUtils.equals(exercise.getBaseDa(), exercise.getUserDa())) {
                right++;
            } else {
                error++;
            }
        }
        // getWrongCount takes the subject before the car type, the reverse of the other queries
        // here.
        long wrongBook = db.getWrongCount(Variable.SUBJECT_TYPE, Variable.CAR_TYPE);
        ((TextView) findViewById(R.id.tv_total_count)).setText("题库总数：" + total + "题");
        ((TextView) findViewById(R.id.tv_done_count)).setText("已做：" + done + "题    未做：" + Math.max(total - done, 0) + "题");
        ((TextView) findViewById(R.id.tv_right_count)).setText("答对：" + right + "题");
        ((TextView) findViewById(R.id.tv_error_count)).setText("答错：" + error + "题");
        ((TextView) findViewById(R.id.tv_wrong_book_count)).setText("错题本：" + wrongBook + "题");
    }

    private void loadHistory() {
        mHistory.clear();
        // Read again on every resume so an exam finished since the last visit appears.
        mHistory.addAll(SQLiteManager.instance().getExamListData(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, null, 0));
        mHistoryAdapter.notifyDataSetChanged();
        // Exactly one of the list and the empty text is visible: an empty history shows only
        // tv_history_empty.
        mHistoryLv.setVisibility(mHistory.isEmpty() ? View.GONE : View.VISIBLE);
        mHistoryEmptyTv.setVisibility(mHistory.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_iv:
                animFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads mHistory directly, one row per exam with its score, begin time text and duration.
     */
    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused as is; every field is set again below, so
                // nothing from a previous exam remains.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_history, parent, false);
            }
            AppExamKs exam = mHistory.get(position);
            // Whole seconds, clamped at zero if the end precedes the begin; 754,300 ms gives 754
            // s, shown as 12分34秒 since 754 / 60 = 12 and 754 % 60 = 34.
            long seconds = Math.max(0, (exam.getEndDt().getTime() - exam.getBeginDt().getTime()) / 1000);
            ((TextView) convertView.findViewById(R.id.tv_exam_point)).setText(exam.getExamPoint() + "分");
            ((TextView) convertView.findViewById(R.id.tv_exam_time)).setText(exam.getBeginDtValue());
            ((TextView) convertView.findViewById(R.id.tv_exam_duration)).setText("用时" + seconds / 60 + "分" + seconds % 60 + "秒");
            return convertView;
        }
    }
}
