package com.dalsato.vip.common;

import java.io.Serializable;

/***
 * 功能 通知 渠道信息
 */
public enum NotifyChannel implements Serializable {
    // 渠道id及名称相同
    TOOLS("tools", "tools"),
    REMIND("remind", "remind"),
    ALARM("alarm", "alarm"),
    DOWNLOAD("download", "download");

    /**
     * Every constant here uses the same string for id and name, but nothing here requires that.
     */
    public final String channelId;
    public final String channelName;

    /**
     * 通知 渠道信息 构造方法
     *
     * @param id     渠道id
     * @param name   渠道名称
     */
    NotifyChannel(String id, String name) {
        // The id is the stable identifier, so each constant needs a distinct id.
        this.channelId = id;
        this.channelName = name;

    }
}
