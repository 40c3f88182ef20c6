/*
 * Lists downloaded videos for one sort ID in a vertical RecyclerView, ordered by ascending
 * getOrder(). getList queries SQLiteManager into the list the adapter was given, and it closes the
 * screen when the query returns nothing. The delete button opens VideoDeleteActivity for the same
 * sort ID, and a VIDEO_DELETED bus event reloads the list.
 */
package com.dalsato.vip.module.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.video.adapter.VideoDownloadedAdapter;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.rx.RxBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

/**
 * <p>Description: 已下载视频列表</p>
 *
 */
public class VideoDownloadedActivity extends BaseActivity {

    /**
     * Extras key for the sort ID. It is read with getInt, so a missing key leaves 0.
     */
    public static final String SORT_ID = "sort_id";

    private RecyclerView rvDownloadedList;
    private TextView tvDelete;

    private List<VideoBean> mList;
    private VideoDownloadedAdapter mAdapter;

    /**
     * Sort ID whose videos are listed. It stays 0 if there are no extras, and it is also the key
     * looked up in Variable.SORT_MAP for the title.
     */
    private int mSortId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_downloaded);

        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mSortId = bundle.getInt(SORT_ID);
        }
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mLeftIv = (ImageView) findViewById(R.id.iv_left_1);
        tvDelete = (TextView) findViewById(R.id.tv_right_1);
        rvDownloadedList = (RecyclerView) findViewById(R.id.rv_downloaded_list);
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mLeftIv.setImageResource(R.drawable.back_ic);
        // SORT_MAP must contain an entry for mSortId, since .title is read from the lookup result
        // without a check.
        setTitle(Variable.SORT_MAP.get(mSortId).title);
        tvDelete.setText("删除");
        tvDelete.setVisibility(View.VISIBLE);

        // The list is only cleared and refilled by getList, never reassigned, so the instance
        // given to the adapter below is always the one holding current data.
        mList = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rvDownloadedList.setLayoutManager(llm);
        mAdapter = new VideoDownloadedAdapter(mContext, mList);
        rvDownloadedList.setAdapter(mAdapter);
        // The first load can already close the screen if no videos match.
        getList();
        mAdapter.notifyDataSetChanged();
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    // VIDEO_DELETED reloads the list. If no videos remain, getList closes this screen.
                    case RxConstant.VIDEO_DELETED:
                        getList();
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_left_1:
                animFinish();
                break;
            case R.id.tv_right_1:
                intent = new Intent(mContext, VideoDeleteActivity.class);
                // "sort_id" is the same string as SORT_ID, so the delete screen receives the sort
                // ID under the same key.
                intent.putExtra("sort_id", mSortId);
                intent.putExtra("opera_flg", "downloaded_item");
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Clears first so a reload does not append duplicates. If the query is empty, the list stays
     * empty and the activity finishes; otherwise results are copied and sorted.
     */
    private void getList() {
        mList.clear();
        List<VideoBean> list = SQLiteManager.instance().getVideoList(mSortId, "",
                3, "", "");
        if (list.size() == 0) {
            animFinish();
        } else {
            mList.addAll(list);
            // Ascending by order: orders 5, 2, 9 become 2, 5, 9. The comparison uses > and ==
            // rather than subtraction, so large order values cannot overflow.
            Collections.sort(mList, new Comparator<VideoBean>() {
                @Override
                public int compare(VideoBean o1, VideoBean o2) {
                    return o1.getOrder() > o2.getOrder() ? 1 : o1.getOrder() == o2.getOrder() ? 0 : -1;
                }
            });
        }
    }
}
