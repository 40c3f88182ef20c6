/*
 * Shows video chapters in a RecyclerView. Each row has the chapter name, its episode count
 * followed by 集, and an icon looked up in Variable.SORT_MAP by sort ID. Tapping a row saves that
 * chapter under the CURRENT_SORT_ID key through DBUtils, then opens VideoPlayActivity with the
 * bean and a play flag. removeSortsWithoutVideo prunes a list in place, and the adapter holds the
 * caller's list itself, so pruning changes what the adapter shows after a refresh.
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

import com.dalsato.vip.R;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.video.activity.VideoPlayActivity;
import com.dalsato.vip.type.SortType;
import com.dalsato.vip.utils.DBUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 视频章节列表：名称、集数和章节图标，点击记下当前章节(CURRENT_SORT_ID)并打开播放页
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListHolder> {

    private List<ReportBean> mList;
    private Context mContext;

    public VideoListAdapter(Context context, List<ReportBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 只有 SORT_MAP 中的章节有讲解视频，其余章节（货车、客车、摩托车专用 1505-1507）从章节列表中去掉
     */
    public static void removeSortsWithoutVideo(List<ReportBean> list) {
        // Removal goes through the iterator, because calling list.remove inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<ReportBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!Variable.SORT_MAP.containsKey(iterator.next().getSortId())) {
                iterator.remove();
            }
        }
    }

    @Override
    public VideoListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new VideoListHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListHolder holder, int position) {
        final ReportBean bean = mList.get(position);
        if (bean != null) {
            holder.tvTitle.setText(bean.getReportName());
            holder.tvCount.setText(bean.getReportCount() + "集");
            SortType sortType = Variable.SORT_MAP.get(bean.getSortId());
            // A sort with no SORT_MAP entry gets resource 0, which leaves the icon empty.
            holder.ivIcon.setImageResource(sortType != null ? sortType.imageId : 0);
            // The listener is set again on every bind, so a recycled holder opens the bean at its
            // current position, not the one it was first bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBUtils.insertOrUpdateAppKvData("CURRENT_SORT_ID", bean);
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra(VideoPlayActivity.INFO, bean);
                    intent.putExtra(VideoPlayActivity.IS_NEED_PLAY, true);
                    // mContext is cast to Activity right after this to set the slide transition,
                    // so the adapter must be built with an Activity context.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class VideoListHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvCount;

        public VideoListHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
