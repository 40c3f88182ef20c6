/*
 * Drives a segmented file download and turns its worker messages into CallBack events. start()
 * runs DownloadHttpTool.ready() on a background thread, then on the main thread reads the file
 * size and any bytes already completed, reports onStart and starts the tool. The tool reports back
 * through mHandler, whose arg1 code selects failure, pause or a byte count. Byte counts add up in
 * downloadedSize until it reaches fileSize, which triggers complete() and onCompleted. pause,
 * delete and reset forward to the tool.
 */
package com.dalsato.vip.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dalsato.mylibrary.log.RLog;

/**
 * 文件分段下载工具
 */

public class DownloadUtil {

    private DownloadHttpTool mDownloadHttpTool;
    private long downloadedSize=0;
    private long fileSize;
    private CallBack mCallBack;
    /**
     * Built with the no-arg constructor, so it runs on the Looper of the thread that creates this
     * DownloadUtil; arg1 of -1 means failure, -2 pause, and any other value is bytes just written.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int byteread=msg.arg1;
            if (byteread==-1){
                if (mCallBack==null){
                    return;
                }
                if (msg.obj instanceof Exception){
                    mCallBack.onFailed((Exception)msg.obj);
                }else{
                    mCallBack.onFailed(null);
                }
            }else if (byteread==-2){
                if (mCallBack!=null){
                    mCallBack.onPaused();
                }
            }else{
                synchronized (this){
                    downloadedSize+=byteread;
                }
                if (mCallBack!=null){
                    mCallBack.onProgress(downloadedSize,fileSize);
                }
                // Example: fileSize 1000 with 600 bytes resumed, then a message with arg1 400,
                // gives 1000, so the download completes.
                if (downloadedSize>=fileSize){
                    mDownloadHttpTool.complete();
                    if (mCallBack!=null){
                        mCallBack.onCompleted();
                    }
                }
            }
        }
    };


    public DownloadUtil(Context context, int threadNum, String save_path, String fileName, String httpUrl, CallBack callBack){
        mCallBack=callBack;
        mDownloadHttpTool=new DownloadHttpTool(threadNum,httpUrl,save_path,fileName,context,mHandler);

    }
    
    
    public void start(){

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                mDownloadHttpTool.ready();//带着线程数连接网络，获取文件的大小，以便分段下载
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                fileSize=mDownloadHttpTool.getFileSize();
                // Starting from the completed size lets a resumed download count only the
                // remaining bytes toward fileSize.
                downloadedSize=mDownloadHttpTool.getCompleteSize();
                RLog.d("downloadedSize::"+downloadedSize);
                if (mCallBack!=null){
                    mCallBack.onStart(fileSize);

                }
                mDownloadHttpTool.start();
            }
        }.execute();

    }
    
    
    public void pause(){
        
        mDownloadHttpTool.pause();
        
    }

    public void delete(){
        mDownloadHttpTool.delete();
        if (mCallBack!=null){
            mCallBack.onCancel();
        }
    }

    public void reset(){
        mDownloadHttpTool.delete();
        start();
    }
    
}
