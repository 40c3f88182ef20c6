/*
 * Shows one catalog page as a six-column grid in which each cell is a video id from
 * mAppBaseListData, tagged with its download status and byte progress. The status comes from the
 * local video table and the progress from the stored download chunk records. Data loads once, the
 * first time the page is both built and visible, and initData then builds the DownloadFile list
 * and adapter and subscribes to deletion events. Tapping a cell asks for storage permission, then
 * adds the video to DownloadService's shared queue (calling intentDownload only when that queue
 * was empty) and saves it in key-value storage. A local broadcast receiver, registered on first
 * resume, patches a cell's status and icon as download updates arrive.
 */
package com.dalsato.vip.module.video.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tbruyelle.rxpermissions.Permission;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseFragment;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.download.DownloadSqlTool;
import com.dalsato.vip.download.DownloadFile;
import com.dalsato.vip.download.DownloadInfo;
import com.dalsato.vip.module.video.activity.VideoDownloadActivity;
import com.dalsato.vip.module.video.adapter.DownloadCatalogAdapter;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.listener.OnItemClickListener;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.service.DownloadService;
import com.dalsato.vip.utils.AppUtils;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.PermissionUtils;
import com.dalsato.vip.widget.CustomDialog;
import com.dalsato.vip.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class VideoDownloadCatalogFragment extends BaseFragment implements OnItemClickListener<DownloadFile> {

    private DownloadCatalogAdapter mDownloadCatalogAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Video ids of this page in display order; a cell's adapter position equals its index here,
     * which the receiver relies on through indexOf. It must be set before initData runs, because
     * its size is read without a null check.
     */
    public List<String> mAppBaseListData;
    /**
     * canExecute becomes false once the view exists, and isFirstExecute becomes false once initData
     * has run, so data loads at most once and never before the views are built.
     */
    public boolean canExecute = true;
    public boolean isFirstExecute = true;
    /**
     * Page number counted from 1: only page 1 replays the visibility hint in onCreateView, and
     * onItemClick uses it to compute a video's overall order.
     */
    public int mPageNum;
    /**
     * Category shown on this page; if it is still null when initData runs it is read from the
     * key-value entry "CURRENT_SORT_ID", and if that is null too nothing loads and no Rx
     * subscription is made.
     */
    public ReportBean mReportBean;
    private List<DownloadFile> mDownloadFiles;
    private DownloadSqlTool mSqlTool;
    /**
     * Videos of the current category keyed by base id, matched against the ids in
     * mAppBaseListData.
     */
    private Map<String, VideoBean> mVideoMap;
    private DownloadReceiver mReceiver;
    /**
     * Static, so a single reference is shared by every instance; the settings button dismisses
     * whichever dialog was assigned last.
     */
    private static CustomDialog mPermissionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.fragment_catalog_page, container, false);
        initViews();
        setListeners();
        // ViewPager can deliver the visibility hint before onCreateView. That early call is
        // ignored by the canExecute guard, so page 1 replays the current hint here to start
        // loading.
        if (canExecute) {
            canExecute = false;
            if (mPageNum == 1)
                setUserVisibleHint(getUserVisibleHint());
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Three conditions must all hold: the views exist (canExecute already cleared), the page
        // is visible, and data has not loaded yet.
        if (!canExecute && isVisibleToUser && isFirstExecute) {
            isFirstExecute = false;
            initData();
        }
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
            mReportBean = (ReportBean) DBUtils.getAppKvDataValue("CURRENT_SORT_ID", null, ReportBean.class);
        }

        if (mReportBean != null) {
            mSqlTool = new DownloadSqlTool(mContext);
            mVideoMap = new HashMap<>();
            // Variable.SORT_MAP must hold an entry for this sort id, since its km field is read
            // directly.
            List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(mReportBean.getSortId(), Variable.SORT_MAP.get(mReportBean.getSortId()).km, -1, "", "");
            for (VideoBean bean : videoBeanList) {
                mVideoMap.put(bean.getBaseId(), bean);
            }

            DownloadFile downloadFile;
            DownloadInfo downloadInfo;
            VideoBean videoBean;

            mDownloadFiles = new ArrayList<>();
            int size = mAppBaseListData.size();
            List<DownloadInfo> downloadInfos;
            for(int i = 0; i < size; i++) {
                downloadFile = new DownloadFile();
                downloadFile.setName(mAppBaseListData.get(i));
                videoBean = mVideoMap.get(mAppBaseListData.get(i));
                // An id with no row in the video table gets status 5, the value the receiver draws
                // with no icon.
                if (videoBean != null) {
                    downloadInfos = mSqlTool.getInfos(videoBean.getUrl());
                    long completeSize = 0;
                    long totalSize = 0;
                    if (!StringUtils.isEmpty(videoBean.getUrl())) {
                        // Progress sums completeSize over all chunk records and takes the largest
                        // endPos as the total; chunks ending at 499 and 999 with 500 and 200 bytes
                        // done give 700 of 999. With an empty url both stay 0.
                        for (int j = 0; j < downloadInfos.size(); j++) {
                            downloadInfo = downloadInfos.get(j);
                            completeSize += downloadInfo.getCompleteSize();
                            if (downloadInfo.getEndPos() > totalSize) totalSize = downloadInfo.getEndPos();
                        }
                    }
                    downloadFile.setUrl(videoBean.getUrl());
                    downloadFile.setStatus(videoBean.getStatus());
                    downloadFile.setCompleteSize(completeSize);
                    downloadFile.setTotalSize(totalSize);
                } else {
                    downloadFile.setStatus(5);
                }
                mDownloadFiles.add(downloadFile);
            }
            // Six cells per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
            mDownloadCatalogAdapter = new DownloadCatalogAdapter(mContext, mDownloadFiles, mPageNum);
            mRecyclerView.setAdapter(mDownloadCatalogAdapter);
            mDownloadCatalogAdapter.setOnItemClickListener(this);
            registRxBus(new Action1<RxBean>() {
                @Override
                public void call(RxBean rxBean) {
                    switch (rxBean.getKey()) {

                        // After a deletion the video map is rebuilt and every cell's status is
                        // recomputed, falling back to 5 for ids no longer in the table; the byte
                        // sizes are left as they were.
                        case RxConstant.VIDEO_DELETED:
                            mVideoMap.clear();
                            List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(mReportBean.getSortId(), Variable.SORT_MAP.get(mReportBean.getSortId()).km, -1, "", "");
                            for (VideoBean bean : videoBeanList) {
                                mVideoMap.put(bean.getBaseId(), bean);
                            }
                            for (DownloadFile info : mDownloadFiles) {
                                if (mVideoMap.get(info.getName()) != null) {
                                    info.setStatus(mVideoMap.get(info.getName()).getStatus());
                                } else {
                                    info.setStatus(5);
                                }
                            }
                            mDownloadCatalogAdapter.notifyDataSetChanged();
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onItemClick(final View v, final int position, final DownloadFile downloadFile) {
        Action1<Permission> action = new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                // The storage, status and network checks run in this order, and each failure shows
                // a toast and stops before anything is queued.
                if (permission.granted) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        CustomToast.getInstance(mContext).showToast("没找到存储卡");
                        return;
                    }

                    // Status 3 is the value the receiver draws with the downloaded icon, so a
                    // finished video is not queued again.
                    if (downloadFile.getStatus() == 3) {
                        CustomToast.getInstance(mContext).showToast("该视频已下载");
                        return;
                    }

                    if (!AppUtils.isNetworkAvailable(MyApplication.getApplication())) {
                        CustomToast.getInstance(mContext).showToast("当前网络貌似出了点问题");
                        return;
                    }

                    // Gives the video's position in the whole category, counted from 1; with
                    // ITEM_COUNT 30, page 2 and position 4 give 30 * 1 + 4 + 1 = 35.
                    int order = Variable.ITEM_COUNT * (mPageNum - 1) + position + 1;
                    int sortId = mReportBean.getSortId();
                    String baseId = downloadFile.getName();
                    VideoBean bean = new VideoBean();
                    bean.setSortId(sortId);
                    bean.setBaseId(baseId);
                    bean.setOrder(order);
                    // Status 6 marks the video as queued; the same value is written to the cell
                    // further down.
                    bean.setStatus(6);

                    // A non-empty queue is first scanned for the same base id, and a match ends
                    // the tap with a toast; otherwise the bean is only appended. The service is
                    // started through intentDownload only when the queue was empty.
                    if (DownloadService.DOWNLOADING_QUEUE.size() > 0) {
                        boolean isExist = false;
                        for (VideoBean videoBean : DownloadService.DOWNLOADING_QUEUE) {
                            if (videoBean.getBaseId().equals(baseId)) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist) {
                            CustomToast.getInstance(mContext).showToast("该视频正在下载中");
                            return;
                        } else {
                            DownloadService.DOWNLOADING_QUEUE.add(bean);
                        }
                    } else {
                        DownloadService.DOWNLOADING_QUEUE.add(bean);
                        DownloadService.intentDownload(mContext, bean);
                    }

                    ((VideoDownloadActivity) mContext).setRedPoint(true);
                    // Saved under a key built from sort id, km and base id, e.g. sortId 12, km "K"
                    // and baseId "b7" give "video_download_12_K_b7".
                    DBUtils.insertOrUpdateAppKvData("video_download_" + sortId + "_" + Variable.SORT_MAP.get(sortId).km + "_" + baseId, bean);
                    downloadFile.setStatus(6);
                    DownloadCatalogAdapter.CatalogHolder holder = getViewHolder(position);
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setImageResource(R.drawable.ic_downloading_1);
                } else {
                    // The settings dialog appears only when the denial carries no rationale flag;
                    // a denial that still allows a rationale does nothing.
                    if (!permission.shouldShowRequestPermissionRationale) {
                        mPermissionDialog = new CustomDialog(mContext, new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.setData(Uri.parse("package:" + Variable.PACKAGE_NAME));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mContext.startActivity(intent);
                                mPermissionDialog.dismiss();
                            }
                        }}, new String[]{"确定"}, "温馨提示", "当前应用缺少【存储】权限。\n请在系统设置中打开");
                        mPermissionDialog.show();
                    }
                }
            }
        };

        // The action runs once for each permission result delivered by the request.
        PermissionUtils.requestEachPermissions((Activity) mContext, action, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns null when the row at this position is not currently laid out.
     */
    private DownloadCatalogAdapter.CatalogHolder getViewHolder(int position) {
        return ((DownloadCatalogAdapter.CatalogHolder) mRecyclerView.findViewHolderForLayoutPosition(position));
    }

    /**
     * Called from the first onResume; the receiver stays until onDestroy. Updates arrive by local
     * broadcast on this action.
     */
    private void register() {
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalsato.vip:action_download_broad_cast");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegister() {
        if (mReceiver != null) LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers once: mReceiver stays non-null afterward, so later resumes skip this, and
        // unRegister in onDestroy removes it.
        if (mReceiver == null) register();
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action again, since onReceive can be called with any intent.
            if (action == null || !action.equals("com.dalsato.vip:action_download_broad_cast")) return;

            // A broadcast can arrive before initData has built these lists, or on a page where
            // initData never ran; in that case it is dropped.
            if (mAppBaseListData == null || mVideoMap == null || mDownloadFiles == null) return;

            DownloadFile tmpInfo = (DownloadFile) intent.getSerializableExtra("extra_download_info");
            if (tmpInfo == null) return;
            // The cell is found by matching the broadcast file's name against this page's ids; a
            // name from another page gives -1 and is ignored.
            int position = mAppBaseListData.indexOf(tmpInfo.getName());
            if (position == -1) return;
            DownloadFile downloadFile = mDownloadFiles.get(position);
            int status = tmpInfo.getStatus();
            DownloadCatalogAdapter.CatalogHolder holder = getViewHolder(position);

            downloadFile.setStatus(status);
            // A cell that is not laid out has no holder; it is drawn from its status when bound.
            if (holder == null) {
                mDownloadCatalogAdapter.notifyItemChanged(position);
                return;
            }
            // Status 0 records the total size and 1 the completed size, both showing the
            // downloading icon; 2 and 4 show the downloading icon, 3 the downloaded icon, and 5
            // hides the icon. Any other value only updates the stored status.
            switch (status) {
                case 0:
                    downloadFile.setTotalSize(tmpInfo.getTotalSize());
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setImageResource(R.drawable.ic_downloading_1);
                    break;

                case 1:
                    downloadFile.setCompleteSize(tmpInfo.getCompleteSize());
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setImageResource(R.drawable.ic_downloading_1);
                    break;

                case 2:
                case 4:
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setImageResource(R.drawable.ic_downloading_1);
                    break;

                case 3:
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setImageResource(R.drawable.ic_downloaded_1);
                    break;

                case 5:
                    holder.ivStatus.setVisibility(View.GONE);
                    holder.ivStatus.setImageResource(0);
                    break;
            }
        }
    }
}
