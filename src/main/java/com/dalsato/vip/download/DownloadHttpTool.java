/*
 * Call ready() on a background thread, then start(); pause(), delete() and complete() change the
 * shared mState that every worker checks between chunks. ready() fills mInfos either from stored
 * rows or by sizing the file and splitting it. start() launches one thread per unfinished segment,
 * and each thread seeks to its own offset in one preallocated file. mRunning counts live workers,
 * so only the last one to stop decides whether to announce a pause.
 */
package com.dalsato.vip.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalsato.mylibrary.log.RLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 分段、可续传的文件下载：每个线程用 HTTP Range 请求自己的分段，进度存入 DownloadSqlTool。
 * 通过 Handler 通知 DownloadUtil：arg1>0 本次写入的字节数，-1 失败（obj 为异常），-2 已暂停
 */
public class DownloadHttpTool {

    private static final int INIT = 0;
    private static final int DOWNLOADING = 1;
    private static final int PAUSE = 2;

    private final int mThreadNum;
    private final String mUrl;
    private final File mFile;
    private final Handler mHandler;
    private final DownloadSqlTool mSqlTool;
    private List<DownloadInfo> mInfos = new ArrayList<>();
    private long mFileSize;
    /**
     * Shared by all workers; volatile, so a pause() or delete() from another thread is seen at the
     * next loop check.
     */
    private volatile int mState = INIT;
    /**
     * Set when a worker fails, so that no pause is announced after a failure.
     */
    private volatile boolean mFailed;
    /**
     * Live worker count, set before any thread starts so it cannot reach zero early.
     */
    private final AtomicInteger mRunning = new AtomicInteger();

    public DownloadHttpTool(int threadNum, String url, String savePath, String fileName, Context context, Handler handler) {
        mThreadNum = threadNum;
        mUrl = url;
        mFile = new File(savePath, fileName);
        mHandler = handler;
        mSqlTool = new DownloadSqlTool(context);
    }

    /**
     * 在后台线程调用：读取已有分段记录，没有记录（或文件已不在）时连接服务器取得大小并重新分段
     */
    public void ready() {
        mInfos = mSqlTool.getInfos(mUrl);
        // Stored rows are used only while the file they describe is still on disk; otherwise
        // everything is rebuilt.
        if (!mInfos.isEmpty() && mFile.exists()) {
            mFileSize = 0;
            for (DownloadInfo info : mInfos) {
                // The last segment ends at the file size, so the largest endPos recovers the size
                // without a network call.
                mFileSize = Math.max(mFileSize, info.getEndPos());
            }
            return;
        }
        mSqlTool.delete(mUrl);
        mInfos = new ArrayList<>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any non-2xx reply counts as size 0; getContentLength gives -1 when the length is
            // unknown, and the check below turns that into 0 with no segments, so start() reports
            // a failure.
            mFileSize = conn.getResponseCode() / 100 == 2 ? conn.getContentLength() : 0;
            conn.disconnect();
            if (mFileSize <= 0) {
                mFileSize = 0;
                return;
            }
            mFile.getParentFile().mkdirs();
            // Preallocates the full length so every worker can seek to its own offset in the same
            // file.
            RandomAccessFile raf = new RandomAccessFile(mFile, "rwd");
            raf.setLength(mFileSize);
            raf.close();
            // Integer split with the remainder going to the last segment: 10 bytes over 3 threads
            // give [0,3), [3,6) and [6,10).
            long range = mFileSize / mThreadNum;
            for (int i = 0; i < mThreadNum; i++) {
                long end = (i == mThreadNum - 1) ? mFileSize : (i + 1) * range;
                mInfos.add(new DownloadInfo(i, i * range, end, 0, mUrl));
            }
            mSqlTool.insertInfos(mInfos);
        } catch (Exception e) {
            RLog.e(e);
            mFileSize = 0;
        }
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getCompleteSize() {
        long size = 0;
        for (DownloadInfo info : mInfos) {
            size += info.getCompleteSize();
        }
        return size;
    }

