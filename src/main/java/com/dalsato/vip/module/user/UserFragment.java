/*
 * Builds the user centre tab: it inflates its layout and shows the signed-in user's number,
 * subject label and card expiry from Variable and UserInfoDefault, plus how many videos have been
 * downloaded. It subscribes to RxBus events so the download count and the red dot refresh when
 * videos are downloaded or deleted or the dot flag changes. Clicks open the download list,
 * feedback or about screens, or sign the user out by stopping the download service, clearing the
 * stored and in-memory session and returning to LoginActivity.
 */
package com.dalsato.vip.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.TimeUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.activity.AboutActivity;
import com.dalsato.vip.activity.FeedbackActivity;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.base.BaseFragment;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.login.LoginActivity;
import com.dalsato.vip.module.video.activity.MyDownloadListActivity;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.service.DownloadService;
import com.dalsato.vip.utils.DBUtils;

import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * 用户中心
 */
public class UserFragment extends BaseFragment {

    private TextView tvVideoDownloadedCount;
    private ImageView mPhotoIv;
    private TextView mUserNameTv;
    private TextView mExitTv;
    private TextView mSubjectTypeTv;
    private TextView mEffectiveTv;
    private LinearLayout mAboutUsLayout, mFeedBackLayout,lyMyDownLoadList;
    private View mRedPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.fragment_user, container, false);

        // The three init steps run in this order because setListeners and initData use the view
        // fields that initViews assigns.
        initViews();
        setListeners();
        initData();

        return mContentView;
    }

    @Override
    protected void initViews() {
        mPhotoIv = (ImageView) findViewById(R.id.user_photo_iv);
        mUserNameTv = (TextView) findViewById(R.id.user_name_tv);
        mExitTv = (TextView) findViewById(R.id.exit_tv);
        mSubjectTypeTv = (TextView) findViewById(R.id.subject_type_tv);
        mEffectiveTv = (TextView) findViewById(R.id.effective_time_tv);
        mAboutUsLayout = (LinearLayout) findViewById(R.id.about_us_layout);
        mFeedBackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        lyMyDownLoadList = (LinearLayout) findViewById(R.id.ly_my_download_list);
        tvVideoDownloadedCount = (TextView)findViewById(R.id.tv_video_dewnloaded_count);
        mRedPoint = findViewById(R.id.red_point);
    }

    @Override
    protected void setListeners() {
        mExitTv.setOnClickListener(this);
        mAboutUsLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        lyMyDownLoadList.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // CURRENT_UN is set at login and reset to an empty string on sign-out.
        mUserNameTv.setText("学员" + Variable.CURRENT_UN);
        String subjectType = "";
        String type = UserInfoDefault.getKmType();
        if (!StringUtils.isEmpty(type)) {
            // Any non-empty type containing kmy gives 科目一 and every other non-empty type gives
            // 科目四; an empty type leaves only the suffix text.
            if (type.contains("kmy")) {
                subjectType = "科目一";
            } else {
                subjectType = "科目四";
            }
        }
        mSubjectTypeTv.setText(subjectType + "学员卡有效期");

        if (!StringUtils.isEmpty(UserInfoDefault.getExpDT())) {
            // ExpDT holds seconds, scaled to milliseconds for Date, e.g. 1700000000 becomes
            // 1700000000000; a non-numeric value makes Long.valueOf throw NumberFormatException.
            long time = Long.valueOf(UserInfoDefault.getExpDT()) * 1000;
            Date date = new Date(time);
            mEffectiveTv.setText("有效期至" + TimeUtils.formatDate(date));
        }

        tvVideoDownloadedCount.setText(getDownloadedCount());// 已下载视频数
        // The red dot follows the stored video_downloaded_red_point flag, default false, both here
        // and whenever the bus reports that it changed.
        if (SharedUtil.getBoolean(mContext, "video_downloaded_red_point", false)) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
        // Download and delete events both re-query the count instead of adjusting it, so the label
        // matches the database after each change.
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    case RxConstant.VIDEO_DOWNLOADED:
                        // 已下载视频个数
                        tvVideoDownloadedCount.setText(getDownloadedCount());
                        break;
                    case RxConstant.VIDEO_DELETED:
                        // 已下载视频个数
                        tvVideoDownloadedCount.setText(getDownloadedCount());
                        break;
                    case RxConstant.VIDEO_DOWNLOADED_RED_POINT:
                        if (SharedUtil.getBoolean(mContext, "video_downloaded_red_point", false)) {
                            mRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            mRedPoint.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_my_download_list:// 已下载视频列表
                Intent intent = new Intent(mContext, MyDownloadListActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.feedback_layout:
                Intent feedbackIntent = new Intent(mContext, FeedbackActivity.class);
                startAnimActivity(feedbackIntent);
                break;
            case R.id.about_us_layout:
                Intent aboutUsIntent = new Intent(mContext, AboutActivity.class);
                startAnimActivity(aboutUsIntent);
                break;
            case R.id.exit_tv:
                // Sign-out stops DownloadService first, then blanks the stored current user name
                // and password, their Variable copies and UserInfoDefault; user_last_login_un
                // stays, so LoginActivity still pre-fills the user name.
                mContext.stopService(new Intent(mContext, DownloadService.class));
                DBUtils.insertOrUpdateAppKvData("current_user_un", "");
                DBUtils.insertOrUpdateAppKvData("current_user_pw", "");
                Variable.CURRENT_UN = "";
                Variable.CURRENT_PW = "";
                UserInfoDefault.setValues(new UserInfo());
                ((BaseActivity) mContext).stopHandler();
                // The host must be a BaseActivity for the stopHandler cast above; after
                // LoginActivity starts, the host is finished so Back cannot return to the
                // signed-out screen.
                Intent aIntent = new Intent(mContext, LoginActivity.class);
                startAnimActivity(aIntent);
                getActivity().finish();
                break;
        }
    }

    /**
     * 已下载视频数
     */
    public String getDownloadedCount() {
        // Each call queries SQLiteManager afresh; with 2 matches the label reads 已下载2个视频, and with
        // none it is empty, so the row shows no count.
        List<VideoBean> videoBeanList = SQLiteManager.instance().getVideoList(0, "", 3, "", "");
        if (videoBeanList.size() > 0) {
            return "已下载" + videoBeanList.size() + "个视频";
        } else {
            return "";
        }
    }
}
