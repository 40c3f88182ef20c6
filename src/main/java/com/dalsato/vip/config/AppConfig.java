/*
 * Global slot for the fetched configuration; null until something assigns it.
 */
package com.dalsato.vip.config;

import com.dalsato.vip.bean.AppConfigBean;

/**
 * 启动时从服务端获取的应用配置
 */
public class AppConfig {
    public static AppConfigBean APP_CONFIG;
}
