package com.dalsato.vip.common;

import com.dalsato.mylibrary.common.BaseVariable;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SortType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.type.ThemeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/***
 * 全局变量
 */

public class Variable extends BaseVariable {

    /** 首页 */
    public static String HOME_PAGE = "";
    /** 图片前缀 */
    public static String IMAGE_URL = "";
    /** 准备时间 */
    public static int PREPARE_TIME = 0;
    /** 加载时间 */
    public static int LOADING_TIME = 0;
    /** 车型 */
    public static CarType CAR_TYPE = CarType.CAR;
    /** 科目 */
    public static SubjectType SUBJECT_TYPE = SubjectType.ONE;
    /** 用户题库号 */
    public static int USER_SQH = 0;
    /** 考试题量限制 */
    public static int EXAM_LIMIT = 10;
    /** 滑动延迟 */
    public static int SWIPE_DELAY = 200;
    /** 练习进度前缀 */
    public static String EXERCISE_PROGRESS_PREFIX = "";
    /** html开关 */
    public static boolean HTML_SWITCH = true;
    /** 解析开关 */
    public static boolean ANALYSIS_SWITCH = true;
    /** 夜间模式 */
    public static boolean NIGHT_MODE = false;
    /** 图片路径 */
    public static String ASSETS_IMAGE_PATH = "";
    /** 新浪微博key */
    public static String SINA_WEIBO_KEY = "";
    /** qq分享key */
    public static String QQ_SHARE_KEY = "";
    /** 微信分享key */
    public static String WECHAT_SHARE_KEY = "";
    /** 请求日志 */
    public static boolean HTTP_LOG_SWITCH = false;
    /** 缓存路径 */
    public static String CACHE_PATH = "";
    /** 主题模式 */
    public static ThemeType THEME_MODE = ThemeType.DAY;
    /** 上一个主题模式 */
    public static ThemeType LAST_THEME_MODE = ThemeType.DAY;
    /** 上一个题库 */
    public static int LAST_SQH = 0;
    /** copywriter数据 */
    public static Map<String, String> COPYWRITER_DATA;
    /** 当前用户名 */
    public static String CURRENT_UN = "";
    /** 当前密码 */
    public static String CURRENT_PW = "";
    /** baseId播放进度 */
    public static Map<Integer, Integer> CURRENT_VIDEO_POSITION_MAP = new HashMap<>();
    /** 联系人名字 */
    public static String CONTACT_NAME = "李老师";
    /** 联系人电话 */
    public static String CONTACT_TEL = "13000000000";
    /** 基础数据库版本 */
    public static int BASE_DATABASE_VERSION = 1;
    /** 练习记录选项卡滑动耗时(毫秒) */
    public static int EXERCISE_RECORD_ANIM_TIME = 200;
    /** 做题数量 */
    public static int ITEM_COUNT = 30;
    /** 用户Agent */
    public static String USER_AGENT = "";
    /** 排序类型 */
    public static Map<Integer, SortType> SORT_MAP;
    /** 权限列表 */
    public static List<String> PERMISSIONS = new ArrayList<>();
    /** 渠道 */
    public static String BAIDUMOBAD_CHANNEL ="other";
    /** 应用信息类型 */
    public static Map<String, String> APP_INFO_TYPE = new HashMap<>();
    /** sessionId */
    public static String SESSION_ID = UUID.randomUUID().toString();
}
