/*
 * Holds a parsed video-address response. There are no setters, so callers only read data and its
 * url and baseID.
 */
package com.dalsato.vip.module.video.bean;

/**
 * 视频真实地址接口的返回：data.url 为视频地址，data.baseID 为题号
 */
public class VideoUrlBean {
    private String result;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String baseID;

        public String getUrl() {
            return url;
        }

        public String getBaseID() {
            return baseID;
        }
    }
}