    public void start() {
        if (mInfos.isEmpty()) {
            sendMessage(-1, new Exception("无法获取下载文件"));
            return;
        }
        List<DownloadInfo> unfinished = new ArrayList<>();
        for (DownloadInfo info : mInfos) {
            if (!isFinished(info)) {
                unfinished.add(info);
            }
        }
        if (unfinished.isEmpty()) {
            // 分段都已写完（完成前被中断）：0 字节的进度让 DownloadUtil 按已完成处理
            sendMessage(0, null);
            return;
        }
        // State and counters are reset before any thread starts, so no thread sees the previous
        // run's values.
        mState = DOWNLOADING;
        mFailed = false;
        mRunning.set(unfinished.size());
        for (final DownloadInfo info : unfinished) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(info);
                }
            }).start();
        }
    }

    private void download(DownloadInfo info) {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            // Resumes after the bytes already written: a segment [3,6) with 1 byte done starts at
            // 4 and, because Range ends are inclusive, asks for bytes=4-5.
            long from = info.getStartPos() + info.getCompleteSize();
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (info.getEndPos() - 1));
            int code = conn.getResponseCode();
            // 只有分段应答(206)才能写到分段的位置；从头下载时也接受整个文件(200)
            if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
                throw new IOException("HTTP " + code);
            }
            raf = new RandomAccessFile(mFile, "rwd");
            raf.seek(from);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int len;
            // State is checked before each read, so after pause() or delete() a worker stops once
            // its current chunk is written.
            while (mState == DOWNLOADING && !isFinished(info) && (len = in.read(buffer)) != -1) {
                // Clamps the write to what is left in the segment, which matters when a 200 reply
                // streams the whole file: segment [0,3) reading 4096 bytes writes only 3.
                len = (int) Math.min(len, info.getEndPos() - info.getStartPos() - info.getCompleteSize());
                raf.write(buffer, 0, len);
                info.setCompleteSize(info.getCompleteSize() + len);
                // Progress is stored before it is reported, so a restart resumes from at least the
                // offset the handler has already been told about.
                mSqlTool.updateInfo(info);
                sendMessage(len, null);
            }
            in.close();
        } catch (Exception e) {
            RLog.e(e);
            // Only the first failure while downloading is reported; switching to PAUSE stops the
            // other workers, and errors after a pause or delete stay silent.
            if (mState == DOWNLOADING) {
                mState = PAUSE;
                mFailed = true;
                sendMessage(-1, e);
            }
        } finally {
            try {
                if (raf != null) raf.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
            // 暂停在最后一个线程停下后才通知，这样它排在这些线程的进度消息之后；已写完的文件不再通知暂停
            if (mRunning.decrementAndGet() == 0 && mState == PAUSE && !mFailed && !isAllFinished()) {
                sendMessage(-2, null);
            }
        }
    }

    private boolean isFinished(DownloadInfo info) {
        return info.getStartPos() + info.getCompleteSize() >= info.getEndPos();
    }

    private boolean isAllFinished() {
        for (DownloadInfo info : mInfos) {
            if (!isFinished(info)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 下载线程在写完当前这一块后停下，随后发出 -2
     */
    public void pause() {
        if (mState == DOWNLOADING) {
            mState = PAUSE;
        }
    }

    /**
     * 删除分段记录和文件
     */
    public void delete() {
        // INIT also stops running workers at their next check and keeps their later errors from
        // being reported.
        mState = INIT;
        mSqlTool.delete(mUrl);
        mFile.delete();
    }

    /**
     * 下载完成后删除分段记录
     */
    public void complete() {
        // Keeps the file and drops only the segment rows.
        mState = INIT;
        mSqlTool.delete(mUrl);
    }

    private void sendMessage(int arg1, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = arg1;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
