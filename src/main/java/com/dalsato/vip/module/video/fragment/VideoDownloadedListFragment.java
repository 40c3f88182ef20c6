/*
 * Lists downloaded videos grouped by category for the subjects the user has enabled. initData
 * collects sort ids from chapter reports for subject ONE when the km type contains "kmy" and for
 * FOUR when it contains "kms". Each report list has its last entry dropped before its ids are
 * taken. getDownloaded then maps every sort id to its status-3 videos and toggles the empty view,
 * and download or deletion events on the Rx bus repeat that and refresh the adapter.
 */
package com.dalsato.vip.module.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseFragment;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.download.DownloadFile;
import com.dalsato.vip.module.video.adapter.VideoDownloadedListAdapter;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.listener.OnItemClickListener;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.type.SubjectType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class VideoDownloadedListFragment extends BaseFragment implements OnItemClickListener<DownloadFile> {

    private RecyclerView rvMyDownloadList;
    private VideoDownloadedListAdapter mVideoDownloadedListAdapter;
    /**
     * Insertion-ordered, so categories appear in mSortList order; the adapter receives this same
     * map instance, so later puts from getDownloaded reach it before updateList runs.
     */
    public Map<Integer, List<VideoBean>> mVideoListMap;
    private List<Integer> mSortList;
    private LinearLayout lyNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.fragment_my_download_list, container, false);
        initViews();
        setListeners();
        initData();
        return mContentView;
    }

    @Override
    protected void initViews() {
        rvMyDownloadList = (RecyclerView) findViewById(R.id.rv_my_download_list);
        lyNoData = (LinearLayout) findViewById(R.id.ly_no_data);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        mSortList = new ArrayList<Integer>();
        List<ReportBean> listTemp = new ArrayList<>();
        if (UserInfoDefault.getKmType().contains("kmy")) {
            listTemp = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, SubjectType.ONE);
            // The report list must hold at least one entry, since its last element is removed
            // unconditionally.
            listTemp.remove(listTemp.size() - 1);
        }

        for(ReportBean bean : listTemp) mSortList.add(bean.getSortId());

        listTemp = new ArrayList<>();
        if (UserInfoDefault.getKmType().contains("kms")) {
            listTemp = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, SubjectType.FOUR);
            listTemp.remove(listTemp.size() - 1);
        }

        for(ReportBean bean : listTemp) mSortList.add(bean.getSortId());

        listTemp.clear();

        mVideoListMap = new LinkedHashMap<Integer, List<VideoBean>>();

        getDownloaded();

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rvMyDownloadList.setLayoutManager(llm);
        mVideoDownloadedListAdapter = new VideoDownloadedListAdapter(mContext, mVideoListMap);
        rvMyDownloadList.setAdapter(mVideoDownloadedListAdapter);

        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    // Both events take the same path: re-query every category, then let the
                    // adapter rebuild its rows from the map.
                    case RxConstant.VIDEO_DOWNLOADED:
                        getDownloaded();
                        mVideoDownloadedListAdapter.updateList();
                        mVideoDownloadedListAdapter.notifyDataSetChanged();
                        break;

                    case RxConstant.VIDEO_DELETED:
                        getDownloaded();
                        mVideoDownloadedListAdapter.updateList();
                        mVideoDownloadedListAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View v, int position, DownloadFile downFile) {

    }

    /**
     * Replaces each category's list in place, so keys never change after the first call and a
     * category with no downloads keeps an empty list.
     */
    private void getDownloaded() {
        boolean isExist = false;
        for (Integer sortId : mSortList) {
            // Asks for videos of this sort id with status 3 and an empty km filter.
            List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(sortId, "", 3, "", "");
            mVideoListMap.put(sortId, videoBeanList);
            // The empty view shows only when every category returned nothing, which includes the
            // case of no sort ids at all.
            if (videoBeanList.size() > 0) isExist = true;
        }

        if (!isExist) {
            lyNoData.setVisibility(View.VISIBLE);
        } else {
            lyNoData.setVisibility(View.GONE);
        }
    }
}
