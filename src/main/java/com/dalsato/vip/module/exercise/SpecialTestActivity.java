/*
 * Lists the special practice categories of the current car and subject and opens the exercise page
 * for the tapped one. onCreate binds the views, wires the back button and row clicks, then
 * attaches an adapter to mSpecialList. onResume refills that same list from the database, parent
 * by parent in PARENT_IDS order, and tells the adapter. The adapter holds the list object itself,
 * so the list is cleared and refilled in place rather than replaced, and a click position indexes
 * it directly.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.bean.AppExamZx;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.exercise.adapter.SpecialListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习（exam_type 4）：按难度、考点、题型、图文、答案、做题情况选择专项
 */
public class SpecialTestActivity extends BaseExerciseActivity {
    // The parents that getSpecialData knows, in the order shown.
    private static final int[] PARENT_IDS = {100, 200, 300, 400, 500, 600};

    private ListView mListView;
    private SpecialListAdapter mAdapter;
    /**
     * Owned by this activity and shared with mAdapter by reference; list view positions map one to
     * one onto it, which is what onItemClick relies on.
     */
    private List<AppExamZx> mSpecialList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_test);
        // initData uses the views found by initViews, so this order matters; the list stays empty
        // until onResume fills it.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mListView = (ListView) findViewById(R.id.special_lv);
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ExerciseActivity.class);
                intent.putExtra(Constant.EXAM_TYPE, Constant.EXAM_SPECIAL_TEST);
                // Only the chosen category's SpeID is handed on, with EXAM_SPECIAL_TEST as the
                // exam type.
                intent.putExtra(Constant.KEY_SPECIAL_ID, mSpecialList.get(position).getSpeID());
                startAnimActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getExamTitle(Constant.EXAM_SPECIAL_TEST));
        mAdapter = new SpecialListAdapter(mContext, mSpecialList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, since the done / not done counts change with practice.
        updateSpecial();
    }

    private void updateSpecial() {
        // Cleared first so that a second onResume does not append a duplicate of every category.
        mSpecialList.clear();
        for (int parentId : PARENT_IDS) {
            for (AppExamZx item : SQLiteManager.instance().getSpecialData(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, parentId)) {
                // Categories without questions are left out (parents 500 and 600 return them).
                if (item.getCount() > 0) {
                    mSpecialList.add(item);
                }
            }
        }
        // Needed because the adapter keeps the same list object; without it the rows would not
        // reflect the refill.
        mAdapter.notifyDataSetChanged();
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
