/*
 * Shows a list of ID strings split into pages of Variable.ITEM_COUNT entries, one
 * VideoDownloadCatalogFragment per page, in a ViewPager with a scrollable TabLayout whose tabs are
 * titled by number ranges. initBaseData takes the ID list and ReportBean from the intent extras;
 * the ReportBean falls back to a stored key-value entry. initData builds the pages and titles and
 * must run after mAppBaseListData is set. A storage line and progress bar show space used by
 * downloaded videos against external storage, and they are recomputed on VIDEO_DOWNLOADED and
 * VIDEO_DELETED bus events.
 */
package com.dalsato.vip.module.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsato.mylibrary.adapter.FragmentPageAdapter;
import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.video.fragment.VideoDownloadCatalogFragment;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * <p>Description: 视频下载</p>
 *
 */
public class VideoDownloadActivity extends BaseActivity {

    /**
     * Extras key for the ID list. It is read with getStringArrayList, so callers must put an
     * ArrayList of String under it.
     */
    public static final String BASE_ID_LIST = "base_id_list";
    /**
     * Extras key for a Serializable ReportBean. Every page fragment receives this bean.
     */
    public static final String REPORT_BEAN = "report_bean";

    private RelativeLayout rlViewMyDownloadList;
    /**
     * Dot on the "my downloads" row. initData hides it, and it is hidden again whenever that row
     * is clicked.
     */
    private View mRedPoint;
    private TabLayout tabLayout;
    private ViewPager tabVp;
    private TextView tvFileSize;
    private ProgressBar pbFile;

    /**
     * One title per page, in the same order as the fragment list built in initData.
     * TabPagerAdapter reads it for the tab count and text.
     */
    private List<String> mTitleList;

    private ReportBean mReportBean;

