/*
 * Lets the user pick videos to delete, in one of three modes read from the OPERA_FLG extra:
 * unfinished downloads, the videos of one sort given by SORT_ID, or whole sort groups. initData
 * loads the rows into mList and hands that list to VideoSelectAdapter, which holds the selection,
 * and RxBus REFRESH_CHECK_BOX events redraw the select-all and delete buttons from it. Deleting
 * removes the rows from the database first, then asks LoginHttpMgr to delete the files, posts
 * VIDEO_DELETED so open lists refresh, and closes the page.
 */
package com.dalsato.vip.module.video.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.http.upload.LoginHttpMgr;
import com.dalsato.vip.module.video.adapter.VideoSelectAdapter;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.rx.RxBus;
import com.dalsato.vip.type.SubjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 选择删除的视频
 */
public class VideoDeleteActivity extends BaseActivity {
	/**
	 * OPERA_FLG and SORT_ID are extra keys, while DOWNLOADING, DOWNLOADED_SORT and DOWNLOADED_ITEM
	 * are the mode values that getList and doRightBtn switch on.
	 */
	public static final String OPERA_FLG = "opera_flg", DOWNLOADING = "downloading",
			DOWNLOADED_SORT = "downloaded_sort",
			DOWNLOADED_ITEM = "downloaded_item",
			SORT_ID = "sort_id";
	private RecyclerView rvList;
	private Button btnSelectAll, btnRight;
	private VideoSelectAdapter mAdapter;
	private String mOperaFlg;
	/**
	 * Holds VideoBean items in DOWNLOADING and DOWNLOADED_ITEM modes, but one List<VideoBean> per
	 * sort in DOWNLOADED_SORT mode; the adapter is given the mode so it can tell the two apart.
	 */
	private List<Object> mList;
	private List<Integer> mSortList;
	private int mSortId;
	/**
	 * Set only in DOWNLOADING mode, and it stays null when kmType contains neither "kmy" nor
	 * "kms".
	 */
	private String mKm;
	private TextView tvRight;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_delete);
		initViews();
		setListeners();
		initData();
	}


	@Override
	protected void initBaseData() {
		super.initBaseData();
		Bundle extras = getIntent().getExtras();
		// Without extras, mOperaFlg stays null, so getList matches no mode and the list is empty;
		// a missing SORT_ID falls back to 0.
		if (extras != null) {
			mOperaFlg = extras.getString(OPERA_FLG);
			mSortId = extras.getInt(SORT_ID, 0);
		}
	}


	@Override
	protected void initViews() {
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mLeftIv = (ImageView) findViewById(R.id.iv_left_1);
		tvRight = (TextView) findViewById(R.id.tv_right_1);
		rvList = (RecyclerView) findViewById(R.id.rv_list);
		btnSelectAll = (Button) findViewById(R.id.btn_select_all);
		btnRight = (Button) findViewById(R.id.btn_right);
	}


	@Override
	protected void setListeners() {
		btnSelectAll.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		mLeftIv.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}


	@Override
	protected void initData() {
		setTitle("删除视频");
		mLeftIv.setImageResource(R.drawable.back_ic);
		tvRight.setText(getString(R.string.cancel));
		tvRight.setVisibility(View.VISIBLE);

		mList = new ArrayList<>();

		// Picks mKm the same way as MyDownloadListActivity: one subject alone gives its code, and
		// both give the empty string.
		if (DOWNLOADING.equals(mOperaFlg)) {
			if (UserInfoDefault.getKmType().contains("kmy") && !UserInfoDefault.getKmType().contains("kms")) {
				mKm = "kmy";
			} else if (UserInfoDefault.getKmType().contains("kms") && !UserInfoDefault.getKmType().contains("kmy")) {
				mKm = "kms";
			} else if (UserInfoDefault.getKmType().contains("kmy") && UserInfoDefault.getKmType().contains("kms")) {
				mKm = "";
			}
		} else if (DOWNLOADED_SORT.equals(mOperaFlg)) {
			//获取专栏id列表
			mSortList = new ArrayList<>();
			// Built only for DOWNLOADED_SORT: subject ONE sort ids first, then subject FOUR, each
			// list without its last report.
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

		getList();

		LinearLayoutManager llm = new LinearLayoutManager(mContext);
		rvList.setLayoutManager(llm);

		// The adapter shares mList and receives the mode, so getList must run before this line.
		mAdapter = new VideoSelectAdapter(mContext, mList, mOperaFlg);
		rvList.setAdapter(mAdapter);

		registRxBus(new Action1<RxBean>() {
			@Override
			public void call(RxBean rxBean) {
				switch (rxBean.getKey()) {
					case RxConstant.REFRESH_CHECK_BOX:
						// Key REFRESH_CHECK_BOX refreshes the buttons from the selection. With 3 of 5
						// selected, the labels are "全选" and "删除(3)". With an empty list, the zero
						// branch wins.
						if (mAdapter.getSelectedCount() == 0) {
							btnSelectAll.setText("全选");
							btnRight.setText("删除");
							btnRight.setTextColor(getResources().getColor(R.color.text_color_999999));
						} else if (mAdapter.getSelectedCount() == mAdapter.getItemCount()) {
							btnSelectAll.setText("取消全选");
							btnRight.setText("删除(" + mAdapter.getSelectedCount() + ")");
							btnRight.setTextColor(getResources().getColor(R.color.baseThemeColor));
						} else {
							btnSelectAll.setText("全选");
							btnRight.setText("删除(" + mAdapter.getSelectedCount() + ")");
							btnRight.setTextColor(getResources().getColor(R.color.baseThemeColor));
						}
						break;
				}
			}
		});
	}

	//===================================监听和点击事件==========================================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_select_all: //全选按钮
				// On an empty list both counts are 0, so this takes the clearAll branch.
				if (mAdapter.getSelectedCount() != mAdapter.getItemCount()) {//未全选，全选数据
					mAdapter.selectAll();
				} else {//已经全选，清除所有选择
					mAdapter.clearAll();
				}
				break;
			case R.id.btn_right: //右按钮：删除
				doRightBtn();
				break;
			case R.id.iv_left_1: //左按钮：返回
			// Both buttons leave the page without deleting anything.
			case R.id.tv_right_1: //右按钮：取消
				animFinish();
				break;
		}
	}


	//===================================自定义==================================================


	private void getList() {
		// Cleared first so that a repeated call rebuilds the list instead of appending to it.
		mList.clear();
		if (DOWNLOADING.equals(mOperaFlg)) { //对正在下载视频选择删除
			List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(0, mKm, 3, "not", "");
			mList.addAll(videoBeanList);
		} else if (DOWNLOADED_ITEM.equals(mOperaFlg)) { //对已下载视频选择删除（单个专栏）
			List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(mSortId, "", 3, "", "");
			mList.addAll(videoBeanList);
			Collections.sort(mList, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					VideoBean bean1 = (VideoBean) lhs;
					VideoBean bean2 = (VideoBean) rhs;
					// Sorts in ascending order; for orders 3, 1, 2 the list becomes 1, 2, 3.
					// Collections.sort is stable, so equal orders keep the database order.
					return bean1.getOrder() > bean2.getOrder() ? 1 : (bean1.getOrder() == bean2.getOrder() ? 0 : -1);
				}
			});
		} else if (DOWNLOADED_SORT.equals(mOperaFlg)) { //对已下载视频选择删除（按专栏）
			// LinkedHashMap keeps the mSortList order, and a repeated sort id is queried again but
			// listed only once, at its first position.
			Map<Integer, List<VideoBean>> videoListMap = new LinkedHashMap<>();
			for (Integer sortId : mSortList) {
				List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(sortId, "", 3, "", "");
				videoListMap.put(sortId, videoBeanList);
			}

			Iterator<Map.Entry<Integer, List<VideoBean>>> iter = videoListMap.entrySet().iterator();
			Map.Entry entry;
			while (iter.hasNext()) {
				entry = iter.next();
				// Sorts with no downloaded videos are left out, so every group in mList holds at
				// least one bean.
				if (((List) entry.getValue()).size() > 0) {
					mList.add(entry.getValue());
				}
			}
		}
	}

	private void doRightBtn() {
		// The adapter's returned list is taken as the selection; when it is empty, nothing is
		// deleted and the page stays open.
		List<Object> list = mAdapter.getList();
		if (list.size() == 0) { //没有选中项
			return;
		}

		// tempList gathers every deleted bean for deleteFile, which is called after all the rows
		// are gone; animFinish then runs without waiting for the file callback.
		List<VideoBean> tempList = new ArrayList<>();
		// 删除DB中的对应项的视频信息
		if (DOWNLOADING.equals(mOperaFlg)) {
			// Unfinished and single-sort modes both delete each video row by its base id, with
			// sort id 0.
			VideoBean bean;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				bean = (VideoBean) list.get(i);
				SQLiteManager.instance().deleteVideo(0, bean.getBaseId());
				tempList.add(bean);
			}
		} else if (DOWNLOADED_ITEM.equals(mOperaFlg)) {
			VideoBean bean;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				bean = (VideoBean) list.get(i);
				SQLiteManager.instance().deleteVideo(0, bean.getBaseId());
				tempList.add(bean);
			}
		} else if (DOWNLOADED_SORT.equals(mOperaFlg)) {
			List<VideoBean> videoBeanList;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				videoBeanList = (List<VideoBean>) list.get(i);
				if (videoBeanList.size() > 0) {
					// A whole group is removed by its sort id, taken from the first bean because
					// every bean in a group came from one sort query; each bean still goes into
					// tempList so its file gets deleted.
					SQLiteManager.instance().deleteVideo(videoBeanList.get(0).getSortId(), "");
				}

				for (VideoBean bean : videoBeanList) {
					tempList.add(bean);
				}
			}
		}

		// 删除对应的视频文件
		deleteFile(tempList);

		// 关闭页面
		animFinish();
	}

	//删除视频文件，完成后通知刷新
	private void deleteFile(final List<VideoBean> list) {
		// list is the full set of beans gathered in doRightBtn, including every bean of a deleted
		// group.
		LoginHttpMgr.deleteVideoFile(list, new IHttpResponse<String>() {
			@Override
			public void onError(Throwable e) {
				// The rows are already gone from the database, so the lists refresh anyway.
				onNext("");
			}

			@Override
			public void onNext(String result) {
				// Only downloading mode sends the deleted videos. onError posts the same refresh.
				if (DOWNLOADING.equals(mOperaFlg)) { // 正在下载列表，通知时带上删除的视频
					RxBus.getDefault().post(RxBean.instance(RxConstant.VIDEO_DELETED, list));
				} else { // 更新列表
					RxBus.getDefault().post(RxBean.instance(RxConstant.VIDEO_DELETED, null));
				}
			}

			@Override
			public void onCompleted() {

			}
		});
	}

}
