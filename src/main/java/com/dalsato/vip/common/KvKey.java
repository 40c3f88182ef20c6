/*
 * String keys for a key-value store; values are case-sensitive, and several mix cases, such as
 * Location, CURRENT_SORT_ID and user_jx_jsonInfo. Keys ending in an underscore keep it as a
 * separator when a suffix is joined on, e.g. video_schedule_ plus 12 gives video_schedule_12.
 */
package com.dalsato.vip.common;

/**
 * Values are all distinct within this class; with exact matching, user_pca stays apart from
 * user_pcaUrl and user_pcaName even though it begins both.
 */
public class KvKey {

    //用户信息
    public static final String USER_INFO = "user_info";
    //定位信息
    public static final String LOCATION = "Location";
    //当前账号的UN
    public static final String CURRENT_USER_UN = "current_user_un";
    //当前账号的PW
    public static final String CURRENT_USER_PW = "current_user_pw";
    //用户选择是C1还是C2
    public static final String USER_CHOOSE_CARTYPE = "user_choose_cartype";
    //当前 UN 的用户信息
    public static final String USER_JSONINFO_UN_ = "user_jsoninfo_un_";
    //用户积分表
    public static final String USER_JX_JSONINFO = "user_jx_jsonInfo";
    //检查更新json
    public static final String APP_CHECK_UPDATE_JSONINFO = "app_check_update_jsonInfo";
    //APP的所有配置
    public static final String APP_CONFIG = "app_global_config_jsonInfo";
    //当前科目的sort_id
    public static final String CURRENT_SORT_ID = "CURRENT_SORT_ID";
    //精细科目icon的地址
    public static final String USER_PCAURL = "user_pcaUrl";
    //精细科目的name
    public static final String USER_PCANAME = "user_pcaName";
    //精细科目缓存id
    public static final String USER_PCA = "user_pca";

    /**
     * A separate entry from APP_CONFIG: its value adds control and _new, so both configs can be
     * stored side by side.
     */
    public static final String APP_CONTROL_CONFIG_NEW = "app_global_control_config_jsonInfo_new";


    public static final String APP_LAST_UPDATE_TIME = "app_last_update_time";
    //视频进度
    public static final String VIDEO_SCHEDULE_ = "video_schedule_";
    //视频下载id
    public static final String VIDEO_DOWNLOAD_ = "video_download_";
    //错题集的最后更新时间
    public static final String COLLECTION_LAST_DOWNLOAD_TIME = "collection_last_download_time";

    //答题卡全选的时间
    public static final String ANSWER_ALL_REMIND_TIME = "answer_all_remind_time";
    //是否已经点击了分享有礼领取了一次
    public static final String IS_HAS_CLICK_INVITE_FRIENDS = "is_has_click_invite_friends";
    //驾校信息
    public static final String JX_DETAIL_INFO_VIP = "jx_detail_info_vip";
    //上次登录的用户名
    public static final String USER_LAST_LOGIN_NAME = "user_last_login_name";
    /**
     * user_last_login_sqh is also the value of SharedKey.USER_LAST_LOGIN_SQH; the two only clash
     * if both are written to one store.
     */
    public static final String USER_LAST_LOGIN_SQH = "user_last_login_sqh";
    public static final String USER_LAST_LOGIN_SQHKEY = "user_last_login_sqhkey";
    /**
     * Distinct from CURRENT_USER_UN, so the last login and the current account are two entries.
     */
    public static final String USER_LAST_LOGIN_UN = "user_last_login_un";
    //查找搜索的记录
    public static final String SEARCH_HISTORY_WORD = "search_history_word";
    //陪驾一路有你学习进度
    public static final String USER_STUDY_STEP = "user_study_step";
    //社区标签
    public static final String COMMUNITY_TAGS = "community_tags";
    //社区版块
    public static final String COMMUNITY_BOARDS = "community_boards";

    /**
     * post_tags is a different entry from community_tags above.
     */
    public static final String POST_TAGS = "post_tags";

    //朋友圈分享次数
    public static final String SHARE_CLICK_COUNT_MOMENTS_ = "share_click_count_moments_";
    //微信分享次数
    public static final String SHARE_CLICK_COUNT_WECHAT_ = "share_click_count_wechat_";
    //QQ分享次数
    public static final String SHARE_CLICK_COUNT_QQ_ = "share_click_count_qq_";
    //QQ空间分享次数
    public static final String SHARE_CLICK_COUNT_QZONE_ = "share_click_count_qzone_";
    //微博分享次数
    public static final String SHARE_CLICK_COUNT_WEIBO_ = "share_click_count_weibo_";
    //收藏分享次数
    public static final String SHARE_CLICK_COUNT_FAVORITES_ = "share_click_count_favorites_";

    //获取动态时间戳
    public static final String DRIVING_CIRCLE_TIMESTAMP = "driving_circle_timestamp";
    //百题斩失败任务时间
    public static final String TASK_SUBONE_HUNDRED_LASTDATE = "task_subone_hundred_lastdate_";
    //四百题失败任务时间
    public static final String TASK_SUBFOUR_HUNDRED_LASTDATE = "task_subfour_hundred_lastdate_";
    /**
     * Like the task keys above, these end in an underscore, e.g. task_sign_lastdate_ joined with 7
     * gives task_sign_lastdate_7.
     */
    public static final String TASK_SIGN_LASTDATE = "task_sign_lastdate_";
    public static final String TASK_SHARE_APP_LASTDATE = "task_share_app_lastdate_";
    /**
     * The value ends in an underscore although the constant name does not.
     */
    public static final String TASK_PROFILE = "task_profile_";

}
