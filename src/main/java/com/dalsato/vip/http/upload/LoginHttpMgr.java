/*
 * Entry points that screens call for login, authentication, feedback, video address lookup, exam
 * types and local video deletion. Each network method takes the shared HttpService from
 * HttpLoader, which creates the loader on first use. It passes the resulting Observable and the
 * caller's IHttpResponse to the checked subscribeAndObserve, so an offline device gets a
 * NetException instead of a request. Callbacks arrive on the main thread.
 */
package com.dalsato.vip.http.upload;

import com.google.gson.JsonObject;
import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.utils.FileUtils;

import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LoginHttpMgr extends BaseHttpMgr {

    /**
     * param is sent as form fields in its iteration order.
     */
    public static void doOnLogin(LinkedHashMap<String, String> param, IHttpResponse<JsonObject> httpObserver) {
        HttpService httpService = HttpLoader.getInstance().getService();
        Observable<JsonObject> observable = httpService.doOnLogin(param);
        subscribeAndObserve(observable, httpObserver);
    }

    public static void doAuthenticate(LinkedHashMap<String, String> param, IHttpResponse<JsonObject> httpObserver) {
        HttpService httpService = HttpLoader.getInstance().getService();
        Observable<JsonObject> observable = httpService.doAuthenticate(param);
        subscribeAndObserve(observable, httpObserver);
    }

    public static void doLoginAuthenticate(LinkedHashMap<String, String> param, IHttpResponse<JsonObject> httpObserver) {
        HttpService httpService = HttpLoader.getInstance().getService();
        Observable<JsonObject> observable = httpService.doLoginAuthenticate(param);
        subscribeAndObserve(observable, httpObserver);
    }

    public static void doFeedback(LinkedHashMap<String, String> param, IHttpResponse<JsonObject> httpObserver) {
        HttpService httpService = HttpLoader.getInstance().getService();
        Observable<JsonObject> observable = httpService.doFeedback(param);
        subscribeAndObserve(observable, httpObserver);
    }



    /**
     * url must be the full address; it replaces the base URL entirely.
     */
    public static void getVideoRealUrl(String url, IHttpResponse<JsonObject> httpObserver) {
        HttpService httpService = HttpLoader.getInstance().getService();
        Observable<JsonObject> observable = httpService.getVideoRealUrl(url);
        subscribeAndObserve(observable, httpObserver);
    }

    /**
     * Runs the deletion on the io scheduler and emits a single empty string once the whole list is
     * processed. An exception thrown in the loop goes to onError, and the remaining files are left
     * undeleted.
     */
    public static void deleteVideoFile(final List<VideoBean> list, IHttpResponse<String> httpObserver) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // 删除列表中的视频文件，每个视频按自己章节的科目找目录
                for (VideoBean videoBean : list) {
                    // The directory is chosen per video from its sortId, so one list can span
                    // several directories.
                    String path = FileUtils.getVideoDir(MyApplication.getApplication(), videoBean.getSortId());
                    // Files that are not present are skipped without any callback.
                    if (FileHelper.fileExist(path, videoBean.getBaseId())) {
                        FileHelper.deleteFile(path, videoBean.getBaseId());
                        RLog.d(videoBean.getBaseId() + "删除成功");
                    }
                }
                subscriber.onNext("");
            }
        });
        // Local files are deleted with or without a network, so the network check is skipped.
        subscribeAndObserve(observable, getObserver(httpObserver));
    }

    /**
     * km and cx are posted as form fields of the same names.
     */
    public static void getExamLx(String km, String cx, IHttpResponse<JsonObject> httpObserver) {
        HttpService httpService = HttpLoader.getInstance().getService();
        Observable<JsonObject> observable = httpService.getExamLx(km, cx);
        subscribeAndObserve(observable, httpObserver);
    }
}
