/*
 * Shows the downloaded videos of one sort as rows with a thumbnail, the sort's title and the
 * question order. The thumbnail is loaded on a worker thread. A tap looks up the matching chapter
 * report through getReportBean and opens VideoPlayActivity. It then saves the zero-based play
 * position under a per-user, per-sort key, updates the shared Variable.CURRENT_VIDEO_POSITION_MAP
 * and posts a PLAY_VIDEO event on the Rx bus. The list and context are held as given, and the
 * context is cast to an Activity on every tap.
 */
package com.dalsato.vip.module.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.image.ImageUtils;
import com.dalsato.vip.module.video.activity.VideoPlayActivity;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.DensityUtils;
import com.dalsato.vip.utils.FileUtils;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class VideoDownloadedAdapter extends RecyclerView.Adapter<VideoDownloadedAdapter.VideoDownloadedHolder> {

    /**
     * Videos shown in list order; the adapter keeps the caller's list object, so later changes to
     * it show only after the caller notifies the adapter.
     */
    private List<VideoBean> mList;
    private Context mContext;

    /**
     * A null list gives an empty adapter through getItemCount, and a null element binds nothing.
     */
    public VideoDownloadedAdapter(Context context, List<VideoBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public VideoDownloadedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloaded, parent, false);
        return new VideoDownloadedHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoDownloadedHolder holder, int position) {
        final VideoBean bean = mList.get(position);
        if(bean != null) {
            // The thumbnail is decoded on a worker thread from "<image download
            // dir>/<baseId>.jpg", sized to 110x64 dp. The result is posted back with runOnUiThread
            // because views may only be touched on the main thread, so mContext must be a
            // BaseActivity. The old image is cleared and the holder tagged with the baseId, so a
            // late decode for a recycled holder is dropped.
            holder.ivIcon.setImageBitmap(null);
            holder.ivIcon.setTag(bean.getBaseId());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageUtils.getBitmap(mContext, new File(FileUtils.getImageDownloadDir(MyApplication.getApplication()) + File.separator + bean.getBaseId() + ".jpg"),
                            DensityUtils.dip2px(mContext,110), DensityUtils.dip2px(mContext,64));
                    ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bean.getBaseId().equals(holder.ivIcon.getTag())) holder.ivIcon.setImageBitmap(bitmap);
                        }
                    });
                }
            }).start();

            // Every bean's sortId must be a key of Variable.SORT_MAP, whose entry supplies the row
            // title.
            holder.tvTitle.setText(Variable.SORT_MAP.get(bean.getSortId()).title);
            // The order is shown one-based as stored: order 5 reads 第5题, while the play position
            // saved on tap is order minus one.
            holder.tvOrder.setText("第" + bean.getOrder() + "题");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup queries the database on every tap, on the main thread, because
                    // click handlers run there.
                    ReportBean reportBean = getReportBean(bean.getSortId());
                    // A sort with no chapter for the current car type cannot be played.
                    if (reportBean == null) return;

                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    // The player gets the chapter report under "info" and is_need_play set to
                    // true.
                    intent.putExtra("info", reportBean);
                    intent.putExtra("is_need_play", true);
                    // startActivity only queues the launch, so the progress save and the event
                    // below run before the player activity is created.
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                    // 保存当前播放进度
                    DBUtils.insertOrUpdateAppKvData("video_schedule_" + Variable.CURRENT_UN + "_" + reportBean.getSortId(), StringUtils.toStr(bean.getOrder()-1));
                    // The previous position is read before it is overwritten, so event PLAY_VIDEO
                    // carries the old index. Positions are zero-based: order 5 is stored as 4,
                    // both in the "video_schedule_<un>_<sortId>" key value and in the map.
                    int oldPosition = StringUtils.integerToInt(Variable.CURRENT_VIDEO_POSITION_MAP.get(reportBean.getSortId()));
                    Variable.CURRENT_VIDEO_POSITION_MAP.put(reportBean.getSortId(),bean.getOrder()-1);
                    GarmeTroUtils.postRxBus(RxConstant.PLAY_VIDEO,StringUtils.toStr(oldPosition));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Finds the three row views once per inflated layout so binding does not search the view tree
     * again.
     */
    public class VideoDownloadedHolder extends RecyclerView.ViewHolder{
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvOrder;

        public VideoDownloadedHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvOrder = (TextView) itemView.findViewById(R.id.tv_order);
        }
    }

    /**
     * Maps the sort to a subject: km "kmy" gives SubjectType.ONE, and any other km, null included,
     * gives FOUR. It loads the chapter reports for Variable.CAR_TYPE and that subject and returns
     * the first whose sortId equals the argument, or null if none does. Example: a sort with km
     * "kms" is searched for in the FOUR list.
     */
    private ReportBean getReportBean(int sortId) {
        String km = Variable.SORT_MAP.get(sortId).km;
        SubjectType subjectType;
        if("kmy".equals(km)) {
            subjectType = SubjectType.ONE;
        } else {
            subjectType = SubjectType.FOUR;
        }
        List<ReportBean> list = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, subjectType);
        Iterator<ReportBean> iterator = list.iterator();
        while(iterator.hasNext()) {
            ReportBean bean = iterator.next();
            if(sortId == bean.getSortId()) {
                return bean;
            }
        }
        return null;
    }
}
