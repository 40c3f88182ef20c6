/*
 * Serializable holder for a single result string.
 */
package com.dalsato.vip.bean;

import java.io.Serializable;

/**
 * getAppConfig.php 返回的配置
 */
public class AppConfigBean implements Serializable {
    private String result;
}
