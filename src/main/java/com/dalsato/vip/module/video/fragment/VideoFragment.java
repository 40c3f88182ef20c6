/*
 * Lists the video chapters for the current car and subject type, and offers two icons to switch
 * between subject one and subject four. Both the first load and every reload read the chapter
 * report, drop its last entry and filter out chapters without videos. A switch goes through
 * doAuthenticate, and only its success callback changes the global Variable.SUBJECT_TYPE, the
 * saved last subject and the selected icon before reloading. Becoming visible also reloads the
 * list and resyncs the icons from that shared global.
 */
package com.dalsato.vip.module.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseAuthenticateFragment;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.video.adapter.VideoListAdapter;
import com.dalsato.vip.type.SubjectType;

import java.util.List;

public class VideoFragment extends BaseAuthenticateFragment {

    private List<ReportBean> mListData;
    private RecyclerView mRecyclerView;
    private VideoListAdapter mAdapter;
    private ImageView mSubjectOneIv;
    private ImageView mSubjectFourIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.fragment_video, container, false);
        initViews();
        setListeners();
        initData();
        return mContentView;
    }

    @Override
    protected void initViews() {
        mSubjectOneIv = (ImageView)findViewById(R.id.subject_one_iv);
        mSubjectFourIv = (ImageView)findViewById(R.id.subject_four_iv);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_video);
    }

    @Override
    protected void setListeners() {
        // Both icons are handled by this fragment's onClick.
        mSubjectOneIv.setOnClickListener(this);
        mSubjectFourIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        mListData = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE,Variable.SUBJECT_TYPE);
        mListData.remove(mListData.size() - 1); //删除最后一条数据
        // Drops chapters that have no video through the adapter's static helper; updateList
        // repeats the same three steps.
        VideoListAdapter.removeSortsWithoutVideo(mListData);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new VideoListAdapter(mContext, mListData);
        mRecyclerView.setAdapter(mAdapter);

        // Selects only the icon that matches the current subject.
        if (Variable.SUBJECT_TYPE == SubjectType.FOUR) {
            mSubjectFourIv.setSelected(true);
        } else {
            mSubjectOneIv.setSelected(true);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.subject_one_iv:
                // A tap on the subject that is already active does nothing. Otherwise the switch
                // waits for authentication, with "kmy" for subject one and "kms" for subject four.
                if (Variable.SUBJECT_TYPE != SubjectType.ONE) {
                    doAuthenticate("kmy");
                }
                break;

            case R.id.subject_four_iv:
                if (Variable.SUBJECT_TYPE != SubjectType.FOUR) {
                    doAuthenticate("kms");
                }
                break;
        }
    }

    /**
     * onCompleted and onError are empty, so a failed check leaves the subject, the icons and the
     * list unchanged.
     */
    private void doAuthenticate(final String km) {
        doAuthenticate(km, new IHttpResponse() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                // Any km other than "kmy" is treated as subject four. The choice is saved under
                // "last_subject_type" as 1 or 4.
                if (TextUtils.equals(km, "kmy")) {

                    mSubjectOneIv.setSelected(true);
                    mSubjectFourIv.setSelected(false);
                    Variable.SUBJECT_TYPE = SubjectType.ONE;

                    SharedUtil.putInt(mContext, "last_subject_type", 1);
                } else {
                    mSubjectOneIv.setSelected(false);
                    mSubjectFourIv.setSelected(true);
                    Variable.SUBJECT_TYPE = SubjectType.FOUR;

                    SharedUtil.putInt(mContext, "last_subject_type", 4);
                }

                updateList();
            }
        });
    }
    /**
     * Refills the existing list in place, so the adapter built on that list sees the new rows.
     * Returns without effect when initData has not run yet.
     */
    private void updateList(){
        if (mListData != null) {
            mListData.clear();
            mListData.addAll(SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, Variable.SUBJECT_TYPE));
            mListData.remove(mListData.size() - 1); //删除最后一条数据
            VideoListAdapter.removeSortsWithoutVideo(mListData);
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the views exist, hence the null checks here and in updateList.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateList();
            if (mSubjectFourIv != null && mSubjectOneIv != null) {
                if (Variable.SUBJECT_TYPE == SubjectType.FOUR) {
                    mSubjectOneIv.setSelected(false);
                    mSubjectFourIv.setSelected(true);
                } else {
                    mSubjectOneIv.setSelected(true);
                    mSubjectFourIv.setSelected(false);
                }
            }
        }
    }
}
