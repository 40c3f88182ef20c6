/*
 * Binds AppExamZx items to item_special rows and shows a group header above the first item of each
 * run of equal ParentID values. The list reads as sections without needing separate header rows.
 * The header text comes from getGroupName, and the name and count fill the rest of the row. Row
 * views are recycled through a ViewHolder in the tag.
 */
package com.dalsato.vip.module.exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.bean.AppExamZx;

import java.util.List;

/**
 * 专项练习列表：按 ParentID 分组，每组第一项上方显示组名
 */
public class SpecialListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppExamZx> mList;

    public SpecialListAdapter(Context context, List<AppExamZx> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    @Override
    public AppExamZx getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_special, parent, false);
            holder = new ViewHolder();
            holder.groupTv = (TextView) convertView.findViewById(R.id.special_group_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.special_name_tv);
            holder.countTv = (TextView) convertView.findViewById(R.id.special_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppExamZx item = mList.get(position);
        // The list is ordered by ParentID, so a group starts where the ParentID changes.
        if (position == 0 || mList.get(position - 1).getParentID() != item.getParentID()) {
            holder.groupTv.setVisibility(View.VISIBLE);
            holder.groupTv.setText(getGroupName(item.getParentID()));
        } else {
            // The header has to be hidden explicitly, because a recycled row view may still show
            // it from the item it held before.
            holder.groupTv.setVisibility(View.GONE);
        }
        holder.nameTv.setText(item.getSpeName());
        holder.countTv.setText(item.getCount() + "题");
        return convertView;
    }

    /**
     * Maps a ParentID to its group label, and any ID not listed gives an empty label.
     */
    private static String getGroupName(int parentId) {
        switch (parentId) {
            case 100:
                return "按难度";
            case 200:
                return "按考点";
            case 300:
                return "按题型";
            case 400:
                return "按图文";
            case 500:
                return "按答案";
            case 600:
                return "按做题";
            default:
                return "";
        }
    }

    private class ViewHolder {
        public TextView groupTv;
        public TextView nameTv;
        public TextView countTv;
    }
}
