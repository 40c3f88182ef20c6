/*
 * Distinct string tags, each naming one kind of event; matching is by string value, so sender and
 * receiver must use the same constant.
 */
package com.dalsato.vip.common;

/**
 * Every value in this class is unique, so no two constants compare equal.
 */
public class EventBusConstant {

    //显示内容布局
    public static final String SHOW_CONTENT = "show_content";

    //重新加载数据
    public static final String RELOAD = "reload";

    //隐藏视图
    public static final String SET_VISIBLE = "set_visible";

    //首页红包领取后刷新相关内容
    public static final String UPDATE_MAIN = "update_main";

    //刷新用户信息
    public static final String UPDATE_USER_INFO = "update_user_info";

    //发帖标签
    public static final String TAG_INDEX = "tag_index";

    //更改考试类型
    public static final String CHANGE_EXAM = "change_exam";

    //更换精细科目状态
    public static final String CHANGE_PCA = "change_pca";

    public static final String REMOVE_IMAGE_INDEX = "remove_image_index";

    /**
     * The value's spelling differs from the constant name; matching uses the value, so refer to
     * the constant rather than retyping the text.
     */
    public static final String SHOW_ADD_PHOTO_DIALOG = "shwo_add_photo_dialog";

    public static final String PHOTO_NUM = "photo_num";

    public static final String UPDATE_POST_LIST = "update_post_list";

    /**
     * As with SHOW_ADD_PHOTO_DIALOG, the value is spelled differently from the name, and the value
     * is what must match.
     */
    public static final String UPDATE_LIKE_NUM = "updata_like_num";

    public static final String LOGIN_OUT = "login_out";

    public static final String SET_NONET_GONE = "set_nonet_gone";

    public static final String IS_NO_SCHOOL = "is_no_school";

    /**
     * The value is is_vip_school, not a form of the constant name, so searching the code for the
     * string will not lead to this constant by name.
     */
    public static final String UPDATE_UI_SCHOOL = "is_vip_school";

    public static final String UPDATE_SCHOOL_DP_LIST = "update_school_dp_list";

    public static final String REF_DAY_OR_NIGHT = "ref_day_or_night";

    public static final String REF_FONT_SIZE = "ref_font_size";

    public static final String UPDATE_NAV = "update_nav";

    //滑动效果
    public static final String SWIPE = "swipe";

    public static final String UPDATE_INFO_COMMENT = "update_info_comment";

    /**
     * ADD_FOLLOW and DELETE_FOLLOW are two separate tags rather than one tag carrying a flag.
     */
    public static final String ADD_FOLLOW = "add_follow";

    public static final String DELETE_FOLLOW = "delete_follow";

    public static final String UPDATE_VERSION = "update_version";

    //课本视频开始下载
    public static final String DOWNLOAD_VIDEO_FILE = "donwload_video_file";

    //课本视频下载完成
    public static final String VIDEO_ONLOAD_COMPLETE = "video_onload_commplete";

    //更换科目
    public static final String CHANGE_SUBJECT = "change_subject";

    //更换练习
    public static final String CHANGE_EXERCISE = "change_exercise";

    /**
     * POST_PID and POST_REID are separate tags, not one tag with two payloads.
     */
    public static final String POST_PID = "post_pid";

    public static final String POST_REID = "post_reid";

    //错题数量
    public static final String ERROR_COUNT = "error_count";

    public static final String MOCKTEST_SENT = "mocktest_sent";

    //报名状态刷新规则
    public static final String ENROLL_CHANGE_PCA = "enroll_change_pca";

    //更换学校
    public static final String GET_SCHOOL_INFO = "get_school_info";
}
