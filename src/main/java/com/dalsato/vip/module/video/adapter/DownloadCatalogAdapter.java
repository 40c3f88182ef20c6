/*
 * Shows one page of DownloadFile entries with global numbering and a status icon chosen from
 * getStatus(). Row numbers continue across pages using mPageNum and Variable.ITEM_COUNT. Clicks go
 * to an optional OnItemClickListener with the page-local position and the bound DownloadFile.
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
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.download.DownloadFile;
import com.dalsato.vip.module.video.listener.OnItemClickListener;

import java.util.List;

/**
 * <p>Description: 视频状态适配</p>
 *
 */
public class DownloadCatalogAdapter extends RecyclerView.Adapter<DownloadCatalogAdapter.CatalogHolder> {

    private List<DownloadFile> mList;
    private Context mContext;

    /**
     * 1-based page number, used only to offset the displayed numbers.
     */
    private int mPageNum;

    /**
     * Optional; clicks do nothing until setOnItemClickListener is called.
     */
    private OnItemClickListener mListener;

    public DownloadCatalogAdapter(Context context, List<DownloadFile> list, int pageNum) {
        mContext = context;
        mPageNum = pageNum;
        mList = list;
    }

    @Override
    public DownloadCatalogAdapter.CatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_catalog,
                parent, false);
        return new CatalogHolder(view);
    }

    @Override
    public void onBindViewHolder(CatalogHolder holder, final int position) {

        final DownloadFile bean = mList.get(position);

        // Global 1-based number. For example, with ITEM_COUNT 30, page 2, position 4 shows 30*1+5
        // = 35, matching the "31-60" tab range.
        int num = Variable.ITEM_COUNT * (mPageNum - 1) + (position + 1);
        holder.tvNum.setText(StringUtils.toStr(num));
        // 3 为下载完成，0/1/2/4/6 为下载中
        switch (bean.getStatus()) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 6:
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setImageResource(R.drawable.ic_downloading_1);
                break;
            case 3:
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setImageResource(R.drawable.ic_downloaded_1);
                break;
            // Any other status hides the icon and clears its image, so a recycled row does not
            // keep an earlier row's icon.
            default:
                holder.ivStatus.setVisibility(View.GONE);
                holder.ivStatus.setImageResource(0);
                break;
        }
        // 添加监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (null != mListener) {
                    // position is the index within this page, not the displayed global number.
                    mListener.onItemClick(v, position, bean);
                }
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

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
