/*
 * Checked exception with a fixed message and no cause.
 */
package com.dalsato.mylibrary.exception;

/**
 * 无网络时请求直接失败抛出的异常
 */
public class NetException extends Exception {

    public NetException() {
        super("网络不可用");
    }
}
