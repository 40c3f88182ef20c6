/*
 * Builds the list once, at construction. It reads the chapters for the current car type and the
 * sort's subject from the database, drops the last chapter, filters out sorts without video
 * through VideoListAdapter.removeSortsWithoutVideo, then removes the current sort together with
 * the icon at the same index. Binding cycles through the subject's icons by position.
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
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.video.activity.VideoPlayActivity;
import com.dalsato.vip.type.SubjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the other chapters of the chapter's subject. A tap opens VideoPlayActivity and
 * finishes the current screen.
 */
public class VideoListHorizontalAdapter extends RecyclerView.Adapter<VideoListHorizontalAdapter.VideoListHolder> {

    private List<ReportBean> mList;
    /**
     * Subject icons; this stays null when no chapters are found, and binding never runs then
     * because getItemCount is zero.
     */
    private List<Integer> mImageList;
    private Context mContext;

    public VideoListHorizontalAdapter(Context context, int sortId) {
        mContext = context;

        // 与播放页一致，取本章节所属科目的章节
        SubjectType subject = "kmy".equals(Variable.SORT_MAP.get(sortId).km) ? SubjectType.ONE : SubjectType.FOUR;
        // km "kmy" selects subject ONE and any other value selects FOUR; the chapter list comes
        // back for Variable.CAR_TYPE.
        mList = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, subject);

        // With no chapters the constructor stops here, before the icons are built.
        if(mList.size() == 0) {
            return;
        }

        mImageList = new ArrayList<>();
        // Subject ONE has four icons and FOUR has seven; rows past that count reuse them in turn.
        if(subject == SubjectType.ONE) {
            mImageList.add(R.drawable.ic_video_kmy_1);
            mImageList.add(R.drawable.ic_video_kmy_2);
            mImageList.add(R.drawable.ic_video_kmy_3);
            mImageList.add(R.drawable.ic_video_kmy_4);
        } else {
            mImageList.add(R.drawable.ic_video_kms_1);
            mImageList.add(R.drawable.ic_video_kms_2);
            mImageList.add(R.drawable.ic_video_kms_3);
            mImageList.add(R.drawable.ic_video_kms_4);
            mImageList.add(R.drawable.ic_video_kms_5);
            mImageList.add(R.drawable.ic_video_kms_6);
            mImageList.add(R.drawable.ic_video_kms_7);
        }
        // The last chapter of the query result is always removed before filtering.
        mList.remove(mList.size()-1);
        // Filters mList in place by the rule kept in VideoListAdapter.
        VideoListAdapter.removeSortsWithoutVideo(mList);

        //去除本专项
        int size = mList.size();
        // Removes the first chapter with the current sortId along with the icon at the same index,
        // so every remaining chapter keeps the icon of its original slot. Example: chapters A, B,
        // C with icons 1, 2, 3 and current B leave A, C with icons 1, 3. With no match, both lists
        // stay unchanged; the loop breaks right after a removal, so the size read before the loop
        // is never used past the shortened list.
        for(int i=0; i<size; i++) {
            if(sortId == mList.get(i).getSortId()) {
                mImageList.remove(i);
                mList.remove(i);
                break;
            }
        }
    }

    @Override
    public VideoListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list_horizontal, parent, false);
        return new VideoListHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListHolder holder, int position) {
        final ReportBean bean = mList.get(position);
        if(bean != null) {
            holder.tvTitle.setText(bean.getReportName());
            // The icon index wraps: position 8 with seven icons gives 8 % 7 = 1, the second icon.
            holder.ivIcon.setImageResource(mImageList.get(position%mImageList.size()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("info", bean);
                    // Unlike the downloaded-video adapter, no is_need_play extra is sent here.
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    ((Activity)mContext).finish();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class VideoListHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private ImageView ivIcon;

        public VideoListHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
