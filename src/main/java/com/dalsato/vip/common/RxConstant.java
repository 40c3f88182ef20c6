/*
 * Integer event codes in three bands: 100xx for exam and practice screens, 200xx for script reload
 * and cached statistics, 300xx for video download. Every code in this class is unique, so a
 * receiver can tell events apart by the code alone. Numbers inside a band are not contiguous, e.g.
 * nothing here uses 10002 to 10005, 10008, 10014, 10023 or 10024.
 */
package com.dalsato.vip.common;

/**
 * DO_JS_RELOAD is declared before 20001 and 20002 but takes 20005, so declaration order says
 * nothing about numeric order.
 */
public class RxConstant {

    //--------------------------------------考试常量-------------------------------------------------
    /**
     * 同步错题集
     */
    public static final int SYN_WRONG_COLLECTIONS = 10001;
    /**
     * 显示答题卡
     */
    public static final int ANSWER_SHEET_CLICK = 10006;
    /**
     * 显示解析
     */
    public static final int UPDATE_EXERCISE_ANALYSIS = 10007;
    /**
     * 更新练习进度
     */
    public static final int UPDATE_EXERCISE_PROGRESS = 10009;
    /**
     * 练习页面-下一页
     */
    public static final int EXERCISE_NEXT_PAGE = 10010;
    /**
     * 练习页面-加入错题集
     */
    public static final int EXERCISE_PUT_INTO_ERRORS = 10011;
    /**
     * 练习页面-移出错题集
     */
    public static final int EXERCISE_REMOVE_FROM_ERRORS = 10012;
    /**
     * 错题集模式-移出错题集
     */
    public static final int ERROR_MODE_REMOVE_FROM_ERRORS = 10013;
    /**
     * 开启夜间模式
     */
    public static final int NIGHT_MODE = 10015;
    /**
     * 开启日间模式
     */
    public static final int DAY_MODE = 10016;
    /**
     * 开启护眼模式
     */
    public static final int EYESHIELD_MODE = 10017;
    /**
     * 更新字体大小
     */
    public static final int UPDATE_TEXT_SIZE = 10018;
    /**
     * 改变主题样式
     */
    public static final int UPDATE_THEME_MODE = 10019;
    /**
     * 移出广告视图
     */
    public static final int REMOVE_AD_VIEW = 10020;
    /**
     * 更新练习页面错题修改状态
     */
    public static final int EXERCISE_UPDATE_ERRORS = 10021;
    /**
     * 关闭当前页面
     */
    public static final int FINISH_MAIN_ACTIVITY = 10022;
    /**
     * 拷贝数据库完毕后刷新页面
     */
    public static final int COPY_DB_COMPLETE_AND_REFRESH = 10025;
    //--------------------------------------执行js代码-----------------------------------------------
    /**
     * 执行JS代码，js加载后重载刷新页面
     */
    public static final int DO_JS_RELOAD = 20005;
    //---------------------------------------更新缓存数据--------------------------------------------
    /**
     * 更新模拟考试统计信息
     */
    public static final int UPDATE_EXAM_STATISTICS_INFO = 20001;

    /**
     * Follows UPDATE_EXAM_STATISTICS_INFO at 20001; a new code in this band can take 20003 or
     * 20004, since 20005 is held by DO_JS_RELOAD.
     */
    public static final int UPDATE_EXERCISE_STATISTICS_INFO = 20002;

    //---------------------------------------视频下载--------------------------------------------
    public static final int PLAY_VIDEO = 30001;//播放视频

    /**
     * 刷新未下载视频数量
     */
    public static final int REFRESH_NOT_DOWNLOADED_COUNT = 30002;
    /**
     * 更新已下载视频数量
     */
    public static final int VIDEO_DOWNLOADED = 30003;

    /**
     * 刷新复选框状态
     */
    public static final int REFRESH_CHECK_BOX = 30004;

    /**
     * 视频删除
     */
    public static final int VIDEO_DELETED = 30005;

    /**
     * 视频下载结束，已下载新视频：未查看
     */
    public static final int VIDEO_DOWNLOADED_RED_POINT = 30006;

    /**
     * 视频下载地址无效
     */
    public static final int VIDEO_DOWNLOAD_URL_ERROR = 30007;
}