    /**
     * Must be non-null before initData runs, because initData calls size() on it without a check.
     */
    private List<String> mAppBaseListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download);

        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mAppBaseListData = bundle.getStringArrayList(BASE_ID_LIST);
            mReportBean = (ReportBean) bundle.getSerializable(REPORT_BEAN);
        }

        // No ReportBean extra: load it from app key-value storage under "CURRENT_SORT_ID" with a
        // null default, so it may still be null afterwards.
        if (null == mReportBean) {
            mReportBean = (ReportBean)DBUtils.getAppKvDataValue("CURRENT_SORT_ID",null, ReportBean.class);
        }
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabVp = (ViewPager) findViewById(R.id.tab_vp);
        rlViewMyDownloadList = (RelativeLayout) findViewById(R.id.rl_view_my_download_list);
        mRedPoint = findViewById(R.id.red_point);
        tvFileSize = (TextView) findViewById(R.id.tv_file_size);
        pbFile = (ProgressBar) findViewById(R.id.pb_file);
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        rlViewMyDownloadList.setOnClickListener(this);
        // Tab taps move the pager with animation. Pager swipes are mirrored back to the tabs by
        // the TabLayoutOnPageChangeListener added in initData.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabVp.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initData() {
        setTitle("点击序号下载视频");
        // Used space plus free external space. replaceAll strips every uppercase B from the
        // formatted sizes, so a unit such as "MB" is shown as "M".
        tvFileSize.setText(("下载占用" + GarmeTroUtils.getFormatSize(GarmeTroUtils.getVideoDownloadSize(mContext)) + "，剩余空间" +
                GarmeTroUtils.getFormatSize(FileHelper.getAvailableExternalMemorySize())).replaceAll("B", ""));
        // Used size as a whole percentage of total external storage. For example, 2 GB used of 8
        // GB gives 2*100/8 = 25.
        pbFile.setProgress((int)(GarmeTroUtils.getVideoDownloadSize(mContext) * 100 /FileHelper.getTotalExternalMemorySize()));
        mTitleList = new ArrayList<>();
        List<Fragment> list = new ArrayList<>();
        // Declared outside the loop because afterwards it holds the number of full pages. That
        // count gives the remainder page's start index, its page number and the offscreen limit.
        int i = 0;
        // 每页 30 条
        for (i = 0; i < mAppBaseListData.size() / Variable.ITEM_COUNT; i++) {
            VideoDownloadCatalogFragment catalogFragment = new VideoDownloadCatalogFragment();
            catalogFragment.mPageNum = i + 1;
            // subList returns a view backed by mAppBaseListData, so the full list must not be
            // structurally changed while the pages use it.
            catalogFragment.mAppBaseListData = mAppBaseListData.subList(i * Variable.ITEM_COUNT, (i + 1) * Variable.ITEM_COUNT);
            catalogFragment.mReportBean = mReportBean;
            list.add(catalogFragment);
            // Title is a 1-based inclusive range. For example, i = 1 gives "31-60" when ITEM_COUNT
            // is 30.
            mTitleList.add(i * Variable.ITEM_COUNT + 1 + "-" + (i * Variable.ITEM_COUNT + Variable.ITEM_COUNT));
        }

        // Leftover entries get one shorter last page; in the 65-ID example this is page 3,
        // "61-65". An exact multiple adds no page, and an empty list produces no pages at all.
        if (mAppBaseListData.size() % Variable.ITEM_COUNT > 0) {
            VideoDownloadCatalogFragment catalogFragment = new VideoDownloadCatalogFragment();
            catalogFragment.mPageNum = i + 1;
            catalogFragment.mAppBaseListData = mAppBaseListData.subList(i * Variable.ITEM_COUNT, mAppBaseListData.size());
            catalogFragment.mReportBean = mReportBean;
            list.add(catalogFragment);
            mTitleList.add(i * Variable.ITEM_COUNT + 1 + "-" + (mAppBaseListData.size()));
        }

        // Keeps i pages on each side alive; in the 65-ID example i = 2, so all 3 pages stay
        // loaded. With fewer IDs than ITEM_COUNT, i is 0, which ViewPager raises to its default of
        // 1.
        tabVp.setOffscreenPageLimit(i);
        tabVp.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), list));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        tabVp.addOnPageChangeListener(listener);
        // Tabs come from a separate title-only adapter. Its count equals the fragment count
        // because both are built in the same loops above.
        tabLayout.setTabsFromPagerAdapter(new TabPagerAdapter());
        setRedPoint(false);
        // Keys VIDEO_DOWNLOADED and VIDEO_DELETED recompute the storage text and bar exactly as above. All other keys
        // are ignored.
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    case RxConstant.VIDEO_DOWNLOADED:
                    case RxConstant.VIDEO_DELETED:
                        tvFileSize.setText(("下载占用" +
                                GarmeTroUtils.getFormatSize(GarmeTroUtils.getVideoDownloadSize(mContext)) + "，剩余空间" +
                                GarmeTroUtils.getFormatSize(FileHelper.getAvailableExternalMemorySize())).replaceAll("B", ""));
                        pbFile.setProgress((int) (GarmeTroUtils.getVideoDownloadSize(mContext) * 100 / FileHelper.getTotalExternalMemorySize()));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示或隐藏红点
     * @param isShow
     */
    public void setRedPoint(boolean isShow) {
        if (isShow) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.header_left_iv:
                animFinish();
                break;
            case R.id.rl_view_my_download_list:
                // Opening the download list clears the dot before starting that screen.
                setRedPoint(false);
                intent = new Intent(mContext, MyDownloadListActivity.class);
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Feeds only the tab count and titles to the TabLayout. The ViewPager itself uses
     * FragmentPageAdapter.
     */
    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the TextView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView tvContent = new TextView(mContext);
            tvContent.setText(mTitleList.get(position));
            tvContent.setGravity(Gravity.CENTER);
            // The title view is attached to the container and removed again in destroyItem with
            // the same object.
            container.addView(tvContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return tvContent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
