/*
 * Generic callback taking a T value, a Throwable, or no argument.
 */
package com.dalsato.vip.callback;

public interface IHttpResponse<T> {

    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);

}
