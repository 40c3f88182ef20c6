/*
 * Shows a plain numbered list, 1 to n, with one row per entry of the given list; only the list's
 * size is used. The row whose index equals the stored current position for this sort key is
 * highlighted. A click stores that index in Variable.CURRENT_VIDEO_POSITION_MAP and posts
 * PLAY_VIDEO carrying the previous index.
 */
package com.dalsato.vip.module.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogHolder> {

    /**
     * Only its size is read; entry contents are never shown.
     */
    private List<String> mList;
    private Context mContext;

    /**
     * Key into Variable.CURRENT_VIDEO_POSITION_MAP. Positions stored under it are indexes into
     * this whole list, with no page offset.
     */
    private int mSort;

    public CatalogAdapter(Context context, List<String> list, int sort) {
        mContext = context;
        mList = list;
        mSort = sort;
    }

    @Override
    public CatalogAdapter.CatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog,
                parent, false);
        return new CatalogHolder(view);
    }

    @Override
    public void onBindViewHolder(CatalogAdapter.CatalogHolder holder, final int position) {

        // Display numbers are 1-based, so position 0 shows "1".
        holder.tvNum.setText(StringUtils.toStr(position + 1));

        if (StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mSort)) == position) {
            holder.tvNum.setBackgroundResource(R.drawable.bg_catalog_num);
        } else {
            // Recycled holders may carry the highlight from an earlier row, so the background is
            // cleared explicitly.
            holder.tvNum.setBackgroundResource(0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read before the overwrite, so the PLAY_VIDEO event carries the index selected before
                // this click.
                int oldPosition = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(mSort));
                // 保存当前播放位置
                Variable.CURRENT_VIDEO_POSITION_MAP.put(mSort, position);

                // The new index is already in the map, and only the old one travels with the
                // event. The adapter does not rebind itself here, so the highlight moves only when
                // rows are bound again.
                GarmeTroUtils.postRxBus(RxConstant.PLAY_VIDEO, StringUtils.toStr(oldPosition));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return null != mList ? mList.size() : 0;
    }

    public class CatalogHolder extends RecyclerView.ViewHolder {
        private TextView tvNum;
        public CatalogHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
