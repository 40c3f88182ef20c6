package com.dalsato.vip.type;

/**
 * Four ad sources. NONE turns off ad display entirely.
 */
public enum ADType {
    BAIDU_AD,               //百度广告
    XUNFEI_AD,              //讯飞广告
    SELF,                   //自定义广告
    NONE                    //不显示广告
}
