package com.dalsato.vip.module.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsato.vip.bean.ReportBean;

import java.util.List;

/**
 * 视频章节列表
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private final Context mContext;
    private final List<ReportBean> mList;

    public VideoListAdapter(Context context, List<ReportBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new TextView(mContext));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position).getReportName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
