/*
 * Two network calls: each gets the shared Retrofit service, builds an Observable for the request
 * and subscribes the caller's callback to it.
 */
package com.dalsato.vip.http;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.http.upload.HttpService;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 请求网络入口
 */
public class AppHttpMgr extends YbjkBaseHttpMgr {

    /**
     * 获取服务器存储的配置信息
     */
    public static void getAppConfig(final IHttpResponse<JsonObject> response) {
        HttpService service = BaseHttpMgr.getService();
        Observable<JsonObject> observable = service.getAppConfigFor105();
        // 订阅
        subscribeAndObserve(observable, response);
    }

    /**
     * 用下载文件的方式向服务器发送请求
     */
    public static void downloadFile(String url, IHttpResponse<ResponseBody> response) {
        // 用下载文件的方式向服务器发送请求
        if (!TextUtils.isEmpty(url)) {
            // With a null or empty url nothing is sent and the callback is never invoked, so a
            // caller waiting on onCompleted or onError gets no signal.
            HttpService service = BaseHttpMgr.getService();
            Observable<ResponseBody> observable = service.downloadFileWithDynamicUrlSync(url);
            // 订阅
            subscribeAndObserve(observable, response);
        }
    }

}
