/*
 * One segment's persisted progress. The segment is finished when startPos plus completeSize
 * reaches endPos, and that sum is the next byte to fetch; for [3,6) with 1 byte done, work resumes
 * at offset 4.
 */
package com.dalsato.vip.download;

/**
 * 一个下载线程负责的分段：[startPos, endPos) 中已完成 completeSize 字节
 */
public class DownloadInfo {
    /**
     * Segment number within a download; together with url it selects the stored row.
     */
    private int threadId;
    private long startPos;
    private long endPos;
    private long completeSize;
    private String url;

    public DownloadInfo(int threadId, long startPos, long endPos, long completeSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public String getUrl() {
        return url;
    }
}
