/*
 * Binds a list of ReportBean rows into item_report rows for a ListView, showing each row's name
 * and its count followed by 题. The adapter keeps the caller's list itself, so changes to that list
 * appear once the owner calls notifyDataSetChanged. Row views are recycled, with a ViewHolder kept
 * in each view's tag.
 */
package com.dalsato.vip.module.exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.bean.ReportBean;

import java.util.List;

/**
 * 章节、错题本、强化练习列表：名称和题数
 */
public class ReportListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReportBean> mList;

    public ReportListAdapter(Context context, List<ReportBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return null != mList ? mList.size() : 0;
    }

    @Override
    public ReportBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.report_name_tv);
            holder.countTv = (TextView) convertView.findViewById(R.id.report_count_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder made when it was inflated, so the two
            // findViewById lookups run only once per row view.
            holder = (ViewHolder) convertView.getTag();
        }

        ReportBean item = mList.get(position);
        holder.nameTv.setText(item.getReportName());
        holder.countTv.setText(item.getReportCount() + "题");
        return convertView;
    }

    private class ViewHolder {
        public TextView nameTv;
        public TextView countTv;
    }
}
