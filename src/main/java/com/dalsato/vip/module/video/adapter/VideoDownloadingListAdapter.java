/*
 * Shows download entries as rows, pairing the DownloadFile at each position with the VideoBean at
 * the same position. Each row shows the sort's icon and title, the question number, the size text
 * and a two-layer progress bar whose layer is chosen by the status code. Taps are forwarded to an
 * optional listener together with the entry. Both lists are held by reference, and only mList sets
 * the row count.
 */
package com.dalsato.vip.module.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.download.DownloadFile;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.listener.OnItemClickListener;
import com.dalsato.vip.type.SortType;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.util.List;

public class VideoDownloadingListAdapter extends RecyclerView.Adapter<VideoDownloadingListAdapter.VideoDownloadingListHolder> {

    /**
     * Download entries; getItemCount follows this list alone.
     */
    private List<DownloadFile> mList;
    /**
     * Parallel to mList: index i describes the video of mList's entry i, so this list must be at
     * least as long as mList.
     */
    private List<VideoBean> mVideoList;
    private OnItemClickListener mListener;
    private Context mContext;

    public VideoDownloadingListAdapter(Context context, List<DownloadFile> list , List<VideoBean> videoList) {
        mContext = context;
        mList = list;
        mVideoList = videoList;
    }

    /**
     * Optional; while no listener is set, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public VideoDownloadingListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloading, parent, false);
        return new VideoDownloadingListHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoDownloadingListHolder holder, final int position) {
        final DownloadFile downloadFile = mList.get(position);
        VideoBean bean = mVideoList.get(position);
        if(bean!=null && downloadFile!=null) {
            SortType sortType = Variable.SORT_MAP.get(bean.getSortId());
            holder.ivIcon.setImageResource(sortType.imageId);
            holder.tvTitle.setText(sortType.title);
            holder.tvNum.setText("第" + bean.getOrder() + "题");

            // Zero completed bytes shows empty size text instead of a formatted value.
            if(downloadFile.getCompleteSize() == 0 ) {
                holder.tvProgress.setText("");
            } else {
                holder.tvProgress.setText(GarmeTroUtils.getDownloadPerSize(downloadFile.getCompleteSize(), downloadFile.getTotalSize()));
            }

            int status = downloadFile.getStatus();
            holder.ivStatus.setImageResource(downloadFile.getStatusIcon());
            // Status chooses the bar layer. Codes 0 and 1 fill the primary layer and make the
            // speed view visible, 2 and 4 fill the secondary layer and blank the speed text, and 6
            // empties both layers. Any other code leaves the bar as the row last had it.
            switch (status) {
                case 0:
                case 1:
                    // The percentage uses truncating integer division, guarded against a zero
                    // total: 599 of 1200 bytes gives 59900 / 1200 = 49.
                    if (downloadFile.getTotalSize() > 0) {
                        holder.progressDownload.setProgress((int) ((downloadFile.getCompleteSize() * 100) / downloadFile.getTotalSize()));
                    } else {
                        holder.progressDownload.setProgress(0);
                    }
                    // Clearing the other layer keeps a value from an earlier status or a recycled
                    // row from showing through.
                    holder.progressDownload.setSecondaryProgress(0);
                    holder.tvSpeed.setVisibility(View.VISIBLE);
                    break;
                case 2:
                case 4:
                    if (downloadFile.getTotalSize() > 0) {
                        holder.progressDownload.setSecondaryProgress((int) ((downloadFile.getCompleteSize() * 100) / downloadFile.getTotalSize()));
                    } else {
                        holder.progressDownload.setSecondaryProgress(0);
                    }
                    holder.progressDownload.setProgress(0);
                    // Only the speed text is blanked here; the view's visibility is set only in
                    // cases 0 and 1.
                    holder.tvSpeed.setText("");
                    break;
                case 6:
                    holder.progressDownload.setProgress(0);
                    holder.progressDownload.setSecondaryProgress(0);
                    holder.tvSpeed.setText("");
                    break;
                default:break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener receives the clicked view, the position captured at bind
                        // time and the DownloadFile.
                        mListener.onItemClick(v, position, downloadFile);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class VideoDownloadingListHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public ImageView ivStatus;
        public TextView tvTitle;
        public TextView tvNum;
        public ProgressBar progressDownload;
        public TextView tvProgress;
        public TextView tvSpeed;

        public VideoDownloadingListHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            progressDownload = (ProgressBar) itemView.findViewById(R.id.progress_download);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
            tvSpeed = (TextView) itemView.findViewById(R.id.tv_speed);

        }
    }
}
