/*
 * Holds the fixed endpoint addresses that HttpService's request annotations point to. Because each
 * is a full URL, Retrofit sends those requests to that host rather than to HttpLoader's base URL.
 * The video address keeps a {baseId} placeholder that nothing here fills in.
 */
package com.dalsato.vip.http.common;

/**
 * 描述： 有关http地址的常量类
 */

public class HttpConstant {

    public static final String APP_INFO_TYPE_NOTHING = "nothing";

    // 用户认证
    public static final String USER_AUTHENTICATE = "https://api.example/api_config.php";
    //子账号登录认证
    public static final String USER_LOGIN__AUTHENTICATE_URL = "https://api.example/api_config_v1.php";
    //登录
    public static final String LOGIN_URL = "https://api.example/api_login.php";
    // 反馈
    public static final String FEEDBACK_URL = "https://service.example/feedback.php";

    public static final String IMAGE_URL = "https://img.example/";

    //视频真实地址【yf】
    public static final String GET_VIDEO_REAL_URL = "http://api.example/mp4/{baseId}.mp4";

    // 考试类型(TkMainActivity)
    public static final String GET_EXAM_LX_URL = "https://service.example/getExamLx.php";

}
