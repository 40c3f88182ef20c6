/*
 * Lists the sorts that have at least one downloaded video, each row showing an icon, a title, a
 * subject label and a video count. The data comes from a map of sort id to video list. A tap opens
 * VideoDownloadedActivity for that sort. The map is held by reference and read again at bind time
 * for the counts, while the row ids are a snapshot that only updateList rebuilds.
 */
package com.dalsato.vip.module.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.video.activity.VideoDownloadedActivity;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.type.SortType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoDownloadedListAdapter extends RecyclerView.Adapter<VideoDownloadedListAdapter.VideoDownloadedListHolder> {

    /**
     * Sort ids shown as rows, in the map's iteration order, keeping only ids whose video list is
     * non-empty.
     */
    private List<Integer> mList;
    private Map<Integer, List<VideoBean>> mVideoListMap;
    private Context mContext;

    public VideoDownloadedListAdapter(Context context, Map<Integer, List<VideoBean>> videoListMap) {
        mContext = context;
        mVideoListMap = videoListMap;
        mList = new ArrayList<>();
        updateList();
    }

    /**
     * Rebuilds the id list from the current map contents without notifying the adapter, so the
     * caller must call notifyDataSetChanged afterwards. Example: with {1:[a], 2:[]} only id 1
     * remains.
     */
    public void updateList() {
        mList.clear();
        Iterator<Map.Entry<Integer, List<VideoBean>>> iter = mVideoListMap.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<Integer, List<VideoBean>> entry = iter.next();
            if(entry.getValue().size()>0) {
                mList.add(entry.getKey());
            }
        }
    }

    @Override
    public VideoDownloadedListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloaded_list, parent, false);
        return new VideoDownloadedListHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoDownloadedListHolder holder, int position) {
        final int sortId = mList.get(position);
        SortType sortType = Variable.SORT_MAP.get(sortId);
        // An id missing from SORT_MAP skips the icon and texts but still gets the click listener
        // below.
        if(sortType != null) {
            holder.ivIcon.setImageResource(sortType.imageId);
            holder.tvTitle.setText(sortType.title);
            // Only km "kms" shows 科目四; any other value, null included, shows 科目一.
            holder.tvKm.setText("kms".equals(sortType.km) ? "科目四" : "科目一");
            // The count is read from the map at bind time, so it agrees with the row list only if
            // the map has not changed since updateList.
            holder.tvCount.setText(StringUtils.toStr(mVideoListMap.get(sortId).size()) + "个视频");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoDownloadedActivity.class);
                // VideoDownloadedActivity receives the sort as the int extra "sort_id"; the
                // context must be an Activity for the transition cast below.
                intent.putExtra("sort_id", sortId);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class VideoDownloadedListHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvKm;
        private TextView tvCount;

        public VideoDownloadedListHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvKm = (TextView) itemView.findViewById(R.id.tv_km);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
