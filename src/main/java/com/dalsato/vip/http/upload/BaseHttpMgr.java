/*
 * Shared helpers for the request managers. Every subscribeAndObserve overload runs the
 * Observable's work on RxJava's io scheduler and delivers results on the Android main thread. Only
 * the IHttpResponse overload first checks connectivity; when offline it reports a NetException
 * without subscribing at all. getObserver adapts an IHttpResponse into an RxJava Observer, so
 * subclasses can reuse the same callbacks with the unchecked overload.
 */
package com.dalsato.vip.http.upload;

import com.dalsato.mylibrary.exception.NetException;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.utils.AppUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：http请求基类
 */

public class BaseHttpMgr {

    /**
     * Unix time in whole seconds as text; integer division drops the milliseconds, so
     * 1700000000999 ms becomes "1700000000".
     */
    public static String getTime() {
        long currentTime = System.currentTimeMillis() / 1000;
        return String.valueOf(currentTime);
    }

    public static String getCode() {
        return Variable.PACKAGE_NAME;
    }

    /**
     * The offline error is delivered synchronously on the calling thread, not the main thread. The
     * observable is never subscribed, so no request is made.
     */
    public static <T> void subscribeAndObserve(Observable<T> observable, IHttpResponse<T> httpResponse) {
        Observer<T> observer = getObserver(httpResponse);
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable(MyApplication.getApplication());
        if (!isNetworkAvailable) {
            observer.onError(new NetException());
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * No connectivity check here; failures surface only through the observer's onError.
     */
    public static <T> void subscribeAndObserve(Observable<T> observable, Observer<T> httpObserver) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpObserver);
    }

    /**
     * Only onNext is supplied, so the caller has no handler of its own for completion or errors.
     */
    public static <T> void subscribeAndObserve(Observable<T> observable, Action1<T> action1) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1);
    }

    /**
     * Each Observer callback forwards one-to-one to the matching IHttpResponse method, so
     * httpResponse must not be null.
     */
    protected static <T> Observer<T> getObserver(final IHttpResponse<T> httpResponse) {
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onCompleted() {
                httpResponse.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                httpResponse.onError(e);
            }

            @Override
            public void onNext(T t) {
                httpResponse.onNext(t);
            }
        };
        return observer;
    }
}
