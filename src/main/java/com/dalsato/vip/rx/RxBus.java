/*
 * Provides one event bus for the whole process.
 */
package com.dalsato.vip.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post 的对象按类型分发给订阅者，在 post 的线程上回调
 */
public class RxBus {
    private static volatile RxBus defaultInstance;
    /**
     * SerializedSubject lets post run from several threads at once, and PublishSubject delivers
     * only events posted after a subscriber joins.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when
     * several threads make the first call together.
     */
    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
