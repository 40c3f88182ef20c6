/*
 * Sets up process-wide services for the app. onCreate registers four high-importance notification
 * channels on Android O and later. init then prepares screen metrics, system properties, the
 * database, copy text, the toast helper, the subject/chapter map, saved download states, the user
 * agent and crash reporting. Order matters inside init: initDownloader needs the database manager
 * and Variable.SORT_MAP, and both are set up before it runs.
 */
package com.dalsato.vip;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalsato.mylibrary.BaseApplication;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.ScreenUtils;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.common.NotifyChannel;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.utils.SystemPropertyUtil;
import com.dalsato.vip.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends BaseApplication {
    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        createNotifyChannel(); // 创建通知渠道
    }

    @Override
    public void init() {
        ScreenUtils.initScreenProperties(this); // 初始化屏幕属性

        // System properties are loaded only while FILE_PATH is still empty, so they are not
        // reloaded once it is filled.
        if(TextUtils.isEmpty(Variable.FILE_PATH)){
            SystemPropertyUtil.initSystemProperties(getApplicationContext()); // 初始化系统参数
        }

        StatService.setDebugOn(false);
        // Called for its side effect, so the database manager exists before any query below.
        SQLiteManager.instance();// 初始化数据库
        GarmeTroUtils.initCopywriterData(this); // 初始化文案数据
        CustomToast.getInstance(this); // 初始化弹出框
        // Must come before initDownloader, which looks up each video's sort id in SORT_MAP.
        GarmeTroUtils.initSortMap(); // 初始化科目和章节对应数据
        initDownloader(); // 下载器初始化处理
        GarmeTroUtils.initSystemUserAgent(); // 初始化系统UserAgent

        // 初始化Bugly服务
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(Variable.BAIDUMOBAD_CHANNEL);  //设置渠道
        // The version is reported as the name followed by the code in parentheses, so a name of
        // 3.8 and a code of 20 give "3.8(20)".
        strategy.setAppVersion(Variable.APP_VERSION_NAME + "(" + StringUtils.toStr(Utils.getVersionCode(this)) + ")");      //App的版本
        strategy.setAppPackageName(Variable.PACKAGE_NAME);  //App的包名
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 下载器初始化处理，重置已有视频的下载状态值
     */
    private void initDownloader(){
        // Gathers the videos returned for third-argument values 1 and 6 and stores each one again
        // with status 2. The key is built from sort id, subject km and base id, so sort id 3, km 1
        // and base id 42 give "video_download_3_1_42". Each video's sort id must be present in
        // SORT_MAP for the km lookup.
        List<VideoBean> videoBeanList = new ArrayList<>();
        videoBeanList.addAll(SQLiteManager.instance().getVideoList(0, "", 1, "", ""));
        videoBeanList.addAll(SQLiteManager.instance().getVideoList(0, "", 6, "", ""));
        for(VideoBean videoBean : videoBeanList){
            videoBean.setStatus(2);
            DBUtils.insertOrUpdateAppKvData("video_download_" + videoBean.getSortId() + "_" + Variable.SORT_MAP.get(videoBean.getSortId()).km + "_" + videoBean.getBaseId(), videoBean);
        }
    }

    @Override
    public void release() {
        RLog.d("release");
    }

    /**
     * 创建通知渠道
     */
    private void createNotifyChannel(){
        // Channels exist only from API 26. On older systems nothing is registered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(NotifyChannel.TOOLS.channelId,NotifyChannel.TOOLS.channelName,NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel(NotifyChannel.REMIND.channelId, NotifyChannel.REMIND.channelName, NotificationManager.IMPORTANCE_HIGH);
            // 下载推送渠道
            createNotificationChannel(NotifyChannel.DOWNLOAD.channelId, NotifyChannel.DOWNLOAD.channelName, NotificationManager.IMPORTANCE_HIGH);
            // 定时推送渠道
            createNotificationChannel(NotifyChannel.ALARM.channelId, NotifyChannel.ALARM.channelName, NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * Registering a channel id that already exists does not create a duplicate, so this can run on
     * every launch.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
}
