/*
 * Serializable progress snapshot of one download: identity, status code, and byte counts for the
 * total and completed parts, from which a percentage can be derived.
 */
package com.dalsato.vip.download;

import com.dalsato.vip.R;

import java.io.Serializable;

/**
 * 下载进度广播的内容；name 为题号(baseId)
 * status: 0开始 1下载中 2暂停 3完成 4失败 5取消/无记录 6等待
 */
public class DownloadFile implements Serializable {
    private String name;
    private String url;
    private int status;
    private long totalSize;
    private long completeSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    /**
     * 状态图标：下载中、等待中、已暂停或失败
     */
    public int getStatusIcon() {
        // Codes 0 and 1 share the active icon and 6 gets the waiting icon; every other code,
        // including 3 and 4, falls through to the pause icon.
        if (status == 0 || status == 1) {
            return R.drawable.ic_downloading_2;
        }
        return status == 6 ? R.drawable.ic_downloading_1 : R.drawable.ic_download_pause;
    }
}
