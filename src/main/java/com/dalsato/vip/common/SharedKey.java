/*
 * String keys for stored settings and small state values; each value is unique in this class, and
 * lookup is by exact value.
 */
package com.dalsato.vip.common;

/**
 * FONT_SIZE has the same value as Constant.FONT_SIZE, and USER_LAST_LOGIN_SQH has the same value
 * as KvKey.USER_LAST_LOGIN_SQH; these only clash when used in the same store. The value of
 * IS_COLLECTION_CLICKED is spelled differently from its name, and the value is what is matched.
 */
public class SharedKey {
    //文字大小
    public static final String FONT_SIZE = "font_size";
    //日夜主题
    public static final String THEME_MODE = "theme_mode";
    //夜间模式
    public static final String NIGHT_MODE = "night_mode";
    //是否已经点击了优化收藏一次
    public static final String IS_COLLECTION_CLICKED = "is_colllection_clicked";
    //答对不消除错题
    public static final String RIGHT_REMOVE = "right_remove";
    //新版本号
    public static final String NEW_VERSION = "new_version";
    //解析模式显示
    public static final String SETTING_EXPLAIN = "setting_explain";
    //答题模式自动下一题
    public static final String AUTO_NEXT = "auto_next";
    //模拟考试自动下一题
    public static final String MOCK_AUTO_NEXT = "mock_auto_next";
    //上次最后保存的页面
    public static final String LAST_PAGE = "last_page";
    //练习页面-加入错题集提示
    public static final String SHOW_PUT_INTO_ERRORS_EXERCISE = "show_put_into_errors_exercise";
    //练习页面-加入收藏提示
    public static final String SHOW_PUT_INTO_ERRORS_PRACTICE = "show_put_into_errors_practice";
    //同步错题集本地和云端 c1
    public static final String SYN_WRONG_COLLECTIONS_ONE = "syn_wrong_collections_one";
    //同步错题集本地和云端 c4
    public static final String SYN_WRONG_COLLECTIONS_FOUR = "syn_wrong_collections_four";
    //缓存图片服务器路径
    public static final String IMAGE_SERVER_PATH = "image_server_path";
    //上一次登陆检测的时间
    public static final String LAST_AUTHENTICATE_TIME = "last_authenticate_time";
    //移动端唯一标识
    public static final String IMEI = "imei";
    //上次登录的时间
    public static final String LAST_LOGIN_TIME = "last_login_time";
    //上一次缓存的版本号
    public static final String LAST_VERSION_CODE = "last_version_code";
    //服务器当前时间
    public static final String SERVER_TIME = "server_time";

    public static final String LAST_SUBJECT_TYPE = "last_subject_type";
    //是否分享用于领取任务
    public static final String SHARE_IS_TASK = "share_is_task";

    /**
     * Ends in an underscore, unlike the other keys here, e.g. joined with 3 it gives
     * get_strengthen_info_time_3, one entry per suffix.
     */
    public static final String GET_STRENGTHEN_INFO_TIME = "get_strengthen_info_time_";

    //上次登录的SQH
    public static final String USER_LAST_LOGIN_SQH = "user_last_login_sqh";
    //课本视频红点
    public static final String VIDEO_DOWNLOADED_RED_POINT = "video_downloaded_red_point";

    //下次是否还需要在重新验证登录
    public static final String LOGIN_AUTHENTICATE_RESUME = "login_authenticate_resume";

}
