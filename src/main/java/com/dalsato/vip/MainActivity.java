/*
 * Hosts the app's three main pages (exercise, video, user) in a pager that is switched by three
 * radio buttons. onCreate runs initViews, setListeners and initData in that order. initData reads
 * mIsNeedAutoLogin, which initBaseData sets from the launching intent's extras. Tab clicks store
 * the page index under "last_page", and the next launch reads it back along with the last subject
 * type. A bus event can close the activity, and pressing back twice within two seconds stops
 * downloads and exits the app. showDialog can clear the stored login and return to the login
 * screen.
 */
package com.dalsato.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.RadioButton;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.widget.UnrollViewPager;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.exercise.ExerciseFragment;
import com.dalsato.vip.module.login.LoginActivity;
import com.dalsato.vip.module.user.UserFragment;
import com.dalsato.vip.module.video.fragment.VideoFragment;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.service.DownloadService;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomDialog;
import com.dalsato.vip.widget.CustomToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class MainActivity extends BaseActivity {
    /**
     * Boolean intent extra. When it is true, initData asks for a user-info update right away.
     */
    public final static String IS_NEED_AUTO_LOGIN = "is_need_auto_login"; // 是否需要自动登录的参数键

    private boolean mIsNeedAutoLogin = false; // 是否需要自动登录

    private UnrollViewPager mViewPager;
    private MainFragmentPageAdapter mAdapter;
    /**
     * Holds the pager fragments in tab order, so index 0, 1 and 2 match the exercise, video and
     * user buttons and the values saved under "last_page".
     */
    private List<Fragment> mList;

    private RadioButton mExerciseRbt;
    private RadioButton mVideoRbt;
    private RadioButton mUserRbt;

    /**
     * Kept in its own field so onResume can refresh its wrong-answer data without looking it up in
     * the list.
     */
    private ExerciseFragment mExerciseFragment;

    /**
     * Only one reminder dialog is kept; showDialog dismisses any that is still showing before it
     * builds a new one.
     */
    private CustomDialog mDialog = null;
    private long mLastUpdateUserinfoTime; // 上次更新用户信息时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be found before listeners are attached, and before initData uses mViewPager
        // and the radio buttons.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();

        // Extras are null when the activity is started without any, and the flag then stays false.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mIsNeedAutoLogin = bundle.getBoolean(IS_NEED_AUTO_LOGIN, false);
        }
    }

    @Override
    protected void initViews() {
        mViewPager = (UnrollViewPager) findViewById(R.id.main_vp);
        mExerciseRbt = (RadioButton) findViewById(R.id.main_tab_exercise);
        mVideoRbt = (RadioButton) findViewById(R.id.main_tab_video);
        mUserRbt = (RadioButton) findViewById(R.id.main_tab_my);
    }

    @Override
    protected void setListeners() {
        mExerciseRbt.setOnClickListener(this);
        mVideoRbt.setOnClickListener(this);
        mUserRbt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The order of the adds below fixes the page positions that onClick and the restore step
        // depend on.
        mList = new ArrayList<>();

        // 添加fragment
        mExerciseFragment = new ExerciseFragment();
        mList.add(mExerciseFragment);
        mList.add(new VideoFragment());
        mList.add(new UserFragment());

        mAdapter = new MainFragmentPageAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        // The three-hour refresh check in onResume is measured from this moment.
        mLastUpdateUserinfoTime = new Date().getTime();

        if (mIsNeedAutoLogin) {
            GarmeTroUtils.updateUserInfo(mContext, true);
        }

        // The delay defaults to 5 seconds, and a non-empty chktime value replaces it as a number
        // of seconds. For example, "30" posts message 10001 to the inherited mHandler after 30 ×
        // 1000 = 30000 ms.
        int times = 5;
        if (!StringUtils.isEmpty(UserInfoDefault.getChktime())) {
            times = StringUtils.toInt(UserInfoDefault.getChktime());
        }

        mHandler.sendEmptyMessageDelayed(10001, times * 1000);

        // A bus event with key FINISH_MAIN_ACTIVITY closes this activity. Null events and all other keys are
        // ignored.
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean bean) {
                if (null != bean) {
                    switch (bean.getKey()) {
                        case RxConstant.FINISH_MAIN_ACTIVITY:
                            finish();
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        // Restores the tab saved by onClick. Any stored value outside 0..2 skips the restore and
        // leaves the pager where it is.
        int pagePos = SharedUtil.getInt(mContext, "last_page");
        if(pagePos >= 0 && pagePos < 3){
            mViewPager.setCurrentItem(pagePos);

            // setCurrentItem does not touch the radio group, so the button for the restored page
            // is checked by hand.
            switch (pagePos){
                case 0:
                    mExerciseRbt.setChecked(true);
                    break;

                case 1:
                    mVideoRbt.setChecked(true);
                    break;

                case 2:
                    mUserRbt.setChecked(true);
                    break;

                default:
                    break;
            }
        }

        // A stored 4 selects SubjectType.FOUR. Every other value, including one that was never
        // stored, falls back to SubjectType.ONE.
        int subjectType = SharedUtil.getInt(mContext, "last_subject_type");
        if(subjectType == 4){
            Variable.SUBJECT_TYPE = SubjectType.FOUR;
        }else{
            Variable.SUBJECT_TYPE = SubjectType.ONE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the exercise page shows wrong answers that were recorded while
        // another screen was in front.
        if(null != mExerciseFragment) {
            mExerciseFragment.updateWrongInfo(); // 更新错题情况
        }

        long currentTime = new Date().getTime();
        // The threshold is 3 × 60 × 60 × 1000 = 10,800,000 ms, which fits in an int. The timestamp
        // moves forward only when a refresh actually fires.
        if(currentTime - mLastUpdateUserinfoTime >= 3*60*60*1000){ // 超过3小时，更新用户信息
            GarmeTroUtils.updateUserInfo(mContext, true);
            mLastUpdateUserinfoTime = currentTime;
        }
    }

    /**
     * Time of the back press that last showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long mExitTime = 0;

    @Override
    public void onBackPressed() {
        // A press within 2000 ms of the hint exits, for example at t and then t+1500. A press at
        // t+2500 shows the hint again and starts a new window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            CustomToast.getInstance(this).showToast("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            // The download service is torn down before the activity finishes and the application's
            // exit runs.
            DownloadService.doServiceDestroy();
            finish();
            MyApplication.getApplication().exit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tab_exercise:
                // Passing false switches without the scroll animation. The saved index is what
                // initData restores on the next launch.
                mViewPager.setCurrentItem(0, false);
                SharedUtil.putInt(mContext, "last_page", 0);
                break;
            case R.id.main_tab_video:
                mViewPager.setCurrentItem(1, false);
                SharedUtil.putInt(mContext, "last_page", 1);
                break;
            case R.id.main_tab_my:
                mViewPager.setCurrentItem(2, false);
                SharedUtil.putInt(mContext, "last_page", 2);
                break;

            default:
                break;
        }
    }

    public void showDialog(String content, final boolean exit) {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = new CustomDialog(mContext, new View.OnClickListener[] { new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();

                if (exit) { // 清除当前登录信息
                    DBUtils.insertOrUpdateAppKvData("current_user_un", "");
                    DBUtils.insertOrUpdateAppKvData("current_user_pw", "");
                    Variable.CURRENT_UN = "";
                    Variable.CURRENT_PW = "";
                    UserInfoDefault.setValues(new UserInfo());

                    startAnimActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        } }, new String[] { mContext.getString(R.string.i_know) }, mContext.getString(R.string.friendly_reminder),
                content);
        if (exit) {
            mDialog.setIgnoreBackKey(true);
        }
        mDialog.show();
    }

    /**
     * Serves the fragment instances created in initData in list order, and builds no new ones in
     * getItem.
     */
    private class MainFragmentPageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mListData;

        public MainFragmentPageAdapter(FragmentManager fm, List<Fragment> listData) {
            super(fm);
            mListData = listData;
        }

        @Override
        public int getCount() {
            // A null list reports zero pages instead of throwing.
            return null != mListData ? mListData.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return mListData.get(position);
        }

        /**
         * Returning null means the adapter hands the pager no saved fragment state to restore
         * later.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
