package com.dalsato.vip.http;

/**
 * 做网络请求回调
 */
public interface IHttpResponse<T> {
    /** 请求完成 */
    public void onCompleted();

    /**
     * 返回响应
     * @param model 返回的model
     */
    public void onNext(T model);

    /**
     * 发生错误
     * @param throwable 异常
     */
    public void onError(Throwable throwable);
}
