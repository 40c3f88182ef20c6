/*
 * Shows a checkable RecyclerView list of videos in one of three modes picked by mOperaFlg: videos
 * still downloading, single downloaded videos, or downloaded sorts where each item is a whole
 * List<VideoBean>. Selection is kept as adapter positions in checkPositionList. Binding restores
 * each checkbox from that list, row clicks toggle it, selectAll and clearAll rewrite it, and
 * getList maps the positions back to items. Callers can re-read getSelectedCount when
 * REFRESH_CHECK_BOX arrives on RxBus. Downloaded thumbnails are decoded on a worker thread and
 * handed back through the context, which must then be a BaseActivity.
 */
package com.dalsato.vip.module.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.vip.MyApplication;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.image.ImageUtils;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.rx.RxBus;
import com.dalsato.vip.type.SortType;
import com.dalsato.vip.utils.DensityUtils;
import com.dalsato.vip.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.VideoSelectHolder> {

    /**
     * In "downloaded_item" mode this is cast to BaseActivity to get back to the UI thread, so
     * another Context type would throw a ClassCastException there.
     */
    private Context mContext;
    /**
     * The element type depends on mOperaFlg: VideoBean for "downloading" and "downloaded_item",
     * List<VideoBean> for "downloaded_sort".
     */
    private List<Object> mList;
    /**
     * Holds positions, not items, in the order they were checked. A click adds a position only
     * while its box is unchecked, and selectAll clears the list first, so the same position is not
     * added twice.
     */
    private List<Integer> checkPositionList;
    /**
     * For any value other than the three handled modes, only the checkbox and click handling are
     * bound and the row texts are left as they were.
     */
    private String mOperaFlg;

    public VideoSelectAdapter(Context context, List<Object> list, String operaFlg) {
        mContext = context;
        mList = list;
        mOperaFlg = operaFlg;
        checkPositionList = new ArrayList<>();
    }

    @Override
    public VideoSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_select, parent, false);
        return new VideoSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoSelectHolder holder, final int position) {
        // Holders are recycled, so the checkbox is reset from the selection on every bind;
        // otherwise a reused row would keep the previous row's check.
        holder.checkBox.setChecked(checkPositionList.contains(position));
        if("downloading".equals(mOperaFlg)) {//视频下载列表中正在下载的视频
            final VideoBean bean = (VideoBean) mList.get(position);
            holder.tvKm.setVisibility(View.GONE);
            if (bean != null) {
                SortType sortType = Variable.SORT_MAP.get(bean.getSortId());
                holder.tvTitle.setText(Variable.SORT_MAP.get(bean.getSortId()).title);
                // The label is built from the order number, e.g. order 5 gives "第5题".
                holder.tvOrder.setText("第" + bean.getOrder() + "题");
                holder.ivIcon.setImageResource(sortType.imageId);
            }
        } else if("downloaded_item".equals(mOperaFlg)) {//视频下载列表中已下载的视频
            final VideoBean bean = (VideoBean) mList.get(position);
            holder.tvKm.setVisibility(View.GONE);
            if (bean != null) {
                holder.tvTitle.setText(Variable.SORT_MAP.get(bean.getSortId()).title);
                holder.tvOrder.setText("第" + bean.getOrder() + "题");
                // The old image is cleared and the holder tagged with the baseId, so a late load
                // for a recycled holder is dropped.
                holder.ivIcon.setImageBitmap(null);
                holder.ivIcon.setTag(bean.getBaseId());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads <image download dir>/<baseId>.jpg, scaled to 110 x 64 dp converted
                        // to pixels, off the main thread.
                        final Bitmap bitmap = ImageUtils.getBitmap(mContext, new File(FileUtils.getImageDownloadDir(MyApplication.getApplication()) + File.separator + bean.getBaseId() + ".jpg"), DensityUtils.dip2px(mContext, 110), DensityUtils.dip2px(mContext, 64));
                        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bean.getBaseId().equals(holder.ivIcon.getTag())) holder.ivIcon.setImageBitmap(bitmap);
                            }
                        });
                    }
                }).start();

            }
        } else if("downloaded_sort".equals(mOperaFlg)) {//视频下载列表种已下载的分类视频
            List<VideoBean> list = (List<VideoBean>) mList.get(position);
            // The sort comes from the first video, so each list in this mode must be non-empty or
            // get(0) throws.
            SortType sortType = Variable.SORT_MAP.get(list.get(0).getSortId());
            holder.tvTitle.setText(sortType.title);
            // The count label is the size of the group, e.g. 3 videos gives "3个视频".
            holder.tvOrder.setText(list.size() + "个视频");
            // A sort whose km is "kms" gets the 科目四 label; every other km value gets 科目一.
            holder.tvKm.setText("kms".equals(sortType.km) ? "科目四" : "科目一");
            holder.ivIcon.setImageResource(sortType.imageId);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    // Integer.valueOf makes this remove by value; remove(int) would instead drop
                    // whatever sits at that index.
                    checkPositionList.remove(Integer.valueOf(position));
                } else {
                    holder.checkBox.setChecked(true);
                    checkPositionList.add(position);
                }
                // Event REFRESH_CHECK_BOX is posted after every selection change, including selectAll and
                // clearAll.
                RxBus.getDefault().post(RxBean.instance(RxConstant.REFRESH_CHECK_BOX, ""));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList != null ? mList.size() : 0;
    }

    public int getSelectedCount() {
        return checkPositionList != null ? checkPositionList.size() : 0;
    }

    public void selectAll() {
        checkPositionList.clear();
        // Fills in every position from 0 to size - 1. notifyDataSetChanged then rebinds the rows
        // so each checkbox reads the new selection.
        for(int i=0, len=mList.size(); i<len; i++) {
            checkPositionList.add(i);
        }
        notifyDataSetChanged();
        RxBus.getDefault().post(RxBean.instance(RxConstant.REFRESH_CHECK_BOX, ""));
    }

    public void clearAll() {
        checkPositionList.clear();
        notifyDataSetChanged();
        RxBus.getDefault().post(RxBean.instance(RxConstant.REFRESH_CHECK_BOX, ""));
    }

    public List<Object> getList() {
        List<Object> selectedItems = new ArrayList<>();
        for (Integer item : checkPositionList) {
            // Positions that fall beyond the current list size are skipped, so a list that shrank
            // after selection does not throw. The result follows click order, not list order.
            if (item < mList.size())
                selectedItems.add(mList.get(item));
        }
        return selectedItems;
    }

    /**
     * ViewHolder
     */
    public class VideoSelectHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvOrder;
        private TextView tvKm;
        private CheckBox checkBox;

        public VideoSelectHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.check_box);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvOrder = (TextView) view.findViewById(R.id.tv_order);
            tvKm = (TextView) view.findViewById(R.id.tv_km);
        }
    }
}
