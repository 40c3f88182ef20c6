/*
 * Builds the strengthening sets of the current car and subject and opens ExerciseActivity with the
 * tapped set's question ids. initData gets the JSON text from getStrengthenInfo, parses it with
 * Gson into StrengthenSet objects and keeps each set that still has ids after verifyBaseIds,
 * adding a ReportBean and an id list at the same index. getStrengthenInfo decides whether to copy
 * the asset into the database again by comparing a stored read time with the package's
 * lastUpdateTime. The list is built once in initData and not reloaded on resume.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.SharedKey;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.AppKv;
import com.dalsato.vip.module.exercise.adapter.ReportListAdapter;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 强化练习（exam_type 6）：选择一组强化题
 * <p>
 * The sets ship as assets/qhlx/&lt;car&gt;_&lt;subject&gt;.json, a JSON array of {"name", "ids"} with the
 * ids comma-joined. The file text is kept in app_kv (saveStrengthenInfo) and read again from the
 * assets only when the app was installed or updated after the last read (SharedKey
 * GET_STRENGTHEN_INFO_TIME + car_subject). Ids not in the question bank are dropped.
 */
public class StrengthenIndexActivity extends BaseExerciseActivity {
    private ListView mListView;
    private ReportListAdapter mAdapter;
    /**
     * Rows for ReportListAdapter; must stay index-aligned with mIdList, because the click handler
     * reads mIdList by row position.
     */
    private List<ReportBean> mReportList = new ArrayList<>();
    // The base ids of each row, at the same positions as mReportList.
    private List<ArrayList<String>> mIdList = new ArrayList<>();

    /**
     * Gson target for one JSON entry; the fields are filled by reflection, so their names must
     * match the JSON keys "name" and "ids".
     */
    public static class StrengthenSet {
        private String name;
        private String ids;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strengthen_index);
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mListView = (ListView) findViewById(R.id.strengthen_lv);
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ExerciseActivity.class);
                intent.putExtra(Constant.EXAM_TYPE, Constant.EXAM_STRENGTHEN_TEST);
                // Passes that row's filtered ids as a string list extra, with EXAM_STRENGTHEN_TEST
                // as the exam type.
                intent.putStringArrayListExtra(Constant.KEY_STRENGTHEN_ID, mIdList.get(position));
                startAnimActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getExamTitle(Constant.EXAM_STRENGTHEN_TEST));

        // Stays null when no text is stored, which leaves the list empty.
        List<StrengthenSet> sets = null;
        String info = getStrengthenInfo();
        if (!StringUtils.isEmpty(info)) {
            // An unchecked cast; the TypeToken gives Gson the element type, so it builds
            // StrengthenSet objects rather than maps.
            sets = (List<StrengthenSet>) Utils.fromJson(info, new TypeToken<List<StrengthenSet>>() {
            });
        }
        if (sets != null) {
            for (StrengthenSet set : sets) {
                // A set whose ids all fail the check gives an empty string and is skipped, so an
                // empty row is never shown.
                String ids = GarmeTroUtils.verifyBaseIds(set.ids);
                if (StringUtils.isEmpty(ids)) {
                    continue;
                }
                // For example, ids "12,15,40" give three strings and a row count of 3.
                ArrayList<String> idList = new ArrayList<>(Arrays.asList(ids.split(",")));
                ReportBean report = new ReportBean();
                report.setReportName(set.name);
                report.setReportCount(idList.size());
                mReportList.add(report);
                mIdList.add(idList);
            }
        }
        mAdapter = new ReportListAdapter(mContext, mReportList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The stored sets of the current car and subject, read from the assets first when needed.
     */
    private String getStrengthenInfo() {
        // The read-time key is per car and subject, so each pair is refreshed on its own.
        String timeKey = SharedKey.GET_STRENGTHEN_INFO_TIME + Variable.CAR_TYPE.name + "_" + Variable.SUBJECT_TYPE.name;
        AppKv appKv = SQLiteManager.instance().getStrengthenInfo(Variable.CAR_TYPE, Variable.SUBJECT_TYPE);
        // Reads the asset when nothing is stored yet or the stored read time is older than the
        // package's lastUpdateTime; if that lookup fails it returns 0, and then only a missing
        // record causes a read.
        if (appKv == null || SharedUtil.getLong(mContext, timeKey) < getLastUpdateTime()) {
            String value = readAssets(Constant.ASSETS_STRENGTHEN_PATH + Variable.CAR_TYPE.name + "_" + Variable.SUBJECT_TYPE.name + ".json");
            // On a failed read no time is saved, so the next visit tries again, and any older
            // stored text is still returned.
            if (value != null) {
                appKv = SQLiteManager.instance().saveStrengthenInfo(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, value);
                SharedUtil.putLong(mContext, timeKey, System.currentTimeMillis());
            }
        }
        return appKv != null ? appKv.getAppVal() : null;
    }

    /**
     * Install or update time in epoch milliseconds, the same scale as the System.currentTimeMillis
     * value saved above.
     */
    private long getLastUpdateTime() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private String readAssets(String file) {
        BufferedReader reader = null;
        try {
            // Decoded as UTF-8 explicitly, so non-ASCII names read the same whatever the platform
            // default charset is.
            reader = new BufferedReader(new InputStreamReader(getAssets().open(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is added back; whitespace between
                // JSON tokens is ignored, so the text still parses.
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            RLog.e(e);
            return null;
        } finally {
            // Runs on both the success and the failure path; closing the reader closes the wrapped
            // asset stream too.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    RLog.e(e);
                }
            }
        }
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
