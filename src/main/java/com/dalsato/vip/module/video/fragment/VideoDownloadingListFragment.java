/*
 * Shows the videos that are not yet fully downloaded as a list with per-row status, progress and
 * speed, and lets a tap pause, queue or start a download. initData builds three index-aligned
 * lists from the video table and the download records, then hands them to the adapter. RxBus
 * events and local broadcasts from the download service later update or remove entries by finding
 * their base id in mAppBaseList. Each removal drops the same index from all three lists and
 * reposts the row count. Rows on screen are redrawn directly through their view holders, while
 * offscreen rows only have their model objects updated.
 */
package com.dalsato.vip.module.video.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseFragment;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.download.DownloadSqlTool;
import com.dalsato.vip.download.DownloadFile;
import com.dalsato.vip.download.DownloadInfo;
import com.dalsato.vip.module.video.adapter.VideoDownloadingListAdapter;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.listener.OnItemClickListener;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.service.DownloadService;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class VideoDownloadingListFragment extends BaseFragment implements OnItemClickListener<DownloadFile> {


    /**
     * Reads the per-url download records that initData uses to compute each row's starting sizes.
     */
    private DownloadSqlTool mSqlTool;
    private RecyclerView rvMyDownloadList;
    private LinearLayout lyNoData;

    /**
     * Parallel lists: index i in mVideoBeanList, mAppBaseList and mDownloadFileList refers to the
     * same video, and mAppBaseList holds base ids so indexOf gives a row's position in all three.
     */
    private List<VideoBean> mVideoBeanList;
    private List<String> mAppBaseList;
    private List<DownloadFile> mDownloadFileList;
    private VideoDownloadingListAdapter mVideoDownloadingListAdapter;
    /**
     * Time of the last accepted tap, used to ignore taps that come within one second of it.
     */
    private long mLastClickTime;
    private DownloadReceiver mReceiver;
    /**
     * Received-byte count and time of the previous speed sample; both start at zero.
     */
    long lastTotalRxBytes = 0;
    long lastTimeStamp = 0;
    /**
     * Row count, posted under key REFRESH_NOT_DOWNLOADED_COUNT whenever it changes.
     */
    private int mCount;

    /**
     * Views are looked up before initData runs, because initData needs the RecyclerView and the
     * empty-state layout.
     */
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
        mSqlTool = new DownloadSqlTool(mContext);
        // If the kind string contains only "kmy" the filter is "kmy", and if it contains only
        // "kms" the filter is "kms"; with both, or with neither, the filter stays empty.
        String km = "";
        if (UserInfoDefault.getKmType().contains("kmy") && !UserInfoDefault.getKmType().contains("kms")) {
            km = "kmy";
        } else if (UserInfoDefault.getKmType().contains("kms") && !UserInfoDefault.getKmType().contains("kmy")) {
            km = "kms";
        } else if (UserInfoDefault.getKmType().contains("kmy") && UserInfoDefault.getKmType().contains("kms")) {
            km = "";
        }
        mVideoBeanList = SQLiteManager.instance().getVideoList(0,
                km,
                3, "not", "");
        mDownloadFileList = new ArrayList<>();
        mAppBaseList = new ArrayList<>();
        int size = mVideoBeanList.size();
        for (int i = 0; i < size; i++) {
            VideoBean bean = mVideoBeanList.get(i);
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.setName(bean.getBaseId());
            downloadFile.setStatus(bean.getStatus());
            downloadFile.setUrl(bean.getUrl());
            // Completed bytes are summed across the url's records and the total is the largest end
            // position. For example, records (complete 200, end 499) and (complete 300, end 999)
            // give 500 of 999. A video with no url or no records starts at 0 of 0.
            long completeSize = 0;
            long totalSize = 0;
            if (!StringUtils.isEmpty(bean.getUrl())) {
                List<DownloadInfo> downloadInfos = mSqlTool.getInfos(bean.getUrl());
                for (DownloadInfo downloadInfo : downloadInfos) {
                    completeSize = completeSize + downloadInfo.getCompleteSize();
                    if (downloadInfo.getEndPos() > totalSize) {
                        totalSize = downloadInfo.getEndPos();
                    }
                }
            }
            downloadFile.setCompleteSize(completeSize);
            downloadFile.setTotalSize(totalSize);
            mDownloadFileList.add(downloadFile);
            // The base id goes in at the same index as the DownloadFile, which keeps the lists
            // aligned for later lookups.
            mAppBaseList.add(bean.getBaseId());

        }
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rvMyDownloadList.setLayoutManager(llm);
        mVideoDownloadingListAdapter = new VideoDownloadingListAdapter(mContext, mDownloadFileList, mVideoBeanList);
        rvMyDownloadList.setAdapter(mVideoDownloadingListAdapter);
        // Row taps come back to onItemClick.
        mVideoDownloadingListAdapter.setOnItemClickListener(this);
        mCount = mDownloadFileList.size();
        if (mCount == 0) {
            lyNoData.setVisibility(View.VISIBLE);
        } else {
            lyNoData.setVisibility(View.GONE);
        }
        // Publishes the starting row count under the same key that later removals use.
        GarmeTroUtils.postRxBus(RxConstant.REFRESH_NOT_DOWNLOADED_COUNT, mCount);
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    // remove the given videos from the list
                    case RxConstant.VIDEO_DELETED:
                        if (rxBean.getValue() != null) {
                            // Each deleted video is looked up by base id and removed at that index
                            // from all three lists. Ids not in this list are skipped, and if an id
                            // occurs twice only the first match is removed. The adapter is
                            // refreshed once, after the loop.
                            List<VideoBean> list = (List<VideoBean>) rxBean.getValue();

                            for (VideoBean bean : list) {
                                int position = mAppBaseList.indexOf(bean.getBaseId());
                                if (position != -1) {
                                    mDownloadFileList.remove(position);
                                    mAppBaseList.remove(position);
                                    mVideoBeanList.remove(position);
                                } else {
                                    continue;
                                }
                            }
                            mVideoDownloadingListAdapter.notifyDataSetChanged();
                            mCount = mDownloadFileList.size();
                            if (mCount == 0) {
                                lyNoData.setVisibility(View.VISIBLE);
                            } else {
                                lyNoData.setVisibility(View.GONE);
                            }
                            GarmeTroUtils.postRxBus(RxConstant.REFRESH_NOT_DOWNLOADED_COUNT, mCount);
                        }
                        break;
                    // status change of a single video, shown as paused
                    case RxConstant.VIDEO_DOWNLOAD_URL_ERROR:
                        if (rxBean.getValue() != null) {
                            VideoBean videoBean = (VideoBean) rxBean.getValue();
                            // Both model objects take the new status even when the row is
                            // offscreen. The paused icon, zero primary progress, secondary
                            // progress and cleared speed are drawn only for a visible row.
                            int position = mAppBaseList.indexOf(videoBean.getBaseId());
                            if (position != -1) {
                                int status = videoBean.getStatus();
                                DownloadFile downloadFile = mDownloadFileList.get(position);
                                downloadFile.setStatus(status);
                                VideoBean bean = mVideoBeanList.get(position);
                                bean.setStatus(status);
                                if (isCurrentListViewItemVisible(position)) {
                                    VideoDownloadingListAdapter.VideoDownloadingListHolder holder
                                            = getViewHolder(position);
                                    holder.ivStatus.setImageResource(R.drawable.ic_download_pause);

                                    holder.progressDownload.setProgress(0);
                                    if (downloadFile.getTotalSize() > 0) {
                                        // The completed share is computed in long before the cast.
                                        // For example, 30 of 120 bytes gives 3000/120 = 25. A zero
                                        // total shows 0 and avoids dividing by zero.
                                        holder.progressDownload.setSecondaryProgress((int) ((downloadFile.getCompleteSize() * 100) / downloadFile.getTotalSize()));
                                    } else {
                                        holder.progressDownload.setSecondaryProgress(0);
                                    }

                                    holder.tvSpeed.setText("");
                                }

                            }
                        }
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
    public void onItemClick(View v, int position, DownloadFile downloadFile) {
        // Nothing happens without mounted external storage, apart from a toast.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            CustomToast.getInstance(mContext).showToast("没找到存储卡");
            return;
        }
        // Taps less than 1000 ms after the last accepted one are ignored. If a tap is accepted at
        // 5000, one at 5600 is dropped, and one at 6000 is accepted and becomes the new reference.
        long time = new Date().getTime();
        if (time - mLastClickTime >= 1000) {
            mLastClickTime = time;
            int index = mAppBaseList.indexOf(downloadFile.getName());
            if (index != -1) {
                VideoBean bean = mVideoBeanList.get(index);
                // The action depends on the row's current status code.
                int status = downloadFile.getStatus();
                switch (status) {
                    // Statuses 0 and 1, the codes the receiver treats as started and in progress,
                    // send a pause request to the service.
                    case 0:
                    case 1:
                        DownloadService.intentPause(mContext);
                        break;
                    case 2:
                    case 4:
                        // For statuses 2 and 4, a non-empty queue gets the video inserted at index
                        // 1, just behind the head, and a pause is sent. An empty queue gets it
                        // appended and its download started directly.
                        if (DownloadService.DOWNLOADING_QUEUE.size() > 0) {
                            DownloadService.DOWNLOADING_QUEUE.add(1, bean);
                            DownloadService.intentPause(mContext);
                        } else {
                            DownloadService.DOWNLOADING_QUEUE.add(bean);
                            DownloadService.intentDownload(mContext, bean);
                        }
                        break;
                    case 6:
                        // For status 6, a queue entry with the same base id is taken out and, if
                        // other entries remain, reinserted at index 1 with a pause sent. If no
                        // entry matches, or it was the only one, nothing more happens. An empty
                        // queue gets the video appended and started.
                        VideoBean temp = null;
                        if (DownloadService.DOWNLOADING_QUEUE.size() > 0) {
                            for (VideoBean videoBean : DownloadService.DOWNLOADING_QUEUE) {
                                if (videoBean.getBaseId().equals(bean.getBaseId())) {
                                    temp = videoBean;
                                    break;
                                }
                            }
                            if (temp != null) {
                                DownloadService.DOWNLOADING_QUEUE.remove(temp);
                                if (DownloadService.DOWNLOADING_QUEUE.size() > 0) {
                                    DownloadService.DOWNLOADING_QUEUE.add(1, temp);
                                    DownloadService.intentPause(mContext);
                                }
                            }
                        } else {
                            DownloadService.DOWNLOADING_QUEUE.add(bean);
                            DownloadService.intentDownload(mContext, bean);
                        }

                        break;

                    default:
                        break;
                }
            }

        }
    }

    /**
     * Callers check visibility first, because findViewHolderForLayoutPosition returns null for a
     * position without a laid-out view.
     */
    private VideoDownloadingListAdapter.VideoDownloadingListHolder getViewHolder(int position) {
        return (VideoDownloadingListAdapter.VideoDownloadingListHolder) rvMyDownloadList
                .findViewHolderForLayoutPosition(position);
    }

    /**
     * True when the position lies between the first and last visible positions, both inclusive.
     */
    private boolean isCurrentListViewItemVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMyDownloadList
                .getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        return first <= position && position <= last;
    }


    /**
     * 显示网速
     *
     * @param holder
     */
    private void showNetSpeed(VideoDownloadingListAdapter.VideoDownloadingListHolder holder) {
        // Samples at most every 500 ms, and calls in between leave the text unchanged. Speed is in
        // bytes per second: 500000 new bytes over 500 ms gives 500000*1000/500 = 1000000. The
        // first call measures against the zero baseline.
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        if (nowTimeStamp - lastTimeStamp >= 500) {
            long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = nowTotalRxBytes;
            holder.tvSpeed.setText(GarmeTroUtils.getFormatSize(speed) + "/s");
        }
    }

    /**
     * Returns 0 when per-uid receive stats are unsupported, and otherwise the device-wide received
     * byte total.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
    }

    /**
     * 绑定广播接收器
     */
    private void register() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, and the
        // filter admits only the download action.
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalsato.vip:action_download_broad_cast");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 解绑广播接收器
     */
    private void unRegister() {
        // Skips the call when no receiver was ever created; mReceiver keeps its value afterwards.
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    /**
     * Marks every row as status 2 in both model lists and redraws the whole list; it sends nothing
     * to the download service.
     */
    public void doPauseAll() {
        int size = mVideoBeanList.size();
        DownloadFile downFile;
        VideoBean videoBean;
        for (int i = 0; i < size; i++) {
            downFile = mDownloadFileList.get(i);
            videoBean = mVideoBeanList.get(i);
            downFile.setStatus(2);
            videoBean.setStatus(2);
        }
        mVideoDownloadingListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made on the first resume.
        unRegister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on the first resume only and unregistered in onDestroy.
        if (mReceiver == null) register();
    }

    /**
     * 用于接收下载广播事件
     */
    class DownloadReceiver extends BroadcastReceiver {

        /**
         * Applies a download broadcast to the row whose base id equals the extra's name.
         * Broadcasts that arrive before initData, lack the extra or name an id not listed are
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.dalsato.vip:action_download_broad_cast")) {
                //下载状态
                DownloadFile tmpInfo = (DownloadFile) intent.getSerializableExtra("extra_download_info");
                if (mAppBaseList != null && tmpInfo != null) {
                    int position = mAppBaseList.indexOf(tmpInfo.getName());
                    if (position != -1) {
                        // The status is copied into both model objects first; each case then
                        // updates the sizes and, for a visible row, the views.
                        int status = tmpInfo.getStatus();
                        //刷新列表
                        DownloadFile downloadFile = mDownloadFileList.get(position);
                        downloadFile.setStatus(status);
                        VideoBean bean = mVideoBeanList.get(position);
                        bean.setStatus(status);
                        switch (status) {
                            case 0:

                                // Status 0 carries the total size; a visible row shows the
                                // downloading icon and a blank speed.
                                downloadFile.setTotalSize(tmpInfo.getTotalSize());
                                if (isCurrentListViewItemVisible(position)) {
                                    VideoDownloadingListAdapter.VideoDownloadingListHolder holder
                                            = getViewHolder(position);
                                    holder.ivStatus.setImageResource(R.drawable.ic_downloading_2);
                                    holder.tvSpeed.setText("");

                                }
                                break;

                            case 1:

                                // Status 1 carries the completed size. A visible row shows the
                                // percentage as primary progress (30 of 120 gives 25), clears
                                // secondary progress, prints completed over total and refreshes
                                // the speed through showNetSpeed.
                                downloadFile.setCompleteSize(tmpInfo.getCompleteSize());
                                if (isCurrentListViewItemVisible(position)) {
                                    VideoDownloadingListAdapter.VideoDownloadingListHolder holder
                                            = getViewHolder(position);
                                    if (downloadFile.getTotalSize() <= 0) {
                                        holder.progressDownload.setProgress(0);
                                    } else {
                                        holder.progressDownload.setProgress((int) ((downloadFile.getCompleteSize() * 100) / downloadFile.getTotalSize()));
                                    }

                                    holder.progressDownload.setSecondaryProgress(0);
                                    holder.tvProgress.setText(GarmeTroUtils.getDownloadPerSize(downloadFile.getCompleteSize(), downloadFile.getTotalSize()));
                                    holder.ivStatus.setImageResource(R.drawable.ic_downloading_2);
                                    showNetSpeed(holder);
                                }
                                break;
                            case 2:
                            case 4:
                                // Statuses 2 and 4 show the paused state, with the completed share
                                // as secondary progress and no speed.
                                if (isCurrentListViewItemVisible(position)) {
                                    VideoDownloadingListAdapter.VideoDownloadingListHolder holder
                                            = getViewHolder(position);
                                    holder.ivStatus.setImageResource(R.drawable.ic_download_pause);

                                    holder.progressDownload.setProgress(0);
                                    if (downloadFile.getTotalSize() > 0) {
                                        holder.progressDownload.setSecondaryProgress((int) ((downloadFile.getCompleteSize() * 100) / downloadFile.getTotalSize()));
                                    } else {
                                        holder.progressDownload.setSecondaryProgress(0);
                                    }

                                    holder.tvSpeed.setText("");
                                }
                                break;
                            // finished downloads leave this list
                            case 3:
                                // The count is decremented as the row leaves all three lists and
                                // is then reposted. notifyItemRemoved updates only that position
                                // instead of rebinding the whole list.
                                mCount--;
                                mDownloadFileList.remove(position);
                                mAppBaseList.remove(position);
                                mVideoBeanList.remove(position);
                                //刷新列表
                                mVideoDownloadingListAdapter.notifyItemRemoved(position);
                                GarmeTroUtils.postRxBus(RxConstant.REFRESH_NOT_DOWNLOADED_COUNT, mCount);
                                if (mCount == 0) {
                                    lyNoData.setVisibility(View.VISIBLE);
                                } else {
                                    lyNoData.setVisibility(View.GONE);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
