/*
 * Name and URL of one image, readable through getters only.
 */
package com.dalsato.vip.bean;

/**
 * 热更新图片列表中的一项
 */
public class ImgBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
