/*
 * Shared compile-time constants: third-party app keys, asset folder prefixes, string keys, event
 * tags and the integer exam-mode codes 1 to 7.
 */
package com.dalsato.vip.common;

import com.dalsato.mylibrary.common.BaseConstant;

/**
 * Extends BaseConstant, so its inherited static members are also reachable through Constant.
 */
public class Constant extends BaseConstant {

    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public static final String DEFAULT_ONE_SUBJECT_PACKAGE = "com.garmetro.yfjk";

    public static final String QQ_KEY_ONE = "YOUR_QQ_APP_ID_ONE";

    public static final String WECHAT_KEY_ONE = "YOUR_WECHAT_APP_ID_ONE";

    public static final String SINA_WEIBO_KEY_ONE = "YOUR_WEIBO_APP_KEY_ONE";

    public static final String QQ_KEY_FOUR = "YOUR_QQ_APP_ID_FOUR";

    public static final String WECHAT_KEY_FOUR = "YOUR_WECHAT_APP_ID_FOUR";

    public static final String SINA_WEIBO_KEY_FOUR = "YOUR_WEIBO_APP_KEY_FOUR";

    /**
     * Ends in a slash, so a file name can be joined on directly, e.g. hot/ plus a.db gives
     * hot/a.db.
     */
    public static final String ASSETS_HOT_PATH = "hot/";

    /**
     * Same trailing-slash rule as ASSETS_HOT_PATH, e.g. qhlx/ plus 1.json gives qhlx/1.json.
     */
    public static final String ASSETS_STRENGTHEN_PATH = "qhlx/";

    public static final String KEY_STRENGTHEN_ID = "key_strengthen_id";

    //EventBus的标记 BEGIN==========================================================================
    /**
     * 登录失效
     */
    public static final String LOGIN_FLAG = "login_flag";

    /**
     * 刷新统计选项
     */
    public static final String STATISTICS_TYPE = "statistics_type";

    /**
     * 属性字体大小
     */
    public static final String FONT_SIZE = "font_size";


//EventBus的标记 END============================================================================

    public static final String EXAM_TYPE = "exam_type";

    /**
     * Exam modes run 1 through 7 with no gaps or repeats, so each value identifies exactly one
     * mode; a new mode would take 8.
     */
    public static final int EXAM_MOCK_TEST = 1;         //模拟考试

    public static final int EXAM_ORDER_TEST = 2;        //顺序练习

    public static final int EXAM_CHAPTER_TEST = 3;      //章节练习

    public static final int EXAM_SPECIAL_TEST = 4;      //专项练习

    public static final int EXAM_RANDOM_TEST = 5;       //随机练习

    public static final int EXAM_STRENGTHEN_TEST = 6;   //强化连续练习

    public static final int EXAM_WRONG_COLLECTION = 7;   //错题本

    /**
     * The KEY_ strings from here down are all distinct, so each can hold its own value in one
     * key-value bundle without overwriting another.
     */
    public static final String KEY_TITLE = "key_title";//专项练习的题类

    public static final String KEY_REPORT_COUNT = "key_report_count";  //专项练习的每题总数

    public static final String KEY_SORT_TYPE = "key_sort_type"; //专项练习以题name来区分

    public static final String KEY_SPECIAL_ID = "key_special_id";//专项练习的模板id

    public static final String KEY_SORT_NAME = "key_sort_name";//专项练习的分类名称

    public static final String KEY_SORT_ID = "key_sort_id";//专项练习的分类ID

    public static final String EXERCISE_PROGRESS_KEY = "exercise";


    //请求成功
    public static final int REQUEST_SUCCESSFUL = 0;


    /**
     * Value is distinct from KEY_STRENGTHEN_ID, so the two never share an entry.
     */
    public static final String APP_KV_STRENGTHEN = "app_kv_strengthen";


}
