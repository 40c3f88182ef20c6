/*
 * Helpers for running Retrofit observables. getService hands out the singleton's service. Each
 * subscribeAndObserve overload runs the request on an IO thread and delivers results on the
 * Android main thread, wrapping an IHttpResponse as an Observer where needed.
 */
package com.dalsato.vip.http;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseHttpMgr {
    public static <T> T getService() {
        // The cast is unchecked: T is inferred from the caller's assignment, so assigning the
        // result to anything other than the HttpService type fails there with ClassCastException.
        return (T) HttpLoader.getInstance().getService();
    }

    /**
     * 获取时间戳，单位是秒
     */
    public static String getTime() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 获取包名
     */
    public static String getCode() {
        return "com.dalsato.vip";
    }

    /**
     * 订阅并监听
     */
    public static <T> void subscribeAndObserve(Observable<T> observable, IHttpResponse<T> response) {
        Observer<T> observer = getObserver(response);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 订阅并监听
     */
    public static <T> void subscribeAndObserve(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 订阅并监听
     */
    public static <T> void subscribeAndObserve(Observable<T> observable, Action1<T> action1) {
        // 订阅
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action1);
    }

    protected static <T> Observer<T> getObserver(final IHttpResponse<T> response) {
        // Each of the three events is passed straight through. A null response throws only when
        // the first event arrives, not when the observer is built here.
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onCompleted() {
                response.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                response.onError(e);
            }

            @Override
            public void onNext(T t) {
                response.onNext(t);
            }
        };
        return observer;
    }
}
