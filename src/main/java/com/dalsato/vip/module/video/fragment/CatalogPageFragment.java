/*
 * Shows one page of a sort's video catalog in a six-column grid. The creator sets the public
 * fields before the view is built: the page's baseIds, a 1-based page number and the sort in
 * mReportBean. onCreateView and setUserVisibleHint share canExecute and isFirstExecute so that
 * initData runs once, only after the view exists and the page is visible. initData builds the set
 * of downloaded baseIds for the sort, creates TabCatalogAdapter and subscribes to RxBus.
 * PLAY_VIDEO refreshes the affected cells on this page, VIDEO_DOWNLOADED marks one cell as
 * downloaded, and VIDEO_DELETED rebuilds the whole downloaded set.
 */
package com.dalsato.vip.module.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseFragment;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.video.adapter.TabCatalogAdapter;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CatalogPageFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Index i in this list is adapter position i; the VIDEO_DOWNLOADED branch depends on that when
     * it notifies an item.
     */
    public List<String> mAppBaseListData;
    /**
     * Pages are numbered from 1, so page p covers global positions (p - 1) * ITEM_COUNT up to p *
     * ITEM_COUNT - 1.
     */
    public int mPageNum;
    public List<String> mDownloadedBaseIdList;
    public ReportBean mReportBean;
    private TabCatalogAdapter mTabCatalogAdapter;

    public boolean canExecute = true;
    private VideoDownloadCatalogFragment.DownloadReceiver mReceiver;
    public boolean isFirstExecute = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.fragment_catalog_page, container, false);
        initViews();
        setListeners();
        // The visibility hint may arrive before the view exists. canExecute turns false once the
        // view is built, and isFirstExecute limits initData to a single run.
        if (canExecute) {
            canExecute = false;
            // Page = position / ITEM_COUNT + 1. With ITEM_COUNT 20, position 45 is on page 3. Only
            // the page holding the current video re-sends its hint here, so it loads at once. A page
            // with no sort passed in re-sends it too, and initData falls back to the stored sort.
            if (mReportBean == null || mPageNum == StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mReportBean.getSortId())) / Variable.ITEM_COUNT + 1)
                setUserVisibleHint(getUserVisibleHint());
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignores hints that arrive before the view exists (canExecute still true) and every hint
        // after the first load.
        if (!canExecute && isVisibleToUser && isFirstExecute) {
            isFirstExecute = false;
            initData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_catalog_page);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        if (mReportBean == null) {
            // When no sort was passed in, the sort stored under "CURRENT_SORT_ID" is used; if that
            // is also missing, nothing is loaded.
            mReportBean = (ReportBean) DBUtils.getAppKvDataValue("CURRENT_SORT_ID", null, ReportBean.class);
        }
        if (mReportBean != null) {
            List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(mReportBean.getSortId(), Variable.SORT_MAP.get(mReportBean.getSortId()).km, 3, "", "");
            mDownloadedBaseIdList = new ArrayList<>();
            // Only baseIds are kept, so the downloaded check compares ids, not VideoBean objects.
            for (VideoBean bean : videoBeanList) mDownloadedBaseIdList.add(bean.getBaseId());
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
            mTabCatalogAdapter = new TabCatalogAdapter(mContext, mAppBaseListData, mDownloadedBaseIdList, mPageNum, mReportBean.getSortId());
            mRecyclerView.setAdapter(mTabCatalogAdapter);

            registRxBus(new Action1<RxBean>() {

                @Override
                public void call(RxBean rxBean) {
                    switch (rxBean.getKey()) {
                        case RxConstant.PLAY_VIDEO://下/上一首
                            int position = StringUtils.toInt((String) rxBean.getValue());
                            // Converts the global position to this page's adapter position: with
                            // ITEM_COUNT 20, position 45 falls on page 3 and maps to 45 - 40 = 5.
                            if (position / Variable.ITEM_COUNT + 1 == mPageNum) {
                                mTabCatalogAdapter.notifyItemChanged(position - (mPageNum - 1) * Variable.ITEM_COUNT);
                            }
                            // Also refreshes the cell at the position stored for this sort, when
                            // that position is on this page, so both the old and the new cells get
                            // rebound.
                            if (StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mReportBean.getSortId())) / Variable.ITEM_COUNT + 1 == mPageNum) {
                                mTabCatalogAdapter.notifyItemChanged(StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mReportBean.getSortId())) - (mPageNum - 1) * Variable.ITEM_COUNT);
                            }
                            break;
                        case RxConstant.VIDEO_DOWNLOADED://刷新视频状态
                            String baseId = (String) rxBean.getValue();
                            // baseIds that belong to other pages give -1 and are ignored.
                            int index = mAppBaseListData.indexOf(baseId);
                            if (index != -1) {
                                mDownloadedBaseIdList.add(baseId);
                                mTabCatalogAdapter.notifyItemChanged(index);
                            }
                            break;
                        case RxConstant.VIDEO_DELETED://下载状态栏
                            List<VideoBean> videoBeans = SQLiteManager.instance().getVideoList(mReportBean.getSortId(), Variable.SORT_MAP.get(mReportBean.getSortId()).km, 3, "", "");
                            // The set is reloaded from the database, not edited by one id, and the
                            // list is cleared and refilled in place rather than replaced.
                            mDownloadedBaseIdList.clear();
                            for (VideoBean bean : videoBeans) mDownloadedBaseIdList.add(bean.getBaseId());
                            mTabCatalogAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }
    }

}
