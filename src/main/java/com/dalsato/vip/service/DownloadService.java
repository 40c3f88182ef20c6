/*
 * Runs a one-at-a-time video download queue as a started service. Callers put VideoBean entries in
 * the static DOWNLOADING_QUEUE and send download, pause or cancel intents; onStartCommand
 * dispatches them, and download() always works on the queue head, using a direct .mp4 URL or
 * asking the server for the real one before starting a DownloadUtil cached per base id.
 * DownloadCallBack turns progress into local broadcasts and persists each status change under a
 * key built from sort id, km and base id. On completion, pause or failure it removes the head and
 * sends a fresh download intent for the next entry.
 */
package com.dalsato.vip.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.HandlerUtils;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.download.CallBack;
import com.dalsato.vip.download.DownloadFile;
import com.dalsato.vip.download.DownloadUtil;
import com.dalsato.vip.http.upload.LoginHttpMgr;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.bean.VideoUrlBean;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.FileUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    /**
     * Key for the VideoBean in service intents and for the DownloadFile in the progress
     * broadcasts.
     */
    public static final String EXTRA_DOWNLOAD_INFO = "extra_download_info";

    public static final String ACTION_DOWNLOAD = "com.dalsato.vip:action_download";
    public static final String ACTION_PAUSE = "com.dalsato.vip:action_pause";
    public static final String ACTION_CANCEL = "com.dalsato.vip:action_cancel";
    /**
     * Action of the local broadcasts that DownloadCallBack sends on each status change and on
     * throttled progress.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.dalsato.vip:action_download_broad_cast";
    /**
     * Process-wide queue shared by the service, its callbacks and outside callers. Index 0 is the
     * entry being downloaded or paused, and every path that advances the queue removes index 0
     * before starting the next.
     */
    public static List<VideoBean> DOWNLOADING_QUEUE = new ArrayList<>();
    /**
     * Holds one DownloadUtil per base id so repeated download or cancel intents reach the same
     * instance; an entry is replaced when the bean's URL changes.
     */
    public static Map<String, DownloadUtil> mDownloadUtilMap = new HashMap<>();

    /**
     * 开始下载意图
     *
     * @param context context
     */
    public static void intentDownload(Context context, VideoBean bean) {
        // The bean travels as a Serializable extra, but the download branch ignores it and takes
        // the DOWNLOADING_QUEUE head, so the bean must already be queued for this to start it.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_INFO, bean);
        context.startService(intent);
    }

    /**
     * 暂停下载意图
     *
     * @param context context
     */
    public static void intentPause(Context context) {
        // No bean is sent; pause() always acts on the current queue head.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        context.startService(intent);
    }

    /**
     * 取消下载意图
     *
     * @param context context
     */
    public static void intentCancel(Context context, VideoBean bean) {
        // cancel finds the bean by base id in mDownloadUtilMap, so only beans that already got a
        // DownloadUtil are affected.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_CANCEL);
        intent.putExtra(EXTRA_DOWNLOAD_INFO, bean);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound; it is driven only by startService
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            VideoBean videoBean = null;
            // Only the cancel branch uses the extracted bean; the download and pause branches read
            // the queue instead.
            if (intent.hasExtra(EXTRA_DOWNLOAD_INFO)) {
                videoBean = (VideoBean) intent.getSerializableExtra(EXTRA_DOWNLOAD_INFO);
            }
            switch (action) {
                case ACTION_DOWNLOAD: {
                    download();
                }
                break;
                case ACTION_PAUSE: {
                    pause();
                }
                break;
                case ACTION_CANCEL: {
                    cancel(videoBean);
                }
                break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始下载
     */
    private void download() {
        // With an empty queue, a null head or no stored play URL, nothing starts and no callback
        // fires, so the queue does not advance.
        if (DOWNLOADING_QUEUE.size() > 0) {
            final VideoBean videoBean = DOWNLOADING_QUEUE.get(0);
            if (videoBean != null) {
                String videoId = videoBean.getBaseId();
                String playurl = UserInfoDefault.getPlayurl();
                if (!StringUtils.isEmpty(playurl)) {
                    // Every occurrence of "code" in the stored template is replaced by the base
                    // id; for example, a template ending in "code.mp4" with base id 42 ends in
                    // "42.mp4" and takes the direct branch below.
                    playurl = playurl.replace("code", videoId);
                    // A URL ending in .mp4 is downloaded as is; anything else is sent to the
                    // server to get the real file URL.
                    if (playurl.endsWith(".mp4")) {
                        DownloadUtil downloadUtil = mDownloadUtilMap.get(videoId);
                        // An existing DownloadUtil is reused only while the bean still holds the
                        // same URL. A new URL rebuilds it and overwrites the map entry, and setUrl
                        // comes first because the constructor call reads getUrl().
                        if (downloadUtil == null || !playurl.equals(videoBean.getUrl())) {
                            videoBean.setUrl(playurl);
                            // The km value of the bean's sort picks the subfolder: "kmy" saves
                            // under km1 and any other value under km4. pause() and the cover step
                            // in onCompleted use the same rule to find the folder.
                            String km = Variable.SORT_MAP.get(videoBean.getSortId()).km;
                            String saveDir = "";
                            if ("kmy".equals(km)) {
                                saveDir = FileUtils.getFileDownloadDir(getApplicationContext()) + File.separator + "km1";
                            } else {
                                saveDir = FileUtils.getFileDownloadDir(getApplicationContext()) + File.separator + "km4";
                            }
                            downloadUtil = new DownloadUtil(getApplicationContext(), 1,
                                    saveDir, videoBean.getBaseId(),
                                    videoBean.getUrl(),
                                    new DownloadCallBack(getApplicationContext(), videoBean));
                            mDownloadUtilMap.put(videoBean.getBaseId(), downloadUtil);
                        }
                        // start() runs on fresh and reused instances alike, so a paused download
                        // is resumed through this path.
                        downloadUtil.start();
                    } else {
                        // The request is asynchronous. download() returns at once, and the queue
                        // head stays in place until onNext or onError decides.
                        LoginHttpMgr.getVideoRealUrl(playurl, new IHttpResponse<JsonObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                RLog.e(e);
                                CustomToast.getInstance(MyApplication.getApplication()).showToast("下载出错，请重新下载");
                                // Failure handling sets status 4, posts it on the RxBus and
                                // persists it, then drops the head so the next queued video
                                // starts; the non-success branch of onNext does the same.
                                videoBean.setStatus(4);
                                GarmeTroUtils.postRxBus(RxConstant.VIDEO_DOWNLOAD_URL_ERROR, videoBean);
                                // Key example: sort id 3, km "kmy" and base id 42 give
                                // "video_download_3_kmy_42", the same key that updateDB and
                                // doServiceDestroy write.
                                DBUtils.insertOrUpdateAppKvData("video_download_" + videoBean.getSortId() + "_" + Variable.SORT_MAP.get(videoBean.getSortId()).km + "_" + videoBean.getBaseId(), videoBean);
                                if (DOWNLOADING_QUEUE.size() > 0) {
                                    DOWNLOADING_QUEUE.remove(0);
                                    if (DOWNLOADING_QUEUE.size() > 0) {
                                        intentDownload(MyApplication.getApplication(), DOWNLOADING_QUEUE.get(0));
                                    }
                                }
                            }

                            @Override
                            public void onNext(JsonObject jsonResult) {
                                RLog.d(jsonResult.toString());
                                // Only a "result" of "success" leads to a download; any other
                                // value is handled like a request error.
                                String result = jsonResult.get("result").getAsString();
                                if ("success".equals(result)) {
                                    VideoUrlBean data = Utils.fromJson(jsonResult.toString(), VideoUrlBean.class);
                                    // The URL stays empty when the response has no data, and that
                                    // empty URL is then passed on to DownloadUtil.
                                    String url = "";
                                    if (data.getData() != null) {
                                        url = data.getData().getUrl();
                                    }

                                    DownloadUtil downloadUtil = mDownloadUtilMap.get(StringUtils.toStr(videoBean.getBaseId()));
                                    // Same reuse rule as the direct .mp4 branch: an instance is
                                    // rebuilt only when none is cached or the resolved URL differs
                                    // from the bean's.
                                    if (downloadUtil == null || !url.equals(videoBean.getUrl())) {
                                        videoBean.setUrl(url);
                                        String km = Variable.SORT_MAP.get(videoBean.getSortId()).km;
                                        String saveDir = "";
                                        if ("kmy".equals(km)) {
                                            saveDir = FileUtils.getFileDownloadDir(getApplicationContext()) + File.separator + "km1";
                                        } else {
                                            saveDir = FileUtils.getFileDownloadDir(getApplicationContext()) + File.separator + "km4";
                                        }
                                        downloadUtil = new DownloadUtil(getApplicationContext(), 1,
                                                saveDir, videoBean.getBaseId(),
                                                videoBean.getUrl(),
                                                new DownloadCallBack(getApplicationContext(), videoBean));
                                        mDownloadUtilMap.put(videoBean.getBaseId(), downloadUtil);
                                    }
                                    downloadUtil.start();
                                } else {
                                    CustomToast.getInstance(MyApplication.getApplication()).showToast("下载出错，请重新下载");
                                    videoBean.setStatus(4);
                                    GarmeTroUtils.postRxBus(RxConstant.VIDEO_DOWNLOAD_URL_ERROR, videoBean);
                                    DBUtils.insertOrUpdateAppKvData("video_download_" + videoBean.getSortId() + "_" + Variable.SORT_MAP.get(videoBean.getSortId()).km + "_" + videoBean.getBaseId(), videoBean);
                                    if (DOWNLOADING_QUEUE.size() > 0) {
                                        DOWNLOADING_QUEUE.remove(0);
                                        if (DOWNLOADING_QUEUE.size() > 0) {
                                            intentDownload(MyApplication.getApplication(), DOWNLOADING_QUEUE.get(0));
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 暂停下载
     */
    private void pause() {
        // With an empty queue nothing happens and no onPaused callback follows.
        if (DOWNLOADING_QUEUE.size() > 0) {
            VideoBean videoBean = DOWNLOADING_QUEUE.get(0);
            DownloadUtil downloadUtil = mDownloadUtilMap.get(videoBean.getBaseId());
            // When no cached instance exists, a new one is built with 2 instead of 1 as its second
            // argument. It is not put into mDownloadUtilMap and serves only this pause() call.
            if (downloadUtil == null) {
                String km = Variable.SORT_MAP.get(videoBean.getSortId()).km;
                String saveDir = "";
                if ("kmy".equals(km)) {
                    saveDir = FileUtils.getFileDownloadDir(getApplicationContext()) + File.separator + "km1";
                } else {
                    saveDir = FileUtils.getFileDownloadDir(getApplicationContext()) + File.separator + "km4";
                }
                downloadUtil = new DownloadUtil(getApplicationContext(), 2,
                        saveDir, videoBean.getBaseId(),
                        videoBean.getUrl(),
                        new DownloadCallBack(getApplicationContext(), videoBean));
            }
            // The queue advances from DownloadCallBack.onPaused, not here.
            downloadUtil.pause();
        }
    }

    private void cancel(VideoBean videoBean) {
        // A null bean, or one without a cached DownloadUtil, is ignored. The queue is not touched
        // here, and onCancel does not advance it either.
        if (videoBean != null) {
            DownloadUtil downloadUtil = mDownloadUtilMap.get(videoBean.getBaseId());
            if (downloadUtil != null) {
                downloadUtil.delete();
            }
        }
    }

    /**
     * 下载回调
     */
    public static class DownloadCallBack implements CallBack {

        /**
         * Each callback is bound to one VideoBean. Status values written to mDownloadFile are 0 in
         * onStart, 1 in onProgress, 2 in onPaused, 3 in onCompleted, 4 in onFailed and 5 in
         * onCancel, and updateDB copies them onto the bean.
         */
        private LocalBroadcastManager mLocalBroadcastManager;
        /**
         * Time of the last progress broadcast, first set at construction, used to throttle
         * onProgress.
         */
        private long mLastTime;
        private DownloadFile mDownloadFile;
        private Context mContext;
        private VideoBean mVideoBean;

        public DownloadCallBack(Context context, VideoBean videoBean) {
            this.mContext = context;
            this.mVideoBean = videoBean;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mLastTime = System.currentTimeMillis();
            mDownloadFile = new DownloadFile();
            // The base id serves as both the downloaded file's name and the cover image's name in
            // onCompleted.
            mDownloadFile.setName(videoBean.getBaseId());
        }

        @Override
        public void onStart(long totalSize) {
            RLog.d("download onStart" + mVideoBean.getBaseId());
            mDownloadFile.setStatus(0);
            mDownloadFile.setTotalSize(totalSize);
            sendBroadCast();
            // Start, completion, pause, cancel and failure each persist the bean as well as
            // broadcasting; onProgress only broadcasts.
            updateDB();
        }

        @Override
        public void onProgress(long completeSize, long totalSize) {
            mDownloadFile.setStatus(1);
            mDownloadFile.setCompleteSize(completeSize);
            mDownloadFile.setTotalSize(totalSize);
            long currentTime = System.currentTimeMillis();
            // A broadcast goes out only when more than 50 ms have passed since the last one. With
            // the last at 1000, a call at 1040 is skipped, while one at 1051 sends and resets
            // mLastTime to 1051; skipped sizes are still kept in mDownloadFile for the next send.
            if (currentTime - mLastTime > 50) {
                sendBroadCast();
                mLastTime = currentTime;
            }
        }

        @Override
        public void onCompleted() {
            RLog.d("download onCompleted" + mVideoBean.getBaseId());
            mDownloadFile.setStatus(3);
            sendBroadCast();
            updateDB();
            // Stores a persistent boolean flag, then posts RxBus events, the last of which carries
            // the finished file's name.
            SharedUtil.putBoolean(MyApplication.getApplication(), "video_downloaded_red_point", true);
            GarmeTroUtils.postRxBus(RxConstant.VIDEO_DOWNLOADED_RED_POINT, "");
            GarmeTroUtils.postRxBus(RxConstant.VIDEO_DOWNLOADED, mDownloadFile.getName());

            // Removes index 0 as this video's entry. The next download starts through a new
            // intent, so it passes through onStartCommand again.
            if (DOWNLOADING_QUEUE.size() > 0) {
                DOWNLOADING_QUEUE.remove(0);
                if (DOWNLOADING_QUEUE.size() > 0) {
                    DownloadService.intentDownload(MyApplication.getApplication(), DOWNLOADING_QUEUE.get(0));
                }
            }
            //截取下载视频第10秒附近的画面作为封面
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    // The cover step is skipped when a jpg named after the base id already exists
                    // in the image folder; otherwise the video is located with the same km rule as
                    // download().
                    File imagePath = new File(FileUtils.getImageDownloadDir(MyApplication.getApplication()) + File.separator + mDownloadFile.getName() + ".jpg");
                    if (!imagePath.exists()) {
                        String km = Variable.SORT_MAP.get(mVideoBean.getSortId()).km;
                        File video = null;
                        if ("kmy".equals(km)) {
                            video = new File(FileUtils.getFileDownloadDir(MyApplication.getApplication()) + File.separator + "km1", mDownloadFile.getName());
                        } else {
                            video = new File(FileUtils.getFileDownloadDir(MyApplication.getApplication()) + File.separator + "km4", mDownloadFile.getName());
                        }
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        try {
                            media.setDataSource(video.getPath());// 本地视频的路径
                            // The time is in microseconds, so 10 * 1000 * 1000 is 10 seconds;
                            // OPTION_CLOSEST_SYNC returns the nearest sync frame rather than the
                            // exact one.
                            Bitmap bitmap = media.getFrameAtTime(10 * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            // A null bitmap means no frame was taken, and then no cover is
                            // written.
                            if (bitmap != null) {
                                FileHelper.writeBitmapToSD(FileUtils.getImageDownloadDir(MyApplication.getApplication()) + File.separator + mDownloadFile.getName() + ".jpg", bitmap, true);
                                bitmap.recycle();
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                // release() sits in finally so the retriever is freed on both
                                // success and error; the catch covers its declared IOException.
                                media.release();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onPaused() {
            RLog.d("download onPaused" + mVideoBean.getBaseId());
            mDownloadFile.setStatus(2);
            sendBroadCast();
            updateDB();
            // Pausing also drops the head, so the paused video leaves the queue and the next one
            // starts; its state lives on in the stored bean.
            if (DOWNLOADING_QUEUE.size() > 0) {
                DOWNLOADING_QUEUE.remove(0);
                if (DOWNLOADING_QUEUE.size() > 0) {
                    DownloadService.intentDownload(MyApplication.getApplication(), DOWNLOADING_QUEUE.get(0));
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancel broadcasts and persists status 5 but leaves the queue alone.
            mDownloadFile.setStatus(5);
            sendBroadCast();
            updateDB();
        }

        @Override
        public void onFailed(Exception e) {
            RLog.d("download onFailed" + mVideoBean.getBaseId());
            // The exception may be null; only a non-null one is logged.
            if (e != null)
                RLog.e(e);

            CustomToast.getInstance(MyApplication.getApplication()).showToast("下载出错，请重新下载");
            mDownloadFile.setStatus(4);
            sendBroadCast();
            updateDB();

            // Like onCompleted and onPaused, failure removes the head and starts the next entry,
            // so one failed video does not stall the queue.
            if (DOWNLOADING_QUEUE.size() > 0) {
                DOWNLOADING_QUEUE.remove(0);
                if (DOWNLOADING_QUEUE.size() > 0) {
                    DownloadService.intentDownload(MyApplication.getApplication(), DOWNLOADING_QUEUE.get(0));
                }
            }

        }

        /**
         * The same mDownloadFile instance is put into every broadcast, carrying the latest status
         * and sizes.
         */
        private void sendBroadCast() {
            Intent intent = new Intent();
            intent.setAction(ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(EXTRA_DOWNLOAD_INFO, mDownloadFile);
            mLocalBroadcastManager.sendBroadcast(intent);
        }

        private void updateDB() {
            // The callback's status is copied onto the bean before storing, so the stored bean
            // reflects the last status change.
            mVideoBean.setStatus(mDownloadFile.getStatus());
            DBUtils.insertOrUpdateAppKvData("video_download_" + mVideoBean.getSortId() + "_" + Variable.SORT_MAP.get(mVideoBean.getSortId()).km + "_" + mDownloadFile.getName()
                    , mVideoBean);
        }
    }

    /**
     * 保存数据
     */
    public static void doServiceDestroy() {
        // With an empty queue nothing is stored and no pause is sent.
        if (DOWNLOADING_QUEUE.size() > 0) {
            List<VideoBean> temps = new ArrayList<>();
            int size = DownloadService.DOWNLOADING_QUEUE.size();
            for (int i = 0; i < size; i++) {
                //把正在下载的视频状态改为暂停下载的状态
                VideoBean bean = DownloadService.DOWNLOADING_QUEUE.get(i);
                // Status 2 is the value onPaused writes, so every queued video is stored as
                // paused.
                bean.setStatus(2);
                DBUtils.insertOrUpdateAppKvData("video_download_" + bean.getSortId() + "_" + Variable.SORT_MAP.get(bean.getSortId()).km + "_" + bean.getBaseId(), bean);
                //下载队列中除了第一个，其余的移出队列
                if (i > 0) {
                    temps.add(bean);
                }
            }
            // Only the head stays queued; the pause intent below then acts on it.
            DownloadService.DOWNLOADING_QUEUE.removeAll(temps);
            // Sent after the queue is trimmed, so pause() finds the former head still at index 0.
            DownloadService.intentPause(MyApplication.getApplication());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; it saves the queue as paused and requests a pause of the
        // head.
        doServiceDestroy();
    }
}
