/*
 * Pairs an int key with any value as one RxBus message. There are no setters, so both fields stay
 * fixed once instance has built it.
 */
package com.dalsato.vip.rx;

/**
 * RxBus 消息：key 为 RxConstant 中的编号，value 为携带的数据
 */
public class RxBean {
    private int key;
    private Object value;

    public static RxBean instance(int key, Object value) {
        RxBean bean = new RxBean();
        bean.key = key;
        bean.value = value;
        return bean;
    }

    public int getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
