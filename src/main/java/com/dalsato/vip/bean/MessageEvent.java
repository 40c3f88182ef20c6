/*
 * Pairs an action string with an untyped payload that receivers must cast.
 */
package com.dalsato.vip.bean;

public class MessageEvent {
    public String action;
    public Object content;

    public MessageEvent(String action, Object content) {
        this.action = action;
        this.content = content;
    }
}
