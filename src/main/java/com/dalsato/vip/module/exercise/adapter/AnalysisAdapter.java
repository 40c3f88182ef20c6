/*
 * Turns a list of AnalysisResult.Analysis items into item_analysis rows, one per comment, showing
 * the nickname and content. The caller's list object is kept, so the caller can change it and call
 * notifyDataSetChanged.
 */
package com.dalsato.vip.module.exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.bean.AnalysisResult;

import java.util.List;

/**
 * 试题评论列表：昵称和内容
 */
public class AnalysisAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Kept by reference, not copied; getCount follows the caller's changes.
     */
    private final List<AnalysisResult.Analysis> mList;

    public AnalysisAdapter(Context context, List<AnalysisResult.Analysis> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; both texts are set on every call, so
            // a recycled row never keeps old text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_analysis, parent, false);
        }
        AnalysisResult.Analysis analysis = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_analysis_nick)).setText(analysis.getUserNick());
        ((TextView) convertView.findViewById(R.id.tv_analysis_content)).setText(analysis.getContent());
        return convertView;
    }
}
