/*
 * Holds one video's download record as plain fields (sortId, baseId, order, status, url), each
 * with a getter and a setter. Because the class is Serializable, a record can be written with
 * standard Java serialization as well as stored as JSON.
 */
package com.dalsato.vip.module.video.bean;

import java.io.Serializable;

/**
 * 一个讲解视频的下载记录，以Gson JSON存入app_kv（查询按 "status":N 匹配）
 * status: 0开始 1下载中 2暂停 3完成 4失败 5取消 6等待
 */
public class VideoBean implements Serializable {
    private int sortId;
    private String baseId;
    private int order;
    private int status;
    private String url;

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
