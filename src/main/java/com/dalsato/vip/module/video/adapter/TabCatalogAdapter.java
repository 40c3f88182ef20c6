/*
 * Shows one page of ID strings with global numbering, a downloaded icon for IDs present in the
 * downloaded list, and a highlight on the row matching the stored play index for this sort key.
 * The stored index is global across pages, so both the highlight test and the click handler
 * convert between page-local position and global index. A click stores the new global index and
 * posts PLAY_VIDEO with the previous one.
 */
package com.dalsato.vip.module.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.util.List;

/**
 * <p>Description: 视频状态适配</p>
 *
 */
public class TabCatalogAdapter extends RecyclerView.Adapter<TabCatalogAdapter.CatalogHolder> {

    /**
     * IDs for this page only; each position indexes into it.
     */
    private List<String> mList;
    private Context mContext;

    /**
     * 1-based page number; (mPageNum - 1) * ITEM_COUNT is the global index of this page's first
     * row.
     */
    private int mPageNum;

    /** 已下载数据 **/
    private List<String> mDownloadedList;

    /** 播放位置所属的分类键 **/
    private int mSort;

    public TabCatalogAdapter(Context context, List<String> totalList, List<String> downloadedList,
                                             int pageNum, int sort) {
        mContext = context;
        mPageNum = pageNum;
        mList = totalList;
        mDownloadedList = downloadedList;
        mSort = sort;
    }

    @Override
    public TabCatalogAdapter.CatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_catalog,
                parent, false);
        return new CatalogHolder(view);
    }

    @Override
    public void onBindViewHolder(CatalogHolder holder, final int position) {

        String bean = mList.get(position);

        int num = Variable.ITEM_COUNT * (mPageNum - 1) + (position + 1);
        holder.tvNum.setText(StringUtils.toStr(num));
        // String equality lookup, a linear scan of the downloaded list for each bound row.
        if (mDownloadedList.contains(bean)) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageResource(R.drawable.ic_downloaded_1);
        } else {
            // Not downloaded: hide and clear the icon so a recycled row does not show a stale one.
            holder.ivStatus.setVisibility(View.GONE);
            holder.ivStatus.setImageResource(0);
        }

        // 高亮当前播放位置（仅在本页范围内）
        int currentPosition = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mSort));
        // Example with ITEM_COUNT 30 on page 2: a stored index of 35 gives 35 - 30 = 5, so row 5
        // (shown as 36) is highlighted. The range checks confirm that 35 lies in [30, 60).
        if (currentPosition - (mPageNum - 1) * Variable.ITEM_COUNT == position
                && (currentPosition >= (mPageNum - 1) * Variable.ITEM_COUNT )
                && (currentPosition < mPageNum * Variable.ITEM_COUNT)) {
            holder.tvNum.setBackgroundResource(R.drawable.bg_catalog_num);
            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            // Background and text colour are both reset because holders are reused across rows.
            holder.tvNum.setBackgroundResource(0);
            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.text_color_666666));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int oldPosition = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mSort));
                // 保存当前播放位置
                Variable.CURRENT_VIDEO_POSITION_MAP.put(mSort,
                        position + (mPageNum - 1) * Variable.ITEM_COUNT);

                // The event carries the previous global index, read before the overwrite.
                GarmeTroUtils.postRxBus(RxConstant.PLAY_VIDEO, StringUtils.toStr(oldPosition));
            }
        });

    }

    @Override
    public int getItemCount() {
        return null != mList ? mList.size() : 0;
    }

    public class CatalogHolder extends RecyclerView.ViewHolder {
        public TextView tvNum;
        public ImageView ivStatus;
        public CatalogHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            ivStatus =  (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }
}
