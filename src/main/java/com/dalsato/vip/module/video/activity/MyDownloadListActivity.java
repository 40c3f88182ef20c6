/*
 * Shows the user's video downloads on a two-page pager, with finished videos on page 0 and
 * unfinished ones on page 1, and keeps a radio group and an underline indicator in step with the
 * page. A storage line and a progress bar show how much external storage the downloads take, and
 * they are recomputed when an RxBus event reports a finished download or a deletion. The same bus
 * updates the count on the unfinished tab. The delete button opens VideoDeleteActivity in a mode
 * picked from the current page, and from page 1 it first pauses the download queue down to its
 * first item.
 */
package com.dalsato.vip.module.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.viewpagerindicator.UnderlinePageIndicator;
import com.dalsato.mylibrary.adapter.FragmentPageAdapter;
import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.fragment.VideoDownloadedListFragment;
import com.dalsato.vip.module.video.fragment.VideoDownloadingListFragment;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.service.DownloadService;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MyDownloadListActivity extends BaseActivity {
	private ViewPager mViewPager;
	private RadioGroup rgMyDownloadList;
	private UnderlinePageIndicator mIndicator;

	/**
	 * Index of the page to show: 0 for downloaded, 1 for unfinished. It is set in initData and by
	 * the radio listener, and an unknown checked id leaves it unchanged.
	 */
	private int mItem = 0;
	private TextView tvDelete;
	private RadioButton rbNotDownloaded;
	/**
	 * Sort ids from the chapter reports, filled by getSortIdList.
	 */
	private List<Integer> mSortList;
	private TextView tvFileSize;
	private ProgressBar pbFile;
	/**
	 * Kept so onClick can tell the unfinished page to pause all its rows after the queue is
	 * trimmed.
	 */
	private VideoDownloadingListFragment mDownloadingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download_list);

		// Views must be found before listeners are set and data is loaded, since both steps use
		// the fields that initViews assigns.
		initViews();
		setListeners();
		initData();
	}


	@Override
	protected void initViews() {
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mLeftIv = (ImageView) findViewById(R.id.iv_left_1);
		tvDelete = (TextView) findViewById(R.id.tv_right_1);
		mViewPager = (ViewPager) findViewById(R.id.vp_my_download_list);
		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		rgMyDownloadList = (RadioGroup) findViewById(R.id.rg_my_download_list);
		rbNotDownloaded = (RadioButton) findViewById(R.id.rb_downloading);
		tvFileSize = (TextView) findViewById(R.id.tv_file_size);
		pbFile = (ProgressBar) findViewById(R.id.pb_file);
	}


	@Override
	protected void setListeners() {
		mLeftIv.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		rgMyDownloadList.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
		mViewPager.addOnPageChangeListener(new DownloadListOnPageChangeListener());
	}


	@Override
	protected void initData() {
		getSortIdList();
		// replaceAll strips every capital B from the whole text, so a size formatted as "1.2MB"
		// shows as "1.2M".
		tvFileSize.setText(("下载占用" + GarmeTroUtils.getFormatSize(GarmeTroUtils.getVideoDownloadSize(mContext)) + "，剩余空间" + GarmeTroUtils.getFormatSize(
				FileHelper.getAvailableExternalMemorySize())).replaceAll("B", ""));
		// Percent of total external storage taken by downloads, multiplied by 100 before dividing
		// so the integer math keeps precision; for example 512 MB of 8192 MB gives 51200 / 8192 =
		// 6.
		pbFile.setProgress((int) (GarmeTroUtils.getVideoDownloadSize(mContext) * 100 / FileHelper.getTotalExternalMemorySize()));
		mLeftIv.setImageResource(R.drawable.back_ic);
		setTitle("我的下载列表");
		tvDelete.setText("删除");
		tvDelete.setVisibility(View.VISIBLE);

		// Adapter order fixes the page indices: the downloaded fragment at 0 and the unfinished
		// fragment at 1, matching mItem and the radio mapping.
		List<Fragment> list = new ArrayList<>();
		VideoDownloadedListFragment downloadedFragment = new VideoDownloadedListFragment();
		list.add(downloadedFragment);

		mDownloadingFragment = new VideoDownloadingListFragment();
		list.add(mDownloadingFragment);

		//设置Adapter
		mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), list));
		//绑定
		mIndicator.setViewPager(mViewPager);

		// km is "kmy" or "kms" when kmType contains exactly one of them; when it has both or
		// neither, km stays the empty string.
		String km = "";
		if (UserInfoDefault.getKmType().contains("kmy") && !UserInfoDefault.getKmType().contains("kms")) {
			km = "kmy";
		} else if (UserInfoDefault.getKmType().contains("kms") && !UserInfoDefault.getKmType().contains("kmy")) {
			km = "kms";
		} else if (UserInfoDefault.getKmType().contains("kmy") && UserInfoDefault.getKmType().contains("kms")) {
			km = "";
		}

		// 有未完成的下载时默认显示未完成页
		List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(0, km, 3, "not", "");
		if(videoBeanList.size() > 0){
			mItem = 1;
		} else {
			mItem = 0;
		}

		// No smooth scroll here. Because the page listener was already added in setListeners,
		// moving to page 1 also checks rb_downloading through onPageSelected.
		mViewPager.setCurrentItem(mItem, false);
		mIndicator.setFades(false);

		// Only the keys below are handled; any other key posted on the bus is ignored here.
		registRxBus(new Action1<RxBean>() {
			@Override
			public void call(RxBean rxBean) {
				switch (rxBean.getKey()) {
					case RxConstant.REFRESH_NOT_DOWNLOADED_COUNT:
						// Key REFRESH_NOT_DOWNLOADED_COUNT must carry an integer count, or this cast fails.
						int taskSize = (int) rxBean.getValue();
						if (taskSize > 0) {
							// For example, a count of 2 shows "未完成（2）", while zero or a negative
							// count shows the plain label.
							rbNotDownloaded.setText("未完成（" + taskSize + "）");
						} else {
							rbNotDownloaded.setText("未完成");
						}
						break;
					// Keys VIDEO_DOWNLOADED and VIDEO_DELETED (VIDEO_DELETED is posted after a delete) only refresh the
					// storage text and bar.
					case RxConstant.VIDEO_DOWNLOADED:
					case RxConstant.VIDEO_DELETED:
						tvFileSize.setText(("下载占用" + GarmeTroUtils.getFormatSize(GarmeTroUtils.getVideoDownloadSize(mContext)) + "，剩余空间" +
								GarmeTroUtils.getFormatSize(FileHelper.getAvailableExternalMemorySize())).replaceAll("B", ""));
						pbFile.setProgress((int) (GarmeTroUtils.getVideoDownloadSize(mContext) * 100 / FileHelper.getTotalExternalMemorySize()));
						break;
				}
			}
		});
	}

	//===================================监听和点击事件==========================================


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left_1: //返回
				onBackPressed();
				break;
			case R.id.tv_right_1:
				Intent intent = new Intent(mContext, VideoDeleteActivity.class);
				// Page 0 opens deletion by sort group, and page 1 opens deletion of unfinished
				// videos.
				if (mViewPager.getCurrentItem() == 0) {
					intent.putExtra(VideoDeleteActivity.OPERA_FLG, VideoDeleteActivity.DOWNLOADED_SORT);
				} else {
					intent.putExtra(VideoDeleteActivity.OPERA_FLG, VideoDeleteActivity.DOWNLOADING);
					// 暂停下载队列，只保留第一项
					if(DownloadService.DOWNLOADING_QUEUE.size() > 0) {
						int size = DownloadService.DOWNLOADING_QUEUE.size();
						List<VideoBean> deleteList = new ArrayList<>();
						// Each queued bean is marked status 2 and saved under
						// "video_download_<sortId>_<km>_<baseId>", which needs a SORT_MAP entry
						// for its sort id. Every bean except index 0 is then taken off the queue:
						// with three queued, all three are saved and two are removed.
						for (int i = 0; i < size; i++) {
							VideoBean bean = DownloadService.DOWNLOADING_QUEUE.get(i);
							bean.setStatus(2);
							DBUtils.insertOrUpdateAppKvData("video_download_" + bean.getSortId() + "_" + Variable.SORT_MAP.get(bean.getSortId()).km + "_" + bean.getBaseId(), bean);
							if(i > 0){
								deleteList.add(bean);
							}
						}
						DownloadService.DOWNLOADING_QUEUE.removeAll(deleteList);
						// The service and the fragment's rows are paused after the queue is
						// trimmed, so only the head item is left in DOWNLOADING_QUEUE.
						DownloadService.intentPause(mContext);
						mDownloadingFragment.doPauseAll();
					}
				}
				startAnimActivity(intent);
				break;
		}
	}

	//获取专栏id列表
	private void getSortIdList() {
		// Subject ONE reports come first when kmType contains "kmy", then subject FOUR reports
		// when it contains "kms"; each list drops its last report before its sort ids are added.
		mSortList = new ArrayList<>();
		List<ReportBean> subjectOneReports = new ArrayList<>();
		if (UserInfoDefault.getKmType().contains("kmy")) {
			subjectOneReports = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, SubjectType.ONE);
			subjectOneReports.remove(subjectOneReports.size() - 1); //去掉最后一项数据
		} 

		for (ReportBean bean : subjectOneReports) {
			mSortList.add(bean.getSortId());
		}

		List<ReportBean> subjectFourReports = new ArrayList<>();
		if (UserInfoDefault.getKmType().contains("kms")) {
			subjectFourReports = SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, SubjectType.FOUR);
			subjectFourReports.remove(subjectFourReports.size() - 1);
		}
		for (ReportBean bean : subjectFourReports) {
			mSortList.add(bean.getSortId());
		}
		subjectFourReports.clear();
	}

	@Override
	public void onBackPressed() {
		// super runs first; then the red-point flag is cleared and VIDEO_DOWNLOADED_RED_POINT is
		// posted with an empty value for other listeners.
		super.onBackPressed();
		// Runs for the system back key and for the title back icon.
		SharedUtil.putBoolean(mContext, "video_downloaded_red_point", false);
		GarmeTroUtils.postRxBus(RxConstant.VIDEO_DOWNLOADED_RED_POINT, "");
	}


	//===================================自定义类=================================================

	//程序职责：RadioGroup  选项卡切换状态事件
	public class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.rb_downloaded:
					mItem = 0;
					break;
				case R.id.rb_downloading:
					mItem = 1;
					break;
			}
			// RadioGroup.check and ViewPager.setCurrentItem both do nothing when the target is
			// already current, so this listener and the page listener don't keep firing each
			// other.
			mViewPager.setCurrentItem(mItem);
		}
	}

	//程序职责：ViewPager  页面改变事件
	public class DownloadListOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions other than 0 and 1 leave the radio group as it is.
			switch (position) {
				case 0:
					rgMyDownloadList.check(R.id.rb_downloaded);
					break;

				case 1:
					rgMyDownloadList.check(R.id.rb_downloading);
					break;

			}
		}
	}

}
