/*
 * Lists per-chapter report rows for either chapter practice or the wrong-question book, chosen by
 * the EXAM_TYPE extra, and opens ExerciseActivity for the tapped row. The rows are reloaded from
 * SQLiteManager on every onResume, filtered to those with a positive count, and written into
 * mReportList, which is the same list the adapter renders. The tapped row's sortId, the mode and,
 * in chapter mode only, the random checkbox state are passed on.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.exercise.adapter.ReportListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习（exam_type 3）和错题本（exam_type 7）：选择章节
 */
public class ChapterSelectActivity extends BaseExerciseActivity {
    private ListView mListView;
    private TextView mEmptyTv;
    private CheckBox mRandomCb;
    private ReportListAdapter mAdapter;
    /**
     * Shared with mAdapter; updateReport clears and refills it in place, so the adapter always
     * sees the current rows.
     */
    private List<ReportBean> mReportList = new ArrayList<>();
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_select);
        // Without the extra, the screen runs in chapter-practice mode.
        mMode = getIntent().getIntExtra(Constant.EXAM_TYPE, Constant.EXAM_CHAPTER_TEST);
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mListView = (ListView) findViewById(R.id.chapter_lv);
        mEmptyTv = (TextView) findViewById(R.id.chapter_empty_tv);
        mRandomCb = (CheckBox) findViewById(R.id.chapter_random_cb);
        // Only chapter practice can be shuffled; the wrong book has no order choice.
        if (mMode == Constant.EXAM_WRONG_COLLECTION) {
            mRandomCb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index mReportList directly, which matches what the adapter shows.
                ReportBean item = mReportList.get(position);
                Intent intent = new Intent(mContext, ExerciseActivity.class);
                intent.putExtra(Constant.EXAM_TYPE, mMode);
                // sortId 0 is the "all" row.
                intent.putExtra(Constant.KEY_SORT_ID, item.getSortId());
                if (mMode == Constant.EXAM_CHAPTER_TEST) {
                    // The checkbox is read at tap time, so toggling it after the list has loaded
                    // still takes effect.
                    intent.putExtra(Constant.KEY_SORT_TYPE, mRandomCb.isChecked());
                }
                startAnimActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getExamTitle(mMode));
        // The adapter is attached here with an empty list; rows arrive in onResume, which runs
        // after onCreate.
        mAdapter = new ReportListAdapter(mContext, mReportList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, since practice adds to and removes from the wrong book.
        updateReport();
    }

    private void updateReport() {
        List<ReportBean> list;
        if (mMode == Constant.EXAM_WRONG_COLLECTION) {
            list = SQLiteManager.instance().getWrongCollectionReport(Variable.CAR_TYPE, Variable.SUBJECT_TYPE);
        } else {
            list = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, Variable.SUBJECT_TYPE);
        }
        mReportList.clear();
        // Both reports end with the "all" row (sortId 0); it is shown first. Chapters without
        // questions are left out.
        ReportBean all = list.remove(list.size() - 1);
        // For example, a report of chapters with counts 5, 0 and 3 plus an all row of 8 shows the
        // all row first, then the 5 and 3 chapters.
        if (all.getReportCount() > 0) {
            mReportList.add(all);
        }
        for (ReportBean item : list) {
            if (item.getReportCount() > 0) {
                mReportList.add(item);
            }
        }
        // notifyDataSetChanged is needed because the list object is changed in place rather than
        // replaced.
        mAdapter.notifyDataSetChanged();

        boolean empty = mReportList.isEmpty();
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The empty message appears only in wrong-book mode; an empty chapter list just hides the
        // list.
        mEmptyTv.setVisibility(empty && mMode == Constant.EXAM_WRONG_COLLECTION ? View.VISIBLE : View.GONE);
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
}
