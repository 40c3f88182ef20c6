/*
 * Persistence for download segments: rows are inserted when a download is split, updated after
 * every written chunk, read back to resume, and deleted by URL.
 */
package com.dalsato.vip.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsato.vip.db.GreenDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段下载记录，存于用户库的 download_info 表，按下载地址查询
 */
public class DownloadSqlTool {

    private final SQLiteDatabase mDatabase;

    public DownloadSqlTool(Context context) {
        // Shares the user database connection and creates the table on first use, so every
        // instance can assume the table exists.
        mDatabase = GreenDao.getUserDaoSession(context.getApplicationContext()).getDatabase();
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS download_info (thread_id INTEGER, start_pos INTEGER,"
                + " end_pos INTEGER, complete_size INTEGER, url TEXT)");
    }

    public void insertInfos(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) {
            // One insert per segment, each carrying its initial completeSize.
            mDatabase.execSQL("insert into download_info(thread_id,start_pos,end_pos,complete_size,url) values (?,?,?,?,?)",
                    new Object[]{info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl()});
        }
    }

    /**
     * 没有记录时返回空列表
     */
    public List<DownloadInfo> getInfos(String url) {
        List<DownloadInfo> list = new ArrayList<>();
        if (url == null) {
            // A null url returns the empty list without querying.
            return list;
        }
        Cursor cursor = mDatabase.rawQuery("select thread_id,start_pos,end_pos,complete_size,url from download_info where url=?",
                new String[]{url});
        while (cursor.moveToNext()) {
            // The column order in the select matches the DownloadInfo constructor arguments.
            list.add(new DownloadInfo(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }

    public void updateInfo(DownloadInfo info) {
        // Only complete_size changes; thread_id plus url picks out the segment's row.
        mDatabase.execSQL("update download_info set complete_size=? where thread_id=? and url=?",
                new Object[]{info.getCompleteSize(), info.getThreadId(), info.getUrl()});
    }

    public void delete(String url) {
        mDatabase.execSQL("delete from download_info where url=?", new Object[]{url});
    }
}
